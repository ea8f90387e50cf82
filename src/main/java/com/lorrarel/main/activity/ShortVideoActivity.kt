/*
 * Hosts a vertically paging list of short videos that share one player view, with a detail
 * fragment overlaid for whichever item is currently shown. Launch extras decide the source of the
 * list, the start position, the page number and whether comments open at once. If no list is
 * passed in, the matching request fills it. Once the first items are present, initData builds the
 * adapter a single time and posts the first startCurVideoView call. Each settled scroll then picks
 * the current item, restarts playback through the adapter and refreshes the fragment in
 * loadFragment. Player callbacks and the fragment's seek bar meet in the shared currentPosition
 * field and the 0 to 50000 progress scale.
 */
package com.lorrarel.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.lorrarel.main.R
import com.lorrarel.main.bean.MicroVideoRecommendBean
import com.lorrarel.main.bean.VideoRoomBean
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.fragment.MicroVideoPlayFragment
import com.lorrarel.main.fragment.shortvideo.HomeShortVideoListAdapter
import com.lorrarel.main.fragment.shortvideo.ShortVideoLivingFragment
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView
import com.lorrarel.main.view.setVisibleOrGone
import events.EventBus
import statusbar.StatusBarUtil

/**
 * @ClassName ShortVideoActivity
 * @Description 短视频播放页面 包含直播间
 */
