package com.lorrarel.main.extension

import java.io.File
import session.AppContext

/**
 * Upload keys of the log files sent from the feedback pages.
 */
object LogPaths {

    /**
     * folder + uid + "/" + log type + "_" + file name (uid 0 when logged out).
     */
    @JvmStatic
    fun buildTypedPath(serviceDir: String?, filePath: String?, type: Int): String =
        (serviceDir ?: "") + (AppContext.currentUser?.uid ?: 0) + "/" + type + "_" + File(filePath ?: "").name
}
