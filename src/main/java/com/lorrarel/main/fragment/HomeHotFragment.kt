/*
 * Shows one tab of the home page as a two-column grid of live-room cards, with pull-to-refresh and
 * paged loading. The banner, category and card requests each set a completion flag through
 * needNotifyAdapterChanged. Only when all three flags are set are the card lists merged into the
 * category data, which is then copied, processed and turned into adapter rows by setAdapterData.
 * Scroll-idle events, resume events and rebuilt data post delayed FragmentHandler messages. These
 * messages find the visible cells, play a muted, looping cover video in one or two of them, and
 * record the items seen for the visibility report sent by doStatistics. The fragment also owns an
 * optional short-video strip, a header list of anchors, reactions to broadcast actions and the
 * opening of random rooms.
 */
package com.lorrarel.main.fragment

import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.aliyun.player.IPlayer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.lorrarel.main.R
import com.lorrarel.main.activity.MainPageWebActivity
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.activity.ShortVideoActivity
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.adapter.HomeHotAdapter
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.AdvertiseResultInfo
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.HomeTagInfo
import com.lorrarel.main.bean.MicroVideoRecommendBean
import com.lorrarel.main.bean.MoreTypeResultInfo
import com.lorrarel.main.bean.RandomRoomBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.NetworkUtils
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.VisibilityStatisticsUtils
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.fragment.shortvideo.HomeShortVideoManager
import com.lorrarel.main.manager.HomeJumpRoomManager
import com.lorrarel.main.view.PluginWrapContentGridLayoutManager
import com.lorrarel.main.view.StateThreadView
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView
import com.lorrarel.main.view.getScreenHeight
import com.lorrarel.main.view.getScreenWidth
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.ns_new_hot_fragment_handler.*
import java.io.File
import java.lang.ref.SoftReference
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import session.AppContext
import constants.EnterFromConstants
import analytics.EventTracker
import events.EventBus
import statusbar.StatusBarUtil
import com.scwang.smart.refresh.layout.constant.RefreshState

import android.app.Dialog
import com.lorrarel.main.bean.VideoRoomBean
/**
 * 主页热门Fragment
 */
class HomeHotFragment : BasePagerFragment(), StateThreadView.StateRefreshListener, DataRefreshable, StatisticsReporter {

    /**
     * Main category response, shuffled by doRandomAllCategoryData on every load. Once all three
     * loads finish, the card lists are copied into it. showMoreAnchorFromType and
     * openRandomAnchorRoom read their lists from here, so it always holds the first page only.
     */
    private var allCategoryInfo: MoreTypeResultInfo? = null
    /**
     * Working copy made from allCategoryInfo by a Gson round trip in dealAllCategoryData. Rows are
     * built from it, and load-more pages are appended into it. This keeps paging and processing
     * out of allCategoryInfo.
     */
    private var templeCategoryInfo: MoreTypeResultInfo? = null
    /**
     * Latest card-room response. needNotifyAdapterChanged copies its useCardRoom and
     * twoRcommendRoom lists into allCategoryInfo.
     */
    private var cardCategoryInfo: MoreTypeResultInfo? = null
    private var labelInfo: HomeTagInfo? = null
    /**
     * Latest banner response, passed with the category copy to HomeHotApplyHelper.dealAllHomeInfo
     * when rows are built.
     */
    private var bannerInfos: AdvertiseResultInfo? = null

    /**
     * Each flag is set by needNotifyAdapterChanged when its request answers, on success and on
     * failure alike, so a failed banner request does not block the list. doRefreshData clears all
     * three, and so does onRefreshView through needNotifyAdapterChanged(false, false, false).
     */
    private var loadBannerFinish: Boolean = false
    private var loadAllCategoryFinish: Boolean = false
    private var loadCardFinish: Boolean = false

    /**
     * Set to true in onDestroy before super.onDestroy. initShortBill returns early while it is
     * true, so no short-video manager is created after destruction.
     */
    var isClose = false
    var dialog: Dialog? = null
    /**
     * Header RecyclerView created lazily by setHeadAnchorList. It is added to or removed from
     * homeHotAdapter as a header view depending on whether the anchor list is empty.
     */
    private var headRecy: RecyclerView? = null
    private var headAnchorAdapter: BaseQuickAdapter<AnchorInfo, BaseViewHolder>? = null

    /**
     * 分页标记，每次页面刷新，置为1
     */
    private var hotPage = 1
    /**
     * Mirrors the last setUserVisibleHint value. startDelayAutoRefresh only schedules the
     * two-minute refresh when it is true. onResume only resumes the short videos when it is true.
     */
    private var isVisibleToUser = false
    /**
     * 热门分类接口参数，为1时随机播放封面视频
     */
    private var isRandom = 0
    /**
     * 标记当前页面是否处于resume状态
     */
    private var isResume = false

    /**
     * Second candidate cell for cover playback. -1 means not computed yet. Otherwise it is always
     * mFirstVisiblePosition + 1, so the two cells of a grid row are checked; for example, first
     * completely visible 6 gives candidates 6 and 7.
     */
    private var mLastVisiblePosition: Int = -1

    /**
     * Time the list last settled. addVisibilityAnchorInfo uses it as the visibilityMap key,
     * doStatistics measures the two-second dwell from it, and the item-click callback compares
     * against it.
     */
    private var lastVisibleTime = System.currentTimeMillis()

    /**
     * Set whenever startDelayAutoRefresh schedules the parent's auto refresh, and returned by
     * lastRefreshTime().
     */
    private var lastRefreshTime = System.currentTimeMillis()

    /**
     * Items recorded as visible, grouped by the lastVisibleTime at which they were seen. The same
     * item can appear in several groups or twice in one group. doStatistics reports and empties
     * it.
     */
    private val visibilityMap = mutableMapOf<Long, MutableList<AnchorInfo?>?>()

    //防止内存泄漏，Handler中持有软引用
    private val handler: FragmentHandler = FragmentHandler(this)

    /**
     * Null when the fragment has no arguments. In that case the double-click broadcast's
     * current_index never equals it, so that broadcast is ignored.
     */
    val pagePosition by lazy {
        arguments?.getInt(KEY_TAB_PAGE_POSITION, 0)
    }

    /**
     * -1 (also the default) is reported as an empty group id in the visibility records. Any other
     * value is reported as its string form.
     */
    val hallTagID by lazy { arguments?.getInt("hallTagID", -1) }

    /**
     * Level 1 adds the status bar height to the top padding in onViewCreated. Any other level adds
     * only the 39 dp.
     */
    val tabLevel by lazy { arguments?.getInt("tabLevel", 1) }

    /**
     * Passed to HomeHotAdapter and used to build the enterFrom label of randomly opened rooms.
     */
    val tabName by lazy { arguments?.getString("page_name", "") }

    /**
     * Subscription of the dwell timer started by doResumeAction. It is disposed on pause, on
     * destroy, on completion and on error, so at most one timer runs at a time.
     */
    private var mDisposable: Disposable? = null

    //短视频管理类
    var homeShortVideoManager: HomeShortVideoManager? = null

    /**
     * 第一个完全可见条目的位置
     */
    private var mFirstVisiblePosition: Int = 0

    /**
     * 向下滚动次数
     */
    private var downScrollCount = 0

    /**
     * 最后的滚动方向
     */
    private var lastScrollOrientation: Int = 0

