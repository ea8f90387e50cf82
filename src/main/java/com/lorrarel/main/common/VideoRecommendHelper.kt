/*
 * Supplies the recommended short-video list to a callback, using JSON cached in AppPrefs and a
 * fresh request. requestRecommendList delivers any cache at once, and RecommendCallback then saves
 * a valid response as the new cache. The callback gets fresh data only when no cache was
 * delivered, so with a cache the newer list is seen only on a later call.
 */
package com.lorrarel.main.common

import android.content.pm.PackageInfo
import android.text.TextUtils
import com.lorrarel.main.bean.MicroVideoRecommendBean
import com.lorrarel.main.bean.VideoRoomBean
import com.lorrarel.main.common.net.OkHttpManager
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.GsonIteratorUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import session.AppContext
import java.io.IOException

object VideoRecommendHelper {
    fun loadCachedList(
        errorHandler: ((List<VideoRoomBean.VideoInfo>?) -> Unit)? = null,
    ) {
        val cached = AppPrefs.getInstance().videoList
        parseCachedList(cached, errorHandler)
    }

    fun requestRecommendList(
        errorHandler: ((List<VideoRoomBean.VideoInfo>?) -> Unit)? = null,
    ) {
        val video = AppPrefs.getInstance().videoList
        if (!TextUtils.isEmpty(video)) {
            parseCachedList(video, errorHandler)
        }
        val params = HashMap<String, String>()
        val pi: PackageInfo = AppContext.appContext.packageManager.getPackageInfo(
            AppContext.appContext.packageName,
            0
        )
        // Query parameters sent with the request. version is the installed package's versionName.
        params["os"] = "1"
        params["version"] = pi.versionName
        params["bundleID"] = AppContext.appContext.packageName
        params["pureMode"] = "1"
        OkHttpManager.getInstance().getNoCache(
            ConfigManager.getInstance()
                .replaceDomain("https://api.videoapp.example/dynamic/videoshort/recommendList"),
            params,
            RecommendCallback(errorHandler, video)
        )
    }

    class RecommendCallback(
        private val errorHandler: ((List<VideoRoomBean.VideoInfo>?) -> Unit)?,
        private val cachedString: String?,
    ) : Callback {
        override fun onResponse(call: Call?, response: Response?) {
            val content = response?.body()?.string()
            try {
                val bean = GsonIteratorUtil.fromJson(content, MicroVideoRecommendBean::class.java)
                // A response counts as valid only with code 200 and a non-empty data list, and
                // only then is the raw body cached.
                if (bean != null && bean.code == 200 && bean.data != null && !bean.data!!.isEmpty()) {
                    if (!TextUtils.isEmpty(content)) {
                        AppPrefs.getInstance().setVideoList(content)
                    }
                    // Fresh data only reaches the callback when nothing was cached before
                    if (TextUtils.isEmpty(cachedString)) {
                        errorHandler?.invoke(bean.data)
                    }
                } else if (TextUtils.isEmpty(cachedString)) {
                    // With no earlier cache, this falls back to rereading AppPrefs. When that is
                    // empty, parseCachedList gives the callback null.
                    VideoRecommendHelper.loadCachedList(errorHandler)
                }
            } catch (e: Exception) {
                // Parse errors and network failures take the same path: cached list if present and
                // not yet delivered, otherwise null.
                if (TextUtils.isEmpty(cachedString)) {
                    VideoRecommendHelper.loadCachedList(errorHandler)
                }
            }
        }

        override fun onFailure(call: Call?, e: IOException?) {
            // A network failure is handled the same way as an invalid response.
            if (TextUtils.isEmpty(cachedString)) {
                VideoRecommendHelper.loadCachedList(errorHandler)
            }
        }
    }

    /**
     * Calls errorHandler once: with the parsed data list, or with null when the text is empty or
     * anything in parsing throws.
     */
    fun parseCachedList(
        cachedJson: String,
        errorHandler: ((List<VideoRoomBean.VideoInfo>?) -> Unit)? = null,
    ) {
        try {
            if (cachedJson.isNotEmpty()) {
                val bean = GsonIteratorUtil.fromJson(cachedJson, MicroVideoRecommendBean::class.java)
                errorHandler?.invoke(bean.data)
            } else {
                errorHandler?.invoke(null)
            }
        } catch (e: Exception) {
            errorHandler?.invoke(null)
        }
    }
}
