/*
 * Derives a device identifier by trying a fixed series of sources: telephony values, a system
 * property, the secure-settings Android ID, network hardware addresses and a build-derived string.
 * The first usable result is cached in a static field shared by all instances. Each IDs constant
 * reads one source and mostly turns failure into null or an empty string, so getDeviceId simply
 * moves to the next one. Several constants store what they read through AppPreferences, so later
 * calls skip the system query. getAppIdentifier hashes the Android ID into a stored app
 * identifier, and a separate method reads a track ID from an app market content provider.
 */
package com.lorrarel.main.common.security;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.PhoneUtils;
import com.lorrarel.main.view.PropertiesConfig;

import session.AppContext;

public class DeviceIdentityProvider {
    public static final String TAG = "DeviceIdentityProvider";
    public static final String UNKNOWN_VALUE = "unknown";
    public static final String SERIAL_PROPERTY = "ro.serialno";


    /**
     * Built from the IDs constant so the message names the rejected value; it is both logged by
     * ANDROID_ID and used as the message of DeviceIDNotUniqueException.
     */
    public static final String EMULATOR_ID_BUG_MESSAGE = "The device suffers from the Android ID bug - its ID is the emulator ID : " + IDs.BUGGY_ANDROID_ID;

    // 应用商店的trackId
    public static final String APPMARKET_TRACK_URI = "content://com.huawei.appmarket.commondata/item/5";

    /**
     * Static and volatile so one value serves every instance and getDeviceId can read it without
     * the lock; null means no lookup has finished yet.
     */
    public static volatile String cachedId;
    public static Context appContext;


    /**
     * Reassigned on every getAppIdentifier call, which reads and writes the "CODE" entry through
     * it.
     */
    public SharedPreferences prefs;

    /**
     * Column indexes read from the app market cursor; CODE_FOUR is the column returned as the
     * track ID, the others are only logged.
     */
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;


    /**
     * An empty permission name counts as granted, and a null context throws
     * IllegalArgumentException from checkPermission.
     */
    public static boolean hasPermission(Context context, String permissions) {
        return checkPermission(context, permissions);
    }

