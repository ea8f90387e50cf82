package com.lorrarel.main.common.util;

import android.content.Context;
import android.os.Build;

/**
 * The processor architecture the app runs on, as the request headers report it.
 */
public class ArchUtils {

    /**
     * The device's first supported ABI, such as "arm64-v8a" or "x86_64".
     */
    public static String getArchType(Context context) {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }
}
