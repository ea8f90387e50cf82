/*
 * Shows one tab of live anchors in a two-column grid, loads its pages and card rooms over HTTP,
 * plays muted cover videos for cards that are fully on screen, and reports which anchors stayed
 * visible. A refresh fires the banner, anchor-list and card-room requests together, and
 * formatAnchorData waits for both the list and the card rooms before merging them into
 * allAnchorList, the list the adapter is built with; later pages are appended to it directly.
 * Throughout, the code treats layout position 0 as a row that holds data items 0 and 1, and any
 * later position p as showing data item p + 1. Scroll-idle events, resume and finished loads post
 * delayed messages to FragmentHandler, which re-reads the visible positions and then calls
 * findCurrentVisibleAreaItem for playback or findCurrentVisibleItem for exposure. Exposure records
 * are grouped by the time the list settled and are sent by doStatistics on pause or drag start, or
 * directly on a click.
 */
package com.lorrarel.main.fragment

import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.IPlayer
import com.lorrarel.main.R
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.adapter.LiveTabChildAdapter
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.AdvertiseResultInfo
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.MoreTypeResultInfo
import com.lorrarel.main.bean.SingleTypeResultInfo
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.PkConfig
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.VisibilityStatisticsUtils
import com.lorrarel.main.lib.smartrefresh.SmartRefreshLayout
import com.lorrarel.main.manager.HomeJumpRoomManager
import com.lorrarel.main.view.StateThreadView
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView
import com.selector.picture.ui.StatusBarUtils
import analytics.EventTracker
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import kotlin.random.Random
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

/**
 * 青少年模式Fragment
 */
class LiveTabChildFragment : BaseManagerFragment(), DataRefreshable, StatisticsReporter {

    /**
     * Zero-based page number sent as "page": getAnchorList sets it to 0 on refresh and increments
     * it before each load-more request.
     */
    private var page = 0
    /**
     * Created in initView; it must exist before initData runs, because a load callback or the
     * card-room step calls notifyDataSetChanged on it.
     */
    private lateinit var tabChildAdapter: LiveTabChildAdapter
    /**
     * Set once in onViewCreated so that argument reading, padding and the init sequence run only
     * once for this fragment instance.
     */
    private var haveInit = false
    /**
     * Read from arguments; the value 5 routes loads to getHotPageData, and it is also sent as the
     * banner request's "position".
     */
    private var tabType = 0
    /**
     * Sent as the "tag" of the list request, compared against fixed strings to pick click events
     * and card-room loading, and used as the exposure position type unless it is "-1".
     */
    private var tabName = ""
    /**
     * A value of 1 adds the status bar height to the top padding in onViewCreated.
     */
    private var tabLevel = 1
    private var tabTypeName = ""
    /**
     * Compared with the "current_index" extra of the double-click broadcast, so only the matching
     * tab scrolls to top and refreshes.
     */
    private var pagePosition = 0
    /**
     * When true, a pull refresh shuffles the first page; the initial load passes false regardless.
     */
    private var needRandom = true

    /**
     * Join flags for the two refresh requests; formatAnchorData merges only when both are true,
     * then clears both for the next refresh.
     */
    private var haveCardFinish = false
    private var haveAnchorFinish = false

    /**
     * Backing list handed to the adapter, so changes here show only after a notifyDataSetChanged
     * call.
     */
    private val allAnchorList = ArrayList<AnchorInfo>()
    /**
     * Card rooms from HomeHotApplyHelper; inserted after the leading rid "666"/"999" anchors and
     * removed from anchorList by removeSame.
     */
    private val useCardList = ArrayList<AnchorInfo>()
    /**
     * Latest page from the list request; merged or appended into allAnchorList and then cleared
     * (on load more) or kept until the next response.
     */
    private val anchorList = ArrayList<AnchorInfo>()

    /**
     * Posts the three delayed MSG_* actions; the delays let the RecyclerView lay out before
     * visible positions are read.
     */
    private val handler: FragmentHandler = FragmentHandler(this)
    /**
     * Range from findFirst/LastVisibleItemPosition used for exposure; starting both at 0 makes
     * findCurrentVisibleItem query the layout manager on first use.
     */
    private var firstVisiblePosForStat = 0
    private var lastVisiblePosForStat = 0
    /**
     * First completely visible position used for playback; mLastVisiblePosition is always set to
     * it plus 1, one step for the grid's second column, e.g. 3 gives 4.
     */
    private var mFirstVisiblePosition = 0
    /**
     * Starts at -1 so the pair (0, -1) differs from any pair set later.
     */
    private var mLastVisiblePosition = -1
    /**
     * isRandom value of the last video-capable anchor seen by findCurrentVisibleAreaItem; 1 lets
     * the choice between one video and all videos be random.
     */
    private var isRandom = 0
    /**
     * Video views currently started, stopped and emptied together by pause, stop and scroll-out
     * handling.
     */
    private var currentVideoList = ArrayList<NineShowLableVideoView>()
    /**
     * Cover frames that received a video view; each is hidden and emptied before new playback or
     * on pause, and index 0 is the one onScrolled tracks.
     */
    private var coverContainerList = ArrayList<FrameLayout>()
    /**
     * Every path passed to playback since the last clear; clicks and exposure reports check it to
     * flag whether an anchor's video was playing.
     */
    private var currentPlayVideoPath = ArrayList<String>()
    /**
     * Updated whenever the two-minute auto refresh is armed and returned by lastRefreshTime().
     */
    private var lastRefreshTime = System.currentTimeMillis()
    /**
     * Exposure records keyed by the settle time they were seen at; the LinkedHashMap keeps
     * insertion order, and one key gathers every anchor recorded during that settle.
     */
    private val visibilityMap: MutableMap<Long, MutableList<AnchorInfo?>> = LinkedHashMap()
    /**
     * Time the list last came to rest, set on scroll idle and by MSG_FIND_VISIBLE_ITEM; used as
     * the visibilityMap key and for the 2000 ms click check.
     */
    private var lastVisibleTime = System.currentTimeMillis()


    /**
     * 添加可见性主播信息
     */
    private fun addVisibilityAnchorInfo(anchorInfo: AnchorInfo?) {
        // Appends to the list for the current settle time and creates it on first use; duplicates
        // and null anchors are kept as given.
        val list: MutableList<AnchorInfo?> = if (visibilityMap.containsKey(lastVisibleTime)) {
            visibilityMap[lastVisibleTime]!!
        } else {
            ArrayList()
        }
        list.add(anchorInfo)
        visibilityMap[lastVisibleTime] = list
    }

    /**
     * 当前是否有视频播放
     */
    private fun currentHasVideoPlay(): Boolean {
        // Returns true as soon as any tracked view reports playing; an empty list gives false.
        for (videoView in currentVideoList) {
            if (videoView.isPlaying()) {
                return true
            }
        }
        return false
    }

    /**
     * 执行停止操作
     */
    private fun doPauseAction() {
        // Exposure is reported before the video lists are cleared, because doStatistics checks
        // currentPlayVideoPath to mark video exposures.
        doStatistics()

        currentVideoList.forEach {
            it.setInUse(false)
            it.setAlpha(0f)
            it.stopPlay()
        }
        currentVideoList.clear()

        coverContainerList.forEach {
            it.visibility = View.INVISIBLE
            it.removeAllViews()
        }
        coverContainerList.clear()

        // Cancels pending lookups so a delayed message cannot restart playback after the pause.
        handler.removeMessages(MSG_RESET_VISIBLE_POSITION)
        handler.removeMessages(MSG_FIND_VISIBLE_ITEM)
    }

