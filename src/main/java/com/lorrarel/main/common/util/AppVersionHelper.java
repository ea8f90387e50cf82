/*
 * Collects a snapshot of device and app details into one DeviceInfo when the helper is
 * constructed. It reads from Build, TelephonyManager, an OAID helper, DeviceIdentityProvider and
 * PackageManager through the context held in AppContext.appContext. collectDeviceInfo fills the
 * device fields first and then calls fillAppInfo for version, SDK version and channel; fillAppInfo
 * also writes the resolved channel into AppContext.deviceId. getInstance hands out one lazily
 * built helper, so values are read once and refreshed only if collectDeviceInfo runs again.
 * AppContext.appContext must be set before the first getInstance call, because the constructor
 * uses it at once.
 */
package com.lorrarel.main.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lorrarel.main.common.security.DeviceIdentityProvider;

import oaid.OaidHelper;

import session.AppContext;

public class AppVersionHelper {

    /**
     * Holds the helper built by the first getInstance call; later calls return it without
     * collecting again.
     */
    public static AppVersionHelper instance;
    public DeviceInfo info;
    /**
     * The same object as info.
     */
    public DeviceInfo deviceInfo;
    public OaidHelper oaidHelper;

    /**
     * Collects at construction, so creating a helper reads the device and package state
     * immediately.
     */
    public AppVersionHelper() {
        collectDeviceInfo();
    }

    public static AppVersionHelper getInstance() {
        if (instance == null) {
            instance = new AppVersionHelper();
        }
        return instance;
    }

    /**
     * Inner class holding the collected values. String fields start as "" except oaid, which stays
     * null until set, and versionCode starts at 0. The accessors further down return the same
     * fields under other names, for example getMac returns oaid and getFrom returns channel.
     */
    public class DeviceInfo {
        public String manufacturer = "";
        public String model = "";
        public String osVersion = "";
        public String networkType = "";
        public String deviceId = "";
        public String androidId = "";
        public String simOperator = "";
        public String appVersion = "";
        public String sdkVersion = "";
        public String channel = "";
        public int versionCode;
        public String oaid;
        public String identifier = "";
        public String extra = "";

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getAndroidId() {
            return androidId;
        }

        public String getSimOperator() {
            return simOperator;
        }

