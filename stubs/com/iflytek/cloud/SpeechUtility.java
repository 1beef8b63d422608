// Stand-in for iFlytek's speech SDK, which no registry serves: createUtility keeps the app id
// that its "appid=..." parameter names and returns the utility; there is no speech here.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
	private static final String TAG = "SpeechUtility";
	private final String appId;

	private SpeechUtility(String appId) {
		this.appId = appId;
	}

	/**
	 * The context is unused in this stub, unlike iFlytek's SDK, which needs it.
	 */
	public static SpeechUtility createUtility(Context context, String params) {
		String appId = null;
		for (String param : params.split(",")) {
			if (param.startsWith("appid=")) {
				appId = param.substring("appid=".length());
			}
		}
		Log.d(TAG, "createUtility appid=" + appId);
		return new SpeechUtility(appId);
	}
}
