/*
 * Fetches the SVG gift resource list from the network, keeps the parsed result in memory and the
 * raw JSON in AppPrefs, and answers per-gid version (updatetime) and MP4 lookups from it. The
 * first getCachedData call issues the request; GiftDownloadCallback then either stores the
 * response or falls back to loadFromCache, and both paths set cachedData. getVersion routes
 * through resolveVersion, which fills giftVersions or carVersions from cachedData only while that
 * map is empty. Once filled, a map is not rebuilt when cachedData is later replaced.
 */
package com.lorrarel.main.common.util

import android.text.TextUtils
import com.lorrarel.main.bean.SvgGiftDownBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.HttpClient

/**
 * 礼物资源下载反馈助手
 * <p>
 * 封装 SVG 礼物资源 API 的版本查询
 */
object AppInitDownloadResFeedbackHelper {
    /**
     * This object under the name Java callers reach it by.
     */
    @JvmField
    val Companion = this


    const val TAG = "AppInitDownloadResFeedbackHelper"

    /** type 参数：普通礼物资源 */
    const val TYPE_GIFT = 1

    /** type 参数：座驾资源 */
    const val TYPE_CAR = 3

    /**
     * Null until a successful response or a successful prefs fallback sets it; both paths replace
     * it whole.
     */
    private var cachedData: SvgGiftDownBean? = null

    /**
     * Set on the first getCachedData call and on every loadFromNetwork call, and never reset here,
     * so getCachedData issues at most one request by itself.
     */
    private var loading = false

    /** gid -> updatetime 映射（懒加载，首次查询时填充） */
    private val giftVersions = mutableMapOf<String, String>()
    /**
     * Filled only for TYPE_CAR lookups, from mp4CarList.
     */
    private val carVersions = mutableMapOf<String, String>()

    /**
     * 获取已缓存的礼物资源数据
     * <p>
     * 首次调用时触发网络加载；如果尚未加载则返回 null
     */
    fun getCachedData(): SvgGiftDownBean? {
        // Returns cachedData as it stands once the request has been issued, so it stays null until
        // a callback has filled it.
        if (!loading) {
            loading = true
            loadFromNetwork()
        }
        return cachedData
    }

    /**
     * 从网络加载礼物资源列表
     * <p>
     * 加载逻辑：
     * 1. 调用网络API
     * 2. 缓存至 SP 并更新内存变量
     * 3. 加载出错使用本地 SP 缓存兜底
     */
    fun loadFromNetwork(callback: ((SvgGiftDownBean?) -> Unit)? = null) {
        LogUtil.logDebugWithTag(TAG, "接口请求 : 加载资源")
        // Set here too, so a direct call keeps later getCachedData calls from issuing a second
        // request.
        loading = true
        val url = "https://api.giftres.example/common/getGiftListBySvg"
        // The optional callback gets the fresh data, the prefs fallback, or null.
        HttpClient.getInstance().getPlain(url, null, GiftDownloadCallback(callback))
    }

    /**
     * 从 SharedPreferences 加载缓存数据
     */
    private fun loadFromCache(source: String?, callback: ((SvgGiftDownBean?) -> Unit)? = null) {
        val appPrefs = AppPrefs.getInstance()
        val json = appPrefs.svgGiftList
        try {
            // An empty stored string yields a null bean and goes to the failure path below.
            val downBean = if (!TextUtils.isEmpty(json)) {
                GsonIteratorUtil.fromJson(json, SvgGiftDownBean::class.java)
            } else null

            // A bean is accepted only when its data is non-null; otherwise cachedData keeps its
            // old value and the callback receives null.
            if (downBean?.data != null) {
                val giftCount = downBean.data?.giftList?.size ?: "null"
                LogUtil.logDebugWithTag(TAG, "缓存获取 : 成功 & 礼物数据大小 $giftCount , from : $source")
                cachedData = downBean
                callback?.invoke(downBean)
                return
            }
        } catch (e: Exception) {
            // Parse errors are swallowed and end in the same failure log and null callback.
            LogUtil.logDebugWithTag(TAG, "exception : ${e.message}")
        }
        LogUtil.logDebugWithTag(TAG, "缓存获取 : 失败 , from : $source")
        callback?.invoke(null)
    }

    /**
     * 通用版本解析：从数据列表填充 map，然后根据 gid 返回 updatetime
     */
    private fun <T> resolveVersion(
        type: Int,
        gid: String?,
        map: MutableMap<String, String>,
        list: List<T>?,
        fill: (MutableMap<String, String>, T) -> Unit
    ): String {
        if (gid.isNullOrBlank()) return ""
        // Fills only while the map is empty and this list has items. For gifts, all three calls
        // share giftVersions, so the first call that sees a non-empty list fills it from all three
        // lists and later calls skip the fill. For example, with giftList empty and svgaList
        // holding two items, the first call skips and the second fills.
        if (map.isEmpty() && (list?.size ?: 0) > 0) {
            fillVersionMaps(type)
            list?.forEach { fill(map, it) }
        }
        LogUtil.logDebugWithTag(TAG, "giftMap :  type : $type , $gid <==> ${map[gid]}")
        // A gid that no list contained yields "".
        return map[gid] ?: ""
    }

