/*
 * Starts the SmAntiFraud SDK from the constructor, so the first getInstance call does the setup.
 * It passes device ids to one listener held through a SoftReference, which the garbage collector
 * may clear. The server-id callback stores the id and notifies the listener. getVerifyId prefers
 * the id saved in AppPrefs, notifying the listener with it, and otherwise asks the SDK. When
 * FeatureSwitch restricts collection, the option names several data kinds the SDK must not
 * collect.
 */
package com.lorrarel.main.common.util;

import android.text.TextUtils;

import com.ishumei.smantifraud.SmAntiFraud;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.manager.FeatureSwitch;

import app.push.PushConfig;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;

import session.AppContext;

/**
 * Singleton that configures and starts SmAntiFraud once. It keeps the device id in a static field,
 * mirrored into NineShowApplication.shuMeiDeviceId and AppPrefs.
 */
public class ShuMeiManager {
    public static ShuMeiManager instance;
    public static String shuMeiDeviceId = "";
    public SoftReference<DeviceIdCallback> callbackRef;
    public long lastRequestTime = 0;

    /**
     * The method is already synchronized, so the inner check alone decides creation. Concurrent
     * first callers still build only one instance and start the SDK once.
     */
    public static synchronized ShuMeiManager getInstance() {
        if (instance == null) {
            synchronized (ShuMeiManager.class) {
                if (instance == null) {
                    instance = new ShuMeiManager();
                }
            }
        }
        return instance;
    }

    public ShuMeiManager() {
        final SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
        option.setOrganization(PushConfig.pushSecretKey);
        option.setAinfoKey(PushConfig.organizationFlagKey);
        option.setPublicKey(PushConfig.certificatePem);
        if (FeatureSwitch.INSTANCE.isCollectRestricted()) {
            Set<String> notCollectContent = new HashSet<>();
            notCollectContent.add("imei");
            notCollectContent.add("apps");
            notCollectContent.add("sn");
            notCollectContent.add("riskapp");
            notCollectContent.add("sensor");
            notCollectContent.add("sensorsData");
            notCollectContent.add("adid");

            option.setNotCollect(notCollectContent);
        }
        // Registered before create(), so the callback is in place when the SDK starts reporting
        // its server id.
        SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
            @Override
            public void onSuccess(String deviceId) {
                setDeviceId(deviceId);
                NineShowApplication.shuMeiDeviceId = deviceId;
                // Saves the id read again from SmAntiFraud, not the callback argument. getVerifyId
                // later prefers this saved value.
                AppPrefs.getInstance().setSmDeviceId(SmAntiFraud.getDeviceId());
                LogUtil.logDebugWithTag("OfflineShuMeiManager", "数美SDK  shuMeiDeviceId = " + getDeviceId());
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onDeviceId(getDeviceId());
                }
            }

            @Override
            public void onError(int i) {

            }
        });
        SmAntiFraud.create(AppContext.appContext, option);
    }
    
    public void reset() {
    }
    
    /**
     * When AppPrefs has no id, the SDK is queried only if more than 2000 ms passed since
     * lastRequestTime. Otherwise the previous static value is kept. The listener is notified only
     * on the saved-id path. Either way the result is copied to NineShowApplication before
     * returning.
     */
    public String getVerifyId() {
        LogUtil.logDebugWithTag("OfflineShuMeiManager", "getVerifyId  shuMeiDeviceId = " + SmAntiFraud.getDeviceId());
        if (TextUtils.isEmpty(AppPrefs.getInstance().getSmDeviceId())) {
            if (System.currentTimeMillis() - lastRequestTime > 2000) {
                shuMeiDeviceId = SmAntiFraud.getDeviceId();
            }
        } else {
            shuMeiDeviceId = AppPrefs.getInstance().getSmDeviceId();
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onDeviceId(shuMeiDeviceId);
            }
        }
        NineShowApplication.shuMeiDeviceId = shuMeiDeviceId;
        return shuMeiDeviceId;
    }
    
    /**
     * Replaces any earlier listener, so only the most recent one is notified.
     */
    public void setCallback(DeviceIdCallback callback) {
        callbackRef = new SoftReference<>(callback);
    }

    public static String getDeviceId() {
        return shuMeiDeviceId;
    }

    /**
     * Returns the value it stored, letting callers set and read in one expression.
     */
    public static String setDeviceId(String deviceId) {
        shuMeiDeviceId = deviceId;
        return shuMeiDeviceId;
    }

    public interface DeviceIdCallback {
        void onDeviceId(String deviceId);
    }

    /** The device id callback under the name the privacy prompt uses. */
    public interface ShuMeiCallBack extends DeviceIdCallback {
        void shuMeiCallBack(String deviceId);

        /**
         * ShuMeiCallBack implementers only write shuMeiCallBack; this default forwards the generic
         * call to it.
         */
        @Override
        default void onDeviceId(String deviceId) {
            shuMeiCallBack(deviceId);
        }
    }
}
