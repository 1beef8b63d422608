/*
 * Tests UserSdk's calls from Lua against the SDK singleton: registering and releasing Lua handles,
 * starting the SDKs, login, account switching, paying, role reports and reading the manifest
 * channel info. The SDK's answers are steered with its test setters and read back from the logs
 * for Lua and the SDK. startSdk registers handles 1 to 5 before enterLoginView.
 */
package com.lanvelor.userSdk;

import com.lanvelor.GameTest;
import com.tencent.bugly.crashreport.CrashReport;
import com.wx.fx.core.WXinSDK;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Lua's handles here: login 1, switch 2, pay 3, logout 4, init 5. */
public class UserSdkTest extends GameTest {
	/**
	 * Compared against a log to show that nothing was sent.
	 */
	private static final List<String> NOTHING = Collections.emptyList();
	/**
	 * A full pay order; the missing-key test drops only notifyUrl from it to make payGold send
	 * nothing.
	 */
	private static final String PAY = "{\"orderId\":\"o1\",\"serverId\":12,\"serverName\":\"S1\",\"playerId\":\"p1\","
			+ "\"accessToken\":\"at\",\"playerLevel\":\"30\",\"vip\":\"2\",\"playerName\":\"Ann\",\"price\":6,\"rate\":10,"
			+ "\"goldDes\":\"60 gold\",\"goldName\":\"gold\",\"goodsId\":\"g1\",\"goodNum\":\"60\",\"ext\":\"e\","
			+ "\"notifyUrl\":\"http://localhost/notify\"}";

	private void startSdk() {
		UserSdk.registerLuaFunc(1, 2, 3, 4, 5);
		UserSdk.enterLoginView();
	}

	@Test
	public void registerLuaFuncReleasesReplacedHandlesOnly() {
		UserSdk.registerLuaFunc(1, 2, 3, 4, 5);
		UserSdk.registerLuaFunc(6, 0, 0, 0, 0);
		UserSdk.registerLuaFunc(7, 0, 0, 0, 0);
		// Handles are released in the order login, switch, logout, pay, init, and only when
		// replaced. Zeros are never released, so the third call releases only 6.
		assertEquals(Arrays.asList("releaseLuaFunction 1", "releaseLuaFunction 2", "releaseLuaFunction 4",
				"releaseLuaFunction 3", "releaseLuaFunction 5", "releaseLuaFunction 6"), lua());
	}

	@Test
	public void enterLoginViewStartsTheSdksAndTellsLua() {
		startSdk();
		// Init handle 5 is expected to get status 1 after the SDK's successful init.
		assertEquals(Arrays.asList("{\"status\":1}"), luaValues(5));
		assertTrue(UserSdk.getIsHaveInit());
		// The Bugly, data and speech SDKs start as well, each with its id read from the manifest.
		assertEquals("bugly-app-id", CrashReport.getAppID());
		assertEquals(Arrays.asList("onCreate"), logged("DataSdk"));
		assertEquals(Arrays.asList("createUtility appid=xunfei-app-id"), logged("SpeechUtility"));
	}

	@Test
	public void loginSendsTheNineKeysToLua() {
		startSdk();
		WXinSDK.getInstance().setAccountForTest("{\"user_id\":\"u1\",\"user_name\":\"Ann\",\"authorize_code\":\"c1\","
				+ "\"is_adult\":\"1\",\"channel\":\"ch\",\"token\":\"dropped\"}");
		UserSdk.login();
		// Keys the account lacks are sent as empty strings, keys outside the nine (token here) are
		// dropped, and status 0 is added.
		assertEquals(Arrays.asList("{\"ext_info\":\"\",\"user_id\":\"u1\",\"user_name\":\"Ann\",\"authorize_code\":\"c1\","
				+ "\"is_bind_ID_card\":\"\",\"is_adult\":\"1\",\"xx_game_id\":\"\",\"xx_game_secret\":\"\","
				+ "\"channel\":\"ch\",\"status\":0}"), luaValues(1));
	}

	@Test
	public void failedOrUnreadableOrUnheardLoginsReachNoLuaFunction() {
		startSdk();
		// With no account the SDK answers failure, which is only logged under the User tag, with
		// code and message run together.
		UserSdk.login();
		assertTrue(logged("User").contains("login fail: -1no account"));
		// Account JSON that cannot be parsed sends nothing either.
		WXinSDK.getInstance().setAccountForTest("not json");
		UserSdk.login();
		// A login handle of 0 means no Lua function, so even a valid account is not sent.
		UserSdk.registerLuaFunc(0, 2, 3, 4, 5);
		WXinSDK.getInstance().setAccountForTest("{\"user_id\":\"u1\"}");
		UserSdk.login();
		assertEquals(NOTHING, luaValues(1));
	}

