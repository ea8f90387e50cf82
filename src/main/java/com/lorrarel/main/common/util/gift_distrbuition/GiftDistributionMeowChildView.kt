/*
 * Shows one gift message as an animated row: sender avatar, a background that is either a static
 * image or an SVGA animation, a wish or week tag, the gift icon, the gift count and a combo hit
 * count drawn from digit images. setDataAndStartAnim fills the row, runs the slide-in, the icon
 * slide and the count pop, then posts message 0 to ExitHandler with a 3000 ms delay. groupGiftAnim
 * raises the hit count of the combo on screen and restarts that delay. When the message arrives,
 * exit plays the gift's exhibition SVGA if one is set and then the fade-out. currentChatMessage
 * holds the message on screen, which later hits and exit read, and parsed SVGA backgrounds are
 * kept per view in an LruCache keyed by URL.
 */
package com.lorrarel.main.common.util.gift_distrbuition

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ResFeedbackManager
import com.lorrarel.main.common.util.SystemBigResourcesDownManage
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.view.setVideoAndStartAnim
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import kotlinx.android.synthetic.main.mb_gift_distribution_live_item_validation.view.*

import session.AppContext

import java.io.File
import java.io.FileInputStream
import java.lang.ref.SoftReference
import java.net.URL

class GiftDistributionMeowChildView @JvmOverloads constructor(
    val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr) {
    var currentPlayStatus = 0
    /**
     * Created on first use by startAnima and reused for every later entry; endAnimation is created
     * and reused the same way by endAnima.
     */
    var startAnimation: Animation? = null
    var endAnimation: Animation? = null
    /**
     * The message on screen; setDataAndStartAnim replaces it, as does a newer hit in
     * groupGiftAnim, and exit reads it to find the exhibition SVGA.
     */
    var currentChatMessage: ChatMessage? = null
    /**
     * Built on the first count animation and reused afterwards, so its timing and listener are set
     * only once.
     */
    var giftIconAnimation: ObjectAnimator? = null
    var playEndListener: (() -> Unit)? = null
    val TAG = "GiftDistributionMeowChildView"

    init {
        // Inflating into this view makes the synthetic properties such as disHead and itemBgSvga
        // resolve to children of this row.
        LayoutInflater.from(context).inflate(R.layout.mb_gift_distribution_live_item_validation, this)
    }

    private val parser = SVGAParser.shareParser()
    /**
     * Message 0 on this handler triggers exit; it is posted with a 3000 ms delay after each show
     * and each accepted combo update.
     */
    var viewHandler: ExitHandler = ExitHandler(SoftReference(this))
    /**
     * Holds at most 10 parsed background entities, each counting as one entry, so a repeated
     * background URL is replayed without parsing again.
     */
    var lruCache: LruCache<String, SVGAVideoEntity> = LruCache(10)

    fun setDataAndStartAnim(giftMsg: ChatMessage) {
        currentChatMessage = giftMsg
        setVisibleOrGoneNullable(gpGiftInfo, true)
        // Empties the exhibition SVGA player that the previous message may have left filled, since
        // the row is reused.
        svgAGiftDistribution.clear()
        val spannableData = context.getString(
            R.string.gift_name_desc, currentChatMessage?.giftName
        )
        if (currentChatMessage?.isShowHead == 1 && disHead != null) {
            disHead.visibility = View.VISIBLE
            // A sender with this fixed nickname gets a bundled drawable instead of a downloaded
            // avatar.
            if (TextUtils.equals(currentChatMessage?.nickname, "神秘人")) {
                disHead.setImageResource(R.drawable.icon_mystery_xuexiao_man)
            } else {
                ImageLoader.loadAvatar(mContext, currentChatMessage?.headimage120, disHead)
            }
        } else {
            ViewVisibilityUtil.gone(disHead)
        }
        val bgUrl = currentChatMessage?.send_gift_background_url
        if (bgUrl != null) {
            // startBgSvga rethrows download and parse setup errors, so they reach this catch and
            // the row falls back to the default background.
            try {
                setBgImageOrSvga(bgUrl)
            } catch (e: Exception) {
                itemBgIv.visibility = View.VISIBLE
                itemBgSvga.visibility = View.GONE
                //加载不出来显示默认背景
                itemBgIv.setImageResource(R.drawable.gift_distribution_face_default_bg)
            }
        } else {
            // An empty URL takes the default background branch in setBgImageOrSvga.
            setBgImageOrSvga("")
        }
        currentChatMessage?.let {
            // The wish tag wins over the week tag; with neither, the tag view is hidden.
            if (!TextUtils.isEmpty(it.wish_gift_tag)) {
                ivWishGiftTag.setVisibleOrGone(true)
                ImageLoader.loadTag(
                    mContext, it.wish_gift_tag, ivWishGiftTag
                )
            } else if (!TextUtils.isEmpty(it.week_gift_tag)) {
                ivWishGiftTag.setVisibleOrGone(true)
                ImageLoader.loadTag(
                    mContext, it.week_gift_tag, ivWishGiftTag
                )
            } else {
                ivWishGiftTag.setVisibleOrGone(false)
            }
        }
        // The icon is hidden while its new image loads; its URL ends with the gid, .png and the
        // feedback value as the v query parameter.
        disGiftIcon.visibility = View.GONE
        disGiftInfo.text = spannableData
        disSendName.text = currentChatMessage?.nickname
        var feedback =
            ResFeedbackManager.getInstance().getFeedback(currentChatMessage?.gid.toString() + "")
        ImageLoader.loadWithPlaceholder(
            context, ConfigManager.getInstance()
                .replaceResourceDomain("https://img.cdn.example/resource/mobile/image/gift/mgift") + currentChatMessage?.gid + ".png?v=" + feedback, disGiftIcon, R.drawable.anthor_moren_item
        )
        // A gift count of 0 is shown as count 1 with no combo, so giftCountGroup still gets the
        // text 1.
        if ((currentChatMessage?.giftCount) == 0) {
            addCountView(1, 1)
        } else {
            currentChatMessage?.let {
                addCountView(it.giftCount, currentChatMessage?.hit_count ?: 0)
            }
        }
        startAnima()
        // A combo pops the hit-count row; otherwise the plain count row pops.
        if (currentChatMessage?.hit_count ?: 0 > 1) {
            startCountAndIconAnim(continuousContainsView)
        } else {
            startCountAndIconAnim(giftCountGroup)
        }
        // Schedules exit 3000 ms from now.
        viewHandler.sendEmptyMessageDelayed(0, 3000)
    }

    /**
     * Rebuilds both count rows from scratch. The count text shows when giftCount is above 1, or
     * exactly 1 without a combo; the combo row shows an X and then one image per decimal digit of
     * hitCount. Example: giftCount 1 with hitCount 12 gives no count text and X, 1, 2; giftCount 5
     * with hitCount 1 gives only 5; giftCount 5 with hitCount 3 gives both.
     */
    private fun addCountView(giftCount: Int, hitCount: Int) {
        continuousContainsView.removeAllViews()
        giftCountGroup.removeAllViews()
        val lParam = LinearLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        val iconLParam = LinearLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Lifts each digit image by 1 dp; this one params object is shared by every digit view.
        iconLParam.bottomMargin = DensityUtil.dp2px(context, 1f)
        if (giftCount > 1 || (giftCount == 1 && hitCount <= 1)) {
            val giftCountStr: String = giftCount.toString()
            val numTv = TextView(context)
            numTv.text = giftCountStr
            numTv.typeface = Typeface.DEFAULT_BOLD
            numTv.setTextColor(Color.parseColor("#FFE400"))
            numTv.textSize = 12f
            numTv.includeFontPadding = false
            numTv.layoutParams = lParam
            giftCountGroup.addView(numTv)
        }
        if (hitCount > 1) {
            val numTv = TextView(context)
            numTv.text = "X"
            numTv.typeface = Typeface.DEFAULT_BOLD
            numTv.setTextColor(Color.WHITE)
            numTv.textSize = 8f
            numTv.includeFontPadding = false
            numTv.layoutParams = lParam
            continuousContainsView.addView(numTv)
            // Each character of the decimal string picks its own digit drawable.
            for (num in hitCount.toString()) {
                val iconTv = ImageView(context)
                iconTv.setImageResource(getContinuousCountsDrawable(num.toString()))
                iconTv.layoutParams = iconLParam
                continuousContainsView.addView(iconTv)
            }
        }
    }

    /**
     * Maps a single digit character to its count drawable; any other string maps to the x
     * drawable.
     */
    private fun getCountsDrawable(num: String): Int {
        return when (num) {
            "1" -> R.drawable.gift_distribution_count_1
            "2" -> R.drawable.gift_distribution_count_2
            "3" -> R.drawable.gift_distribution_count_3
            "4" -> R.drawable.gift_distribution_count_4
            "5" -> R.drawable.gift_distribution_count_5
            "6" -> R.drawable.gift_distribution_count_6
            "7" -> R.drawable.gift_distribution_count_7
            "8" -> R.drawable.gift_distribution_count_8
            "9" -> R.drawable.gift_distribution_count_9
            "0" -> R.drawable.gift_distribution_count_0
            else -> R.drawable.gift_distribution_obtain_count_x
        }
    }

    /**
     * Same mapping as getCountsDrawable, but to the combo digit drawables, with the combo x
     * drawable for anything else.
     */
    private fun getContinuousCountsDrawable(num: String): Int {
        return when (num) {
            "1" -> R.drawable.gift_distribution_continuous_count_1
            "2" -> R.drawable.gift_distribution_continuous_count_2
            "3" -> R.drawable.gift_distribution_continuous_count_3
            "4" -> R.drawable.gift_distribution_continuous_count_4
            "5" -> R.drawable.gift_distribution_continuous_count_5
            "6" -> R.drawable.gift_distribution_continuous_count_6
            "7" -> R.drawable.gift_distribution_continuous_count_7
            "8" -> R.drawable.gift_distribution_continuous_count_8
            "9" -> R.drawable.gift_distribution_continuous_count_9
            "0" -> R.drawable.gift_distribution_continuous_count_0
            else -> R.drawable.stage_gift_distribution_continuous_count_x
        }
    }

    /**
     * 图片背景
     */
    private fun setBgImageOrSvga(url: String) {
        // The URL needs a dot and a slash, and the suffix is everything from the last dot. So
        // a/b/bg.svga plays as SVGA and a/b/bg.png loads as an image. The match is case-sensitive,
        // so .SVGA takes the image path.
        if (!TextUtils.isEmpty(url) && url.lastIndexOf(".") != -1 && url.lastIndexOf("/") != -1) {
            val suffix = url.substring(url.lastIndexOf("."), url.length)
            if (TextUtils.equals(".svga", suffix)) {
                itemBgIv.visibility = View.GONE
                itemBgSvga.visibility = View.VISIBLE
                startBgSvga(url)
            } else {
                itemBgIv.visibility = View.VISIBLE
                itemBgSvga.visibility = View.GONE
                ImageLoader.loadBackground(mContext, url, itemBgIv)
            }
        } else {
            itemBgIv.visibility = View.VISIBLE
            itemBgSvga.visibility = View.GONE
            //加载不出来显示默认背景
            itemBgIv.setImageResource(R.drawable.gift_distribution_face_default_bg)
        }
    }

    /**
     * Slides the gift icon in from 180 dp to the left over 480 ms after a 200 ms delay. Then it
     * pops lay through scale keys from 1.8 down to 0.5 and back, ending at 1.2, over 350 ms. The
     * pop starts only once the slide ends, about 1030 ms after the call.
     */
    private fun startCountAndIconAnim(lay: View) {
        if (giftIconAnimation == null) {
            giftIconAnimation = ObjectAnimator.ofFloat(
                disGiftIcon, "translationX", CommonUtils2.dpToPx(
                    AppContext.appContext, -180f
                ).toFloat(), 0f
            )
            giftIconAnimation?.startDelay = 200
            giftIconAnimation?.duration = 480
            giftIconAnimation?.interpolator = AccelerateDecelerateInterpolator()
            // Listeners get soft references, so a pending animation does not keep the row strongly
            // reachable.
            giftIconAnimation?.addListener(GiftDistributionAnimConfig.GiftChildIconAnimatorListener(SoftReference(this)))
        }
        val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(
            lay, "scaleX", 1.8f, 1.5f, 1.2f, 1.0f, 0.8f, 0.5f, 0.8f, 1.0f, 1.2f)
        scaleX.duration = 350
        scaleX.interpolator = OvershootInterpolator(1.2f)
        val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(
            lay, "scaleY", 1.8f, 1.5f, 1.2f, 1.0f, 0.8f, 0.5f, 0.8f, 1.0f, 1.2f)
        scaleY.duration = 350
        scaleY.interpolator = OvershootInterpolator(1.2f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.addListener(GiftDistributionAnimConfig.CountViewAnimatorListener(SoftReference(lay)))

        val animatorSetAll = AnimatorSet()
        // before() chains the pop after the icon slide inside one set.
        animatorSetAll.play(giftIconAnimation).before(animatorSet)
        animatorSetAll.start()
    }

    /**
     * Pops lay with the same scale keys and timing as startCountAndIconAnim but without the icon
     * slide; groupGiftAnim uses it so the icon does not slide in again on each hit.
     */
    private fun startCountAnim(lay: View) {
        val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(
            lay, "scaleX", 1.8f, 1.5f, 1.2f, 1.0f, 0.8f, 0.5f, 0.8f, 1.0f, 1.2f)
        scaleX.duration = 350
        scaleX.interpolator = OvershootInterpolator(1.2f)
        val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(
            lay, "scaleY", 1.8f, 1.5f, 1.2f, 1.0f, 0.8f, 0.5f, 0.8f, 1.0f, 1.2f)
        scaleY.duration = 350
        scaleY.interpolator = OvershootInterpolator(1.2f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.addListener(GiftDistributionAnimConfig.CountViewAnimatorListener(SoftReference(lay)))

        val animatorSetAll = AnimatorSet()
        animatorSetAll.play(animatorSet)
        animatorSetAll.start()
    }

    /**
     * Plays the 800 ms entry animation and makes the row visible; the animation is built once and
     * reused.
     */
    private fun startAnima() {
        if (startAnimation == null) {
            startAnimation = AnimationUtils.loadAnimation(context, R.anim.act_close_enter)
            startAnimation?.duration = 800
            startAnimation?.interpolator = AccelerateDecelerateInterpolator()
            startAnimation?.setAnimationListener(GiftDistributionAnimConfig.GiftChildViewAnimationListener(SoftReference(this)))
        }
        startAnimation(startAnimation)
        visibility = View.VISIBLE
    }

    /**
     * 退场动画
     */
    private fun endAnima() {
        if (endAnimation == null) {
            endAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in)
            endAnimation?.duration = 300
            endAnimation?.setAnimationListener(GiftDistributionAnimConfig.GiftChildEndAnimationListener(SoftReference(this)))
        }
        startAnimation(endAnimation)
        visibility = View.INVISIBLE
    }

    private fun startBgSvga(
        url: String
    ) {
        // Parsed backgrounds are cached by their URL
        val videoItem: SVGAVideoEntity? = lruCache.get(url)
        // A cached entity plays at once, without touching disk or network.
        if (videoItem != null) {
            itemBgSvga.setVideoItem(videoItem)
            itemBgSvga.startAnimation()
        } else {
            // Splits the URL at its last slash, e.g. a/b/bg.svga gives directory a/b/ and file
            // name bg.svga, which are what the download manager is given.
            val fileName: String = url.substring(url.lastIndexOf("/") + 1, url.length)
            val downloadDir: String = url.substring(0, url.lastIndexOf("/") + 1)
            val callback = object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    itemBgSvga.setVideoItem(videoItem)
                    itemBgSvga.startAnimation()
                    // Only successful parses are cached, under the full URL.
                    lruCache.put(url, videoItem)
                }

                override fun onError() {
                    // Drops the local file of that name after a failed parse.
                    SystemBigResourcesDownManage.getInstance().deleteFile(fileName)
                }
            }
            try {
                val file: File? = SystemBigResourcesDownManage.getInstance()
                    .downloadFile(downloadDir, fileName)
                // With no local file the parser fetches the URL itself; otherwise it reads the
                // downloaded copy, and the true argument has the parser close the stream.
                if (file == null) {
                    parser.decodeFromURL(URL(url), callback)
                } else {
                    val fileInput = FileInputStream(file)
                    parser.decodeFromInputStream(fileInput, fileName, callback, true)
                }
            } catch (e: Exception) { throw e }
        }
    }

    /**
     * With an exhibition SVGA, the fade-out waits until that SVGA finishes, or runs at once if
     * loading fails. The gift info group is hidden only once the SVGA has loaded. The return skips
     * the immediate fade-out of the plain path.
     */
    fun exit() {
        if (!currentChatMessage?.gift_exhibition_svg.isNullOrEmpty()){
            svgAGiftDistribution.callback = object : ContainerSvgUtil.PlayCallbackAdapter() {
                override fun onFinished() {
                    super.onFinished()
                    endAnima()
                }
            }
            ContainerSvgUtil.startNewSvg(
                currentChatMessage?.gift_exhibition_svg!!,
                onComplete = {
                    setVisibleOrGoneNullable(gpGiftInfo, false)
                    svgAGiftDistribution.setVideoAndStartAnim(it)
                },
                onError = {
                    endAnima()
                }
            )
            return
        }
        endAnima()
    }

    /**
     * Updates the combo on screen in place instead of replaying the entry. Example: with hit_count
     * 3 shown, a new 5 rebuilds the rows to X5 and pops the combo row, while a new 3 or 2 returns
     * at once. With no current message, any hit_count above 0 passes.
     */
    fun groupGiftAnim(giftMsg: ChatMessage){
        // An older or repeated hit_count of the shown combo is ignored.
        if ((currentChatMessage?.hit_count ?: 0) >= giftMsg.hit_count) return
        addCountView(giftMsg?.giftCount ?: 0, giftMsg?.hit_count ?: 0)
        if (giftMsg?.hit_count ?: 0 > 1) {
            startCountAnim(continuousContainsView)
        } else {
            startCountAnim(giftCountGroup)
        }
        // The exhibition SVGA is only replaced when the new message has one, so an earlier one is
        // kept for exit(). currentChatMessage is replaced, so later hits compare against the
        // hit_count of the latest shown message.
        if (giftMsg.gift_exhibition_svg.isNullOrEmpty()){
            giftMsg.gift_exhibition_svg = currentChatMessage?.gift_exhibition_svg
        }
        currentChatMessage = giftMsg
        // Restarting the delay keeps the row up until 3000 ms after the latest accepted hit.
        viewHandler.removeMessages(0)
        viewHandler.sendEmptyMessageDelayed(0, 3000)
    }

    /**
     * Stops and clears the background SVGA when the row leaves the window; any exception while
     * doing so is ignored.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            if (itemBgSvga != null) {
                itemBgSvga.stopAnimation()
                itemBgSvga.clear()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Calls [exit] on the referenced view when message 0 arrives.
     */
    class ExitHandler(val childView: SoftReference<GiftDistributionMeowChildView>) : Handler() {
        /**
         * Runs on the looper of the thread that built the view; any other message code is ignored,
         * and so is message 0 once the soft reference has been cleared.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                childView.get()?.exit()
            }
        }
    }
}
