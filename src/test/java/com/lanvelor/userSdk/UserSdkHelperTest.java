/*
 * Tests how UserSdkHelper turns SDK results into JSON for the Lua handles registered before each
 * test, leaving out empty strings. It also tests how getMethodAndExcute calls a static method
 * found by class and method name. The JSON sent is read back per handle through luaValues.
 */
package com.lanvelor.userSdk;

import com.lanvelor.GameTest;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Lua's handles here: login 1, switch 2, pay 3, logout 4, init 5. */
public class UserSdkHelperTest extends GameTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void register() {
		UserSdk.registerLuaFunc(1, 2, 3, 4, 5);
	}

	@Test
	public void onSwitchLeavesOutEmptyFieldsAndItsLongFormGoesToLogin() throws Exception {
		// Empty token and ext are left out, so the switch handle gets only status and userId.
		UserSdkHelper.onSwitch(UserSdkHelper.SWITCH_RESULT_SUCCESS, "u1", "", "");
		// The five-argument form goes to the login handle, with the ext object sent as an escaped
		// JSON string.
		UserSdkHelper.onSwitch(UserSdkHelper.SWITCH_RESULT_SUCCESS, "u1", "t1", "", new JSONObject().put("k", "v"));
		assertEquals(Arrays.asList("{\"status\":0,\"userId\":\"u1\"}"), luaValues(2));
		assertEquals(Arrays.asList("{\"status\":0,\"userId\":\"u1\",\"token\":\"t1\",\"ext\":\"{\\\"k\\\":\\\"v\\\"}\"}"),
				luaValues(1));
	}

	@Test
	public void onFcmOnLogoutAndOnPaySendOnlyWhatIsGiven() {
		// onFCM's two values reach the login handle as strings under is_bind and is_adult.
		UserSdkHelper.onFCM("1", "0");
		UserSdkHelper.onLogout(UserSdkHelper.LOGOUT_RESULT_FAIL, "bye");
		// An empty message is dropped, leaving only the status.
		UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_SUCCESS, "");
		assertEquals(Arrays.asList("{\"is_bind\":\"1\",\"is_adult\":\"0\"}"), luaValues(1));
		assertEquals(Arrays.asList("{\"status\":1,\"msg\":\"bye\"}"), luaValues(4));
		assertEquals(Arrays.asList("{\"status\":0}"), luaValues(3));
	}

	@Test
	public void getMethodAndExcuteRunsAStaticMethodByNameAndOnlyLogsFailures() throws Exception {
		File cache = folder.newFolder("cache");
		UserSdkHelper.getMethodAndExcute("com.lanvelor.AppActivity", "luaDeleteDir",
				new Class[] {String.class}, new Object[] {cache.getPath()});
		assertFalse(cache.exists());
		// An unknown class must not throw, and the expected log shows that it adds nothing under
		// CommonTask.
		UserSdkHelper.getMethodAndExcute("com.lanvelor.Missing", "luaDeleteDir",
				new Class[] {String.class}, new Object[] {cache.getPath()});
		UserSdkHelper.getMethodAndExcute("com.lanvelor.AppActivity", "missing", new Class[0], new Object[0]);
		// The successful call logs the method name; the missing method logs the class name joined
		// directly to "has no method missing".
		assertEquals(Arrays.asList("luaDeleteDir", "com.lanvelor.AppActivityhas no method missing"), logged("CommonTask"));
	}
}