    /**
     * 获取指定礼物的版本号（updatetime）
     *
     * @param gid  礼物 ID
     * @param type 类型，{@link #TYPE_GIFT} 或 {@link #TYPE_CAR}
     * @return updatetime 字符串，gid 为空或未找到返回 ""
     */
    fun getVersion(gid: String?, type: Int): String {
        if (gid.isNullOrBlank()) return ""
        // Only the third call's result is returned; the first two just give each gift list a
        // chance to trigger the fill of the shared map.
        if (type == TYPE_GIFT) {
            val map = giftVersions
            resolveVersion(type, gid, map, getCachedData()?.data?.giftList) { m, item ->
                item.gid?.let { m[it] = item.updatetime }
            }
            resolveVersion(type, gid, map, getCachedData()?.data?.svgaList) { m, item ->
                item.gid?.let { m[it] = item.updatetime }
            }
            return resolveVersion(type, gid, map, getCachedData()?.data?.mp4GiftList) { m, item ->
                item.gid?.let { m[it] = item.updatetime }
            }
        } else if (type == TYPE_CAR) {
            val map = carVersions
            return resolveVersion(type, gid, map, getCachedData()?.data?.mp4CarList) { m, item ->
                item.gid?.let { m[it] = item.updatetime }
            }
        }
        // Any type other than TYPE_GIFT or TYPE_CAR yields "".
        return ""
    }

    fun isMp4Gift(gid: String?): Boolean {
        if (gid.isNullOrBlank()) return false
        // Scans the list on each call rather than using giftVersions, and returns false while no
        // data is loaded.
        val mp4GiftList = getCachedData()?.data?.mp4GiftList ?: return false
        try {
            for (mp4Gift in mp4GiftList) {
                if (TextUtils.equals(gid, mp4Gift.gid)) return true
            }
        } catch (_: Exception) {
        }
        return false
    }

    /**
     * 从 cachedData 填充 gid -> updatetime 映射
     *
     * @param type 礼物资源类型，{@link #TYPE_GIFT} 或 {@link #TYPE_CAR}
     */
    private fun fillVersionMaps(type: Int) {
        // When no data is in memory yet, the stored prefs JSON is parsed synchronously so the maps
        // can still be filled; on first use, getCachedData here also issues the request.
        if (getCachedData() == null) {
            loadFromCache("init msg")
        }
        if (type == TYPE_GIFT) {
            getCachedData()?.data?.giftList?.forEach { giftVersions[it.gid] = it.updatetime }
            getCachedData()?.data?.svgaList?.forEach { giftVersions[it.gid] = it.updatetime }
            getCachedData()?.data?.mp4GiftList?.forEach { giftVersions[it.gid] = it.updatetime }
        } else if (type == TYPE_CAR) {
            getCachedData()?.data?.mp4CarList?.forEach { carVersions[it.gid] = it.updatetime }
        }
    }

    /**
     * 获取礼物的版本号（updatetime），gid 为空或未找到返回 ""
     */
    fun getGiftVersion(gid: String?): String = getVersion(gid, TYPE_GIFT)

    /** The key a gift image file is saved under (its updatetime); same as [getGiftVersion]. */
    fun getGiftMd5(gid: String?): String = getGiftVersion(gid)

    /**
     * The version key of a resource of [type] ([TYPE_GIFT] or [TYPE_CAR]), "" when the resource
     * list does not know it; same as [getVersion].
     */
    fun getResourcePath(gid: String?, type: Int): String = getVersion(gid, type)

    /**
     * 礼物下载列表网络回调
     */
    private class GiftDownloadCallback(
        private val callback: ((SvgGiftDownBean?) -> Unit)?
    ) : JsonHttpResponseHandler<SvgGiftDownBean>() {
        override fun onSuccess(statusCode: Int, json: String?, msg: String?, data: SvgGiftDownBean?) {
            // Requires code 200, non-null data and a non-blank body; the raw body is what gets
            // stored, so loadFromCache later parses the same JSON.
            if (data?.code == 200 && data.data != null && !json.isNullOrBlank()) {
                val giftCount = data.data?.giftList?.size ?: "null"
                LogUtil.logDebugWithTag(TAG, "接口请求 : 成功 -> 存储 & 礼物数据大小 $giftCount")
                AppPrefs.getInstance().setSvgGiftList(json)
                // Memory is updated before the callback runs, so callers reading getCachedData
                // inside it see the new data.
                cachedData = data
                callback?.invoke(data)
            } else {
                loadFromCache("返回数据为空", callback)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            LogUtil.logDebugWithTag(TAG, "onFailure : code : $statusCode , msg : $msg")
            // A failed request is handled the same way as an unusable response: it falls back to
            // the stored copy.
            loadFromCache("接口请求失败", callback)
        }
    }
}
