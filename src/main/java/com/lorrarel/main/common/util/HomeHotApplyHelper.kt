/*
 * Loads the home feed data (main categories, adverts, tags, card rooms, hot rooms) over HTTP and
 * keeps the main data and the tag list in preferences as fallbacks. It then turns the server's
 * anchor lists into one flat ArrayList<HomeInfo>. processRecommendData removes duplicates between
 * categories by uid, sorts the lists and rotates the featured and recommend lists using the shown
 * and pending state kept in this object. fillHomeList then places items slot by slot and records
 * the featured and recommend anchors it placed into the pending lists. The next
 * processRecommendData call reads those lists, so the two are meant to alternate across refreshes.
 * dealAllHomeInfo runs the slot plan on an IO thread and delivers the result on the main thread.
 */
package com.lorrarel.main.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.lorrarel.main.bean.AdvertiseResultInfo
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.HomeHeadAnchorData
import com.lorrarel.main.bean.HomeInfo
import com.lorrarel.main.bean.HomeTagInfo
import com.lorrarel.main.bean.MoreTypeResultInfo
import com.lorrarel.main.bean.RecommendAnchorList
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.tools.parseJsonBean
import events.EventBus
import io.reactivex.disposables.Disposable
import java.util.Random
import org.json.JSONObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.Observable

/**
 * A singleton, so the shown, pending and timestamp fields below keep their values across refreshes
 * for as long as the process lives.
 */
object HomeHotApplyHelper {
    /**
     * This object under the name Java callers reach it by.
     */
    @JvmField
    val Companion = this

    /**
     * Another name for the same object, which getInstance() below also returns, so Java callers
     * can use any of these forms.
     */
    @JvmField
    val instance = this

    @JvmStatic
    fun getInstance(): HomeHotApplyHelper = this


    /**
     * Tag for cache and network logs; the tracing of duplicate filtering uses LOG_TAG_DEAL
     * instead.
     */
    private const val TAG = "HomeHotApplyHelper"

    // 精选推荐 展示数量
    private const val EXCEL_RECOMMEND_COUNT = 4

    // 推荐 展示数量
    private const val RECOMMEND_COUNT = 6

    private const val ANCHOR_TYPE = 2

    private const val TOP_ROOM_COUNT = 3

    // 推荐及置顶数据的处理类型
    private const val DEAL_TYPE_TOP = 5

    // 已经展示过的精选推荐数据
    private var shownExcelRecommend: MutableList<AnchorInfo>? = null

    // 已经展示过的推荐数据
    private var shownRecommend: MutableList<AnchorInfo>? = null

    // fillHomeList 中已填充的精选推荐数据
    private var pendingExcelRecommend: MutableList<AnchorInfo>? = null

    // fillHomeList 中已填充的推荐数据
    private var pendingRecommend: MutableList<AnchorInfo>? = null

    // 精选推荐的 缓存时间戳
    private var excelCacheTimestamp: Long = 0

    // 推荐数据的 缓存时间戳
    private var recommendCacheTimestamp: Long = 0

    // 日志 tag
    private const val LOG_TAG_DEAL = "dealTag"

    // DIN 字体
    private var dinTypeface: Typeface? = null

    /**
     * Stays true until requestHomeTags first runs. After that, every call to requestHomeTags
     * serves the cached tag list without a request.
     */
    private var isFirstTagLoad: Boolean = true

    /**
     * 从 SharedPreferences 恢复 首页数据
     */
    fun getCachedMoreTypeInfo(): MoreTypeResultInfo? {
        // Reads back the JSON written by saveMoreTypeResult. Returns null when nothing is stored
        // or parsing throws, so callers fall back to their failure callback.
        val cachedJson = AppPrefs.getInstance().getHotAllCategoryData()
        if (TextUtils.isEmpty(cachedJson) || cachedJson.isBlank()) return null

        // A default Gson, the same setup saveMoreTypeResult uses, so the cached JSON maps back
        // onto the same fields.
        val gson = GsonBuilder().create()
        return try {
            gson.fromJson(cachedJson, MoreTypeResultInfo::class.java)
        } catch (e: Exception) {
            LogUtil.logDebugWithTag(TAG, e.message)
            null
        }
    }

    /**
     * Debug tracing only. For each category it logs the list size, with -1 meaning the list is
     * null, and then the first few entries. The hot list is logged up to 100 entries.
     */
    fun logRecommendSizes(info: MoreTypeResultInfo?, msg: String) {
        val data = info?.data ?: return
        val excel = data.excelRecommend
        val rec = data.recommend
        val card = data.useCardRoom
        val r666 = data.room666
        val r999 = data.room999
        val newR = data.newRecommend
        val hot = data.hot

        LogUtil.logDebugWithTag(LOG_TAG_DEAL, "$msg , 精选推荐数据 size : ${excel?.size ?: -1}")
        logTopItems(excel, EXCEL_RECOMMEND_COUNT, "[精选推荐]")

        LogUtil.logDebugWithTag(LOG_TAG_DEAL, "$msg , 推荐数据 size : ${rec?.size ?: -1}")
        logTopItems(rec, RECOMMEND_COUNT, "[推荐]")

        LogUtil.logDebugWithTag(LOG_TAG_DEAL, "$msg , 卡片数据 size : ${card?.size ?: -1}")
        logTopItems(card, EXCEL_RECOMMEND_COUNT, "[卡片]")

        LogUtil.logDebugWithTag(LOG_TAG_DEAL, "$msg , 活动房666 数据 size : ${r666?.size ?: -1}")
        logTopItems(r666, EXCEL_RECOMMEND_COUNT, "[活动房666]")

        LogUtil.logDebugWithTag(LOG_TAG_DEAL, "$msg , 活动房999 数据 size : ${r999?.size ?: -1}")
        logTopItems(r999, EXCEL_RECOMMEND_COUNT, "[活动房999]")

        LogUtil.logDebugWithTag(LOG_TAG_DEAL, "$msg , 新人 数据 size : ${newR?.size ?: -1}")
        logTopItems(newR, EXCEL_RECOMMEND_COUNT, "[新人]")

        LogUtil.logDebugWithTag(LOG_TAG_DEAL, "$msg , 热门数据 size : ${hot?.size ?: -1}")
        logTopItems(hot, 100, "[热门]")
    }

    /**
     * filterIndexed keeps only indices below count, so at most count entries are logged. A null
     * list, or a count of zero or less, logs nothing.
     */
    fun logTopItems(list: List<AnchorInfo>?, count: Int, s: String) {
        list?.filterIndexed { index, _ -> index < count }
            ?.forEachIndexed { i, it ->
                LogUtil.logDebugWithTag(LOG_TAG_DEAL, "Item --> $s --> index : $i == ${it.nickname} , isTop : ${it.isTop == 1}")
            }
    }

