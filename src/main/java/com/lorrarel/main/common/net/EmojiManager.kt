/*
 * Keeps shared emoji state as LiveData channels and plain fields, and wraps the backend calls that
 * fill them. Each loader builds NSRequestParams, issues a GET through NetRequestClient, and either
 * hands the result to a callback or posts it into one of the LiveData fields. Raw server items are
 * turned into Emojis objects, with the list's identifier copied onto every item. Hot-emoji caching
 * depends on two shared fields: loadEmojiTabs overwrites hotCacheSeconds from the response ttl,
 * and loadHotEmojis compares it with lastHotFetchTime. The recently used list is stored as JSON in
 * AppPrefs, and every change to it reads, edits and rewrites the whole list.
 */
package com.lorrarel.main.common.net

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.lorrarel.main.bean.EmojiHotResult
import com.lorrarel.main.bean.EmojiList
import com.lorrarel.main.bean.EmojiListData
import com.lorrarel.main.bean.EmojiSayHello
import com.lorrarel.main.bean.EmojiSayHelloBaseBean
import com.lorrarel.main.bean.EmojiTab
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.bean.FaceEmoji
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.req.JsonResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.req.NetRequestClient
import com.lorrarel.main.common.observer.UnPeekLiveData
import com.lorrarel.main.common.util.GsonIteratorUtil
import com.lorrarel.main.common.util.JsonViewUtils
import com.lorrarel.main.tools.AppInitEmojiListHelper

/**
 * 表情管理器，负责表情数据的增删改查、搜索、远程加载
 */
object EmojiManager {

    // ========== 表情数据变更通知 ==========

    /** 选中表情 */
    val emojiSelected = UnPeekLiveData<Emojis>()

    /** 最近使用表情列表 */
    val recentEmojis = UnPeekLiveData<List<Emojis>>()

    /** 收藏表情列表 */
    val favoriteEmojis = UnPeekLiveData<List<Emojis>>()

    /** 发射表情 */
    val emojiSent = UnPeekLiveData<Emojis>()

    // ========== UI 状态 ==========

    /** 面部表情类型 */
    val faceEmoji = MutableLiveData<FaceEmoji>()

    /** Tab 选中索引 */
    val tabIndex = MutableLiveData<Int>()

    /** 未读数量 */
    val unreadCount = UnPeekLiveData<Int>()

    // ========== 全局状态 ==========

    /** 选中 Tab 位置 */
    var selectedTab = 0

    /** Tab 浏览位置 */
    var tabPosition = 0

    /** 选中的表情 */
    val emojiPicked = UnPeekLiveData<Emojis>()

    /** 当前表情数量 */
    val emojiCount = UnPeekLiveData<Int>()

    /** 排序方式 */
    val sortType = MutableLiveData<Int>()

    /** 表情是否已加载 */
    var isEmojiLoaded = false

    /** 热门数据缓存 TTL（秒），由 emojiTab 响应中的 ttl 字段覆盖 */
    var hotCacheSeconds = 180

    /**
     * Time in milliseconds of the last successful hot-emoji network response. It starts at 0, so
     * the gap to now is far larger than any TTL and the first loadHotEmojis call always goes to
     * the network.
     */
    var lastHotFetchTime: Long = 0

    // ========== 工具方法 ==========

    fun getRandomBgColor(): String {
        // Shuffling and then taking index 0 picks each of the four colours with equal chance; a
        // new list is built on every call, so nothing is shared between calls.
        val bgColors = arrayListOf("#DAF4FF", "#FFDAE8", "#E5DAFF", "#FFE8DA")
        bgColors.shuffle()
        return bgColors[0]
    }

    /** 随机打招呼文案 */
    fun getRandomGreeting(): String {
        val greetings = arrayListOf("Hi", "你好", "哈喽", "你好哇")
        greetings.shuffle()
        return greetings[0]
    }

    // ========== 内部解析 ==========

    private fun parseHotEmojis(jsonData: String?, onSuccess: (EmojiListData) -> Unit) {
        // A null payload produces no callback at all, so a caller that waits on onSuccess gets no
        // signal in that case.
        if (jsonData != null) {
            JsonViewUtils.logEmojiMessage(jsonData)
            // Items are built with src in both the second and fifth positions, the list
            // identifier, the constant 1 and an empty keyword string; searchEmojis passes the item
            // keywords in that last position instead.
            val result = GsonUtils.fromJson(jsonData, EmojiHotResult::class.java)
            val data = result?.data
            val emojiList = ArrayList<Emojis>()
            data?.list?.forEach { element ->
                emojiList.add(
                    Emojis(
                        element.h, element.src, element.thumb,
                        element.w, element.src, data.identifier, 1, ""
                    )
                )
            }
            // The callback runs whenever data and its list are non-null, including when the list
            // is empty; it is skipped only when either is missing.
            data?.list?.let {
                onSuccess.invoke(EmojiListData(emojiList, data.identifier))
            }
        }
    }

