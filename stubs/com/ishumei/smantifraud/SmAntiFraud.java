/*
 * Stands in for Shumei's network service with a random UUID, without dashes, kept in the
 * "smantifraud" preferences, so one id lasts until the app's data is cleared. The SmOption values
 * are stored but nothing reads them. Every callback is posted to the main looper. A null context
 * gives onError(-1) and leaves the device id unchanged.
 */
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Shumei device fingerprint SDK (vendor AAR, not served here). There is no
 * Shumei server: create() makes a device id once, keeps it in the app's preferences, and hands it
 * to the registered callback as the server id.
 */
public class SmAntiFraud {
    private static final String PREFS = "smantifraud";
    private static final String KEY_DEVICE_ID = "device_id";

    private static volatile String deviceId = "";
    private static IServerSmidCallback serverSmidCallback;

    public interface IServerSmidCallback {
        void onSuccess(String deviceId);

        void onError(int code);
    }

    public static class SmOption {
        private String organization;
        private String ainfoKey;
        private String publicKey;
        private Set<String> notCollect;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAinfoKey(String ainfoKey) {
            this.ainfoKey = ainfoKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }
    }

    public static synchronized void registerServerIdCallback(IServerSmidCallback callback) {
        serverSmidCallback = callback;
    }

    public static void create(Context context, SmOption option) {
        if (context == null) {
            final IServerSmidCallback callback = serverSmidCallback;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(-1);
                    }
                });
            }
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
        final String smid = id;
        final IServerSmidCallback callback;
        synchronized (SmAntiFraud.class) {
            callback = serverSmidCallback;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(smid);
                }
            });
        }
    }

    /** The device id, or "" before create() has run. */
    public static String getDeviceId() {
        return deviceId;
    }
}
