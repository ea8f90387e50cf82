/*
 * Shows a full-screen grid of recommended rooms when leaving a live room, with each cell playing a
 * looping preview video over its cover. onViewCreated parses the arguments, builds the grid and
 * adapter, then after 1000 ms attaches a pooled video view to each visible cell's cover container.
 * The pool is keyed by adapter position and shared by playVideo, the refresh path, the pause and
 * resume hooks and the release in onDestroy. Player callbacks hold soft references to their views
 * and hide a cell on error or on player state 6 or 7. Tapping a room opens it and finishes the
 * activity.
 */
package com.lorrarel.main.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import callback.BackPressHandler
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.ExitRecRoomBean
import com.lorrarel.main.bean.ExitRecRoomData
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.manager.ExitLiveRoomLittleRecManager
import com.lorrarel.main.view.GridSpacingCircleItemDecoration
import com.lorrarel.main.view.PluginWrapContentGridLayoutManager
import com.lorrarel.main.view.shape.RoundFrameLayout
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView
import com.lorrarel.main.view.dialog.ExitRecHackyTipsDialog
import com.lorrarel.main.view.setVisibleOrInvisible
import com.lorrarel.main.view.truncateWithEllipsis
import constants.EnterFromConstants
import session.AppContext
import java.lang.ref.SoftReference
import java.util.LinkedHashMap

class ExitRecRoomFragment: BaseFragment(), BackPressHandler {

    private val TAG = ExitRecRoomFragment::class.java.simpleName
    /**
     * Starts at 1 because the first page arrives through the arguments, so each refresh asks for
     * page + 1.
     */
    private var page = 1

    private var exitRecRoomData: ExitRecRoomData? = null
    private var recRoomAdapter: BaseQuickAdapter<AnchorInfo, BaseViewHolder>? = null
    private var rotation: ObjectAnimator? = null
    private var tipsDialog : ExitRecHackyTipsDialog? = null

    /**
     * Keyed by adapter position, not by room, so after a refresh the view at index i is reused for
     * whatever new item sits at i.
     */
    private var videoViewPool : MutableMap<Int, NineShowLableVideoView>? = null
    /**
     * Main-looper handler for the delayed spinner and loading-dialog cancels; its queue is cleared
     * in onDestroy.
     */
    private var mHandler = Handler(Looper.getMainLooper())
    private var loadingDialog: Dialog? = null

    /**
     * 解析参数
     */
    private fun analysisParams() {
        // If the "exitRecRoom" argument is missing, exitRecRoomData stays null, initView falls
        // back to three columns and the adapter starts with a null list.
        val bean = arguments?.getSerializable("exitRecRoom") as ExitRecRoomBean?
        exitRecRoomData = bean?.data
    }

