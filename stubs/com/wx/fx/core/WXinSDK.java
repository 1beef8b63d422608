// Stand-in for the publisher's sign-in and pay SDK (not part of this project; its service is not
// rebuilt). Each call is logged with its arguments under one tag. init succeeds; login answers
// the account callback with a failure (no account) unless a test has given an account payload;
// switchAccount signs out; exit and Back finish the activity; pay answers unpaid unless a test
// has said otherwise.
package com.wx.fx.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lingwan.baselibrary.interfaces.LWCallBackListener;
import com.lingwan.lssuedsdk.bean.params.GameRoleParams;
import com.lingwan.lssuedsdk.bean.params.PayParams;
import com.wx.fx.core.interfaces.CallBackListener;
import com.wx.fx.core.interfaces.LogoutCallback;

import java.util.Arrays;

public class WXinSDK {
	public static final String TAG = "WXinSDK";
	private static final WXinSDK instance = new WXinSDK();

	private CallBackListener accountCallback = null;
	private LogoutCallback logoutCallback = null;
	private String accountForTest = null;
	private boolean paidForTest = false;

	public static WXinSDK getInstance() {
		return instance;
	}

	private static void log(String call, Object... args) {
		Log.d(TAG, call + " " + Arrays.deepToString(args));
	}

	/** For tests only: the account payload that the next logins answer with, or null for none. */
	public void setAccountForTest(String accountJson) {
		accountForTest = accountJson;
	}

	/** For tests only: whether pay answers paid. */
	public void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public void init(Activity activity, CallBackListener listener) {
		log("init", activity);
		listener.onSuccess(null);
	}

	public void setAccountCallBackLister(Activity activity, CallBackListener listener) {
		log("setAccountCallBackLister", activity);
		accountCallback = listener;
	}

	public void setLogoutCallback(LogoutCallback callback) {
		log("setLogoutCallback");
		logoutCallback = callback;
	}

	public void login(Activity activity, Object extra) {
		log("login", activity, extra);
		if (accountCallback == null) {
			return;
		}
		if (accountForTest == null) {
			accountCallback.onFailure(-1, "no account");
		} else {
			accountCallback.onSuccess(accountForTest);
		}
	}

	public void switchAccount(Activity activity) {
		log("switchAccount", activity);
		if (logoutCallback != null) {
			logoutCallback.logout();
		}
	}

	public void pay(Activity activity, PayParams params, LWCallBackListener listener) {
		log("pay", activity, params);
		if (paidForTest) {
			listener.onSuccess(null);
		} else {
			listener.onFailure(-1, "not paid");
		}
	}

	public void exit(Activity activity) {
		log("exit", activity);
		activity.finish();
	}

	public void onBackPressed(Activity activity) {
		log("onBackPressed", activity);
		activity.finish();
	}

	public void switchRoles(Activity activity) { log("switchRoles", activity); }
	public void onBackGameEntranceBefore() { log("onBackGameEntranceBefore"); }
	public void showFloatView(Activity activity) { log("showFloatView", activity); }
	public void initUserInfo(Activity activity, String token, String userId, String userName) { log("initUserInfo", activity, token, userId, userName); }
	public void submitRoleInfo(Activity activity, GameRoleParams params) { log("submitRoleInfo", activity, params); }
	public void onCreate(Activity activity, Bundle savedInstanceState) { log("onCreate", activity, savedInstanceState); }
	public void onStart(Activity activity) { log("onStart", activity); }
	public void onRestart(Activity activity) { log("onRestart", activity); }
	public void onResume(Activity activity) { log("onResume", activity); }
	public void onPause(Activity activity) { log("onPause", activity); }
	public void onStop(Activity activity) { log("onStop", activity); }
	public void onDestroy(Activity activity) { log("onDestroy", activity); }
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) { log("onWindowFocusChanged", activity, hasFocus); }
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { log("onActivityResult", activity, requestCode, resultCode, data); }
	public void onNewIntent(Activity activity, Intent intent) { log("onNewIntent", activity, intent); }
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { log("onRequestPermissionsResult", activity, requestCode, permissions, grantResults); }
	public void onConfigurationChanged(Activity activity, Configuration config) { log("onConfigurationChanged", activity, config); }
	public void onSaveInstanceState(Activity activity, Bundle outState) { log("onSaveInstanceState", activity, outState); }
}
