/*
 * Reads the app's manifest meta-data and starts iFlytek's speech utility with an "appid="
 * parameter built from it, using the application context. If the package lookup fails, the stack
 * trace is printed and the utility is not started. The saved state is unused.
 */
package com.lanvelor.xunfeiSdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.iflytek.cloud.SpeechUtility;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Starts iFlytek's speech SDK with the app id in the manifest's meta-data XUNFEI_APPID.
 */
public class XunFeiSdk {
    public static void onCreate(Bundle savedInstanceState) {
        Activity activity = Cocos2dxHelper.getActivity();
        try {
            // GET_META_DATA is required, because without it Android leaves appInfo.metaData null.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            SpeechUtility.createUtility(activity.getApplicationContext(),
                    "appid=" + appInfo.metaData.get("XUNFEI_APPID"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