    /**
     * Fetches the full list for one tab, caches its JSON per tab in AppPrefs, and asks
     * AppInitEmojiListHelper to refresh when the stored content changed.
     */
    fun loadAllEmojis(emojiTab: Int, onSuccess: (EmojiListData) -> Unit, onError: (() -> Unit)? = null) {
        val params = NSRequestParams()
        params.put("id", emojiTab)
        val url: String = "https://api.emoji-backend.example/rooms/emoji/getEmojiAllList"
        NetRequestClient.getInstance().get(url, params, object : JsonResponseHandler<EmojiList>() {
            override fun onSuccess(statusCode: Int, result: String?, msg: String?, bean: EmojiList?) {
                if (bean != null && statusCode == 200) {
                    try {
                        // The old value must be read before setEmojiResult overwrites it; reading
                        // afterwards would make the comparison below always equal, so no refresh
                        // would ever fire.
                        val eList = AppPrefs.getInstance().getEmojiResult(emojiTab)
                        val json = GsonIteratorUtil.toJson(bean)
                        AppPrefs.getInstance().setEmojiResult(emojiTab, json)
                        // A refresh happens only for a non-empty new JSON that differs from the
                        // previous one. For example, a first download (nothing stored yet)
                        // triggers it, and an identical repeat download does not.
                        if (!TextUtils.isEmpty(json) && !TextUtils.equals(eList, json)) {
                            AppInitEmojiListHelper.instance.refreshEmojis(false)
                        }
                    } catch (_: Exception) {
                    }
                    // Any exception while caching is swallowed, so the caller still receives
                    // bean.data even if persistence fails.
                    onSuccess.invoke(bean.data)
                } else {
                    onError?.invoke()
                }
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {
                onError?.invoke()
            }
        })
    }

    /**
     * uid defaults to 0 and is always sent, even when the caller omits it.
     */
    fun loadEmojiPage(emojiTab: Int, page: Int, uid: Int = 0, onSuccess: (EmojiListData) -> Unit, onError: (() -> Unit)? = null) {
        val params = NSRequestParams()
        params.put("id", emojiTab)
        params.put("page", page)
        params.put("uid", uid)
        val url: String = "https://api.emoji-backend.example/rooms/emoji/getEmojiList"
        NetRequestClient.getInstance().get(url, params, object : JsonResponseHandler<EmojiList>() {
            override fun onSuccess(statusCode: Int, result: String?, msg: String?, response: EmojiList?) {
                if (response != null && statusCode == 200) {
                    onSuccess.invoke(response.data)
                } else {
                    onError?.invoke()
                }
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {
                onError?.invoke()
            }
        })
    }

    // ========== 远程加载方法 ==========

    /**
     * 加载"说你好"标签列表，回调解析后的列表
     */
    fun loadSayHelloTabs(onSuccess: (List<EmojiSayHello>?) -> Unit) {
        val params = NSRequestParams()
        val url: String = "https://api.emoji-backend.example/im/getImTab"
        NetRequestClient.getInstance().get(url, params, object : JsonResponseHandler<EmojiSayHelloBaseBean>() {
            // The else branch and onFailure only log, so onSuccess is the only outcome a caller
            // ever sees; on failure nothing is called back.
            override fun onSuccess(statusCode: Int, result: String?, msg: String?, response: EmojiSayHelloBaseBean?) {
                if (response != null && statusCode == 200) {
                    JsonViewUtils.logEmojiMessage("success")
                    onSuccess.invoke(response.data)
                } else {
                    JsonViewUtils.logEmojiMessage(msg)
                }
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {
                JsonViewUtils.logEmojiMessage(strMsg)
            }
        })
    }

    /**
     * 加载收藏表情
     */
    fun loadFavoriteEmojis(onSuccess: (List<Emojis>) -> Unit) {
        val params = NSRequestParams()
        val url: String = "https://api.emoji-backend.example/rooms/emoji/getFavoriteEmoji"
        NetRequestClient.getInstance().get(url, params, object : JsonResponseHandler<EmojiList>() {
            override fun onSuccess(statusCode: Int, result: String?, msg: String?, bean: EmojiList?) {
                // Network failures and non-200 responses are silent; the callback fires only with
                // a non-null bean.
                if (bean != null && statusCode == 200) {
                    onSuccess.invoke(bean.data.list)
                }
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {}
        })
    }

    /**
     * 按关键词搜索表情，回调随机打乱后的至多三条结果
     */
    fun searchEmojis(keyword: String?, success: (List<Emojis>) -> Unit) {
        val params = NSRequestParams()
        // The timestamp changes on every call, so no two requests carry identical parameters.
        params.put("timestamp", System.currentTimeMillis())
        params.put("keyword", keyword)
        params.put("showtype", 4)
        params.put("location", 2)
        val url: String = "https://api.emoji-backend.example/rooms/emoji/getEmojiSearch"
        NetRequestClient.getInstance().get(url, params, object : JsonResponseHandler<EmojiHotResult>() {
            override fun onSuccess(statusCode: Int, result: String?, msg: String?, bean: EmojiHotResult?) {
                // A null bean or null data ends the call with no callback and no error signal.
                if (statusCode == 200) {
                    val data = bean?.data
                    data?.let {
                        val list = ArrayList<Emojis>()
                        it.list.forEach { ele ->
                            list.add(Emojis(ele.h, ele.src, ele.thumb, ele.w, ele.src, it.identifier, 1, ele.keywords))
                        }
                        // Returns at most three items in random order; fewer when the server sends
                        // fewer, and an empty list when it sends none.
                        success.invoke(list.shuffled().take(3))
                    }
                }
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {}
        })
    }

    /**
     * 加载热门表情列表，带本地缓存（时长为 hotCacheSeconds），回调解析后的数据
     */
    fun loadHotEmojis(showType: Int?, onSuccess: (EmojiListData) -> Unit, identifier: String) {
        // Parameters are built before the cache check, so they are used only when the network
        // branch runs.
        val params = NSRequestParams()
        params.put("timestamp", System.currentTimeMillis())
        params.put("dynamic", 1)
        if (showType != null && showType != -1) {
            params.put("showtype", showType)
        }
        // Cache hit test: the TTL is converted to milliseconds. With hotCacheSeconds 180, a last
        // fetch 100 s ago gives 100000 < 180000, and the cache is used if it is non-empty; at 200
        // s ago the network is queried.
        if ((System.currentTimeMillis() - lastHotFetchTime) < hotCacheSeconds * 1000
            && !TextUtils.isEmpty(AppPrefs.getInstance().getHotEmojiResponse())
        ) {
            val cache = AppPrefs.getInstance().getHotEmojiResponse()
            parseHotEmojis(cache, onSuccess)
        } else {
            val url: String = "https://api.emoji-backend.example/rooms/emoji/getEmojiHot"
            NetRequestClient.getInstance().get(url, params, object : JsonResponseHandler<EmojiHotResult>() {
                override fun onSuccess(statusCode: Int, result: String?, msg: String?, response: EmojiHotResult?) {
                    // The raw body is stored whatever the status code. lastHotFetchTime is set
                    // only after parsing, which starts the next cache window.
                    AppPrefs.getInstance().setHotEmojiResponse(result)
                    parseHotEmojis(result, onSuccess)
                    lastHotFetchTime = System.currentTimeMillis()
                }

                override fun onFailure(errorNo: Int, strMsg: String?) {}
            })
        }
    }

    // ========== 最近使用管理 ==========

    /**
     * 读取本地最近使用的表情列表
     */
    fun loadRecentEmojis(): MutableList<Emojis?> {
        // An empty stored value gives a fresh empty list; otherwise the parsed list is copied into
        // a mutable one that callers may edit.
        val json = AppPrefs.getInstance().getRecentlyUsedEmojis()
        return if (TextUtils.isEmpty(json)) ArrayList()
        else GsonIteratorUtil.fromJsonList(json, Emojis::class.java).toMutableList()
    }

    /**
     * 记录表情使用（插入最近使用列表头部，最多保留7个）
     */
    fun recordRecentEmoji(emoji: Emojis?) {
        runCatching {
            val recentList = loadRecentEmojis()
            // Removing the existing equal entry before inserting at the front keeps each emoji
            // once and moves it to the top. For example, recording D in [A,B,C,D] gives [D,A,B,C].
            if (recentList.contains(emoji)) recentList.remove(emoji)
            recentList.add(0, emoji)
            // The cap is 7. Adding an eighth new item, such as H to [A..G], gives [H,A..G], and
            // the oldest entry, G, is dropped.
            if (recentList.size > 7) recentList.removeLast()
            // Any failure inside runCatching, including in parsing or saving, is swallowed and
            // leaves the stored list as it was.
            AppPrefs.getInstance().setRecentlyUsedEmojis(GsonIteratorUtil.toJson(recentList))
        }
    }

    /**
     * 移除最近使用列表中的指定表情
     */
    fun removeRecentEmoji(data: Emojis) {
        runCatching {
            val recentList = loadRecentEmojis()
            // Nothing is written when the stored list is empty. Otherwise only the first entry
            // equal to data is removed, and the list is rewritten even if no entry matched.
            if (recentList.isNotEmpty()) {
                recentList.remove(data)
                AppPrefs.getInstance().setRecentlyUsedEmojis(GsonIteratorUtil.toJson(recentList))
            }
        }
    }

    // ========== 位置搜索 ==========

    /**
     * 按位置加载搜索结果
     * target 决定请求的 location 以及结果投入哪个 LiveData
     */
    fun searchEmojisByLocation(keyword: String?, target: Int, showType: Int, error: () -> Unit) {
        val params = NSRequestParams()
        params.put("timestamp", System.currentTimeMillis())
        params.put("keyword", keyword)
        params.put("showtype", showType)
        // target 2 sends location 1 and target 3 sends location 3; any other target sends no
        // location parameter.
        when (target) {
            2 -> params.put("location", 1)
            3 -> params.put("location", 3)
        }
        val url: String = "https://api.emoji-backend.example/rooms/emoji/getEmojiSearch"
        NetRequestClient.getInstance().get(url, params, object : JsonResponseHandler<EmojiHotResult>() {
            override fun onSuccess(statusCode: Int, result: String?, msg: String?, bean: EmojiHotResult?) {
                // error() runs for a non-200 status, a null body or missing data, as well as on
                // network failure.
                if (statusCode == 200 && result != null) {
                    JsonViewUtils.logEmojiMessage(result)
                    val data = bean?.data
                    if (data != null) {
                        val list = ArrayList<Emojis>()
                        data.list.forEach { ele ->
                            list.add(Emojis(ele.h, ele.src, ele.thumb, ele.w, ele.src, data.identifier, 1, ele.keywords))
                        }
                        when (target) {
                            // Target 1 puts the search results into recentEmojis, and target 2
                            // puts them into favoriteEmojis, replacing what they held.
                            1 -> recentEmojis.value = list
                            2 -> favoriteEmojis.value = list
                            // Target 3 publishes one random item to emojiSent. An empty result
                            // list, or a target outside 1 to 3, ends the call with neither a value
                            // nor error().
                            3 -> if (list.isNotEmpty()) {
                                list.shuffle()
                                list[0].identifier = data.identifier
                                emojiSent.value = list[0]
                            }
                        }
                    } else {
                        error()
                    }
                } else {
                    error()
                }
            }

            override fun onFailure(errrorNo: Int, strMsg: String?) {
                error()
            }
        })
    }

    // ========== Tab 加载 ==========

    /**
     * 加载表情 Tabs，返回原始 JSON 数据，并以响应中的 ttl 更新热门缓存时长
     * @param onSuccess 回调 JSON 字符串
     */
    fun loadEmojiTabs(position: Int, rid: String? = "", onSuccess: ((String?) -> Unit)? = null) {
        val params = NSRequestParams()
        params.put("position", position)
        // A null rid is sent as an empty string.
        params.put("rid", rid ?: "")
        val url: String = "https://api.emoji-backend.example/rooms/emoji/getEmojiTabs"
        NetRequestClient.getInstance().get(url, params, object : JsonResponseHandler<EmojiTab>() {
            override fun onSuccess(statusCode: Int, result: String?, msg: String?, bean: EmojiTab?) {
                if (bean != null && statusCode == 200 && !TextUtils.isEmpty(result)) {
                    // The TTL from the response replaces hotCacheSeconds, so it applies to later
                    // loadHotEmojis calls. A call made before this response arrives uses the old
                    // value, 180 by default.
                    hotCacheSeconds = bean.data.ttl
                    onSuccess?.invoke(result)
                }
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {}
        })
    }
}
