/*
 * Shows one gift catalog for the user given by the uid and catalog_id arguments, and lets the
 * viewer send gifts toward it. getData loads the detail through GiftHighPictorialRequest and then
 * sets every view from that response: level badge, progress, hints, the unlock animation, the
 * bottom button mode, the countdown and the grid adapter's flags and items. getData runs on every
 * onResume and again after a send succeeds or the countdown reaches zero. The countdown runs as a
 * chain of delayed runnables on tv_hourglass: startAnim steps every 6 s, then setCountDownText
 * ticks every second, and onStop removes them all. Bottom button clicks act on the bottomBtnStatus
 * that the last getData chose; grid button clicks open the replace screen or a send dialog, and
 * every send goes through CollerWeekCardManager.sendGiftFromSource.
 */
package com.lorrarel.main.fragment

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.BaseActivity
import com.lorrarel.main.activity.GiftPictorialBookActivity
import com.lorrarel.main.bean.GiftPictorialGift
import com.lorrarel.main.bean.GiftPictorialSendItem
import com.lorrarel.main.bean.SvgUpdateModel
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.CollerWeekCardManager
import com.lorrarel.main.common.GiftHighPictorialRequest
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.pay.PayApi
import com.lorrarel.main.view.dialog.GiftPictorialSnapSendGiftDialog
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.highlightSubstring
import com.lorrarel.main.view.setGrayscale
import com.lorrarel.main.view.setVerticalBias
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.tencent.qcloud.tim.uikit.utils.DateNoticeTimeUtil
import events.EventBus
import kotlinx.android.synthetic.main.fragment_gift_detail_book_pictorial_input.*
import session.AppContext

