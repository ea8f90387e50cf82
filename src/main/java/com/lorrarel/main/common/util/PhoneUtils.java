package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import session.AppContext;

/**
 * The phone itself: its SIM operator and hardware, and the dialer.
 */
public class PhoneUtils {

    public static TelephonyManager telephony() {
        return (TelephonyManager) AppContext.appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperator() {
        try {
            TelephonyManager tm = telephony();
            return tm == null ? "" : tm.getSimOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The phone's IMEI where the system still hands it out; "" where it does not (Android 10 on).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String readImeiSource() {
        try {
            TelephonyManager tm = telephony();
            if (tm == null) {
                return "";
            }
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A seed from the build of the phone, the same on every start of the same phone model and
     * build.
     */
    public static String getFallbackSeed() {
        String seed = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return TextUtils.isEmpty(seed) ? "" : seed;
    }

    /**
     * A random seed, used only when nothing of the phone can be read.
     */
    public static String getLastResortSeed() {
        return UUID.randomUUID().toString();
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void dial(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContext.appContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
