/*
 * Shows headline banners one at a time. setData, or setNextData pulling from bannerQueue, fills
 * either the normal layout or a common-style content row. It then plays an AnimatorSet that slides
 * the banner in, holds it, and slides it out. During the hold, startRoll sends SafeHandler ticks
 * every 20 ms that scroll the text or the row by scrollWidth pixels until the overflow past
 * headLineWidth is covered. When the set ends, scrolling is reset and showNext either hands off to
 * the activity's celeSvg queue or starts the next banner, while isAnimPlaying queues any banner
 * that arrives meanwhile. An Activity must reach addQueue or setData before anything is drawn, and
 * onRelease tears everything down.
 */
package com.lorrarel.main.common

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Message
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.imagecache.BitmapCache
import com.makeramen.roundedimageview.RoundedImageView
import com.lorrarel.main.R
import com.lorrarel.main.activity.MBLiveRoomActivity
import com.lorrarel.main.bean.DanmuContent
import com.lorrarel.main.bean.LoveRevelationFlowersCarBean
import com.lorrarel.main.bean.NewHeadLineBean
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.EmoticonParser
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.PkConfig
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.SafeHandler
import com.lorrarel.main.common.util.gift.GiftBitmapCache
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import com.lorrarel.main.view.ScalableImageSpan
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.measureTextWidthWithSize
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.bugly.crashreport.CrashReport
import java.util.ArrayDeque
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import session.AppContext
import com.blankj.utilcode.util.SizeUtils

/**
 * Implements SafeHandler.MessageListener so handleMessage receives the scroll ticks: message 0
 * scrolls tvHeadLineContent and message 1 scrolls scrollContentLayout.
 */
class RecognizerNewHeadLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs),
    SafeHandler.MessageListener {

    /**
     * Default hold time in milliseconds between slide-in and slide-out, used by initAnim when the
     * bean gives no positive stayTime.
     */
    private val stayDuration: Long = 6000

    /**
     * Wrapper for the SVGA background, inserted into this view's RelativeLayout parent; created
     * once and reused across banners until onRelease removes it.
     */
    private var constraintContainer: ConstraintLayout? = null
    /**
     * Cleared by realReset and set by startRoll; a tick schedules the next one only while this is
     * true, so a reset ends the loop after the current tick.
     */
    private var scrollable = true
    /**
     * Pixels moved per 20 ms tick. setData resets it to 3 and addCommonStyle may raise it so long
     * content finishes within the stay time; those paths never leave it below 3.
     */
    private var scrollWidth = 3
    /**
     * Created lazily by startRoll and dropped in onRelease; it carries the scroll tick messages.
     */
    private var mHeadLineHandler: SafeHandler? = null
    /**
     * Banner now shown; setNextData reads its activityId and extend once playback ends.
     */
    private var currentHeadLineBean: NewHeadLineBean? = null
    /**
     * Replaced on every setData or addQueue call, then passed to celeSvg.showNext and to the click
     * listener.
     */
    private var roomId: String? = null
    /**
     * Called from setNextData with the finished banner's extend when its activityId is 18.
     */
    var onLoveRevelationPlayEnd: ((LoveRevelationFlowersCarBean) -> Unit)? = null


    /**
     * Horizontal row built from a common style's content list; message 1 scrolls it.
     */
    private var scrollContentLayout: LinearLayout? = null

    /**
     * Set only while null, so the first Activity handed to addQueue or setData is kept until
     * onRelease clears it.
     */
    internal var mActivity: Activity? = null
    /**
     * Cancelled in onRelease.
     */
    internal var mJob: Job? = null
    internal var mLiveCommonFragment: BaseLiveCommonFragment? = null

    /**
     * True from the moment setData starts a banner until its set ends or is cancelled; while true,
     * setData queues new beans instead of showing them.
     */
    var isAnimPlaying: Boolean = false
    /**
     * Invoked when the queue is empty after a banner, or when the animator set is cancelled.
     */
    var onAnimPlayEnd: (() -> Unit)? = null
    /**
     * Slide-in, hold and slide-out sequence, rebuilt by initAnim for every banner.
     */
    internal var mAnimatorSet: AnimatorSet? = null
    /**
     * Hold step animating translationX from 0 to 0, so only its duration matters; addCommonStyle
     * may lengthen it to fit the scroll.
     */
    internal var mTranslationWait: ObjectAnimator? = null
    /**
     * Pending banners, first in first out: setData and addQueue append at the back, setNextData
     * polls the front.
     */
    var bannerQueue: ArrayDeque<NewHeadLineBean>? = ArrayDeque<NewHeadLineBean>()

    /**
     * 横幅总长度
     */
    internal var headLineWidth: Int = 0
    // 当前文本总长度
    internal var currentTextWidth = 0
    /**
     * Current scroll offset in pixels, shared by both scroll paths and returned to 0 by realReset.
     */
    private var mScrollX = 0

    /**
     * Plays the SVGA background once and clears when finished; created on first use and kept.
     */
    private var svgaImage: SVGAImageView? = null

    /**
     * The layout is inflated first because onConfigurationChanged looks up its views and sets the
     * initial headLineWidth.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_line_year_head_new, this)
        onConfigurationChanged()
    }


    /**
     * Builds a common-style banner. The content list goes into a scrollable LinearLayout centred
     * in contentLayout, and the head list is pinned directly in contentLayout above it. The scroll
     * speed is then fitted to the stay time. The background is either an SVGA overlay or three
     * loaded images, and both branches end by starting mAnimatorSet; the SVGA branch starts it
     * only once the animation has loaded. Nothing happens when commonStyle is null.
     */
    private fun addCommonStyle(bean: NewHeadLineBean) {
        val commonStyle = bean.commonStyle
        if (commonStyle != null) {
            val headList = commonStyle.headList
            val contentList = commonStyle.contentList
            // Starts at 20 px and grows as addCommonView adds each row item's width and margins,
            // so it ends as the row's full scroll width.
            currentTextWidth = 20
            // Removes the previous banner's views before rebuilding.
            findViewById<ConstraintLayout>(R.id.contentLayout).removeAllViews()
            // A fresh row is created per banner, so the old row's scroll offset does not carry
            // over.
            scrollContentLayout = LinearLayout(mActivity)

            if (contentList != null && contentList.isNotEmpty()) {
                val firstBean = contentList[0]
                val lastBean = contentList[contentList.size - 1]

                // The outer margins of the first and last items move onto the row's padding. They
                // are then kept out of currentTextWidth while still spacing the row from the
                // edges.
                val f1 = firstBean.leftMargin
                val f2 = lastBean.rightMargin
                firstBean.leftMargin = 0f
                lastBean.rightMargin = 0f
                addCommonView(scrollContentLayout, contentList)
                val params = LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                // Padding uses the saved margins f1 and f2, which are the values read before they
                // were zeroed.
                scrollContentLayout?.setPadding(mActivity.dpToPx(f1), 0, mActivity.dpToPx(f2), 0)
                // Visible scroll width is the screen width minus both paddings, also minus
                // bgLeftMargin when images form the background. For example, on a 1080 px screen
                // at density 3 with 10 dp paddings and bgLeftMargin 0, the result is 1080 - 30 -
                // 30 = 1020 px.
                if (!TextUtils.isEmpty(commonStyle.app_svga)) {
                    headLineWidth = DensityUtil.screenWidth(context) - mActivity.dpToPx(f1) - mActivity.dpToPx(f2)
                } else {
                    headLineWidth = DensityUtil.screenWidth(context) - mActivity.dpToPx(
                        commonStyle.bgLeftMargin
                    ) - mActivity.dpToPx(f1) - mActivity.dpToPx(f2)
                }
                // Constrained to all four parent sides so the row sits centred in contentLayout.
                findViewById<ConstraintLayout>(R.id.contentLayout).addView(scrollContentLayout, params)
            }
            // Head items are added after the row, so they draw over it, and they are not counted
            // in currentTextWidth.
            addCommonView(findViewById<ConstraintLayout>(R.id.contentLayout), headList)
            val stayTime = commonStyle.stay_time
            // With stay_time in seconds, the hold step lasts that long. If the row overflows,
            // scrollWidth becomes the overflow divided by the 20 ms ticks left after removing
            // in_anim_time, (2 - in_anim_time), out_anim_time and 0.5 s.
            if (stayTime != null) {
                val f = stayTime.toFloat()
                mTranslationWait?.setDuration((f * 1000).toLong())
                // Only content wider than headLineWidth needs a custom speed; otherwise
                // scrollWidth stays 3.
                if (currentTextWidth > headLineWidth) {
                    val surplusLength =
                        currentTextWidth - headLineWidth
                    // 滑动宽度 = 文字超出长度 * 1.0px / (滚动时间 / 20ms) * 1.0px
                    val stayTime2 = f - bean.commonStyle!!.in_anim_time!!
                    val stayTime3 = stayTime2 - (2 - bean.commonStyle!!.in_anim_time!!)
                    // 最后要停留的时长=停留总时长-横幅消失的时间-进入屏幕时间-出屏幕时间
                    val stayTime4 = stayTime3 - bean.commonStyle!!.out_anim_time!! - 0.5
                    // Example: stay_time 8, in 1, out 1 gives 7, then 7 - 1 = 6, then 6 - 1 - 0.5
                    // = 4.5 s. A 900 px overflow then scrolls 900 / (4500 / 20) = 4 px per tick.
                    if (stayTime4 > 0) {
                        scrollWidth = (surplusLength * 1.0 / (stayTime4 * 1000 / 20) * 1.0).toInt()
                    }
                    // Keeps a minimum speed when the formula rounds low or stayTime4 is not
                    // positive.
                    if (scrollWidth < 3) {
                        scrollWidth = 3
                    }
                }
            } else {
                // Without stay_time and without SVGA, the hold is stretched to at least the time
                // the overflow needs at 3 px per 20 ms, and scrollWidth is then derived from the
                // hold. Example: a 600 px overflow needs 600 / 3 * 20 = 4000 ms; the 6000 ms
                // default hold is kept, giving 600 / 300 = 2, which is raised to 3.
                if (TextUtils.isEmpty(commonStyle.app_svga)) {
                    mTranslationWait?.apply {
                        if (currentTextWidth > headLineWidth) {
                            val surplusLength =
                                currentTextWidth - headLineWidth
                            // 每 20ms 滚动 3px 所需的时长
                            val moveTime = surplusLength / 3 * 20
                            if (this.duration < moveTime) {
                                this.duration = moveTime.toLong()
                            }
                            if (this.duration > 0) {
                                scrollWidth = (surplusLength * 1.0 / (this.duration / 20) * 1.0).toInt()
                            }
                            if (scrollWidth < 3) {
                                scrollWidth = 3
                            }
                        }
                    }
                }

            }
            val app_svga = commonStyle.app_svga
            // SVGA background: the three image pieces are hidden and the animation plays in the
            // container placed beside this view in its parent.
            if (app_svga != null) {
                findViewById<ImageView>(R.id.headLineBgHead)?.setVisibleOrGoneNullable(
                    false
                )

                findViewById<ImageView>(R.id.headLineBgMiddle)?.setVisibleOrGoneNullable(
                    false
                )

                findViewById<ImageView>(R.id.headLineBgEnd)?.setVisibleOrGoneNullable(
                    false
                )
                // Container and image view are made once, and only when an Activity is set.
                if (constraintContainer == null) {
                    constraintContainer = mActivity?.let { ConstraintLayout(it) }
                }
                if (svgaImage == null) {
                    svgaImage = mActivity?.let { SVGAImageView(it) }
                    svgaImage?.loops = 1
                    svgaImage?.fillMode = SVGAImageView.FillMode.Clear
                }

                // The loaded item arrives in a callback, so placement, playback and the start of
                // mAnimatorSet are posted to the UI thread.
                ContainerSvgUtil.startNewSvg(app_svga, { it1 ->
                    mActivity?.runOnUiThread {
                        // Placement needs a parent, which is later cast to RelativeLayout; without
                        // one, only playback and the set start run.
                        if (parent != null && parent is ViewGroup) {
                            val width: Int
                            // Tablets give the SVGA and this banner half the screen width; phones
                            // use the full width.
                            if (CommonUtils.isTablet(mActivity)) {
                                width = DensityUtil.screenWidth(context) / 2
                            } else {
                                width = DensityUtil.screenWidth(context)
                            }
                            // Added to the container only once, with height derived from the
                            // width.
                            if (svgaImage?.parent == null) {
                                val params = LayoutParams(width, 0)
                                // Height follows a 750:100 width-to-height ratio.
                                params.dimensionRatio = "h,750:100"
                                constraintContainer?.addView(svgaImage, params)
                            }
                            // The offset is half the difference between 40 dp and the SVGA height.
                            // Example: a 1080 px width gives 1080 / 750 * 100 = 144 px; at density
                            // 3, 40 dp is 120 px, so the offset is |120 - 144| / 2 = 12 px.
                            val widthScale = width * 1.0 / 750
                            var height = widthScale * 100
                            height = abs((mActivity.dpIntToPx(40) - height) / 2)
                            val isLiVeRoom =
                                mLiveCommonFragment?.roomInfo?.let { PkConfig.isType19(it.roomType) }


                            // The container is inserted at this view's index, pushing this view
                            // after it, so the SVGA draws behind the banner.
                            if (constraintContainer?.parent == null) {

                                val params = RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                                )
                                // In a room where PkConfig.isType19 holds, or in landscape, the
                                // container sits below ll_mblive_head. Otherwise it aligns with
                                // the top of ns_live_video, raised from 15 dp by the offset.
                                if (isLiVeRoom == true || resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    params.addRule(RelativeLayout.BELOW, R.id.ll_mblive_head)
                                } else {
                                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.ns_live_video)
                                    params.topMargin = mActivity.dpToPx(15f) - height.toInt()
                                }
                                val index = (parent as RelativeLayout).indexOfChild(this)
                                (parent as RelativeLayout).addView(constraintContainer, index, params)
                            }
                            // In the same cases the banner itself moves down by the offset;
                            // setData sets this margin back to 0 before the next banner.
                            if (isLiVeRoom == true || resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                (layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                                    height.toInt()
                            }
                            // The banner width matches the SVGA width on tablets and fills the
                            // parent on phones.
                            if (CommonUtils.isTablet(mActivity)) {
                                layoutParams.width = width
                            } else {
                                layoutParams.width =
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            }
                        }
                        // Playback and the set start run even when there is no parent.
                        svgaImage?.setVideoItem(it1)
                        svgaImage?.startAnimation()
                        mAnimatorSet?.start()
                    }
                }, null)
            } else {
                // Image background: shows the three pieces, resets the head piece's left margin,
                // starts the set, then loads the images.
                findViewById<ImageView>(R.id.headLineBgHead)?.setVisibleOrGoneNullable(true)
                findViewById<ImageView>(R.id.headLineBgMiddle)?.setVisibleOrGoneNullable(
                    true
                )
                findViewById<ImageView>(R.id.headLineBgEnd)?.setVisibleOrGoneNullable(true)
                (findViewById<ImageView>(R.id.headLineBgHead)?.layoutParams as LayoutParams).leftMargin = 0
                mAnimatorSet?.start()
                // The margin is applied only when positive, matching the width subtracted into
                // headLineWidth above.
                if (commonStyle.bgLeftMargin > 0) {
                    (findViewById<ImageView>(R.id.headLineBgHead)?.layoutParams as LayoutParams).leftMargin =
                        mActivity.dpToPx(commonStyle.bgLeftMargin)
                }
                commonStyle.bgHead?.let {
                    ImageLoader.loadImageCacheData(mActivity, it, findViewById(R.id.headLineBgHead))
                }
                commonStyle.bgMiddle?.let {
                    ImageLoader.loadImageCacheData(
                        mActivity, it, findViewById(R.id.headLineBgMiddle)
                    )
                }
                commonStyle.bgEnd?.let {
                    ImageLoader.loadImageCacheData(mActivity, it, findViewById(R.id.headLineBgEnd))
                }
            }
        }

    }


    /**
     * Adds one view per DanmuContent: type 0 is emoticon text, type 1 a rounded image, type 2 HTML
     * text with emoticons, and other types are skipped. In a ConstraintLayout each view is pinned
     * to the parent's start, top and bottom, so items overlap from the start. In a LinearLayout
     * items line up, and each adds its width plus margins to currentTextWidth. A null list adds
     * nothing.
     */
    private fun addCommonView(contentlayout: ViewGroup?, list: List<DanmuContent>?) {
        if (list == null) return
        for (bean in list) {
            when (bean.type) {
                0 -> {
                    val textView = TextView(mActivity)
                    // For text items, width holds the text size rather than a view width.
                    textView.setTextSize(bean.width)
                    bean.color?.let {
                        // A colour string Color.parseColor rejects is ignored and the default
                        // colour kept.
                        runCatching {
                            textView.setTextColor(Color.parseColor(it))
                        }
                    }
                    val content =
                        EmoticonParser.getInstance().parse(bean.content, textView)
                    textView.text = content
                    // The view is sized to the measured text so the row's total width can be
                    // summed exactly.
                    val contentWidth = measureTextWidthWithSize(
                        textView, content, bean.width
                    )
                    val leftMargin = mActivity.dpToPx(bean.leftMargin)
                    val rightMargin = mActivity.dpToPx(bean.rightMargin)
                    if (contentlayout is ConstraintLayout) {
                        val params = LayoutParams(
                            contentWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        params.leftMargin = leftMargin
                        params.rightMargin = rightMargin
                        contentlayout.addView(textView, params)
                    } else if (contentlayout is LinearLayout) {
                        currentTextWidth += contentWidth + leftMargin + rightMargin
                        val params = LinearLayout.LayoutParams(
                            contentWidth,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        )
                        params.leftMargin = leftMargin
                        params.rightMargin = rightMargin
                        params.gravity = Gravity.CENTER_VERTICAL
                        contentlayout.addView(textView, params)
                    }
                }
                1 -> {
                    val iv = RoundedImageView(mActivity)
                    val width = mActivity.dpToPx(bean.width)
                    val height = mActivity.dpToPx(bean.height)
                    val leftMargin = mActivity.dpToPx(bean.leftMargin)
                    val rightMargin = mActivity.dpToPx(bean.rightMargin)
                    // A border is drawn only when showBorder is 1; its colour is optional.
                    if (bean.showBorder == 1) {
                        bean.color?.let {
                            runCatching {
                                iv.borderColor = Color.parseColor(it)
                            }
                        }
                        iv.borderWidth = 4f
                    }
                    // isCircle 0 sets a corner radius equal to the width and loads through
                    // loadHeadImage; any other value loads through loadImageCacheData.
                    if (bean.isCircle == 0) {
                        iv.cornerRadius = width.toFloat()
                        ImageLoader.loadHeadImage(mActivity, bean.content, iv)
                    } else {
                        ImageLoader.loadImageCacheData(mActivity, bean.content, iv)
                    }
                    if (contentlayout is ConstraintLayout) {
                        val params = LayoutParams(width, height)
                        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        params.leftMargin = leftMargin
                        params.rightMargin = rightMargin
                        contentlayout.addView(iv, params)
                    } else if (contentlayout is LinearLayout) {
                        currentTextWidth += width + leftMargin + rightMargin
                        val params = LinearLayout.LayoutParams(width, height)
                        params.leftMargin = leftMargin
                        params.rightMargin = rightMargin
                        params.gravity = Gravity.CENTER_VERTICAL
                        contentlayout.addView(iv, params)
                    }
                }
                2 -> {
                    val textView1 = TextView(mActivity)
                    textView1.setTextSize(bean.width)
                    bean.color?.let {
                        runCatching {
                            textView1.setTextColor(Color.parseColor(it))
                        }
                    }
                    // Markup is turned into styled text before emoticons are parsed into it.
                    val source = Html.fromHtml(
                        bean.content, null, null
                    )
                    val content1 =
                        EmoticonParser.getInstance().parse(source, textView1)
                    textView1.text = content1
                    val contentWidth = measureTextWidthWithSize(
                        textView1, content1, bean.width
                    )
                    val leftMargin = mActivity.dpToPx(bean.leftMargin)
                    val rightMargin = mActivity.dpToPx(bean.rightMargin)
                    if (contentlayout is ConstraintLayout) {
                        val params = LayoutParams(
                            contentWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        params.leftMargin = leftMargin
                        params.rightMargin = rightMargin
                        contentlayout.addView(textView1, params)
                    } else if (contentlayout is LinearLayout) {
                        currentTextWidth += contentWidth + leftMargin + rightMargin
                        val params = LinearLayout.LayoutParams(
                            contentWidth,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        )
                        params.leftMargin = leftMargin
                        params.rightMargin = rightMargin
                        params.gravity = Gravity.CENTER_VERTICAL
                        contentlayout.addView(textView1, params)
                    }
                }
            }
        }
    }

    /**
     * Loads the optional image, anchor image and gift spans on the IO dispatcher. It then writes
     * image, name, anchor image, text and gift into tvHeadLineContent and stores the measured
     * width. Each span occupies its own appended space, so an absent image adds no character.
     */
    private suspend fun addTempLateData(data: NewHeadLineBean) {
        val leftImgSpan = data.image?.let { getImageSpan(it) }
        val middleImageSpan = data.anchorImage?.let {
            getImageSpan(it)
        }

        val giftSpan: ScalableImageSpan? = data.gid?.let { getGiftImageSpan(it) }
        // 把图片、主播图片和礼物图标拼进头条文字
        findViewById<TextView>(R.id.tvHeadLineContent).let {
            val builder = SpannableStringBuilder()
            if (leftImgSpan != null) {
                builder.append(" ")
                builder.setSpan(leftImgSpan, builder.length - 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.append(data.name ?: "")
            if (middleImageSpan != null) {
                builder.append(" ")
                builder.setSpan(middleImageSpan, builder.length - 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.append(data.text ?: "")
            if (giftSpan != null) {
                builder.append(" ")
                builder.setSpan(giftSpan, builder.length - 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            findViewById<TextView>(R.id.tvHeadLineContent).text = builder
            currentTextWidth = measureTextWidth(builder)
        }
    }

    /**
     * Rebuilds mAnimatorSet as a slide in from the right by the short screen side, a hold, and a
     * slide out to the left, each slide 1200 ms by default. A common style's in_anim_time and
     * out_anim_time in seconds override the slides, and the out slide then accelerates. A positive
     * stayTime in seconds overrides the 6000 ms hold, and addCommonStyle may change the hold again
     * afterwards.
     */
    private fun initAnim(headLineBean: NewHeadLineBean?) {
        mAnimatorSet = AnimatorSet()
        val sW = AppContext.getShortSide(mActivity)
        val animatorIn =
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.consNewHead), "translationX", sW.toFloat(), 0f)
        animatorIn.duration = 1200
        val animatorOut =
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.consNewHead), "translationX", 0f, -sW.toFloat())
        animatorOut.duration = 1200
        if (headLineBean?.commonStyle != null) {
            headLineBean.commonStyle?.in_anim_time?.let {
                animatorIn.setDuration((it * 1000).toLong())
            }
            headLineBean.commonStyle?.out_anim_time?.let {
                val out = it.toFloat()
                animatorOut.interpolator = AccelerateInterpolator()
                animatorOut.setDuration((out * 1000).toLong())
            }
        }
        mTranslationWait =
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.consNewHead), "translationX", 0f, 0f)
        mTranslationWait?.setDuration(stayDuration)

        if (headLineBean?.stayTime != null) {
            if (headLineBean.stayTime!! > 0) {
                mTranslationWait?.setDuration((headLineBean.stayTime!! * 1000).toLong())
            }
        }
        // Running the steps in sequence keeps the banner still during the hold, so the scroll
        // happens on a stationary view.
        mAnimatorSet?.playSequentially(animatorIn, mTranslationWait, animatorOut)
        mAnimatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Scrolling starts 2 s after the set starts. Type 7 and common-style banners
                // scroll the content row with message 1; all others scroll tvHeadLineContent with
                // message 0.
                findViewById<ConstraintLayout>(R.id.consNewHead).visibility = VISIBLE
                LogUtil.logWarnWithTag(TAG, " onAnimationStart")
                if (headLineBean?.type == 7 || headLineBean?.commonStyle != null) {
                    postDelayed({
                        startRoll(1)
                    }, 2000)
                } else {
                    findViewById<TextView>(R.id.tvHeadLineContent)?.postDelayed({
                        startRoll(0)
                    }, 2000)
                }
            }

            // End path: hide the banner, clear the playing flag, stop and reset the scroll, then
            // move on through showNext.
            override fun onAnimationEnd(animation: Animator) {
                findViewById<ConstraintLayout>(R.id.consNewHead).visibility = GONE
                isAnimPlaying = false
                realReset()
                showNext()
                LogUtil.logWarnWithTag(TAG, " onAnimationRepeat")
            }

            // Clears the flag and reports through onAnimPlayEnd without calling showNext itself.
            override fun onAnimationCancel(animation: Animator) {
                onAnimPlayEnd?.invoke()
                isAnimPlaying = false
                LogUtil.logWarnWithTag(TAG, " onAnimationCancel")
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }


    /**
     * 测量文字宽度
     * @param text String
     * @return Int
     */
    internal fun measureTextWidth(text: CharSequence): Int {
        // Image spans are counted twice: once in the whole-text measure, then again for their
        // covered characters plus SizeUtils.sp2px(12f). When tvHeadLineContent is missing, the result is 0.
        findViewById<TextView>(R.id.tvHeadLineContent)?.apply {
            // An IndexOutOfBoundsException from span offsets is reported to CrashReport with the
            // text, and the plain text width is returned instead.
            return try {
                val ssb = SpannableStringBuilder(text)
                val list = ssb.getSpans(0, ssb.length, ImageSpan::class.java).toList()
                if (list.isEmpty()) {
                    this.paint.measureText(text, 0, text.length).toInt()
                } else {
                    // Example: text measuring 300 px with one image span over a space measuring 4
                    // px gives 300 + 4 + sp2px(12).
                    var contentWidth = this.paint.measureText(text, 0, text.length).toInt()
                    for (imageSpan in list) {
                        val spanStart = ssb.getSpanStart(imageSpan)
                        val spanEnd = ssb.getSpanEnd(imageSpan)
                        contentWidth += this.paint.measureText(text, spanStart, spanEnd).toInt() + SizeUtils.sp2px(
                            12f
                        )
                    }
                    contentWidth
                }
            } catch (e: IndexOutOfBoundsException) {
                CrashReport.postCatchedException(Exception("头条异常捕获_______内容=$text"))
                this.paint.measureText(text, 0, text.length).toInt()
            }
        }
        return 0
    }

    /**
     * Stops the tick loop and returns both scroll targets to offset 0; runs when a banner's set
     * ends.
     */
    private fun realReset() {
        scrollable = false
        mScrollX = 0
        findViewById<TextView>(R.id.tvHeadLineContent)?.scrollTo(mScrollX, 0)
        scrollContentLayout?.scrollTo(mScrollX, 0)
    }

    /**
     * Writes the game text followed by the gift span into tvHeadLineContent and records its width;
     * a missing gid is looked up as "0".
     */
    internal suspend fun setGameContent(gameHeadLineData: NewHeadLineBean) {
        val giftSpan = getGiftImageSpan(gameHeadLineData.gid ?: "0")
        findViewById<TextView>(R.id.tvHeadLineContent).let {
            val builder = SpannableStringBuilder(gameHeadLineData.text ?: "")
            if (giftSpan != null) {
                builder.append(" ")
                builder.setSpan(giftSpan, builder.length - 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            findViewById<TextView>(R.id.tvHeadLineContent).text = builder
            currentTextWidth = measureTextWidth(builder)
        }
    }

    /**
     * Fills tvHeadLineContent by type. Type 4 joins name and text with a space and applies
     * textColor, type 5 shows text with textColor, and type 6 renders text as HTML. Types 1 to 3
     * build the span template, and only that path sets currentTextWidth. Any other type changes
     * nothing.
     */
    internal suspend fun setHeadLineContentText(data: NewHeadLineBean) {
        when (data.type) {
            HEAD_LINE_TEMPLATE4 -> {
                data.textColor?.let {
                    runCatching {
                        findViewById<TextView>(R.id.tvHeadLineContent)?.setTextColor(Color.parseColor(it))
                    }
                }
                val sb = StringBuilder()
                // StringBuilder appends a null name or text as the literal "null".
                sb.append(data.name)
                sb.append(" ")
                sb.append(data.text)
                findViewById<TextView>(R.id.tvHeadLineContent).text = sb
            }
            HEAD_LINE_TEMPLATE5 -> {
                data.textColor?.let {
                    runCatching {
                        findViewById<TextView>(R.id.tvHeadLineContent)
                            ?.setTextColor(Color.parseColor(it))
                    }
                }
                findViewById<TextView>(R.id.tvHeadLineContent).text = data.text
            }
            HEAD_LINE_TEMPLATE6 -> {
                val source = Html.fromHtml(
                    data.text,
                    null,
                    null
                )
                findViewById<TextView>(R.id.tvHeadLineContent).text = source
            }
            HEAD_LINE_TEMPLATE1, HEAD_LINE_TEMPLATE2, HEAD_LINE_TEMPLATE3 -> {
                addTempLateData(data)
            }
        }
    }

    /**
     * 有待播的庆典徽章时先交给徽章动画，否则播放下一条横幅
     */
    private fun showNext() {
        // When the activity's celeSvg has queued updates and the fragment reports no headline
        // animation showing, celeSvg.showNext(roomId) runs instead of the next banner. With queued
        // updates and an animation showing, nothing runs. Without queued updates, setNextData
        // continues the queue. Any exception is swallowed, including mActivity not being
        // MBLiveRoomActivity, and then no next banner is started.
        try {
            LogUtil.logDebugWithTag(TAG, "bannerQueueSize${bannerQueue?.size}")
            // The cast requires mActivity to be an MBLiveRoomActivity; otherwise the catch below
            // ends the call.
            val celeSvg = (mActivity as MBLiveRoomActivity).celeSvg
            if (celeSvg != null && celeSvg.updateModelQueue.isNotEmpty()) {
                if (mLiveCommonFragment?.isHeadLineAnimShowing() == false) {
                    if (celeSvg.updateModelQueue.isNotEmpty()) {
                        if (roomId != null) {
                            celeSvg.showNext(roomId!!)
                        }
                    } else {
                        setNextData()
                    }
                }
            } else {
                setNextData()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Tick for the content row: applies the current offset, advances by scrollWidth, and
     * reschedules itself as message 1 after 20 ms until the offset passes currentTextWidth -
     * headLineWidth. The first tick draws at 0, and an overflow smaller than scrollWidth ends the
     * loop after that tick.
     */
    private fun startScroll() {
        scrollContentLayout?.scrollTo(mScrollX, 0)
        val maxScrollX = currentTextWidth - headLineWidth
        mScrollX += scrollWidth
        if (mScrollX > maxScrollX) {
            return
        }
        if (scrollable) {
            // Pending ticks are removed first, so repeated startRoll calls still leave a single
            // chain.
            mHeadLineHandler?.removeMessages(1)
            mHeadLineHandler?.sendEmptyMessageDelayed(1, (1000 / 50).toLong())
        }
    }

    /**
     * Only stores context and queues the bean; playback starts later through setData or
     * setNextData. A null bean is ignored.
     */
    fun addQueue(
        bean: NewHeadLineBean?, roomId: String?, mContext: Activity?,
        mLiveCommonFragment: BaseLiveCommonFragment?
    ) {
        if (this.mActivity == null) this.mActivity = mContext
        if (this.mLiveCommonFragment == null) this.mLiveCommonFragment = mLiveCommonFragment
        this.roomId = roomId
        if (bean != null) {
            bannerQueue?.addLast(bean)
        }
    }

    /**
     * Message 0 is the same tick as startScroll, applied to tvHeadLineContent. Example:
     * currentTextWidth 1200, headLineWidth 900 and scrollWidth 3 apply offsets 0, 3, 6 and so on
     * until mScrollX exceeds 300, about 101 ticks or 2 s.
     */
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> {
                findViewById<TextView>(R.id.tvHeadLineContent)?.scrollTo(mScrollX, 0)
                val maxScrollX = currentTextWidth - headLineWidth
                mScrollX += scrollWidth
                if (mScrollX > maxScrollX) {
                    return
                }
                if (scrollable) {
                    mHeadLineHandler?.removeMessages(0)
                    mHeadLineHandler?.sendEmptyMessageDelayed(0, (1000 / 50).toLong())
                }
            }
            1 -> {
                startScroll()
            }
        }
    }

    /**
     * Recomputes headLineWidth from the screen width: landscape uses 45% minus 85 dp, tablet
     * portrait 75% minus 170 dp, and other portrait 85% minus 85 dp. For example, a 1080 px phone
     * at density 3 in portrait gets 918 - 255 = 663 px. Common-style banners replace this value in
     * addCommonStyle.
     */
    fun onConfigurationChanged() {
        if (context != null) {
            headLineWidth = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) (
                DensityUtil.screenWidth(context) * 0.45 - DensityUtil.dpToPx(
                    context, 85.0f
                )
            ).toInt()
            else {
                if (context is Activity) {
                    if (CommonUtils.isTablet(context as Activity)) {
                        (
                            DensityUtil.screenWidth(context) * 0.75 - DensityUtil.dpToPx(
                                context,
                                85.0f
                            ) * 2
                        ).toInt()

                    } else {
                        (
                            DensityUtil.screenWidth(context) * 0.85 - DensityUtil.dpToPx(
                                context, 85.0f
                            )
                        ).toInt()
                    }
                } else {
                    (
                        DensityUtil.screenWidth(context) * 0.85 - DensityUtil.dpToPx(
                            context, 85.0f
                        )
                    ).toInt()
                }
            }

            // Text size (16 sp tablet, 12 sp otherwise) and the start margin (100 or 50 dp) change
            // only when the params are ConstraintLayout params and the context is an Activity.
            val params = findViewById<LinearLayout>(R.id.tvHeadLineContentLayout)?.layoutParams
            if (params != null && params is LayoutParams && context is Activity) {
                if (CommonUtils.isTablet(context as Activity)) {
                    findViewById<TextView>(R.id.tvHeadLineContent)?.setTextSize(16f)
                    params.setMarginStart(DensityUtil.dpToPx(context, 100f))
                } else {
                    findViewById<TextView>(R.id.tvHeadLineContent)?.setTextSize(12f)
                    params.setMarginStart(DensityUtil.dpToPx(context, 50f))
                }
                findViewById<LinearLayout>(R.id.tvHeadLineContentLayout)?.setLayoutParams(params)
            }
        }
    }

    /**
     * Teardown in order: stop and clear the SVGA, detach the container, cancel the job, empty the
     * queue, cancel and drop the animator set and hold step, and clear pending ticks. The activity
     * and fragment are dropped last, so a later setData needs a new Activity.
     */
    fun onRelease() {
        svgaImage?.stopAnimation()
        svgaImage?.clear()
        constraintContainer?.removeAllViews()

        if (constraintContainer?.parent != null) {
            (constraintContainer?.parent as ViewGroup).removeView(constraintContainer)
        }
        mJob?.cancel()
        bannerQueue?.clear()
        if (mAnimatorSet != null) {
            mAnimatorSet?.cancel()
            mAnimatorSet = null
        }
        if (mTranslationWait != null) {
            mTranslationWait = null
        }
        if (mHeadLineHandler != null) {
            mHeadLineHandler?.removeCallbacksAndMessages(null)
            mHeadLineHandler = null
        }
        mActivity = null
        mLiveCommonFragment = null
    }

    /**
     * 设置数据
     * @param currentHeadLineBean NewHeadLineBean?
     */
    fun setData(
        currentHeadLineBean: NewHeadLineBean?, roomId: String?, mContext: Activity? = null,
        mLiveCommonFragment: BaseLiveCommonFragment? = null
    ) {
        // Returns at once when limitLevelOneStatus is 1, when no Activity is known, or when the
        // bean is null. The first non-null Activity and fragment are kept, and roomId is replaced
        // on every call.
        val limit = AppPrefs.getInstance().limitLevelOneStatus
        if (limit == 1 || (mContext == null && this.mActivity == null) || currentHeadLineBean == null) {
            return
        }
        if (this.mActivity == null) this.mActivity = mContext
        if (this.mLiveCommonFragment == null) this.mLiveCommonFragment = mLiveCommonFragment
        this.roomId = roomId

        // Landscape and PkConfig.isType19 rooms clear the top margin an SVGA banner may have set
        // earlier.
        val isLiVeRoom = this.mLiveCommonFragment?.roomInfo?.let {
            PkConfig.isType19(
                it.roomType
            )
        }
        if (isLiVeRoom == true || resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                0
        }
        // Any failure while building the banner is caught here, and the next queued banner is tried.
        runCatching {
            // While a banner plays, the new one goes to the back of the queue, to be taken by
            // setNextData after the current set ends.
            if (isAnimPlaying) {
                LogUtil.logWarnWithTag(TAG, " bannerQueue.add")
                bannerQueue?.addLast(currentHeadLineBean)
            } else {
                // Order matters: reset the speed and mark playing, then build the animator before
                // filling views, since addCommonStyle adjusts mTranslationWait and starts
                // mAnimatorSet.
                scrollWidth = 3
                isAnimPlaying = true
                this.currentHeadLineBean = currentHeadLineBean
                initAnim(currentHeadLineBean)
                // delayNum in seconds delays only the normal-style path, with null meaning no
                // delay; common style starts once its background is ready.
                currentHeadLineBean.delayNum.let { delay ->
                    if (currentHeadLineBean.type == 7 || currentHeadLineBean.commonStyle != null) {
                        findViewById<View>(R.id.itemCommonStyle)?.setVisibleOrGoneNullable(
                            true
                        )

                        findViewById<Group>(R.id.normalStyle)?.setVisibleOrGoneNullable(false)

                        addCommonStyle(currentHeadLineBean)
                    } else {
                        findViewById<View>(R.id.itemCommonStyle)?.setVisibleOrGoneNullable(
                            false
                        )

                        findViewById<Group>(R.id.normalStyle)?.setVisibleOrGoneNullable(true)

                        // After the delay, the text is filled in a Main-thread coroutine while the
                        // set is started without waiting for it; the scroll begins 2 s later.
                        findViewById<ImageView>(R.id.ivHeadLineBg)?.postDelayed({
                            CoroutineScope(Dispatchers.Main).launch {
                                setHeadLineContentText(currentHeadLineBean)
                            }
                            mAnimatorSet?.start()
                        }, (delay?.toInt() ?: 0) * 1000L)
                    }
                }
                // activityId 13 centres the text; any other value aligns it to the start and top.
                when (currentHeadLineBean.activityId) {
                    13 -> {
                        findViewById<LinearLayout>(R.id.tvHeadLineContentLayout)?.gravity = Gravity.CENTER
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.tvHeadLineContentLayout)?.gravity =
                            Gravity.START or Gravity.TOP
                    }
                }
                // Clicks go to HeadLineClickListener with the bean, this view and roomId.
                findViewById<ConstraintLayout>(R.id.consNewHead)?.setOnClickListener(
                    HeadLineClickListener(
                        currentHeadLineBean, this, currentHeadLineBean, roomId
                    )
                )
            }
        }.onFailure {
            // On failure, the next banner is tried only if the set never started; a started set
            // reaches showNext through its end listener.
            if (mAnimatorSet?.isStarted != true) {
                isAnimPlaying = false
                showNext()
            }
        }

    }

    /**
     * 播放下一条数据
     */
    fun setNextData() {
        // Runs after a banner ends. For activityId 18 with an extend, onLoveRevelationPlayEnd
        // receives it first. The front of the queue then goes to setData with the stored roomId
        // and the kept Activity, and an empty queue reports onAnimPlayEnd.
        if (currentHeadLineBean?.activityId == 18 && currentHeadLineBean?.extend != null) {
            onLoveRevelationPlayEnd?.invoke(currentHeadLineBean!!.extend!!)
            LogUtil.logWarnSafe("横幅结束 花车开始" + currentHeadLineBean?.text)
        }
        if (bannerQueue?.isNotEmpty() == true) {
            val pollFirst: NewHeadLineBean? = bannerQueue?.pollFirst()
            if (pollFirst != null) {
                setData(pollFirst, roomId)
            } else {
                onAnimPlayEnd?.invoke()
            }
        } else {
            onAnimPlayEnd?.invoke()
        }
    }

    /**
     * Turns scrolling on and sends the first tick at once; what is 0 for tvHeadLineContent and 1
     * for the content row, as dispatched in handleMessage.
     */
    fun startRoll(what: Int) {
        scrollable = true
        if (mHeadLineHandler == null) {
            mHeadLineHandler = SafeHandler(this)
        }
        mHeadLineHandler?.sendEmptyMessage(what)
    }

    /**
     * Passes the bitmap to CommonUtil.toRoundBitmap with 20, 20 and the activity.
     */
    private fun bitmapResize(bitmap: Bitmap): Bitmap {
        return CommonUtil.toRoundBitmap(bitmap, 20, 20, mActivity)
    }

    /**
     * Looks the gift up on the IO dispatcher, using this view's context when no Activity is set; a
     * null result leaves the gift out of the text.
     */
    private suspend fun getGiftImageSpan(gid: String): ScalableImageSpan? =
        withContext(Dispatchers.IO) {
            val appContext = mActivity?.applicationContext ?: context
            GiftBitmapCache.getInstance().getGiftBitmap(appContext, gid)
        }

    /**
     * Loads the bitmap on IO and wraps the rounded copy in a ScalableImageSpan; the result is null
     * when BitmapCache or the bitmap is null.
     */
    private suspend fun getImageSpan(url: String): ScalableImageSpan? =
        withContext(Dispatchers.IO) {
            BitmapCache.getInstance()?.loadBitmap(mActivity?.applicationContext ?: context, url)?.let {
                ScalableImageSpan(mActivity, bitmapResize(it))
            }
        }

    /**
     * Types 1 to 6 select the fill in setHeadLineContentText; type 7, like any bean with
     * commonStyle, takes the common-style path in setData.
     */
    companion object {
        const val TAG = "RecognizerNewHeadLineView"
        const val HEAD_LINE_TEMPLATE1 = 1
        const val HEAD_LINE_TEMPLATE2 = 2
        const val HEAD_LINE_TEMPLATE3 = 3
        const val HEAD_LINE_TEMPLATE4 = 4
        const val HEAD_LINE_TEMPLATE5 = 5
        const val HEAD_LINE_TEMPLATE6 = 6
        const val HEAD_LINE_TEMPLATE7 = 7
        const val HEAD_LINE_EVENT_JUMP_ROOM = 1 //进入房间
        const val HEAD_LINE_EVENT_JUMP_WEB = 2 //去web页
        const val HEAD_LINE_EVENT_JUMP_SCREEN = 3
        const val HEAD_LINE_EVENT_JUMP_GAME = 4
        const val HEAD_LINE_EVENT_JUMP_GIFT = 5
    }
}