    //监听滚动，显示视频
    private val onScrollListener = object : RecyclerView.OnScrollListener() {

        // On idle, restarts the room-jump and auto-refresh timers, counts downward scrolls,
        // records visible items for statistics and schedules cover-video lookup. On any other
        // state, cancels those pending tasks.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Kept so onScrolled only updates the scroll direction while a drag or fling is in
            // progress, not during programmatic scrolls.
            scrollState = newState
            LogUtil.logDebug("HomeHotFragment onScrollStateChanged newState-->$newState")
            try {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        //列表滚动停止
                        if (!NineShowApplication.isJumpRoomDisabled) {
                            // Started only when jumping is not disabled. The else branch cancels
                            // it again on any non-idle state.
                            HomeJumpRoomManager.getInstanceLazy().startDelayTask(activity)
                        }
                        //如果当前HomeHotFragment在界面中，那么可以进行自动刷新了
                        startDelayAutoRefresh()
                        // lastScrollOrientation reuses ViewPager constants as markers:
                        // SCROLL_STATE_DRAGGING means the last movement had dy > 0 (content moved
                        // up, user scrolled down). Only those scrolls count.
                        if (lastScrollOrientation == ViewPager.SCROLL_STATE_DRAGGING) {//如果滚动方向是向下，那么downScrollCount 自增1
                            downScrollCount++
                            //下滑第二次的时候上报一个999315埋点，只上报一次
                            if (downScrollCount == 2) {
                                EventTracker.onEvent("999315")
                            }
                        }
                        //记录最后一次滚动结束的时间戳
                        lastVisibleTime = System.currentTimeMillis()
                        //记录当前可见的条目用于统计
                        findCurrentVisibleItem()
                        // Positions are read only when the layout manager is
                        // PluginWrapContentGridLayoutManager. With any other manager, no
                        // statistics positions or cover lookup are scheduled here.
                        val layoutManager = recyclerView.layoutManager
                        if (layoutManager is PluginWrapContentGridLayoutManager) {
                            // The two statistics positions include partially visible cells,
                            // whereas mFirstVisiblePosition counts only fully visible ones. Each
                            // set serves a different purpose: visibility reporting versus video
                            // playback.
                            firstVisiblePosForStat = layoutManager.findFirstVisibleItemPosition()
                            lastVisiblePosForStat = layoutManager.findLastVisibleItemPosition()
                            mFirstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                            // 当前锚点仅需半个视图就可以展示
                            mLastVisiblePosition = mFirstVisiblePosition + 1
                            // At the very top, a first item of tag 1 with a poster video gets
                            // special handling. If its video is not already playing, a lookup is
                            // scheduled. Either way the method returns here, skipping the generic
                            // scheduling below.
                            if (mFirstVisiblePosition == 0) {
                                //得到列表的数量
                                val count = homeHotAdapter?.itemCount
                                //当列表的条数大于0时才进行处理
                                if (count!! > mFirstVisiblePosition) {
                                    //移除headerLayout后的首条数据
                                    val info = homeHotAdapter?.getItem(mFirstVisiblePosition)
                                    info?.let {
                                        it.anchorInfo?.let { anchorInfo ->
                                            try {
                                                if (anchorInfo.isShowPosterVideo && anchorInfo.tagId == 1) {
                                                    // Prevents restarting a video that is already
                                                    // playing in that cell when the user scrolls back to
                                                    // the top.
                                                    if (!currentPlayVideoPath.contains(anchorInfo.dynamicVideo) && !currentPlayVideoPath.contains(anchorInfo.video_stream)) {
                                                        handler?.let {
                                                            handler.removeMessages(MSG_FIND_VISIBLE_AREA_ITEM)
                                                            //给Handler发送一个延时800ms之后执行的消息
                                                            handler.sendEmptyMessageDelayed(MSG_FIND_VISIBLE_AREA_ITEM, 800L)
                                                        }
                                                    }
                                                    // let is inline, so this return leaves
                                                    // onScrollStateChanged itself, not just the lambda.
                                                    return
                                                }
                                            } catch (error: Throwable) {
                                            }
                                        }
                                    }
                                }
                            }
                            // A new lookup is scheduled only if no cover is tracked or none of the
                            // tracked videos is playing. This keeps a running video from being
                            // torn down on every small scroll that ends with it still fully
                            // visible.
                            if (coverContainerList.size == 0 || !currentHasVideoPlay()) {
                                //获取当前可见区域的直播间
                                handler?.let {
                                    handler.removeMessages(MSG_FIND_VISIBLE_AREA_ITEM)
                                    //给Handler发送一个延时800ms之后执行的消息
                                    handler.sendEmptyMessageDelayed(MSG_FIND_VISIBLE_AREA_ITEM, 800L)
                                }
                            }
                        }
                    }
                    else -> {
                        // A new drag flushes the dwell statistics collected at the previous rest
                        // position before the items change.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            //列表滚动中处于拖动状态
                            doStatistics()
                        }
                        // Any movement cancels the pending room jump and the 800 ms cover lookup,
                        // so neither fires mid-scroll.
                        HomeJumpRoomManager.getInstanceLazy().cancelDelayTask()
                        // 滚动需要移除handler发的通知，避免不必要的显示
                        handler.removeMessages(MSG_FIND_VISIBLE_AREA_ITEM)
                    }
                }
            } catch (e: Exception) {

            }

        }

        // Tracks scroll direction during user scrolls and stops all cover videos as soon as the
        // first playing cover is no longer almost fully visible.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING || scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                // Upward movement (dy <= 0) is clamped to 0, so a single positive delta is enough
                // to mark the direction as downward. For example, dy = -12 gives IDLE and dy = 5
                // gives DRAGGING.
                var mNeedScrollOffset = dy
                if (mNeedScrollOffset <= 0) {
                    mNeedScrollOffset = 0
                }
                lastScrollOrientation = if (mNeedScrollOffset > 0) ViewPager.SCROLL_STATE_DRAGGING else ViewPager.SCROLL_STATE_IDLE
            }
            //如果当前开始播放动画，且当前位置已经不可见，把当前播放的移除掉
            if (coverContainerList.size > 0) {
                context?.let { context ->
                    try {
                        // A threshold of 0.999 means the container must be essentially fully on
                        // screen. Scrolling even a few pixels of it out of view stops playback.
                        // Only the first tracked container is checked.
                        if (!CommonUtil.isViewVisibleOver(
                                context,
                                coverContainerList[0],
                                0.999f
                            )) {
                            LogUtil.logDebug("HomeHotFragment onScrolled 大于三分之一")
                            // Videos are muted visually (alpha 0) and marked not in use before
                            // stopping. The lists are then cleared so the next idle state may
                            // schedule a fresh lookup.
                            currentVideoList.forEach {
                                it.setInUse(false)
                                it.alpha = 0f
                                it.stopPlayback()
                            }
                            coverContainerList.forEach {
                                it.visibility = View.INVISIBLE
                                it.removeAllViews()
                            }
                            currentVideoList.clear()
                            currentPlayVideoPath.clear()
                            coverContainerList.clear()
                        }
                    } catch (error: Throwable) {
                    }
                }
            }
        }
    }

    //当前正在播放封面相关
    private var currentVideoList: MutableList<NineShowLableVideoView> = mutableListOf()
    /**
     * Cover FrameLayouts that currently host or last hosted a video. An empty list is taken to
     * mean nothing is playing when deciding whether to schedule a lookup.
     */
    private var coverContainerList: MutableList<FrameLayout> = mutableListOf()
    /**
     * Paths started by getCurrentVideo. They are compared against an anchor's dynamicVideo and
     * video_stream to tell whether its cover is playing, both in click reports and in visibility
     * records.
     */
    private var currentPlayVideoPath: MutableList<String> = mutableListOf()

    //所有数据相关
    internal var homeHotAdapter: HomeHotAdapter? = null

    /**
     * 首页统计相关
     */
    private var firstVisiblePosForStat: Int = 0 //第一个可见item的position
    private var lastVisiblePosForStat: Int = 0 //最后一个可见item的position
    /**
     * Last state from onScrollStateChanged. It starts as idle, so onScrolled ignores direction
     * until the first drag.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE

    /**
     * Adds broadcast actions to the base filter. onReceive dispatches on these action strings.
     */
    override fun configureBroadcastFilter(filter: IntentFilter?) {
        super.configureBroadcastFilter(filter)
        filter?.addAction("action_main_page_double_click")
        filter?.addAction("action_teens_contenttalent_useroom")
        filter?.addAction("action_random_openliveroom")//随机打开直播间
        filter?.addAction("action_tdup_liveduation")//直播停留时间
        filter?.addAction("action_new_user_show_hot_icon_event")//显示新手福利
        filter?.addAction("action_new_user_dismiss_hot_icon_event")//隐藏新手福利
        filter?.addAction("com.nineshow.logout")//退出登录
        filter?.addAction("action_new_user_open_random_room") //新手福利 随机
    }

    /**
     * The top padding leaves room for the overlaid tab bar. For example, at level 1 with a 72 px
     * status bar and 39 dp = 117 px at density 3, the padding grows by 189 px.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            view.setPadding(view.paddingLeft, when (tabLevel) {
                1 -> view.paddingTop + StatusBarUtil.getStatusBarHeight(it) + CommonUtils2.dpToPx(it, 39f)
                else -> view.paddingTop + CommonUtils2.dpToPx(it, 39f)
            }, view.paddingRight, view.paddingBottom)
        }
        // initView must run first: it creates homeHotAdapter and the listeners that the request
        // callbacks started by initData rely on.
        initView()
        initData()
        LogUtil.logDebugWithTag(TAG_PROCESS, "------------  数据初始化")
    }

    private fun initView() {
        // Two columns, which is why the cover lookup checks a cell and its right-hand neighbour.
        hotRecy?.layoutManager = PluginWrapContentGridLayoutManager(context, 2)
        // A missing hallTagID falls back to -1, matching the default of the argument.
        homeHotAdapter = HomeHotAdapter(hallTagID ?: -1, tabName).also {
            it.bindToRecyclerView(hotRecy)
        }

        // With no item animator, setNewData and addData redraw cells directly, without change
        // animations.
        hotRecy?.itemAnimator = null
        hotRecy?.addOnScrollListener(onScrollListener)
        // A pull refresh reloads all three data sources and restarts the short-video list from
        // page 1.
        smartRefreshLayout?.setOnRefreshListener {
            doRefreshData(true)

            homeShortVideoManager?.setPage(1)
            homeShortVideoManager?.loadVideos()

        }

        // Load more only fetches the next hot page. The banner and card data are left as they are.
        smartRefreshLayout?.setOnLoadMoreListener {
            getCategoryHotData()
        }

        if (NineShowApplication.isSkinLoaded) {
            smartRefreshLayout.setHeadTitleTextColor(Color.WHITE)
        }

        setRefreshHeadTitle()

        homeHotAdapter?.setOpenVideoAction { openVideo() }

        // A click within 2000 ms of the list settling is reported immediately, because
        // doStatistics only reports items that stayed visible for at least two seconds. For
        // example, settling at t = 10.0 s and clicking at t = 11.2 s records the click, while
        // clicking at t = 12.5 s does not.
        homeHotAdapter?.setDoItemClick {
            if (System.currentTimeMillis() - lastVisibleTime < 2000) {
                VisibilityStatisticsUtils.getInstance().recordVisibility(
                    it?.flowcardId?.toString() ?: "null",
                    if (hallTagID == -1) {
                        ""
                    } else {
                        hallTagID.toString()
                    },
                    it?.uid,
                    it?.rid,
                    when {
                        // The last field is 1 only when the item shows a poster video and that
                        // video's path is currently playing.
                        it != null && it.isShowPosterVideo && (currentPlayVideoPath.contains(it.dynamicVideo) || currentPlayVideoPath.contains(it.video_stream)) -> 1
                        else -> 0
                    }
                )
            }
        }

        sv_state_view?.setOnRefreshListener(this)

        //查看更多
        homeHotAdapter?.setShowMoreAnchor { showMoreAnchorFromType(it) }

        //分区点击事件上报
        homeHotAdapter?.setOnClickAnchorToUploadEvent { anchorInfo, clickType ->

            //包含视频流且正在播放  动态|首帧点击
            if (currentHasVideoPlay() && anchorInfo.isShowPosterVideo && (currentPlayVideoPath.contains(anchorInfo.dynamicVideo) || currentPlayVideoPath.contains(anchorInfo.video_stream))) {
                // An extra event is sent only when the clicked anchor's cover video is actually
                // playing. show_poster_video 1 and 2 send different events; other values send
                // none.
                if (anchorInfo.show_poster_video == 1) {
                    EventTracker.onEvent("999231")
                } else if (anchorInfo.show_poster_video == 2) {
                    //动态首帧
                    EventTracker.onEvent("999328")
                }
            }

            // Click types 1 to 14 each map to their own event id. Any other type sends nothing
            // here.
            when (clickType) {
                1 -> EventTracker.onEvent("999240")
                2 -> EventTracker.onEvent("999241")
                3 -> EventTracker.onEvent("999242")
                4 -> EventTracker.onEvent("999243")
                5 -> EventTracker.onEvent("999244")
                6 -> EventTracker.onEvent("999245")
                7 -> EventTracker.onEvent("999246")
                8 -> EventTracker.onEvent("999247")
                9 -> EventTracker.onEvent("999248")
                10 -> EventTracker.onEvent("999249")
                11 -> EventTracker.onEvent("999250")
                12 -> EventTracker.onEvent("999251")
                13 -> EventTracker.onEvent("999252")
                14 -> EventTracker.onEvent("999253")
            }
        }

        //新手福利
        val userParams = userConstraint.layoutParams
        // The new-user overlay is sized to the full screen.
        userParams.width = context.getScreenWidth()
        userParams.height = context.getScreenHeight()
        userConstraint.layoutParams = userParams
        // Without a logged-in user, opens the login page with request code 1001 and keeps the
        // overlay. Otherwise it dismisses the overlay and posts the show-dialog event through the
        // event bus.
        newUserCutDownView?.onNewUserClick = setOnNewUserClick@{
            if (AppContext.currentUser == null && activity != null) {
                EventTracker.onEvent("999175")
                CommonUtils.openLoginPage(activity, 1001)
                return@setOnNewUserClick
            }
            newUserCutDownView?.dismiss()
            EventTracker.onEvent("999174")
            EventBus.getInstance().post("action_new_user_show_dialog_event")
        }

        //初始化短视频
        initShortBill()
    }

    /**
     * Creates the short-video strip only when every guard passes: a live activity that is a
     * MainTabActivity, the feature enabled in preferences, the year-race switch off, short video
     * not closed in the activity, this fragment not destroyed, no manager yet, and a
     * LiveHallFragment parent.
     */
    private fun initShortBill() {
        if (activity == null) {
            return
        }

        if (activity!!.isFinishing) {
            return
        }

        if (AppPrefs.getInstance().isYear2021RaceOpen) {
            return
        }

        if (!AppPrefs.getInstance().isShowBrill) {
            return
        }

        if (activity!! !is MainTabActivity) {
            return
        }

        if ((activity!! as MainTabActivity).isCloseShortVideo) {
            return
        }

        if (isClose) {
            return
        }

        // Keeps at most one manager, so repeated calls do not stack views or requests.
        if (homeShortVideoManager != null) {
            return
        }

        if (parentFragment == null || parentFragment!! !is LiveHallFragment) {
            return
        }

        // The manager gets this tab's layout and the parent's shared short-video view, then builds
        // its views and loads its first page.
        homeShortVideoManager = HomeShortVideoManager(activity!! as MainTabActivity, home_video_layout, (parentFragment as LiveHallFragment).homeShortVideoView, this@HomeHotFragment)
        homeShortVideoManager?.initViews()
        homeShortVideoManager?.loadVideos()

    }

    /**
     * The argument is not used by this implementation; it always clears the flags and reloads the
     * header, banner, category and card data. Load more is re-enabled because a previous page may
     * have ended with no more data.
     */
    override fun doRefreshData(resetAllCategoryOffset: Boolean) {
        smartRefreshLayout?.setNoMoreData(false)
        smartRefreshLayout?.setEnableLoadMore(true)
        loadAllCategoryFinish = false
        loadCardFinish = false
        loadBannerFinish = false

        // The flags are cleared before the requests start, so an answer that arrives late from a
        // previous round cannot complete the gate on its own.
        initHeadAnchor()
        getAllBannerData()
        getAllCategoryData()
        getCategoryCardData(true)
    }

    /**
     * 下拉刷新 页面刷新
     */
    override fun onRefreshView() {
        // Resets all three flags and then reloads, mirroring doRefreshData, but also shows the
        // loading state.
        needNotifyAdapterChanged(false, false, false)
        initData()
    }

    /**
     * Shows the loading state. The content state is shown only when needNotifyAdapterChanged finds
     * complete category data; failures show the empty or no-network state instead.
     */
    private fun initData() {
        sv_state_view?.showLoading()
        initHeadAnchor()
        getAllCategoryData()
        getCategoryCardData(true)
        getAllBannerData()
    }

    /**
     * 加载头部主播数据
     */
    private fun initHeadAnchor() {
        try {
            // On success the header list is set or removed by setHeadAnchorList. On failure an
            // existing header is removed and the grid returns to the top.
            HomeHotApplyHelper.requestJumpFourRoom({ anchorInfoArray ->
                setHeadAnchorList(anchorInfoArray)
            }, {_,_ ->
                if (homeHotAdapter == null || homeHotAdapter?.headerLayoutCount!=0) {
                    homeHotAdapter?.removeHeaderView(headRecy)
                    hotRecy?.scrollToPosition(0)
                }
            })
        } catch (throwable: Exception) {
        }
    }

    /**
     * 设置头部主播列表，为空时移除头部
     */
    private fun setHeadAnchorList(list: List<AnchorInfo>?) {
        // A non-empty list shows or updates the header. A null or empty list removes it.
        // Exceptions are swallowed, so a header failure never blocks the grid.
        try {
            if (list != null && list.isNotEmpty()) {
                // The header list and its adapter are built once. Later lists reach it through
                // setNewData.
                if (headRecy == null) {
                    headRecy = context?.let { RecyclerView(it) }
                    headRecy?.layoutManager = GridLayoutManager(context, 2)
                    headRecy?.setHasFixedSize(true)
                    headRecy?.isNestedScrollingEnabled = false
                    // convert only sets the click handler. Each click opens the anchor's room
                    // through CommonUtils.openAnchorRoom.
                    val adapter = object : BaseQuickAdapter<AnchorInfo, BaseViewHolder>(
                        R.layout.adapter_anchor_home_item_pay, list
                    ) {
                        override fun convert(helper: BaseViewHolder, item: AnchorInfo?) {
                            helper.itemView.setOnClickListener {
                                CommonUtils.openAnchorRoom(context, item)
                            }
                        }
                    }
                    headAnchorAdapter = adapter
                    headRecy?.let {
                        try {
                            adapter.bindToRecyclerView(it)
                        } catch (error: Throwable) {
                        }
                    }
                }
                // The header view is removed before it is added, so headRecy is never attached
                // twice. Scrolling to 0 makes the newly added header visible.
                if (homeHotAdapter?.headerLayoutCount == 0) {
                    headAnchorAdapter?.setNewData(list)
                    homeHotAdapter?.removeHeaderView(headRecy)
                    homeHotAdapter?.addHeaderView(headRecy)
                    hotRecy?.scrollToPosition(0)
                } else {
                    headAnchorAdapter?.setNewData(list)
                }
            } else {
                // A null adapter also takes this branch, but then the calls are no-ops through the
                // safe calls.
                if (homeHotAdapter == null || homeHotAdapter?.headerLayoutCount != 0) {
                    homeHotAdapter?.removeHeaderView(headRecy)
                    hotRecy?.scrollToPosition(0)
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * 设置下拉刷新释放时的提示文字
     */
    private fun setRefreshHeadTitle() {
        // The release hint, which mentions entering an activity, is only set when credentials
        // exist.
        if (CommonUtils.hasUserCredentials()) {
            smartRefreshLayout?.setHeaderReleaseTitle("释放刷新,继续下拉进入活动")
        }
    }

    /**
     * 设置Adapter中的数据
     *
     * @param cleanList 标识是否清空原有列表数据
     */
    private fun setAdapterData(cleanList: Boolean) {
        // dealAllHomeInfo combines the existing rows, the processed category copy, the labels and
        // the banners, and hands back the rows to show. cleanList true replaces the list; false
        // appends.
        val anchorInfoArray = homeHotAdapter?.data
        HomeHotApplyHelper.dealAllHomeInfo(cleanList, anchorInfoArray,
            this.templeCategoryInfo, this.labelInfo, this.bannerInfos, {
                if (cleanList) {
                    // Replacing rows invalidates the tracked cover containers. Playback lookup is
                    // rescheduled after 1000 ms and visibility lookup after 300 ms, giving the
                    // grid time to lay out the new cells.
                    if (!it.isNullOrEmpty() && it.size > 0) {
                        homeHotAdapter?.setNewData(it)
                        //重新查找可见条目
                        if (handler != null) {
                            coverContainerList.clear()
                            handler.removeMessages(MSG_RESET_VISIBLE_POSITION)
                            handler.sendEmptyMessageDelayed(MSG_RESET_VISIBLE_POSITION, 1000L)

                            handler.removeMessages(MSG_FIND_VISIBLE_ITEM)
                            handler.sendEmptyMessageDelayed(MSG_FIND_VISIBLE_ITEM, 300L)
                        }
                    } else {
                        // When a full rebuild yields no rows, both the produced rows and the
                        // category copy are serialised into a local diagnostic log, and the
                        // existing rows are kept.
                        val content = Gson().toJson(it)
                        val response = Gson().toJson(templeCategoryInfo)
                        //保存文件
                        saveAnchorListEmpty("首页主播列表显示异常", content, response)
                    }
                } else {
                    // Appended page: the playback lookup is rescheduled only if nothing is
                    // playing, so a running cover survives loading more. Visibility lookup is
                    // always rescheduled.
                    homeHotAdapter?.addData(it)
                    if (handler != null) {
                        if (coverContainerList.size == 0 || !currentHasVideoPlay()) {
                            //获取当前可见区域的直播间
                            handler.removeMessages(MSG_RESET_VISIBLE_POSITION)
                            handler.sendEmptyMessageDelayed(MSG_RESET_VISIBLE_POSITION, 1000L)
                        }
                        //仅发现当前可见锚点，不进行播放
                        handler.removeMessages(MSG_FIND_VISIBLE_ITEM)
                        handler.sendEmptyMessageDelayed(MSG_FIND_VISIBLE_ITEM, 300L)
                    }
                }
            })
    }

    /**
     * 设置头部轮播图
     */
    private fun getAllBannerData() {
        // Both outcomes mark the banner step as finished. On failure bannerInfos keeps its
        // previous value, which may be null.
        HomeHotApplyHelper.requestAdvertise(
            { advertiseResultInfos ->
                bannerInfos = advertiseResultInfos
                needNotifyAdapterChanged(bannerFinish = true)
                LogUtil.logDebugWithTag(
                    Tag, "轮播数据 : " + (advertiseResultInfos.data?.size ?: "轮播数据为空")
                )
            }, { code, msg ->
                needNotifyAdapterChanged(bannerFinish = true)
                LogUtil.logDebugWithTag(
                    Tag,
                    "轮播加载 error : $code , ${msg ?: "网络错误"}"
                )
            })
    }

    /**
     * 重新载入主播数据
     */
    private fun getAllCategoryData() {
        // Page counter back to 1 so the next load more asks for the page after the first.
        hotPage = 1
        HomeHotApplyHelper.requestMainData(
            { infos ->
                allCategoryInfo = infos
                LogUtil.logDebugWithTag(
                    Tag,
                    "所有分类数据热门分类 : " + (infos.data?.hot?.size ?: "热门数据为空")
                )
                //数据处理
                doRandomAllCategoryData()
                // The flag is set after shuffling, so that if this answer completes the gate, the
                // merge uses the shuffled data. The two-minute auto-refresh timer is restarted
                // once fresh data has arrived.
                needNotifyAdapterChanged(categoryFinish = true)
                endRefreshOrLoadMore()
                startDelayAutoRefresh()
            }, { code, msg, imgUrl, jumpUrl ->
                LogUtil.logDebugWithTag(
                    Tag,
                    "所有分类数据 error : $code , ${msg ?: "网络错误"}"
                )
                // A failure still completes this step. Without category data, though,
                // needNotifyAdapterChanged does not build rows or show content.
                needNotifyAdapterChanged(categoryFinish = true)
                endRefreshOrLoadMore()

                //返回跳转地址时打开网页
                if (jumpUrl != null) {
                    // With a jump address present, the empty or no-network state is skipped. A web
                    // page opens only when both the image and jump address are non-empty.
                    activity?.runOnUiThread {
                        activity?.let {
                            if (!TextUtils.isEmpty(jumpUrl) && !TextUtils.isEmpty(imgUrl)) {
                                MainPageWebActivity.openWithBanUniversalData(
                                    it,
                                    imgUrl,
                                    jumpUrl,
                                    false
                                )
                            }
                        }
                    }
                    return@requestMainData
                }


                // The callbacks may run off the main thread, so view changes are posted with
                // runOnUiThread.
                activity?.runOnUiThread {
                    if (NetworkUtils.isNetworkAvailable()) {//有网络
                        sv_state_view?.showEmpty(context?.resources?.getString(R.string.sv_show_no_anchor))
                    } else {
                        ToastUtil.showLongToast(getString(R.string.request_no_network))
                        sv_state_view?.showNoNetwork(context?.resources?.getString(R.string.empty_no_network))
                    }
                }
            })
    }

    /**
     * With true, the result only marks the card step finished for the shared gate. With false, the
     * card lists and team PK data are patched into allCategoryInfo and the grid is rebuilt at
     * once, without waiting for the other requests.
     */
    private fun getCategoryCardData(resetCategoryData: Boolean = false) {
        hotPage = 1
        HomeHotApplyHelper.requestUseCardRoom(
            responseCallback = { cardRefreshInfos ->
                cardCategoryInfo = cardRefreshInfos
                LogUtil.logDebugWithTag(
                    Tag,
                    "内容创造营刷新 : " + (cardCategoryInfo?.data?.useCardRoom?.size ?: "内容创造营刷新加载为空")
                )
                if (resetCategoryData) {
                    needNotifyAdapterChanged(cardFinish = true)
                } else {
                    // Only these two lists are copied here. twoRcommendRoom is copied only by
                    // needNotifyAdapterChanged.
                    allCategoryInfo?.data?.useCardRoom = cardRefreshInfos.data?.useCardRoom
                    allCategoryInfo?.data?.teamPk = cardRefreshInfos.data?.teamPk

                    //先对数据处理
                    doRandomAllCategoryData()
                    dealAllCategoryData()
                    setAdapterData(true)
                    endRefreshOrLoadMore()
                }
            }, reason = { code, msg ->
                if (resetCategoryData) {
                    needNotifyAdapterChanged(cardFinish = true)
                }
                endRefreshOrLoadMore()
                LogUtil.logDebugWithTag(
                    Tag,
                    "内容创造营刷新 error : $code , ${msg ?: "网络错误"}"
                )
            })
    }

    /**
     * 获取热门分类数据
     */
    private fun getCategoryHotData() {
        // Requests page hotPage, appends its items to the working copy and appends the resulting
        // rows to the adapter. The page counter only advances when the page returned something.
        HomeHotApplyHelper.requestHotRoom(
            hotPage,
            { hotMoreInfos ->
                //合并列表
                hotMoreInfos.data?.hot?.let {
                    templeCategoryInfo?.data?.hot?.addAll(it)
                }
                //合并随机参数
                isRandom = hotMoreInfos.data?.isRandom!!
                // The !! fails if isRandom is missing; the outer requestHotRoom callback has no
                // catch. The value is read by findCurrentVisibleAreaItem to decide on random
                // single playback.
                if (!hotMoreInfos.data?.hiddenPoints.isNullOrEmpty()) {
                    //合并集合
                    hotMoreInfos.data?.hiddenPoints?.let {
                        templeCategoryInfo?.data?.hiddenPoints?.addAll(it)
                    }
                    // For example, after a refresh hotPage is 1. A load more that returns items
                    // requests page 1 and leaves hotPage at 2 for the next call.
                    hotPage++
                    smartRefreshLayout?.setEnableLoadMore(true)
                    endRefreshOrLoadMore()
                } else if (!hotMoreInfos.data?.hot.isNullOrEmpty()) {
                    //合并集合
                    hotMoreInfos.data?.hot?.let {
                        templeCategoryInfo?.data?.hiddenPoints?.addAll(it)
                    }
                    hotPage++
                    smartRefreshLayout?.setEnableLoadMore(true)
                    endRefreshOrLoadMore()
                } else {
                    // An empty page disables further load-more attempts until a refresh calls
                    // setNoMoreData(false).
                    smartRefreshLayout?.finishLoadMoreWithNoMoreData()
                }
                // Runs in every success case, including an empty page.
                setAdapterData(false)
            }, { code, msg ->
                endRefreshOrLoadMore()
                LogUtil.logDebugWithTag(
                    Tag,
                    "热门分类分页加载 error : $code , ${msg ?: "网络错误"}"
                )
            })
    }

    /**
     * 主播列表为空时把显示数据和接口数据写入本地日志文件
     */
    private fun saveAnchorListEmpty(
        message: String,
        displayData: String,
        responseData: String
    ) {
        // Writes to a log in the app's files directory named from the current date and, when
        // logged in, the user id. Any exception is swallowed.
        try {
            //file日志地址
            var fileName = "HomeAnchorList-" + CommonUtils2.getCurrentDate()
            if (AppContext.currentUser != null) {
                fileName = fileName + "-" + if (AppContext.currentUser != null) AppContext.currentUser!!.uid.toString() else null
            }
            if (activity == null || activity?.isFinishing!! || activity?.isDestroyed!!) {
                return
            }
            val absolutePath = activity?.filesDir?.absolutePath
            if (absolutePath == null || TextUtils.isEmpty(absolutePath)) {
                return
            }
            val filePath = absolutePath + File.separator + fileName + ".log"
            val f = File(filePath)
            // The log is appended to while it is missing or at most 512 * 1024 = 524288 bytes.
            // Beyond that it is rotated.
            if (!f.exists() || f.length() <= 512 * 1024) {
                CommonUtil.saveTextToFile(
                    activity, "Log generated time-->" + CommonUtils2.getCurrentDateTime() +
                            " \n " + message
                            + " \nDisplayData-->" + displayData + " \nResponseData-->" +
                            responseData, fileName, ".log"
                )
            } else {
                // Counts every HomeAnchorList*.log file in the directory, including the current
                // one and files from other dates. That count becomes the suffix of the rotated
                // name, so the first rotation with only the current file present produces
                // "-1.log".
                val file = File(absolutePath)
                val files = file.listFiles()
                val noUsePaths: MutableList<File> = java.util.ArrayList()
                if (files != null && files.isNotEmpty()) {
                    for (logFile in files) {
                        if (logFile.name.startsWith("HomeAnchorList") && logFile.name.endsWith(".log")) {
                            noUsePaths.add(logFile)
                        }
                    }
                }
                //超过512K时重命名原文件
                val newPath = absolutePath + File.separator + fileName + "-" + noUsePaths.size + ".log"
                // After the rename, saveTextToFile writes the message into a fresh file under the
                // original name.
                f.renameTo(File(newPath))

                //新建日志文件保存信息
                CommonUtil.saveTextToFile(
                    activity, "Log generated time-->" + CommonUtils2.getCurrentDateTime() +
                            " \n " + message
                            + " \nDisplayData-->" + displayData + " \nResponseData-->" +
                            responseData, fileName, ".log"
                )
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * 各接口加载完成后更新UI
     */
    private fun needNotifyAdapterChanged(
        categoryFinish: Boolean? = null,
        bannerFinish: Boolean? = null,
        cardFinish: Boolean? = null
    ) {
        // A gate for the three initial requests. Each non-null argument overwrites its flag, so
        // passing false reopens the gate. Nothing is built until all three flags are true. For
        // example, if the banner and card answers arrive first, only the category answer triggers
        // the merge.
        LogUtil.logDebugWithTag(Tag, "categoryFinish : $categoryFinish , bannerFinish : $bannerFinish , cardFinish : $cardFinish")
        if (categoryFinish != null) {
            loadAllCategoryFinish = categoryFinish
        }
        if (bannerFinish != null) {
            loadBannerFinish = bannerFinish
        }
        if (cardFinish != null) {
            loadCardFinish = cardFinish
        }
        // Even with all three flags set, the rows are only built if the category answer produced
        // data. Banner and card data alone never fill the grid.
        if (loadAllCategoryFinish && loadBannerFinish && loadCardFinish) {
            if (null != allCategoryInfo && null != allCategoryInfo?.data) {
                //内容创造营数据合并
                allCategoryInfo?.data?.run {
                    // The card lists replace those in the category data. This happens before
                    // dealAllCategoryData copies it, so the copy includes them.
                    useCardRoom = cardCategoryInfo?.data?.useCardRoom
                    twoRcommendRoom = cardCategoryInfo?.data?.twoRcommendRoom
                    dealAllCategoryData()

                    // The content state is shown from the UI thread before the rows are built.
                    activity?.runOnUiThread {
                        sv_state_view?.showContent()
                    }

                    //通知界面刷新
                    setAdapterData(true)
                    LogUtil.logDebugWithTag(TAG_PROCESS, "------------  数据加载完成,刷新界面")
                }
            }
        }
    }

    /**
     * 复制一份分类数据作为临时数据，交给 HomeHotApplyHelper 处理
     */
    private fun dealAllCategoryData() {
        // Copies allCategoryInfo through a JSON round trip and runs processRecommendData on the
        // copy. The shuffled original stays untouched for later rebuilds and for the more-anchors
        // and random-room features.
        if (allCategoryInfo != null && allCategoryInfo?.data != null) {
            //原始数据
            try {
                val gson = Gson()
                // If serialisation throws, templeCategoryInfo keeps its previous value and the
                // earlier copy is processed again.
                templeCategoryInfo = gson.fromJson(gson.toJson(allCategoryInfo), MoreTypeResultInfo::class.java)
            } catch (throwable: Exception) {
                LogUtil.logDebugWithTag("HomeHotFragment", "原始数据 -> 临时数据 通过 Gson 序列化失败 : ${throwable.message}")
            }

            if (templeCategoryInfo != null && templeCategoryInfo?.data != null) {
                try {
                    // Only an IndexOutOfBoundsException is caught and reported to the crash
                    // service. Other exceptions propagate to the caller.
                    HomeHotApplyHelper.processRecommendData(templeCategoryInfo)
                } catch (error: IndexOutOfBoundsException) {
                    CrashReport.postCatchedException(Throwable("首页数据处理错误  " + "记录---------------"))
                }
            }
        }
    }

    /**
     * 将分类数据打乱重组
     */
    private fun doRandomAllCategoryData() {
        // Replaces allCategoryInfo with the helper's shuffled result whenever the data is present.
        // It is called on each category and card refresh.
        if (allCategoryInfo != null && allCategoryInfo?.data != null) {
            allCategoryInfo = HomeHotApplyHelper.shuffleAllLists(allCategoryInfo)
        }
    }

    /**
     * 在指定position的封面容器中播放视频
     *
     * @param path 视频地址
     */
    private fun getCurrentVideo(position: Int, path: String?) {
        // Puts the activity's shared cover video view into the cover container of the given
        // adapter position and starts it muted, looping and filling the container. A position
        // without a laid-out view, or an activity that is not a MainTabActivity, does nothing.
        LogUtil.logDebug("HomeHotFragment getCurrentVideo  position-->$position videoPath-->$path")
        try {
            val coverLayout = homeHotAdapter?.getViewByPosition(position, R.id.coverContainer) as FrameLayout?
            if (null != coverLayout) {
                try {
                    var videoView: NineShowLableVideoView? = null
                    if (activity != null && activity is MainTabActivity) {
                        // Because the view comes from the activity, each call moves that single
                        // view into this container, detaching it from wherever it was before.
                        videoView = (activity as MainTabActivity).videoCoverView
                    }
                    if (videoView != null) {
                        if (path != null) {
                            try {
                                currentPlayVideoPath.add(path)
                                // Playback starts with alpha 0, so the view is hidden at this
                                // point.
                                videoView.setMute(true)
                                //设置循环播放
                                videoView.setLoop(true)
                                videoView.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL)
                                videoView.setVideoPath(path)
                                videoView.alpha = 0f
                                videoView.startPlayback()
                                coverLayout.removeAllViews()
                                // A View can only have one parent, so the view is removed from its
                                // previous container before addView.
                                if (videoView.parent != null) {
                                    (videoView.parent as ViewGroup).removeView(videoView)
                                }
                                coverLayout.addView(videoView)
                                currentVideoList.add(videoView)
                            } catch (throwable: Throwable) {
                            }
                        }
                        // The container is tracked even when the path is null, so onScrolled and
                        // doPauseAction will later hide and empty it.
                        coverContainerList.add(coverLayout)
                    }
                } catch (throwable: Throwable) {
                }
            }

        } catch (ex: Exception) {
        }

    }

    /**
     * 播放可见区域中条目的封面视频
     *
     * @param visibleAreaList 可见区域的条目位置
     * @param playRandom 为1且没有tagId为1、10、11的主播时只随机播放其中一个
     */
    private fun getCurrentVideoData(visibleAreaList: List<Int>, playRandom: Int) {
        // Clears the previously tracked containers, then plays covers for the given positions.
        // With playRandom 1 and no visible anchor of tag 1, 10 or 11, it plays only one randomly
        // chosen position; otherwise it plays every position. show_poster_video 1 uses
        // dynamicVideo and 2 uses video_stream.
        LogUtil.logDebug(
            "HomeHotFragment findCurrentVisibleAreaItem  positions-->$visibleAreaList"
        )
        try {
            // Old containers are hidden and emptied before new ones are filled.
            coverContainerList.forEach {
                it.visibility = View.INVISIBLE
                it.removeAllViews()
            }
            coverContainerList.clear()
            var hasMobileAnchor = false
            for (i in visibleAreaList) {
                val anchorInfo = homeHotAdapter?.getItem(i)
                val tagId = anchorInfo?.anchorInfo?.tagId
                // Any visible anchor of tag 1, 10 or 11 disables random single playback, so every
                // listed cover is played.
                if (tagId != null && tagId == 1 ||
                    tagId != null && tagId == 10 || tagId != null && tagId == 11
                ) {
                    hasMobileAnchor = true
                }
            }
            // The random branch ends the method even if the chosen item has no playable path, so
            // then nothing plays. Callers always pass a non-empty list, so nextInt has a positive
            // bound.
            if (playRandom == 1 && !hasMobileAnchor) {
                val position =
                    visibleAreaList[Random.nextInt(visibleAreaList.size)]
                val homeAnchorInfo = homeHotAdapter?.getItem(position)
                homeAnchorInfo?.let {
                    it.anchorInfo?.let { anchorInfo ->
                        try {
                            if (anchorInfo.show_poster_video == 1) {  // 动态视频
                                if (!TextUtils.isEmpty(anchorInfo.dynamicVideo)) {
                                    getCurrentVideo(position, anchorInfo.dynamicVideo) // 添加动态视频
                                }
                            } else if (anchorInfo.show_poster_video == 2) { // 视频流
                                if (!TextUtils.isEmpty(anchorInfo.video_stream)) {
                                    getCurrentVideo(position, anchorInfo.video_stream) // 添加视频流
                                }
                            }
                        } catch (error: Throwable) {
                        }
                        // Exits the whole method. let is inline, so the all-positions loop below
                        // is skipped.
                        return
                    }
                }
                return
            }
            // 视频流、动态视频展示
            for (position in visibleAreaList) {
                val homeAnchorInfo = homeHotAdapter?.getItem(position)
                homeAnchorInfo?.let {
                    it.anchorInfo?.let { anchorInfo ->
                        try {
                            if (anchorInfo.show_poster_video == 1) {  // 动态视频
                                if (!TextUtils.isEmpty(anchorInfo.dynamicVideo)) {
                                    getCurrentVideo(position, anchorInfo.dynamicVideo) // 添加动态视频
                                }
                            } else if (anchorInfo.show_poster_video == 2) { // 视频流
                                if (!TextUtils.isEmpty(anchorInfo.video_stream)) {
                                    getCurrentVideo(position, anchorInfo.video_stream) // 添加视频流
                                }
                            }
                        } catch (error: Throwable) {
                        }
                    }
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * 找出当前可见区域中可播放封面视频的条目并播放
     */
    private fun findCurrentVisibleAreaItem() {
        // Uses mFirstVisiblePosition and mLastVisiblePosition, set by the scroll listener or
        // FragmentHandler. It keeps the positions whose item shows a poster video and whose cover
        // container is almost fully visible, then starts playback through getCurrentVideoData.
        try {
            LogUtil.logDebug(
                "HomeHotFragment findCurrentVisibleAreaItem  mFirstVisiblePosition-->$mFirstVisiblePosition  mLastVisiblePosition-->$mLastVisiblePosition")
            if (null == homeHotAdapter || homeHotAdapter?.itemCount == 0) {
                return
            }
            if (null != hotRecy) {
                // A position is added only if it is inside the adapter's item count and its anchor
                // shows a poster video.
                if (mFirstVisiblePosition != mLastVisiblePosition) {
                    val visibleAreaList =
                        mutableListOf<Int>()
                    //当列表的条数大于0时才进行处理
                    if (homeHotAdapter?.itemCount!! > mFirstVisiblePosition && mFirstVisiblePosition >= 0) {
                        //移除headerLayout后的首条数据
                        val firstItem = homeHotAdapter?.getItem(mFirstVisiblePosition)
                        firstItem?.let {
                            it.anchorInfo?.let { anchorInfo ->
                                if (anchorInfo.isShowPosterVideo) {
                                    visibleAreaList.add(mFirstVisiblePosition)
                                }
                            }
                        }
                    }
                    //当列表的条数大于0时才进行处理
                    if (homeHotAdapter?.itemCount!! > mLastVisiblePosition && mLastVisiblePosition != -1) {
                        val firstItem = homeHotAdapter?.getItem(mLastVisiblePosition)
                        firstItem?.let {
                            it.anchorInfo?.let { anchorInfo ->
                                if (anchorInfo.isShowPosterVideo) {
                                    visibleAreaList.add(mLastVisiblePosition)
                                }
                            }
                        }
                    }
                    LogUtil.logWarnSafe("HomeHotFragment findCurrentVisibleItem  visibleAreaList-->$visibleAreaList")
                    // For example, candidates [4, 5] where cell 5 is cut off at the bottom gives
                    // [4]. An empty result plays nothing and leaves the previous containers as
                    // they are.
                    var removeOverHeight =
                        removeOverHeight(visibleAreaList, R.id.coverContainer, 0.999f)
                    LogUtil.logWarnSafe("HomeHotFragment findCurrentVisibleItem  removeOverHeight-->$removeOverHeight")
                    if (removeOverHeight.isNotEmpty()) {
                        // When the hot data marks isRandom = 1, there is a 50% chance that
                        // playRandom is 1. That lets getCurrentVideoData choose one random cell;
                        // otherwise both qualifying cells play.
                        val nextInt = if (isRandom == 1) {
                            Random.nextInt(1, 3) // 1 <= x <= 2
                        } else 1
                        LogUtil.logDebug("HomeHotFragment findCurrentVisibleAreaItem nextInt-->$nextInt")
                        getCurrentVideoData(removeOverHeight, nextInt)
                    }
                } else {
                    if (mFirstVisiblePosition == 0 && mLastVisiblePosition == -1) { // 位置尚未计算时重新获取
                        if (hotRecy != null) {
                            try {
                                var layoutManager = hotRecy.layoutManager
                                if (layoutManager is PluginWrapContentGridLayoutManager) {
                                    mFirstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                                    mLastVisiblePosition = mFirstVisiblePosition + 1
                                    if (mFirstVisiblePosition == 0 && mLastVisiblePosition == 0) {
                                        if (homeHotAdapter != null) {
                                            try {
                                                // 首页直接取0
                                                if (homeHotAdapter!!.itemCount > 0) {
                                                    var homeAnchorInfo = homeHotAdapter!!.getItem(0)
                                                    homeAnchorInfo?.let {
                                                        it.anchorInfo?.let { anchorInfo ->
                                                            if (anchorInfo.isShowPosterVideo) { // 播放视频流或动态视频的主播处理
                                                                getCurrentVideoData(listOf(0), 1)
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (error: Throwable) {
                                            }
                                        }

                                        return
                                    }
                                    findCurrentVisibleAreaItem()
                                }
                            } catch (error: Throwable) {
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * 筛选出可见比例达到rate的条目
     *
     * @param positions 条目位置
     */
    private fun removeOverHeight(
        positions: MutableList<Int>?,
        viewId:Int,
        rate:Float
    ): MutableList<Int> {
        // Keeps, in order, the positions whose view with the given id is visible at least to the
        // given fraction. Positions without a bound view or that fail the check are dropped. A
        // null list gives an empty result.
        val list: MutableList<Int> = java.util.ArrayList()
        try {
            if (positions != null) {
                for (position in positions) {
                    var coverContainerLayout = homeHotAdapter?.getViewByPosition(position, viewId) as FrameLayout?
                    LogUtil.logWarnSafe("HomeHotFragment coverContainerLayout-->$coverContainerLayout")
                    context?.let {
                        try {
                            var videoViewOffsetY =
                                CommonUtil.isViewVisibleOver(it, coverContainerLayout, rate)
                            LogUtil.logDebug("HomeHotFragment videoViewOffsetY-->$videoViewOffsetY   position-->$position")
                            // 可见比例达标则保留
                            if (videoViewOffsetY) {
                                list.add(position)
                            }
                        } catch (error: Throwable) {
                        }
                    }
                }

            }
        } catch (ex: Exception) {
        }
        return list
    }


    /**
     * Records every anchor between the statistics positions whose icon is at least two thirds
     * visible. They are grouped under the current lastVisibleTime in visibilityMap for
     * doStatistics.
     */
    private fun findCurrentVisibleItem() {
        try {
            LogUtil.logWarnSafe("HomeHotFragment findCurrentVisibleItem firstVisiblePosForStat-->$firstVisiblePosForStat  lastVisiblePosForStat-->$lastVisiblePosForStat" )
            if (null == homeHotAdapter || homeHotAdapter?.itemCount == 0) {
                return
            }
            if (null != hotRecy) {
                if (firstVisiblePosForStat != lastVisiblePosForStat) {
                    //可见集合
                    val visibilityItems: MutableList<Int> = mutableListOf()
                    // The range is inclusive, and positions outside 0 until itemCount are skipped.
                    // For example, first 2 and last 7 check six positions.
                    for (index in firstVisiblePosForStat..lastVisiblePosForStat) {
                        //当列表的条数大于0时才进行处理
                        if (index < homeHotAdapter?.itemCount!! && index >= 0) {
                            visibilityItems.add(index)
                        }
                    }
                    LogUtil.logWarnSafe("HomeHotFragment findCurrentVisibleItem  visibilityItems-->$visibilityItems")
                    if (visibilityItems.isNotEmpty()) {
                        //可见超过2/3的条目记入统计
                        var removeOverHeight = removeOverHeight(visibilityItems, R.id.fl_icon, 2f / 3)
                        LogUtil.logWarnSafe("HomeHotFragment findCurrentVisibleItem  removeOverHeight-->$removeOverHeight")
                        // Items without anchorInfo are still added, as null entries.
                        if (removeOverHeight.isNotEmpty()) {
                            removeOverHeight.forEach {
                                val anchorInfo = homeHotAdapter?.getItem(it)
                                addVisibilityAnchorInfo(anchorInfo?.anchorInfo)
                            }
                        }
                    }
                } else {
                    // Equal positions of 0 may mean they were never computed. They are re-read
                    // once; if still 0 and 0, only item 0 is recorded without the two-thirds
                    // check. Otherwise the method runs again with the new values.
                    if (firstVisiblePosForStat == 0 && lastVisiblePosForStat == 0) { // 位置尚未计算时重新获取
                        if (hotRecy != null) {
                            try {
                                var layoutManager = hotRecy.layoutManager
                                if (layoutManager is PluginWrapContentGridLayoutManager) {
                                    firstVisiblePosForStat = layoutManager.findFirstVisibleItemPosition()
                                    lastVisiblePosForStat = layoutManager.findLastVisibleItemPosition()
                                    if (firstVisiblePosForStat == 0 && lastVisiblePosForStat == 0) {
                                        if (homeHotAdapter != null) {
                                            try {
                                                // 首页直接取0
                                                if (homeHotAdapter!!.itemCount > 0) {
                                                    var homeAnchorInfo = homeHotAdapter!!.getItem(0)
                                                    addVisibilityAnchorInfo(homeAnchorInfo?.anchorInfo)
                                                }
                                            } catch (error: Throwable) {
                                            }
                                        }
                                        return
                                    }
                                    // The recursion stops after at most one more level: the new
                                    // values either differ, taking the main branch, or are equal
                                    // but not both zero, matching neither branch.
                                    findCurrentVisibleItem()
                                }
                            } catch (error: Throwable) {
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Appends the anchor, null included, to the list for the current lastVisibleTime, creating
     * that list on first use.
     */
    private fun addVisibilityAnchorInfo(anchorInfo: AnchorInfo?) {
        var list = if (visibilityMap.containsKey(lastVisibleTime)) {
            visibilityMap[lastVisibleTime]
        } else {
            mutableListOf<AnchorInfo?>()
        }
        list?.add(anchorInfo)
        visibilityMap[lastVisibleTime] = list
    }

    /**
     * Stops and forgets all cover videos and cancels pending visibility and playback lookups. The
     * containers themselves are left to doPauseAction and onScrolled.
     */
    override fun onStop() {
        super.onStop()
        currentVideoList.forEach {
            it.setInUse(false)
            it.alpha = 0f
            //停止视频
            it.stopPlayback()
        }
        currentVideoList.clear()
        currentPlayVideoPath.clear()
        handler.removeMessages(MSG_RESET_VISIBLE_POSITION)
        handler.removeMessages(MSG_FIND_VISIBLE_ITEM)
        homeShortVideoManager?.onHostStop()
    }


    /**
     * isResume is cleared before doPauseAction, which clears it again through
     * judgeRefreshFromPageVisible.
     */
    override fun onPause() {
        super.onPause()
        isResume = false

        LogUtil.logWarnSafe("HomeHotFragment  onPause")

        doPauseAction()

    }

    /**
     * Tab switches drive the same pause and resume work as the lifecycle. The visibility is also
     * copied to HomeJumpRoomManager, whose scheduled jump is started on scroll idle.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        try {
            LogUtil.logWarnSafe("HomeHotFragment  isVisibleToUser-->$isVisibleToUser")
            this.isVisibleToUser = isVisibleToUser
            HomeJumpRoomManager.getInstanceLazy().visibleHint = isVisibleToUser
            if (isVisibleToUser) {
                doResumeAction()
                homeShortVideoManager?.resumeVideo()
            } else {
                doPauseAction()
            }
            judgeRefreshFromPageVisible(isVisibleToUser = isVisibleToUser)
        } catch (ex: Exception) {
        }

    }

    /**
     * Flushes visibility statistics, stops the dwell timer, stops and detaches all cover videos,
     * and cancels pending lookups. Any page change, stop or hide restarts these from scratch.
     */
    private fun doPauseAction() {
        downScrollCount = 0
        mDisposable?.dispose()
        mDisposable = null
        doStatistics()
        currentVideoList.forEach {
            it.setInUse(false)
            it.alpha = 0f
            //停止视频
            it.stopPlayback()
        }
        currentVideoList.clear()
        currentPlayVideoPath.clear()


        coverContainerList.forEach {
            it.visibility = View.INVISIBLE
            it.removeAllViews()
        }
        coverContainerList.clear()
        handler.removeMessages(MSG_RESET_VISIBLE_POSITION)
        handler.removeMessages(MSG_FIND_VISIBLE_ITEM)
        judgeRefreshFromPageVisible(isResume = false)
        homeShortVideoManager?.pauseVideo()
    }


    /**
     * Resuming always restarts the dwell timer and lookups. The short videos only resume if the
     * tab is also the visible one.
     */
    override fun onResume() {
        super.onResume()
        isResume = true

        LogUtil.logWarnSafe("HomeHotFragment  onResume")

        doResumeAction()
        judgeRefreshFromPageVisible(isResume = isResume)
        if (isVisibleToUser) {
            homeShortVideoManager?.resumeVideo()
        }
    }

    /**
     * Restarts the scroll counter and the dwell timer, then schedules the playback and visibility
     * lookups.
     */
    private fun doResumeAction() {
        downScrollCount = 0
        mDisposable?.dispose()
        mDisposable = null
        // intervalRange(0, 10, 0, 1, SECONDS) emits the values 0 to 9 one second apart, starting
        // immediately, and completes right after the tenth. The completion event therefore fires
        // about 9 s after resume, and only if no pause disposes it first.
        Observable.intervalRange(0, 10, 0, 1, TimeUnit.SECONDS)
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(disposable: Disposable) {
                    mDisposable = disposable
                }

                override fun onNext(t: Long) {}
                override fun onError(e: Throwable) {
                    mDisposable?.dispose()
                    mDisposable = null
                }

                override fun onComplete() {
                    EventTracker.onEvent("999314")
                    //时间到了就销毁
                    mDisposable?.dispose()
                    mDisposable = null
                }
            })
        if (handler != null) {
            // As after loading more, the playback lookup is skipped while a cover is still
            // playing. The visibility lookup is always scheduled.
            if (coverContainerList.size == 0 || !currentHasVideoPlay()) {
                handler.removeMessages(MSG_RESET_VISIBLE_POSITION)
                handler.sendEmptyMessageDelayed(MSG_RESET_VISIBLE_POSITION, 1000L)
            }
            handler.removeMessages(MSG_FIND_VISIBLE_ITEM)
            handler.sendEmptyMessageDelayed(MSG_FIND_VISIBLE_ITEM, 300L)
        }
    }

    /**
     * Only the isResume argument has an effect: it is copied into the field. The isVisibleToUser
     * argument is accepted and ignored.
     */
    private fun judgeRefreshFromPageVisible(
        isVisibleToUser: Boolean? = null,
        isResume: Boolean? = null
    ) {
        if (isResume != null) {
            this.isResume = isResume
        }

    }


    /**
     * 当前是否有正在播放的视频
     */
    private fun currentHasVideoPlay(): Boolean {
        // forEach cannot break, so return@forEach only skips to the next video. The result is
        // still true if any tracked video reports isPlaying.
        var isPlaying = false
        currentVideoList.forEach {
            if (it.isPlaying()) {
                isPlaying = true
                return@forEach
            }
        }
        return isPlaying
    }


    /**
     * Releases the short-video manager without marking it closed in the activity, so a new view
     * can create one again through initShortBill.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        closeShortVideo(false)
    }


    /**
     * isClose is set before super.onDestroy so initShortBill cannot create a manager during
     * teardown. removeCallbacksAndMessages(null) drops every pending message of this handler.
     */
    override fun onDestroy() {
        downScrollCount = 0
        mDisposable?.dispose()
        mDisposable = null

        isClose = true
        super.onDestroy()

        LogUtil.logWarnSafe("HomeHotFragment  onDestroy")

        currentPlayVideoPath.clear()

        visibilityMap.clear()

        hotRecy?.removeOnScrollListener(onScrollListener)
        handler.removeCallbacksAndMessages(null)

        coverContainerList.forEach {
            it.visibility = View.INVISIBLE
            it.removeAllViews()
        }
        coverContainerList.clear()
    }

    /**
     * isEvent true also sets isCloseShortVideo on a MainTabActivity. After that, initShortBill in
     * any fragment of that activity stops creating the strip.
     */
    fun closeShortVideo(isEvent: Boolean) {

        homeShortVideoManager?.release(isEvent)
        homeShortVideoManager = null
        if (isEvent) {
            if (activity != null && activity!! is MainTabActivity) {
                (activity!! as MainTabActivity).isCloseShortVideo = true
            }
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The synthetic view references such as hotRecy and smartRefreshLayout come from this
        // layout.
        return inflater.inflate(R.layout.ns_new_hot_fragment_handler, container, false)
    }


    /**
     * 结束刷新或加载更多
     */
    private fun endRefreshOrLoadMore() {
        // Both finish calls are made, so the same callback works whether a refresh or a load more
        // was running.
        smartRefreshLayout?.finishLoadMore()
        smartRefreshLayout?.finishRefresh()
    }

    /**
     * Exposes the time the auto refresh was last scheduled by startDelayAutoRefresh.
     */
    override fun lastRefreshTime(): Long {
        return lastRefreshTime
    }

    override fun registerReceiver(): Boolean {
        return true
    }

    /**
     * 1 shows the release-to-refresh header state and 2 the released second level. Other values
     * are ignored.
     */
    fun setRecycleState(state: Int) {
        if (state == 1) {
            smartRefreshLayout?.notifyHeadStateChanged(RefreshState.ReleaseToRefresh)
        } else if (state == 2) {
            smartRefreshLayout?.notifyHeadStateChanged(RefreshState.TwoLevelReleased)
        }
    }

    companion object {

        const val KEY_TAB_PAGE_POSITION = "page_position" // 当前位置

        const val TAG_PROCESS = "tag_process"

        const val NEW_USER_CUT_NEED_SHOW = "new_user_cut_need_show"

        const val Tag = "HomeHotFragment"

        /**
         * Message codes for FragmentHandler: recompute playback positions and play, play with the
         * current positions, and recompute statistics positions and record.
         */
        private const val MSG_RESET_VISIBLE_POSITION = 1001
        private const val MSG_FIND_VISIBLE_AREA_ITEM = 1002
        private const val MSG_FIND_VISIBLE_ITEM = 1003
    }

    //定义静态Handler内部类
    class FragmentHandler(fragment: HomeHotFragment) : Handler() {

        //持有软引用HomeHotFragment
        @JvmField
        val fragmentRef: SoftReference<HomeHotFragment> =
            SoftReference(fragment)

        /**
         * Runs only while the soft reference still holds the fragment. If it has been cleared, the
         * message is dropped.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = fragmentRef.get()
            fragment?.let {
                when (msg.what) {
                    // Recomputes the candidate cells (first completely visible and the next one)
                    // before playing, so the lookup uses the current layout rather than the values
                    // stored at the last scroll.
                    MSG_RESET_VISIBLE_POSITION -> {
                        LogUtil.logDebug(
                            "HomeHotFragment fragment.recyclerview-->" + it.hotRecy)
                        val recyclerView = it.hotRecy
                        if (recyclerView != null) {
                            try {
                                val layoutManager = recyclerView.layoutManager
                                if (layoutManager is PluginWrapContentGridLayoutManager) {
                                    it.mFirstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                                    // + 1: 考虑到锚点只需要半个视图就可以展示全
                                    it.mLastVisiblePosition = it.mFirstVisiblePosition + 1
                                    it.findCurrentVisibleAreaItem()
                                }
                            } catch (error: Throwable) {
                            }
                        }
                    }
                    MSG_FIND_VISIBLE_AREA_ITEM -> it.findCurrentVisibleAreaItem()
                    // Refreshes the statistics positions and starts a new visibility group by
                    // moving lastVisibleTime to now, so items are grouped under the time they were
                    // measured.
                    MSG_FIND_VISIBLE_ITEM -> {
                        val recyclerView = it.hotRecy
                        if (recyclerView != null) {
                            try {
                                val layoutManager = recyclerView.layoutManager
                                if (layoutManager is PluginWrapContentGridLayoutManager) {
                                    it.firstVisiblePosForStat = layoutManager.findFirstVisibleItemPosition()
                                    it.lastVisiblePosForStat = layoutManager.findLastVisibleItemPosition()
                                    it.lastVisibleTime = System.currentTimeMillis()
                                    it.findCurrentVisibleItem()
                                }
                            } catch (error: Throwable) {
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Forwards the close flag to the parent only when it is a LiveHallFragment.
     */
    fun shortVideoStopBack(isClose: Boolean) {
        if (parentFragment != null && parentFragment!! is LiveHallFragment) {
            (parentFragment as LiveHallFragment).homeShortVideoDestroy(isClose)
        }
    }

    /**
     * 页面可见且列表处于最顶部时开始延迟自动刷新(2分钟)，否则取消
     */
    private fun startDelayAutoRefresh() {
        // Called on scroll idle and after category data loads. It asks the parent to start its
        // 120000 ms refresh delay only when the tab is visible and the first cell is fully
        // visible; otherwise it cancels the pending refresh. It does nothing without the expected
        // layout manager or a LiveHallFragment parent.
        hotRecy?.run {
            val manager = layoutManager
            if (manager is PluginWrapContentGridLayoutManager) {
                val firstPosition = manager.findFirstCompletelyVisibleItemPosition()
                if (parentFragment != null && parentFragment is LiveHallFragment) {
                    if (isVisibleToUser && firstPosition == 0) {
                        lastRefreshTime = System.currentTimeMillis()
                        (parentFragment as LiveHallFragment).startDelay(120000L)
                    } else {
                        (parentFragment as LiveHallFragment).removeAutoRefreshRunnable()
                    }
                }
            }
        }
    }

    /**
     * Lets the adapter recompute its configuration-dependent state, then redraws every cell.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        try {
            homeHotAdapter?.run {
                if (this != null) {
                    try {
                        onConfigurationChanged()
                        notifyDataSetChanged()
                    } catch (error: Throwable) {
                    }
                }
            }
        } catch (error: Exception) {
        }
    }

    /**
     * 点击查看更多，打开更多主播页面
     */
    private fun showMoreAnchorFromType(clickType: Int) {
        // Type 6 uses the new-recommend list and type 5 the recommend list. For any other type,
        // anchorInfos stays the empty list created here, so the page still opens with typeTable 4
        // for type 7 and -1 otherwise. It opens nothing only when type 5 or 6 finds no list.
        LogUtil.logDebugWithTag(TAG_PROCESS, "clickType : $clickType")
        var anchorInfos: ArrayList<AnchorInfo>? = ArrayList()
        var typeTable = -1
        when (clickType) {
            6 -> {
                typeTable = 2
                anchorInfos = allCategoryInfo?.data?.newRecommend
                EventTracker.onEvent("91119")
            }
            5 -> {
                typeTable = 0
                anchorInfos = allCategoryInfo?.data?.recommend
                EventTracker.onEvent("91118")
            }
            7 -> {
                typeTable = 4
                EventTracker.onEvent("91120")

            }
        }

        // The hot list goes under "table" and the type's list under "table01". Each is added only
        // when non-empty, so the opened fragment may receive neither.
        if (anchorInfos != null) {
            val intent = Intent(context, SubPageActivity::class.java)
            intent.putExtra(
                "CLASSFRAMENT",
                HotNewTableMoreFragment::class.java)
            val bundle = Bundle()
            bundle.putInt("channelType", typeTable)
            val allAnchorInfo = allCategoryInfo?.data?.hot
            if (allAnchorInfo != null && allAnchorInfo.isNotEmpty()) {
                bundle.putSerializable(
                    "table",
                    allAnchorInfo
                )
            }
            if (anchorInfos.isNotEmpty()) {
                bundle.putSerializable(
                    "table01", anchorInfos
                )
            }
            intent.putExtra("bundle", bundle)
            startActivity(intent)
        }
    }

    /**
     * Shows the loading dialog and requests recommended micro videos from offset 0. The
     * short-video player opens only when the status code is 1 and data is present; the dialog is
     * hidden in every reported case.
     */
    private fun openVideo() {
        showOrHideDialog(true)
        ApiRequestManager.getInstance().getRecommendMicroVideos(0, object : ManagerCallbacks.MicroVideoRecommendCallback {
            override fun getData(bean: MicroVideoRecommendBean?, statusCode: Int) {
                showOrHideDialog(false)
                if (bean != null && bean.data != null && statusCode == 1) {
                    ShortVideoActivity.start(activity, 4, 0, 0, 1, false, bean.data as java.util.ArrayList<VideoRoomBean.VideoInfo>, false)
                }
            }
        })
    }

    /**
     * 显示或隐藏加载对话框
     *
     * @param show
     */
    private fun showOrHideDialog(show: Boolean) {
        // The dialog is created once and reused. It is only dismissed while the activity is not
        // finishing and the dialog is showing.
        if (activity == null) return
        if (show) {
            if (dialog == null) {
                dialog = CommonUtils.createCommonDialog(
                    activity, "正在加载...", false
                )
            }
            dialog?.show()
        } else {
            if (activity != null && !activity!!.isFinishing) {
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
        }
    }

    //上报停留超过两秒的可见条目
    override fun doStatistics() {
        // Reports every group whose key is at least 2000 ms old. The clear afterwards drops every
        // group, including younger ones, which are never reported. For example, groups at now -
        // 3000 and now - 500 report the first and discard the second.
        val visibilityMap = this.visibilityMap
        try {
            LogUtil.logWarnSafe("HomeHotFragment-->doStatistics-->visibilityMap" + visibilityMap.size)
            for (visibility in visibilityMap) {
                if (System.currentTimeMillis() - visibility.key >= 2000) {
                    LogUtil.logWarnSafe("HomeHotFragment-->doStatistics-->大于两秒-->" + visibility.value?.size)
                    visibility.value?.forEach {
                        //流量卡ID、分组ID、用户ID、房间ID、是否正在播放视频
                        VisibilityStatisticsUtils.getInstance().recordVisibility(
                            it?.flowcardId?.toString() ?: "null",
                            if (hallTagID == -1) {
                                ""
                            } else {
                                hallTagID.toString()
                            },
                            it?.uid,
                            it?.rid,
                            when {
                                it != null && it.isShowPosterVideo && (currentPlayVideoPath.contains(it.dynamicVideo) || currentPlayVideoPath.contains(it.video_stream)) -> 1
                                else -> 0
                            }
                        )
                    }
                }
            }
            visibilityMap.clear()
        } catch (error: Throwable) {
        }

    }

    /**
     * Reacts to the broadcast actions added in configureBroadcastFilter.
     */
    override fun onReceive(action: String?, event: Int, data: Bundle?) {
        super.onReceive(action, event, data)
        action?.also {
            when (it) {
                "action_main_page_double_click" -> {
                    if (!CommonUtils2.isFastDoubleClick()) {
                        // A missing index gives -1. The page only scrolls to the top and refreshes
                        // when the index matches this tab's pagePosition, and fast double clicks
                        // are filtered out first.
                        val currentIndex = data?.getInt("current_index") ?: -1
                        //双击的是当前页面时回到顶部并刷新
                        if (currentIndex == pagePosition) {
                            LogUtil.logDebugWithTag(TAG_PROCESS, " --->   双击刷新")
                            hotRecy?.smoothScrollToPosition(0)
                            smartRefreshLayout?.autoRefresh()
                        }
                    }
                }

                "action_teens_contenttalent_useroom" -> {
                    //数据刷新
                    doRefreshData(true)
                }

                "action_random_openliveroom" -> {
                    // Without data, the room opens as if the random image had not been clicked.
                    data?.run {
                        openRandomAnchorRoom(this.getBoolean("is_open_egg"))
                    } ?: openRandomAnchorRoom(false)
                }
                "action_new_user_show_hot_icon_event" -> {
                    newUserCutDownView?.show();
                }
                "action_new_user_dismiss_hot_icon_event" -> {
                    newUserCutDownView?.dismiss();
                }
                "action_new_user_open_random_room" -> {
                    data?.run {
                        openRandomAnchorRoomNo69(this.getInt("dialog_type", 0))
                    } ?: openRandomAnchorRoomNo69(0)
                }
                "com.nineshow.logout" -> {
                    newUserCutDownView?.setTimeWhenLoginOut("退出登录")
                }
            }
        }
    }

    /**
     * Picks a random anchor from the recommend list, or from the hot list if that is empty, and
     * opens its room. Nothing happens when both are empty. For example, with tabName "X" the room
     * is tagged with enterFrom "首页X".
     */
    private fun openRandomAnchorRoom(isClickRandomImage: Boolean) {
        var anchorInfos = allCategoryInfo?.data?.recommend
        if (anchorInfos.isNullOrEmpty()) {
            anchorInfos = allCategoryInfo?.data?.hot
        }
        if (anchorInfos.isNullOrEmpty()) {
            return
        }
        val random = anchorInfos[Random.nextInt(anchorInfos.size)]
        if (TextUtils.equals(tabName, "首页")) {
            random.enterFrom = tabName + "推荐"
        } else {
            random.enterFrom = "首页" + tabName
        }
        CommonUtil.openAnchorRoomWithOptions(context, random, false, isClickRandomImage, false)
    }

    /**
     * Asks the server for a random room and opens it with a minimal AnchorInfo holding only the
     * room id, status 0, room type 0 and the random-room entry label. Type 1 additionally sends an
     * event. An empty answer opens nothing.
     */
    private fun openRandomAnchorRoomNo69(type: Int) {
        ApiRequestManager.getInstance().getRandomRoom(object : ManagerCallbacks.RandomRoomCallback {
            override fun onRandomRoom(bean: RandomRoomBean?) {
                if (bean != null && !TextUtils.isEmpty(bean.data)) {
                    if (type == 1) {
                        EventTracker.onEvent("999196")
                    }
                    val info = AnchorInfo()
                    info.rid = bean.data
                    info.status = 0
                    info.roomType = 0
                    info.enterFrom = EnterFromConstants.RANDOM_ROOM
                    CommonUtils.openAnchorRoom(context, info)
                }
            }
        })
    }
}
