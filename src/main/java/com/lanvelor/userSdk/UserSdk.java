/*
 * Connects the Cocos2d-x game to the WXinSDK account and payment library. Game code calls the
 * static entry points. They parse JSON strings, build the library's parameter objects and pass the
 * work to the UI thread with runOnUiThread. Results come back through callbacks that UserSdkHelper
 * turns into Lua calls. onCreate must run first to store the activity and saved state that initSDK
 * uses. initSDK, normally reached through enterLoginView, must run before login or payment so that
 * the library is initialised and the account and logout listeners are registered.
 */
package com.lanvelor.userSdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.lanvelor.AppActivity;
import com.lanvelor.buglySdk.BuglySdk;
import com.lanvelor.dataSdk.DataSdk;
import com.lanvelor.xunfeiSdk.XunFeiSdk;
import com.lingwan.baselibrary.interfaces.LWCallBackListener;
import com.lingwan.lssuedsdk.bean.params.GameRoleParams;
import com.lingwan.lssuedsdk.bean.params.PayParams;
import com.wx.fx.core.WXinSDK;
import com.wx.fx.core.interfaces.CallBackListener;
import com.wx.fx.core.interfaces.LogoutCallback;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSdk {
    /**
     * Saved state from onCreate, passed to each companion SDK in initSDK; Android gives null here
     * on a fresh start.
     */
    private static Bundle instanceState;
    private static AppActivity activity;
    private static final String TAG = "User";
    /**
     * Set true only by a successful library init and false by a failed one; getIsHaveInit exposes
     * it.
     */
    private static boolean isHaveInit =false;
    /**
     * Becomes true on the first onCreate and is not cleared anywhere in this class.
     */
    private static boolean isFront = false;
    /**
     * Defaults that getInfo returns when the package lookup fails; each successful lookup
     * overwrites them.
     */
    private static String channel = "";
    private static String subChannel = "0";
    private static String pfName = "";
    /**
     * Each initSDK call replaces both listeners with new instances and registers them again.
     */
    private static CallBackListener accountCallback = null;
    private static LogoutCallback logoutCallback= null;
    //方法
    public static void onCreate(Bundle saved, AppActivity act) {
        // The first call only sets the flag. Any later call finishes whatever activity
        // Cocos2dxHelper reports before the new one is stored.
        if (isFront){
            Cocos2dxHelper.getActivity().finish();
        }
        isFront = true;
        activity = act;
        instanceState = saved;
    }
    public static void initSDK() {
        // The companion SDKs start first and each receives the bundle saved by onCreate, so
        // onCreate must already have run.
        BuglySdk.onCreate(instanceState);
        DataSdk.onCreate(instanceState);
        XunFeiSdk.onCreate(instanceState);
        MonitorPowerSignal.onCreate(instanceState);

        // Init completes asynchronously. The account and logout listeners below are registered
        // right after this call, without waiting for its result.
        WXinSDK.getInstance().init(Cocos2dxHelper.getActivity(), new CallBackListener() {
            @Override
            public void onSuccess(Object o) {
                Log.d(TAG, "init success");
                // Lua's init function receives status 1 on success and status 0 on failure.
                UserSdkHelper.onInit(1);
                isHaveInit = true;
                WXinSDK.getInstance().onCreate(Cocos2dxHelper.getActivity(), null);
                // Uses the activity stored by onCreate, not the one Cocos2dxHelper reports.
                activity.initOrientationDetector();
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d(TAG, "init fail");
                isHaveInit = false;
                UserSdkHelper.onInit(0);

            }
        });

        accountCallback = new CallBackListener() {
            @Override
            public void onSuccess(Object o) {
                Log.d(TAG, "login succ");
                try {
                    // The library's result is parsed again from its string form and reduced to
                    // nine fields. optString gives an empty string for any missing key, so Lua
                    // always sees every key.
                    JSONObject jsonData = new JSONObject(o.toString());
                    JSONObject jsonText = new JSONObject();
                    jsonText.put("ext_info", jsonData.optString("ext_info"));
                    jsonText.put("user_id", jsonData.optString("user_id"));
                    jsonText.put("user_name", jsonData.optString("user_name"));
                    jsonText.put("authorize_code", jsonData.optString("authorize_code"));
                    jsonText.put("is_bind_ID_card", jsonData.optString("is_bind_ID_card"));
                    jsonText.put("is_adult", jsonData.optString("is_adult"));
                    jsonText.put("xx_game_id", jsonData.optString("xx_game_id"));
                    jsonText.put("xx_game_secret", jsonData.optString("xx_game_secret"));
                    jsonText.put("channel", jsonData.optString("channel"));
                    // onLogin adds status 0 and can throw JSONException, which the catch below
                    // also absorbs; in that case Lua gets no login callback.
                    UserSdkHelper.onLogin(UserSdkHelper.LOGIN_RESULT_SUCCESS, jsonText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure is only logged; no Lua callback is made.
                Log.d(TAG, "login fail: " + code + msg);
            }
        };
        WXinSDK.getInstance().setAccountCallBackLister(Cocos2dxHelper.getActivity(), accountCallback);

        logoutCallback = new LogoutCallback() {
            @Override
            public void logout() {
                // Sends status 0 with an empty message. onLogout drops empty messages, so Lua
                // receives just {"status":0}.
                UserSdkHelper.onLogout(UserSdkHelper.LOGIN_RESULT_SUCCESS, "");
            }
        };
        WXinSDK.getInstance().setLogoutCallback(logoutCallback);

    }
    public static boolean getIsHaveInit(){
        return isHaveInit;
    }
    /**
     * Each lifecycle hook forwards to the library with the activity Cocos2dxHelper currently
     * reports, not the stored activity field.
     */
    public static void onStart() {
        WXinSDK.getInstance().onStart(Cocos2dxHelper.getActivity());
    }
    public static void onRestart() {
        WXinSDK.getInstance().onRestart(Cocos2dxHelper.getActivity());
    }
    public static void onResume() {
        WXinSDK.getInstance().onResume(Cocos2dxHelper.getActivity());
    }
    public static void onPause() {
        WXinSDK.getInstance().onPause(Cocos2dxHelper.getActivity());
    }
    public static void onStop() {
        WXinSDK.getInstance().onStop(Cocos2dxHelper.getActivity());
    }
    public static void onDestroy() {
        WXinSDK.getInstance().onDestroy(Cocos2dxHelper.getActivity());
    }
    public static void onWindowFocusChanged(boolean hasFocus) {
        WXinSDK.getInstance().onWindowFocusChanged(Cocos2dxHelper.getActivity(),hasFocus);
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        WXinSDK.getInstance().onActivityResult(Cocos2dxHelper.getActivity(),requestCode, resultCode,data);
    }
    public static void onNewIntent(Intent intent) {
        WXinSDK.getInstance().onNewIntent(Cocos2dxHelper.getActivity(),intent);
    }
    /**
     * Forwards the Lua handles. UserSdkHelper releases any handles it already holds before storing
     * these.
     */
    public static void registerLuaFunc(int loginFuncId, int switchFuncId, int payFuncId, int logoutFuncId, int initFuncId){
        UserSdkHelper.registerLuaFunc(loginFuncId,switchFuncId,payFuncId, logoutFuncId, initFuncId);
    }
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WXinSDK.getInstance().onRequestPermissionsResult(Cocos2dxHelper.getActivity(),requestCode,permissions,grantResults);
    }

    public static String getInfo() {
        JSONObject json = new JSONObject();
        try {
            ApplicationInfo appInfo;
            try {
                appInfo = Cocos2dxHelper.getActivity().getPackageManager().
                        getApplicationInfo(Cocos2dxHelper.getActivity().getPackageName(),
                                PackageManager.GET_META_DATA);
                // String.valueOf turns a missing metadata key into the text "null", so an absent
                // key gives "null" rather than the default.
                channel = String.valueOf(appInfo.metaData.get("hd_channel"));
                subChannel = String.valueOf(appInfo.metaData.get("hd_subChannel"));
                pfName = String.valueOf(appInfo.metaData.get("hd_pfName"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            json.put("channel", channel);
            json.put("subChannel", subChannel);
            json.put("pfName", pfName);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // null is returned only when building the JSON fails.
            return null;
        }
    }


    /**
     * Runs on the UI thread and passes no listener, so the login result arrives through the
     * account listener set in initSDK.
     */
    public static void login(){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXinSDK.getInstance().login(Cocos2dxHelper.getActivity(), null);
            }
        });
    }

    /**
     * Tells the library, on the UI thread, before the game returns to its entrance.
     */
    public static void notifyBackBefore(){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXinSDK.getInstance().onBackGameEntranceBefore();
            }
        });
    }


    public static void switchAccount(){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXinSDK.getInstance().switchAccount(Cocos2dxHelper.getActivity());
            }
        });
    }


    /**
     * Runs the whole initSDK sequence on the UI thread. Calling it again re-initialises the
     * library and registers both listeners again.
     */
    public static void enterLoginView(){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserSdk.initSDK();
            }
        });
    }

    public static void notifyFCM(String json){
    }

    public static void initUserInfo(String json){
        // Parsing happens on the caller's thread. getString throws on any missing key, and then
        // nothing reaches the library.
        try {
            // 解析JSON字符串
            JSONObject obj = new JSONObject(json);

            // 提取数据
            String token = obj.getString("token");

            String userID = obj.getString("account");
            String userName = obj.getString("userName");
            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The float view is shown before the user info is handed over; both calls run
                    // in one UI-thread task.
                    WXinSDK.getInstance().showFloatView(Cocos2dxHelper.getActivity());
                    WXinSDK.getInstance().initUserInfo(Cocos2dxHelper.getActivity(), token, userID, userName);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void payGold(String json){
        // All sixteen keys are required. getString and getInt throw JSONException on a missing
        // key, which skips the payment and sends no pay result to Lua.
        try {
            // 解析JSON字符串
            JSONObject obj = new JSONObject(json);

            // 提取数据
            final String orderId = obj.getString("orderId");
            // serverId arrives as a JSON number and becomes text, e.g. 12 becomes "12"; price and
            // rate stay ints.
            final String serverId = "" + obj.getInt("serverId");
            final String serverName = obj.getString("serverName");
            final String playerId = obj.getString("playerId");
            final String accessToken = obj.getString("accessToken");
            final String playerLevel = obj.getString("playerLevel");
            final String vip = obj.getString("vip");
            final String playerName = obj.getString("playerName");
            final int price = obj.getInt("price");
            final int rate = obj.getInt("rate");
            final String goldDes = obj.getString("goldDes");
            final String goldName = obj.getString("goldName");
            final String goodsId = obj.getString("goodsId");
            final String goodNum = obj.getString("goodNum");
            final String ext = obj.getString("ext");
            final String notifyUrl = obj.getString("notifyUrl");

            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayParams params = new PayParams();
                    params.setGorder(orderId);
                    params.setServerID(serverId);
                    params.setServerName(serverName);
                    params.setRoleID(playerId);
                    params.setAccessToken(accessToken);
                    params.setRoleLevel(playerLevel);
                    params.setRoleVipLevel(vip);
                    params.setRoleName(playerName);
                    params.setMoney(price);
                    params.setRate(rate);
                    params.setProductDesc(goldDes);
                    params.setProductId(goodsId);
                    params.setProductName(goldName);
                    params.setProductNumber(goodNum);
                    params.setExtension(ext);
                    params.setNotifyUrl(notifyUrl);
                    
                    // Success reports status 0 with no message; failure reports status 1 with the
                    // library's message.
                    WXinSDK.getInstance().pay(Cocos2dxHelper.getActivity(), params, new LWCallBackListener() {
                        @Override
                        public void onSuccess(Object o) {
                            Log.d(TAG, "pay onSuccess");
                            UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_SUCCESS, "");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Log.d(TAG, "pay onFailure");
                            UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_FAIL, msg);
                        }
                    });
                    // Logged once the pay call has been issued, not when the payment completes.
                    Log.d(TAG,"payGoods: orderId=" + orderId + ",serverId=" + serverId + ",serverName=" + serverName +
                            ",playerId=" + playerId + ",playerName=" + playerName +
                            ",price=" + price + ",ext=" + ext + ",goodsId=" + goodsId + ",playerLevel=" + playerLevel +
                            ",vip=" + vip + ",rate=" + rate + ",goldDes=" + goldDes + ",goldName=" + goldName +
                            ",goodNum=" + goodNum + ",notifyUrl=" + notifyUrl);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void notifyRoleInfo(String json){
        // The role parameters are built on the caller's thread, and only the submit call moves to
        // the UI thread. Any missing key throws, and then nothing is submitted.
        try {
            // 解析JSON字符串
            JSONObject obj = new JSONObject(json);
            
            // 提取数据
            final int logType = obj.getInt("logType");
            GameRoleParams gameRoleParams = new GameRoleParams();
            // logType is passed through unchanged as the report type.
            gameRoleParams.setReportType(logType);
            gameRoleParams.setRoleId(obj.getString("playerId"));
            gameRoleParams.setRoleName(obj.getString("playerName"));
            gameRoleParams.setRoleLevel(obj.getString("playerLevel"));
            gameRoleParams.setRoleUnionName(obj.getString("guildName"));
            gameRoleParams.setServerId(obj.getString("serverId"));
            gameRoleParams.setServerName(obj.getString("serverName"));
            gameRoleParams.setServerCreatedTime(obj.getString("openday"));
            // Both times are seconds, read as long and multiplied by 1000 before being set, e.g.
            // 1765000000 becomes 1765000000000.
            gameRoleParams.setRoleCreateTime(obj.getLong("createTime")*1000);
            gameRoleParams.setRoleVipLevel(obj.getString("vip"));
            gameRoleParams.setRoleUpLevelTime(obj.getLong("uplevelTime")*1000);
            gameRoleParams.setRoleBalance(obj.getInt("balance"));

            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WXinSDK.getInstance().submitRoleInfo(Cocos2dxHelper.getActivity(), gameRoleParams);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the exit to the library on the UI thread.
     */
    public static void quit(){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXinSDK.getInstance().exit(Cocos2dxHelper.getActivity());
            }
        });
    }


    /**
     * Maps to the library's switchRoles, which is separate from the switchAccount call above.
     */
    public static void roleOut(){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXinSDK.getInstance().switchRoles(Cocos2dxHelper.getActivity());
            }
        });
    }
}
