/*
 * Handles crash logs. saveCrashLog appends an exception report to a dated, per-user log file under
 * filesDir and moves the file aside once it passes 512 KB. uploadXCrashLog uploads and clears the
 * files kept by the crash manager, depending on a prefs toggle.
 */
package com.lorrarel.main.extension

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ThreadUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.manager.SdkRouter
import com.lorrarel.main.manager.InterpolatorQiNiuUploadManager
import session.AppContext
import java.io.File

fun saveCrashLog(context: Context?, prefixLogName: String, prefixInfo: String, exception: Exception) {
    try {
        // The name is the prefix plus the current date, with "-uid" appended for a signed-in user.
        var logName = prefixLogName + CommonUtils2.getCurrentDate()
        if (AppContext.currentUser != null) {
            logName = logName + "-" + AppContext.currentUser?.uid
        }
        val directory = context?.filesDir?.absolutePath
        // A null context or directory path means nothing is written.
        if (directory != null && !TextUtils.isEmpty(directory)) {
            val file = File(directory + File.separator + logName + ".log")
            if (file.exists()) {
                // Above 524288 bytes, the file is renamed with the count of matching prefix .log
                // files, itself included. With two matches it becomes logName-2.log, so the next
                // write starts a new file.
                if (file.length() > 1024 * 512) {
                    val files = File(directory).listFiles()
                    val fileNames = arrayListOf<File>()
                    if (null != files && files.isNotEmpty())
                        for (f in files) {
                            if (f.name.startsWith(prefixLogName) && f.name.endsWith(".log")) {
                                fileNames.add(f)
                            }
                        }
                    file.renameTo(File(directory + File.separator + logName + "-" + fileNames.size + ".log"))
                }
            }
            // The write happens on a ThreadUtil thread. Any exception thrown before it is
            // swallowed by the outer catch.
            ThreadUtil.execute(Runnable{
                CommonUtil.saveTextToFile(
                        context,
                        "Log generated time-->" + CommonUtils2.getCurrentDateTime() + "\n" + prefixInfo +"\nException-->"+ Log.getStackTraceString(exception) + "\n\n",
                        logName, ".log")
            })
        }
    } catch (ex: Exception) {
    }

}

fun uploadXCrashLog(className: Class<*>) {
    val application = AppContext.application
    val manager=SdkRouter.getXCrashManager(application)
    if (manager != null) {
        manager.listFiles { files, dir ->
            if (files.isNotEmpty()) {
                val prefs = AppPrefs.getInstance()
                LogUtil.logWarnWithTag("UploadXCrashLog","XCrashUploadConfig-->"+prefs.getXcrashUploadToggle())
                if (prefs.getXcrashUploadToggle() == 1)
                    InterpolatorQiNiuUploadManager.INSTANCE.uploadFiles(className, "android/XCrash/2.0.0/", manager, files)
            }}
        // This clearing runs on its own thread, apart from the listFiles callback, whenever the
        // toggle is 1.
        ThreadUtil.execute(Runnable{
            val prefs = AppPrefs.getInstance()
            if (prefs.getXcrashUploadToggle() == 1){
                LogUtil.logWarnWithTag("XCrashUtils","uploadXCrashLog")
                manager.clearAll()
            }
        })
    }

}
