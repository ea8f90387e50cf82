/*
 * Reports the device's connectivity by asking the system ConnectivityManager, taken from the
 * application context stored in AppContext.appContext. currentNetworkType sorts the connection
 * into one of six int codes, 0 to 5, which are also indexes into NETWORK_TYPE_NAMES. The boolean
 * helpers are built on top of that code or on currentNetworkInfo. Nothing is cached, so every call
 * queries the system again.
 */
package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import session.AppContext;

public class NetworkUtils {

    /**
     * These codes are used as indexes into NETWORK_TYPE_NAMES, so a new code needs a matching name
     * at the same position, or currentNetworkTypeName will throw ArrayIndexOutOfBoundsException.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;
    public static final String[] NETWORK_TYPE_NAMES = new String[]{
            "none", "WIFI", "2G", "3G", "4G", "mobile"
    };
    /**
     * 获取当前正在使用网络的信息，失败时返回 null
     */
    @SuppressLint("MissingPermission")
    public static NetworkInfo currentNetworkInfo() {
        // Any exception, including a NullPointerException when getSystemService returns null, is
        // printed and turns into a null return.
        try {
            ConnectivityManager manager = (ConnectivityManager) AppContext.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当前正在使用网络的类型：<br>
     * 返回值对应的名称见 {@link #NETWORK_TYPE_NAMES}
     */
    @SuppressLint("MissingPermission")
    public static int currentNetworkType() {
        // There is no try/catch here, so the null manager is checked explicitly and reported as
        // NETWORK_NONE.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // If no active network exists, or it is not available, the result is NETWORK_NONE,
        // whatever the Wi-Fi or mobile records below say.
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            return NETWORK_NONE;
        }

        // 1. 判断是否为 WIFI 连接
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return NETWORK_WIFI;
            }
        }


        // 2. 判断是否为 移动网络 连接
        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            String strDesc = networkInfo.getSubtypeName();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                // The subtype is read from the active network, not from the mobile record. For
                // example, an active LTE subtype returns 4 (NETWORK_4G).
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NETWORK_2G;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NETWORK_3G;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NETWORK_4G;

                    // An unlisted subtype falls back to its name. "wcdma", for example, matches
                    // "WCDMA" ignoring case and returns 3, while any other name returns 5
                    // (NETWORK_MOBILE).
                    default:
                        // 未识别的子类型按子类型名称判断是否为 3G
                        if (CommonUtils2.equalsIgnoreCaseSafe(strDesc, "TD-SCDMA")
                                || CommonUtils2.equalsIgnoreCaseSafe(strDesc, "WCDMA")
                                || CommonUtils2.equalsIgnoreCaseSafe(strDesc, "CDMA2000")) {
                            return NETWORK_3G;
                        } else {
                            return NETWORK_MOBILE;
                        }
                }
            }
        }
        // Reached when an available active network exists but neither the Wi-Fi nor the mobile
        // record is connected or connecting.
        return NETWORK_NONE;
    }

    /**
     * 检测网络可用状态
     */
    public static boolean checkNetworkAvailable() {
        // Returns false after showing a long toast with a fixed message, so callers need not show
        // their own.
        if (!isNetworkAvailable()) {
            ToastUtil.showLongToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
            return false;
        }
        return true;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = currentNetworkInfo();
        // Only isAvailable is checked, not whether the network is connected. A null info,
        // including the exception case in currentNetworkInfo, gives false.
        return info != null ? info.isAvailable() : false;
    }

    /**
     * 当前正在使用的网络类型的名称， 具体见 {@link #currentNetworkType()}
     */
    public static String currentNetworkTypeName() {
        int index = currentNetworkType();
        // The index is always 0 to 5, because currentNetworkType returns only the six constants.
        // For example, Wi-Fi gives 1 and the name "WIFI".
        return NETWORK_TYPE_NAMES[index];
    }

    public static boolean isFourGConnected() {
        return currentNetworkType() == NETWORK_4G;
    }

    public static boolean isWifiOrFourG() {
        int type = currentNetworkType();
        // 2G, 3G and the generic mobile code 5 all give false; only 4G and Wi-Fi pass.
        return (type == NETWORK_4G || type == NETWORK_WIFI);
    }

    public static boolean isMobileDataConnected(){
        int type = currentNetworkType();
        // True for any mobile code, 2 to 5, including unrecognised subtypes, and false when Wi-Fi
        // takes precedence.
        return (type == NETWORK_MOBILE || type == NETWORK_2G
                || type == NETWORK_3G || type == NETWORK_4G);
    }

    public static boolean isWifiConnected(){
        // Also true while Wi-Fi is only CONNECTING, because currentNetworkType treats that state
        // as Wi-Fi.
        return currentNetworkType() == NETWORK_WIFI;
    }
}
