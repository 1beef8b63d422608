// Stand-in for the Lua VM's side of the Cocos2d-x Lua bridge: there is no Lua here, so each call
// is logged under one tag with its handle or function name and its value.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static final String TAG = "Cocos2dxLuaJavaBridge";

	/**
	 * These return void here, while in Cocos2d-x they are native calls that return an int.
	 */
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.d(TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
	}

	public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.d(TAG, "callLuaGlobalFunctionWithString " + luaFunctionName + " " + value);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.d(TAG, "releaseLuaFunction " + luaFunctionId);
	}
}