    /**
     * Increments page before the request and decrements it on a non-200 code, so a failed refresh
     * retries the same page next time. A 200 reply with an empty list keeps the advanced page and
     * leaves the grid unchanged. The spinner always stops 500 ms after any reply.
     */
    private fun getCloseRecRoom(){
        rotation?.start()
        page++
        KlevelHttpHelper.getInstance().getExitRecRoom(this::class.java, page) { code, response ->
            mHandler.postDelayed({ rotation?.cancel() }, 500)
            if (code == 200) {
                if (response != null && response.data.data.isNotEmpty()){
                    recRoomAdapter?.setNewData(response.data.data)
                    // Hides and pauses every pooled player before the new items get their videos;
                    // playVideo then gives each reused view its new path.
                    videoPause()
                    val recRoomList = view?.findViewById<RecyclerView>(R.id.recRoomList)
                    // The 1000 ms delay lets the RecyclerView bind the new items first, so
                    // getViewByPosition can find their cover containers.
                    recRoomList?.postDelayed({
                        for (i in  0 until recRoomAdapter?.itemCount!!)
                            playVideo(i)
                    }, 1000)
                }
            } else {
                page--
            }
        }
    }
    /**
     * 获取封面视频
     */
    private fun getVideoCoverView(index: Int): NineShowLableVideoView {
        if (videoViewPool == null) {
            videoViewPool = LinkedHashMap()
        }
        var videoView = videoViewPool?.get(index)
        videoView?.setInUse(true)
        // Logs true when no pooled view exists yet for this index.
        LogUtil.e(TAG, "videoView 是否存在  ${videoView == null}")
        if (videoView == null) {
            videoView = NineShowLableVideoView(context)
            videoView.initPlayer(1, false)
            videoView.setInUse(true)
            videoView.setOnPreparedListener(PreparedListener(videoView))
            videoView.setOnRenderingStartListener(RenderingStartListener(videoView))
            videoView.setOnErrorListener(ErrorListener(videoView, recRoomAdapter))
            videoView.setOnStateChangedListener(StateChangedListener(videoView, recRoomAdapter))
            videoViewPool?.put(index, videoView)
        }
        return videoView
    }
    /**
     * 播放视频
     */
    private fun playVideo(index: Int) {
        // getViewByPosition yields null for positions not currently laid out; the method then
        // returns without making a player, so such cells get no video until a later pass.
        val videoContainer = recRoomAdapter?.getViewByPosition(index, R.id.coverLayout) as FrameLayout?
        val info = recRoomAdapter?.getItem(index)
        videoContainer?:return
        // runCatching swallows any exception from player setup, so one failing cell does not stop
        // the loop over the others.
        runCatching {
            val videoCoverView = getVideoCoverView(index)
            info?.video_stream?.let { stream->
                // 是否静音（第一个视频不静音，其他的视频都静音）
                runCatching {
                    videoCoverView.setMute(index != 0)
                    videoCoverView.isLoop = true
                    videoCoverView.scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FILL
                    videoCoverView.videoPath = stream
                    // Keeps the view invisible until RenderingStartListener sets alpha to 1, so
                    // the cover shows until the first frame renders.
                    videoCoverView.alpha = 0f
                    videoCoverView.play()
                    // A pooled view may still sit in an earlier container; it must be detached
                    // before addView, which throws if the child already has a parent.
                    videoContainer.removeAllViews()
                    videoCoverView.parent?.run {
                        (this as ViewGroup).removeView(videoCoverView)
                    }
                    videoContainer.addView(videoCoverView)
                }
            }
        }
    }
    /**
     * Spins 0 to 359 degrees every 500 ms, forever, at constant speed; ending at 359 rather than
     * 360 keeps the last frame different from the first.
     */
    private fun rota(v: View?): ObjectAnimator {
        return ObjectAnimator.ofFloat(v, "rotation", 0f, 359f).apply {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = 500
        }
    }
    private fun showBackDialog(){
        // When is_confim is 1 the activity finishes at once and the manager flag is reset;
        // otherwise, including when data is null, only the tips dialog is shown and the activity
        // stays open.
        if (exitRecRoomData?.is_confim == 1){
            ExitLiveRoomLittleRecManager.getInstanceLazy().shown = false
            activity?.finish()
            return
        }

        tipsDialog = activity?.let { ExitRecHackyTipsDialog(it) }
        tipsDialog?.show()
    }

