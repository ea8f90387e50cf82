/*
 * Fetches a list of download sources from the server and, for each entry, either pre-downloads a
 * file or deletes its local copy. Type 1 entries use the gift directory and downloadOrUseNetSVGA.
 * Type 2 entries have their URL domain replaced and are fetched into the video directory. The
 * request's Call is registered with AppSingleton under this class, so cancelPreDownload can abort
 * it. Each entry runs inside its own runCatching, so an exception on one entry does not stop the
 * loop.
 */
package com.lorrarel.main.manager

import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.bean.DownloadSource
import com.lorrarel.main.bean.PreDownloadResource
import com.lorrarel.main.common.downloadOrUseNetSVGA
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.AppSingleton
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.FileUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.SystemBigResourcesDownManage
import java.io.File
import kotlin.LazyThreadSafetyMode
import okhttp3.Call

/**
 * 活动资源预下载和预显示管理
 * 1、活动页封面动效文件预下载使用
 *
 */

class ActResPreDownloadSolidManager {

    companion object {
        private val TAG = ActResPreDownloadSolidManager::class.java.simpleName
        val videoDir: String =
            NineShowFilePathManager.instance.resolvePath(".video/")
        val giftDir: String = NineShowFilePathManager.instance.resolvePath(".gift/")

        /**
         * Shared instance, created on first access under a lock.
         */
        val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActResPreDownloadSolidManager() }
    }

    fun cancelPreDownload() {
        // Cancels every call registered under this class key, which includes the source-list
        // request added in requestPreDownloadSources.
        AppSingleton.getInstance().cancelCalls(ActResPreDownloadSolidManager::class.java)
    }

    fun startPreDownload() {
        requestPreDownloadSources()
    }

    //    type: 1=http路径 2=项目域名后缀  expire: 1=有效中 0=弃用后不需要设置
    private fun requestPreDownloadSources() {
        val params = NSRequestParams()
        params.put("os", "1")
        val call: Call = HttpClient.getInstance().getPlain(
            "https://api.app.example/common/getDownloadSource", params,
            object : JsonHttpResponseHandler<PreDownloadResource>() {
                override fun onSuccess(code: Int, msg: String?, extra: String?, rsp: PreDownloadResource?) {
                    // Only a 200 code with a non-null body is handled; onFailure does nothing, so
                    // a failed request is neither retried nor reported.
                    if (code == 200 && rsp != null) {
                        for (source in rsp!!.data) {
                            // Entries whose type is neither 1 nor 2 are skipped.
                            if (source.type == 1) {
                                downloadSvgByUrl(source)
                            } else if (source.type == 2) {
                                downloadSvgByResource(source)
                            }
                        }
                    }
                }

                override fun onFailure(code: Int, msg: String?) {

                }
            })
        AppSingleton.getInstance().addCall(ActResPreDownloadSolidManager::class.java, call)
    }

    private fun downloadSvgByUrl(ds: DownloadSource) {
        runCatching {
            LogUtil.logWarnWithTag(TAG, "executeDownloadSvgFile url-->${ds.url} name-->${ds.name}")
            // Rejects null, empty or escaping names before any download or delete; for example,
            // "../a" resolves outside giftDir and returns early.
            if (!isInsideDir(giftDir, ds.name)) {
                return@runCatching
            }
            // expire 1 keeps the resource current; any other value removes the file previously
            // saved under the same name.
            if (ds.expire == 1) {
                downloadOrUseNetSVGA(ds.url, ds.name)
            } else {
                // 删除
                FileUtils.deleteFile(giftDir + ds.name)
            }
        }
    }

    private fun downloadSvgByResource(ds: DownloadSource) {
        runCatching {
            val rUrl = ConfigManager.getInstance().replaceResourceDomain(ds.url)
            LogUtil.logWarnWithTag(TAG, "executeDownloadSvgFile resourceUrl-->$rUrl name-->${ds.name}")
            if (!isInsideDir(videoDir, ds.name)) {
                return@runCatching
            }
            if (ds.expire == 1) {
                // The download URL is the domain-replaced base followed by the name, and the file
                // is saved under that same name in videoDir.
                SystemBigResourcesDownManage.instance.downloadVideoFile(rUrl + ds.name, videoDir, ds.name, null)
            } else {
                // 删除
                FileUtils.deleteFile(videoDir + ds.name)
            }
        }
    }

    private fun isInsideDir(dir: String, name: String?): Boolean {
        if (name.isNullOrEmpty()) return false
        val base = File(dir).canonicalFile
        val target = File(dir + name).canonicalFile
        // Appending the separator rejects a target equal to the directory itself, such as name
        // ".". It also rejects a sibling whose path merely shares the prefix, such as ".gift2".
        return target.path.startsWith(base.path + File.separator)
    }

}