    /**
     * An anchor counts as displayed when its uid matches either the single anchorInfo of an item
     * or any entry of an item's banner list. Each call scans the whole list.
     */
    fun isAnchorDisplayed(displayData: List<HomeInfo>, anchor: AnchorInfo): Boolean {
        if (anchor.uid == null) {
            LogUtil.logDebugWithTag(LOG_TAG_DEAL, "检查数据是否已展示: 发现脏数据，uid为null")
            // Every caller shown here drops items for which this returns true, so a null uid
            // removes the anchor from the feed.
            return true // 脏数据直接抛弃
        }
        val isData = displayData.any {
            it.anchorInfo?.uid == anchor.uid || it.anchorBannerInfo?.any { it.uid == anchor.uid } == true
        }
        LogUtil.logDebugWithTag(LOG_TAG_DEAL, "检查数据是否已展示: isData = $isData  uid = ${anchor.uid}  nickname =  ${anchor.nickname}")
        return isData
    }

    // 保存首页数据
    fun saveMoreTypeResult(info: MoreTypeResultInfo) {
        // Stores the whole response as JSON. If serialising throws, only a log line is written and
        // the previous cache stays in place.
        val gson = GsonBuilder().create()
        try {
            val jsonStr = gson.toJson(info)
            AppPrefs.getInstance().setHotAllCategoryData(jsonStr)
        } catch (e: Exception) {
            LogUtil.logDebugWithTag(TAG, "数据解析失败")
        }
    }

