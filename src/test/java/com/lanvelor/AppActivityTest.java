/*
 * Robolectric tests of the launched game activity, run on GameTest's per-test launch. They check
 * the GL surface's EGL config and the hidden system bars after launch. They walk the activity
 * through its whole lifecycle and check that each step is forwarded to the SDK in order. They feed
 * accelerometer readings to check that turning the device changes the requested orientation and
 * tells Lua. Last, they check that luaDeleteDir removes a nested directory. What reached Lua and
 * the SDK is read back from the log through the base class helpers.
 */
package com.lanvelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanvelor.userSdk.UserSdk;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppActivityTest extends GameTest {
	/**
	 * Gives each test a fresh directory that JUnit deletes afterwards; only the delete-tree test
	 * uses it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void launchesFromTheManifestWithTheGlViewAndNoBars() throws Exception {
		// setup() in GameTest must already have brought the activity to RESUMED before anything
		// here is checked.
		assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
		// The Cocos2d-x GL view is expected as the first child of the content frame; any other
		// layout makes this cast or index fail.
		Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The EGL config chooser and its bit sizes are private, so they are read by reflection,
		// and renaming those fields breaks this test.
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		int[] sizes = new int[6];
		String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
		for (int i = 0; i < names.length; i++) {
			sizes[i] = ReflectionHelpers.getField(chooser, names[i]);
		}
		// The expected sizes, in the order of names, are red 5, green 6, blue 5, no alpha, a
		// 16-bit depth buffer and an 8-bit stencil buffer.
		assertEquals("[5, 6, 5, 0, 16, 8]", Arrays.toString(sizes));
		int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
		// The decor view must carry exactly these three flags, no more and no fewer.
		assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The activity is expected to have written 0 to this system setting.
		assertEquals(0, Settings.System.getInt(activity.getContentResolver(), "lock_pattern_autolock"));
		// UserSdk's private static activity must be this very instance, not an earlier activity.
		assertSame(activity, ReflectionHelpers.getStaticField(UserSdk.class, "activity"));
	}

	/**
	 * Counts receivers registered on the application for battery-change broadcasts. The lifecycle
	 * test expects 1 while the activity lives and 0 after destroy.
	 */
	private static int batteryReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size();
	}

	@Test
	public void lifecycleReachesTheSdkWithWakeLockAndSignalListening() {
		// The wake lock and the signal listener only exist once the SDK has been started here.
		UserSdk.enterLoginView();
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Pausing must release the wake lock and stop telephony listening; resuming must take both
		// up again.
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
		// Restarting runs onRestart, onStart and onResume, and each one is expected in the SDK
		// call list below.
		controller.stop().restart().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, shadowOf(telephony).getEventFlags());
		controller.windowFocusChanged(true);
		// Request code 7 and RESULT_OK are delivered back through receiveResult so that
		// onActivityResult reaches the SDK.
		activity.startActivityForResult(new Intent("pick"), 7);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
		controller.newIntent(new Intent("again"));
		activity.onRequestPermissionsResult(1, new String[] {"p"}, new int[] {0});
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		controller.saveInstanceState(new Bundle());
		// The SDK's onBackPressed calls finish, which is why isFinishing is true next.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(1, batteryReceivers());
		// Destroy must unregister the battery receiver, or the count below stays 1.
		controller.pause().stop().destroy();
		assertEquals(0, batteryReceivers());
		// The launch's onStart and onResume come before init and onCreate because the SDK starts
		// only with enterLoginView. The two callback registrations follow its onCreate.
		assertEquals(Arrays.asList("onStart", "onResume", "init", "onCreate", "setAccountCallBackLister",
				"setLogoutCallback", "onPause", "onStop", "onRestart", "onStart", "onResume", "onWindowFocusChanged",
				"onActivityResult", "onNewIntent", "onRequestPermissionsResult", "onConfigurationChanged",
				"onSaveInstanceState", "onBackPressed", "onPause", "onStop", "onDestroy"), sdkCalls());
	}

	/** Turns the device to the given degrees through the accelerometer, as OrientationEventListener reads it. */
	private void tilt(int degrees) {
		// The values make OrientationEventListener, which takes 90 minus the atan2 angle of the
		// negated x and y, read back exactly the given degrees. For example, tilt(90) sends x =
		// -9.8 and y = 0, read as 90, and tilt(230) gives an angle of -140, read as 230. Z is 0,
		// so the listener's flat-device check never drops a reading.
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		double angle = Math.toRadians(90 - degrees);
		// The event goes to every registered listener, so the activity's detector must already be
		// listening; startDetector arranges that.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {(float) (-9.8 * Math.cos(angle)), (float) (9.8 * Math.sin(angle)), 0f})
				.build());
	}

	/** Auto-rotate set as given, an accelerometer, Lua told of the device, and the SDK started. */
	private void startDetector(int autoRotate) {
		// Auto-rotate 1 lets the detector act; the portrait test sets it to 0 midway to check that
		// readings are then ignored.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, autoRotate);
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Robolectric has no accelerometer by default, so one is added before the SDK starts and
		// registers its listener.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Called only for its effect; the returned JSON is discarded.
		UtilSdk.getDeviceInfo();
		UserSdk.enterLoginView();
	}

	@Test
	public void turningTheDeviceRotatesTheGameAndTellsLua() {
		startDetector(1);
		tilt(90);
		// 90 degrees is expected to give reverse landscape and Lua value 3; 230 degrees gives
		// landscape and value 2.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
		tilt(230);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(Arrays.asList("callLuaGlobalFunctionWithString onOrientationChanged 3",
				"callLuaGlobalFunctionWithString onOrientationChanged 2"), orientationCalls());
	}

	@Test
	public void portraitZonesAndAutoRotateOffChangeNothing() {
		startDetector(1);
		int requested = activity.getRequestedOrientation();
		// 0 degrees lies in a portrait zone, which must leave the requested orientation unchanged
		// and send nothing to Lua.
		tilt(0);
		// With auto-rotate off, even a landscape reading must be ignored.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		tilt(90);
		assertEquals(requested, activity.getRequestedOrientation());
		assertEquals(new ArrayList<String>(), orientationCalls());
	}

	/**
	 * Keeps only the Lua calls naming onOrientationChanged, so other Lua traffic from starting the
	 * SDK doesn't upset the comparison.
	 */
	private static List<String> orientationCalls() {
		List<String> calls = new ArrayList<>();
		for (String message : lua()) {
			if (message.contains("onOrientationChanged")) {
				calls.add(message);
			}
		}
		return calls;
	}

	@Test
	public void luaDeleteDirRemovesTheWholeTree() throws Exception {
		// One file sits at the top and one in a subfolder, so a delete that removes only the top
		// directory would fail while it still holds files.
		File root = folder.newFolder("tree");
		File sub = new File(root, "sub");
		assertTrue(sub.mkdir());
		assertTrue(new File(root, "a.txt").createNewFile());
		assertTrue(new File(sub, "b.txt").createNewFile());
		AppActivity.luaDeleteDir(root.getPath());
		assertFalse(root.exists());
	}
}
