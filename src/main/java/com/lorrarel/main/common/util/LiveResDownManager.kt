/*
 * Keeps the live-push resource pack up to date, using a single shared instance. requestLiveRes
 * fetches the resource list and compares each entry's "resource_id_version" name with the version
 * saved in AppPrefs. A match reports success at once. A mismatch clears the download directory and
 * queues a download; the archive is unzipped in place and then deleted. The saved version is
 * updated only after a successful unzip. The request is registered under MBPlayLiveRoomActivity,
 * so cancelRequest aborts it.
 */
package com.lorrarel.main.common.util

import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.activity.MBPlayLiveRoomActivity
import com.lorrarel.main.bean.LiveResDownBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.download.DownloadManager
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import java.io.File

class LiveResDownManager {
    companion object{

        private var instance: LiveResDownManager? = null

        /**
         * The instance is created on the first call and reused after that.
         */
        fun getOrCreateInstance(): LiveResDownManager {
            if (instance == null) {
                instance = LiveResDownManager()
            }
            return instance!!
        }
    }
    private val logTag = "MBLiveResSureDownManage"
    /**
     * The download path is resolved once, when the instance is built; every download and delete
     * below uses this path.
     */
    private val downloadPath = NineShowFilePathManager.getInstanceLazy().resolvePath(".LivePushRes/")
    fun requestLiveRes(successBlock: (() -> Unit)?, failureBlock: (() -> Unit)?){
        LogUtil.logWarnWithTag(logTag, "loadData")
        val client = HttpClient.getInstance()
        val requestParams = NSRequestParams()
        val call = client.getPlain(
            "https://api.liveapp.example/ClientResource/acsV2",
            requestParams,
            object : JsonHttpResponseHandler<LiveResDownBean>() {
                override fun onSuccess(
                    status_code: Int,
                    message: String?,
                    next_page: String?,
                    info: LiveResDownBean?
                ) {
                    // A null response, null data or an empty list counts as size 0 and goes to
                    // failureBlock.
                    val size = info?.data?.size ?: 0
                    if (size > 0) {
                        LogUtil.logWarnWithTag(logTag, "size  = $size")
                        for (down in (info?.data ?: emptyList())) {
                            // For example, resource_id 12 and version 3 give "12_3". A null entry
                            // gives "null_null", because string concatenation prints nulls.
                            val name = down?.resource_id + "_" + down?.version
                            // On a match, return leaves onSuccess entirely, so the remaining list
                            // entries are not examined.
                            if (name == AppPrefs.getInstance().getLivePushDownResVersion()) {
                                LogUtil.logWarnWithTag(
                                    logTag,
                                    "name  = $name  livePushDownRes  = ${AppPrefs.getInstance().getLivePushDownResVersion()}"
                                )
                                successBlock?.invoke()
                                return
                            } else {
                                try {
                                    // The whole directory is wiped before the new pack arrives, so
                                    // files from an older pack cannot mix with the new one.
                                    FileUtils.deleteFile(java.io.File(downloadPath))
                                    // The work is tagged with the download URL, and both download
                                    // callbacks remove that tag when they finish.
                                    ConnectionScheduler.getInstance()
                                        .executeTagged(down?.download_url, Runnable {
                                            DownloadManager.getInstance().download(
                                                down?.download_url,
                                                downloadPath,
                                                name,
                                                object : DownloadManager.DownloadListener2 {
                                                    override fun onDownloading(
                                                        max: Long,
                                                        progress: Long
                                                    ) {
                                                    }

                                                    override fun onDownloadSuccess(file: File) {
                                                        ConnectionScheduler.getInstance()
                                                            .removeTag(down?.download_url)
                                                        // The archive is extracted into its own parent
                                                        // directory, which is downloadPath, and the archive
                                                        // file is then deleted whether or not extraction
                                                        // succeeded.
                                                        val unzipSuccess =
                                                            FileUtils.unzipFile(
                                                                file.parent,
                                                                file.name
                                                            )
                                                        LogUtil.logWarnWithTag(
                                                            logTag,
                                                            "parent = ${file.parent} name = ${file.name}  unzipSuccess = $unzipSuccess"
                                                        )
                                                        FileUtils.deleteFile(
                                                            java.io.File(
                                                                file.parent,
                                                                file.name
                                                            )
                                                        )
                                                        // The version is saved only here. After a failed
                                                        // unzip the old value stays, so the next request
                                                        // downloads the pack again.
                                                        if (unzipSuccess) {
                                                            AppPrefs.getInstance()
                                                                .setLivePushDownResVersion(name)
                                                            successBlock?.invoke()
                                                        } else {
                                                            // A failed extraction wipes the directory, so no
                                                            // partly unpacked pack is left behind.
                                                            FileUtils.deleteFile(
                                                                java.io.File(
                                                                    downloadPath
                                                                )
                                                            )
                                                            failureBlock?.invoke()
                                                        }
                                                    }

                                                    override fun onDownloadFailed(e: java.lang.Exception) {
                                                        ConnectionScheduler.getInstance()
                                                            .removeTag(down?.download_url)
                                                        failureBlock?.invoke()
                                                    }
                                                })
                                        })
                                } catch (e: Exception) {
                                    // Only exceptions thrown while deleting or scheduling land
                                    // here; failures inside the download itself arrive in
                                    // onDownloadFailed.
                                    failureBlock?.invoke()
                                }
                            }

                        }
                    } else {
                        failureBlock?.invoke()
                    }
                }

                override fun onFailure(status_code: Int, message: String?) {
                    failureBlock?.invoke()
                }
            })

        // Registering the call under the activity class lets cancelRequest cancel it together with
        // the other calls stored under that key.
        AppSingleton.getHttpHelper().addCall(MBPlayLiveRoomActivity::class.java, call)
    }


    fun cancelRequest(){
        AppSingleton.getHttpHelper().cancelCalls(MBPlayLiveRoomActivity::class.java)
    }

}
