/*
 * Shows a list whose row 0 is a header of anchors and whose later rows are dynamics. Logged-in
 * users get followed anchors and dynamics; guests, or users with too few followed items, get
 * recommended ones instead. The anchor and dynamic loads run at the same time, and the adapter
 * refresh and the switch to content wait until both have reported through
 * needNotifyAdapterChanged. After scrolling settles, a main-thread handler gets delayed messages:
 * one autoplays the first video row that is visible enough in a shared player view, and one
 * records the ids of the visible dynamics. Broadcasts update counters, reload on login or logout,
 * and sync volume and recommendation settings.
 */
package com.lorrarel.main.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.player.IPlayer
import com.lorrarel.main.R
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.adapter.AttentionUserDynamicAdapter
import com.lorrarel.main.adapter.DynamicDataAdapter
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.audio.AudioRecordLastManager
import com.lorrarel.main.audio.DynamicBitmapHelper
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.AttentionAnchorNewBean
import com.lorrarel.main.bean.AttentionRecommendedResultInfo
import com.lorrarel.main.bean.Dynamic
import com.lorrarel.main.bean.DynamicResultInfo
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.AppDataCacheData
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.EmoticonParser
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.view.StateThreadView
import com.lorrarel.main.view.WrapContentFocusLinearLayoutManager
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CommentListActiveFragmentDialog
import com.lorrarel.main.view.dialog.ReminderCurrencyBottomDialog
import com.lorrarel.main.view.setVisibleOrGone

import constants.EnterFromConstants

import session.AppContext

import analytics.EventTracker

import kotlinx.android.synthetic.main.fragment_attenttion_details_user.*

class AttentionUserDynamicFragment : BaseFragment(), StateThreadView.StateRefreshListener {

    companion object {
        /**
         * Prefix for the load-progress log lines written by the four loaders.
         */
        const val Tag = "AttentionUserDynamicFragment : "
    }

    // The anchor and dynamic finish flags are gates for needNotifyAdapterChanged, and the full
    // refresh happens only once both are true; initData clears them before each reload.
    private var loadAnchorFinish = false
    private var loadDynamicFinish = false
    // The attention flags are true when the current anchors or dynamics come from followed sources
    // rather than recommendations. dynamicAttention picks which loader load-more calls, and
    // anchorAttention allows paging of the anchor header.
    private var anchorAttention = false
    private var dynamicAttention = false

    private lateinit var adapter: AttentionUserDynamicAdapter
    private var mLinearLayoutManager: LinearLayoutManager? = null

    private lateinit var rootView: View

    private val dynamicData = arrayListOf<Dynamic>()
    private val anchorData = arrayListOf<AnchorInfo>()
    // Built from the flags' values at construction, so both entries start false.
    // refreshAdapterData clears and refills this same list instance rather than replacing it, so
    // the adapter keeps the reference it was given.
    private val titleList = arrayListOf(anchorAttention, dynamicAttention)

    // Zero-based page indexes; zero means the next response replaces the list rather than
    // appending to it.
    private var anchorPageIndex = 0
    private var dynamicPageIndex = 0

    // isLoadingAnchor stops overlapping followed-anchor requests. hasMoreAnchorData turns off
    // anchor load-more after an empty page or once recommendations are shown.
    private var isLoadingAnchor = false
    private var hasMoreAnchorData = true


    // The container that currently holds the player; it is null when nothing is playing, which
    // makes onScrolled skip its visibility check.
    private var videoFrameLayout: FrameLayout? = null
    private var currentPlayVideoView: NineShowLableVideoView? = null
    private var notification: NotificationManagerCompat? = null
    // Adapter position of the playing row, which is the dynamic index plus one because row 0 is
    // the header; releaseVideoView sets it to -1.
    private var currentPlayVideoPos = 0
    // 245dp in pixels, set in initRecyScrollVideoPlay; for example, density 3 gives 735. It is the
    // reference height for fitterVideoVisible.
    private var videoHeight = 0


    // The scroll listener removes messages by the literals 0 and 1, which match these two codes.
    val MSG_PLAY_VIDEO = 0
    val MSG_DYNAMIC_RECORD = 1
    // Maps a remote video URL to the proxy-cache URL that is handed to the player.
    private val proxy = NineShowApplication.getProxyCacheServer()

    // Guards only getRecommendAnchorData against a second request while one is in flight.
    private var isLoading = false

    // Runs on the main looper so the view work inside is on the UI thread. The callback returns
    // true for every message, so Handler.handleMessage is never reached.
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->