    /**
     * 执行恢复操作
     */
    private fun doResumeAction() {
        // Re-finding the playback item is scheduled only when no cover is set up or nothing is
        // playing, so a video that is still running is not restarted.
        if (coverContainerList.size == 0 || !currentHasVideoPlay()) {
            handler.removeMessages(MSG_RESET_VISIBLE_POSITION)
            handler.sendEmptyMessageDelayed(MSG_RESET_VISIBLE_POSITION, 1000)
        }
        // The exposure lookup is always rescheduled, 300 ms after resume.
        handler.removeMessages(MSG_FIND_VISIBLE_ITEM)
        handler.sendEmptyMessageDelayed(MSG_FIND_VISIBLE_ITEM, 300)
    }

    /**
     * Chooses which fully visible cards should play their cover video and starts them through
     * getCurrentVideoData. It maps mFirst/mLastVisiblePosition to data items (position p > 0 reads
     * item p + 1, position 0 checks items 0 and 1), keeps positions whose anchor has
     * isShowPosterVideo, filters them to those whose fl_icon is almost fully on screen, and then
     * decides between one and all videos. Any exception stops the method silently.
     */
    private fun findCurrentVisibleAreaItem() {
        try {
            if (tabChildAdapter.itemCount == 0) {
                return
            }
            if (tabChildAdapter.anchorData.isEmpty()) {
                return
            }
            val rvLiveChild = requireView().findViewById<RecyclerView>(R.id.rv_live_child) ?: return
            try {
                if (mFirstVisiblePosition != mLastVisiblePosition) {
                    // 可见区域有多个item
                    LogUtil.logDebug("LiveTabChildFragment mFirstVisiblePosition-->$mFirstVisiblePosition  mLastVisiblePosition-->$mLastVisiblePosition ")
                    val visibleAreaList = ArrayList<Int>()
                    // Past the first row, layout position p shows data item p + 1, e.g. positions
                    // 3 and 4 read items 4 and 5.
                    if (mFirstVisiblePosition > 0) {
                        var anchorInfo = tabChildAdapter.anchorData.get(mFirstVisiblePosition + 1)
                        if (anchorInfo != null && anchorInfo.isShowPosterVideo) {
                            isRandom = anchorInfo.isRandom
                            visibleAreaList.add(mFirstVisiblePosition)
                        }
                        if (mLastVisiblePosition != -1) {
                            if (tabChildAdapter.anchorData.size >= mLastVisiblePosition) {
                                anchorInfo = tabChildAdapter.anchorData.get(mLastVisiblePosition + 1)
                                if (anchorInfo != null && anchorInfo.isShowPosterVideo) {
                                    isRandom = anchorInfo.isRandom
                                    visibleAreaList.add(mLastVisiblePosition)
                                }
                            }
                        }
                    } else {
                        // At the top, the first row holds data items 0 and 1; if either has a
                        // poster video, position 0 is added once.
                        var i = 0
                        while (i <= 1) {
                            val anchorInfo = tabChildAdapter.anchorData.get(i)
                            if (anchorInfo != null && anchorInfo.isShowPosterVideo) {
                                isRandom = anchorInfo.isRandom
                                if (!visibleAreaList.contains(mFirstVisiblePosition)) {
                                    visibleAreaList.add(mFirstVisiblePosition)
                                }
                            }
                            i++
                        }
                    }
                    LogUtil.logWarnSafe("LiveTabChildFragment findCurrentVisibleItem  visibleAreaList-->$visibleAreaList")
                    // 0.999 means the cover must be essentially fully visible before playback
                    // starts.
                    val removeOverHeight = removeOverHeight(
                        visibleAreaList,
                        R.id.fl_icon,
                        0.999f
                    )
                    LogUtil.logWarnSafe("LiveTabChildFragment findCurrentVisibleItem  removeOverHeight-->$removeOverHeight")
                    if (removeOverHeight.isNotEmpty()) {
                        // Random.nextInt(1, 3) gives 1 or 2: 1 plays one randomly chosen card and
                        // 2 plays every candidate; without isRandom == 1 it stays 1.
                        var nextInt = 1
                        if (isRandom == 1) {
                            val random = Random
                            nextInt = random.nextInt(1, 3)
                        }
                        LogUtil.logDebug("LiveTabChildFragment findCurrentVisibleAreaItem nextInt-->$nextInt")
                        getCurrentVideoData(
                            removeOverHeight,
                            nextInt
                        )
                    }
                } else {
                    if (mFirstVisiblePosition == 0 && mLastVisiblePosition == -1) {
                        val layoutManager = rvLiveChild.layoutManager
                        if (layoutManager is GridLayoutManager) {
                            mFirstVisiblePosition =
                                layoutManager.findFirstCompletelyVisibleItemPosition()
                            mLastVisiblePosition = mFirstVisiblePosition + 1
                            if (mFirstVisiblePosition == 0 && mLastVisiblePosition == -1) {
                                if (tabChildAdapter.anchorData.size > 0) {
                                    getCurrentVideoData(listOf(0), 1)
                                }
                                return
                            }
                            findCurrentVisibleAreaItem()
                        }
                    }
                }
            } catch (th: Throwable) {
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 记录当前可见区域内的主播，用于曝光统计
     */
    private fun findCurrentVisibleItem() {
        // Records the anchors whose covers are at least two thirds visible under the current
        // lastVisibleTime, for later exposure reports. It runs only when the list is idle and the
        // tab is visible to the user; position 0 records data items 0 and 1, and any later
        // position p records item p + 1.
        try {
            LogUtil.logDebug("LiveTabChildFragment findCurrentVisibleItem")
            if (tabChildAdapter.itemCount == 0) {
                return
            }
            if (tabChildAdapter.anchorData.isEmpty()) {
                return
            }
            val rvLiveChild = requireView().findViewById<RecyclerView>(R.id.rv_live_child) ?: return
            // Positions read during a scroll would record anchors that are only passing by, so
            // nothing is recorded until the list is idle.
            if (rvLiveChild.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            if (!isUserVisible) {
                return
            }
            try {
                if (firstVisiblePosForStat != lastVisiblePosForStat) {
                    val visibilityItems = ArrayList<Int>()
                    // Every position in the visible range is considered, including partly visible
                    // ones; removeOverHeight then applies the visibility ratio.
                    for (position in firstVisiblePosForStat..lastVisiblePosForStat) {
                        if (position > 0) {
                            visibilityItems.add(position)
                        } else {
                            var i = 0
                            while (i <= 1) {
                                if (!visibilityItems.contains(position)) {
                                    visibilityItems.add(position)
                                }
                                i++
                            }
                        }
                    }
                    if (visibilityItems.isNotEmpty()) {
                        // 0.6666667 requires about two thirds of fl_icon to be visible for an item
                        // to count as seen.
                        val removeOverHeight = removeOverHeight(
                            visibilityItems,
                            R.id.fl_icon,
                            0.6666667f
                        )
                        if (removeOverHeight.isNotEmpty()) {
                            LogUtil.logDebug("LiveTabChildFragment findCurrentVisibleAreaItem visibilityItems-->$visibilityItems  removeOverHeight-->$removeOverHeight")
                            // Example: with positions [0, 2] passing, items 0 and 1 are recorded
                            // for the first row and item 3 for position 2.
                            for (position in removeOverHeight) {
                                if (position > 0) {
                                    addVisibilityAnchorInfo(tabChildAdapter.anchorData.get(position + 1))
                                    continue
                                }
                                var i = 0
                                while (i <= 1) {
                                    addVisibilityAnchorInfo(tabChildAdapter.anchorData.get(i))
                                    i++
                                }
                            }
                        }
                    }
                } else if (firstVisiblePosForStat == 0 && lastVisiblePosForStat == 0) {
                    // Both fields start at 0, so on first use the range is read from the layout
                    // manager; a 0..0 range means only the first row is visible and its two items
                    // are recorded, otherwise the method reruns with the new range.
                    val layoutManager = rvLiveChild.layoutManager
                    if (layoutManager is GridLayoutManager) {
                        firstVisiblePosForStat = layoutManager.findFirstVisibleItemPosition()
                        lastVisiblePosForStat = layoutManager.findLastVisibleItemPosition()
                        if (firstVisiblePosForStat == 0 && lastVisiblePosForStat == 0) {
                            if (tabChildAdapter.anchorData.size > 0) {
                                var i = 0
                                while (i <= 1) {
                                    addVisibilityAnchorInfo(tabChildAdapter.anchorData.get(i))
                                    i++
                                }
                            }
                            return
                        }
                        findCurrentVisibleItem()
                    }
                }
            } catch (th: Throwable) {
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 处理数据
     */
    private fun formatAnchorData(cardFinish: Boolean? = null, anchorFinish: Boolean? = null) {
        // Joins the refresh's list request and card-room request: each caller passes only its own
        // flag, a null argument leaves the other flag as it was, and the merge runs once both are
        // set.
        if (cardFinish != null) {
            haveCardFinish = cardFinish
        }
        if (anchorFinish != null) {
            haveAnchorFinish = anchorFinish
        }
        // removeSame runs first so that no card room appears twice; allAnchorList is then rebuilt
        // from anchorList with the card rooms inserted at getAddIndex().
        if (haveCardFinish && haveAnchorFinish) {
            // 两个接口都加载完成后再处理数据
            removeSame()
            // Clearing here drops every earlier page, since a refresh starts again at page 0.
            allAnchorList.clear()
            allAnchorList.addAll(anchorList)
            // 卡片房间插入到开头的666/999房间之后
            allAnchorList.addAll(getAddIndex(), useCardList)
            tabChildAdapter.notifyDataSetChanged()
            // New data invalidates the covers that were set up, so the playback lookup runs after
            // 1000 ms and the exposure lookup after 300 ms.
            handler.apply {
                coverContainerList.clear()
                removeMessages(MSG_RESET_VISIBLE_POSITION)
                sendEmptyMessageDelayed(MSG_RESET_VISIBLE_POSITION, 1000)
                removeMessages(MSG_FIND_VISIBLE_ITEM)
                sendEmptyMessageDelayed(MSG_FIND_VISIBLE_ITEM, 300)
            }
            // Reset so that the next refresh again waits for both requests.
            haveCardFinish = false
            haveAnchorFinish = false
        }
    }

    /**
     * Counts the run of anchors at the start of anchorList whose rid is "666" or "999" and stops
     * at the first other one; e.g. rids ["666", "999", "12"] give 2, and an empty list gives 0.
     */
    private fun getAddIndex(): Int {
        var index = 0
        for (anchorInfo in anchorList) {
            if (!(TextUtils.equals(
                    "666",
                    anchorInfo.rid
                ) || TextUtils.equals("999", anchorInfo.rid))
            ) {
                break
            }
            index++
        }
        return index
    }

    /**
     * Page handling is shared by both paths: a refresh resets to 0 and a load more increments
     * first, so the first load-more request asks for page 1.
     */
    private fun getAnchorList(pullToRefresh: Boolean, needShuffle: Boolean) {
        if (pullToRefresh) {
            page = 0
        } else {
            page++
        }
        // The hot tab loads from its own endpoint and has no paging; it fills allAnchorList
        // without going through formatAnchorData.
        if (tabType == 5) {
            // 热门列表
            getHotPageData(pullToRefresh)
            return
        }
        getOtherPageData(pullToRefresh, needShuffle)
    }

    /**
     * Asks for the banner of the given position and, on code 200, replaces the adapter's
     * bannerData and rebinds; any other response or a failure leaves the banner as it was.
     */
    private fun getBannerData(category: Int) {
        val params = NSRequestParams()
        params.put("position", category)

        HttpClient.getInstance().getPlain("https://api.live-app.example/channel/main/ad", params,
            object :
                JsonHttpResponseHandler<AdvertiseResultInfo>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    originalJsonString: String?,
                    response: AdvertiseResultInfo?
                ) {
                    if (response != null) {
                        if (response.code == 200) {
                            tabChildAdapter.bannerData = response.data
                            tabChildAdapter.notifyDataSetChanged()
                        }
                    }
                }

                // A failed banner request is ignored.
                override fun onFailure(
                    statusCode: Int,
                    responseString: String?
                ) {
                }
            })
    }

    /**
     * Only the tabs named "2" and "3" request card rooms; every other tab marks the card side
     * finished at once, so the merge waits only for the list request.
     */
    private fun getCategoryCardData() {
        if (TextUtils.equals(
                "2",
                tabName
            )
            || TextUtils.equals(
                "3",
                tabName
            )
        ) {
            // Success replaces useCardList with the response's useCardRoom entries before the
            // merge.
            HomeHotApplyHelper.getInstance().requestUseCardRoom(
                tabName,
                { moreTypeResultInfo ->
                    useCardList.clear()
                    useCardList.addAll(moreTypeResultInfo.data.useCardRoom)
                    formatAnchorData(cardFinish = true)
                },
                { code, msg ->
                    useCardList.clear()
                    // On error the card list is emptied and the card side still counts as
                    // finished, so the list still appears, without card rooms; the message is
                    // shown as a toast.
                    formatAnchorData(cardFinish = true)
                    ToastUtils3.showShort(msg)
                }
            )
        } else {
            // Runs synchronously during doRefreshData, so the merge can happen as soon as the list
            // request answers.
            formatAnchorData(cardFinish = true)
        }
    }

    /**
     * Attaches the activity's video cover view to a card's fl_icon frame and starts muted, looping
     * playback of videoPath. For layout position 0, the frame is inside child videoViewIndex of
     * fl_card_container (0 or 1 for the two cards of the first row); for other positions
     * videoViewIndex is not used. Nothing happens when the item has no bound view holder or the
     * activity is not a MainTabActivity.
     */
    private fun getCurrentVideo(
        position: Int,
        videoPath: String?,
        videoViewIndex: Int
    ) {
        LogUtil.logDebug("LiveTabChildFragment getCurrentVideo  position-->$position  videoPath-->$videoPath  videoViewIndex-->$videoViewIndex")
        try {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_live_child)
            if (recyclerView != null) {
                try {
                    // Only items that currently have a bound holder can show a video; scrolled-off
                    // positions return null and are skipped.
                    val viewHolder = recyclerView.findViewHolderForLayoutPosition(position)
                    if (viewHolder != null) {
                        var coverContainer: FrameLayout? = null
                        var videoView: NineShowLableVideoView? = null
                        // The first row stacks its two cards in fl_card_container, so the child
                        // index selects which of them gets the video.
                        if (position == 0) {
                            val itemContainer =
                                viewHolder.itemView.findViewById<LinearLayout>(R.id.fl_card_container)
                            if (itemContainer != null) {
                                if (itemContainer.childCount > videoViewIndex) {
                                    val childAt = itemContainer.getChildAt(videoViewIndex)
                                    if (childAt != null) {
                                        coverContainer =
                                            childAt.findViewById(R.id.fl_icon)
                                    }
                                }
                            }
                        } else {
                            coverContainer =
                                viewHolder.itemView.findViewById(R.id.fl_icon)
                        }
                        if (coverContainer != null) {
                            try {
                                val activity =
                                    activity
                                if (activity != null) {
                                    if (activity is MainTabActivity) {
                                        videoView = activity.videoCoverView
                                    }
                                }
                                // The frame is recorded in coverContainerList even when videoPath
                                // is null, so it is still hidden and emptied on the next reset.
                                if (videoView != null) {
                                    if (videoPath != null) {
                                        try {
                                            // The path is recorded before playback starts, so
                                            // click and exposure checks treat it as played even if
                                            // a later step throws.
                                            currentPlayVideoPath.add(videoPath)
                                            videoView.setMute(true)
                                            videoView.setLoop(true)
                                            videoView.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL)
                                            videoView.setVideoPath(videoPath)
                                            videoView.setAlpha(0.0f)
                                            videoView.startPlay()
                                            // The frame is emptied and the view is detached from
                                            // any current parent before addView, since a View can
                                            // have only one parent.
                                            coverContainer.removeAllViews()
                                            if (videoView.parent != null) {
                                                (videoView.parent as ViewGroup).removeView(videoView)
                                            }
                                            coverContainer.addView(videoView)
                                            currentVideoList.add(videoView)
                                        } catch (th: Throwable) {
                                        }
                                    }
                                    coverContainerList.add(coverContainer)
                                }
                            } catch (th: Throwable) {
                            }
                        }
                    }
                } catch (th: Throwable) {
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Resets all covers, then starts videos for the positions in playList, which come from
     * findCurrentVisibleAreaItem. For each anchor, show_poster_video 1 plays dynamicVideo, 2 plays
     * video_stream, and any other value or an empty path plays nothing. If any candidate has tagId
     * 10 or 11, every candidate plays; otherwise nextInt 1 plays one random candidate and nextInt
     * 2 plays all of them.
     */
    private fun getCurrentVideoData(
        playList: List<Int>,
        nextInt: Int
    ) {
        LogUtil.logDebug("LiveTabChildFragment getCurrentVideoData  positions-->$playList")
        try {
            // Frames from the previous selection are hidden and emptied first, so a card never
            // keeps a video it is no longer chosen for.
            coverContainerList.forEach {
                it.visibility = View.INVISIBLE
                it.removeAllViews()
            }
            coverContainerList.clear()
            var hasCardData = false
            for (i in playList) {
                // Same position-to-data mapping as elsewhere: position 0 reads item 0, and
                // position p reads item p + 1.
                val tagId: Int = tabChildAdapter.anchorData.get(if (i > 0) i + 1 else i).tagId
                if (tagId == 10 || tagId == 11) {
                    hasCardData = true
                }
            }
            LogUtil.logDebug("LiveTabChildFragment getCurrentVideoData  playList-->$playList  hasCardData-->$hasCardData")
            // Only the first row is a candidate: with card data both of its cards play (children 0
            // and 1); otherwise Random.nextInt(2) picks item 0 or 1 and that card's child.
            if (playList.size == 1 && playList[0] == 0) {
                if (hasCardData) {
                    var i = 0
                    while (i <= 1) {
                        val anchorInfo: AnchorInfo = tabChildAdapter.anchorData.get(i)
                        try {
                            if (anchorInfo.show_poster_video == 1) {
                                // 动态封面视频
                                val dynamicVideo = anchorInfo.dynamicVideo
                                if (!TextUtils.isEmpty(dynamicVideo)) {
                                    getCurrentVideo(0, dynamicVideo, i)
                                }
                            } else if (anchorInfo.show_poster_video == 2) {
                                // 视频内容
                                val videoStream = anchorInfo.video_stream
                                if (!TextUtils.isEmpty(videoStream)) {
                                    getCurrentVideo(0, videoStream, i)
                                }
                            }
                        } catch (th: Throwable) {
                        }
                        i++
                    }
                } else {
                    // 随机选取前两个中的一个
                    val nextInt1 = Random.nextInt(2)
                    // The chosen item index also serves as the child index inside
                    // fl_card_container.
                    val anchorInfo: AnchorInfo = tabChildAdapter.anchorData.get(nextInt1)
                    try {
                        if (anchorInfo.show_poster_video == 1) {
                            // 动态封面视频
                            val dynamicVideo = anchorInfo.dynamicVideo
                            if (!TextUtils.isEmpty(dynamicVideo)) {
                                getCurrentVideo(0, dynamicVideo, nextInt1)
                            }
                        } else if (anchorInfo.show_poster_video == 2) {
                            // 视频内容
                            val videoStream = anchorInfo.video_stream
                            if (!TextUtils.isEmpty(videoStream)) {
                                getCurrentVideo(0, videoStream, nextInt1)
                            }
                        }
                    } catch (th: Throwable) {
                    }
                }
            } else if (nextInt == 1 && !hasCardData) {
                // 随机选取一个播放位置
                val random = Random
                // Example: playList [3, 4] with randomPosition 1 plays data item 5 in layout
                // position 4; the index into playList is passed on but not used for positions
                // other than 0.
                val randomPosition = random.nextInt(playList.size)
                val position = playList[randomPosition]
                val anchorInfo: AnchorInfo = tabChildAdapter.anchorData.get(position + 1)
                try {
                    if (anchorInfo.show_poster_video == 1) {
                        // 动态封面视频
                        val dynamicVideo = anchorInfo.dynamicVideo
                        if (!TextUtils.isEmpty(dynamicVideo)) {
                            getCurrentVideo(position, dynamicVideo, randomPosition)
                        }
                    } else if (anchorInfo.show_poster_video == 2) {
                        // 视频内容
                        val videoStream = anchorInfo.video_stream
                        if (!TextUtils.isEmpty(videoStream)) {
                            getCurrentVideo(position, videoStream, randomPosition)
                        }
                    }
                } catch (th: Throwable) {
                }
            } else {
                // Plays every candidate; e.g. [3, 4] plays items 4 and 5 in layout positions 3 and
                // 4.
                for ((index, position) in playList.withIndex()) {
                    val anchorInfo: AnchorInfo = tabChildAdapter.anchorData.get(position + 1)
                    try {
                        if (anchorInfo.show_poster_video == 1) {
                            // 动态封面视频
                            val dynamicVideo = anchorInfo.dynamicVideo
                            if (!TextUtils.isEmpty(dynamicVideo)) {
                                getCurrentVideo(position, dynamicVideo, index)
                            }
                        } else if (anchorInfo.show_poster_video == 2) {
                            // 视频内容
                            val videoStream = anchorInfo.video_stream
                            if (!TextUtils.isEmpty(videoStream)) {
                                getCurrentVideo(position, videoStream, index)
                            }
                        }
                    } catch (th: Throwable) {
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.logDebug("LiveTabChildFragment getCurrentVideoData  e-->" + e.message)
        }
    }

    /**
     * Loads the hot tab in one request, with no paging: a load more only closes the refresh and
     * load-more indicators and returns.
     */
    private fun getHotPageData(pullToRefresh: Boolean) {
        // Reached when getAnchorList is called with pullToRefresh false; page was already
        // incremented but is not sent.
        if (!pullToRefresh) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_live_child)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_live_child)?.finishLoadMore(true)
            return
        }
        val params = NSRequestParams()

        HttpClient.getInstance().getPlain("https://api.live-app.example/v2/main", params,
            object :
                JsonHttpResponseHandler<MoreTypeResultInfo>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    originalJsonString: String?,
                    response: MoreTypeResultInfo?
                ) {
                    if (response != null) {
                        if (response.code == 200) {
                            // An empty or missing hot list falls through to the empty state below.
                            if (response.data.hot != null && response.data.hot.isNotEmpty()) {
                                if (pullToRefresh) {
                                    allAnchorList.clear()
                                    coverContainerList.clear()
                                }

                                // 推荐列表中只取tagId为1的数据
                                val tempCardList: MutableList<AnchorInfo> = mutableListOf()
                                // From the recommend list only entries with tagId 1 are kept, and
                                // they are placed ahead of the hot list.
                                for (item in response.data.recommend) {
                                    if (item.tagId == 1) {
                                        tempCardList.add(item)
                                    }
                                }

                                // No duplicate check happens here: an anchor in both lists appears
                                // twice.
                                allAnchorList.addAll(tempCardList)
                                allAnchorList.addAll(response.data.hot)
                                tabChildAdapter.notifyDataSetChanged()
                                handler.apply {
                                    removeMessages(MSG_RESET_VISIBLE_POSITION)
                                    sendEmptyMessageDelayed(MSG_RESET_VISIBLE_POSITION, 1000)
                                    removeMessages(MSG_FIND_VISIBLE_ITEM)
                                    sendEmptyMessageDelayed(MSG_FIND_VISIBLE_ITEM, 300)
                                }
                                view?.findViewById<StateThreadView>(R.id.sv_state_view)
                                    ?.showContent()
                                view?.findViewById<SmartRefreshLayout>(R.id.srl_live_child)
                                    ?.finishRefresh()
                                // The flag is true only when exactly 20 hot items came back.
                                view?.findViewById<SmartRefreshLayout>(R.id.srl_live_child)
                                    ?.finishLoadMore(
                                        response.data != null && response.data.hot != null && response.data.hot.size == 20
                                    )
                                return
                            }
                        }
                    }
                    // A refresh with no usable data shows the empty message; a load more would
                    // instead mark that no more data exists, though this callback only runs for
                    // refreshes.
                    if (pullToRefresh) {
                        view?.findViewById<StateThreadView>(R.id.sv_state_view)?.showEmpty(
                            "当前没有开播的主播"
                        )
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.srl_live_child)
                            ?.finishLoadMoreWithNoMoreData()
                    }
                }

                // A failed request ends the refresh and shows the empty state; it does not clear
                // the list already on screen.
                override fun onFailure(
                    statusCode: Int,
                    responseString: String?
                ) {
                    view?.findViewById<SmartRefreshLayout>(R.id.srl_live_child)?.finishRefresh()
                    view?.findViewById<StateThreadView>(R.id.sv_state_view)?.showEmpty(
                        "当前没有开播的主播"
                    )
                }
            })
    }

    /**
     * Loads one page of the tab named tabName. A refresh shuffles the page if asked, hands it to
     * formatAnchorData for the merge with card rooms and arms the auto refresh; a load more
     * appends the page directly, after removing card-room duplicates. The load-more indicator gets
     * a true flag only when the page had exactly 20 items.
     */
    private fun getOtherPageData(pullToRefresh: Boolean, needShuffle: Boolean) {
        val params = NSRequestParams()
        params.put("tag", tabName)
        params.put("page", page)

        HttpClient.getInstance().getPlain(
            "https://api.live-app.example/channel/main/channelTag",
            params,
            object : JsonHttpResponseHandler<SingleTypeResultInfo>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    originalJsonString: String?,
                    response: SingleTypeResultInfo?
                ) {
                    // Cleared first so that a failed or empty response leaves no stale page for
                    // the merge.
                    anchorList.clear()
                    if (response != null) {
                        if (response.code == 200) {
                            if (response.data != null && response.data.isNotEmpty()) {
                                anchorList.addAll(response.data)
                                if (pullToRefresh) {
                                    // After shuffling, the first rid "666"/"999" anchor is swapped
                                    // to index 0; when none exists getRoom666Or999Index returns 0
                                    // and the swap changes nothing.
                                    if (needShuffle) {
                                        anchorList.shuffle()
                                        // 如果是666或999房间  则放到第一个位置
                                        Collections.swap(anchorList, getRoom666Or999Index(), 0)
                                    }
                                    // Marks the list side finished; the merge itself may wait for
                                    // the card rooms, then the two-minute auto refresh is armed or
                                    // cancelled depending on visibility and scroll position.
                                    formatAnchorData(anchorFinish = true)
                                    // 自动刷新
                                    startDelayAutoRefresh()
                                } else {
                                    // Card rooms already shown are removed from the new page
                                    // before it is appended.
                                    removeSame()
                                    allAnchorList.addAll(anchorList)
                                    anchorList.clear()
                                    tabChildAdapter.notifyDataSetChanged()
                                    handler.apply {
                                        // The playback lookup is rescheduled only when nothing is
                                        // playing, so new rows at the bottom do not interrupt a
                                        // running cover video.
                                        if (coverContainerList.size == 0 || !currentHasVideoPlay()) {
                                            removeMessages(MSG_RESET_VISIBLE_POSITION)
                                            sendEmptyMessageDelayed(
                                                MSG_RESET_VISIBLE_POSITION,
                                                1000
                                            )
                                        }
                                        removeMessages(MSG_FIND_VISIBLE_ITEM)
                                        sendEmptyMessageDelayed(MSG_FIND_VISIBLE_ITEM, 300)
                                    }
                                }
                                view?.findViewById<StateThreadView>(R.id.sv_state_view)
                                    ?.showContent()
                                view?.findViewById<SmartRefreshLayout>(R.id.srl_live_child)
                                    ?.finishRefresh()
                                // Example: a 20-item page passes true and an 18-item page passes
                                // false.
                                view?.findViewById<SmartRefreshLayout>(R.id.srl_live_child)
                                    ?.finishLoadMore(
                                        response.data != null && response.data.size == 20
                                    )
                                return
                            }
                        }
                    }
                    // An empty refresh still finishes the list side, so card rooms alone can be
                    // merged, while the empty message is shown.
                    if (pullToRefresh) {
                        formatAnchorData(anchorFinish = true)
                        view?.findViewById<StateThreadView>(R.id.sv_state_view)?.showEmpty(
                            "当前没有开播的主播"
                        )
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.srl_live_child)
                            ?.finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onFailure(statusCode: Int, errorMsg: String) {
                    anchorList.clear()
                    view?.findViewById<SmartRefreshLayout>(R.id.srl_live_child)?.finishRefresh()
                    // A failed refresh still marks the anchor side finished, with an empty list,
                    // so the merge can complete on card rooms alone.
                    if (pullToRefresh) {
                        formatAnchorData(anchorFinish = true)
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.srl_live_child)?.finishLoadMore(false)
                    }
                }
            }
        )
    }

    /**
     * Index of the first anchor whose rid is "666" or "999", or 0 when none matches; e.g. rids
     * ["7", "999", "666"] give 1.
     */
    private fun getRoom666Or999Index(): Int {
        var index = 0
        for (anchorInfo in anchorList) {
            if (TextUtils.equals(
                    "666",
                    anchorInfo.rid
                ) || TextUtils.equals("999", anchorInfo.rid)
            ) {
                return index
            }
            index++
        }
        return 0
    }

    /**
     * Wires pull refresh, load more, item clicks and the empty-state retry; it must run after
     * initView, which creates tabChildAdapter.
     */
    private fun initEvent() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_live_child)!!
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    doRefreshData(true)
                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_live_child)!!
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Load more never shuffles, so appended pages keep the server order.
                    getAnchorList(false, false)
                }
            })

        // Opens the tapped anchor's room after recording where it was opened from, and sends click
        // analytics, including whether its cover video was playing.
        tabChildAdapter.onAnchorItemClick = setOnAnchorItemClick@{ data ->
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnAnchorItemClick
            }
            // If PkConfig.exitPkRoom returns false the room is not opened.
            if (!PkConfig.exitPkRoom(activity)) {
                return@setOnAnchorItemClick
            }
            data.enterFrom = tabTypeName
            data.fromSoucre = "首页-$tabTypeName"
            data.subEnterSource = tabName
            // The whole list and the tapped index are handed to PkConfig; indexOf gives -1 when
            // the item is not in allAnchorList.
            PkConfig.setAnchorList(allAnchorList)
            PkConfig.currentIndex = allAnchorList.indexOf(data)
            // The tap counts as on a playing video only if a cover is playing now and the anchor's
            // dynamicVideo or video_stream was among the played paths.
            var isPlayingVideo = false
            if (currentHasVideoPlay() && data.isShowPosterVideo) {
                isPlayingVideo =
                    (currentPlayVideoPath.contains(data.dynamicVideo) || currentPlayVideoPath.contains(
                        data.video_stream
                    ))
            }
            // Each known tabName sends its own event id, and some tabs send a second id depending
            // on show_poster_video (1 or 2) when the tapped video was playing.
            if ("20" == tabName) {
                EventTracker.onEvent("999204")
            } else if ("-1" == tabName) {
                EventTracker.onEvent("999205")
            } else if ("16" == tabName) {
                EventTracker.onEvent("999209")
                if (isPlayingVideo) {
                    if (data.show_poster_video == 1) {
                        EventTracker.onEvent("999336")
                    } else if (data.show_poster_video == 2) {
                        EventTracker.onEvent("999335")
                    }
                }
            } else if ("105" == tabName) {
                EventTracker.onEvent("999212")
                if (isPlayingVideo) {
                    if (data.show_poster_video == 1) {
                        EventTracker.onEvent("999237")
                    } else if (data.show_poster_video == 2) {
                        EventTracker.onEvent("999334")
                    }
                }
            } else if ("17" == tabName) {
                EventTracker.onEvent("999206")
                if (isPlayingVideo) {
                    if (data.show_poster_video == 1) {
                        EventTracker.onEvent("999234")
                    } else if (data.show_poster_video == 2) {
                        EventTracker.onEvent("999331")
                    }
                }
            } else if ("24" == tabName) {
                EventTracker.onEvent("999210")
                if (isPlayingVideo) {
                    if (data.show_poster_video == 1) {
                        EventTracker.onEvent("999236")
                    } else if (data.show_poster_video == 2) {
                        EventTracker.onEvent("999333")
                    }
                }
            } else if ("3" == tabName) {
                EventTracker.onEvent("999207")
                if (isPlayingVideo) {
                    if (data.show_poster_video == 1) {
                        EventTracker.onEvent("999232")
                    } else if (data.show_poster_video == 2) {
                        EventTracker.onEvent("999329")
                    }
                }
            } else if ("2" == tabName) {
                EventTracker.onEvent("999208")
                if (isPlayingVideo) {
                    if (data.show_poster_video == 1) {
                        EventTracker.onEvent("999233")
                    } else if (data.show_poster_video == 2) {
                        EventTracker.onEvent("999330")
                    }
                }
            } else if ("101" == tabName) {
                EventTracker.onEvent("999211")
            }

            // The room is opened before the exposure record and the final event are sent.
            CommonUtil.openAnchorRoom(context, data)

            // doStatistics only reports records at least 2000 ms old, so a tap sooner than that
            // after the list settled reports the tapped anchor here directly.
            if (System.currentTimeMillis() - lastVisibleTime < 2000) {
                val positionType = if (tabName != "-1") tabName else ""
                VisibilityStatisticsUtils.getInstance().recordVisibility(
                    data.flowcardId.toString(),
                    positionType,
                    data.uid, data.rid,
                    if (data.isShowPosterVideo && (currentPlayVideoPath.contains(data.dynamicVideo) || currentPlayVideoPath.contains(
                            data.video_stream
                        ))
                    ) 1 else 0
                )
            }
            // Sent for every click that gets past the two guards above.
            EventTracker.onEvent("91136")
        }


        // The retry on the state view reloads the banner and a non-shuffled page 0 but does not
        // reload card rooms.
        requireView().findViewById<StateThreadView>(R.id.sv_state_view)
            .setOnRefreshListener(object : StateThreadView.StateRefreshListener {
                override fun onRefreshView() {
                    getBannerData(tabType)
                    getAnchorList(true, false)
                }
            })
    }

    /**
     * Builds the grid and the adapter and attaches the shared scroll listener; the adapter is
     * created only when a context exists.
     */
    private fun initView() {
        // With a skin loaded, both state view backgrounds are set to fully transparent.
        if (NineShowApplication.isSkinLoaded) {
            requireView().findViewById<StateThreadView>(R.id.sv_state_view).setBackgroundColor(0x00000000)
            requireView().findViewById<StateThreadView>(R.id.sv_state_view).setSvEmptyBgColor(0x00000000)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_live_child).setEnableLoadMore(true)
        if (NineShowApplication.isSkinLoaded) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_live_child).setHeadTitleTextColor(-0x1
            )
        }
        val context = context
        if (context != null) {
            // The adapter receives allAnchorList itself, so later changes need only a
            // notifyDataSetChanged call.
            tabChildAdapter = LiveTabChildAdapter(
                context,
                null,
                allAnchorList,
                tabTypeName
            )
            val manager: GridLayoutManager = GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false)
            // View type 1 fills both columns; every other type takes one of the two columns.
            manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (tabChildAdapter.getItemViewType(position) == 1) {
                        2
                    } else {
                        1
                    }
                }
            })
            requireView().findViewById<RecyclerView>(R.id.rv_live_child)
                ?.setLayoutManager(manager)
            requireView().findViewById<RecyclerView>(R.id.rv_live_child)
                ?.setAdapter(tabChildAdapter)
            requireView().findViewById<RecyclerView>(R.id.rv_live_child)
                ?.setItemAnimator(null)
            requireView().findViewById<RecyclerView>(R.id.rv_live_child)
                ?.addOnScrollListener(onScrollListener)
        }
    }

    /**
     * Runs the first load without a shuffle, since doRefreshData(false) passes false for
     * shuffling.
     */
    private fun initData() {
        doRefreshData(false)
    }

    /**
     * Returns, in input order, the positions whose bound item has a resourceId view that
     * CommonUtil.isViewVisibleOver accepts at the given ratio. Positions with no bound holder are
     * dropped, a failing check skips only that position, and a null list or any other failure
     * returns whatever was collected so far.
     */
    private fun removeOverHeight(
        positions: List<Int>?,
        resourceId: Int,
        ratio: Float
    ): List<Int> {
        val validList: MutableList<Int> = ArrayList()
        try {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_live_child)
            if (recyclerView != null) {
                try {
                    if (positions != null) {
                        for (i in positions) {
                            // Layout positions are used, matching the values from the layout
                            // manager's find*VisibleItemPosition methods.
                            val viewHolder = recyclerView.findViewHolderForLayoutPosition(
                                i
                            )
                            if (viewHolder != null) {
                                if (viewHolder.itemView != null) {
                                    val viewItem =
                                        viewHolder.itemView.findViewById<FrameLayout?>(resourceId)
                                    val context = recyclerView.context
                                    if (context != null) {
                                        try {
                                            if (CommonUtil.isViewVisibleOver(
                                                    context,
                                                    viewItem,
                                                    ratio
                                                )
                                            ) {
                                                validList.add(i)
                                            }
                                        } catch (th: Throwable) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (th: Throwable) {
                }
            }
        } catch (e: Exception) {
        }
        return validList
    }

    /**
     * Arms the parent's auto refresh for 120000 ms (two minutes) when this tab is visible and the
     * first completely visible item is position 0; otherwise it removes the pending refresh. It
     * does nothing unless the parent is a HomeLiveFragment.
     */
    private fun startDelayAutoRefresh() {
        val recyclerView =
            view?.findViewById<RecyclerView>(R.id.rv_live_child)
        if (recyclerView != null) {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is GridLayoutManager) {
                val firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (parentFragment != null) {
                    if (parentFragment is HomeLiveFragment) {
                        // Scrolling away from the top cancels the timer, and coming back to the
                        // top on the next idle arms it again.
                        if (isUserVisible && firstVisiblePosition == 0) {
                            lastRefreshTime = System.currentTimeMillis()
                            (parentFragment as HomeLiveFragment).startDelay(120000)
                        } else {
                            (parentFragment as HomeLiveFragment).removeAutoRefreshRunnable()
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the double-click action that onReceive handles.
     */
    public override fun configureBroadcastFilter(intentFilter: IntentFilter?) {
        super.configureBroadcastFilter(intentFilter)
        intentFilter?.addAction("action_main_page_double_click")
    }

    /**
     * Starts a full reload: load more is re-enabled, then banner, page 0 and card rooms are
     * requested. The list is always reloaded with pullToRefresh true, so page resets to 0; the
     * argument only decides whether the page may be shuffled.
     */
    override fun doRefreshData(pullToRefresh: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_live_child)?.setNoMoreData(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_live_child)?.setEnableLoadMore(true)
        getBannerData(tabType)
        // A pull refresh shuffles only when needRandom is set; the initial load never shuffles.
        getAnchorList(true, if (pullToRefresh) needRandom else false)
        getCategoryCardData()
    }

    /**
     * Reports the anchors of every visibilityMap entry whose settle time is at least 2000 ms old,
     * then clears the whole map; entries younger than 2000 ms are cleared without being reported.
     * Each report passes 1 when the anchor's cover video path was played.
     */
    override fun doStatistics() {
        try {
            LogUtil.logWarnSafe("HomeHotFragment-->doStatistics-->visibilityMap" + visibilityMap.size)
            val iterator: MutableIterator<*> = visibilityMap.entries.iterator()
            while (iterator.hasNext()) {
                val entry: Map.Entry<*, *> = iterator.next() as Map.Entry<*, *>
                // Example: an entry keyed 2500 ms ago is reported and one keyed 1500 ms ago is
                // not.
                if (System.currentTimeMillis() - entry.key as Long >= 2000) {
                    LogUtil.logWarnSafe("HomeHotFragment-->doStatistics-->大于两秒-->" + (entry.value as List<*>?)?.size)
                    if (entry.value != null) {
                        for (anchorInfo in entry.value as List<AnchorInfo?>) {
                            val positionType =
                                if (tabName != "-1") tabName else ""
                            VisibilityStatisticsUtils.getInstance().recordVisibility(
                                anchorInfo?.flowcardId.toString(),
                                positionType,
                                anchorInfo?.uid, anchorInfo?.rid,
                                if (anchorInfo != null && anchorInfo.isShowPosterVideo && (currentPlayVideoPath.contains(
                                        anchorInfo.dynamicVideo
                                    ) || currentPlayVideoPath.contains(anchorInfo.video_stream))
                                ) 1 else 0
                            )
                        }
                    }
                }
            }
            visibilityMap.clear()
        } catch (th: Throwable) {
        }
    }

    /**
     * Lets the adapter react to the new configuration and then rebinds all rows; if the adapter
     * was never created, the access throws and the catch ignores it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            try {
                if (tabChildAdapter != null) {
                    tabChildAdapter.onConfigurationChanged()
                    tabChildAdapter.notifyDataSetChanged()
                }
            } catch (th: Throwable) {
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Drops exposure records without reporting them, detaches the scroll listener and removes
     * every pending handler message, so no delayed lookup runs after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.logWarnSafe("LiveTabChildFragment  onDestroy")
        currentPlayVideoPath.clear()
        visibilityMap.clear()
        view?.findViewById<RecyclerView>(R.id.rv_live_child)
            ?.removeOnScrollListener(onScrollListener)
        handler.removeCallbacksAndMessages(null)
        coverContainerList.forEach {
            it.visibility = View.INVISIBLE
            it.removeAllViews()
        }
        coverContainerList.clear()
    }

    /**
     * Pausing reports exposure first and then tears down playback; see doPauseAction.
     */
    override fun onPause() {
        super.onPause()
        LogUtil.logWarnSafe("LiveTabChildFragment  onPause")
        doPauseAction()
    }

    /**
     * Reacts to a double tap on the main tab bar; a fast repeat is ignored.
     */
    override fun onReceive(action: String?, type: Int, bundle: Bundle?) {
        super.onReceive(action, type, bundle)
        if ("action_main_page_double_click" == action) {
            if (CommonUtils2.isFastDoubleClick()) {
                return
            }
            // A missing bundle or extra gives -1, which matches no tab, so only the tab whose
            // pagePosition equals current_index scrolls to the top and starts a refresh.
            if ((bundle?.getInt("current_index") ?: -1) == pagePosition) {
                requireView().findViewById<RecyclerView>(R.id.rv_live_child)?.smoothScrollToPosition(0)
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_live_child)?.autoRefresh()
            }
        }
    }

    /**
     * Schedules the playback and exposure lookups through doResumeAction.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.logWarnSafe("LiveTabChildFragment  onResume")
        doResumeAction()
    }

    /**
     * Stops the videos and cancels pending lookups but, unlike doPauseAction, leaves the cover
     * frames and exposure records in place.
     */
    override fun onStop() {
        super.onStop()
        LogUtil.logWarnSafe("LiveTabChildFragment  onStop")
        currentVideoList.forEach {
            it.setInUse(false)
            it.setAlpha(0f)
            it.stopPlay()
        }
        currentVideoList.clear()
        if (handler != null) {
            handler.removeMessages(MSG_RESET_VISIBLE_POSITION)
            handler.removeMessages(MSG_FIND_VISIBLE_ITEM)
        }
    }

    /**
     * Reads the tab settings from arguments, pads the top of the view, then runs initView,
     * initData and initEvent in that order.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the arguments are missing or reading them throws, the defaults from the field
        // declarations stay in place.
        if (!haveInit) {
            try {
                if (arguments != null) {
                    tabName = requireArguments().getString(KEY_TAB_NAME, "")!!
                    tabType = requireArguments().getInt(
                        KEY_TAB_TYPE
                    )
                    tabTypeName =
                        requireArguments().getString(KEY_TAB_TYPE_NAME, "其他")!!
                    pagePosition = requireArguments().getInt(
                        KEY_TAB_PAGE_POSITION
                    )
                    tabLevel = requireArguments().getInt(KEY_TAB_LEVEL)
                    needRandom = requireArguments().getBoolean(
                        KEY_NEED_RANDOM, true
                    )
                }
            } catch (throwable: java.lang.Exception) {
            }
            // Top padding is the status bar height plus 39 dp for a first-level tab and 39 dp
            // alone otherwise, added to the existing padding.
            activity?.let {
                if (tabLevel == 1) {
                    view.setPadding(
                        view.paddingLeft,
                        view.paddingTop + StatusBarUtils.getStatusBarHeight(it) + CommonUtils2.dpToPx(
                            it,
                            39f
                        ),
                        view.paddingRight,
                        view.paddingBottom
                    )
                } else {
                    view.setPadding(
                        view.paddingLeft,
                        view.paddingTop + CommonUtils2.dpToPx(it, 39f),
                        view.paddingRight,
                        view.paddingBottom
                    )
                }
            }
            // initView must come first because initData can reach tabChildAdapter synchronously
            // through getCategoryCardData.
            haveInit = true
            initView()
            initData()
            initEvent()
        }
    }

    /**
     * Removes from anchorList every anchor that is equal to a card room; nothing happens if either
     * list is empty.
     */
    fun removeSame() {
        // 删除推荐列表中与卡片房间重复的数据
        if (useCardList.isNotEmpty() && anchorList.isNotEmpty()) {
            for (anchorInfo in useCardList) {
                anchorList.remove(anchorInfo)
            }
        }
    }

    /**
     * The time the auto refresh was last armed, or the creation time of the fragment if it never
     * was.
     */
    override fun lastRefreshTime(): Long {
        return lastRefreshTime
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_child_live_teenagers_tab
    }

    /**
     * Becoming visible schedules the lookups, and becoming hidden reports exposure and stops
     * playback.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.logWarnSafe("LiveTabChildFragment  isVisibleToUser-->$isVisibleToUser")
        if (isVisibleToUser) {
            doResumeAction()
        } else {
            doPauseAction()
        }
    }

    override fun registerReceiver(): Boolean {
        return true
    }

    /**
     * Drives playback and exposure from scrolling: idle schedules lookups and records positions,
     * dragging reports exposure, and onScrolled stops videos whose cover leaves the screen.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            LogUtil.logDebug("LiveTabChildFragment newState-->$newState")
            // Unless room jumping is disabled, the jump-room delay task starts only when the list
            // is idle and is cancelled by any other state.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!NineShowApplication.isJumpRoomDisabled) {
                    HomeJumpRoomManager.getInstanceLazy().startDelayTask(
                        activity
                    )
                }
                // 自动刷新
                startDelayAutoRefresh()
                // A new settle time starts a new visibilityMap group before the exposure lookup
                // records into it.
                lastVisibleTime = System.currentTimeMillis()
                findCurrentVisibleItem()
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is GridLayoutManager) {
                    firstVisiblePosForStat =
                        layoutManager.findFirstVisibleItemPosition()
                    lastVisiblePosForStat =
                        layoutManager.findLastVisibleItemPosition()
                    mFirstVisiblePosition =
                        layoutManager.findFirstCompletelyVisibleItemPosition()
                    // The second column of the first fully visible row; e.g. first 6 gives last 7.
                    mLastVisiblePosition = mFirstVisiblePosition + 1
                    // The playback lookup runs 800 ms after idle only when nothing is playing, so
                    // a running cover keeps playing after a small scroll.
                    if (coverContainerList.size == 0 || !currentHasVideoPlay()) {
                        if (handler != null) {
                            handler.removeMessages(MSG_FIND_VISIBLE_AREA_ITEM)
                            handler.sendEmptyMessageDelayed(
                                MSG_FIND_VISIBLE_AREA_ITEM, 800
                            )
                        }
                    }
                }
            } else {
                // Exposure is reported when a drag starts, and a settling fling leaves the records
                // alone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    doStatistics()
                }
                HomeJumpRoomManager.getInstanceLazy().cancelDelayTask()
                if (handler != null) {
                    handler.removeMessages(MSG_FIND_VISIBLE_AREA_ITEM)
                }
            }
        }

        // Once the first cover frame is no longer 99.9% visible, every video is stopped, all
        // frames are hidden and emptied, and the played paths are forgotten.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (coverContainerList.size > 0) {
                val context = context
                if (context != null) {
                    try {
                        // Only coverContainerList[0] is checked; if it leaves the screen, playback
                        // on the other frames stops as well.
                        if (!CommonUtil.isViewVisibleOver(context, coverContainerList.get(0), 0.999f)) {
                            LogUtil.logDebug("HomeHotFragment onScrolled 大于三分之一")
                            currentVideoList.forEach {
                                it.setInUse(false)
                                it.setAlpha(0f)
                                it.stopPlay()
                            }

                            coverContainerList.forEach {
                                it.visibility = View.INVISIBLE
                                it.removeAllViews()
                            }
                            currentVideoList.clear()
                            currentPlayVideoPath.clear()
                            coverContainerList.clear()
                        }
                    } catch (th: Throwable) {
                    }
                }
            }
        }
    }


    /**
     * The fragment is held only through a SoftReference, so pending messages do not keep it
     * reachable. The no-argument Handler binds to the looper of the thread that creates the
     * fragment. Messages that come after the fragment's view is gone (a list answer that arrives
     * once the screen has closed posts them again) are dropped.
     */
    class FragmentHandler(fragment: LiveTabChildFragment) : Handler() {
        private val fragmentRef: SoftReference<LiveTabChildFragment>

        init {
            fragmentRef = SoftReference(fragment)
        }

        /**
         * Ignores every message once the fragment has been reclaimed or has no view; otherwise it
         * runs the matching lookup on the fragment.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            fragmentRef.get()?.takeIf { it.view != null }?.let {
                when (msg.what) {
                    // Re-reads the first completely visible position, sets the last to one more,
                    // and then picks covers to play.
                    MSG_RESET_VISIBLE_POSITION -> {
                        val recyclerView = it.requireView().findViewById<RecyclerView>(R.id.rv_live_child)
                        if (recyclerView != null) {
                            try {
                                val layoutManager = recyclerView.layoutManager
                                if (layoutManager is GridLayoutManager) {
                                    it.mFirstVisiblePosition =
                                        layoutManager.findFirstCompletelyVisibleItemPosition()
                                    it.mLastVisiblePosition = it.mFirstVisiblePosition + 1
                                    it.findCurrentVisibleAreaItem()
                                }
                            } catch (th: Throwable) {
                            }
                        }
                    }
                    // Uses the positions stored by the last idle scroll, without reading them
                    // again.
                    MSG_FIND_VISIBLE_AREA_ITEM -> it.findCurrentVisibleAreaItem()
                    // Refreshes the exposure range and the settle time before recording, so the
                    // records are grouped under this lookup's time.
                    MSG_FIND_VISIBLE_ITEM -> {
                        val recyclerView =
                            it.requireView().findViewById<RecyclerView>(R.id.rv_live_child)
                        if (recyclerView != null) {
                            try {
                                val layoutManager = recyclerView.layoutManager
                                if (layoutManager is GridLayoutManager) {
                                    it.firstVisiblePosForStat =
                                        layoutManager.findFirstVisibleItemPosition()
                                    it.lastVisiblePosForStat =
                                        layoutManager.findLastVisibleItemPosition()
                                    it.lastVisibleTime = System.currentTimeMillis()
                                    it.findCurrentVisibleItem()
                                }
                            } catch (th: Throwable) {
                            }
                        }
                    }
                }

            }
        }
    }

    companion object {

        /**
         * Message codes for FragmentHandler; each delay is cancelled and re-posted by its code, so
         * at most one of each stays pending.
         */
        private const val MSG_RESET_VISIBLE_POSITION = 1001
        private const val MSG_FIND_VISIBLE_AREA_ITEM = 1002
        private const val MSG_FIND_VISIBLE_ITEM = 1003

        /**
         * Argument keys written by newInstance and read back in onViewCreated.
         */
        const val KEY_TAB_NAME = "tabName"
        const val KEY_TAB_TYPE = "tabType"
        const val KEY_TAB_TYPE_NAME = "tabTypeName"
        const val KEY_TAB_PAGE_POSITION = "page_position"
        const val KEY_TAB_LEVEL = "tabLevel"
        const val KEY_NEED_RANDOM = "need_random"

        /**
         * Packs the tab settings into arguments so that they are read again in onViewCreated
         * rather than passed to the constructor.
         */
        fun newInstance(
            tabName: String,
            tabType: Int,
            tabTypeName: String,
            pagePosition: Int,
            needRandom: Boolean,
            tabLevel: Int
        ): LiveTabChildFragment {
            val bundle = Bundle()
            bundle.putString(KEY_TAB_NAME, tabName)
            bundle.putInt(KEY_TAB_TYPE, tabType)
            bundle.putString(KEY_TAB_TYPE_NAME, tabTypeName)
            bundle.putInt(KEY_TAB_PAGE_POSITION, pagePosition)
            bundle.putInt(KEY_TAB_LEVEL, tabLevel)
            bundle.putBoolean(KEY_NEED_RANDOM, needRandom)
            val fragment = LiveTabChildFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
