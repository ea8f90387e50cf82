/*
 * Asks the user to confirm an app update, then downloads the APK from updateUrl into the FileUtils
 * update file and starts the system package installer. The confirm button calls startDownloadApk,
 * which opens a progress dialog and calls doDownloadFile. doDownloadFile streams the body on an
 * OkHttp callback and ends in installAPKByUri, or in failure handling that deletes the partial
 * file. Two shared flags gate repeat downloads: FileUtils.isDownloading and the AppPrefs update
 * flag. They are set before streaming and reset after install or in the catch block. The confirm
 * button reads them to refuse a second download or to skip starting one.
 */
package com.lorrarel.main.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.lorrarel.main.R
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.FileUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.shape.RoundTextView
import com.lorrarel.main.view.upgrade.ZhifuApkDownloadProgress
import com.senseme.effects.download.OkHttpManager

import app.update.UpdateManager

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class SpacingAppUpdateTipsDialog (val mContext: Context) : BaseDialog(mContext) {

    /**
     * Rebound each time showDownloadApkDialog inflates a new layout; stays null before the first
     * call, so progress updates are skipped until then.
     */
    private var apkDownloadProgressView: ZhifuApkDownloadProgress? = null

    private var downloadApkDialog: AlertDialog? = null
    /**
     * Used both to build the update file path and to check whether an existing APK is valid.
     */
    private var fileNameString = "ExampleStandardApk"
    /**
     * Must be set before the confirm button is pressed; while it is empty the button only closes
     * this dialog.
     */
    var updateUrl :String =""

     override fun getLayoutResourceId(): Int {
        return R.layout.dialog_tips_loc_update_app
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

      /**
       * Opens the downloaded FileUtils.updateFile with the package-archive MIME type.
       * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, and the read-grant
       * flag lets the installer open the returned URI.
       */
      private fun installAPKByUri(context: Context) {
        LogUtil.logWarnWithTag(TAG, "下载完成----installAPKByUri")
        val uri = CommonUtil.getFileUri(context.applicationContext, FileUtils.updateFile)
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
        val bundle = Bundle()
        bundle.putInt("progress", 100)
        bundle.putString("update_file_path", FileUtils.getUpdateFilePath(fileNameString))

        // Sets the update flag to true and isDownloading to false, so a later confirm click can
        // start a new download.
        var interactionPrefs = AppPrefs.getInstance()
        interactionPrefs.setUpdataFlag(true)
        FileUtils.isDownloading = false
    }

    private fun showDownloadApkDialog(context: Context) {
        // The AlertDialog is created once and reused, but a fresh layout is inflated on every
        // call.
        if (downloadApkDialog == null) {
            downloadApkDialog = AlertDialog.Builder(
                context,
                R.style.CustomBgTransparentDialog
            ).create()
        }
        // The dialog is shown before setContentView so that its window exists when the custom
        // layout is attached.
        downloadApkDialog?.show()
        val window = downloadApkDialog?.window
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.ns_remind_upgrade_apk_dialog_download, null)

        window?.setContentView(contentView)
        // Back and outside taps are disabled, so only the close button hides the progress. That
        // button only dismisses this dialog; the enqueued download keeps running.
        downloadApkDialog?.setCanceledOnTouchOutside(false)
        downloadApkDialog?.setCancelable(false)

        apkDownloadProgressView = contentView.findViewById<View>(R.id.downloadProgress) as ZhifuApkDownloadProgress
        val closeView = contentView.findViewById<View>(R.id.closeDialog)
        closeView.visibility = View.VISIBLE
        closeView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(null != downloadApkDialog){
                    downloadApkDialog!!.dismiss()
                }
            }
        })
    }

    /**
     * An APK already at the target path that passes UpdateManager.isValidApk is installed at once,
     * and no download follows. One that fails the check is deleted and downloaded again.
     */
    private fun startDownloadApk(context: Context, downUrl: String) {
        val file = File(FileUtils.getUpdateFilePath(fileNameString))
        if (file.exists()) {
            if (UpdateManager.isValidApk(context, fileNameString)) {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Intent.ACTION_VIEW
                val uri = CommonUtil.getFileUri(context.applicationContext, file)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                context.startActivity(intent)
                return
            } else {
                LogUtil.logWarnWithTag(TAG, "删除不完整的apk包   路径 == " + file.absolutePath)
                file.delete()
            }
        }
        FileUtils.initUpdateFile(fileNameString)
        showDownloadApkDialog(context)
        doDownloadFile(
            context,
            downUrl,
            FileUtils.updateFile.toString()
        )
    }

     /**
      * The call is enqueued, so the callbacks below run on an OkHttp worker thread, not the
      * caller's thread.
      */
     fun doDownloadFile(context: Context, downUrl: String, file: String) {
        LogUtil.logWarnWithTag(
            TAG,
            "开始下载  下载地址 = $downUrl  保存文件路径  == $file"
        )
        val request: Request = Request.Builder()
            .url(downUrl)
            .build()
        OkHttpManager().getOkHttpClient().newCall(request)
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    LogUtil.logWarnWithTag(getTag(), "下载失败 $e")
                    downloadApkDialog?.dismiss()
                    ToastUtil.showMessage(this@SpacingAppUpdateTipsDialog.context, "下载失败，请重新下载。")
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // A non-2xx response is closed and handled like a network failure, before any
                    // flag is changed.
                    if (!response.isSuccessful) {
                        response.close()
                        onFailure(call, IOException("HTTP " + response.code()))
                        return
                    }
                    var readsize: Int
                    val buffer = ByteArray(8192)
                    var downloadCount: Long = 0
                    var tempProgress: Long
                    var lastDowloadProgress: Long = 0
                    var interactionPrefs = AppPrefs.getInstance()
                    // The update flag is set to false and isDownloading to true before streaming.
                    // From now on the confirm button shows the "downloading" toast instead of
                    // starting another download.
                    interactionPrefs.setUpdataFlag(false)
                    FileUtils.isDownloading = true

                    LogUtil.logWarnWithTag(
                        getTag(),
                        "开始下载  下载地址 = $downUrl  保存文件路径  == $file"
                    )

                    var inputStream: InputStream? = null
                    var output: FileOutputStream? = null
                    try {
                        inputStream = if (response.body() != null) {
                            response.body()!!.byteStream()
                        } else {
                            FileInputStream("")
                        }
                        output = FileOutputStream(file, false)
                        val totalSize: Long = if (response.body() != null) {
                            response.body()!!.contentLength()
                        } else {
                            0
                        }
                        LogUtil.logWarnWithTag(getTag(), "----totalSize----$totalSize")
                        while ((inputStream!!.read(buffer).also { readsize = it }) != -1) {
                            output.write(buffer, 0, readsize)
                            downloadCount += readsize.toLong()
                            LogUtil.logWarnWithTag(
                                getTag(),
                                "readsize  = $readsize downloadCount = $downloadCount  total  = $totalSize"
                            )
                            // The percent uses integer division. For example, 150,000 of 2,000,000
                            // bytes gives 7. An unknown length (contentLength returns -1) keeps it
                            // at 0.
                            tempProgress = if (totalSize > 0) 100 * downloadCount / totalSize else 0
                            // After the first non-zero percent, a chunk only updates the view when
                            // the percent has grown by at least 1. While the last shown value is
                            // still 0, every chunk updates, which is always the case for an
                            // unknown length.
                            if (lastDowloadProgress != 0L && tempProgress - lastDowloadProgress < 1) {
                                continue
                            }
                            LogUtil.logWarnWithTag(
                                getTag(),
                                "tempProgress = $tempProgress lastDowloadProgress = $tempProgress"
                            )
                            // The view takes a fraction, so 7 percent is sent as 0.07.
                            apkDownloadProgressView?.setProgress(tempProgress / 100f)
                            lastDowloadProgress = tempProgress
                        }

                        // Install runs when the length was unknown or the byte count matches it.
                        // If a known length differs from the count, neither install nor the catch
                        // block runs, and both flags keep the values set before streaming.
                        if (totalSize <= 0 || totalSize == downloadCount) {
                            if (null != downloadApkDialog && downloadApkDialog!!.isShowing) {
                                downloadApkDialog!!.dismiss()
                            }
                            installAPKByUri(context)
                        }
                    } catch (e: Exception) {
                        // On an exception both flags are reset, so the user can retry, and the
                        // partial file is deleted.
                        FileUtils.isDownloading = false
                        var interactionPrefs = AppPrefs.getInstance()
                        interactionPrefs.setUpdataFlag(true)
                        ToastUtil.showMessage(
                            this@SpacingAppUpdateTipsDialog.context
                                , "下载失败，请重新下载。"
                        )
                        val apkFile = File(
                            FileUtils.getUpdateFilePath
                                (fileNameString)
                        )
                        apkFile.delete()
                        LogUtil.logWarnWithTag(getTag(), "下载失败    错误信息  == $e")
                    } finally {
                        output?.close()
                        inputStream?.close()
                    }
                }
            })
    }

    override fun initView() {
        super.initView()

        // Together with setOnBackgroundDismiss returning false, this makes the buttons the only
        // way to close the tips dialog.
        setCancelable(false)
        findViewById<RoundTextView>(R.id.cancelBtn)?.let{
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dismiss()
                }
            })
        }

        findViewById<RoundTextView>(R.id.confirmBtn)?.let{
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dismiss()

                    // Trace: if no download is running, an existing file is deleted and the flag
                    // is set to true, so the download starts. If no file exists, the download
                    // starts only if the flag was left true by an earlier install or failure.
                    if(!TextUtils.isEmpty(updateUrl)){
                        if (!FileUtils.isDownloading) {
                            val file =  File(FileUtils.getUpdateFilePath(fileNameString))
                            if (file.exists()) {
                                file.delete()
                                var interactionPrefs = AppPrefs.getInstance()
                                interactionPrefs.setUpdataFlag(true)
                            }
                            var interactionPrefs = AppPrefs.getInstance()
                            if (interactionPrefs.isUpdataFlag()) {
                                startDownloadApk(context , updateUrl)
                            }
                        } else {
                            ToastUtil.showLongToast("文件下载中，请稍后！")
                        }
                    }
                }
            })
        }
    }

    /**
     * Empty titles are ignored, so the layout's own text stays.
     */
    fun setTitleText(title:String){
        if(TextUtils.isEmpty(title)) return

        findViewById<TextView>(R.id.content)?.let {
            it.setText(title)
        }
    }


    override fun getDialogWidthRatio(): Float {
        return 0.7f
    }

    companion object {
        private val TAG = "SpacingAppUpdateTipsDialog"

        /**
         * Gives the anonymous Callback in doDownloadFile the same log tag as the rest of the
         * class.
         */
        fun getTag(): String {
            return TAG
        }
    }
}