    /**
     * 插入多房数据
     */
    fun insertMoreRoom(
        displayData: ArrayList<HomeInfo>,
        moreRoomData: ArrayList<RecommendAnchorList>?
    ): Boolean {
        // Consumes the multi-room entry meant for the next 1-based slot. For example, with 6 items
        // already displayed, an entry with position 7 is taken. Returns true only when an item was
        // appended, so that the caller counts the slot as filled.
        val isHaveMoreRoom = !moreRoomData.isNullOrEmpty()
        if (isHaveMoreRoom) {
            val displaySize = displayData.size
            val iteratorMoreRoom = moreRoomData!!.iterator()
            var currentMoreRooms: RecommendAnchorList? = null
            while (iteratorMoreRoom.hasNext()) {
                val moreRoom = iteratorMoreRoom.next()
                val mmPosition = moreRoom.position
                if (mmPosition == displaySize + 1) {
                    iteratorMoreRoom.remove()
                    LogUtil.logDebugWithTag(LOG_TAG_DEAL, "添加多房   移除  : $moreRoom")
                    // Every entry with a matching position is removed from moreRoomData, but only
                    // the last one found is used.
                    currentMoreRooms = moreRoom
                }
            }
            if (currentMoreRooms != null) {
                // runCatching is inline, so the return true inside it leaves insertMoreRoom
                // directly. Any exception thrown while filtering falls through to return false.
                runCatching {
                    val list = currentMoreRooms.list
                    if (!list.isNullOrEmpty()) {
                        val iterator = currentMoreRooms.list.iterator()
                        while (iterator.hasNext()) {
                            val next1 = iterator.next()
                            // The flag makes sure iterator.remove() runs at most once per element,
                            // because a second remove on the same element would throw
                            // IllegalStateException.
                            var removed = false
                            displayData.forEach {
                                if (it.anchorInfo != null) {
                                    if (!removed && TextUtils.equals(next1.uid, it.anchorInfo?.uid)) {
                                        LogUtil.logDebugWithTag(LOG_TAG_DEAL, "过滤多房 : $next1 : 移除 -> ${it.anchorInfo?.nickname}")
                                        iterator.remove()
                                        removed = true
                                    }
                                } else {
                                    if (!it.anchorBannerInfo.isNullOrEmpty()) {
                                        it.anchorBannerInfo.forEach { anchorInfo2 ->
                                            if (!removed && TextUtils.equals(next1.uid, anchorInfo2.uid)) {
                                                LogUtil.logDebugWithTag(LOG_TAG_DEAL, "过滤多房 : $next1 : 移除 -> ${it.anchorInfo?.nickname}")
                                                iterator.remove()
                                                removed = true
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // If filtering emptied the list, the entry is still consumed but nothing is
                    // inserted and false is returned.
                    if (!currentMoreRooms.list.isNullOrEmpty()) {
                        currentMoreRooms.list.shuffle()
                        // An isMoreRoom value of 1 keeps at most 5 randomly ordered anchors, and 0
                        // keeps a single random one. Any other value keeps the whole shuffled
                        // list.
                        if (currentMoreRooms.isMoreRoom == 1) {
                            if (currentMoreRooms.list.size > 5) {
                                currentMoreRooms.list = currentMoreRooms.list.subList(0, 5)
                            }
                        } else if (currentMoreRooms.isMoreRoom == 0) {
                            val first = currentMoreRooms.list.removeAt(0)
                            currentMoreRooms.list.clear()
                            currentMoreRooms.list.add(first)
                        }
                        val homeInfo = HomeInfo()
                        // More than one anchor becomes a banner item (currentType 9). Exactly one
                        // anchor becomes an ordinary single-anchor card (currentType 2), the same
                        // form that buildAnchorHomeInfo produces.
                        if (currentMoreRooms.list.size > 1) {
                            homeInfo.anchorBannerInfo = homeInfo.anchorBannerInfo + currentMoreRooms.list
                            homeInfo.currentType = 9
                        } else {
                            homeInfo.anchorInfo = currentMoreRooms.list[0]
                            homeInfo.currentType = 2
                        }
                        // dealWithType 9 is the same value that buildRoomHomeInfo gives
                        // activity-room items.
                        homeInfo.dealWithType = 9

                        displayData.add(homeInfo)
                        return true
                    }
                }
            }
        }
        return false
    }

    // 构建主播首页数据
    fun buildAnchorHomeInfo(anchor: AnchorInfo, type: Int): HomeInfo {
        // A single-anchor card. The type argument records which source filled the slot.
        // dealAllHomeInfo passes 1 for featured, 5 for recommend, 6 for new users and 7 for the
        // position-4 card, hot and sort-4 lists.
        val hi = HomeInfo()
        hi.currentType = 2
        hi.dealWithType = type
        hi.anchorInfo = anchor
        return hi
    }

    /**
     * Prepares fresh main data in place before dealAllHomeInfo uses it. It picks the top item,
     * removes duplicate uids between lists in a fixed order of precedence, and sorts by weight. It
     * then rebuilds excelRecommend and recommend from the rotation state. Returns the same object,
     * or null when data is missing.
     */
    fun processRecommendData(allCategoryInfo: MoreTypeResultInfo?): MoreTypeResultInfo? {
        val data = allCategoryInfo?.data ?: return null

        val excelRecommend = data.excelRecommend
        val recommend = data.recommend
        val useCardRoom = data.useCardRoom
        val room666 = data.room666
        val room999 = data.room999
        val newRecommend = data.newRecommend
        val hot = data.hot
        val joke4Recommend = data.anchorSort4Data
        val moreRoom = data.recommendPosition
        val position4 = data.twoRcommendRoom

        // Current time in seconds. The expiry checks below compare it directly with appCacheTime,
        // so they treat that value as seconds.
        val currentTimestamp = System.currentTimeMillis() / 1000
        val cacheTimestamp = data.appCacheTime

        // 初始化时间戳
        if (recommendCacheTimestamp == 0L) {
            // On the first call both clocks start at the current time. Because of this, the first
            // reset can only happen appCacheTime seconds later, and the != 0 tests below are
            // always true after this point.
            recommendCacheTimestamp = currentTimestamp
        }
        if (excelCacheTimestamp == 0L) {
            excelCacheTimestamp = currentTimestamp
        }

        // 数据 全部过滤重复
        val recommendData = position4?.let { arrayListOf(it) } ?: null
        // Holds at most one anchor: the first recommend entry whose tagId is 1. The entry is
        // copied here but is not removed from recommend.
        val tempTopRecommend = ArrayList<AnchorInfo>()
        // 置顶数据
        if (!recommend.isNullOrEmpty()) {
            val indexRecommend = recommend.indexOfFirst { it.tagId == 1 }
            if (indexRecommend != -1) {
                tempTopRecommend.add(0, recommend[indexRecommend])

                LogUtil.logDebugWithTag(LOG_TAG_DEAL, "change : 推荐 -> 精选推荐")
            }
        }
        if (tempTopRecommend.isNotEmpty()) {
            // filterDuplicates(a, b) removes from b every anchor whose uid appears in a. The top
            // item therefore wins over the position-4 card, card rooms, featured, new-user and hot
            // lists.
            filterDuplicates(tempTopRecommend, recommendData, "指定推荐用卡房和置顶推荐")
            filterDuplicates(tempTopRecommend, useCardRoom, "卡片和置顶推荐")
            filterDuplicates(tempTopRecommend, excelRecommend, "卡片和置顶推荐")
            filterDuplicates(tempTopRecommend, newRecommend, "卡片和新人")
            filterDuplicates(tempTopRecommend, hot, "卡片和热门")
        }
        // The position-4 card is the twoRcommendRoom anchor wrapped in a one-element list. It is
        // removed from every other list and from each multi-room entry, so it can only appear
        // once.
        if (!recommendData.isNullOrEmpty()) {
            filterDuplicates(recommendData, excelRecommend, "卡片和精选推荐")
            filterDuplicates(recommendData, recommend, "卡片和推荐")
            filterDuplicates(recommendData, useCardRoom, "卡片和推荐")
            filterDuplicates(recommendData, room666, "卡片和666")
            filterDuplicates(recommendData, room999, "卡片和999")
            filterDuplicates(recommendData, newRecommend, "卡片和新人")
            filterDuplicates(recommendData, hot, "卡片和热门")
            filterMoreRoomDuplicates(recommendData, moreRoom, "指定推荐用卡和指定推荐位")
        }
        // Card rooms win over the featured, recommend, new-user and hot lists. For the two
        // activity-room lists the arguments are the other way round, so anchors shared with 666 or
        // 999 are removed from useCardRoom instead.
        if (!useCardRoom.isNullOrEmpty()) {
            filterDuplicates(useCardRoom, excelRecommend, "卡片和精选推荐")
            filterDuplicates(useCardRoom, recommend, "卡片和推荐")
            filterDuplicates(room666, useCardRoom, "卡片和666")
            filterDuplicates(room999, useCardRoom, "卡片和999")
            filterDuplicates(useCardRoom, newRecommend, "卡片和新人")
            filterDuplicates(useCardRoom, hot, "卡片和热门")
        }

        // 排序
        excelRecommend?.let {
            // Sorts by recommend, highest first. compareValues ranks null below any value, so
            // entries without a weight go last: weights 3, null, 8 become 8, 3, null.
            if (it.size > 1) {
                it.sortWith { o1, o2 -> compareValues(o2.recommend, o1.recommend) }
            }
        }
        recommend?.let {
            if (it.size > 1) {
                it.sortWith { o1, o2 -> compareValues(o2.recommend, o1.recommend) }
            }
        }
        // The hot and sort-4 lists are ordered by anchorTrans, highest first, with nulls last.
        hot?.let {
            if (it.size > 1) {
                it.sortWith { o1, o2 -> compareValues(o2.anchorTrans, o1.anchorTrans) }
            }
        }
        joke4Recommend?.let {
            if (it.size > 1) {
                it.sortWith { o1, o2 -> compareValues(o2.anchorTrans, o1.anchorTrans) }
            }
        }

        // 0, 处理精选推荐
        if (shownExcelRecommend == null) {
            // On later calls, anchors that have come back from the server are first removed from
            // shownExcelRecommend. The addAll below then appends the fresh list, so the pool
            // becomes the old anchors the server no longer sent followed by all fresh ones.
            shownExcelRecommend = ArrayList()
        } else {
            // 服务器返回的所有数据，需要过滤shownExcelRecommend中的数据
            filterDuplicates(excelRecommend, shownExcelRecommend, "过滤老精选推荐数据中的新数据")
        }

        // 存储服务器返回的所有精选推荐数据
        excelRecommend?.let {
            shownExcelRecommend?.addAll(it)
        }

        // Runs only after fillHomeList has placed at least one featured item, because that is when
        // pendingExcelRecommend is created. Until then, excelRecommend keeps the sorted server
        // list.
        pendingExcelRecommend?.also { pendingData ->
            runCatching {
                // 检查时间是否到达缓存时间
                val isNeedClear = excelCacheTimestamp != 0L && currentTimestamp - excelCacheTimestamp >= cacheTimestamp
                // Example: with the clock at 1000, appCacheTime 300 and the current time 1300, the
                // difference 300 >= 300 triggers a reset. Both lists are emptied, the clock
                // restarts, and excelRecommend keeps the sorted server list.
                if (isNeedClear) {
                    excelCacheTimestamp = currentTimestamp
                    shownExcelRecommend?.clear() // 清空已展示的数据
                    pendingData.clear() // 清空待展示的数据
                } else {
                    // 过滤已经展示过的数据
                    HomeHotApplyHelper.filterDuplicates(pendingData, shownExcelRecommend, "过滤已经展示过的精选推荐数据")

                    val allowedSize = shownExcelRecommend?.size ?: 0
                    val needTopRoom = !tempTopRecommend.isNullOrEmpty()
                    // The minimum pool size is 3 when a top item exists, otherwise
                    // EXCEL_RECOMMEND_COUNT (4).
                    val showCount = if (needTopRoom) 3 else EXCEL_RECOMMEND_COUNT
                    if (allowedSize < showCount) {
                        // 如果已经展示的数据不够，从 pendingData 中拿数据补齐 shownData
                        val needCount = showCount - allowedSize
                        // Example: after filtering the pool holds 2, showCount is 4 and pending
                        // holds 5. The need is 2, so pending[0] and pending[1] are reused, the
                        // pool is shuffled and pending is cleared.
                        val addCount = if (pendingData.size >= needCount) needCount else pendingData.size
                        for (i in 0 until addCount) {
                            shownExcelRecommend?.add(pendingData[i])
                        }
                        // 随机排序
                        shownExcelRecommend?.shuffle()
                        pendingData.clear() // 清空待展示的数据
                    } else {
                        // 已展示的数据足够
                        shownExcelRecommend?.shuffle()
                        // 排序
                        shownExcelRecommend?.let {
                            // Shuffling before a stable sort leaves anchors with equal weight in
                            // random order. On this branch pendingData is not cleared, so it keeps
                            // growing with each placement until a top-up or a reset.
                            if (it.size > 1) {
                                it.sortWith { o1, o2 -> compareValues(o2.recommend, o1.recommend) }
                            }
                        }
                    }

                    // 将已经展示的数据放入 excelRecommend
                    excelRecommend?.clear()
                    // The same list object inside allCategoryInfo is refilled, so the caller's
                    // data changes in place and shares its AnchorInfo objects with the pool.
                    shownExcelRecommend?.forEach {
                        excelRecommend?.add(it)
                    }
                }
            }
        }

        // 1，处理推荐
        if (shownRecommend == null) {
            // The same rotation as for the featured list, applied to recommend with a fixed
            // minimum of RECOMMEND_COUNT (6) and no top-item adjustment.
            shownRecommend = ArrayList()
        } else {
            // 服务器返回的所有数据，需要过滤shownRecommend中的数据
            filterDuplicates(recommend, shownRecommend, "过滤老推荐数据中的新数据")
        }

        // 存储服务器返回的所有推荐数据
        recommend?.let {
            shownRecommend?.addAll(it)
        }

        pendingRecommend?.also { pendingData ->
            runCatching {
                // 检查时间是否到达缓存时间
                val isNeedClear = recommendCacheTimestamp != 0L && currentTimestamp - recommendCacheTimestamp >= cacheTimestamp
                // Uses its own clock, recommendCacheTimestamp, but the same appCacheTime limit, so
                // the two lists can reset on different refreshes.
                if (isNeedClear) {
                    recommendCacheTimestamp = currentTimestamp
                    shownRecommend?.clear() // 清空已展示的数据
                    pendingData.clear() // 清空待展示的数据
                } else {
                    // 过滤已经展示过的数据
                    HomeHotApplyHelper.filterDuplicates(pendingData, shownRecommend, "过滤已经展示过的推荐数据")

                    val allowedSize = shownRecommend?.size ?: 0
                    if (allowedSize < RECOMMEND_COUNT) {
                        // 如果已经展示的数据不够，从 pendingData 中拿数据补齐 shownData
                        val needCount = RECOMMEND_COUNT - allowedSize
                        val addCount = if (pendingData.size >= needCount) needCount else pendingData.size
                        for (i in 0 until addCount) {
                            shownRecommend?.add(pendingData[i])
                        }
                        // 随机排序
                        shownRecommend?.shuffle()
                        pendingData.clear() // 清空待展示的数据
                    } else {
                        // 已展示的数据足够
                        shownRecommend?.shuffle()
                        // 排序
                        shownRecommend?.let {
                            if (it.size > 1) {
                                it.sortWith { o1, o2 -> compareValues(o2.recommend, o1.recommend) }
                            }
                        }
                    }

                    // 将已经展示的数据放入 recommend
                    recommend?.clear()
                    // 置顶推荐放在首位
                    if (tempTopRecommend.isNotEmpty()) {
                        // The top item goes first so that it precedes the rotated pool in
                        // recommend.
                        recommend?.addAll(tempTopRecommend)
                    }
                    shownRecommend?.forEach {
                        recommend?.add(it)
                    }
                }
            }
        }

        // The same instance that was passed in, with its lists changed.
        return allCategoryInfo // 处理完成后返回 allCategoryInfo
    }

    // 填充列表
    fun fillHomeList(
        displayData: ArrayList<HomeInfo>,
        useCardRoom: ArrayList<AnchorInfo>?,
        needAddData: ArrayList<AnchorInfo>?, // 精选、推荐等需要补充的数据
        hotData: ArrayList<AnchorInfo>?,
        moreRoomData: ArrayList<RecommendAnchorList>?,
        count: Int,
        dealWithType: Int
    ) {
        // Places up to count items into displayData, taking from the front of the source lists and
        // removing what it uses. Each pass works out the next 1-based slot and picks a source:
        // card room on slots 1, 2, 5, 12 and 15; otherwise a multi-room entry for that slot; then
        // needAddData; then hotData. An anchor already displayed is removed and skipped with
        // continue, which bypasses the decrement, so it does not use up any of count.
        var targetCount = count
        while (targetCount > 0) {
            val isFill = !useCardRoom.isNullOrEmpty()
            var isNeedUseCard = false
            val displaySize = displayData.size

            // Example: with 4 items displayed, the next slot is 5, which is reserved for a card
            // room when useCardRoom has entries.
            if (displaySize + 1 == 1) isNeedUseCard = true      // 第一个位置
            if (displaySize + 1 == 2) isNeedUseCard = true      // 第二个位置
            if (displaySize + 1 == 5) isNeedUseCard = true      // 第五个位置
            if (displaySize + 1 == 12) isNeedUseCard = true     // 第12个位置
            if (displaySize + 1 == 15) isNeedUseCard = true     // 第15个位置

            // If useCardRoom is null or empty, a reserved slot falls through to the ordinary
            // sources below.
            if (isFill && isNeedUseCard) {
                val firstData = useCardRoom!![0]
                val isDataDisplayed = isAnchorDisplayed(displayData, firstData)
                if (isDataDisplayed) {
                    useCardRoom.removeAt(0)
                    continue
                } else {
                    val froData = useCardRoom.removeAt(0)
                    displayData.add(buildAnchorHomeInfo(froData, dealWithType))
                }
            } else {
                // 第15个位置之后不再插入多房
                val insertMoreRoom = displaySize + 1 < 15 && insertMoreRoom(displayData, moreRoomData)
                if (!insertMoreRoom) {
                    if (!needAddData.isNullOrEmpty()) {
                        val firstData = needAddData!![0]
                        val isDataDisplayed = isAnchorDisplayed(displayData, firstData)
                        if (isDataDisplayed) {
                            needAddData.removeAt(0)
                            continue
                        } else {
                            val froData = needAddData.removeAt(0)
                            displayData.add(buildAnchorHomeInfo(froData, dealWithType))
                            // Only recommend (DEAL_TYPE_TOP) and featured (1) placements are
                            // remembered for the next processRecommendData call. firstData and
                            // froData are the same object.
                            when (dealWithType){
                                DEAL_TYPE_TOP -> {
                                    // 保存已经展示的推荐数据
                                    if (pendingRecommend == null) {
                                        pendingRecommend = ArrayList()
                                    }
                                    pendingRecommend?.add(firstData)
                                }
                                1 -> {
                                    // 保存已经展示的精选推荐数据
                                    if (pendingExcelRecommend == null) {
                                        pendingExcelRecommend = ArrayList()
                                    }
                                    pendingExcelRecommend?.add(firstData)
                                }
                            }
                        }
                    } else if (!hotData.isNullOrEmpty()) {
                        val firstData = hotData!![0]
                        val isDataDisplayed = isAnchorDisplayed(displayData, firstData)
                        if (isDataDisplayed) {
                            hotData.removeAt(0)
                            continue
                        } else {
                            val froData = hotData.removeAt(0)
                            displayData.add(buildAnchorHomeInfo(froData, dealWithType))
                            // Example: if the last hot anchor was just placed, targetCount becomes
                            // 0 and the decrement below makes it -1. The loop then ends even if
                            // count had more left.
                            if (hotData.isEmpty()) {
                                targetCount = 0
                            }
                        }
                    } else {
                        // Every source is exhausted, so the loop stops with fewer than count items
                        // placed.
                        targetCount = 0
                    }
                }
            }
            targetCount--
        }
    }

    /**
     * Builds a new feed list in one of three modes. When hiddenPoints is non-empty, only those
     * anchors are shown. When isChooseAllType is set, the full first-page plan is built, followed
     * by hot items and an advert banner. Otherwise the hot anchors not already in displayList are
     * used. The lists in allCategoryInfo are consumed in place. displayList must be non-null
     * whenever isChooseAllType is false and there is anything to place.
     */
    @SuppressLint("CheckResult")
    fun dealAllHomeInfo(
        isChooseAllType: Boolean,
        displayList: List<HomeInfo>?,
        allCategoryInfo: MoreTypeResultInfo?,
        homeTagInfo: HomeTagInfo?,
        advertiseInfo: AdvertiseResultInfo?,
        result: (homeList: ArrayList<HomeInfo>) -> Unit
    ) {
        val homeList = ArrayList<HomeInfo>()
        // The source emits one empty list and never completes. map fills it once on an IO thread,
        // and the observer receives it on the main thread.
        Observable.create<ArrayList<HomeInfo>> { it.onNext(homeList) }.map {
            val mData = allCategoryInfo?.data
            val excelRecommend = mData?.excelRecommend
            val useCardRoom = mData?.useCardRoom
            val live666 = mData?.room666
            val live999 = mData?.room999
            val recommendData = mData?.hot
            val recommendPoint = mData?.recommend
            val newRecommend = mData?.newRecommend
            val anchorSort4Data = mData?.anchorSort4Data
            val recommendPosition = mData?.recommendPosition
            val twoRecommend = mData?.twoRcommendRoom
            val hiddenPoints = mData?.hiddenPoints
            // Hidden anchors become items of type 10. Outside the all-type mode, anchors already
            // in displayList are dropped first.
            if (!hiddenPoints.isNullOrEmpty()) {
                if (!isChooseAllType) {
                    hiddenPoints.removeAll {
                        HomeHotApplyHelper.isAnchorDisplayed(displayList!!, it)
                    }
                }
                hiddenPoints.forEach {
                    val hi = HomeInfo()
                    hi.currentType = 2
                    hi.dealWithType = 10
                    hi.anchorInfo = it
                    homeList.add(hi)
                }
            } else {
                // 1，处理置顶数据
                if (isChooseAllType) {
                    // The tagId 1 entry is removed from recommendPoint here, so it is not placed a
                    // second time by the recommend fills below.
                    val recommendRedEnvelopeIndex = recommendPoint?.indexOfFirst { it.tagId == 1 } ?: -1
                    val recommendRedEnvelopeItem = if (recommendRedEnvelopeIndex >= 0) recommendPoint?.removeAt(recommendRedEnvelopeIndex) else null
                    val recommendPosition4 = twoRecommend?.let {
                        arrayListOf(it)
                    } ?: null

                    // With a top item, the first four slots are the top item plus either the
                    // position-4 card and two featured, or three featured. The featured fills pass
                    // useCardRoom, so reserved slot 2 may take a card room.
                    if (recommendRedEnvelopeItem != null){
                        val redPoint = HomeInfo()
                        redPoint.currentType = 2
                        redPoint.dealWithType = DEAL_TYPE_TOP
                        redPoint.anchorInfo = recommendRedEnvelopeItem

                        homeList.add(redPoint)

                        if (!recommendPosition4.isNullOrEmpty()) {
                            // Passing the one-element position-4 list as needAddData, with no card
                            // rooms or multi-rooms, places that card in the next slot with type 7.
                            fillHomeList(homeList, null, recommendPosition4, recommendData, null, 1, 7)
                            fillHomeList(homeList, useCardRoom, excelRecommend, recommendData, recommendPosition, 2, 1)
                        }else {
                            fillHomeList(homeList, useCardRoom, excelRecommend, recommendData, recommendPosition, 3, 1)
                        }
                    } else {
                        // Without a top item, slot 1 is one featured item and may become a card
                        // room. The later featured fills pass no card rooms, so slot 2 stays
                        // featured or position-4.
                        fillHomeList(homeList, useCardRoom, excelRecommend, recommendData, recommendPosition, 1, 1)
                        if (!recommendPosition4.isNullOrEmpty()) {
                            fillHomeList(homeList, null, recommendPosition4, recommendData, null, 1, 7)
                            fillHomeList(homeList, null, excelRecommend, recommendData, recommendPosition, 2, 1)
                        } else {
                            fillHomeList(homeList, null, excelRecommend, recommendData, recommendPosition, 3, 1)
                        }
                    }

                    // Three recommend slots; slot 5 in this range is reserved for a card room when
                    // any remain.
                    fillHomeList(homeList, useCardRoom, recommendPoint, recommendData, recommendPosition, 3, DEAL_TYPE_TOP)

                    // 填充活动房间
                    val buildRoomHomeInfo1 = HomeHotApplyHelper.buildRoomHomeInfo(live666, live999)
                    // Activity rooms take a single slot. When neither list has entries, that slot
                    // goes to one more recommend item instead.
                    if (buildRoomHomeInfo1 != null) {
                        homeList.add(buildRoomHomeInfo1)
                    } else {
                        fillHomeList(homeList, useCardRoom, recommendPoint, recommendData, recommendPosition, 1, DEAL_TYPE_TOP)
                    }

                    // 新人，为空不补充
                    if (!newRecommend.isNullOrEmpty()) {
                        // Skipped when empty, so no new-user slot falls back to hot anchors.
                        fillHomeList(homeList, useCardRoom, newRecommend, recommendData, recommendPosition, 2, 6)
                    }

                    fillHomeList(homeList, useCardRoom, recommendPoint, recommendData, recommendPosition, 2, DEAL_TYPE_TOP)

                    fillHomeList(homeList, useCardRoom, anchorSort4Data, recommendData, recommendPosition, 4, 7)

                    // 热门
                    recommendData?.removeAll {
                        // Removes hot anchors already placed, so the fill below does not have to
                        // skip them one by one.
                        HomeHotApplyHelper.isAnchorDisplayed(homeList, it)
                    }

                    // 剩余位置用热门数据填充
                    var residueCount = 16 - homeList.size
                    // Tops the first page up to 16 items. For example, 14 items gives 2 hot items.
                    // When the size is above 16 the count is negative and fillHomeList places
                    // nothing.
                    if (residueCount != 0) {
                        fillHomeList(homeList, useCardRoom, null, recommendData, recommendPosition, residueCount, 7)
                    }
                    // 插入用卡位
                    useCardRoom?.forEachIndexed { index, anchorInfo ->
                        val random = Random().nextInt(4) + index * 4
                        // Card room i is inserted at a random index from 4i to 4i+3 of the
                        // remaining hot list: index 1 lands somewhere in 4 to 7. If the hot list
                        // is shorter, it is appended. Nothing is inserted when hot is empty, and
                        // exceptions are swallowed.
                        LogUtil.logDebug("random-->" + random)
                        recommendData?.takeIf { it.isNotEmpty() }?.runCatching {
                            if (size > random) {
                                add(random, anchorInfo)
                            } else {
                                add(anchorInfo)
                            }
                        }
                    }
                }

                // 热门数据
                if (!recommendData.isNullOrEmpty()){
                    if (isChooseAllType){
                        // The count is fixed at the hot list's size when the call is made.
                        // Card-room and multi-room slots use up some of it, so some hot anchors
                        // may stay unplaced. Cards inserted above that were already placed are
                        // skipped as displayed.
                        fillHomeList(homeList, useCardRoom,null, recommendData, recommendPosition, recommendData.size, 7)
                        val homeInfo = HomeInfo()
                        homeInfo.bannerInfo = advertiseInfo?.data
                        homeInfo.currentType = 4
                        // Example: with 30 items the advert banner (currentType 4) becomes the
                        // 11th item; with 8 items it is appended at the end.
                        if (homeList.size > 10) {
                            homeList.add(10, homeInfo)
                        } else {
                            homeList.add(homeInfo)
                        }
                    }else{
                        // Drops hot anchors that the caller already shows, then places the rest
                        // with no card rooms or multi-rooms, so the result can be appended to
                        // displayList.
                        recommendData.removeAll {
                            HomeHotApplyHelper.isAnchorDisplayed(displayList!!, it)
                        }
                        fillHomeList(homeList,null, null, recommendData, null, recommendData.size, 7)
                    }
                }
            }
            // The map returns the same list it was given, now filled.
            homeList
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArrayList<HomeInfo>> {
                    // Failures are only logged; result is never called in that case.
                    override fun onError(e: Throwable) {
                        LogUtil.logWarnWithTag("DEAL_TAG", "onError-->" + e.message)
                    }

                    override fun onNext(t: ArrayList<HomeInfo>) {
                        LogUtil.logWarnWithTag("DEAL_TAG", "t.size-->" + t.size)
                        result(t)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })

    }

    /**
     * Randomises the featured, recommend, new-user, hot, card-room and sort-4 lists in place. The
     * activity-room and multi-room lists keep their order. Returns the same object, or null when
     * data is missing.
     */
    fun shuffleAllLists(allCategoryInfo: MoreTypeResultInfo?): MoreTypeResultInfo? {
        val data = allCategoryInfo?.data ?: return null

        val excelRecommend = data.excelRecommend
        excelRecommend?.shuffle()
        val recommend = data.recommend
        recommend?.shuffle()
        val newRecommend = data.newRecommend
        newRecommend?.shuffle()
        val hot = data.hot
        hot?.shuffle()
        val useCardRoom = data.useCardRoom
        useCardRoom?.shuffle()
        val joke4Recommend = data.anchorSort4Data
        joke4Recommend?.shuffle()

        return allCategoryInfo
    }

    fun filterMoreRoomDuplicates(
        filterData: List<AnchorInfo>?, // 卡片数据
        originalData: List<RecommendAnchorList>?, // 原始数据
        note: String,
    ) {
        // Removes, from each multi-room entry's list, every anchor whose uid matches an anchor in
        // filterData. Each entry has its own runCatching, so an exception stops filtering only for
        // that entry.
        LogUtil.logDebugWithTag(LOG_TAG_DEAL, "过滤 : $note : filterData = ${filterData?.size}, originalData = ${originalData?.size}")
        filterData?.takeIf { it.isNotEmpty() }?.let { anchors ->
            originalData?.takeIf { it.isNotEmpty() }?.forEach { moreRoom ->
                val list = moreRoom.list
                if (list != null) {
                    runCatching {
                        val iterator = list.iterator()
                        while (iterator.hasNext()) {
                            val anchorInfo = iterator.next()
                            anchors.forEach { filter ->
                                if (filter != null) {
                                    if (TextUtils.equals(anchorInfo.uid, filter.uid)) {
                                        LogUtil.logDebugWithTag(LOG_TAG_DEAL, "过滤 : $note : 移除 -> ${anchorInfo.nickname}")
                                        iterator.remove()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 过滤重复数据
    fun filterDuplicates(
        filterData: List<AnchorInfo>?, // 卡片数据
        originalData: MutableList<AnchorInfo>?, // 原始数据
        note: String
    ) {
        // Removes from originalData every anchor whose uid equals the uid of any anchor in
        // filterData, and leaves filterData unchanged. Nothing happens if either list is null or
        // empty. TextUtils.equals treats two null uids as equal, so a null uid in filterData
        // removes all null-uid entries.
        LogUtil.logDebugWithTag(LOG_TAG_DEAL, "过滤 : $note : filterData = ${filterData?.size}, hotData = ${originalData?.size}")
        filterData?.takeIf { it.isNotEmpty() }?.let { anchors ->
            originalData?.takeIf { it.isNotEmpty() }?.let { original ->
                anchors.forEach { mData ->
                    val iterator = original.iterator()
                    while (iterator.hasNext()) {
                        val anchorInfo = iterator.next()
                        if (TextUtils.equals(anchorInfo!!.uid, mData!!.uid)) {
                            LogUtil.logDebugWithTag(LOG_TAG_DEAL, "过滤 : $note : 移除 -> ${anchorInfo.nickname}")
                            iterator.remove()
                        }
                    }
                }
            }
        }
    }

    // 超过一万时以 W 为单位
    fun formatCountShort(tempCount: String): String {
        // Integers of 10000 or more become whole ten-thousands with a W suffix, truncated:
        // "123456" gives "12W". Smaller numbers and text that is not an integer are returned
        // unchanged.
        return try {
            val count = tempCount.toInt()
            if (count < 10000) return tempCount

            val numU = count / 10000
            "$numU" + "W"
        } catch (e: Exception) {
            tempCount
        }
    }

    /**
     * Same result as getDinTypeface.
     */
    fun getTypeface(context: Context): Typeface? = getDinTypeface(context)

    fun getDinTypeface(context: Context): Typeface? {
        // The font is loaded from assets once and then reused for the life of the process.
        if (dinTypeface == null) {
            dinTypeface = Typeface.createFromAsset(context.assets, "fonts/DIN_Alternate_Bold.ttf")
        }
        return dinTypeface
    }

    // status 不为 1 且 fansCount 不为 0 时使用 fansCount
    fun buildCountLabel(
        context: Context,
        status: Int,
        userCount: String?,
        fansCount: Int
    ): Triple<Typeface?, String, String?> {
        // Returns the font, the number text and an optional unit suffix. The number comes from
        // fansCount when status is not 1 and fansCount is non-zero; otherwise from userCount if it
        // is not blank; otherwise it is "0".
        if (dinTypeface == null) {
            dinTypeface = Typeface.createFromAsset(context.assets, "fonts/DIN_Alternate_Bold.ttf")
        }
        val countStr = when {
            // Example: status 2 with fansCount 0 falls through to userCount, and status 1 always
            // does.
            status != 1 && fansCount != 0-> {
                fansCount.toString()
            }
            !userCount.isNullOrBlank() -> {
                userCount
            }
            else -> {
                return Triple(dinTypeface, "0", null)
            }
        }
        return try {
            val count = countStr.toInt()
            when {
                count < 10000 -> Triple(dinTypeface, countStr, null)
                else -> {
                    // One truncated decimal: 123456 gives numU 12 and numD 3, so the result is
                    // "12.3" with the 万 suffix.
                    val numU = count / 10000
                    val numD = (count % 10000) / 1000
                    Triple(dinTypeface, "$numU.$numD", "万 ")
                }
            }
        } catch (e: Exception) {
            // A count that is not an integer is shown as given, with no suffix.
            Triple(dinTypeface, countStr, null)
        }
    }

    // 活动房间
    fun buildRoomHomeInfo(
        live666: List<AnchorInfo>?,
        live999: List<AnchorInfo>?
    ): HomeInfo? {
        // Returns null when both lists are empty. When both have entries, the result is a banner
        // (currentType 9) with all 666 anchors followed by all 999 anchors. When only one list has
        // entries, the result is a single card with that list's first anchor.
        val h666 = live666.isNullOrEmpty()
        val h999 = live999.isNullOrEmpty()
        if (!h666 || !h999) {
            val hi = HomeInfo()
            hi.dealWithType = 9
            if (!h999 && !h666) {
                hi.currentType = 9
                //666
                hi.anchorBannerInfo = hi.anchorBannerInfo + live666!!
                //999
                hi.anchorBannerInfo = hi.anchorBannerInfo + live999!!
            } else if (!h999) {
                hi.currentType = 2
                //999
                hi.anchorInfo = live999!![0]
            } else {
                hi.currentType = 2
                //666
                hi.anchorInfo = live666!![0]
            }
            return hi
        } else {
            return null
        }
    }

    // 获取首页广告
    fun requestAdvertise(
        responseCallback: (advertiseResultInfo: AdvertiseResultInfo) -> Unit,
        reason: ((statusCode: Int, errorMessage: String?) -> Unit)? = null
    ) {
        // Fixed query parameters. The success callback runs only for status 200 with a parsed
        // body; every other outcome goes to reason.
        val rParams = NSRequestParams().apply {
            put("banner_type", 1)
            put("position", 5)
        }
        HttpClient.getInstance().getPlain("https://api.app.example/channel/main/ad", rParams, object : JsonHttpResponseHandler<AdvertiseResultInfo>() {
            override fun onSuccess(
                statusCode: Int,
                rawJsonData: String?,
                errorMessage: String?,
                parsedData: AdvertiseResultInfo?
            ) {
                if (statusCode == 200 && parsedData != null) {
                    responseCallback(parsedData)
                } else {
                    reason?.invoke(statusCode, errorMessage)
                }
            }

            override fun onFailure(statusCode: Int, errorMessage: String?) {
                reason?.invoke(statusCode, errorMessage)
            }
        })
    }

    fun requestMainData(
        responseCallback: (allTypeResultInfo: MoreTypeResultInfo) -> Unit,
        reason: ((Int, String?, String?, String?) -> Unit)? = null
    ) {
        // On status 200 with data, the response is cached and delivered. Status 5201 with a body
        // goes to reason with extra fields. Any other outcome, including a network failure,
        // delivers the cached data if there is any, otherwise calls reason.
        HttpClient.getInstance().getPlain("https://api.app.example/v2/main", null, object : JsonHttpResponseHandler<MoreTypeResultInfo>() {
            override fun onSuccess(
                statusCode: Int,
                rawJsonData: String?,
                errorMessage: String?,
                parsedData: MoreTypeResultInfo?
            ) {
                LogUtil.logDebugWithTag(TAG, "statusCode : $statusCode , errorMsg : $errorMessage")
                if (statusCode == 200 && parsedData != null && parsedData.data != null) {
                    // 保存首页数据
                    HomeHotApplyHelper.saveMoreTypeResult(parsedData)
                    responseCallback(parsedData)
                } else if (statusCode == 5201 && rawJsonData != null) {
                    var redirectUrl = ""
                    var dataObj: JSONObject? = null

                    try {
                        val jsonObject = JSONObject(rawJsonData)
                        // data 不存在时为 null
                        dataObj = jsonObject.optJSONObject("data")
                        if (dataObj != null) {
                            redirectUrl = dataObj.optString("url")
                            if (dataObj.optInt("is_register") == 1) {
                                // A "type" field is added to the data object: 3 when is_register
                                // is 1, otherwise 1. The modified object is then passed on as a
                                // string.
                                dataObj.put("type", 3)
                            } else {
                                dataObj.put("type", 1)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.logDebugWithTag(TAG, e.message ?: "parse error")
                    } finally {
                        // The finally block makes sure reason runs even when parsing fails. With
                        // no data object, dataObj.toString() on null gives the text "null".
                        reason?.invoke(statusCode, errorMessage, redirectUrl, dataObj.toString())
                    }
                } else {
                    val cachedInfo = HomeHotApplyHelper.getCachedMoreTypeInfo()
                    if (cachedInfo != null) {
                        responseCallback(cachedInfo) // 回调缓存结果
                    } else {
                        reason?.invoke(statusCode, errorMessage, null, null)
                    }
                }
            }

            override fun onFailure(statusCode: Int, errorMessage: String?) {
                LogUtil.logDebugWithTag(TAG, "statusCode : $statusCode , errorMsg : $errorMessage")
                val cachedInfo = HomeHotApplyHelper.getCachedMoreTypeInfo()
                if (cachedInfo != null) {
                    responseCallback(cachedInfo) // 回调缓存结果
                } else {
                    reason?.invoke(statusCode, errorMessage, null, null)
                }
            }
        })
    }

    /**
     * 获取首页所有标签分类
     */
    fun requestHomeTags(
        responseCallback: ((homeTagInfo: HomeTagInfo) -> Unit)? = null,
        reason: ((statusCode: Int, errorMessage: String?) -> Unit)? = null
    ) {
        // The flag is cleared before the request is sent, so only the first call in the process
        // reaches the network, even if that request fails. Later calls get the cached tags, with
        // -1 and a network-error message if there is no cache.
        if (isFirstTagLoad) {
            isFirstTagLoad = false
            HttpClient.getInstance().getPlain("https://api.app.example/common/getHomeTagList", null, object : JsonHttpResponseHandler<HomeTagInfo>() {
                override fun onSuccess(
                    statusCode: Int,
                    rawJsonData: String?,
                    errorMessage: String?,
                    parsedData: HomeTagInfo?
                ) {
                    if (statusCode == 200 && parsedData != null && !TextUtils.isEmpty(rawJsonData)) {
                        // The raw JSON is stored, not the parsed object, so deliverCachedHomeTag
                        // can parse it again later.
                        rawJsonData?.let { HomeTabPrefs.getInstance().setHomeTabJson(it) }
                        // 通知刷新所有标签
                        EventBus.getInstance().post("action_refresh_all_label")
                        responseCallback?.invoke(parsedData)
                    } else {
                        HomeHotApplyHelper.deliverCachedHomeTag(responseCallback, reason, statusCode, errorMessage)
                    }
                }

                override fun onFailure(statusCode: Int, errorMessage: String?) {
                    HomeHotApplyHelper.deliverCachedHomeTag(responseCallback, reason, statusCode, errorMessage)
                }
            })

        } else {
            deliverCachedHomeTag(responseCallback, reason, -1, "网络错误")
        }
    }

    fun deliverCachedHomeTag(
        responseCallback: ((homeTagInfo: HomeTagInfo) -> Unit)? = null,
        reason: ((statusCode: Int, errorMessage: String?) -> Unit)? = null,
        code: Int,
        msg: String?
    ) {
        // Delivers the stored tag list when it is present and parses. Otherwise it passes the
        // given code and message to reason.
        val cachedInfo = HomeTabPrefs.getInstance().getHomeTabJson()
        if (!TextUtils.isEmpty(cachedInfo)) {
            val homeTagInfo: HomeTagInfo? = cachedInfo.parseJsonBean(HomeTagInfo::class.java)
            if (homeTagInfo != null) {
                responseCallback?.invoke(homeTagInfo)
            } else {
                reason?.invoke(code, msg)
            }
        } else {
            reason?.invoke(code, msg)
        }
    }

    /**
     * 用卡房间
     */
    fun requestUseCardRoom(
        cardType: String? = null,
        responseCallback: (allTypeResultInfo: MoreTypeResultInfo) -> Unit,
        reason: ((statusCode: Int, errorMessage: String?) -> Unit)? = null
    ) {
        val rParams = NSRequestParams()
        // card_type is sent only when a value is given; without one the request carries no
        // parameters.
        cardType?.let { rParams.put("card_type", it) }

        HttpClient.getInstance().getPlain("https://api.app.example/v2/main/getUseCardRoom", rParams, object : JsonHttpResponseHandler<MoreTypeResultInfo>() {
            override fun onSuccess(
                statusCode: Int,
                rawJsonData: String?,
                errorMessage: String?,
                parsedData: MoreTypeResultInfo?
            ) {
                if (statusCode == 200 && parsedData != null) {
                    responseCallback(parsedData)
                } else {
                    reason?.invoke(statusCode, errorMessage)
                }
            }

            override fun onFailure(statusCode: Int, errorMessage: String?) {
                reason?.invoke(statusCode, errorMessage)
            }

        })

    }

    /**
     * 热门房间
     */
    fun requestHotRoom(
        page: Int,
        responseCallback: (allTypeResultInfo: MoreTypeResultInfo) -> Unit,
        reason: ((statusCode: Int, errorMessage: String?) -> Unit)?
    ) {
        val rParams = NSRequestParams().apply {
            put("page", page)
        }

        // The success callback needs only status 200 and a parsed body. Unlike requestMainData,
        // nothing is cached and no fallback exists.
        HttpClient.getInstance().getPlain("https://api.app.example/v2/main/getHotRoom", rParams, object : JsonHttpResponseHandler<MoreTypeResultInfo>() {
            override fun onSuccess(
                statusCode: Int,
                rawJsonData: String?,
                errorMessage: String?,
                parsedData: MoreTypeResultInfo?
            ) {
                if (statusCode == 200 && parsedData != null) {
                    responseCallback(parsedData)
                } else {
                    reason?.invoke(statusCode, errorMessage)
                }
            }

            override fun onFailure(statusCode: Int, errorMessage: String?) {
                reason?.invoke(statusCode, errorMessage)
            }

        })

    }

    fun requestJumpFourRoom(
        responseCallback: (anchorList: List<AnchorInfo>) -> Unit,
        reason: ((statusCode: Int, errorMessage: String?) -> Unit)? = null
    ) {
        HttpClient.getInstance().getPlain("https://api.app.example/api/common/showJumpFourRoom", null, object : JsonHttpResponseHandler<HomeHeadAnchorData>() {
            override fun onSuccess(
                statusCode: Int,
                rawJsonData: String?,
                errorMessage: String?,
                parsedData: HomeHeadAnchorData?
            ) {
                // Only the anchor list inside the response is delivered, and only when it is
                // non-null.
                if (statusCode == 200 && parsedData != null && parsedData.data != null) {
                    responseCallback(parsedData.data!!)
                } else {
                    reason?.invoke(statusCode, errorMessage)
                }
            }

            override fun onFailure(statusCode: Int, errorMessage: String?) {
                reason?.invoke(statusCode, errorMessage)
            }
        })
    }

    fun preloadHomeTags() {
        // Fills the tag cache and posts the refresh event without calling back. It leaves
        // isFirstTagLoad as it is and ignores failures.
        HttpClient.getInstance().getPlain("https://api.app.example/common/getHomeTagList", null, object : JsonHttpResponseHandler<HomeTagInfo>() {
            override fun onSuccess(
                statusCode: Int,
                rawJsonData: String?,
                errorMessage: String?,
                parsedData: HomeTagInfo?
            ) {
                if (statusCode == 200 && parsedData != null && !TextUtils.isEmpty(rawJsonData)) {
                    rawJsonData?.let { HomeTabPrefs.getInstance().setHomeTabJson(it) }
                    EventBus.getInstance().post("action_refresh_all_label")
                }
            }

            override fun onFailure(statusCode: Int, errorMessage: String?) {

            }
        })
    }
}
