/*
 * Shows a live-room card in a short-video feed slot: anchor avatar with a looping head animation,
 * name, audience count, a live indicator and a follow button. onViewCreated reads the slot index
 * and video info from arguments, and getVideoDetail can later replace the info, which setUi stores
 * and draws. Tapping the card opens the anchor's room and closes the current activity; the follow
 * button sends a follow request and on success posts the slot position on the event bus. Follow
 * and unfollow broadcasts show or hide the follow button.
 */
package com.lorrarel.main.fragment.shortvideo

import analytics.EventTracker
import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.VideoRoomBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.extension.StringUtils2
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.view.CenterAnchorHeadView
import com.lorrarel.main.view.setVisibleOrGone
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import constants.EnterFromConstants
import events.EventBus
import okhttp3.Call
import session.AppContext

class ShortVideoLivingFragment : BaseFragment() {

    /**
     * Decoded head animation, null until initSvga's parse completes; setUi starts the avatar
     * animation with whatever it holds at that moment.
     */
    private var svgaVideoEntity: SVGAVideoEntity? = null

    /**
     * Slot index from live_show_index, sent back with the follow success event.
     */
    var currentPosition :Int = 0
    private var currentVideInfo :VideoRoomBean.VideoInfo? = null
    /**
     * Detail request still running, kept so a new getVideoDetail call can cancel it; cleared when
     * a response or failure arrives.
     */
    private var lastRequest: Call? = null

    override fun configureBroadcastFilter(filter: IntentFilter) {
        filter.addAction("action_attention_success")
        filter.addAction("action_attention_cancel")
    }

    override fun shouldRegisterBroadcastReceiver(): Boolean {
        return true
    }

    /**
     * The first parameter carries the action name and is matched against the two actions
     * registered in configureBroadcastFilter: a follow hides the follow button, an unfollow shows
     * it.
     */
    override fun onReceive(context: String?, action: Int, bundle: Bundle?) {
        LogUtil.logDebug("onReceive   action==================$context")
        if (TextUtils.equals(context, "action_attention_success")) {
            val textView = requireView().findViewById<TextView>(R.id.tv_attention)
                setVisibleOrGone(textView, false)
        } else if (TextUtils.equals(context, "action_attention_cancel")) {
            val textView = requireView().findViewById<TextView>(R.id.tv_attention)
            setVisibleOrGone(textView, true)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The SVGA parse starts before the arguments are read; its completion starts the avatar
        // animation on its own.
        initSvga()
        arguments?.let {
            currentPosition = it.getInt("live_show_index")

        }
        // The info may be missing; setUi then only stores null and draws nothing, and card taps do
        // nothing.
        currentVideInfo = arguments?.getSerializable("live_show_data") as ( VideoRoomBean.VideoInfo)?

        requireView().findViewById<ConstraintLayout>(R.id.short_video_living_layout)?.let { clroot ->

            clroot.setOnClickListener (object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // The info is read at tap time, so a later setUi changes which room opens; a
                    // fast repeated tap returns before anything happens.
                    currentVideInfo?.also {videoinfo ->
                        if (CommonUtils2.isFastDoubleClick()) {
                            return
                        }
                        val anchorInfo = AnchorInfo()
                        anchorInfo.rid = videoinfo.rid.toString()
                        anchorInfo.enterFrom = EnterFromConstants.SHORT_VIDEO
                        anchorInfo.fromSoucre = EnterFromConstants.SHORT_VIDEO
                        EventTracker.onEvent("999217")

                        // Opens the anchor's room with the short-video entry source, then closes
                        // the hosting activity.
                        CommonUtils.openAnchorRoom(context, anchorInfo)
                        StringUtils2.closeActivity(activity)

                    }
                }

            })

        }

