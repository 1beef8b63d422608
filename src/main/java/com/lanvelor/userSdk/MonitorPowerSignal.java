/*
 * Tracks cellular signal strength and battery level in static fields and turns them, or the Wi-Fi
 * level when on Wi-Fi, into small values for the game. onCreate must run first: it registers the
 * phone-state listener and the battery receiver and sets isHaveInit. onResume, onPause and
 * onDestroy each return early until then. onPause and onResume stop and restart the signal
 * listener, and onDestroy unregisters the battery receiver.
 */
package com.lanvelor.userSdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MonitorPowerSignal {

    //信号
    public static int  signalStrength = 0;
    //电量, 0-100, 未知为 -1
    public static float powerRate = 0;

    /**
     * Set after registerReceiver and cleared after unregisterReceiver, so monitorPower registers
     * at most once until onDestroy.
     */
    private static boolean regTag = false;
    /**
     * Set at the end of onCreate and never cleared, so onResume and onPause still act on the
     * telephony listener after onDestroy.
     */
    private static boolean isHaveInit = false;
    private static TelephonyManager telephoneManager = null;
    private static PhoneStateListener phoneStateListener = null;
    private static BroadcastReceiver batteryLevelRcvr = null;
    private static IntentFilter batteryLevelFilter = null;


    public static void onCreate(Bundle savedInstanceState) {
        monitorSignal();
        monitorPower();
        isHaveInit = true;
    }

    //监听信号强度
    private static void monitorSignal() {
        telephoneManager = (TelephonyManager) Cocos2dxHelper.getActivity().getSystemService( Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                // Stores the GSM strength in ASU: 0 to 31, or 99 when unknown; getSignal maps it
                // to 0 to 2.
                MonitorPowerSignal.signalStrength = signalStrength.getGsmSignalStrength();
            }
        };
        telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }



    //监听电量强度
    private static void monitorPower() {
        if (regTag) return;
        Activity activity = Cocos2dxHelper.getActivity();
        batteryLevelRcvr = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Both extras default to -1, so a missing value leaves level at -1 and the
                // division never sees a scale of 0. Example: level 45 with scale 50 gives
                // 45*100/50 = 90.
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int level = -1;
                if (rawlevel >= 0 && scale > 0) {
                    level = rawlevel * 100 / scale;
                }
                powerRate = level;
            }
        };
        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        activity.registerReceiver(batteryLevelRcvr, batteryLevelFilter);
        regTag = true;
    }


    private static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) Cocos2dxHelper.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }



    private static int getWifiLevel() {
        WifiManager wifiManager = (WifiManager) Cocos2dxHelper.getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int signalLevel = 0;
        // A null BSSID means the device is not associated with an access point, so the level stays
        // 0.
        if(wifiInfo.getBSSID() != null) {
            // Buckets the RSSI into 3 levels, 0 to 2, the same scale getSignal uses for cellular.
            signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(),3);
            Log.d("jyjh", "-------------signalLevel: " + signalLevel);
        }
        return signalLevel;
    }


    //获取信号强度, 0-2
    public static int getSignal() {
        int result = 0;
        if (isWifi()) {
            result = getWifiLevel();
            Log.d("jyjh", "-------------WifiLevel: " + result);
        } else {
            // Example: 28 ASU gives 2, 20 gives 1, and 5 or the unknown value 99 gives 0.
            Log.d("jyjh", "-------------signalStrength: " + signalStrength);
            //GSM 信号强度 (ASU): >=24 为 2, >=12 为 1, 其余及 99 (未知) 为 0
            if (signalStrength >= 24 && signalStrength != 99) {
                result = 2;
            } else if (signalStrength >= 12 && signalStrength != 99) {
                result = 1;
            }
        }
        return result;
    }


    //获取电量
    public static float getPower() {
        return powerRate;
    }


    public static void onStart() {

    }

    public static void onRestart() {

    }

    public static void onResume() {
        if (!isHaveInit) return;
        // Restarts the signal updates that onPause stopped with LISTEN_NONE.
        telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public static void onPause() {
        if (!isHaveInit) return;
        telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public static void onStop() {

    }

    public static void onDestroy() {
        if (!isHaveInit) return;
        if (regTag) {
            // Unregisters through the activity Cocos2d-x holds now, which has to be the one that
            // registered the receiver.
            Cocos2dxHelper.getActivity().unregisterReceiver(batteryLevelRcvr);
            regTag = false;
        }
    }
}
