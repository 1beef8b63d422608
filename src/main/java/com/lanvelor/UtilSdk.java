/*
 * Static helpers for the game that take the current activity or context from Cocos2d-x. They
 * report device details, memory, Wi-Fi, network, signal and battery state as plain values or JSON
 * strings, and post clipboard and URL work to the UI thread. getDeviceInfo also sets the flag that
 * AppActivity checks before it sends orientation changes to Lua.
 */
package com.lanvelor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.lanvelor.userSdk.MonitorPowerSignal;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class UtilSdk {

	private static final String TAG = "[Utils]";

	/**
	 * Set by getDeviceInfo and never cleared; AppActivity.setOrientation reads it through
	 * isLuaInit.
	 */
	private static boolean bLuaInit = false;


	public static boolean isLuaInit() {
		return bLuaInit;
	}


	/**
	 * Returns a 32-character hex id kept in the "myuuid" preferences. While isFirst is unset, it
	 * makes a random UUID with the dashes removed and stores it. Later calls read the stored
	 * value; the default there is a new, unsaved id, used only if the uuid entry is missing.
	 */
	private static String getMyUUID(){
		SharedPreferences mShare=Cocos2dxHelper.getActivity().getSharedPreferences("myuuid",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mShare.edit();
		String uuid="";
		if  (mShare.getBoolean("isFirst", true)) {
			uuid = UUID.randomUUID().toString().replace("-","");
			editor.putString("uuid", uuid).apply();
			editor.putBoolean("isFirst", false).apply();
		}
		else{
			uuid = mShare.getString("uuid", UUID.randomUUID().toString().replace("-",""));
		}
		return uuid;
	}

	public static String getDeviceInfo() {
		// Set before the try, so the flag turns true even if building the JSON fails.
		bLuaInit = true;
		try {
			JSONObject jsonObject = new JSONObject();
			final Activity context = Cocos2dxHelper.getActivity();
			String deviceId = getMyUUID();
			Log.d(TAG, "getDeviceInfo:" + deviceId);
			jsonObject.put("deviceId", deviceId);
			jsonObject.put("versionRelease", Build.VERSION.RELEASE);
			jsonObject.put("model", Build.MODEL);
			PackageManager packageManager = context.getPackageManager();
			// getPackageInfo can throw NameNotFoundException; the catch below turns this, or any
			// other failure, into a null return.
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			jsonObject.put("versionCode", packageInfo.versionCode);
			jsonObject.put("versionName", packageInfo.versionName);
			jsonObject.put("isShowOtherInfo", 1);
			Log.d(TAG, "getDeviceInfo:" + jsonObject.toString());
			return jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void setClipboard(final String text) {
		Log.d(TAG, "setClipboard:" + text);
		Activity cocos2dxActivity = Cocos2dxHelper.getActivity();
		final Runnable setClipboardRun = new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager)Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// The text serves both as the clip's label and as its content.
				ClipData clipData = ClipData.newPlainText(text, text);
				clipboard.setPrimaryClip(clipData);
			}
		};
		cocos2dxActivity.runOnUiThread(setClipboardRun);
	}
	
	public static void openUrl(final String uri) {
		Log.d(TAG, "openUrl:" + uri);
		Activity context = Cocos2dxHelper.getActivity();
		final Runnable openUrlRun = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(uri));
				Activity context = Cocos2dxHelper.getActivity();
				context.startActivity(intent);
			}
		};
		context.runOnUiThread(openUrlRun);
	}


	/**
	 * Returns this process's private dirty memory in kilobytes. getProcessMemoryInfo returns one
	 * entry per pid passed in, so index 0 is this process.
	 */
	public static float getMemeryInfo(){
		ActivityManager am = (ActivityManager)Cocos2dxActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		android.os.Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int []{Process.myPid()});
		return memInfo[0].getTotalPrivateDirty();
	}


	/**
	 * Returns one of the WifiManager WIFI_STATE constants, or 0 when there is no Wi-Fi service.
	 */
	public static int getWifiState() {
		WifiManager wifiManager = (WifiManager)Cocos2dxActivity.getContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			return wifiManager.getWifiState();
		}
		return 0;
	}

	/**
	 * Combines signal (0 to 2) and power (the last battery percentage, 0 before any battery
	 * broadcast, -1 if unknown) into a JSON string. Unlike getDeviceInfo, it returns an empty
	 * string rather than null on failure.
	 */
	public static String getOtherInfo() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("signal", MonitorPowerSignal.getSignal());
			jsonObject.put("power", MonitorPowerSignal.getPower());
			return jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			// 获取网络连接管理的对象
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// A null active network returns false; otherwise both isConnected and the CONNECTED
			// state must hold.
			if (info != null && info.isConnected()) {
				// 判断当前网络是否已经连接
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}



	/**
	 * The cast requires the activity that Cocos2d-x currently holds to be an AppActivity.
	 */
	public static void hideKingKong() {
		AppActivity appActivity = (AppActivity) Cocos2dxHelper.getActivity();
		appActivity.setFullScreen();
	}

}