class GiftPictorialBookDetailFragment : BaseFragment(), View.OnClickListener,
    BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Minimum gap in milliseconds between accepted taps on tv_gift_pictorial_replace; with
     * lastTime, a tap 800 ms after the last accepted one is dropped.
     */
    var timeInterval = 1000
    var lastTime: Long = 0
    /**
     * Holds is_light from the first load in this instance; each later load that reports is_light 1
     * while this still differs posts the refresh event.
     */
    var initLight: Int = 0
    /**
     * Copied from is_custom on each load; onItemChildClick reads it to decide between the replace
     * screen and the send dialog.
     */
    var isCustom: Int = 0

    /**
     * 底部按钮状态
     * 1:表示查看我的图鉴，2 表示一键送礼，3 表示去收集图鉴
     */
    var bottomBtnStatus: Int = 0
    /**
     * True once startAnim has handed over to the per-second countdown; it stops a second
     * hand-over, and getData uses it to show the ended text.
     */
    var isMin60 = false
    /**
     * Seconds left, seeded from data.countdown; startAnim takes 6 off per 6 s step and
     * setCountDownText takes 1 off per second.
     */
    var countDownTime = 0
    /**
     * Whether the countdown label is slid out; hideText sets it, showText clears it, and a tap on
     * linear_count_down reads it to pick the opposite.
     */
    private var isHide = false
    /**
     * Last user_level from the server, passed as "userLevel" when the replace screen opens.
     */
    var userLevel = ""
    /**
     * Lets only the first successful load set initLight.
     */
    var firstInit = true

    /**
     * Owner of the shown catalog; it is sent with the detail request and compared with the
     * signed-in uid for isSelf.
     */
    private val mUid by lazy { arguments?.getString("uid") }
    private val mCatalogId by lazy { arguments?.getString("catalog_id") }
    /**
     * Optional text that replaces the time label's text when it is not empty.
     */
    val time by lazy { arguments?.getString("time") }


    /**
     * 是否是自己
     */
    val isSelf by lazy { mUid == AppContext.currentUser?.uid?.toString() }

    /**
     * 图鉴列表
     */
    val mAdapter by lazy { GiftPictorialDetailAdapter() }

    /**
     * 倒计时文字 Runnable
     */
    private val runnable by lazy {
        // The 6 s countdown step; it is posted on tv_hourglass so removeCallbacks on that same
        // view cancels it.
        Runnable {
            startAnim()
        }
    }

    /**
     * 倒计时文字更新
     */
    private val countDownText by lazy {
        // The one-second countdown tick, also posted on tv_hourglass so the same removeCallbacks
        // calls cancel it.
        Runnable {
            setCountDownText()
        }
    }


    /**
     * A value of 1 selects the full-screen layout: other background and window fitting, hidden
     * bottom button and item buttons, and no send dialogs from the grid.
     */
    private val isScreen by lazy { arguments?.getInt("isFull", 0) ?: 0 }

    /**
     * 隐藏倒计时文字view
     */
    private val showAnimator by lazy {
        // Used by hideText to move linear_count_down from 0 to the width of tv_hourglass. Because
        // of lazy, that width is read once, the first time the animator is used, and kept for
        // later runs.
        ObjectAnimator.ofFloat(
            linear_count_down,
            "translationX",
            0f,
            tv_hourglass.width.toFloat()
        )
    }

    /**
     * Used by showText to move linear_count_down back from the width of tv_hourglass to 0; the
     * width is also read once, on first use.
     */
    private val hideAnimator by lazy {
        ObjectAnimator.ofFloat(
            linear_count_down,
            "translationX",
            tv_hourglass.width.toFloat(),
            0f
        )
    }

    /**
     * Cancels the pending auto-hide first, so the hide does not run a second time later.
     */
    private fun goneCountDownTextView() {
        tv_hourglass.removeCallbacks(goneTextViewRunnable)
        hideText()
    }

    private fun hideText() {
        showAnimator.duration = 500
        showAnimator.start()
        isHide = true
    }

    /**
     * Reports the bottom when scrollY reaches the child height minus the viewport height. For
     * example, with 2000 px of content in an 800 px view, any scrollY of 1200 or more counts.
     * Returns false when there is no child.
     */
    private fun isNestedScrollViewAtBottom(nestedScrollView: NestedScrollView): Boolean {
        val contentView = nestedScrollView.getChildAt(0)
        if (contentView != null) {
            return nestedScrollView.scrollY >= contentView.height - nestedScrollView.height
        }
        return false
    }

    /**
     * Two half turns of 500 ms each, about 1 s in all. The default restart mode snaps the view
     * back to 0 before the repeat.
     */
    private fun rotateFunnel(view: View) {
        val rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f).apply {
            duration = 500
            interpolator = LinearInterpolator()
            repeatCount = 1 // 代表播放两次动画
        }
        rotationAnimator.start()
    }



    /**
     * Inflated with no parent, so the root's layout params come from whatever container adds the
     * view.
     */
    override fun createFragmentView(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.fragment_gift_detail_book_pictorial_input, null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Full-screen mode fits system windows and uses the second background. Otherwise the back
        // button gets a 7 dp top margin and the layout does not fit system windows.
        if (isScreen == 1) {
            consGiftPictorial.fitsSystemWindows = true
            consGiftPictorial.setBackgroundResource(R.drawable.ic_gift_pictorial_bg2)
        } else {
            (iv_gift_pictorial_detail_back.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                context.dpIntToPx(7)
            consGiftPictorial.fitsSystemWindows = false
        }

        // Each of these views routes its taps to onClick, which tells them apart by id.
        iv_gift_pictorial_detail_back.setOnClickListener(this)
        linear_count_down.setOnClickListener(this)
        tv_gift_pictorial_detail_btn.setOnClickListener(this)
        iv_gift_pictorial_book_rule.setOnClickListener(this)
        iv_gift_pictorial_book_rule.setOnClickListener(this)
        view_touch.setOnClickListener(this)

        // Three columns, so the eight custom slots fill three rows.
        rv_gift_pictorial_book_content_list.layoutManager =
            GridLayoutManager(context, 3)
        rv_gift_pictorial_book_content_list.adapter = mAdapter
        mAdapter.setOnItemChildClickListener(this)

        // Only in non-full-screen mode, and only while the bottom button is hidden:
        // gift_pictorial_recyle_bottom is hidden once the scroll reaches the bottom and shown at
        // any other position.
        nestedScrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, _, _, _ ->
            if (isScreen == 0) {
                if (tv_gift_pictorial_detail_btn.visibility != View.VISIBLE) {
                    if (isNestedScrollViewAtBottom(nestedScrollView)) {
                        setVisibleOrGoneNullable(gift_pictorial_recyle_bottom, false)
                    } else {
                        setVisibleOrGoneNullable(gift_pictorial_recyle_bottom, true)
                    }

                }
            }
        })

    }


    /**
     * 请求详情
     */
    fun getData() {
        // Each call sends a new request, and the callback rewrites the views from scratch, so it
        // can be called again at any time to refresh.
        GiftHighPictorialRequest
            .loadPictorialDetail(mUid, mCatalogId, { data ->
                if (TextUtils.equals(data.user_level, "SS")) {
                    // Picks the time label's badge from user_level: SS, S, A+, A, B and B+ each
                    // have a drawable. Any other value, null included (TextUtils.equals accepts
                    // null), gets the normal badge.
                    tv_gift_pictorial_book_content_time.background =
                        ContextCompat.getDrawable(
                            AppContext.appContext,
                            R.drawable.ic_gift_quite_pictorial_ss
                        )
                } else if (TextUtils.equals(data.user_level, "S")) {
                    tv_gift_pictorial_book_content_time.background =
                        ContextCompat.getDrawable(
                            AppContext.appContext,
                            R.drawable.hello_ic_gift_pictorial_s
                        )
                } else if (TextUtils.equals(data.user_level, "A+")) {
                    tv_gift_pictorial_book_content_time.background =
                        ContextCompat.getDrawable(
                            AppContext.appContext,
                            R.drawable.ic_gift_pictorial_a2
                        )
                } else if (TextUtils.equals(data.user_level, "A")) {
                    tv_gift_pictorial_book_content_time.background =
                        ContextCompat.getDrawable(
                            AppContext.appContext,
                            R.drawable.ic_load_gift_pictorial_a
                        )
                } else if (TextUtils.equals(data.user_level, "B")) {
                    tv_gift_pictorial_book_content_time.background =
                        ContextCompat.getDrawable(
                            AppContext.appContext,
                            R.drawable.ic_gift_pictorial_warn_b
                        )
                } else if (TextUtils.equals(data.user_level, "B+")) {
                    tv_gift_pictorial_book_content_time.background =
                        ContextCompat.getDrawable(
                            AppContext.appContext,
                            R.drawable.ic_gift_pictorial_b2
                        )
                } else {
                    tv_gift_pictorial_book_content_time.background =
                        ContextCompat.getDrawable(
                            AppContext.appContext,
                            R.drawable.ic_gift_mic_pictorial_normal
                        )
                }


                // The time argument, when given, replaces whatever text the label already had.
                if (!time.isNullOrEmpty()) {
                    tv_gift_pictorial_book_content_time.text = time
                }
                // Custom catalogs show the rule button and its explanation text; this code only
                // ever shows the button.
                if (data.is_custom == 1) {
                    tv_custom_rule.text = data.explain
                    setVisibleOrGoneNullable(iv_gift_pictorial_book_rule, true)
                }
                tv_gift_pictorial_detail_title.text = data.name
                ImageLoader.loadImageCacheData(context, data.cover_img, iv_gift_pictorial_book_content)

                // Captured once, so a later load can tell whether the lit state differs from the
                // first one seen.
                if (firstInit) {
                    initLight = data.is_light
                    firstInit = false
                }
                userLevel = data.user_level
                // Lit catalog: the missing count is hidden and the collected group shown. When not
                // full, max is next_score and progress is score, so score 30 and next_score 50
                // show "30/50". When full, both are score and the label reads "Max".
                if (data.is_light == 1) {
                    if (initLight != data.is_light) {
                        EventBus.getInstance().post("action_refresh_gift_pictorial")
                    }
                    setVisibleOrGoneNullable(tv_gift_pictorial_book_content_num, false)
                    setVisibleOrGoneNullable(gp_collected, true)
                    if (data.is_full == 1) {
                        progress_bar_gift_pictorial_detail.max = data.score.toInt()
                        progress_bar_gift_pictorial_detail.progress = data.score.toInt()
                        tv_gift_pictorial_update_progress.text = "Max"
                    } else {
                        progress_bar_gift_pictorial_detail.max = data.next_score.toInt()
                        progress_bar_gift_pictorial_detail.progress = data.score.toInt()
                        tv_gift_pictorial_update_progress.text =
                            "${data.score.toInt()}/${data.next_score.toInt()}"
                    }

                    tv_gift_pictorial_book_content_hint.text = data.tips
                    // An empty tips hides the hint.
                    if (TextUtils.isEmpty(data.tips)) {
                        setVisibleOrGoneNullable(tv_gift_pictorial_book_content_hint, false)
                    }
                } else {
                    tv_gift_pictorial_book_content_hint.text = data.desc
                    if (TextUtils.isEmpty(data.desc)) {
                        setVisibleOrGoneNullable(tv_gift_pictorial_book_content_hint, false)
                    }
                    // Unlit catalog: tips is shown with a number highlighted in #FFD900. Custom
                    // catalogs highlight total_gift_num; others highlight the count still missing,
                    // so total 8 with 5 lit highlights "3".
                    if (data.is_custom == 1) {
                        tv_gift_pictorial_book_content_num.text =
                            data.tips.highlightSubstring(
                                data.total_gift_num.toString(),
                                "#FFD900"
                            )

                    } else {
                        tv_gift_pictorial_book_content_num.text =
                            data.tips.highlightSubstring(
                                "${data.total_gift_num - data.light_gift_num}",
                                "#FFD900"
                            )
                    }

                }

                // Plays the gain or upgrade animation only on the owner's own view, when
                // upgrade_light is not "0". Tapping it stops it and hides the animation, its name
                // label and its backdrop.
                if (data.is_self ==1 && data.upgrade_light != "0") {
                    setVisibleOrGoneNullable(svg_gift_pictorial_update, true)
                    svg_gift_pictorial_update.setOnClickListener {
                        svg_gift_pictorial_update.stopAnimation()
                        setVisibleOrGoneNullable(svg_gift_pictorial_update, false)
                        setVisibleOrGoneNullable(tv_gift_pictorial_svg_name, false)
                        setVisibleOrGoneNullable(iv_svg_bg, false)
                    }
                    val currentModelList = ArrayList<SvgUpdateModel>()
                    // Vertical gradient over one text height, from #FFD9AC at the top to #FFB254
                    // at the bottom, applied through the label's paint.
                    val paint = tv_gift_pictorial_svg_name.paint
                    val textSize = paint.textSize
                    val gradient = LinearGradient(
                        0f,
                        0f,
                        0f,
                        textSize,
                        Color.parseColor("#FFD9AC"),
                        Color.parseColor("#FFB254"),
                        Shader.TileMode.CLAMP
                    )
                    paint.shader = gradient
                    // A single replacement model that pairs the key kapian001 with the catalog
                    // cover image.
                    currentModelList.add(SvgUpdateModel("kapian001", data.cover_img, 0))
                    // "1" shows the gained text and "2" shows the level reached; any other value
                    // leaves the label text unchanged.
                    if (TextUtils.equals(data.upgrade_light, "1")) {
                        tv_gift_pictorial_svg_name.text = "恭喜获得图鉴"
                    } else if (TextUtils.equals(data.upgrade_light, "2")) {
                        tv_gift_pictorial_svg_name.text = "恭喜升级至${data.user_level}级！"
                    }
                    // The name label appears only after playback finishes.
                    svg_gift_pictorial_update.callback = object :
                        ContainerSvgUtil.PlayCallbackAdapter() {
                        override fun onFinished() {
                            super.onFinished()
                            setVisibleOrGoneNullable(tv_gift_pictorial_svg_name, true)
                        }
                    }
                    // Once the file is parsed, the backdrop is shown and the parsed item starts
                    // playing.
                    ContainerSvgUtil.startSvg(
                        "https://img.media.example/public/webImg/giftCatalog/mLive/gift_pictorial_get2.svga",
                        currentModelList,
                        null,
                        { video, drawable ->
                            // 解析成功
                            setVisibleOrGoneNullable(iv_svg_bg, true)
                            svg_gift_pictorial_update.setVideoItem(video, drawable)
                            svg_gift_pictorial_update.startAnimation()
                        }
                    )
                }

                isCustom = data.is_custom
                // The owner, on a catalog that is not full and not a custom one that is still
                // unlit, gets the floating bottom view (hidden in full screen) and no button.
                // Everyone else gets the button. For another user it is mode 1; for the owner it
                // is mode 2 when full, else mode 3, as for a custom unlit catalog that is not
                // full.
                if (isSelf && !(data.is_custom == 1 && data.is_light == 0) && data.is_full != 1) {
                    if (isScreen == 1) {
                        setVisibleOrGoneNullable(gift_pictorial_recyle_bottom, false)
                    } else {
                        setVisibleOrGoneNullable(gift_pictorial_recyle_bottom, true)
                    }
                    setVisibleOrGoneNullable(tv_gift_pictorial_detail_btn, false)
                } else {
                    setVisibleOrGoneNullable(tv_gift_pictorial_detail_btn, true)
                    if (!isSelf) {
                        tv_gift_pictorial_detail_btn.text = "查看我的图鉴"
                        bottomBtnStatus = 1
                    } else {
                        if (data.is_full == 1) {
                            tv_gift_pictorial_detail_btn.text = "一键送礼"
                            bottomBtnStatus = 2
                        } else {
                            tv_gift_pictorial_detail_btn.text = "去送礼收集图鉴"
                            bottomBtnStatus = 3
                        }

                    }

                }
                // A mutable copy, so padding does not touch the response list; a null gift_list
                // stays null and is passed on as is.
                val currentGiftList = data.gift_list?.toMutableList()
                // 自定义图鉴不足 8 个时用空礼物补齐
                if (isCustom == 1 && currentGiftList != null && currentGiftList.size < 8) {
                    // Pads up to eight slots; for example, 5 gifts get 3 empty GiftPictorialGift
                    // entries.
                    val need = 8 - currentGiftList.size
                    for (i in 0 until need) {
                        currentGiftList.add(GiftPictorialGift())
                    }
                }
                // A live countdown on an unlit catalog restarts from the server value. Both chains
                // are removed and isMin60 is reset first, so repeated loads do not run two chains
                // at once, and the label hides itself after 10 s.
                if (data.countdown != 0 && data.is_light != 1) {
                    setVisibleOrGoneNullable(linear_count_down, true)
                    countDownTime = data.countdown
                    tv_hourglass.removeCallbacks(runnable)
                    tv_hourglass.removeCallbacks(countDownText)
                    isMin60 = false
                    startAnim()
                    setVisibleOrGoneNullable(tv_hourglass, true)
                    tv_hourglass.postDelayed(goneTextViewRunnable, 10000)
                } else if (isMin60) {
                    tv_hourglass.text = "活动已结束"
                    setVisibleOrGoneNullable(tv_hourglass, true)
                }

                // Full screen always hides the bottom button, overriding the choice made above.
                if (isScreen == 1){
                    setVisibleOrGoneNullable(tv_gift_pictorial_detail_btn, false)
                }
                // A lit but invalid catalog hides the progress and both hint texts, and moves the
                // grid down to a 25 dp top margin.
                if (data.is_valid == 0 && data.is_light ==1){
                    setVisibleOrGoneNullable(tv_gift_pictorial_update_progress, false)
                    setVisibleOrGoneNullable(progress_bar_gift_pictorial_detail, false)
                    setVisibleOrGoneNullable(tv_gift_pictorial_book_content_hint, false)
                    setVisibleOrGoneNullable(tv_gift_pictorial_book_content_num, false)
                    (rv_gift_pictorial_book_content_list.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                        context.dpIntToPx(25)
                }
                // The flags must be set before setNewData, because the rebind it triggers reads
                // them in convert.
                mAdapter.setParams(data.is_custom,data.is_light,data.is_self,data.is_full,data.is_valid,isScreen)
                mAdapter.setNewData(currentGiftList)
            })
    }

    /**
     * Dispatches by view id; views not listed here do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The full-screen touch layer closes the custom rule overlay that the rule button
            // opened.
            R.id.view_touch -> {
                setVisibleOrGoneNullable(gp_custom_rule, false)
            }

            R.id.iv_gift_pictorial_detail_back -> {
                activity?.onBackPressed()
            }

            R.id.tv_gift_pictorial_detail_btn -> {
                // Acts on the mode chosen by the last getData; before the first load it is 0, so
                // the tap does nothing.
                when (bottomBtnStatus) {
                    1 -> {
                        // Opens the signed-in user's own catalog book, keeping the current screen
                        // mode.
                        val bundle = Bundle().apply {
                            putString("uid", AppContext.currentUser?.uid?.toString())
                            putInt("isFull", isScreen)
                            putString("userName", "我")
                        }
                        GiftPictorialBookActivity.startActivity(
                            context,
                            GiftPictorialBookFragment::class.java,
                            bundle,
                            isScreen
                        )
                    }

                    2 -> {
                        // Gift id 0 asks for the whole catalog's send list, which then feeds the
                        // summary confirmation.
                        GiftHighPictorialRequest
                            .loadOneClickSendData(mCatalogId, 0, { data ->

                                showAllGiftPictorialSendGiftDialog(data)
                            })
                    }

                    3 -> {
                        // Mode 3 only posts the event; whoever listens for it decides what opens.
                        EventBus.getInstance().post("action_show_gift2")
                    }

                }

            }

            R.id.iv_gift_pictorial_book_rule -> {
                setVisibleOrGoneNullable(gp_custom_rule, true)

            }

            // Toggles the countdown label between slid out and shown.
            R.id.linear_count_down -> {
                if (!isHide) {
                    goneCountDownTextView()
                } else {
                    showCountDownTextView()
                }
            }

        }
    }

    /**
     * Each show replaces any pending auto-hide, so the label hides 10 s after the latest show.
     */
    private fun showCountDownTextView() {
        showText()
        tv_hourglass.removeCallbacks(goneTextViewRunnable)
        tv_hourglass.postDelayed(goneTextViewRunnable, 10000)
    }

    /**
     * 隐藏倒计时文字View
     */
    private val goneTextViewRunnable by lazy {
        Runnable {
            hideText()
        }
    }

    /**
     * The flag is cleared before the slide-in starts.
     */
    private fun showText() {
        hideAnimator.duration = 500
        isHide = false
        hideAnimator.start()
    }

    /**
     * Rotates the hourglass on every call. With 200 s left, it shows the formatted time and posts
     * itself every 6 s through 200, 194 … 68. At 62 it passes the 66 check, schedules the
     * per-second tick 2 s later and clamps to 60, so the ticks read 60 down to 1.
     */
    fun startAnim() {
        val funnel = iv_hourglass
        rotateFunnel(funnel)
        if (countDownTime > 66) {
            tv_hourglass.text = "${DateNoticeTimeUtil.formatMin(countDownTime.toLong())}后停止收集"
            // Matches the 6 s delay of the next post, keeping the count in step with real time.
            countDownTime -= 6
            tv_hourglass.postDelayed(runnable, 6000)
        } else {
            if (!isMin60) {
                isMin60 = true
                // A remainder below 60 gives a negative delay, which Handler treats as zero, so
                // the per-second text starts at once from that remainder.
                tv_hourglass.postDelayed(countDownText, (countDownTime - 60) * 1000L)
                // Clamped so the first per-second tick starts at 60, or at the smaller remainder.
                countDownTime = minOf(countDownTime, 60)
            }
        }
    }

    /**
     * Shows the count and reposts itself every second; for example, 3 shows 3, 2 and 1. At zero it
     * clears both chains, shows the ended text and reloads the detail. isMin60 stays true, so that
     * reload shows the ended text if the server reports no countdown.
     */
    private fun setCountDownText() {
        if (countDownTime <= 0) {
            tv_hourglass.removeCallbacks(runnable)
            tv_hourglass.removeCallbacks(countDownText)
            tv_hourglass.text = "活动已结束"
            getData()
            return
        }
        tv_hourglass.text = "${countDownTime}秒后停止收集"
        countDownTime--
        tv_hourglass.postDelayed(countDownText, 1000)
    }


    /**
     * Sends one unit of the gift behind a progress dialog that cannot be cancelled, and dismisses
     * it when the result comes back.
     */
    private fun sendPictorialGift(item: GiftPictorialSendItem) {
        (activity as? BaseActivity)?.showNotCancelProgressDialog("送礼中")
        CollerWeekCardManager.sendGiftFromSource(
            PayApi.defaultRid,
            item.gid.toString(),
            "1",
            item.dstuid,
            item.is_stock.toString(),
            item.send_gift_from,
            item.send_gift_from_desc
        ) {
            (activity as? BaseActivity)?.dismissProgressDialog()
            // Only a result of 1 reloads the detail, 300 ms later.
            if (it == 1) {
                iv_gift_pictorial_book_rule.postDelayed({
                    getData()
                }, 300)
            }
        }
    }

    /**
     * Adds up the confirmation figures: stock items add their count and paid items add their
     * price. Stock counts 2 and 1, with paid prices 10.5 and 20, give 3 stock gifts and 30 beans,
     * because toInt truncates 30.5.
     */
    private fun showAllGiftPictorialSendGiftDialog(list: List<GiftPictorialSendItem>) {
        context?.let { cxt ->
            var price = 0.0
            var stockCount = 0
            for (item in list) {
                if (item.is_stock == 1) {
                    stockCount += item.count
                } else {
                    price += item.price
                }
            }
            val sb = StringBuilder()
            sb.append("送出图鉴中所有礼物<br>")
            // With stock, both figures are shown. With no stock and a zero price, only the stock
            // line is shown, with 0. Otherwise only the beans are shown.
            if (stockCount != 0) {
                sb.append("将消耗<font color='#FF35A6'>$stockCount</font>个库存礼物和<font color='#FF35A6'>${price.toInt()}</font>喵金豆")
            } else {
                if (price == 0.0) {
                    sb.append("将消耗<font color='#FF35A6'>$stockCount</font>个库存礼物")
                } else {
                    sb.append("将消耗<font color='#FF35A6'>${price.toInt()}</font>喵金豆")
                }
            }
            // These counters are shared by all the send callbacks, so the summary runs once, when
            // the number of returned results equals the list size, whatever order they arrive in.
            var sendAllCount = 0
            var successCount = 0

            val failureGift = StringBuilder()
            val dialog = GiftPictorialSnapSendGiftDialog(cxt)
            // The batch turns toasts off; the single-gift dialog turns them back on.
            CollerWeekCardManager.showToast = false
            dialog.commitClickCallback = {
                (activity as? BaseActivity)?.showProgressDialog("送礼中")
                for (item in list) {
                    CollerWeekCardManager.sendGiftFromSource(
                        PayApi.defaultRid,
                        item.gid.toString(),
                        "1",
                        item.dstuid,
                        item.is_stock.toString(),
                        item.send_gift_from,
                        item.send_gift_from_desc
                    ) { strInt ->
                        sendAllCount++
                        if (strInt == 0) {
                            // Failed names are joined with "，", and the trailing one is removed
                            // before display, so "A，B，" becomes "A，B".
                            failureGift.append(item.gname)
                            failureGift.append("，")
                        } else {
                            successCount++
                        }

                        // 全部送礼结果返回后汇总提示
                        if (sendAllCount == list.size) {
                            val successDialog = GiftPictorialSnapSendGiftDialog(cxt)
                            if (!TextUtils.isEmpty(failureGift.toString())) {
                                failureGift.deleteCharAt(failureGift.length - 1)
                                successDialog.showSendResultDialog("${failureGift}礼物赠送失败")
                            } else {
                                successDialog.showSendResultDialog("送礼成功")
                            }
                            iv_gift_pictorial_book_rule.postDelayed({
                                getData()
                            }, 300)
                            // Reports how many sends succeeded to the server for this catalog.
                            GiftHighPictorialRequest
                                .sendOneSendGiftMsg(mCatalogId, successCount)
                            (activity as? BaseActivity)?.dismissProgressDialog()
                        }
                    }
                }
                dialog.dismiss()
            }
            dialog.show()
            dialog.goneCheckBoxView()
            dialog.setMessage(sb.toString())
        }
    }

    /**
     * Handles the two item buttons that convert registered, looking up the bound gift by position.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val data = adapter?.getItem(position)
        when (view?.id) {
            R.id.tv_gift_pictorial_replace -> {
                // Only this button is debounced: a tap within timeInterval of the last accepted
                // one returns early.
                val currentTime = System.currentTimeMillis()
                val timeDiff = currentTime - lastTime

                if (timeDiff < timeInterval) {
                    // 防止连续点击
                    return
                }
                lastTime = System.currentTimeMillis()// 记录上次点击时间

                if (data is GiftPictorialGift) {
                    // The owner of a custom catalog opens the replace screen for this gift id.
                    // Anyone else, outside full screen, loads this gift's send data and confirms
                    // the first entry.
                    if (isCustom == 1 && isSelf) {
                        val bundle = Bundle().apply {
                            putInt("isFull", isScreen)
                            putInt("gid", data.gid)
                            putString("userLevel", userLevel)
                        }
                        GiftPictorialBookActivity.startActivity(
                            context,
                            GiftPictorialBookReplaceFragment::class.java,
                            bundle,
                            isScreen
                        )
                    } else {
                        if (isScreen != 1) {
                            GiftHighPictorialRequest
                                .loadOneClickSendData(mCatalogId, data.gid, {
                                    showGiftPictorialSendGiftDialog(it[0])
                                })

                        }
                    }
                }
            }

            // This button has no debounce and no owner check; it always goes to the single-gift
            // send, except in full screen.
            R.id.tv_gift_pictorial_replace2 -> {
                if (data is GiftPictorialGift && isScreen != 1) {
                    GiftHighPictorialRequest
                        .loadOneClickSendData(mCatalogId, data.gid, {
                            showGiftPictorialSendGiftDialog(it[0])

                        })
                }
            }
        }
    }

    /**
     * Builds a message that differs for stock and paid gifts. The confirmation shows only while
     * the current time is past AppPrefs giftPictorialTime; otherwise the gift is sent at once.
     */
    private fun showGiftPictorialSendGiftDialog(item: GiftPictorialSendItem) {
        context?.let { cxt ->
            val str = if (item.is_stock == 1) {
                "库存中送出<font color='#FF35A6'>1</font>个${item.gname}"
            } else {
                "送出<font color='#FF35A6'>1</font>个礼物${item.gname}<font color='#FF35A6'>(${item.price.toInt()}喵金豆)</font>"
            }
            CollerWeekCardManager.showToast = true

            val currentTime = System.currentTimeMillis()
            if (currentTime > AppPrefs.getInstance().giftPictorialTime) {
                val sendDialog = GiftPictorialSnapSendGiftDialog(cxt)
                sendDialog.commitClickCallback = {
                    sendPictorialGift(item)
                    sendDialog.dismiss()
                }
                sendDialog.show()
                sendDialog.setMessage(str)
            } else {
                sendPictorialGift(item)
            }
        }
    }

    /**
     * Reloads on every resume, so returning from the book or replace screens shows fresh data.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Stops all three delayed runnables and both slide animators, so nothing ticks while the
     * fragment is not visible; the null check covers a view that is already gone.
     */
    override fun onStop() {
        super.onStop()
        if (tv_hourglass != null) {
            tv_hourglass.removeCallbacks(runnable)
            tv_hourglass.removeCallbacks(countDownText)
            tv_hourglass.removeCallbacks(goneTextViewRunnable)
        }
        showAnimator.cancel()
        hideAnimator.cancel()
    }

    /**
     * 图鉴礼物列表适配器
     */
    class GiftPictorialDetailAdapter :
        BaseQuickAdapter<GiftPictorialGift, BaseViewHolder>(R.layout.item_gift_detail_pictorial_flow) {
        /**
         * Catalog-wide flags copied by setParams; they are all 0 until it is called.
         */
        private var isCustom = 0
        private var isLight = 0
        private var isSelf = 0
        private var isFull = 0
        private var isValid = 0
        private var isScreen = 0
        fun setParams(isCustom: Int, isLight: Int, isSelf:Int,isFull: Int,isValid: Int,isScreen:Int) {
            this.isCustom = isCustom
            this.isLight = isLight
            this.isSelf = isSelf
            this.isFull = isFull
            this.isValid = isValid
            this.isScreen = isScreen
        }
        /**
         * Binds one gift slot. Views come from recycled holders, so every branch sets the state it
         * relies on.
         */
        override fun convert(helper: BaseViewHolder?, item: GiftPictorialGift?) {
            if (helper == null || item == null) return
            val tvName = helper.getView<TextView>(R.id.tv_gift_pictorial_detail_gift_name)
            val ivPic = helper.getView<ImageView>(R.id.iv_gift_pictorial_detail_gift)
            val ivPrice = helper.getView<TextView>(R.id.iv_gift_pictorial_detail_gift_price)
            val tvReplace = helper.getView<TextView>(R.id.tv_gift_pictorial_replace)
            val tvReplace2 = helper.getView<TextView>(R.id.tv_gift_pictorial_replace2)
            val tvGiftStatus = helper.getView<TextView>(R.id.tv_gift_status)
            val gpGiftMsg = helper.getView<View>(R.id.gp_gift_content)
            // Gifts not yet collected are drawn in grayscale.
            if (item.is_light == 0) {
                ivPic.setGrayscale(true)
            } else {
                ivPic.setGrayscale(false)
            }
            if (!TextUtils.isEmpty(item.price)) {
                ivPrice.text = item.price + "喵金豆"
            }

            tvReplace.setTextColor(ContextCompat.getColor(AppContext.appContext, R.color.white))

            ImageLoader.loadImageCacheData(mContext, item.pic, ivPic)

            // Lit catalog: a custom catalog shows "替换", plus the second button only when full. A
            // standard catalog shows "再送一个".
            if (isLight == 1) {
                tvName.text = item.name
                tvReplace.isEnabled = true
                if (isCustom == 1) {
                    tvReplace.text = "替换"
                    if (isFull == 1){
                        setVisibleOrGoneNullable(tvReplace2, true)
                    }else{
                        setVisibleOrGoneNullable(tvReplace2, false)
                    }
                } else {
                    setVisibleOrGoneNullable(tvReplace2, false)
                    tvReplace.text = "再送一个"
                }
            } else {
                // Unlit standard catalog: the name shows count over need_count, with name "Rose",
                // count 2 and need 5 giving "Rose 2/5" with the 2 in yellow. A gift that is
                // already lit shows a disabled "已收集" instead.
                setVerticalBias(0.723f, tvName.layoutParams as ConstraintLayout.LayoutParams)
                if (isCustom == 0) {

                    setVerticalBias(0.6f, ivPrice.layoutParams as ConstraintLayout.LayoutParams)
                    var str = "<font color='#848DAA'>${item.name}</font> " +
                            "<font color='#FFD900'>${item.count}</font>" +
                            "<font color='#848DAA'>/${item.need_count}</font>"
                    tvReplace.text = "送一个"
                    if (item.is_light == 1) {
                        str = item.name.toString()
                        tvReplace.setTextColor(Color.parseColor("#7F8AA8"))
                        tvReplace.isEnabled = false
                        tvReplace.text = "已收集"
                    } else {
                        tvReplace.isEnabled = true
                    }
                    tvName.text = Html.fromHtml(str)
                } else {
                    // Unlit custom catalog: no send button, and the default icon stands in for
                    // slots with no picture, such as the padded empty gifts.
                    tvName.text = item.name
                    setVisibleOrGoneNullable(tvReplace, false)
                    var ivDefault = helper.getView<ImageView>(R.id.iv_default_gift)
                    if (TextUtils.isEmpty(item.pic)) {
                        setVisibleOrGoneNullable(ivDefault, true)
                    } else {
                        setVisibleOrGoneNullable(ivDefault, false)
                    }
                    setVerticalBias(0.8862f, ivPrice.layoutParams as ConstraintLayout.LayoutParams)
                }
            }

            // Another user's view, an invalid catalog or full screen hides both buttons and moves
            // the name and price, overriding the branches above.
            if (isSelf != 1 || isValid == 0 || isScreen == 1){
                setVerticalBias(0.8362f, ivPrice.layoutParams as ConstraintLayout.LayoutParams)
                setVerticalBias(0.65f, tvName.layoutParams as ConstraintLayout.LayoutParams)
                setVisibleOrGoneNullable(tvReplace, false)
                setVisibleOrGoneNullable(tvReplace2, false)
            }

            // Gift status 2 or 3 swaps the content group for the status label. Custom catalogs
            // still offer "替换"; standard ones show no buttons.
            if (item.gift_status == 2 || item.gift_status == 3) {
                if (isCustom == 1) {
                    tvReplace.text = "替换"
                    setVisibleOrGoneNullable(tvReplace, true)
                    tvReplace.setTextColor(Color.parseColor("#FFFFFF"))
                    setVisibleOrGoneNullable(tvReplace2, false)
                }else{
                    setVisibleOrGoneNullable(tvReplace, false)
                    setVisibleOrGoneNullable(tvReplace2, false)
                }
                setVisibleOrGoneNullable(tvGiftStatus, true)
                setVisibleOrGoneNullable(gpGiftMsg, false)
            } else {
                tvName.isFocusable = true
                tvName.isFocusableInTouchMode = true
                tvName.isSelected = true
                setVisibleOrGoneNullable(tvGiftStatus, false)
                setVisibleOrGoneNullable(gpGiftMsg, true)
            }
            // Taps on both buttons reach the fragment's onItemChildClick with this position.
            helper.addOnClickListener(R.id.tv_gift_pictorial_replace)
            helper.addOnClickListener(R.id.tv_gift_pictorial_replace2)
        }
    }
}
