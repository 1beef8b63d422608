/*
 * Base class for the Robolectric tests. Before each test it sets the user SDK classes' flags,
 * counters and Lua handles back to their start, along with the SDK singleton's test answers. It
 * then launches the activity and exposes it with its controller. The static helpers read back from
 * Robolectric's log what was sent to Lua and to the SDK, after letting queued main-thread work
 * run. Subclasses call these after driving the activity or the SDK.
 */
package com.lanvelor;

import android.content.Intent;
import android.os.Looper;

import com.lanvelor.userSdk.MonitorPowerSignal;
import com.lanvelor.userSdk.UserSdk;
import com.lanvelor.userSdk.UserSdkHelper;
import com.wx.fx.core.WXinSDK;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches AppActivity from the manifest's launcher entry, as Android does, and reads what reached
 * Lua and the SDK from the stand-ins' logs. One sandbox serves every test, so the static state
 * that a process would start with is laid anew first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/**
	 * Drives further lifecycle steps of the launched activity, such as pause, stop, destroy and
	 * configuration changes.
	 */
	protected ActivityController<? extends AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void launch() throws Exception {
		// These fields are private, so they are set by reflection; renaming one breaks every test
		// at this point.
		ReflectionHelpers.setStaticField(UserSdk.class, "isFront", false);
		ReflectionHelpers.setStaticField(UserSdk.class, "isHaveInit", false);
		ReflectionHelpers.setStaticField(MonitorPowerSignal.class, "regTag", false);
		ReflectionHelpers.setStaticField(MonitorPowerSignal.class, "isHaveInit", false);
		MonitorPowerSignal.signalStrength = 0;
		MonitorPowerSignal.powerRate = 0;
		// registerLuaFunc never releases a zero handle (see UserSdkTest), so a test's first
		// registration releases nothing left over from an earlier test.
		for (String handle : new String[] {"loginFuncId", "switchFuncId", "payFuncId", "logoutFuncId", "initFuncId"}) {
			ReflectionHelpers.setStaticField(UserSdkHelper.class, handle, 0);
		}
		// The SDK is a single static instance, so its test account and paid flag must be cleared
		// here, or they would carry into the next test.
		WXinSDK.getInstance().setAccountForTest(null);
		WXinSDK.getInstance().setPaidForTest(false);

		controller = launchFromLauncher();
		activity = controller.get();
	}

	/** Resolves the manifest's launcher entry for com.lanvelor and starts that activity, as Android does. */
	static ActivityController<? extends AppActivity> launchFromLauncher() throws ClassNotFoundException {
		// getLaunchIntentForPackage returns null if the manifest has no launcher activity, which
		// would end in a NullPointerException on the next line.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lanvelor");
		// asSubclass throws ClassCastException if the launcher activity is not an AppActivity.
		Class<? extends AppActivity> launched = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(AppActivity.class);
		// setup() runs create, start, postCreate and resume and makes the activity visible, so
		// every test starts with it RESUMED.
		return Robolectric.buildActivity(launched, launcher).setup();
	}

	/** The messages that a stand-in logged under its tag, e.g. "callLuaFunctionWithString 5 {...}". */
	protected static List<String> logged(String tag) {
		// Runs any work posted to the main looper first, so calls queued for the UI thread have
		// logged before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Everything sent to Lua through the bridge, in order.
	 */
	protected static List<String> lua() {
		return logged(Cocos2dxLuaJavaBridge.TAG);
	}

	/** The values that reached the Lua function with this handle. */
	protected static List<String> luaValues(int handle) {
		// The trailing space keeps handle 1 from matching a call to handle 12. For
		// "callLuaFunctionWithString 5 {"status":1}" and handle 5, the value is {"status":1}.
		String call = "callLuaFunctionWithString " + handle + " ";
		List<String> values = new ArrayList<>();
		for (String message : lua()) {
			if (message.startsWith(call)) {
				values.add(message.substring(call.length()));
			}
		}
		return values;
	}

	protected static List<String> sdk() {
		return logged(WXinSDK.TAG);
	}

	/** The name of each call that reached the SDK. */
	protected static List<String> sdkCalls() {
		List<String> calls = new ArrayList<>();
		for (String message : sdk()) {
			// Each SDK log line is the call name, a space and its arguments, so the first word is
			// the name, e.g. "pay" from "pay [activity, PayParams{...}]".
			calls.add(message.split(" ")[0]);
		}
		return calls;
	}
}
