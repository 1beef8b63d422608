/*
 * Hosts the Cocos2d-x game on Android: it keeps the window fullscreen and the screen awake, and
 * switches between the two landscape orientations as the device turns. It forwards each lifecycle,
 * result, intent and permission callback to UserSdk, and some of them to MonitorPowerSignal and
 * WXinSDK. The wake lock is created in onResume and released in onPause, so those two calls must
 * stay paired. The orientation listener only exists after initOrientationDetector runs.
 * Orientation changes reach Lua only once UtilSdk.isLuaInit is true, which UtilSdk.getDeviceInfo
 * sets.
 */
package com.lanvelor;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.lanvelor.userSdk.MonitorPowerSignal;
import com.lanvelor.userSdk.UserSdk;
import com.wx.fx.core.WXinSDK;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	private static final String TAG = "AppActivity";
	private static final String appSettingFile = "lanvelorSetting";
	private static final String versionCode = "versionCode";
	/**
	 * Replaced with a new lock on each onResume and released in onPause; onPause relies on
	 * onResume having run first so this is not null.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	private OrientationEventListener mOrientationDetector = null;

	/**
	 * These are this class's own codes, not ActivityInfo values: setOrientation maps 2 and 3 to
	 * the ActivityInfo landscape constants and passes the same number on to Lua, while 0 and 1
	 * fall to its default branch and do nothing.
	 */
	static final int SCREEN_ORIENTATION_PORTRAIT = 0;
	static final int SCREEN_ORIENTATION_LANDSCAPE = 2;
	static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 1;
	static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 3;

	/**
	 * setBoolean writes through this resolver, so it must be assigned before setLockPatternEnabled
	 * runs.
	 */
	private ContentResolver mContentResolver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same flags are reapplied in onResume and onWindowFocusChanged so the bars stay
		// hidden after the window comes back.
		doHideSoftKey();

		UserSdk.onCreate(savedInstanceState, this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mContentResolver = getContentResolver();
		// Stores 0 under the lock_pattern_autolock key in the system settings table.
		setLockPatternEnabled(false);
	}

	/**
	 * Until this runs, mOrientationDetector stays null and onResume and onPause skip it.
	 */
	public void initOrientationDetector() {
		mOrientationDetector = new OrientationEventListener(this){
			@Override
			public void onOrientationChanged(int orientation) {
				// Follows the system auto-rotate switch: when it is off, every reading is ignored.
				// When the setting is unset it also reads as 0, which counts as off.
				if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
					return;
				}
				if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
					return;
				}
				// Compared with the ActivityInfo constant so that repeated readings inside one
				// zone do not call setOrientation again; for example, 270 while already landscape
				// does nothing.
				int reqOrientation = getRequestedOrientation();
				// Orientation is 0-359 degrees. Values 226..314 request landscape and 46..134
				// request reverse landscape. Portrait zones are ignored, so the game stays
				// landscape. getRequestedOrientation returns ActivityInfo values.
				if(orientation > 225 && orientation < 315) {
					//当前是横屏，切换成左向横屏
					if(reqOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						setOrientation(SCREEN_ORIENTATION_LANDSCAPE);
					}
				} else if(orientation > 45 && orientation < 135) {
					//当前是横屏，切换成右向横屏
					if(reqOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						setOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
				}
			}
		};
		mOrientationDetector.enable();
	}

	private void doHideSoftKey() {
		View decorView = getWindow().getDecorView();
		// IMMERSIVE_STICKY lets the user swipe the bars in briefly without the hide flags being
		// cleared.
		decorView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}


	/**
	 * Takes this class's codes; only 2 and 3 act, and any other value returns before touching the
	 * activity or Lua. The Lua call is posted to the GL thread, where Cocos2d-x runs Lua, and is
	 * skipped until the Lua-init flag is set.
	 */
	private void setOrientation(int orientation) {
		Log.d(TAG, "setOrientation: orientation=" + orientation);
		switch (orientation) {
			case SCREEN_ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
			default:
				return;
		}
		if (UtilSdk.isLuaInit()) {
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// Lua's global onOrientationChanged receives the code as a string, for example
					// "2" for landscape and "3" for reverse landscape.
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onOrientationChanged", "" + orientation);
				}
			});
		}
	}

	/**
	 * Replaces the window's whole systemUiVisibility value with the low-profile flag alone;
	 * UtilSdk.hideKingKong calls it.
	 */
	public void setFullScreen() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		getWindow().setAttributes(params);
	}


	/**
	 * Deletes depth-first, because File.delete removes only empty directories, so children must go
	 * before their parent. Return values are ignored, so a file that cannot be deleted is passed
	 * over and its parent directory then stays.
	 */
	public static void deleteDir(File dir) {
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				deleteDir(file);
			}
		}
		dir.delete();
	}

	/**
	 * String-path wrapper around deleteDir.
	 */
	public static void luaDeleteDir(String path) {
		deleteDir(new File(path));
	}

	@Override
	protected void onStart() {
		super.onStart();
		UserSdk.onStart();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		UserSdk.onRestart();
	}


	@Override
	protected void onResume() {
		super.onResume();
		doHideSoftKey();//隐藏导航
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and ON_AFTER_RELEASE
		// keeps it lit briefly after the release in onPause.
		mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
		mWakeLock.acquire();
		if (mOrientationDetector != null) {
			mOrientationDetector.enable();
		}
		UserSdk.onResume();
		MonitorPowerSignal.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWakeLock.release();
		if (mOrientationDetector != null) {
			mOrientationDetector.disable();
		}
		UserSdk.onPause();
		MonitorPowerSignal.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		UserSdk.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserSdk.onDestroy();
		MonitorPowerSignal.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		WXinSDK.getInstance().onConfigurationChanged(this, config);
	}


	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}


	public void setLockPatternEnabled(boolean bool) {
		setBoolean("lock_pattern_autolock", bool);
	}

	/**
	 * Settings.System stores integers, so true is written as 1 and false as 0.
	 */
	private void setBoolean(final String key, final boolean bool) {
		Settings.System.putInt(mContentResolver,
				key, bool ? 1 : 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UserSdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UserSdk.onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		doHideSoftKey();
		UserSdk.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Does not call super, so the results go only to UserSdk.
		UserSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		WXinSDK.getInstance().onSaveInstanceState(this, outState);
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so the activity's default back handling is replaced entirely by
		// WXinSDK's handler.
		WXinSDK.getInstance().onBackPressed(this);
	}

}
