/*
 * Starts Bugly crash reporting with the application context of the current Cocos2d-x activity; the
 * saved instance state is not used.
 */
package com.lanvelor.buglySdk;

import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Starts Bugly crash reporting. Its app id is read by Bugly from the manifest's BUGLY_APPID.
 */
public class BuglySdk {
    public static void onCreate(Bundle savedInstanceState) {
        CrashReport.initCrashReport(Cocos2dxHelper.getActivity().getApplicationContext());
    }
}
