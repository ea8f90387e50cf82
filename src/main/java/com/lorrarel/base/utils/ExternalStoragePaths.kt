package com.lorrarel.base.utils

import android.os.Build
import android.os.Environment

/**
 * Evaluated once on first access, so a later mount or unmount leaves externalPath unchanged.
 */
object ExternalStoragePaths {
    // Android 11+ uses the public Documents folder; older versions use external storage when mounted
    @JvmStatic
    val externalPath: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
    } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED, ignoreCase = true)) {
        Environment.getExternalStorageDirectory().absolutePath
    } else {
        "/mnt/sdcard"
    }
}
