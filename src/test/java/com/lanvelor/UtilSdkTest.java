/*
 * Tests the UtilSdk helpers that report the device to Lua: the device info JSON, the clipboard and
 * URL opening, battery, memory, Wi-Fi and network state, and the low-profile system bar call. It
 * also tests MonitorPowerSignal's power and signal readings. Battery states arrive as broadcasts
 * drained through the main looper. Signal strength comes through the telephony and Wi-Fi shadows.
 * Process memory comes through a shadow that this class installs for one test only.
 */
package com.lanvelor;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import com.lanvelor.userSdk.MonitorPowerSignal;
import com.lanvelor.userSdk.UserSdk;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UtilSdkTest extends GameTest {

	@Test
	public void getDeviceInfoDescribesTheDeviceWithAStableId() throws Exception {
		JSONObject info = new JSONObject(UtilSdk.getDeviceInfo());
		// The id must be 32 lowercase hex digits and must be the same on a second call.
		assertTrue(info.getString("deviceId").matches("[0-9a-f]{32}"));
		assertEquals(info.getString("deviceId"), new JSONObject(UtilSdk.getDeviceInfo()).getString("deviceId"));
		assertEquals(Build.VERSION.RELEASE, info.getString("versionRelease"));
		assertEquals(Build.MODEL, info.getString("model"));
		assertEquals(1, info.getInt("versionCode"));
		assertEquals("1.0.0", info.getString("versionName"));
		assertEquals(1, info.getInt("isShowOtherInfo"));
	}

	@Test
	public void setClipboardHoldsTheTextAndOpenUrlStartsAView() {
		UtilSdk.setClipboard("code 42");
		// openUrl is expected to start an ACTION_VIEW intent for the parsed URL, which is read
		// back as the next started activity.
		UtilSdk.openUrl("http://localhost/news");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://localhost/news"), started.getData());
	}

	/**
	 * Sends the broadcast and drains the main looper, so the receiver has run before the test
	 * reads power.
	 */
	private void sendBattery(Intent battery) {
		activity.sendBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Robolectric has no process memory to report: this device's app holds 1024 kB of private dirty pages. */
	@Implements(ActivityManager.class)
	public static class ProcessMemory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			// Dalvik 1000 plus native 24 makes the 1024 that getMemeryInfo is expected to return.
			info.dalvikPrivateDirty = 1000;
			info.nativePrivateDirty = 24;
			return new Debug.MemoryInfo[] {info};
		}
	}

	@Test
	@Config(shadows = ProcessMemory.class)
	public void deviceStateReachesLua() {
		UserSdk.enterLoginView();
		// Level 37 of scale 50 gives 37 * 100 / 50 = 74, the power expected in the JSON; signal is
		// still 0 from GameTest's reset.
		sendBattery(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
		assertEquals("{\"signal\":0,\"power\":74}", UtilSdk.getOtherInfo());
		assertEquals(1024f, UtilSdk.getMemeryInfo(), 0f);
		((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		assertEquals(WifiManager.WIFI_STATE_DISABLED, UtilSdk.getWifiState());
		// Robolectric starts with a connected active network, so this is true until the active
		// network is set to null.
		assertTrue(UtilSdk.isNetworkAvailable());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(UtilSdk.isNetworkAvailable());
		UtilSdk.hideKingKong();
		// hideKingKong is expected to set low profile on the window's layout attributes, not on
		// the decor view.
		assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, activity.getWindow().getAttributes().systemUiVisibility);
	}

	@Test
	public void powerAndSignalFollowTheirRules() {
		UserSdk.enterLoginView();
		// A battery broadcast without level and scale must make getPower report -1.
		sendBattery(new Intent(Intent.ACTION_BATTERY_CHANGED));
		assertEquals(-1f, MonitorPowerSignal.getPower(), 0f);

		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// GSM ASU is (rssi + 113) / 2: ASU 24, 12 and 11; no rssi gives 99, unknown.
		int[][] rssiAndSignal = {{-65, 2}, {-89, 1}, {-91, 0}, {CellInfo.UNAVAILABLE, 0}};
		// Each reading replaces the telephony signal strength and is then read back through
		// getSignal.
		for (int[] pair : rssiAndSignal) {
			shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
					Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(pair[0]).build())).build());
			assertEquals(pair[1], MonitorPowerSignal.getSignal());
		}

		// Once the active network is Wi-Fi and the connection has an rssi of -50, getSignal is
		// expected to report 2 rather than the last cellular 0.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setBSSID("02:00:00:00:00:01");
		shadowOf(wifi).setRssi(-50);
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals(2, MonitorPowerSignal.getSignal());
	}
}
