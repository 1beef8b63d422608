/*
 * Delivers SDK results to Lua. It keeps one registered Lua function handle per kind of result.
 * Each on* method builds a small JSON object, serialises it, and posts a call to the matching
 * handle on the GL thread. It then calls setFullScreen on the current activity, cast to
 * AppActivity. A handle of 0 means nothing is registered: the JSON is still built, but no Lua call
 * is made. registerLuaFunc must therefore run before results arrive if Lua is to see them.
 */
package com.lanvelor.userSdk;

import android.util.Log;

import com.lanvelor.AppActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSdkHelper {
    /**
     * Status codes sent in the status field; every kind uses 0 for success and 1 for failure.
     */
    final static int LOGIN_RESULT_SUCCESS = 0;
    final static int LOGIN_RESULT_FAIL = 1;

    final static int SWITCH_RESULT_SUCCESS = 0;
    final static int SWITCH_RESULT_FAIL = 1;

    final static int PAY_RESULT_SUCCESS = 0;
    final static int PAY_RESULT_FAIL = 1;


    final static int LOGOUT_RESULT_SUCCESS = 0;
    final static int LOGOUT_RESULT_FAIL = 1;
    /**
     * Lua function handles from Cocos2dxLuaJavaBridge; 0 means none is held.
     */
    private static int loginFuncId = 0;
    private static int switchFuncId = 0;
    private static int payFuncId = 0;
    private static int logoutFuncId = 0;
    private static int initFuncId = 0;
    public static void registerLuaFunc(int loginFunc, int switchFunc, int payFunc, int logoutFunc, int initFunc){
        // Each held handle is released before it is replaced, so registering again does not keep
        // the old Lua functions alive. Passing 0 clears a slot without registering a new function.
        if(UserSdkHelper.loginFuncId != 0)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(UserSdkHelper.loginFuncId);
        }
        UserSdkHelper.loginFuncId = loginFunc;

        if(UserSdkHelper.switchFuncId != 0)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(UserSdkHelper.switchFuncId);
        }
        UserSdkHelper.switchFuncId = switchFunc;

        if(UserSdkHelper.logoutFuncId != 0)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(UserSdkHelper.logoutFuncId);
        }
        UserSdkHelper.logoutFuncId = logoutFunc;

        if(UserSdkHelper.payFuncId != 0)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(UserSdkHelper.payFuncId);
        }
        UserSdkHelper.payFuncId = payFunc;

        if(UserSdkHelper.initFuncId != 0)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(UserSdkHelper.initFuncId);
        }
        UserSdkHelper.initFuncId = initFunc;
    }    

    public static boolean checkString(String str)
    {
        // True only for a non-null, non-empty string; a string of spaces counts as content.
        return (str != null && !str.equals(""));
    }

    /**
     * Calls a static method found by class name and method name. getDeclaredMethod finds only
     * methods declared on that class, not inherited ones, and invoke with a null receiver needs a
     * static method. Every failure is logged and swallowed.
     */
    public static void getMethodAndExcute(String path, String methodName, Class[] parameterTypes, Object[] params)
    {
        try {
            Class<?> clazz = Class.forName(path);
            try {
                Method method = clazz.getDeclaredMethod(methodName,parameterTypes);
                try {
                    Log.d("CommonTask", method.getName());
                    method.invoke(null, params);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                Log.d("CommonTask", path + "has no method "+ methodName);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功
     */
    public static void onLogin(final int status, final JSONObject json) throws JSONException {
        // Changes the caller's object, then serialises it before posting, so later changes to json
        // do not reach Lua. JSONException is thrown to the caller rather than caught here.
        json.put("status", status);
        final String jsonString = json.toString();
        if(loginFuncId != 0)
        {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFuncId,jsonString);
                }
            });
        }

        ((AppActivity)Cocos2dxHelper.getActivity()).setFullScreen();
    }


    /**
     * 切换账号
     */
    public static void onSwitch(final int status,final String userId,final String token, String extraInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            // Optional fields are added only when non-empty, so a call with all three empty sends
            // just {"status":n}. This overload reports to the switch handle.
            if(checkString(token))
            {
                json.put("token", token);
            }
            if(checkString(userId))
            {
                json.put("userId", userId);
            }
            if(checkString(extraInfo))
            {
                json.put("msg", extraInfo);
            }

            if(switchFuncId != 0)
            {
                final String jsonString = json.toString();
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchFuncId,jsonString);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((AppActivity)Cocos2dxHelper.getActivity()).setFullScreen();
    }

    /**
     * Unlike the four-argument form, this overload reports to the login handle and adds exJson as
     * a string under ext. A non-null exJson serialises to at least "{}", so ext is always present.
     */
    public static void onSwitch(final int status, final String userId,final String token, String extraInfo, JSONObject exJson) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            if(checkString(userId))
            {
                json.put("userId", userId);
            }

            if(checkString(token))
            {
                json.put("token", token);
            }

            if(checkString(extraInfo))
            {
                json.put("msg", extraInfo);
            }

            if(checkString(exJson.toString()))
            {
                json.put("ext", exJson.toString());
            }

            final String jsonString = json.toString();
            if(loginFuncId != 0)
            {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFuncId,jsonString);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((AppActivity)Cocos2dxHelper.getActivity()).setFullScreen();
    }

    /**
     * 初始化结果
     */
    public static void onInit(final int status) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            final String jsonString = json.toString();
            // UserSdk passes 1 on success and 0 on failure, so status here does not follow the
            // RESULT constants.
            if(initFuncId != 0)
            {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(initFuncId,jsonString);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((AppActivity)Cocos2dxHelper.getActivity()).setFullScreen();
    }

    /**
     * 防沉迷信息
     */
    public static void onFCM(String is_bind_ID_card, String is_adult) {
        try {
            JSONObject json = new JSONObject();
            // No status field is sent. The flags go to the login handle under is_bind and
            // is_adult, and with both empty Lua receives {}.
            if(checkString(is_bind_ID_card))
            {
                json.put("is_bind", is_bind_ID_card);
            }
            if(checkString(is_adult))
            {
                json.put("is_adult", is_adult);
            }
            final String jsonString = json.toString();

            if(loginFuncId != 0)
            {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFuncId,jsonString);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((AppActivity)Cocos2dxHelper.getActivity()).setFullScreen();
    }

    
    /**
     * 退出登陆
     */
    public static void onLogout(final int status, String extraInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            // A null or empty extraInfo leaves msg out.
            if(checkString(extraInfo))
            {
                json.put("msg", extraInfo);
            }
            final String jsonString = json.toString();
            if(logoutFuncId != 0)
            {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logoutFuncId,jsonString);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((AppActivity) Cocos2dxHelper.getActivity()).setFullScreen();
    }

    /**
     * 支付结果
     */
    public static void onPay(final int status, String extraInfo) {
            try {
                JSONObject json = new JSONObject();
                // Same shape as onLogout: status, plus msg when present, posted to the pay handle.
                // setFullScreen sits outside the try, so it still runs when building the JSON
                // fails.
                json.put("status", status);
                if(checkString(extraInfo))
                {
                    json.put("msg", extraInfo);
                }
                final String jsonString = json.toString();
                if(payFuncId != 0)
                {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payFuncId,jsonString);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((AppActivity) Cocos2dxHelper.getActivity()).setFullScreen();
    }

}