    /**
     * Uses the global AppContext rather than a caller's context; any failure, including a missing
     * context, yields an empty string.
     */
    public static String getAndroidIdDefault() {
        try {
            return IDs.ANDROID_ID.getId(AppContext.appContext);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkPermission(Context context, String permissions) {
        LogUtil.logWarn("bf check -------");
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        if (TextUtils.isEmpty(permissions)) {
            return true;
        }
        // ContextCompat performs the runtime check, so the result reflects what the user has
        // granted at the moment of the call.
        return (ContextCompat.checkSelfPermission(context, permissions) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The Identifiers available to the developer, along with a method to get the given identifier
     */
    public enum IDs {

        /**
         * Returns the IMEI kept in AppPreferences when present, so the telephony service is
         * queried only until a non-empty value has been stored.
         */
        IMEI {
            @Override
            public String getId(Context context) {

                try {
                    if (!TextUtils.isEmpty(AppPreferences.getInstance().getDeviceImei())){
                        return AppPreferences.getInstance().getDeviceImei();
                    }
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Null here, like the empty strings below, makes getDeviceId move on to the
                    // next source.
                    if (tm == null) {
                        logWarning("Telephony Manager not available");
                        return null;
                    }

                    // Without READ_PHONE_STATE nothing is stored and "" is returned, so a later
                    // call made after the grant tries again.
                    if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {

                        // On API 29 and above the secure-settings Android ID is stored in the IMEI
                        // slot instead of the telephony device ID.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AppPreferences.getInstance().setDeviceImei(readSettingsAndroidId());
                        }else {
                            AppPreferences.getInstance().setDeviceImei(tm.getDeviceId());
                        }

                        // Re-reads the stored value, so the caller gets whatever AppPreferences
                        // holds after the write.
                        return AppPreferences.getInstance().getDeviceImei();
                    }
                    return "";
                } catch (Exception e) {
                    return "";
                }
            }
        },
        //国际移动用户识别码
        IMSI {
            @Override
            public String getId(Context context) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm == null) {
                        logWarning("Telephony Manager not available");
                        return null;
                    }

                    if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                        return tm.getSubscriberId();
                    }
                    return "";
                } catch (Exception e) {
                    return "";
                }
            }
        },
        //sim卡序列号
        SIM_SERIAL_NO {
            @Override
            public String getId(Context context) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm == null) {
                        logWarning("Telephony Manager not available");
                        return null;
                    }
                    if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                        return tm.getSimSerialNumber();
                    }
                    return "";
                } catch (Exception e) {
                    return "";
                }
            }
        },
        // 硬件序列号
        SERIAL_NO {
            @Override
            public String getId(Context context) {
                try {
                    // getPropertyOrDefault returns the "unknown" default when the reflective read
                    // fails; because that default is non-empty and longer than one character,
                    // getDeviceId accepts it and stops here.
                    String serial = SystemPropertyAccess.getPropertyOrDefault(context, SERIAL_PROPERTY, UNKNOWN_VALUE);
                    return serial;
                } catch (Exception e) {
                    return "";
                }
            }
        },

        // 人工序列号 Android_ID
        ANDROID_ID {
            // Cached in AppPreferences like IMEI; a stored non-empty value is returned without
            // touching the settings provider.
            @Override
            public String getId(Context context) throws DeviceIDException {
                try {
                    if (!TextUtils.isEmpty(AppPreferences.getInstance().getDeviceAndroidId())){
                        return AppPreferences.getInstance().getDeviceAndroidId();
                    }
                    String id = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    // The DeviceIDNotUniqueException thrown here is caught by the catch below, so
                    // the caller sees "" and nothing is stored.
                    if (BUGGY_ANDROID_ID.equals(id)) {
                        logError(EMULATOR_ID_BUG_MESSAGE);
                        throw new DeviceIDNotUniqueException();
                    }

                    AppPreferences.getInstance().setDeviceAndroidId(id);

                    return id;
                } catch (Exception e) {
                    return "";
                }
            }
        },

        // WIFI MAC
        WIFI_MAC {
            @Override
            public String getId(Context context) {
                try {
                    // The MAC is read only when ACCESS_WIFI_STATE is granted; otherwise "" lets
                    // getDeviceId continue with the next source.
                    if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                        String mac = CommonUtils2.getWifiMacAddress();
                        return mac;
                    }
                    return "";
                } catch (Exception e) {
                    return "";
                }
            }
        },

        BLUETOOTH_MAC {
            @Override
            public String getId(Context context) {
                try {
                    // Same permission gate as WIFI_MAC, using the BLUETOOTH permission and the
                    // context-based lookup.
                    if (hasPermission(context, Manifest.permission.BLUETOOTH)) {
                        String mac = CommonUtils2.getBluetoothAddress(context);
                        return mac;
                    }
                    return "";
                } catch (Exception e) {
                    return "";
                }
            }
        },

        // 人工序列号
        PSEUDO_ID {
            @Override
            public String getId(Context context) {
                try {
                    // buildPseudoId always returns "ns" followed by thirteen digits, so
                    // getDeviceId accepts this source whenever it is reached.
                    String pid = buildPseudoId();
                    return pid;
                } catch (Exception e) {
                    return "";
                }
            }
        },

        // imei Source
        IMEI_SOURCE {
            @Override
            public String getId(Context context) {

                try {
                    // Read from the phone only until a non-empty value has been stored in
                    // AppPreferences, and only with READ_PHONE_STATE.
                    if (!TextUtils.isEmpty(AppPreferences.getInstance().getDeviceImeiSources())){
                        return AppPreferences.getInstance().getDeviceImeiSources();
                    }
                    if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                        String sp = PhoneUtils.readImeiSource();

                        // 保存
                        AppPreferences.getInstance().setDeviceImeiSources(sp);
                        return sp;
                    }
                    return "";
                } catch (Exception e) {
                    return "";
                }
            }
        };

        /**
         * Compared with the value read from Settings.Secure.ANDROID_ID; a match is treated as a
         * non-unique ID and rejected.
         */
        static final String BUGGY_ANDROID_ID = "9774d56d682e549c";
        private static final String TAG = IDs.class.getSimpleName();

        /**
         * Gets the device identifier.
         *
         * @param context
         *            the context to be used to retrieve the device ID
         * @return the device ID
         */
        public abstract String getId(Context context) throws DeviceIDException;


        /**
         * Writes at warn level through LogUtil, tagged with the enum's simple name.
         */
        private static void logError(final String msg) {
            LogUtil.logWarnWithTag(TAG, msg);
        }

        /**
         * Writes at verbose level, used when no telephony service is available.
         */
        private static void logWarning(final String msg) {
            LogUtil.logVerboseWithTag(TAG, msg);
        }
    }

    /**
     * An exception thrown when a device identifier can't be retrieved
     *
     */
    public static class DeviceIDException extends Exception {
        private static final long serialVersionUID = -8083699995384519417L;

        /**
         * Default message used by the no-argument and the Throwable constructors.
         */
        private static final String NO_ANDROID_ID = "Could not retrieve a device ID";

        public DeviceIDException(Throwable ex) {
            super(NO_ANDROID_ID, ex);
        }

        public DeviceIDException(String reason) {
            super(reason);
        }

        public DeviceIDException() {
            super(NO_ANDROID_ID);
        }

    }

    /**
     * A {@link DeviceIDException} thrown when the device has the Android ID bug (present in some emulators and buggy phones)
     *
     */
    public static final class DeviceIDNotUniqueException extends DeviceIDException {
        private static final long serialVersionUID = -8940090896069484955L;

        /**
         * Always carries EMULATOR_ID_BUG_MESSAGE, so callers can tell this case apart by type
         * alone.
         */
        public DeviceIDNotUniqueException() {
            super(EMULATOR_ID_BUG_MESSAGE);
        }
    }

    /**
     * Gets the first identifier provided by the sources in {@link IDs}, tried in declaration order,
     * and caches it.
     *
     * @param context
     *            A {@link Context} object used by this method to retrieve the device ID
     * @return the device ID
     * @throws DeviceIDException if no source provides a usable identifier
     */
    public String getDeviceId(final Context context) throws DeviceIDException {
        // Double-checked locking: the volatile field is read once here, and again under the class
        // lock, so only one thread runs the lookup loop.
        String id = cachedId;
        if (id == null) {
            synchronized (DeviceIdentityProvider.class) {
                id = cachedId;
                if (id == null) {
                    // values() returns the constants in declaration order: IMEI, IMSI,
                    // SIM_SERIAL_NO, SERIAL_NO, ANDROID_ID, WIFI_MAC, BLUETOOTH_MAC, PSEUDO_ID,
                    // IMEI_SOURCE.
                    for (IDs desiredId : IDs.values()) {
                        try {
                            id = desiredId.getId(context);
                            cachedId = id;
                        } catch (DeviceIDNotUniqueException ex) {
                            // do nothing
                        }
                        // A null, empty or one-character result moves on to the next source.
                        if (!TextUtils.isEmpty(id) && id.length() != 1) {
                            return id;
                        }
                    }
                    // Reached only when every source gave null, an empty string or a single character.
                    throw new DeviceIDException();
                }
            }
        }

        return id;
    }

    @SuppressLint("HardwareIds")
    public static String readSettingsAndroidId() {
        // Reads the secure setting directly each time, with no AppPreferences cache and no check
        // against the emulator ID; IMEI uses it on API 29 and above.
        return Settings.Secure.getString(AppContext.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Each Build field contributes only its length modulo 10; for example, a BOARD of 12
     * characters appends 2. The result is always 15 characters, and devices whose build strings
     * have equal lengths get the same value.
     */
    public static String buildPseudoId() {
        StringBuilder sb = new StringBuilder();
        sb.append("ns");
        sb.append(Build.BOARD.length() % 10);
        sb.append(Build.BRAND.length() % 10);
        sb.append(Build.CPU_ABI.length() % 10);
        sb.append(Build.DEVICE.length() % 10);
        sb.append(Build.DISPLAY.length() % 10);
        sb.append(Build.HOST.length() % 10);
        sb.append(Build.ID.length() % 10);
        sb.append(Build.MANUFACTURER.length() % 10);
        sb.append(Build.MODEL.length() % 10);
        sb.append(Build.PRODUCT.length() % 10);
        sb.append(Build.TAGS.length() % 10);
        sb.append(Build.TYPE.length() % 10);
        sb.append(Build.USER.length() % 10);
        return sb.toString();
    }

    /**
     * Replaces a fixed placeholder ID reported by one brand, and any DeviceIDException from
     * getDeviceId, with the pseudo ID, so the result is never null from these paths.
     */
    public final String getDeviceIdOrFallback(final Context context) {
        String deviceId;
        try {
            deviceId = getDeviceId(context);
            // Upper-casing makes the brand comparison ignore case.
            String brand = Build.BRAND.toUpperCase();
            if (brand.equals("XIAOMI") && TextUtils.equals(deviceId, "0000000000000000")) {
                deviceId = buildPseudoId();
            }
        } catch (DeviceIDException e) {
            deviceId = buildPseudoId();
        }
        return deviceId;
    }

    /**
     * Returns the stored identifier if it matches the "TS01" property. Otherwise hashes the
     * Android ID + "_sampleapp" (or a fallback value when there is no usable Android ID),
     * stores the result and returns it. If anything fails, the hash of
     * {@link #getDeviceIdOrFallback(Context)} is returned.
     *
     * @param context
     * @return the app identifier of the user's device
     */
    public String getAppIdentifier(Context context) {
        String identifier;
        try {

            // The "CODE" entry in the private "n_info" preferences holds the last hashed
            // identifier.
            prefs = context.getSharedPreferences("n_info", Context.MODE_PRIVATE);
            String id = prefs.getString("CODE", null);
            String j = PropertiesConfig.getInstance().getProperty("TS01");

            // The stored value is reused only when it is non-empty and equals the "TS01" property;
            // otherwise a new identifier is derived and both copies are overwritten.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(j)
                    && TextUtils.equals(id, j)) {
                return id;
            }
            // ANDROID_ID returns "" on any failure or on the emulator ID, which sends the code to
            // the fallback seed below.
            String androId = IDs.ANDROID_ID.getId(context);

            if (Build.BRAND.toUpperCase().equals("XIAOMI") && TextUtils.equals(androId, "0000000000000000")) {
                androId = "";
            }
            // A real Android ID gets the "_sampleapp" suffix before hashing; an empty one is
            // replaced by the fallback seed instead.
            if (TextUtils.isEmpty(androId)) {
                androId = PhoneUtils.getFallbackSeed();
            } else {
                androId = androId + "_sampleapp";
            }

            // Covers an empty fallback seed, so md5 always receives the last-resort seed rather
            // than an empty string from this path.
            if (TextUtils.isEmpty(androId)) {
                androId = PhoneUtils.getLastResortSeed();
            }
            identifier = CommonUtils2.md5(androId);
            // commit writes synchronously, and TS01 is then set to the same hash, so the next call
            // passes the equality check above and returns early.
            prefs.edit().putString("CODE", identifier).commit();
            PropertiesConfig.getInstance().setProperty("TS01", identifier);
        } catch (Exception e) {
            // Any exception in the steps above ends here, returning a hash of the device ID or
            // pseudo ID; in that case nothing is stored.
            identifier = CommonUtils2.md5(getDeviceIdOrFallback(context));
        }
        return identifier;
    }

    /**
     * Returns the stored or freshly read IMEI; IMEI.getId already turns its own failures into "".
     */
    public String getImei(Context context) {
        try {
            return IDs.IMEI.getId(context);
        } catch (DeviceIDException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the stored or freshly read IMEI source, or "" when the read fails.
     */
    public String getImeiSource(Context context) {
        try {
            return IDs.IMEI_SOURCE.getId(context);
        } catch (DeviceIDException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Also goes through the AppPreferences cache, so a stored Android ID is returned without
     * querying settings.
     */
    public String getAndroidId(Context context) {
        try {
            return IDs.ANDROID_ID.getId(context);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Queries the app market content provider for this package. Returns null when the provider is
     * absent, has no row or has too few columns. Query exceptions propagate.
     */
    public String getAppGalleryTrackId(){
        Uri data = Uri.parse(APPMARKET_TRACK_URI);
        String packageName = AppContext.appContext.getPackageName();
        ContentResolver resolver = AppContext.appContext.getContentResolver();
        // The package name is passed as a selection argument with no selection clause, so how it
        // is matched is left to the provider.
        String[] selectionArgs = { packageName };
        String trackId = null;
        Cursor cursor = null;
        try{
            cursor = resolver.query(data, null, null,
                    selectionArgs, null);
            // moveToFirst is false for an empty result, which leaves trackId null.
            if (cursor != null && cursor.moveToFirst()){
                LogUtil.logVerboseWithTag(TAG, "packageName=" + packageName);
                // Index CODE_FOUR needs at least five columns, so rows with four or fewer are
                // logged and skipped.
                if (cursor.getColumnCount() <= 4){
                    LogUtil.logWarnWithTag(TAG, "appgallery not support");
                } else {
                    LogUtil.logVerboseWithTag(TAG, "enter appgallery time=" + cursor.getString(CODE_ONE));
                    LogUtil.logVerboseWithTag(TAG, "installed time=" + cursor.getString(CODE_TWO));
                    LogUtil.logVerboseWithTag(TAG, "donwload time=" + cursor.getString(CODE_THREE));
                    LogUtil.logVerboseWithTag(TAG, "track id=" + cursor.getString(CODE_FOUR));
                    trackId = cursor.getString(CODE_FOUR);
                }

            }
        }finally {
            // Runs even when query or getString throws, so the cursor is closed on every path;
            // those exceptions still reach the caller.
            if (cursor != null){
                cursor.close();
            }
        }

        return trackId;
    }
}
