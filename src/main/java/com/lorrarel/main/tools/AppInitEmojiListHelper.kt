/*
 * Keeps one shared registry of emoji data for two list ids, indexed by keyword, along with small
 * in-memory caches for decoded bitmaps and GIFs. Lists come in through fetchEmojiLists, which uses
 * EmojiManager callbacks, or through loadFromCache, which parses JSON saved in AppPrefs with Gson.
 * Both paths set emojiList or vipEmojiList and then write every entry into the shared keyword map.
 * Lookups go through findEmoji. It seeds the map from a list when the map is empty, and on a miss
 * calls refreshEmojis, which reloads from prefs and may start a network fetch. retryLoad limits
 * how many times each key is reposted to the main thread.
 */
package com.lorrarel.main.tools

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.LruCache
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.google.gson.Gson
import com.lorrarel.main.bean.EmojiListData
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.EmojiManager
import com.lorrarel.main.common.util.LogUtil
import java.util.concurrent.Executors

class AppInitEmojiListHelper {
    val TAG = "AppInitEmojiListHelper"
    val emojiListId = 2
    val vipEmojiListId = 6
    var emojiList: EmojiListData? = null
    var vipEmojiList: EmojiListData? = null
    /**
     * Keyed by keywords.toString() and shared by both lists, so when two emojis have the same
     * keyword, the one written last wins.
     */
    private val emojisByKeyword = mutableMapOf<String, Emojis>()
    /**
     * Counts only go up here; putRetryCount is the only way to lower one again.
     */
    val retryCounts = mutableMapOf<String, Int>()
    private val mainHandler = Handler(Looper.getMainLooper())
    
    /**
     * With LruCache's default sizeOf each entry counts as 1, so each cache keeps at most 60 items
     * and evicts the least recently used one first.
     */
    var bitmapCache: LruCache<String, Bitmap> = LruCache(60)
    var gifDrawableCache: LruCache<String, GifDrawable> = LruCache(60)
    var gifCache: LruCache<String, pl.droidsonroids.gif.GifDrawable> = LruCache(60)