class ShortVideoActivity : BaseActivity(),
    IPlayer.OnPreparedListener,
    IPlayer.OnRenderingStartListener,
    IPlayer.OnErrorListener,
    IPlayer.OnSeekCompleteListener,
    IPlayer.OnInfoListener {

    /**
     * Built only once, in initData; a page that arrives before it exists is simply included in the
     * list the adapter is constructed with.
     */
    private var mShortVideoListAdapter: HomeShortVideoListAdapter? = null
    /**
     * The one player view for all items, created in initViews and released in onDestroy; the
     * adapter is handed this instance rather than creating players of its own.
     */
    private var mVideoView: NineShowLableVideoView? = null
    /**
     * Backing list shared with the adapter. Appends go straight into it, followed by
     * notifyItemRangeInserted, so it must never be replaced by a new list.
     */
    private var mItemList:MutableList<VideoRoomBean.VideoInfo>? = ArrayList()

    /**
     * Forwarded unchanged to MicroVideoPlayFragment through its arguments.
     */
    private var isOpenComment = false

    /**
     * Created lazily by loadFragment for the first shown item and reused afterwards; its concrete
     * type depends on from.
     */
    private var mInfoFragment: Fragment? = null

    /**
     * Inflated layout whose video_texture_view frame holds mVideoView; given to the adapter
     * together with the player.
     */
    private var shortVideoRoot: View? = null

    /**
     * Adapter index of the item now playing. It is -1 when no item was fully visible at the last
     * check, and loadFragment returns early in that case.
     */
    private var mCurrentPosition:Int = 0
    /**
     * True until the first posted startCurVideoView runs, so that first call always plays even
     * though the position has not changed.
     */
    private var mShouldPlay = true

    /**
     * User id whose videos are requested when from is FROM_PERSON_VIDEO_LIST.
     */
    private var uid: Long = 0

    /**
     * When false, the scroll listener is never attached, so paging neither switches playback nor
     * loads more items.
     */
    private var needScroll = false

    /**
     * Next page to request; it is taken from the extras only for the person and home sources.
     */
    private var pageNum = 1

    /**
     * Set before a further page is requested and cleared in every callback, which keeps the scroll
     * listener from issuing overlapping requests.
     */
    private var isLoadingMore = false


    /**
     * Set from outside through setLoadingSuccess; finish returns like and comment data only while
     * it is true.
     */
    private var loadingSuccess: Boolean = false

    fun setLoadingSuccess(loadingSuccess: Boolean) {
        this.loadingSuccess = loadingSuccess
    }

    /**
     * Resumes or pauses the current item through the adapter and updates the pause overlay of a
     * MicroVideoPlayFragment to match.
     */
    private fun changePlay(play: Boolean) {
        if (play) {
            if (mShortVideoListAdapter != null) {
                mShortVideoListAdapter!!.startVideoView()
            }
            if (mInfoFragment is MicroVideoPlayFragment){
                (mInfoFragment as MicroVideoPlayFragment).showPauseView(true)
            }
        } else {
            if (mShortVideoListAdapter != null) {
                mShortVideoListAdapter!!.pauseCurVideoView()
            }
            if (mInfoFragment is MicroVideoPlayFragment){
                (mInfoFragment as MicroVideoPlayFragment).showPauseView(false)
            }
        }
    }
    /**
     * Start position as it was passed in, even if negative; finish returns it as "position" so the
     * caller can find its own item.
     */
    private var initPosition = -1

    /**
     * Source code for the launch, taken from the FROM_* constants. Nearly every branch below
     * switches on it.
     */
    private var from = FROM_ATTENTION_VIDEO_LIST;

    /**
     * Reads the launch extras, sets up the paging RecyclerView and the shared player, then shows
     * the passed list or requests one.
     */
    override fun initViews() {
        super.initViews()
        val bundle = intent?.extras
        from = bundle?.getInt(FROM)?:FROM_ATTENTION_VIDEO_LIST

        // Bundle.getInt returns 0 for a missing key, so -1 results only when there are no extras
        // at all. In that case mCurrentPosition keeps its 0.
        var position = bundle?.getInt(CURRENT_POSITION)?: -1
        initPosition = position
        if (position >=0){
            mCurrentPosition = position
        }
        isOpenComment = bundle?.getBoolean(IS_OPEN_COMMENT)?:false

        needScroll = bundle?.getBoolean(NEED_SCROLL)?:false

        uid = bundle?.getLong(UID)?:0L

        // Only these sources continue paging from a number the caller supplies; all others start
        // from the field's initial 1.
        if (FROM_PERSON_VIDEO_LIST == from
            || FROM_HOME_VIDEO_LIST == from
            || FROM_MAIN_HOME_VIDEO_SMALL_SCREEN == from
        ) {
            pageNum = bundle?.getInt(PAGE_NUM)?:0
        }
        // With no list passed, the cast of null fails, the exception is swallowed and mItemList
        // stays empty, which sends the else branch below to initShortVideoData.
        try {
          mItemList?.addAll(bundle?.getSerializable(SHORT_VIDEO_LIST) as ArrayList<VideoRoomBean.VideoInfo>)
        }catch (e:java.lang.Exception){
            // a missing or unexpected list is ignored
        }
        // Kept in a field so startCurVideoView can ask which item is completely visible.
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.video_list_rv)?.setLayoutManager(linearLayoutManager)
        val rv = findViewById<RecyclerView>(R.id.video_list_rv)
        if (rv != null) {
            rv.setHasFixedSize(true)
        }
        // Snaps each fling to one full item, so that one item is completely visible once scrolling
        // stops.
        val pagerSnapHelper: PagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.video_list_rv))
        // Set to loop, so a finished video restarts rather than moving to the next item.
        mVideoView = NineShowLableVideoView(this).apply {
            initPlayer(1, true)
        }
        mVideoView!!.setLoop(true)
        // Inflated without a parent; the player is centred and stretched inside its
        // video_texture_view frame.
        shortVideoRoot =
            LayoutInflater.from(this).inflate(R.layout.layout_short_video_info_number, null)
        val videoRoot = shortVideoRoot?.findViewById<FrameLayout>(R.id.video_texture_view)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER
        videoRoot?.addView(mVideoView, layoutParams)
        if (mItemList != null && mItemList!!.size > 0) {
            initData()
        } else {
            initShortVideoData()
        }
    }


    /**
     * Guarded by the null check, so only the first call does work. Later calls after a page loads
     * change nothing here, because the callbacks already notified the adapter.
     */
    private fun initData() {
        if (mShortVideoListAdapter == null) {
            mShortVideoListAdapter = HomeShortVideoListAdapter(
                mItemList as ArrayList<VideoRoomBean.VideoInfo>,
                mVideoView,
                false,
                this@ShortVideoActivity,
                shortVideoRoot,
                from
            )
            val rv = findViewById<RecyclerView>(R.id.video_list_rv)
            rv?.adapter = mShortVideoListAdapter
            // Jumps straight to the item the caller opened, with no animation.
            if (mCurrentPosition >= 0 && linearLayoutManager != null) {
                linearLayoutManager!!.scrollToPosition(mCurrentPosition)
            }
            if (needScroll) {
                findViewById<RecyclerView>(R.id.video_list_rv)?.addOnScrollListener(mOnScrollListener)
            }
            // Posted so that the jump to mCurrentPosition has been laid out before the completely
            // visible item is looked up.
            if (mShouldPlay){
                findViewById<RecyclerView>(R.id.video_list_rv)?.post(Runnable {
                    startCurVideoView()
                    mShouldPlay = false
                })
            }
        }
    }

    /**
     * Fetches the next page for the current source, appends it to mItemList and builds the adapter
     * if it does not exist yet. Pure mode fetches nothing.
     */
    private fun initShortVideoData() {
        if (FROM_HOME_VIDEO_LIST == from || FROM_MAIN_HOME_VIDEO_SMALL_SCREEN == from) {
            ApiRequestManager.getInstance().getBrillVideoList(
                pageNum,
                object : ManagerCallbacks.MicroVideoRecommendCallback {
                    override fun getData(bean: MicroVideoRecommendBean?, resultCode: Int) {
                        isLoadingMore = false
                        // Result codes 0 and 3 reset paging to the first page, 2 is ignored, and
                        // any other code appends the data and advances pageNum.
                        when (resultCode) {
                            0 -> pageNum = 1
                            3 -> pageNum = 1
                            2 -> {}
                            else -> {
                                try {
                                    if (bean != null && bean.data != null && bean.data.size > 0) {
                                        mItemList!!.addAll(bean.data)
                                        // The inserted range begins at the old size. For example,
                                        // with 10 items and 5 new ones the size is now 15, and the
                                        // range starts at 15 - 5 = 10 with a count of 5.
                                        mShortVideoListAdapter?.notifyItemRangeInserted(mItemList!!.size - bean.data.size, bean.data.size)
                                        pageNum++
                                        initData()
                                    }
                                } catch (e: Exception) {
                                    LogUtil.logDebug(e.toString())
                                }
                            }
                        }
                    }
                }
            )
        } else if (FROM_PERSON_VIDEO_LIST == from) {
            // The person list pages by uid. Only result code 1 is handled, and every other code
            // just clears isLoadingMore.
            ApiRequestManager.getInstance().getUserMicroVideoList(
                uid, pageNum,
                object : ManagerCallbacks.MicroVideoRecommendCallback {
                    override fun getData(bean: MicroVideoRecommendBean?, resultCode: Int) {
                        isLoadingMore = false
                        when (resultCode) {
                            1 -> {
                                if (bean != null && bean.data.size > 0 && !isFinishing) {
                                    mItemList!!.addAll(bean.data)
                                    mShortVideoListAdapter?.notifyItemRangeInserted(mItemList!!.size - bean.data.size, bean.data.size)
                                    initData()
                                }
                                // Advances even when the page came back empty, so an empty reply
                                // moves on to the following page number.
                                pageNum++
                            }
                        }
                    }
                }
            )
        } else if (FROM_PURE_MODE == from) {
            // pure mode loads no further videos
        } else {
            // Any other source asks for recommendations with a fixed 0 instead of pageNum, and the
            // code keeps no page count for it.
            ApiRequestManager.getInstance().getRecommendMicroVideos(
                0, object : ManagerCallbacks.MicroVideoRecommendCallback {
                    override fun getData(bean: MicroVideoRecommendBean?, resultCode: Int) {
                        isLoadingMore = false
                        try {
                            if (bean != null && bean.data != null && bean.data.size > 0) {
                                LogUtil.logDebug(
                                    "      initShortVideoData    add ==================================")
                                mItemList!!.addAll(bean.data)
                                mShortVideoListAdapter?.notifyItemRangeInserted(mItemList!!.size - bean.data.size, bean.data.size)
                                initData()
                            }
                        } catch (e: java.lang.Exception) {
                            LogUtil.logDebug(e.toString())
                        }
                    }
                }
            )
        }
    }

    /**
     * On a finger-down event over a MicroVideoPlayFragment, hides the soft keyboard when the touch
     * lands above the input field, then dispatches normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.getAction() == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if(mInfoFragment is MicroVideoPlayFragment){
                if (isShouldHideInput(ev!!)) {
                    val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    if (im != null && v != null) {
                        im.hideSoftInputFromWindow(v.getWindowToken(), 0)
                    }
                }
            }

            return super.dispatchTouchEvent(ev!!)
        }
        // Events other than ACTION_DOWN bypass super and go to the window directly, falling back
        // to onTouchEvent when no view consumed them.
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * True when the touch is above the top edge of the fragment's et_input. For example, with the
     * input's top at screen y 1500, a touch at y 900 returns true.
     */
    private fun isShouldHideInput(ev: MotionEvent): Boolean {
        if(mInfoFragment is MicroVideoPlayFragment){
            val fragment = mInfoFragment as MicroVideoPlayFragment
            if (fragment.et_input != null) {
                val location = ViewVisibilityUtil.getLocationOnScreen(fragment.et_input)
                // location[1] is the y value of the screen position that ViewVisibilityUtil
                // returns, compared with the event's y.
                if (ev.getY() < location[1]) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only the small-screen home source passes configuration changes on to the adapter.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (FROM_MAIN_HOME_VIDEO_SMALL_SCREEN == from) {
            if (mShortVideoListAdapter != null) {
                mShortVideoListAdapter!!.onConfigurationChanged()
            }
        }
    }

    /**
     * The home sources are marked stopped as early as onPause, so a late onPrepared will not start
     * playback behind another screen.
     */
    override fun onPause() {
        super.onPause()
        if (FROM_HOME_VIDEO_LIST == from || FROM_MAIN_HOME_VIDEO_SMALL_SCREEN == from) {
            activityStateIsStop = true
        }
        changePlay(false)
    }

    /**
     * Read by onPrepared to skip auto-start; cleared again in onResume.
     */
    private var activityStateIsStop = false
    override fun onStop() {
        super.onStop()
        activityStateIsStop = true
        changePlay(false)
        if(mInfoFragment is MicroVideoPlayFragment){
            val fragment =mInfoFragment as MicroVideoPlayFragment
            fragment.stopProgress()
        }
    }

    /**
     * Before closing, either returns like and comment state to the launching screen or broadcasts
     * the list and position back to the home list, depending on from.
     */
    override fun finish() {
        if (mInfoFragment != null && from == FROM_DYNAMIC_VIDEO &&mInfoFragment is MicroVideoPlayFragment) {
            val fragment =mInfoFragment as MicroVideoPlayFragment
            if (fragment.currentInfo==null){
                super.finish()
                return
            }
            // Result code 20 carries the start position with the like count, praise flag and
            // comment count, matching request code 19 used in start.
            if (loadingSuccess==true){
                val intent = Intent()
                intent.putExtra("position", initPosition)
                intent.putExtra("like_num", fragment.likeNum())
                intent.putExtra("is_praise", fragment.like)
                intent.putExtra("comment_count", fragment.commentCount())
                setResult(20, intent)
                super.finish()
                return
            }
        }
        // For home sources, posts a copy of the whole list and the final position, so that pages
        // loaded here can be shown by the home list.
        if (mInfoFragment != null) {
            if (from == FROM_HOME_VIDEO_LIST ||from == FROM_MAIN_HOME_VIDEO_SMALL_SCREEN) {
                val bundle = Bundle()
                bundle.putSerializable(SHORT_VIDEO_LIST, ArrayList(mItemList))
                bundle.putInt("current_position", mCurrentPosition)
                EventBus.getInstance().post("action_refresh_home_short_video_position", bundle)
            }
        }
        super.finish()
    }

    /**
     * Undoes both onPause and onStop: clears the stopped flag and resumes the current item.
     */
    override fun onResume() {
        super.onResume()
        activityStateIsStop = false
        changePlay(true)
    }

    /**
     * Starts playback unless the activity is stopped, then sizes and starts the progress of a
     * MicroVideoPlayFragment from the video's duration.
     */
    override fun onPrepared() {
        currentPosition = 0
        if (!activityStateIsStop) mVideoView?.start()
        if(mInfoFragment is MicroVideoPlayFragment){
            val fragment = mInfoFragment as MicroVideoPlayFragment
            mVideoView?.let { video->
                LogUtil.logDebug("video.getDuration ====================== ${video.getDuration()}")
                // A negative duration forces start() even when the stopped flag kept the earlier
                // start from running.
                if (video.getDuration() < 0) {
                    video.start()
                }
                try {
                    if (mInfoFragment is MicroVideoPlayFragment){
                        (mInfoFragment as? MicroVideoPlayFragment)?.showPauseView(true)
                        // The maximum comes from the duration as reported, converted to Int; it is
                        // not on the 0 to 50000 scale that onSeekChanged and currentProgress use.
                        fragment.setMaxProgress(video.getDuration().toInt())
                        fragment.startCurrentProgress()
                    }
                }catch (e:java.lang.Exception){
                }
            }
        }
    }

    /**
     * Last playback position reported by onInfo. It is reset to 0 on prepare and on each item
     * switch, and currentProgress reads it.
     */
    private var currentPosition: Long = 0L

    /**
     * Switches playback to the item that is now settled: it stops the old item, finds the view
     * tagged with the new index, hands its ViewHolder to the adapter, starts it and refreshes the
     * fragment.
     */
    private fun startCurVideoView() {
        val findFirstCompletelyVisibleItemPosition: Int =
            if (linearLayoutManager != null) linearLayoutManager!!.findLastCompletelyVisibleItemPosition() else -1
        // && binds tighter than ||, so this runs when a valid item differs from mCurrentPosition,
        // or on the very first call. For example, settling on item 4 while at 3 switches; settling
        // back on 3 does nothing.
        if (findFirstCompletelyVisibleItemPosition >= 0 && mCurrentPosition != findFirstCompletelyVisibleItemPosition || mShouldPlay) {
            if (mShortVideoListAdapter != null) {
                mShortVideoListAdapter!!.stopCurVideoView()
            }
            mCurrentPosition = findFirstCompletelyVisibleItemPosition
            val firstItem = findFirstCompletelyVisibleItemPosition
            // Relies on the adapter tagging each item view with its Int position. If no such view
            // is found, the old video has already been stopped but nothing new starts.
            val findViewWithTag =
                findViewById<RecyclerView>(R.id.video_list_rv)?.findViewWithTag<View?>(
                    firstItem)
            if (findViewWithTag != null) {
                val findViewHolderForAdapterPosition = findViewById<RecyclerView>(R.id.video_list_rv)?.getChildViewHolder(findViewWithTag)
                if (findViewHolderForAdapterPosition is HomeShortVideoListAdapter.ViewHolder) {
                    mShortVideoListAdapter?.setCurViewHolder(findViewHolderForAdapterPosition)
                    mShortVideoListAdapter?.startCurVideoView()
                    currentPosition=0
                    loadFragment()
                }
            }
        }
    }

    /**
     * Called when the first frame renders: the cover is hidden and the player made fully opaque,
     * so the cover stays up until real video shows.
     */
    override fun onRenderingStart() {
        mShortVideoListAdapter?.goneCoverView()
        mVideoView?.setAlpha(1.0f)
        mShortVideoListAdapter?.changeCache()
    }

    /**
     * Creates the detail fragment on first use or resets the existing one, then fills it with the
     * current item by the route that fits from.
     */
    private fun loadFragment() {
        // Protects the get below from -1 and from a position past the end of the list.
        if (mCurrentPosition == -1 || mCurrentPosition >= mItemList!!.size) {
            return
        }
        val info = mItemList!!.get(mCurrentPosition)
        // 直播详情
        if (mInfoFragment != null) {
            // With an existing fragment, live-room sources get only the new index, while video
            // sources clear the old UI before the refresh below.
            when (from) {
                FROM_HOME_VIDEO_LIST,FROM_MAIN_HOME_VIDEO_SMALL_SCREEN -> {
                    if (mInfoFragment is ShortVideoLivingFragment)(mInfoFragment as ShortVideoLivingFragment).currentPosition = mCurrentPosition
                }
                FROM_PERSON_VIDEO_LIST, FROM_ATTENTION_VIDEO_LIST, FROM_DYNAMIC_VIDEO, FROM_OTHER, FROM_DYNAMIC_MESSAGE_VIDEO, FROM_PURE_MODE -> {
                    if (mInfoFragment is MicroVideoPlayFragment)(mInfoFragment as MicroVideoPlayFragment).clearUI()
                }
                else -> return
            }
        } else {
            // First use: home sources get a ShortVideoLivingFragment and show the title, and the
            // others get a MicroVideoPlayFragment and hide the title and the bottom shadow.
            when (from) {
                FROM_HOME_VIDEO_LIST,FROM_MAIN_HOME_VIDEO_SMALL_SCREEN -> {
                    mInfoFragment = ShortVideoLivingFragment()

                    findViewById<TextView>(R.id.video_list_title_tv)?.setVisibleOrGone(true)
                    val showData = Bundle()
                    showData.putSerializable(VIDEO_SHOW_DATA, info)
                    showData.putInt(VIDEO_SHOW_INDEX, mCurrentPosition)
                    mInfoFragment!!.arguments = showData
                }
                FROM_PERSON_VIDEO_LIST, FROM_ATTENTION_VIDEO_LIST, FROM_DYNAMIC_VIDEO, FROM_OTHER, FROM_DYNAMIC_MESSAGE_VIDEO, FROM_PURE_MODE -> {
                    mInfoFragment = MicroVideoPlayFragment()
                    findViewById<TextView>(R.id.video_list_title_tv)?.setVisibleOrGone(false)
                    findViewById<View>(R.id.bottomViewShadow)?.setVisibleOrGone(false)
                    val showData = Bundle()
                    showData.putSerializable(VIDEO_SHOW_DATA, info)
                    showData.putInt(VIDEO_SHOW_INDEX, mCurrentPosition)
                    showData.putBoolean(IS_OPEN_COMMENT, isOpenComment)
                    showData.putInt(FROM,from)
                    if(mInfoFragment is MicroVideoPlayFragment){
                        val fragment = mInfoFragment as MicroVideoPlayFragment
                            fragment.arguments = showData
                            // A tap on the fragment's root toggles play and pause through the
                            // adapter, keeping the pause overlay in step with the player.
                            fragment.setOnRootClick{
                                mVideoView?.let {
                                    if (it.isPlaying()){
                                        mShortVideoListAdapter?.pauseCurVideoView()
                                        fragment.showPauseView(false)
                                    }else{
                                        mShortVideoListAdapter?.startVideoView()
                                        fragment.showPauseView(true)
                                    }
                                }

                    }
                        // Seek bar changes from the fragment come back to onSeekChanged, on its 0
                        // to 50000 scale.
                        fragment.onSeekChanged {
                            it ->
                            onSeekChanged(it)
                        }
                    }
                }
                else -> return
            }
            // Replaced into fl_show_frag with commitAllowingStateLoss, so the transaction does not
            // throw if it runs after state has been saved.
            if (mInfoFragment != null) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(
                    R.id.fl_show_frag, mInfoFragment!!, "RoomFragment").commitAllowingStateLoss()
            }
        }

        // 刷新直播间数据
        if (mInfoFragment == null) {
            return
        }
        // Live rooms redraw from the item itself, video sources load the detail by videoid, and
        // pure mode sets the UI from the item without a request.
        when (from) {
            FROM_HOME_VIDEO_LIST,FROM_MAIN_HOME_VIDEO_SMALL_SCREEN -> {
                if(mInfoFragment is ShortVideoLivingFragment){
                    val fragment= mInfoFragment as ShortVideoLivingFragment
                    fragment.setUi(info, true)
                }
            }
            FROM_PERSON_VIDEO_LIST, FROM_ATTENTION_VIDEO_LIST, FROM_DYNAMIC_VIDEO, FROM_DYNAMIC_MESSAGE_VIDEO, FROM_OTHER -> {
                if(mInfoFragment is MicroVideoPlayFragment){
                    (mInfoFragment as MicroVideoPlayFragment).getVideoDetail(info.videoid)
                }
            }
            FROM_PURE_MODE -> {
                if(mInfoFragment is MicroVideoPlayFragment){
                    (mInfoFragment as MicroVideoPlayFragment).setUI(info)
                }
            }
            else -> {}
        }
    }

    // progress runs from 0 to 50000 over the video's duration; returns 1 on success, 0 otherwise
    fun onSeekChanged(mProgress: Int): Int{
        // Maps the progress onto the duration. For example, with a duration of 20000 and a
        // progress of 25000, the seek goes to 20000 × 0.5 = 10000.
        this.mVideoView?.let {
            try {
                val seekPosition: Long = (it.getDuration() * (mProgress / 50000f)).toLong()
                it.seekTo(seekPosition, IPlayer.SeekMode.Accurate)
                return 1
            } catch (e: java.lang.Exception) {
                return 0
            }
        }
        return 0
    }

    /**
     * Cleared in onSeekComplete, after the player restarts following a seek.
     */
    var seekBarIsTouch =false

    /**
     * Restarts playback after any seek, even one made while paused.
     */
    override fun onSeekComplete() {
        mVideoView?.start()
        seekBarIsTouch=false
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_reunion_short_video)
    }
    /**
     * Registers this activity for the player callbacks. This depends on mVideoView already
     * existing, so initViews must have run first.
     */
    override fun initEvents() {
        super.initEvents()
        mVideoView?.setOnPreparedListener(this)
        mVideoView?.setOnRenderingStartListener(this)
        mVideoView?.setOnErrorListener(this)
        mVideoView?.setOnSeekCompleteListener(this)
        mVideoView?.setOnInfoListener(this)
        findViewById<ImageView>(R.id.video_list_back_iv)?.setOnClickListener {
            finish()
        }
    }

    /**
     * Errors are only logged, and playback is not retried.
     */
    override fun onError(info: ErrorInfo?) {
        LogUtil.logDebug("NineShowLableVideoView onError code ${info?.code}  message ${info?.msg}")
    }

    /**
     * Only CurrentPosition info updates state; every other code is just logged.
     */
    override fun onInfo(bean: InfoBean?) {
        LogUtil.logDebug("NineShowLableVideoView  onInfo ${bean?.code} ")
        if (bean?.code == InfoCode.CurrentPosition) {
            currentPosition = bean.extraValue
        }
    }
    /**
     * Set in initViews; stays null until then.
     */
    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Attached only when needScroll is true, and removed in onDestroy.
     */
    private val mOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startCurVideoView()
                    // Prefetches once the current item is within three of the end. For example,
                    // with 10 items, settling on index 7 meets 7 >= 10 - 3 and starts a request.
                    if (mCurrentPosition>=mItemList!!.size-3 && !isLoadingMore){
                        isLoadingMore = true
                        initShortVideoData()
                    }
                }
            }
        }

    /**
     * Converts the last reported position to the 0 to 50000 scale, returning 0 when there is no
     * player or the duration is not positive.
     */
    val currentProgress: Int
       get() {
          var mCurrentProgress=0
          mVideoView?.let {
             if (it.getDuration().toInt()>0){
                // The multiplication happens in Long before the division. For example, 5000 ×
                // 50000 / 20000 = 12500.
                mCurrentProgress=(currentPosition*50000L/it.getDuration()).toInt()
             }
              LogUtil.logDebug("getCurrentProgress ========================================== $mCurrentProgress    duration ${it.getDuration()}")
          }
           return mCurrentProgress

       }

    /**
     * Back closes an open comment panel first and only finishes the activity when none is showing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (mInfoFragment==null && keyCode == KeyEvent.KEYCODE_BACK){
            finish()
            return super.onKeyDown(keyCode, event)
        }
        when(keyCode){
            // The MicroVideoPlayFragment branch returns false and so does not pass Back on to
            // super.
            KeyEvent.KEYCODE_BACK -> if (mInfoFragment is MicroVideoPlayFragment) {
                val fragment = mInfoFragment as MicroVideoPlayFragment
                if (fragment.isShowCommentFragment()) {
                    fragment.commentFragmentClose()
                } else {
                    finish()
                }
                return false
            }else{
                return super.onKeyDown(keyCode, event)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Unregisters the scroll listener and all player callbacks before muting and releasing the
     * player, then drops the references.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<RecyclerView>(R.id.video_list_rv)?.removeOnScrollListener(mOnScrollListener)
        if(mVideoView!=null) {
            mVideoView?.let {
                val mPlayer: NineShowLableVideoView = it
                mPlayer.setOnRenderingStartListener(null)
                mPlayer.setOnPreparedListener(null)
                mPlayer.setOnCompletionListener(null)
                mPlayer.setOnErrorListener(null)
                mPlayer.setOnSeekCompleteListener(null)
                mPlayer.setMute(true)
                mPlayer.release()
            }
        }
        mVideoView = null
        mShortVideoListAdapter = null
    }

    /**
     * Extra keys and FROM_* source codes shared by start, initViews, loadFragment and finish.
     */
    companion object {
        const val VIDEO_SHOW_DATA = "live_show_data"
        const val VIDEO_SHOW_INDEX = "live_show_index"
        const val IS_OPEN_COMMENT = "is_open_comment"
        const val SHORT_VIDEO_LIST = "short_video_list"
        const val CURRENT_POSITION = "current_position"
        const val FROM_HOME_VIDEO_LIST = 2
        const val FROM_PERSON_VIDEO_LIST = 3
        const val FROM_ATTENTION_VIDEO_LIST = 1
        const val FROM_DYNAMIC_VIDEO = 4
        const val FROM_DYNAMIC_MESSAGE_VIDEO = 5
        const val FROM_MAIN_HOME_VIDEO_SMALL_SCREEN = 7
        const val FROM_PURE_MODE = 8
        const val FROM_OTHER = 6
        const val FROM = "from"
        const val UID = "uid"
        const val NEED_SCROLL = "need_scroll"
        const val PAGE_NUM = "page_num"
        /**
         * Packs every argument into the extras. A null list makes initViews fall back to a network
         * fetch.
         */
        fun start(
            context: Context?,
            from: Int = FROM_ATTENTION_VIDEO_LIST,
            current_position: Int = 0,
            uid: Long=0,
            pageNum: Int = 1,
            isOpenComment: Boolean = false,
            list:ArrayList<VideoRoomBean.VideoInfo>?=null,
            needScroll: Boolean = false,
        ) {
            LogUtil.logDebug("onActivityResult test ======================= currentPosition $current_position")
            context?.let {
                val intent = Intent(it, ShortVideoActivity::class.java)
                val bundle = Bundle()
                bundle.putInt(FROM, from)
                bundle.putInt(PAGE_NUM, pageNum)
                bundle.putInt(CURRENT_POSITION, current_position)
                bundle.putLong(UID, uid)
                bundle.putBoolean(IS_OPEN_COMMENT, isOpenComment)
                bundle.putBoolean(NEED_SCROLL, needScroll)
                bundle.putSerializable(SHORT_VIDEO_LIST, list)
                intent.putExtras(bundle)
                // Only the dynamic-video source started from an Activity expects a result, which
                // finish sends with code 20.
                if (context is Activity&&from == FROM_DYNAMIC_VIDEO) {
                    context.startActivityForResult(intent, 19)
                } else {
                    context.startActivity(intent)
                }

            }
        }
    }

    /**
     * Pads the back button below the status bar and makes the status bar transparent over the
     * video.
     */
    override fun setStatusBar() {
        super.setStatusBar()
        StatusBarUtil.fitStatusBar(this,findViewById<ImageView>(R.id.video_list_back_iv))
        StatusBarUtil.setTransparent(this)
    }

}