        if (msg.what == MSG_PLAY_VIDEO) {
            // arg1 is an adapter position, and the matching dynamic is at index pos - 1.
            var pos = msg.arg1

            // Allows positions up to dynamicData.size; for example, with 5 dynamics, pos 5 reads
            // index 4.
            if (pos < dynamicData.size + 1) {

                if (dynamicData[pos - 1] != null && dynamicData[pos - 1]!!.shortvideo != null) {

                    // Stops any playing audio record so that audio and video don't sound together.
                    AudioRecordLastManager.release()

                    videoFrameLayout = msg.obj as FrameLayout
                    currentPlayVideoPos = pos

                    // The player view is borrowed from MainTabActivity once and reused for every
                    // later row.
                    if (currentPlayVideoView == null && activity != null && activity?.isFinishing == false && activity is MainTabActivity) {
                        currentPlayVideoView = (activity as MainTabActivity).videoCoverView
                    }

                    if (currentPlayVideoView != null) {

                        //当前界面声音状态处理
                        currentPlayVideoView?.setMute(!NineShowApplication.videoVolumeOn);
                        // Plays on a loop and fills the row's frame, cropping the video if needed.
                        currentPlayVideoView?.setLoop(true)
                        currentPlayVideoView?.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL)

                        currentPlayVideoView?.setVideoPath(proxy.getProxyUrl(dynamicData[pos - 1]?.shortvideo?.videoUrl))
                        // The view starts transparent. setRecyScrollVideoPlay treats a playing
                        // view as settled only when its alpha is 1.
                        currentPlayVideoView?.alpha = 0f
                        currentPlayVideoView?.startPlay()

                        if (videoFrameLayout != null) {
                            videoFrameLayout?.visibility = View.VISIBLE
                            // A View can have only one parent, so the shared player is detached
                            // from its previous row before it is added here. Otherwise addView
                            // throws IllegalStateException.
                            var parent = currentPlayVideoView?.parent as ViewGroup?
                            parent?.removeView(currentPlayVideoView)
                            videoFrameLayout?.removeAllViews()
                            videoFrameLayout?.addView(currentPlayVideoView)
                        }
                    }

                }

            }


        }

        // arg1 and arg2 are the first and last visible adapter positions. The range is rejected
        // when either is the header (position 0); for example, 2..4 records the ids of
        // dynamicData[1], [2] and [3].
        if (msg.what == MSG_DYNAMIC_RECORD) {

            if (dynamicData != null) {
                val arg1 = msg.arg1
                val arg2 = msg.arg2
                if (arg1 >= 1 && arg1 < dynamicData.size + 1 && arg2 >= 1 && arg2 < dynamicData.size + 1 && arg1 <= arg2) {
                    var pos = arg1
                    while (true) {
                        DynamicBitmapHelper.recordId(dynamicData[pos - 1].dynamicid)
                        if (pos == arg2) break
                        pos++
                    }

                }
            }

        }


        return@Callback true

    })

    // The retry button on the state view reloads both lists from page 0.
    override fun onRefreshView() {
        initData()
    }

    // The BaseFragment receiver hands these actions to onReceive.
    override fun configureBroadcastFilter(intentFilter: IntentFilter?) {
        super.configureBroadcastFilter(intentFilter)
        intentFilter?.addAction("com.nineshow.dynamic.comment")
        intentFilter?.addAction("com.nineshow.dynamic.praise")
        intentFilter?.addAction("com.nineshow.logout")
        intentFilter?.addAction("com.nineshow.login")
        intentFilter?.addAction("action_intercept_press_back")
        intentFilter?.addAction("action_hide_photo_view")
        intentFilter?.addAction("action_video_volume_update")
        intentFilter?.addAction("action_setting_personal_recommend_refresh")

    }

    override fun shouldRegisterBroadcastReceiver(): Boolean = true

    @SuppressLint("InflateParams")
    override fun createFragmentView(layoutInflater: LayoutInflater): View {
        // Inflated without a parent, which is why the InflateParams lint warning is suppressed.
        rootView = layoutInflater.inflate(R.layout.fragment_attenttion_details_user, null, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {

        // A pull-to-refresh stops the video and audio, re-enables anchor paging, and stops the
        // horizontal anchor list inside the header row (child 0) from flinging before the reload.
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setOnRefreshListener {
            releaseVideoView()
            AudioRecordLastManager.release();
            hasMoreAnchorData = true;
            var anchorDataView = recy.getChildAt(0).findViewById<RecyclerView>(R.id.anchorRecy);
            anchorDataView?.stopScroll()
            initData()
        }
        // Load-more continues whichever source the dynamics currently come from.
        smartRefreshLayout.setOnLoadMoreListener {
            if (dynamicAttention) {
                getAttentionDynamicData()
            } else {
                getRecommendDynamicData()
            }
        }
        sv_state_view?.setOnRefreshListener(this)

        mLinearLayoutManager = WrapContentFocusLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = AttentionUserDynamicAdapter(activity, EnterFromConstants.ENTER_ROOM_ATTENTION_DYNAMIC, titleList, anchorData, dynamicData, EmoticonParser.getInstance())
        val user = AppContext.currentUser
        if(user != null){
            // The personalized-recommendation switch is stored per uid, so it is read only when a
            // user is logged in.
            adapter.personalizedRecommendationStatus = AppPrefs.getInstance().getPersonalizedRecommendationStatus(user.uid)
        }
        recy.layoutManager = mLinearLayoutManager
        recy.adapter = adapter

        // The adapter calls this when the anchor header wants more. Only followed anchors page;
        // recommended anchors don't.
        adapter.loadMoreAnchorData = {
            if (anchorAttention && hasMoreAnchorData) {
                getAttentionAnchorData(true)
            }
        }

        adapter.setOnClickDynamicCallBack(object : DynamicDataAdapter.OnDynamicClickListener {
            override fun onItemClick(position: Int, data: Dynamic?) {
            }

            // In this list, the like callback opens the delete sheet for that dynamic.
            override fun onItemLike(position: Int, data: Dynamic?) {
                data ?: return
                showDeleteDialog(position, data)
            }

            // Opens the comment list for the dynamic, but only while the fragment is attached to
            // an activity.
            override fun onItemComment(position: Int, data: Dynamic?) {
                activity?.let {
                    data ?: return
                    val baseDialog: DialogFragment = CommentListActiveFragmentDialog.create(data)
                    baseDialog.show(it.supportFragmentManager, "CommentListActiveFragmentDialog")
                }
            }
        })

        // The adapter calls this when audio starts, so the video stops and only one medium plays.
        adapter.isAudioCurrentPlaying = { releaseVideoView() }
        initRecyScrollVideoPlay()
        //开启推送
        messagecenter_tv_openpush.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                // API 26 and above take the package through Settings.EXTRA_APP_PACKAGE; older
                // releases read the "app_package" and "app_uid" extras.
                if (Build.VERSION.SDK_INT >= 26) {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity?.packageName)
                } else {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", activity?.packageName)
                    intent.putExtra("app_uid", activity?.applicationInfo?.uid)
                }
                startActivity(intent)
            }
        })
        //关闭推送开启通道
        messagecenter_tv_close_push.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Setting total to 1 marks the push banner as dismissed, and refreshPushView keeps
                // it hidden while total is 1.
                AppDataCacheData.getInstanceLazy().total = 1
                rlPushNotification.setVisibleOrGone(false);
            }
        })
    }

    fun initRecyScrollVideoPlay() {
        // If this comes out as zero, the method returns early and no scroll listener is added, so
        // scrolling never starts or stops videos.
        videoHeight = (context!!.resources.displayMetrics.density * 245).toInt()
        if (videoHeight <= 0) return

        recy.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Any change of scroll state cancels pending play and record messages. Only a settle
            // to idle schedules new ones, so both fire only if the list stays still for their
            // delay.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                handler.removeMessages(0)
                handler.removeMessages(1)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setRecyScrollVideoPlay()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Copied to a local because releaseVideoView may null the field during the check.
                var videoFrameL = videoFrameLayout

                if (videoFrameL == null) return

                try {
                    if (!fitterVideoVisible(videoFrameL)) {
                        releaseVideoView()
                    }
                } catch (exception: Exception) {
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // The 500 ms delay lets the list lay out before the visible rows are measured.
        handler.postDelayed({ setRecyScrollVideoPlay() }, 500L)

        EventTracker.onEvent("999104")
        refreshPushView()
    }

    // The banner shows only when system notifications are off and the user hasn't dismissed it. A
    // detached fragment hides it.
    private fun refreshPushView() {
        val fragmentActivity = activity
        if (fragmentActivity == null) {
            rlPushNotification.setVisibleOrGone(false);
            return
        }

        notification = NotificationManagerCompat.from(fragmentActivity);
        if (notification?.areNotificationsEnabled() == false && AppDataCacheData.getInstanceLazy().total != 1) {
            rlPushNotification.setVisibleOrGone(true);
        }else{
            rlPushNotification.setVisibleOrGone(false);
        }
    }


    // Decides what plays after the list settles. A still-visible playing video is kept; a visible
    // but stopped one is restarted; otherwise a new candidate is searched for. Any exception ends
    // the attempt silently.
    private fun setRecyScrollVideoPlay() {
        try {
            handler.removeMessages(0)
            handler.removeMessages(1)

            if (mLinearLayoutManager != null && adapter != null && dynamicData.isNotEmpty()) {

                var top = mLinearLayoutManager?.findFirstVisibleItemPosition() ?: 0
                var bot = mLinearLayoutManager?.findLastVisibleItemPosition() ?: 0
                LogUtil.logDebugWithTag("theStateChanged : ", "top : $top , bot : $bot")
                // Records the visible range after 2 s. Any new scroll state removes this message
                // first.
                handler.sendMessageDelayed(handler.obtainMessage(MSG_DYNAMIC_RECORD, top, bot), 2000L)

                var videoFrameL = videoFrameLayout

                // -1 after a release fails this check, because top is never negative.
                if (videoFrameL != null && currentPlayVideoPos >= top && currentPlayVideoPos <= bot) {
                    when {
                        fitterVideoVisible(videoFrameL) -> {
                            // Already playing and visible, so nothing changes apart from stopping
                            // audio.
                            if (currentPlayVideoView != null && currentPlayVideoView?.isPlaying() == true && currentPlayVideoView?.alpha == 1f) {

                                AudioRecordLastManager.release()

                                LogUtil.logDebugWithTag("theStateChanged : result : ", "原来的视频还可以正常播放")
                                return
                            }
                            if (currentPlayVideoPos >= 0 && currentPlayVideoPos < dynamicData.size) {
                                LogUtil.logDebugWithTag("theStateChanged : result : ", "原来的视频还可以正常播放 , stop")

                                AudioRecordLastManager.release()

                                videoFrameL?.visibility = View.VISIBLE
                                if (currentPlayVideoView != null) {
                                    currentPlayVideoView?.setMute(!NineShowApplication.videoVolumeOn);

                                    // The adapter position minus one gives the dynamic index.
                                    var videoUrl = dynamicData[currentPlayVideoPos - 1]?.shortvideo?.videoUrl
                                    if (!TextUtils.isEmpty(videoUrl)) {
                                        var proxyUrl: String? = proxy.getProxyUrl(dynamicData[currentPlayVideoPos - 1]?.shortvideo?.videoUrl)
                                        LogUtil.logWarnSafe("proxyUrl-->$proxyUrl")
                                        currentPlayVideoView?.setVideoPath(proxyUrl)
                                        currentPlayVideoView?.alpha = 0f
                                        currentPlayVideoView?.startPlay()
                                    }
                                }
                                return
                            }
                            // The last argument of findNextCanPlayVideo only tags the log line
                            // with the branch that led here (1, 2 or 3).
                            findNextCanPlayVideo(top, bot, 1)
                        }
                        else -> findNextCanPlayVideo(top, bot, 2)
                    }
                    return
                }

                findNextCanPlayVideo(top, bot, 3)
            }
        } catch (exception: java.lang.Exception) {
        }
    }

    // Scans positions first..last for rows of type 10 and posts a play message for the first one
    // whose rlVideo frame passes fitterVideoVisible. The scan stops at the first type-10 row whose
    // item view isn't laid out.
    private fun findNextCanPlayVideo(first: Int, last: Int, number: Int) {
        LogUtil.logDebugWithTag("theStateChanged : result : ", "寻找可以播放的视频 , number -> $number")
        try {
            // Needs at least two visible positions within range; a single visible row gives no
            // candidate.
            if (first < 0 || first >= dynamicData.size + 1 || last < 0 || last >= dynamicData.size + 1 || first >= last) {
                return
            }
            var position = first
            while (true) {
                if (position > last) break
                // position 0 is the header row, not a dynamic
                if (position - 1 >= 0 && dynamicData[position - 1]!!.type == 10) {
                    if (mLinearLayoutManager != null) {
                        var itemView = mLinearLayoutManager?.findViewByPosition(position)
                        if (itemView != null) {
                            var videoLayout: FrameLayout? = itemView.findViewById(R.id.rlVideo)
                            if (videoLayout != null && fitterVideoVisible(videoLayout)) {
                                // Taken from the Message pool rather than allocated.
                                var message = Message.obtain()
                                message.what = MSG_PLAY_VIDEO
                                message.obj = videoLayout
                                message.arg1 = position
                                // Played after 1 s, which a new scroll cancels.
                                handler.sendMessageDelayed(message, 1000L)
                                LogUtil.logDebugWithTag("theStateChanged : result : ", "找到可以播放的 video ... pos -> $position ... number -> $number")
                                return
                            }
                            position++
                        } else {
                            return
                        }
                    } else {
                        return
                    }
                } else {
                    position++
                }
            }
        } catch (exception: Exception) {
        }
    }

    private fun showDeleteDialog(position: Int, dynamic: Dynamic) {

        // A bottom sheet with a single red option; the button type that is picked goes to
        // DeleteConfirmListener.
        ReminderCurrencyBottomDialog.create(context)
                .setFirstText("删除")
                .setFirstTextColor("#E82929")
                .setSecondHideView()
                .setButtonClickListener(DeleteConfirmListener(this, dynamic, position))
    }

    // A nested class that holds the fragment, the dynamic and its adapter position explicitly.
    private class DeleteConfirmListener constructor(private val fragment: AttentionUserDynamicFragment, private val dynamic: Dynamic, private val position: Int) : BaseDialog.OnClickCallback {

        override fun onClickType(type: Int) {
            when (type) {
                1 -> {
                    // Only button type 1 sends the delete request; other types do nothing.
                    ApiRequestManager.getInstance().deleteDynamic(dynamic.dynamicid, DeleteResultListener(this))
                }
            }
        }

        /**
         * On success, removes the row and refreshes the adapter.
         */
        private class DeleteResultListener constructor(private val outer: DeleteConfirmListener) : ManagerCallbacks.IntCountCallback {
            override fun getData(count: Int) {
                // The position includes the header row, so the dynamic index is position - 1.
                outer.fragment.adapter.dynamicData.removeAt(outer.position - 1)
                // An empty list gets a full refresh. Otherwise the removal is animated and every
                // row from position to the end is rebound. For example, after removal with 4
                // dynamics and position 2, the count of 3 rebinds rows 2, 3 and 4, the last row.
                if (outer.fragment.adapter.dynamicData.size == 0) {
                    outer.fragment.adapter.notifyDataSetChanged()
                } else {
                    outer.fragment.adapter.notifyItemRemoved(outer.position)
                    outer.fragment.adapter.notifyItemRangeChanged(outer.position, outer.fragment.adapter.dynamicData.size - outer.position + 1)
                }
                ToastUtils3.showShort("删除成功")
            }
        }
    }

    // Cancels pending plays, stops and mutes the player, and empties its frame. Errors from the
    // player or the view are swallowed.
    private fun releaseVideoView() {
        try {
            handler.removeMessages(MSG_PLAY_VIDEO)
            // -1 makes the range check in setRecyScrollVideoPlay fail, so the next idle scroll
            // searches again.
            currentPlayVideoPos = -1
            currentPlayVideoView?.runCatching {
                stopPlay()
                setMute(true)
                alpha = 0f
            }

            videoFrameLayout?.apply {
                removeAllViews()
                // FrameLayout has no videoFrameLayout property, so this assigns the fragment field
                // and stops onScrolled's checks.
                videoFrameLayout = null
            }
        } catch (exception: Exception) {
        }
    }

    // A frame counts as visible when the bottom of its visible rect lies within 0..videoHeight and
    // over two thirds of videoHeight shows. With videoHeight 735, a rect from 100 to 735 (0.86)
    // passes, and one from 300 to 735 (0.59) fails.
    private fun fitterVideoVisible(videoFrameLayout: FrameLayout?): Boolean {
        val rect = Rect()
        // When the frame is null the rect stays all zero, so the height test fails and the result
        // is false.
        videoFrameLayout?.getLocalVisibleRect(rect)
        val top = rect.top
        val bottom = rect.bottom
        val visibleHeight = (bottom - top) * 1.0f

        LogUtil.logDebugWithTag("theStateChanged : rectView : ", "height : $videoHeight , bot : $bottom , top : $top")
        if (bottom in 0..videoHeight && (visibleHeight / videoHeight > 2f / 3)) {
            return true
        }
        return false
    }

    // Rebinds every row so layouts pick up the new configuration.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig);
        if (this::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued play and record messages and the delayed runnables, so none of them runs
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
        recy?.clearOnScrollListeners()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback and sends the dynamic ids that DynamicBitmapHelper has recorded so far.
        releaseVideoView()
        DynamicBitmapHelper.uploadPendingIds()

        AudioRecordLastManager.release()
    }

    // The first block touches adapter.getData() only when its info.uid equals the broadcast uid;
    // the second when runs for any uid.
    override fun onReceive(action: String?, code: Int, bundle: Bundle?) {
        super.onReceive(action, code, bundle)
        action ?: return
        bundle ?: return
        val uid = bundle.getString("uid")
        val user = adapter.getData()?.info
        if (TextUtils.equals(uid, user?.uid)) {
            when (action) {
                "com.nineshow.dynamic.praise" -> {
                    // For example, an upnum of 7 becomes 8 and also marks it as praised.
                    val count = (adapter.getData()?.upnum ?: 0L) + 1
                    // upnum goes up by one, counting from 0 when it was null.
                    adapter.getData()?.upnum = count
                    adapter.getData()?.ispraise = 1
                    adapter.notifyDataSetChanged()
                }
                "com.nineshow.dynamic.comment" -> {
                    val isComment = bundle.getBoolean("isComment")
                    // true adds one reply; false removes one, so 5 becomes 4, and a null count
                    // becomes 0.
                    val replynum: Long = if (isComment) {
                        (adapter.getData()?.replynum ?: 0L) + 1
                    } else {
                        adapter.getData()?.replynum?.minus(1) ?: 0L
                    }
                    adapter.getData()?.replynum = replynum
                    adapter.notifyDataSetChanged()
                }
            }
        }

        when (action) {
            "com.nineshow.logout", "com.nineshow.login" -> {
                initData()
            }
            "action_hide_photo_view" -> {
                adapter?.cancleSelect()
            }
            "action_video_volume_update" -> {
                currentPlayVideoView?.setMute(!NineShowApplication.videoVolumeOn);
                if (adapter != null && dynamicData != null) {
                    // Passes the list as the payload, so the adapter can take its partial-bind
                    // path instead of a full rebind.
                    adapter.notifyItemRangeChanged(0, dynamicData.size, dynamicData)
                }
            }
            "action_setting_personal_recommend_refresh" -> {
                if (adapter != null) {
                    val isChecked = bundle.getBoolean("isChecked");
                    adapter.personalizedRecommendationStatus = isChecked
                    // Rebinds only the header row, with payload 102, which is kept apart from the
                    // payload 100 that refreshAdapterDataRegion uses.
                    adapter.notifyItemChanged(0, 102)
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.logDebug("AttentionUserDynamicFragment setUserVisibleHint-->$isVisibleToUser");
        // Becoming visible schedules autoplay as onResume does; becoming hidden stops video and
        // audio.
        if(isVisibleToUser){
            EventTracker.onEvent("999104")
            handler.postDelayed({ setRecyScrollVideoPlay() }, 500L)
        }else{
            releaseVideoView()

            AudioRecordLastManager.release()
        }
    }

    fun refreshData() {
        // autoRefresh fires the refresh listener set in initView, which reloads everything.
        recy?.scrollToPosition(0);
        smartRefreshLayout?.autoRefresh()
    }

    // Loads recommended anchors. It turns off followed mode and anchor paging, and a guest token
    // comes from UserBase when the user has none.
    private fun getRecommendAnchorData() {
        if (isLoading){
            return;
        }
        isLoading = true
        anchorAttention = false
        hasMoreAnchorData = false;
        val nsRequestParams = NSRequestParams()
        val token = AppContext.currentUser?.getToken() ?: null
        nsRequestParams.put("token", if (TextUtils.isEmpty(token)) UserBase().token else token)
        HttpClient.getInstance().getPlain("https://api.showapp.example/channel/main/openFollow", nsRequestParams, object : JsonHttpResponseHandler<AttentionRecommendedResultInfo>() {

            override fun onSuccess(statusCode: Int, message: String?, content: String?, attentionRecommendedResultInfo: AttentionRecommendedResultInfo?) {
                var anchorDatas: List<AnchorInfo>? = null;
                // For a guest the list is replaced. For a logged-in user it is appended to the
                // followed anchors that getAttentionAnchorData left there.
                if(AppContext.currentUser == null){
                    anchorData.clear();
                }
                LogUtil.logDebugWithTag(Tag, "推荐-主播数据 : index : $anchorPageIndex size : ${attentionRecommendedResultInfo?.data?.recommend?.size ?: -1}")
                if (attentionRecommendedResultInfo?.data?.recommend != null) {
                    anchorDatas = attentionRecommendedResultInfo.data?.recommend

                    if (anchorDatas != null) {
                        // When the cast fails or the list is empty, the raw list is appended
                        // unfiltered.
                        var filterData = anchorDatas as? MutableList<AnchorInfo>
                        if (filterData != null && filterData.isNotEmpty()) {
                            //从recommend数据中去掉【已关注】的逻辑
                            filterData(filterData);
                            anchorData.addAll(filterData)
                        }else{
                            anchorData.addAll(anchorDatas)
                        }
                    }
                }

                refreshAdapterDataRegion()
                // Marks the anchor side finished so the combined refresh can run once dynamics are
                // done.
                needNotifyAdapterChanged(true)
                isLoading = false
            }

            override fun onFailure(statusCode: Int, content: String?) {
                // On failure a guest loses any stale anchors, while a logged-in user keeps the
                // followed ones. Both cases mark the anchor side finished.
                if(AppContext.currentUser == null){
                    anchorData.clear()
                    refreshAdapterDataRegion();
                }
                needNotifyAdapterChanged(true)
                isLoading = false
            }
        })
    }

    // Loads one page of recommended dynamics and sets load-more to follow this source.
    private fun getRecommendDynamicData() {
        dynamicAttention = false
        val nsRequestParams = NSRequestParams()
        nsRequestParams.put("page", dynamicPageIndex)
        nsRequestParams.put("type", 1)
        val token = AppContext.currentUser?.getToken() ?: null
        if (token != null) {
            nsRequestParams.put("token", token)
        }

        HttpClient.getInstance().getPlain("https://api.showapp.example/dynamic/dynamic/getHallList", nsRequestParams, object : JsonHttpResponseHandler<DynamicResultInfo?>() {
            override fun onSuccess(statusCode: Int, message: String?, content: String?, dynamicResultInfo: DynamicResultInfo?) {
                LogUtil.logDebugWithTag(Tag, "推荐-动态数据 : index : $dynamicPageIndex , size : ${dynamicResultInfo?.data?.size ?: -1}")
                // Page 0 replaces the list; later pages append.
                if (dynamicPageIndex == 0) {
                    dynamicData.clear()
                }

                dynamicResultInfo?.data?.let{
                    var appPrefs = AppPrefs.getInstance();
                    // When the preference isn't 1, nothing is added but the page index still
                    // advances.
                    if (appPrefs.getIsShowDynamic() == 1) {
                        dynamicData.addAll(it)
                    }
                }

                if (dynamicPageIndex == 0) {
                    // The first page goes through the finish gate, so the screen waits for anchors
                    // too. Later pages refresh directly and end the load-more spinner.
                    needNotifyAdapterChanged(null, true)
                } else {
                    refreshAdapterData()
                }
                dynamicPageIndex++
            }

            override fun onFailure(statusCode: Int, content: String?) {
                if (dynamicPageIndex == 0) {
                    // The finish flag is set even on failure so the anchors can still show. The
                    // error comes after the gate, so it replaces any showContent call the gate
                    // made.
                    needNotifyAdapterChanged(null, true)

                    sv_state_view?.showError(getContext()?.resources?.getString(R.string.empty_no_network))
                } else {
                    endRefreshOrLoadMore()
                }
            }
        })
    }

    // Loads one page of followed anchors. isLoadMore marks calls from the header's load-more,
    // which rebind only the header row.
    private fun getAttentionAnchorData(isLoadMore: Boolean = false) {
        if (isLoadingAnchor) return
        isLoadingAnchor = true
        val nsRequestParams = NSRequestParams()
        nsRequestParams.put("page", anchorPageIndex)
        nsRequestParams.put("type", 1)
        val id = AppContext.currentUser?.getUid()
        if (id != null) {
            nsRequestParams.put("uid", id)
        }

        HttpClient.getInstance().getPlain("https://api.showapp.example/dynamic/videoshort/followList", nsRequestParams, object : JsonHttpResponseHandler<AttentionAnchorNewBean?>() {
            override fun onSuccess(statusCode: Int, message: String?, content: String?, attentionAnchorBean: AttentionAnchorNewBean?) {
                LogUtil.logDebugWithTag(Tag, "关注-主播数据 : index : $anchorPageIndex size : ${attentionAnchorBean?.data?.list?.size ?: -1}")
                if (statusCode == 200) {
                    if (attentionAnchorBean?.data?.list != null) {
                        val data = attentionAnchorBean.data!!.list!!
                        if (anchorPageIndex == 0) {
                            anchorData.clear()
                            anchorData.addAll(data)
                            refreshAdapterDataRegion()
                            // More than 3 followed anchors keeps followed mode with paging. With 0
                            // to 3 of them, recommended anchors are appended after them.
                            if (data.size > 3) {
                                anchorPageIndex++
                                anchorAttention = true
                                needNotifyAdapterChanged(true)
                                isLoadingAnchor = false
                            } else {
                                getRecommendAnchorData()
                                isLoadingAnchor = false
                            }

                        } else {
                            // Later pages append; the page index advances only when the page isn't
                            // empty.
                            anchorData.addAll(data)
                            if (data.isNotEmpty()) {
                                anchorPageIndex++
                            }
                            // The load-more path rebinds just the header and stops paging after an
                            // empty page. Other paths do a full refresh.
                            if (isLoadMore) {
                                if (data.isEmpty()) {
                                    hasMoreAnchorData = false
                                }
                                refreshAdapterDataRegion()
                                isLoadingAnchor = false
                            } else {
                                refreshAdapterData()
                                isLoadingAnchor = false
                            }

                        }

                        return
                    }
                }
                // A non-200 status or a missing list falls back to recommendations on the first
                // page only.
                if (anchorPageIndex == 0) {
                    getRecommendAnchorData()
                }
                isLoadingAnchor = false
            }

            override fun onFailure(statusCode: Int, content: String?) {
                if (anchorPageIndex == 0) {
                    getRecommendAnchorData()
                }
                isLoadingAnchor = false
            }
        })
    }

    // Loads one page of followed dynamics, falling back to recommendations when the first page is
    // empty or fails.
    private fun getAttentionDynamicData() {
        val nsRequestParams = NSRequestParams()
        nsRequestParams.put("page", dynamicPageIndex)
        val token = AppContext.currentUser?.getToken() ?: null
        if (token != null) {
            nsRequestParams.put("token", token)
        }

        HttpClient.getInstance().getPlain("https://api.showapp.example/dynamic/dynamic/getFollowDynamicList", nsRequestParams, object : JsonHttpResponseHandler<DynamicResultInfo?>() {
            override fun onSuccess(statusCode: Int, message: String?, content: String?, bean: DynamicResultInfo?) {
                LogUtil.logDebugWithTag(Tag, "关注-动态数据 : index : $dynamicPageIndex size : ${bean?.data?.size ?: -1}")
                if (statusCode == 200) {
                    if (bean?.data != null) {
                        if (dynamicPageIndex == 0) {
                            dynamicData.clear()
                            if (bean.data!!.size > 0) {
                                var appPrefs = AppPrefs.getInstance();
                                if (appPrefs.getIsShowDynamic() == 1) {
                                    dynamicData.addAll(bean.data!!)
                                }
                                // Followed mode is on only for a logged-in user, so load-more
                                // calls this loader again.
                                dynamicAttention = AppContext.currentUser != null
                                dynamicPageIndex++
                                needNotifyAdapterChanged(null, true)
                                return
                            }
                            // With an empty first page, dynamicAttention stays false, so load-more
                            // uses the recommended endpoint starting from page 0.
                            getRecommendDynamicData()
                        } else {
                            var appPrefs = AppPrefs.getInstance();
                            if (appPrefs.getIsShowDynamic() == 1) {
                                dynamicData.addAll(bean.data!!)
                            }
                            if (bean.data!!.size > 0) {
                                dynamicPageIndex++
                            }
                            refreshAdapterData()
                        }

                        return
                    }
                }
                if (dynamicPageIndex == 0) {
                    getRecommendDynamicData()
                }
            }

            override fun onFailure(statusCode: Int, content: String?) {
                if (dynamicPageIndex == 0) {
                    getRecommendDynamicData()

                    // The error shows at once. The recommended request is still running, and its
                    // success can replace the error with content through needNotifyAdapterChanged.
                    sv_state_view?.showError(getContext()?.resources?.getString(R.string.empty_no_network))
                } else {
                    endRefreshOrLoadMore()
                }
            }
        })
    }

    // Resets paging, modes and finish flags, then starts the anchor and dynamic loads together.
    // Whether either side later falls back to recommendations depends on its own response.
    private fun initData() {
        sv_state_view?.showLoading()
        loadAnchorFinish = false
        loadDynamicFinish = false
        anchorAttention = false
        dynamicAttention = false
        anchorPageIndex = 0
        dynamicPageIndex = 0
        if (AppContext.currentUser == null) {
            getRecommendAnchorData()
            getRecommendDynamicData()
        } else{
            getAttentionAnchorData()
            getAttentionDynamicData()
        }
    }

    // Copies the current mode flags into titleList for the adapter, rebinds every row, and ends
    // both spinners.
    private fun refreshAdapterData() {
        titleList.clear()
        titleList.add(anchorAttention)
        titleList.add(dynamicAttention)
        adapter?.notifyDataSetChanged()
        endRefreshOrLoadMore()
    }

    private fun endRefreshOrLoadMore() {
        smartRefreshLayout?.finishLoadMore()
        smartRefreshLayout?.finishRefresh()
    }

    // Removes from filterData every entry whose uid matches one in anchorData, so duplicates with
    // the same uid all go. Matches are collected first and removed afterwards, so the list isn't
    // changed while it is being iterated.
    private fun filterData(filterData: MutableList<AnchorInfo>?) {
        if (anchorData.isEmpty()){
            return;
        }
        if(filterData == null || filterData.isEmpty()){
            return;
        }

        var list_ = ArrayList<AnchorInfo>();
        for (anchorInfo in anchorData){
            for (careAnchor in filterData){
                if(TextUtils.equals(anchorInfo.uid, careAnchor.uid)){
                    list_.add(careAnchor);
                }
            }
        }
        if(list_.isEmpty()){
            return;
        }else {
            for (it in list_){
                filterData?.remove(it);
            }
        }
    }

    // A null argument leaves that flag unchanged. For example, (true, null) while dynamics are
    // still loading does nothing, and the later (null, true) refreshes, shows content and
    // schedules autoplay after 500 ms.
    private fun needNotifyAdapterChanged(loadAnchorFinish: Boolean? = null, loadDynamicFinish: Boolean? = null) {
        if (loadAnchorFinish != null) {
            this.loadAnchorFinish = loadAnchorFinish
        }
        if (loadDynamicFinish != null) {
            this.loadDynamicFinish = loadDynamicFinish
        }
        if (this.loadAnchorFinish && this.loadDynamicFinish) {
            refreshAdapterData()

            sv_state_view?.showContent()
            handler.postDelayed({ setRecyScrollVideoPlay() }, 500L)
        }
    }

    private fun refreshAdapterDataRegion() {
        // Rebinds only the header row, with payload 100.
        adapter?.notifyItemChanged(0, 100)
    }
}
