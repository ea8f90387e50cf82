/*
 * Shows a new-user gift-pack dialog where the open button either starts login or requests the
 * pack. A successful reply fills a three-column grid and plays an SVGA animation before revealing
 * the results. The animation is decoded from assets asynchronously during initView, and if it is
 * still null when the reply arrives, the results appear at once. Dismissing restores the initial
 * visibility of the four panels it toggles, then calls userGIftBagDialogDismiss.
 */
package com.lorrarel.main.view.dialog

import analytics.EventTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.NewUserGiftOpenBagAdapter
import com.lorrarel.main.bean.NewUserGiftOpenBean
import com.lorrarel.main.bean.NewUserGiftOpenDataBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.NewUserHistoryHelper
import com.lorrarel.main.view.SvgaAnimationCallback
import com.lorrarel.main.view.WaveUserReturnGridLayoutManager
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGone
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import events.EventBus
import java.net.MalformedURLException
import kotlinx.android.synthetic.main.dialog_bg_custom_new_user_gift.*
import session.GlobalState

/**
 * activity may be null, in which case the open button never starts login and always requests the
 * pack.
 */
class NewUserGiftHighlightsBagDialog(context: Context, val activity: Activity?) :
    BaseDialog(context) {

    var userGIftBagDialogDismiss: (() -> Unit)? = null

    /**
     * Stays null until the asset decode completes and is reset to null on a decode error; showSvg
     * uses it to choose between animating and showing the results directly.
     */
    private var videoItem: SVGAVideoEntity? = null

    /**
     * Read when ivRule is tapped rather than in initView, so setting it any time before the tap
     * takes effect.
     */
    var ruleContent: String = ""

    private var giftOpenAdapter: NewUserGiftOpenBagAdapter? = null

    /**
     * The adapter is built with this instance, so replies refill it through clear and addAll
     * instead of assigning a new list.
     */
    private var listGift: MutableList<NewUserGiftOpenDataBean> = ArrayList()

    private var giftLayoutManager: WaveUserReturnGridLayoutManager? = null

    /**
     * Lazily read screen width in pixels, shared by the divider, the rule-popup offsets and the
     * width helper classes; for example, 1080.
     */
    val widthScreen: Int by lazy {
        context.resources.displayMetrics.widthPixels
    }

    /**
     * Item spacing from screen width: 1080 × 0.01867 = 20.16, truncated to 20 px.
     */
    private val divider: Int by lazy {
        (widthScreen * 0.01867).toInt()
    }

    val decoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Every side gets divider, so neighbouring items end up two dividers apart (40 px at
            // width 1080) while outer edges get one.
            outRect.set(divider, divider, divider, divider)
        }
    }

    private val svgParser: SVGAParser = SVGAParser.shareParser()

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_bg_custom_new_user_gift
    }

    /**
     * One-shot guard so the step callback switches to the results only once; nothing in this class
     * sets it back to true.
     */
    private var shouldDoSetAnimation = true

    /**
     * Starts the asynchronous decode and installs the playback callback before ivOpen gets its
     * listener, though the decode may still be running when a reply arrives.
     */
    private fun loadTheOpenGiftSvg() {
        svgParser.decodeFromAssets("new_user_first_gift_svg.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoEntry: SVGAVideoEntity) {
                videoItem = videoEntry
            }

            override fun onError() {
                videoItem = null
            }
        })
        voiceGameSvg.callback = object : SvgaAnimationCallback() {
            override fun onStep(frame: Int, percentage: Double) {
                super.onStep(frame, percentage)
                // Uses >= since a step need not land exactly on 0.62; the flag is cleared first so
                // later steps do nothing.
                if (percentage >= 0.62 && shouldDoSetAnimation) {
                    shouldDoSetAnimation = false
                    showOpenGiftResultContainer()
                }
            }

            override fun onFinished() {
                super.onFinished()
            }
        }
    }

    private fun showOpenGiftResultContainer() {
        voiceGameSvg.setVisibleOrGone(false)
        ivClose?.visibility = View.INVISIBLE
        dialogContainer.setVisibleOrGone(false)
        container.setVisibleOrGone(true)
    }

    private fun showSvg() {
        // With a decoded animation, it plays the animation and hides the other panels, and the
        // step callback reveals the results later; without one, the results show immediately.
        videoItem?.let {
            voiceGameSvg.setVisibleOrGone(true)
            container.setVisibleOrGone(false)
            voiceGameSvg.setVideoItem(it)
            voiceGameSvg.startAnimation()
            ivClose?.visibility = View.INVISIBLE
            dialogContainer.setVisibleOrGone(false)
        } ?: run {
            showOpenGiftResultContainer()
        }
    }

    @SuppressLint("RtlHardcoded")
    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        EventTracker.onEvent("999173")
        dialogContainer.post(InitViewRunnable(this))
        ivRule.setOnClickListener {
            // Offsets scale with width: at 1080 px, x is 209 (209.52 truncated) and y is 81.
            GiftRulePopup(ruleContent, context).showAtLocation(
                ivRule,
                Gravity.LEFT,
                (widthScreen * 0.194).toInt(),
                (widthScreen * 0.075).toInt()
            )
        }
        giftLayoutManager = WaveUserReturnGridLayoutManager(context, 3)
        recyDialog.apply {
            layoutManager = giftLayoutManager
            addItemDecoration(decoration)
        }
        // Each tip is shown at a vertical offset of minus (extra plus dpIntToPx(context, 28)).
        giftOpenAdapter =
            NewUserGiftOpenBagAdapter(
                listGift
            ) { view: View, text: String?, extra: Int ->
                FirstRechargePopup(context).showTip(view, text, -(extra + dpIntToPx(context, 28)))
            }
        recyDialog.adapter = giftOpenAdapter
        ivGo.setOnClickListener {
            Bundle().apply {
                putInt("dialog_type", 0)
            }
            EventBus.getInstance().post("action_new_user_open_random_room")
            dismiss()
        }
        ivClose.setOnClickListener {
            dismiss()
        }
        loadTheOpenGiftSvg()
        ivOpen.setOnClickListener {
            // Login starts only when no user is set and an activity exists; with no activity, the
            // pack is requested even without a user.
            if (GlobalState.currentUser == null && activity != null) {
                EventTracker.onEvent("999175")
                CommonUtils.openLoginPage(
                    activity, 1001
                )
            } else {
                EventTracker.onEvent("999176")
                openGiftBag()
            }
        }
    }

    override fun onDismiss(di: DialogInterface?) {
        // Restores the pre-claim visibility so a dialog shown again starts on the open screen, not
        // the results.
        super.onDismiss(di)
        voiceGameSvg?.let {
            it.setVisibleOrGone(false)
        }
        ivClose.setVisibleOrGone(true)
        dialogContainer?.let {
            it.setVisibleOrGone(true)
        }
        container?.let {
            it.setVisibleOrGone(false)
        }
        userGIftBagDialogDismiss?.invoke()
    }

    /**
     * 领取新手礼包
     **/
    private fun openGiftBag() {
        HttpClient.getInstance()
            .getPlain("https://www.app.example/user/getNewUserGiftPack", null, object :
                JsonHttpResponseHandler<NewUserGiftOpenBean?>() {
                override fun onSuccess(
                    statusCode: Int,
                    raw: String?,
                    message: String?,
                    bean: NewUserGiftOpenBean?
                ) {
                    // Success needs both status 200 and non-null data; a 200 reply without data
                    // falls through to the toast branch.
                    if (statusCode == 200 && bean?.data != null) {
                        EventTracker.onEvent("999178")
                        // Clears NewUserHistoryHelper.canShow and posts the dismiss-hot-icon
                        // action; the 401 and 400 branches repeat both steps.
                        NewUserHistoryHelper.canShow = false
                        EventBus.getInstance()
                            .post("action_new_user_dismiss_hot_icon_event")
                        // Clearing first keeps a repeated claim from appending duplicates.
                        listGift.clear()
                        listGift.addAll(bean.data)
                        giftLayoutManager?.setChildAllCount(listGift.size)
                        giftOpenAdapter?.notifyDataSetChanged()
                        showSvg()
                    } else if (statusCode == 401 && context != null) {
                        NewUserHistoryHelper.canShow = false
                        EventBus.getInstance()
                            .post("action_new_user_dismiss_hot_icon_event")
                        dismiss()
                        NewOpenUserLoseEfficacyDialog(context).show()
                    } else {
                        // Other statuses toast the server message, or a blank one if it is null;
                        // only 400 also closes the dialog, so other statuses leave it open for
                        // another tap.
                        ToastUtil.showLongMessage(message ?: "")
                        if (statusCode == 400) {
                            NewUserHistoryHelper.canShow = false
                            EventBus.getInstance()
                                .post("action_new_user_dismiss_hot_icon_event")
                            dismiss()
                        }
                    }
                }

                override fun onFailure(statusCode: Int, message: String?) {
                    // onFailure only shows a toast; the dialog stays open and the list is
                    // unchanged.
                    ToastUtil.showLongMessage(message ?: "")
                }
            })
    }
}