    /**
     * Resumes the view once its player is prepared; if the soft reference has been cleared, the
     * callback does nothing.
     */
    class PreparedListener(videoView: NineShowLableVideoView?) : IPlayer.OnPreparedListener{
        val videoViewRef: SoftReference<NineShowLableVideoView?> = SoftReference(videoView)
        override fun onPrepared() {
            if (videoViewRef.get() != null) {
                videoViewRef.get()?.resume()
            }
        }
    }
    /**
     * On the first rendered frame, undoes the alpha 0 set in playVideo and shows the container
     * again in case an earlier error hid it.
     */
    class RenderingStartListener(videoView: NineShowLableVideoView?) : IPlayer.OnRenderingStartListener {
        val videoViewRef: SoftReference<NineShowLableVideoView?> = SoftReference(videoView)
        override fun onRenderingStart() {
            if (videoViewRef.get() != null) {
                videoViewRef.get()?.apply {
                    alpha = 1f
                    parent?.run {
                        (this as ViewGroup).setVisibleOrInvisible(true)
                    }
                }
            }
        }
    }
    /**
     * On a player error, marks the view free, hides and pauses it, then finds adapter items whose
     * stream equals the view's path and detaches the view from its container, hiding that
     * container. Matching is by path, not by index. Any exception inside is swallowed.
     */
    class ErrorListener(videoView: NineShowLableVideoView?, var recRoomAdapter: BaseQuickAdapter<AnchorInfo, BaseViewHolder>?) : IPlayer.OnErrorListener{
        val videoViewRef: SoftReference<NineShowLableVideoView?> = SoftReference(videoView)
        override fun onError(errorInfo: ErrorInfo) {
            try {
                if (videoViewRef.get() != null) {
                    val videoView = videoViewRef.get()
                    videoView?.setInUse(false)
                    videoView?.alpha = 0f
                    LogUtil.d(
                        "ExitRecRoomFragment " +
                                "  pause  onError = ${errorInfo.msg}    ${errorInfo.extra}      ${errorInfo.code}"
                    )
                    videoView?.pause()
                    for (i in 0 until recRoomAdapter?.itemCount!!) {
                        val info = recRoomAdapter?.getItem(i)
                        if (TextUtils.isEmpty(info?.video_stream)) continue
                        // Once the view is removed its parent is null, so a second item with the
                        // same stream finds nothing more to remove.
                        if (TextUtils.equals(info?.video_stream, videoView?.videoPath)){
                            LogUtil.d("ExitRecRoomFragment " +
                                    "  video_stream = ${info?.video_stream}   videoPath = ${videoView?.videoPath}")
                            videoView?.parent?.let {
                                // 先取出容器，移除视频后再隐藏
                                val container = it as ViewGroup
                                container.removeView(videoView)
                                container.setVisibleOrInvisible(false)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
    /**
     * Runs the same cleanup as ErrorListener, but only for states 6 and 7; every other state is
     * only logged.
     */
    class StateChangedListener(videoView: NineShowLableVideoView?, var recRoomAdapter: BaseQuickAdapter<AnchorInfo, BaseViewHolder>?) : IPlayer.OnStateChangedListener{
        val videoViewRef: SoftReference<NineShowLableVideoView?> = SoftReference(videoView)
        override fun onStateChanged(state: Int) {
            LogUtil.d("ExitRecRoomFragment" +
                    "   onStateChanged   p0 = $state ")
            if (state == 6 || state == 7){
                try {
                    if (videoViewRef.get() != null) {
                        val videoView = videoViewRef.get()
                        videoView?.setInUse(false)
                        videoView?.alpha = 0f
                        videoView?.pause()
                        for (i in 0 until recRoomAdapter?.itemCount!!) {
                            val info = recRoomAdapter?.getItem(i)
                            if (TextUtils.isEmpty(info?.video_stream)) continue
                            if (TextUtils.equals(info?.video_stream, videoView?.videoPath)){
                                LogUtil.d("ExitRecRoomFragment " +
                                        "  video_stream = ${info?.video_stream}   videoPath = ${videoView?.videoPath}")
                                videoView?.parent?.let {
                                    // 先取出容器，移除视频后再隐藏
                                    val container = it as ViewGroup
                                    container.removeView(videoView)
                                    container.setVisibleOrInvisible(false)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
    /**
     * Sets immersive flags before inflating. With a null parent, the layout_ attributes on the
     * root of the inflated layout are not applied.
     */
    override fun createFragmentView(inflater: LayoutInflater): View {
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE
        return inflater.inflate(R.layout.fragment_room_desc_rec_exit, null, false)
    }
    /**
     * Picks the column count from pageSize (4 gives 2, below 4 gives 1, above 4 gives 3), sizes
     * items, builds the adapter, then starts the videos after 1000 ms and shows a loading dialog
     * for 1500 ms.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun initView(){

        var spanCount = 3
        if (exitRecRoomData != null) {
            // Throws if data is present but pageSize is null.
            val size = exitRecRoomData?.pageSize!!
            spanCount = kotlin.run {
                if (size == 4) 2
                else if (size < 4) 1
                else 3
            }
        }
        val space = if (spanCount == 3) 4 else 2

        var itemHeight = 0
        val statusBarHeight = AppContext.getStatusBarHeight(context)
        // Only a first guess from screen height; it is replaced after layout. A single column
        // still divides by 3, so each row is a third of the height.
        itemHeight = (ViewVisibilityUtil.getScreenHeight(context) + statusBarHeight - space) / kotlin.run {
            if (spanCount > 1) spanCount else 3
        }

        val recRoomListViewId = R.id.recRoomList
        requireView().findViewById<RecyclerView>(recRoomListViewId)?.layoutManager = PluginWrapContentGridLayoutManager(context, spanCount)
        requireView().findViewById<RecyclerView>(recRoomListViewId)?.addItemDecoration(
            GridSpacingCircleItemDecoration(spanCount, 2, false))
        // The adapter reads itemHeight from the enclosing function, so a later change applies on
        // the next bind.
        recRoomAdapter = object : BaseQuickAdapter<AnchorInfo, BaseViewHolder>(
            R.layout.item_room_battle_rec_layout_exit,
            exitRecRoomData?.data
        ) {

            /**
             * 数字换算
             * @return
             */
            fun transformNumber(num: Long?): String = kotlin.run{
                // Shown in units of 10,000 with one truncated decimal: 123456 gives 12 and 3456 /
                // 1000 = 3, so "12.3w"; 10000 gives "1.0w"; 9999 stays "9999".
                if (num == null) "0"
                else if (num < 1_0000) {
                    num.toString()
                } else {
                    num.div(1_0000).toString() + "." +
                            num.mod(1_0000).div(1_000).toString() + "w"
                }
            }
            override fun convert(helper: BaseViewHolder?, anchorInfo: AnchorInfo?) {
                val coverBorderLayout = helper?.getView<RoundFrameLayout>(R.id.coverBorderLayout)
                // Only position 0 gets a border, the same cell whose video plays unmuted.
                coverBorderLayout?.delegate?.strokeWidth = if (helper?.layoutPosition == 0) 2 else 0
                val anthor_iv = helper?.getView<ImageView>(R.id.anchorAvatarIv)
                ImageLoader.loadImageWithTag(mContext, anchorInfo?.phonehallposter, anthor_iv, R.drawable.anthor_moren_item)
                // 房间名
                helper?.setText(R.id.roomNameTv, truncateWithEllipsis(anchorInfo?.nickname, 4))
                // 热度
                helper?.setText(R.id.hotCountTv, transformNumber(anchorInfo?.newhotprice))
            }
            override fun onBindViewHolder(holder: BaseViewHolder, positions: Int) {
                super.onBindViewHolder(holder, positions)
                // Replaces the layout params on every bind so the row height follows the current
                // itemHeight.
                holder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            }

        }
        recRoomAdapter?.bindToRecyclerView(requireView().findViewById(recRoomListViewId))
        // post runs after layout, so measuredHeight is real. Example: 1920 high, three columns,
        // space 4 gives (1920 - 4) / 3 = 638. notifyDataSetChanged then rebinds every row at that
        // height.
        requireView().findViewById<RecyclerView>(recRoomListViewId).post {
            val recyclerViewHeight = requireView().findViewById<RecyclerView>(recRoomListViewId).measuredHeight
            itemHeight = (recyclerViewHeight - space) / kotlin.run {
                if (spanCount > 1) spanCount else 3
            }
            recRoomAdapter?.notifyDataSetChanged()
        }

        // First video pass after 1000 ms, the same wait the refresh path uses.
        requireView().findViewById<RecyclerView?>(recRoomListViewId)?.postDelayed({
            for (i in 0 until recRoomAdapter?.itemCount!!)
                playVideo(i)
        }, 1000)
        rotation = rota(requireView().findViewById<ImageView>(R.id.loadingIv))

        // Canceled through mHandler after 1500 ms, whether or not any video has started.
        loadingDialog = CommonUtil.createLoadingDialog(context, "视频加载中,请稍等…", R.drawable.ns_loading_progress_big, true)
        loadingDialog?.show()
        mHandler.postDelayed({ loadingDialog?.cancel() }, 1500)
    }
    fun initListener(){
        // A tap tags the room with its entry source, opens it, resets the manager's shown flag and
        // finishes the activity.
        recRoomAdapter?.setOnItemClickListener { _, _, position ->
            val anchorInfo = recRoomAdapter?.getItem(position)
            anchorInfo?.enterFrom = EnterFromConstants.EXIT_REC_ROOM
            CommonUtil.openAnchorRoomQuietly(context, anchorInfo)
            ExitLiveRoomLittleRecManager.getInstanceLazy().shown = false
            activity?.finish()
        }

        requireView().findViewById<LinearLayout>(R.id.updateLayout)?.setOnClickListener {
            getCloseRecRoom()
        }

        requireView().findViewById<ImageView>(R.id.closeIv)?.setOnClickListener {
            showBackDialog()
        }
    }
    /**
     * Clears mHandler first so pending spinner and dialog cancels do not run after destruction,
     * then dismisses dialogs and releases players.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        ExitLiveRoomLittleRecManager.getInstanceLazy().shown = false
        if (tipsDialog?.isShowing == true) tipsDialog?.dismiss()
        videoCoverDestroy()
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
    }
    /**
     * 销毁播放器
     */
    private fun videoCoverDestroy() {
        try {
            if (videoViewPool != null) {
                videoViewPool?.forEach {
                    val videoView = it.value
                    if (videoView != null) {
                        videoView.setOnPreparedListener(null)
                        videoView.setOnRenderingStartListener(null)
                        videoView.setOnErrorListener(null)
                        videoView.release()
                    }
                }
                videoViewPool?.clear()
                videoViewPool = null
            }
        }catch (e: Exception){
        }
    }
    /**
     * 暂停播放
     */
    private fun videoPause(){
        try {
            if (null != videoViewPool){
                videoViewPool?.forEach {
                    val videoView = it.value
                    if (videoView != null){
                        videoView.alpha = 0f
                        videoView.pause()
                    }
                }
            }
        }catch (e: Exception){
        }
    }

    /**
     * 恢复播放
     */
    private fun videoResume(){
        try {
            if (null != videoViewPool){
                videoViewPool?.forEach {
                    val videoView = it.value
                    if (videoView != null){
                        videoView.alpha = 1f
                        videoView.resume()
                    }
                }
            }
        }catch (e: Exception){
        }
    }

    override fun onPause() {
        super.onPause()
        videoPause()
    }

    override fun onResume() {
        super.onResume()
        videoResume()
    }

    override fun onStop() {
        super.onStop()
        videoPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the bars transparent and hides both the status and navigation bars.
        ImmersionBar.with(this)
            .transparentBar()
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
        // The order matters: initView reads exitRecRoomData set here, and initListener needs the
        // adapter that initView creates.
        analysisParams()
        initView()
        initListener()
        // Reapplies the immersive flags each time the navigation bar comes back into view.
        activity?.window?.decorView?.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION == 0) {
                activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
    }

    /**
     * Always consumes back; whether the activity finishes depends on the branch taken in
     * showBackDialog.
     */
    override fun onBackPress(): Boolean {
        showBackDialog()
        return true
    }
}