        public String getChannel() {
            return channel;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getModel() {
            return model;
        }

        public String getNetworkType() {
            return networkType;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getOaid() {
            return oaid;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getExtra() {
            return extra;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAndroidId(String androidId) {
            this.androidId = androidId;
        }

        public void setSimOperator(String simOperator) {
            this.simOperator = simOperator;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        /*
         * The names the request headers and page links read these fields under.
         */
        public String deviceName() {
            return model;
        }

        public String getDeviceName() {
            return model;
        }

        public String osVersion() {
            return osVersion;
        }

        public String getDeviceOsVer() {
            return osVersion;
        }

        public String netType() {
            return networkType;
        }

        public String getDeviceNetType() {
            return networkType;
        }

        public String deviceId() {
            return deviceId;
        }

        public String carrierType() {
            return simOperator;
        }

        public String getCarrierType() {
            return simOperator;
        }

        public String versionName() {
            return appVersion;
        }

        public String getVersionName() {
            return appVersion;
        }

        public String getVersion() {
            return appVersion;
        }

        public int versionCode() {
            return versionCode;
        }

        public String channel() {
            return channel;
        }

        public String getFrom() {
            return channel;
        }

        public String getMake() {
            return manufacturer;
        }

        public String getMac() {
            return oaid;
        }

        public String getUniqueId() {
            return identifier;
        }
    }

    /**
     * 获取手机型号
     */
    public final String getDeviceModel() {
        String model = Build.MODEL;
        String brand = Build.BRAND;
        // Returns the model alone only when it is non-empty and contains the brand, compared
        // case-sensitively; otherwise the brand is prefixed. With brand "Redmi" and model "Redmi
        // Note 8" the result is "Redmi Note 8". With brand "samsung" and model "SM-G973F" it is
        // "samsung_SM-G973F". An empty model gives the brand followed by "_".
        if (!(TextUtils.isEmpty(model) || !model.contains(brand))) {
            return model;
        }
        return brand + "_" + model;
    }


    /**
     * 收集手机设备信息
     */
    public final void collectDeviceInfo() {
        // Each run builds a new DeviceInfo and points both fields at it, so a DeviceInfo a caller
        // already holds keeps the earlier values.
        info = new DeviceInfo();
        deviceInfo = info;
        oaidHelper = new OaidHelper();
        TelephonyManager tm = (TelephonyManager) AppContext.appContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        info.setManufacturer(getManufacturer());
        info.setModel(getDeviceModel());
        info.setOsVersion("Android " + Build.VERSION.RELEASE);
        // On API 30 (Build.VERSION_CODES.R) and above, the network type is read only when
        // READ_PHONE_STATE is granted; otherwise networkType stays "". Below that level it is read
        // without a check. The int code is stored as its decimal text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (hasPermission(AppContext.appContext, Manifest.permission.READ_PHONE_STATE)) {
                info.setNetworkType(tm.getNetworkType() + "");
            }
        } else {
            info.setNetworkType(tm.getNetworkType() + "");
        }
        String oaid = oaidHelper.getOaid(AppContext.appContext);
        info.setOaid(oaid);
        DeviceIdentityProvider identityProvider = new DeviceIdentityProvider();
        info.setIdentifier(identityProvider.getImeiSource(AppContext.appContext));
        // A non-empty AppContext.extra takes precedence as the device id; the provider's app
        // identifier is used only when it is empty.
        if (TextUtils.isEmpty(AppContext.extra)) {
            info.setDeviceId(identityProvider.getAppIdentifier(AppContext.appContext));
        } else {
            info.setDeviceId(AppContext.extra);
        }
        info.setAndroidId(identityProvider.getAndroidId(AppContext.appContext));
        LogUtil.logDebugWithTag("MiitHelper", "androidId : " + info.androidId);
        LogUtil.logDebugWithTag("MiitHelper", "Idfa : " + identityProvider.getImei(AppContext.appContext));

        info.setSimOperator(tm.getSimOperatorName());
        // Runs last, so the app fields are set on the same DeviceInfo after all device fields.
        fillAppInfo(info);
    }

    /**
     * A null context throws IllegalArgumentException, while an empty or null permission name
     * counts as granted without asking the system.
     */
    public static boolean hasPermission(Context context, String ps) {
        LogUtil.logWarn("bf check -------");
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        return TextUtils.isEmpty(ps) || ContextCompat.checkSelfPermission(context, ps) == PackageManager.PERMISSION_GRANTED;
    }

    public final void fillAppInfo(DeviceInfo info) {
        String channel = ChannelUtils.getChannel(AppContext.appContext);
        // A channel read from ChannelUtils replaces AppContext.deviceId only when it differs from
        // the value already there.
        if (!TextUtils.isEmpty(channel) && !TextUtils.equals(channel, AppContext.deviceId)) {
            AppContext.deviceId = channel;
            LogUtil.logWarnSafe("info helper = " + channel);
        }
        PackageManager pm = AppContext.appContext.getPackageManager();
        // An exception thrown before the setters run leaves appVersion, versionCode, sdkVersion
        // and channel at their defaults.
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(
                    AppContext.appContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The manifest's UMENG_CHANNEL meta-data is used only when ChannelUtils gave no
            // channel. Its value, null if the key is absent, is then stored both in
            // AppContext.deviceId and in info.channel.
            if (TextUtils.isEmpty(channel) && applicationInfo.metaData != null) {
                channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
                AppContext.deviceId = channel;
            }
            PackageInfo packageInfo = pm.getPackageInfo(
                    AppContext.appContext.getPackageName(), 0);
            info.setAppVersion(packageInfo.versionName);
            info.setVersionCode(packageInfo.versionCode);
            // Fixed value, independent of the package.
            info.setSdkVersion("2.0.0");
            info.setChannel(channel);
            LogUtil.logWarnSafe("device  ch  = " + channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getHardware() {
        try {
            // Falls back to "" if reading Build.HARDWARE throws.
            return Build.HARDWARE;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取硬件产商
     */
    public final String getManufacturer() {
        return Build.MANUFACTURER;
    }


}
