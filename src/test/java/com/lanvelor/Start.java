/*
 * Streams every Log call to standard output and launches the activity through GameTest's launcher
 * lookup, without its static resets. It then prints the device info and channel info and registers
 * Lua handles 1 to 5 before starting the SDK and logging in. The final idle runs work posted to
 * the main thread, so its log lines appear before the run ends.
 */
package com.lanvelor;

import com.lanvelor.userSdk.UserSdk;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: Robolectric plays Android and launches the game from the manifest's
 * launcher entry, then this plays the game's first Lua calls. The log shows what reached the SDK
 * and Lua. Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		AppActivity activity = GameTest.launchFromLauncher().get();
		System.out.println("launched " + activity + ": " + ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));

		System.out.println("UtilSdk.getDeviceInfo() = " + UtilSdk.getDeviceInfo());
		UserSdk.registerLuaFunc(1, 2, 3, 4, 5);
		System.out.println("UserSdk.getInfo() = " + UserSdk.getInfo());
		UserSdk.enterLoginView();
		UserSdk.login();
		shadowOf(activity.getMainLooper()).idle();
	}
}