        // First draw uses the info from arguments; the head view's isClear is set to false after
        // it.
        setUi(currentVideInfo, true)
        requireView().findViewById <CenterAnchorHeadView>(R.id.anchorHeadView)
            .isClear = false
    }
    /**
     * Decodes the bundled head animation; on completion stores it and starts it on the avatar
     * view, on error only logs, leaving svgaVideoEntity null.
     */
    private fun  initSvga(){
        val svgaPlayer = SVGAParser(context)
        svgaPlayer.decodeFromAssets("focus_anchor_head.svga",object : SVGAParser.ParseCompletion{
            override fun onComplete(entry: SVGAVideoEntity) {
                LogUtil.logDebugWithTag("svgEntry : ","svg is onComplete")
                svgaVideoEntity = entry
                requireView().findViewById <CenterAnchorHeadView>(R.id.anchorHeadView).startAnchorAnimation(svgaVideoEntity)
            }

            override fun onError() {
                LogUtil.logDebugWithTag("svgEntry : ","svg is onError")
            }

        },null)
    }

    /**
     * The info is stored even when the fragment is detached or the info is null, so later clicks
     * and requests see the latest value. Views are touched only when a context and a view exist.
     */
    fun setUi(anchorInfo: VideoRoomBean.VideoInfo?, isFirst:Boolean){
        currentVideInfo = anchorInfo
            val context = context ?: return
            if (view == null) return
            anchorInfo?.also {
                // buildCountLabel returns an optional typeface, the count text and an optional
                // number; a non-null number is put before the fixed watching suffix, otherwise the
                // suffix stands alone.
                val  (typeface, countSpanText, userNumTextUserNum) =
                    HomeHotApplyHelper.buildCountLabel(context, it.live, it.room_usercount.toString(), 0)
                if (typeface != null) {
                    requireView().findViewById<TextView>(R.id.anchor_count).typeface = typeface
                }
                requireView().findViewById<TextView>(R.id.anchor_count).setText(countSpanText)
                requireView().findViewById<TextView>(R.id.tvAnchorSuffix).text = if (userNumTextUserNum == null) {
                   "人观看"
                } else {
                    "$userNumTextUserNum" + "人观看"
                }

                requireView().findViewById<TextView>(R.id.anchorName).setText(anchorInfo.nickname)

                requireView().findViewById <CenterAnchorHeadView>(R.id.anchorHeadView).setAnchorInfo(anchorInfo.headimage)
                // The head animation restarts on every setUi; before the parse completes
                // svgaVideoEntity is still null.
                requireView().findViewById <CenterAnchorHeadView>(R.id.anchorHeadView).startAnchorAnimation(svgaVideoEntity)
                val options = RequestOptions().priority(Priority.NORMAL).centerCrop()
                // The live indicator is a bundled GIF drawable loaded through Glide with
                // centerCrop.
                Glide.with(context).load( R.drawable.gif_mini_dynamic_liveing).apply(options).into (requireView().findViewById<ImageView>(R.id.ivLiving))

                // isfollow 1 hides the follow button; otherwise it is shown with a fresh listener
                // bound to this info, so a tap follows the anchor currently shown.
                if (it.isfollow == 1 ){
                    requireView().findViewById<TextView>(R.id.tv_attention).visibility = View.GONE
                }else{
                    requireView().findViewById<TextView>(R.id.tv_attention).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_attention).setOnClickListener(
                        AttentionClickListener(context,this@ShortVideoLivingFragment, anchorInfo)
                    )
                }
            }

    }

    /**
     * Follow tap handler: without a logged-in user it opens the login page with a prompt,
     * otherwise it asks the fragment to follow the captured info.
     */
    class AttentionClickListener(val context: Context ,val fragment: ShortVideoLivingFragment, val showInfo :VideoRoomBean.VideoInfo): View.OnClickListener {
        override fun onClick(v: View?) {

            if(AppContext.currentUser == null){
                CommonUtils.openLoginPageWithTag(fragment.activity, fragment.getResources().getString(R.string.live_login_more))
                return
            }
            fragment.doAttention(showInfo)


        }
    }
    /**
     * Sends the follow request for the anchor's uid; a null info sends it without followuid. On
     * code 200, while the activity is alive and not finishing, it hides the follow button, shows a
     * thank-you toast and posts is_attention with currentPosition on the bus; any other code
     * toasts the error message.
     */
    fun doAttention(anchorInfo :VideoRoomBean.VideoInfo?) {
        val client = HttpClient.getInstance()
        val params = NSRequestParams()
        if (anchorInfo != null) {
            params.put("followuid", anchorInfo.uid)
        }

        client.getPlain("https://api.shortvideo.example/dynamic/videoshort/followUser", params, object : JsonHttpResponseHandler<BaseResultInfo?>() {
            override fun onSuccess(code: Int, message: String?, errorMsg: String?, data: BaseResultInfo?) {
                val activity = activity ?: return
                if (activity.isFinishing) return
                if (code == 200) {
                    val textView = requireView().findViewById<TextView>(R.id.tv_attention)
                    setVisibleOrGone(textView, false)
                    ToastUtils3.showShort("感谢关注，精彩视频会第一时间分享给你哦~")

                    val bundle = Bundle()
                    bundle.putBoolean("is_attention", true)
                    bundle.putInt("position", currentPosition)

                    EventBus.getInstance().post("action_attention_to_short_video_position", 1048581, bundle)


                }else{
                    ToastUtils3.showShort(errorMsg)
                }

            }

            override fun onFailure(errorCode: Int, errorMsg: String?) {}
        })

    }
    /**
     * Loads details for another video and redraws through setUi. A request still running is
     * cancelled first, so an older response does not overwrite the newer one; a response without
     * code 200 or without data changes nothing.
     */
    fun getVideoDetail(vid: Int) {
        if (lastRequest != null) {
            lastRequest?.cancel()
        }
        LogUtil.logWarnSafe("id")
        val client = HttpClient.getInstance()
        val params = NSRequestParams()
        params.put("videoid", vid)
        lastRequest = client.getPlain("https://api.shortvideo.example/dynamic/videoshort/playVideo", params, object : JsonHttpResponseHandler<VideoRoomBean?>() {
            override fun onSuccess(code: Int, message: String?, errorMsg: String?, data: VideoRoomBean?) {
                lastRequest = null
                if (data != null) {
                    if (data.code == 200 && data.data != null) {
                        setUi(data.data,false)
                    }
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String?) {
                lastRequest = null
            }
        })
    }

    override fun createFragmentView(inflater: LayoutInflater): View {
        // Inflated with a null parent, so the root's layout attributes from the XML are not turned
        // into layout params here.
        @SuppressLint("InflateParams") val rootView = inflater.inflate(R.layout.fragment_simple_living_short_video, null)

        return rootView
    }
}
