/*
 * Keeps the skin package in step with the server. requestSkinConfig fetches the skin config,
 * stores the status bar mode and tab list, and decides whether the zip in skinDir can be reused. A
 * cached zip is used only when it exists, its name matches the saved skin resource version and its
 * MD5 matches the config. Otherwise downloadZip clears skinDir, downloads the zip on a task tagged
 * with its URL, verifies and unzips it, and saves the version. Both paths set isSkinLoaded and
 * post action_skin_update on the UI thread after a delay.
 */
package com.lorrarel.main.common.httphelp

import android.text.TextUtils
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.SkinBaseBean
import com.lorrarel.main.bean.SkinTabBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.download.DownloadManager
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.ThreadUtil
import com.lorrarel.main.common.util.FileUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ConnectionScheduler
import com.tencent.qcloud.tim.uikit.utils.MD5Utils
import events.EventBus
import java.io.File

class DownloadDividerZipHelper : BaseHttpHelper() {

    /**
     * Holds both the downloaded zip and its unpacked contents. isZipCached and the MD5 check in
     * requestSkinConfig look up files here.
     */
    val skinDir:String  = NineShowFilePathManager.getInstance().resolvePath("skin/")

    companion object {
        const val TAG = "DownloadDividerZipHelper"
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {

            DownloadDividerZipHelper().apply {

            }
        }
    }

    fun downloadZip(fileName:String?, url:String?,md5:String?){
        try {
            // Deletes the previous skin, its zip included, so the new archive unpacks into an
            // empty directory.
            FileUtils.delete(File(skinDir))
            ConnectionScheduler.getInstance().executeTagged(url, Runnable {

                DownloadManager.getInstance().download(url , skinDir , fileName, object : DownloadManager.DownloadListener2 {
                    override fun onDownloading(bytesRead: Long, contentLength: Long) {}

                    override fun onDownloadFailed(e: Exception) {
                        // The tag is removed on both failure and success, matching the
                        // executeTagged call above.
                        ConnectionScheduler.getInstance().removeTag(url)

                    }

                    override fun onDownloadSuccess(file: File) {
                        ConnectionScheduler.getInstance().removeTag(url)

                        val md5FromFile = MD5Utils.getFileMD5String(file)
                        // Unzipping runs only after the MD5 check passes because && stops early. A
                        // mismatch skips unzipping and sends the file to the delete branch.
                        val decompressZipSuc = md5FromFile == md5 && FileUtils.unzip(file.parent, file.name)
                        if(decompressZipSuc) {
                            // The version is saved only after a verified unzip. This is what lets
                            // requestSkinConfig treat the zip as cached next time.
                            AppPrefs.getInstance().setSkinResourceVersion(fileName)
                            NineShowApplication.isSkinLoaded =true
                            ThreadUtil.runOnUiThread(Runnable {
                                EventBus.getInstance().post("action_skin_update");
                            }, 500)
                        }else{
                            //解压失败，文件md5不匹配删掉
                            FileUtils.delete(file)
                        }
                    }

                })
            })

        }catch (e:Exception){

        }
    }


    fun requestSkinConfig(className: Class<*>){
    val params = NSRequestParams()
        val call = HttpClient.getInstance().getPlain("https://api.app.example/v2/common/getSkinConfig", params, object : JsonHttpResponseHandler<SkinBaseBean>() {
            override fun onSuccess(
                statusCode: Int,
                message: String?,
                response: String?,
                data: SkinBaseBean?
            ) {
                val skinConfigBean = data?.data?.skinConfig
                // Nothing is applied, not even the status bar mode, unless the response code is
                // 200 and a skin config is present.
                if (data == null || data.code != 200 || skinConfigBean == null) {
                    return
                }
                val prefs = AppPrefs.getInstance()
                prefs.setStatusBarMode(skinConfigBean.status_bar_mode)
                if (!TextUtils.isEmpty(skinConfigBean.zipName)) {
                    // Example: zipName a.zip, saved version a.zip, a non-empty file and matching
                    // MD5s gives true. If the saved version differs, the zip is downloaded again
                    // even though the file exists.
                    val zipReady = ( if(isZipCached(skinConfigBean.zipName))TextUtils.equals(
                        skinConfigBean.zipName,
                        AppPrefs.getInstance().getSkinResourceVersion()
                    ) && TextUtils.equals(skinConfigBean.zipMd5, MD5Utils.getFileMD5String(  File(skinDir, skinConfigBean.zipName))) else false)
                    val tabInfo: MutableList<SkinTabBean>? = skinConfigBean.tabInfo
                    if (tabInfo != null&&tabInfo.isNotEmpty()) {
                        NineShowApplication.skinTabs = tabInfo
                    }

                    // Before a download only skinConfig is set. isSkinLoaded is set later, when
                    // downloadZip succeeds.
                    if (zipReady) {
                        NineShowApplication.isSkinLoaded = true
                        NineShowApplication.skinConfig = skinConfigBean
                        ThreadUtil.runOnUiThread(Runnable { EventBus.getInstance().post("action_skin_update") }, 100)
                    } else {
                        // 开启异步线程进行下载
                        if(!TextUtils.isEmpty(skinConfigBean.zipUrl)){
                            NineShowApplication.skinConfig = skinConfigBean
                            this@DownloadDividerZipHelper.downloadZip(skinConfigBean.zipName, skinConfigBean.zipUrl, skinConfigBean.zipMd5)
                        }
                    }
                }
            }

            override fun onFailure(errorCode: Int, message: String?) {}
        })
        addCall(className, call)
    }

    /**
     * A zero-length file counts as missing. An empty skinDir or name returns false.
     */
    fun isZipCached(name:String?):Boolean{
        if(TextUtils.isEmpty(skinDir) || TextUtils.isEmpty(name)) return false
        val file = File(skinDir, name)
        LogUtil.logWarnWithTag("filepath ", file.getAbsolutePath())
        return file.exists() && file.length() > 0
    }



}