    companion object {
        val instance: AppInitEmojiListHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppInitEmojiListHelper()
        }
    }

    fun downloadEmojiZipInBackground() {
        // A new single-thread executor is made on each call; calling shutdown right after execute
        // still lets the queued download run, and then the thread ends.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val url = "https://img.emoji-assets.example/resource/mobile/face/emoji.zip "
            com.lorrarel.main.common.util.EmojiManager.getInstance().downloadEmoji(url)
        }
        executor.shutdown()
    }

    fun fetchEmojiLists() {
        LogUtil.log(TAG, "接口请求 : 加载资源")
        // A null result is ignored, so the list loaded before stays in place.
        EmojiManager.loadAllEmojis(emojiListId, { data ->
            data?.let {
                emojiList = data
                it.list.forEach { emoji ->
                    emojisByKeyword[emoji.keywords.toString()] = emoji
                }
            }
        })
        EmojiManager.loadAllEmojis(vipEmojiListId, { data ->
            data?.let {
                vipEmojiList = data
                it.list.forEach { emoji ->
                    emojisByKeyword[emoji.keywords.toString()] = emoji
                }
            }
        })
    }

    fun getEmojiThumbUrl(emoji: String?): String {
        if (emoji.isNullOrBlank()) return ""
        return findEmoji(
            emoji,
            emojisByKeyword,
            emojiList?.list
        ) { map, item -> item.keywords?.let { map[it] = item } }?.thumb?.trim() ?: ""
    }

    fun getEmojiUrl(emoji: String?): String {
        if (emoji.isNullOrBlank())   return ""
        // Any exception from the lookup or from the refresh it may start is swallowed and turned
        // into an empty URL.
        return try {
            findEmoji(
                emoji,
                emojisByKeyword,
                emojiList?.list
            ) { map, item -> item.keywords?.let { map[it] = item } }?.src?.trim() ?: ""
        } catch (ignored: Exception) {
            ""
        }
    }

    /**
     * A listId other than 2 or 6 parses nothing but can still start a network fetch below.
     */
    fun loadFromCache(listId: Int, loadFromNetwork: Boolean) {
        if (listId == emojiListId) {
            val data: String = AppPrefs.getInstance().getEmojiResult(listId)
            try {
                val emoji = if (!TextUtils.isEmpty(data)) {
                    val emojiListData = Gson().fromJson<EmojiListData>(data, EmojiListData::class.java)
                    emojiListData
                } else {
                    null
                }
                // The current list is replaced only by a parsed object whose list is non-null; an
                // empty stored string leaves the existing data as it was.
                if ((emoji?.list) != null) {
                    LogUtil.log(TAG, "缓存获取 : 成功 & emoji 数据大小 ${emoji?.list?.size.toString()}")
                    emojiList = emoji
                    emoji!!.list.forEach { item ->
                        emojisByKeyword[item.keywords.toString()] = item
                    }
                }
            } catch (e: Exception) {
                // Clearing the bad JSON means the next call sees an empty string and skips parsing
                // instead of failing the same way again.
                AppPrefs.getInstance().setEmojiResult(listId, "")
                LogUtil.log(TAG, "exception : ${e.message.toString()}")
            }
        } else if (listId == vipEmojiListId) {
            val data: String = AppPrefs.getInstance().getEmojiResult(listId)
            try {
                var emojiVip: EmojiListData? = null
                if (!TextUtils.isEmpty(data)) {
                    emojiVip = Gson().fromJson<EmojiListData>(data, EmojiListData::class.java)
                }
                if ((emojiVip?.list) != null) {
                    LogUtil.log(TAG, "缓存获取 : 成功 & emoji vip 数据大小 ${emojiVip?.list?.size.toString()}")
                    vipEmojiList = emojiVip
                    emojiVip!!.list.forEach { item ->
                        emojisByKeyword[item.keywords.toString()] = item
                    }
                }
            } catch (e: Exception) {
                AppPrefs.getInstance().setEmojiResult(listId, "")
                LogUtil.log(TAG, "exception : ${e.message.toString()}")
            }
        }
        // If either list is still missing, both lists are requested again.
        if (loadFromNetwork && (this.emojiList == null || this.vipEmojiList == null)) {
            fetchEmojiLists()
        }
    }

    // 每个 key 最多在主线程重试 4 次
    fun retryLoad(key: String, load: () -> Unit) {
        val retryCount = retryCounts[key] ?: 0
        // Calls one to four see counts 0 to 3 and post load; the fifth call sees 4 and does
        // nothing.
        if (retryCount < 4) {
            mainHandler.post {
                load()
            }
            // The count goes up as soon as the post is queued, before load actually runs.
            retryCounts[key] = retryCount + 1
        }
    }

    fun <T> findEmoji(
        emoji: String?,
        emojisCache: MutableMap<String, Emojis>,
        list: List<T>?,
        process: (MutableMap<String, Emojis>, T) -> Unit
    ): Emojis? {
        if (emoji.isNullOrBlank()) return null
        // Seeding happens only when the map is completely empty; process decides which key each
        // item is stored under.
        if (emojisCache.isEmpty() && list?.isNotEmpty() == true) {
            list.forEach { item ->
                process(emojisCache, item)
            }
        }
        // Every miss reloads prefs and may refetch, so a keyword that is never found causes this
        // work on each lookup. After the refresh the map is read again, so entries restored from
        // prefs can satisfy the same call.
        if (emojisCache[emoji] == null) {
            refreshEmojis(true)
        }
        LogUtil.log(TAG, "emoji : $emoji <==> ${emojisCache[emoji].toString()}")
        return emojisCache[emoji]
    }

    fun refreshEmojis(loadFromNetwork: Boolean) {
        loadFromCache(emojiListId, loadFromNetwork)
        loadFromCache(vipEmojiListId, loadFromNetwork)
        // The main list is written again after both loads, so for a keyword shared by both lists
        // the main-list emoji ends up in the map.
        emojiList?.list?.forEach { emoji ->
            emojisByKeyword[emoji.keywords.toString()] = emoji
        }
    }
    fun getBitmap(key: String): Bitmap? {
        return bitmapCache[key]
    }
    fun putBitmap(key: String, value: Bitmap?) {
        value?.let { bitmapCache.put(key, it) }
    }

    fun removeBitmap(key: String) {
        bitmapCache.remove(key)
    }

    fun getGif(key: String): pl.droidsonroids.gif.GifDrawable? {
        return gifCache[key]
    }

    fun putGif(key: String, value: pl.droidsonroids.gif.GifDrawable?) {
        gifCache.put(key, value)
    }

    fun removeGif(key: String) {
        gifCache.remove(key)
    }

    fun getGifDrawable(key: String): GifDrawable? {
        return gifDrawableCache[key]
    }
    fun putGifDrawable(key: String, value: GifDrawable?) {
        gifDrawableCache.put(key, value)
    }
    fun removeGifDrawable(key: String) {
        gifDrawableCache.remove(key)
    }
    /**
     * Lets callers reset or preset the budget; setting a key to 0 allows four more posts through
     * retryLoad.
     */
    fun putRetryCount(key: String, value: Int) {
        retryCounts[key] = value
    }
}