	@Test
	public void switchAccountSignsOutAndLuaHearsTheLogout() {
		startSdk();
		// The SDK's switchAccount calls the logout callback, which is expected to reach logout
		// handle 4 with status 0.
		UserSdk.switchAccount();
		assertEquals(Arrays.asList("{\"status\":0}"), luaValues(4));
	}

	@Test
	public void accountActionsReachTheSdkOnTheUiThread() throws Exception {
		startSdk();
		// Cleared so that only calls from the thread below are counted.
		ShadowLog.clear();
		// Makes the calls off the main thread.
		Thread gl = new Thread(() -> {
			UserSdk.switchAccount();
			UserSdk.roleOut();
			UserSdk.notifyBackBefore();
			UserSdk.quit();
		});
		gl.start();
		gl.join();
		// Right after the thread ends nothing has reached the SDK, which shows the calls were
		// posted to the main thread. sdkCalls drains the looper and then finds all four in order.
		assertTrue(ShadowLog.getLogsForTag(WXinSDK.TAG).isEmpty());
		assertEquals(Arrays.asList("switchAccount", "switchRoles", "onBackGameEntranceBefore", "exit"), sdkCalls());
		// quit reaches the SDK's exit, which finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void getInfoReadsTheManifestMetaData() {
		assertEquals("{\"channel\":\"lanvelor\",\"subChannel\":\"0\",\"pfName\":\"android\"}", UserSdk.getInfo());
	}

	@Test
	public void initUserInfoShowsTheFloatViewAndSendsTheUser() {
		ShadowLog.clear();
		UserSdk.initUserInfo("{\"token\":\"t1\",\"account\":\"a1\",\"userName\":\"Ann\"}");
		// The float view is shown before the user is sent, both with the current activity.
		assertEquals(Arrays.asList("showFloatView [" + activity + "]", "initUserInfo [" + activity + ", t1, a1, Ann]"),
				sdk());
	}

	@Test
	public void aJsonLackingAKeySendsNothingToTheSdk() {
		ShadowLog.clear();
		// Without userName neither SDK call is made, and payGold without notifyUrl also sends
		// nothing.
		UserSdk.initUserInfo("{\"token\":\"t1\",\"account\":\"a1\"}");
		UserSdk.payGold(PAY.replace(",\"notifyUrl\":\"http://localhost/notify\"", ""));
		assertEquals(NOTHING, sdk());
	}

	@Test
	public void payGoldPaysAndLuaHearsTheAnswer() {
		startSdk();
		UserSdk.payGold(PAY);
		// The order's keys are renamed for the SDK: orderId to gorder, playerId to roleID, price
		// to money, goldDes to productDesc, goodsId to productId, goodNum to productNumber and ext
		// to extension.
		assertTrue(sdk().contains("pay [" + activity + ", PayParams{gorder=o1, serverID=12, serverName=S1, roleID=p1, "
				+ "accessToken=at, roleLevel=30, roleVipLevel=2, roleName=Ann, money=6, rate=10, productDesc=60 gold, "
				+ "productId=g1, productName=gold, productNumber=60, extension=e, notifyUrl=http://localhost/notify}]"));
		WXinSDK.getInstance().setPaidForTest(true);
		UserSdk.payGold(PAY);
		// The unpaid answer reaches pay handle 3 as status 1 with the SDK's message; the paid
		// answer arrives as status 0.
		assertEquals(Arrays.asList("{\"status\":1,\"msg\":\"not paid\"}", "{\"status\":0}"), luaValues(3));
	}

	@Test
	public void notifyRoleInfoReportsTimesInMilliseconds() {
		ShadowLog.clear();
		UserSdk.notifyRoleInfo("{\"logType\":1,\"playerId\":\"p1\",\"playerName\":\"Ann\",\"playerLevel\":\"30\","
				+ "\"guildName\":\"G\",\"serverId\":12,\"serverName\":\"S1\",\"openday\":\"5\",\"createTime\":1765000000,"
				+ "\"vip\":\"2\",\"uplevelTime\":1765000090,\"balance\":100}");
		// createTime and uplevelTime are multiplied by 1000, e.g. 1765000000 becomes
		// 1765000000000, and openday becomes serverCreatedTime.
		assertEquals(Arrays.asList("submitRoleInfo [" + activity + ", GameRoleParams{reportType=1, roleId=p1, roleName=Ann, "
				+ "roleLevel=30, roleUnionName=G, serverId=12, serverName=S1, serverCreatedTime=5, "
				+ "roleCreateTime=1765000000000, roleVipLevel=2, roleUpLevelTime=1765000090000, roleBalance=100}]"),
				sdk());
	}
}
