/*
 * Shows a full-screen vertical pager of short videos in which every row shares one player view.
 * `start` packs the entry type, starting index and video list into the intent. `initView` reads
 * them, builds the snapping RecyclerView, and puts the single player into an inflated container
 * that the adapter receives. After each scroll settles, `startCurVideoView` hands the fully
 * visible row to the adapter to play, and `loadFragment` fills the info fragment for that video.
 * Player callbacks feed progress into the fragment, and the lifecycle methods pause or resume
 * playback through `changePlay`.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.VideoRoomBean.VideoInfo
import com.lorrarel.main.fragment.PureModeVideoPlayFragment
import com.lorrarel.main.fragment.shortvideo.HomeShortVideoListAdapter
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView
import com.lorrarel.main.view.setVisibleOrGone
import statusbar.StatusBarUtil

class PureModeVideoActivity : AppCompatActivity(), IPlayer.OnPreparedListener,
    IPlayer.OnRenderingStartListener, IPlayer.OnErrorListener, IPlayer.OnInfoListener{

    companion object{
        const val VIDEO_SHOW_DATA = "live_show_data"
        const val CURRENT_POSITION = "current_position"
        const val LOCATION = "location"
        const val SHORT_VIDEO_LIST = "short_video_list"

        /**
         * Does nothing when the context is null. A null list reaches `initView` as no items, so
         * `initData` is skipped and the pager stays empty.
         */
        fun start(type:Int, activity: Context?, currentPosition: Int = 0, shortVideoList: ArrayList<VideoInfo>? = null) {
            activity?.let {
                val intent: Intent = Intent(it, PureModeVideoActivity::class.java)
                val bundle = Bundle()
                bundle.putInt(LOCATION, type)
                bundle.putInt(CURRENT_POSITION, currentPosition)
                bundle.putSerializable(SHORT_VIDEO_LIST, shortVideoList)
                intent.putExtras(bundle)
                it.startActivity(intent)
            }
        }
    }

    /**
     * The one player for all rows. It is created in `initView`, gets its listeners in
     * `initEvents`, and is released and nulled in `onDestroy`.
     */
    var mVideoView : NineShowLableVideoView? = null

    private var linearLayoutManager: LinearLayoutManager? = null
    var mShortVideoListAdapter : HomeShortVideoListAdapter? = null
    /**
     * Index of the row now playing. `startCurVideoView` compares it with the last fully visible
     * row to tell whether the page changed.
     */
    private var mCurrentPosition = 0
    private var mInfoFragment: PureModeVideoPlayFragment? = null
    private val mItemList: MutableList<VideoInfo> = mutableListOf()
    /**
     * Stays true until the first posted playback has run. While true, `startCurVideoView` acts
     * even when the visible row equals `mCurrentPosition`, which it does at launch.
     */
    private var mShouldPlay = true

    /**
     * Set in `onStop` and cleared in `onResume`, so a video that finishes preparing while the
     * screen is stopped is not started by `onPrepared`.
     */
    private var activityStateIsStop = false
    /**
     * Last position reported through `onInfo`. It is reset to 0 on every page change and every
     * prepare, and `getCurrentProgress` scales it.
     */
    private var currentPosition: Long = 0

    private var shortVideoRoot: View? = null

    private var location: Int = 0
    /**
     * Stays -1 only when the intent has no extras. Otherwise `getInt` yields 0 for a missing key.
     */
    private var initPosition: Int = -1


    /**
     * `initView` must run before `initEvents`, because the listeners are set on the player that
     * `initView` creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reunion_short_video)
        NineShowApplication.getInstance().addActivity(this)
        setStatusBar()
        initView()
        initEvents()
    }

    private fun setStatusBar() {
        //修改沉浸式布局的内边距
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.video_list_back_iv))
        StatusBarUtil.setTransparent(this)
    }

    private fun initView() {

        intent?.extras?.getInt(CURRENT_POSITION)?.let {
            initPosition = it
        }

        intent?.extras?.getInt(LOCATION)?.let {
            location = it
        }

        if (initPosition >= 0){
            mCurrentPosition = initPosition
        }

        // A value that is not an `ArrayList` throws at the cast. The exception is swallowed,
        // leaving `mItemList` empty and the adapter unset.
        intent?.extras?.getSerializable(SHORT_VIDEO_LIST)?.let {
            try {
                val itemList = it as ArrayList<VideoInfo>
                mItemList.addAll(it)
            }catch (e: Exception){
            }
        }

        // 垂直滚动
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val mRecyclerView: RecyclerView? = findViewById<RecyclerView>(R.id.video_list_rv)
        mRecyclerView?.run {

            layoutManager = linearLayoutManager
            setHasFixedSize(true)
        }

        // 实现滚动播放
        val mPagerSnapHelper = PagerSnapHelper()
        // Snapping makes every fling settle on a single page, so once scrolling is idle one row is
        // completely visible for `startCurVideoView` to find.
        mPagerSnapHelper.attachToRecyclerView(mRecyclerView)

        /**
         * 这里只有一个videoView
         */
        mVideoView = NineShowLableVideoView(this@PureModeVideoActivity)
            .also {
                //设置图像质量
                it.initPlayer(1,true)
            }
        mVideoView?.setLoop(true)

        // Inflated without a parent. This view holds the frame the player is added to, and it is
        // passed to the adapter as its root.
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_short_video_info_number,null)
        shortVideoRoot = inflate

        val shortVideoPlayContainer: FrameLayout? = inflate?.findViewById(R.id.video_texture_view)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER

        if (mVideoView != null) {
            shortVideoPlayContainer?.addView(mVideoView, layoutParams)
        }

        if (mItemList.size > 0){
            initData()
        }

    }

    private fun initData(){
        if (mShortVideoListAdapter == null){
            // `mItemList` comes from `mutableListOf`, which on the JVM is an `ArrayList`, so this
            // cast succeeds.
            mShortVideoListAdapter = HomeShortVideoListAdapter(mItemList as ArrayList<VideoInfo>,mVideoView,false, this,shortVideoRoot,8)
            findViewById<RecyclerView>(R.id.video_list_rv)?.adapter = mShortVideoListAdapter

            if (mCurrentPosition >= 0) {
                //移动到当前要播放的位置
                linearLayoutManager?.scrollToPosition(mCurrentPosition)
            }

            findViewById<RecyclerView>(R.id.video_list_rv)?.addOnScrollListener(mOnScrollListener)
            if (mShouldPlay){
                // Posting defers playback until after the layout pass that applies the scroll.
                // Only then can `findLastCompletelyVisibleItemPosition` report the starting row.
                // The flag is cleared afterwards so the first call skips the changed-position
                // test.
                findViewById<RecyclerView>(R.id.video_list_rv)?.post{
                    startCurVideoView()
                    mShouldPlay = false
                }
            }
        }
    }

    private fun initEvents() {
        mVideoView?.setOnPreparedListener(this)
        mVideoView?.setOnRenderingStartListener(this)
        mVideoView?.setOnErrorListener(this)
        mVideoView?.setOnInfoListener(this)

        findViewById<ImageView>(R.id.video_list_back_iv)?.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are cleared and the player is muted before release, so no callbacks reach this
        // activity after it is gone.
        findViewById<RecyclerView>(R.id.video_list_rv)?.removeOnScrollListener(mOnScrollListener)

        mVideoView?.let {
            it.setOnRenderingStartListener(null)
            it.setOnPreparedListener(null)
            it.setOnCompletionListener(null)
            it.setOnErrorListener(null)
            it.setMute(true)
            it.release()

        }
        mVideoView = null
        mShortVideoListAdapter = null
    }

    /**
     * 滚动停止后播放当前完整可见的视频
     */
    private val mOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Playback switches only when a scroll comes to rest, never during the drag.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                startCurVideoView()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        }
    }

    /**
     * Example: at row 3 the user swipes to row 4. The last visible row is 4, which differs from 3,
     * so the old video stops, `mCurrentPosition` becomes 4, and the row tagged 4 is found. If no
     * view carries that tag, nothing starts, but the index has already moved. When `mShouldPlay`
     * forces the call with no visible row, the index becomes -1, which `loadFragment` ignores.
     */
    private fun startCurVideoView() {
        val lastVisibleItemPosition: Int = linearLayoutManager?.findLastCompletelyVisibleItemPosition()?:-1
        if ((lastVisibleItemPosition >= 0 && mCurrentPosition != lastVisibleItemPosition) || mShouldPlay) {
            /** 停止播放 */
            mShortVideoListAdapter?.stopCurVideoView()
            mCurrentPosition = lastVisibleItemPosition
            val findViewWithTag = findViewById<RecyclerView>(R.id.video_list_rv)?.findViewWithTag<View>(
                mCurrentPosition)
            if (findViewWithTag != null) {
                val vh: RecyclerView.ViewHolder? = findViewById<RecyclerView>(R.id.video_list_rv)?.getChildViewHolder(findViewWithTag)
                if (vh != null && vh is HomeShortVideoListAdapter.ViewHolder) {

                    mShortVideoListAdapter?.setCurViewHolder(vh)
                    mShortVideoListAdapter?.startCurVideoView()

                    currentPosition = 0
                    loadFragment()
                }
            }
        }
    }

        /**
     * 当切换视频的时候，数据的填充
     */
    private fun loadFragment() {
        /* 位置需在数据集合范围内 */
        if (mCurrentPosition != -1) {
            // The first call creates the fragment, hides the title and shadow, and commits it with
            // the first video as its argument. Later calls reuse it, calling `clearUI` and then
            // `setUI` with the new row's data.
            if (mCurrentPosition < mItemList.size) {
                val roomInfo = mItemList[mCurrentPosition]
                if (mInfoFragment != null) {
                    mInfoFragment?.clearUI()
                } else {
                    mInfoFragment = PureModeVideoPlayFragment()
                    findViewById<TextView>(R.id.video_list_title_tv)?.setVisibleOrGone(false)
                    findViewById<View>(R.id.bottomViewShadow)?.setVisibleOrGone(false)

                    val bundle = Bundle()
                    bundle.putSerializable(
                        VIDEO_SHOW_DATA, mItemList[mCurrentPosition]
                    )
                    bundle.putInt(LOCATION, location)

                    mInfoFragment?.let{
                        it.arguments = bundle
                        // Tapping the info layer toggles playback based on whether the player is
                        // playing. `showPauseView` gets false when pausing and true when resuming.
                        it.setOnRootClick {
                            //信息背景点击后，影响videoView暂停以及继续的行为

                            if (mVideoView != null){
                                if (mVideoView!!.isPlaying()){
                                    mShortVideoListAdapter?.pauseCurVideoView()

                                    it.showPauseView(false)
                                }else{
                                    mShortVideoListAdapter?.startVideoView()

                                    it.showPauseView(true)
                                }
                            }
                        }
                    }

                    if (mInfoFragment != null){
                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        // `commitAllowingStateLoss` keeps the transaction from throwing when a
                        // scroll settles after the state has been saved.
                        fragmentTransaction.replace(R.id.fl_show_frag, mInfoFragment!!, "RoomFragment")
                            .commitAllowingStateLoss()
                    }
                }
                if (mInfoFragment != null) {
                    mInfoFragment?.setUI(roomInfo)
                }
            }
        }
    }

    /**
     * Scales the position against the duration onto a 0–50000 range. For example, a position of
     * 15000 with a duration of 60000 gives 12500. It returns 0 when there is no player or the
     * duration is not positive. The product is computed as a `Long` before narrowing.
     */
    fun getCurrentProgress(): Int {
        if (mVideoView == null) {
            return 0
        } else {
            val duration = mVideoView!!.duration.toInt()
            if (duration <= 0) {
                return 0
            }
            return (currentPosition * 50000 / mVideoView!!.duration).toInt()
        }

    }

    /**
     * Playback begins only while the activity is not stopped. The fragment then receives the pause
     * state, the duration as the maximum progress, and a start signal for its progress updates.
     * Any exception thrown along the way is ignored.
     */
    override fun onPrepared() {
        currentPosition = 0
        if (!activityStateIsStop) {
            mVideoView?.startPlay()
        }
        val fragment = mInfoFragment
        if (fragment == null) {
            return
        } else {
            val videoView = mVideoView
            if (videoView == null) {
                return
            } else {
                try {
                    // A negative duration calls `startPlay` again, whatever the stop flag says.
                    if (videoView.duration < 0) {
                        mVideoView?.startPlay()
                    }
                    fragment.showPauseView(true)
                    fragment.setMaxProgress(videoView.duration.toInt())

                    fragment.startCurrentProgress()

                } catch (ignored: Throwable) {
                }
            }
        }

    }

    override fun onRenderingStart() {

        // The cover is hidden and the player made opaque only once frames render, so the row never
        // shows an empty player.
        mShortVideoListAdapter?.goneCoverView()
        // 开始播放后 视频播放器 才展示
        mVideoView?.setAlpha(1f)

        mShortVideoListAdapter?.changeCache()
    }

    override fun onError(errorInfo: ErrorInfo?) {

    }

    override fun onInfo(infoBean: InfoBean?) {
        if (infoBean != null) {
            // Only `CurrentPosition` info is kept. Every other code is ignored.
            if (infoBean.code == InfoCode.CurrentPosition) {
                currentPosition = infoBean.extraValue
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before resuming, so a prepare that completes from now on can start
        // playback.
        activityStateIsStop = false
        changePlay(true)
    }

    /**
     * Keeps the adapter's playback and the fragment's pause indicator in step: true resumes and
     * shows the playing state, false pauses.
     */
    private fun changePlay(should: Boolean){
        if (should) {

            mShortVideoListAdapter?.startVideoView()

            mInfoFragment?.showPauseView(true)
        } else {
            // 暂停视频.
            mShortVideoListAdapter?.pauseCurVideoView()

            mInfoFragment?.showPauseView(false)
        }
    }
    /**
     * Pauses on every loss of foreground. `onStop` pauses again and also sets the stop flag.
     */
    override fun onPause() {
        super.onPause()

        changePlay(false)
    }


    override fun onStop() {
        super.onStop()
        // Checked in `onPrepared`, so a video that prepares in the background stays paused until
        // `onResume`.
        activityStateIsStop = true

        changePlay(false)
    }



}
