/*
 * Collects top-level view helpers: visibility toggles, click throttling, text highlighting and
 * truncation, dp and screen measurements, image loading and masking, SVGA playback and small
 * animations. Click throttling has two independent mechanisms. isFastClick keeps one process-wide
 * timestamp in lastClickTime. clickWithTrigger, clickWithTriggerToast and withTrigger store a
 * per-view delay and last-click time in view tags, which canTrigger reads at click time. Many
 * functions near the end are aliases or @JvmName forms that forward to one implementation, so
 * behaviour changes belong there. Background work goes through runOnBackground or runOnIoThread,
 * which start IO coroutines and drop exceptions via runCatching.
 */
package com.lorrarel.main.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.downloadOrUseNetSVGA
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.svg.down.GiftScaleVideoDownManager
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import session.AppContext

import java.util.Calendar
import java.util.Locale
import com.blankj.utilcode.util.SizeUtils

/**
 * Orientation codes read by setMarginByOrientation and setHorizontalMargin; the former treats LEFT
 * and RIGHT alike, the latter sets only the named side.
 */
const val ORIENTATION_TOP: Int = 0

const val ORIENTATION_LEFT: Int = 1

const val ORIENTATION_RIGHT: Int = 2

const val ORIENTATION_BOTTOM: Int = 3

/**
 * Shared by every isFastClick call whichever view was clicked, so an accepted click on one view
 * also suppresses a click on another within the delay; starting at 0 lets the first call pass.
 */
internal var lastClickTime = 0L
/**
 * Default isFastClick window in milliseconds; it is mutable, so changing it affects every later
 * call that relies on the default.
 */
internal var clickDelay = 500L

/**
 * 主线程Handler
 */
var mainHandler = Handler(Looper.getMainLooper())

/**
 * Colours the first occurrence of other inside content. color must be a string Color.parseColor
 * accepts, such as "#FFD900", or parseColor throws. Example: content "Gift x3" with other "x3"
 * gives index 5 and a span over [5, 7).
 */
fun highlightSubstring(content: String, other: String, color: String): SpannableStringBuilder {
    val spannableBuilder = SpannableStringBuilder(content)
    // indexOfSubstring returns 0 both when there is no match and when the match is at the start.
    // An index of 0 is highlighted only when content actually starts with other.
    val index = indexOfSubstring(content, other)
    // An index of -1, from a null or empty argument, fails both tests, so nothing is coloured and
    // the plain builder is returned.
    if (index > 0 || (index == 0 && content.startsWith(other))) {
        // SPAN_EXCLUSIVE_INCLUSIVE means text later inserted right after the highlighted part
        // takes the colour too, while text inserted before it does not.
        spannableBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor(color)), index, index + other.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }
    return spannableBuilder
}

/** Receiver form of [highlightSubstring], as `tips.highlightSubstring(count, "#FFD900")`. */
@JvmName("highlightSubstringOf")
fun String.highlightSubstring(other: String, color: String): SpannableStringBuilder = highlightSubstring(this, other, color)

/**
 * Looks the height up by name among the framework's dimension resources. If the name is not found,
 * the identifier is 0 and getDimensionPixelSize throws Resources.NotFoundException.
 */
fun getStatusBarHeight(context: Context): Int {
    val resourceId: Int = context.getResources().getIdentifier("status_bar_height", "dimen", "android")
    return context.getResources().getDimensionPixelSize(resourceId)
}

/**
 * Returns -1 for a null or empty argument, 0 when str is absent, and the first match index
 * otherwise. For example, ("abc", "x") and ("abc", "ab") both give 0.
 */
fun indexOfSubstring(content: String?, str: String?): Int {
    if (content == null || str == null) {
        return -1
    }
    if (content.isEmpty() || str.isEmpty()) {
        return -1
    }
    val index = content.indexOf(str)
    if (index < 0) {
        return 0
    }
    return index
}

/**
 * Trims surrounding whitespace and never returns null; a null Editable yields an empty string.
 */
fun EditText.getTextString(): String {
    return text?.toString()?.trim() ?: ""
}

/**
 * A blank or null name becomes "", and a non-positive length returns the name unchanged. Otherwise
 * a longer name keeps its first length characters plus three dots: ("abcdefg", 5) gives
 * "abcde...", while ("abcde", 5) is returned as is.
 */
fun truncateWithEllipsis(name: String?, length: Int): String {
    return when {
        name.isNullOrBlank() -> ""
        length <= 0 -> name
        name.length > length -> name.substring(0, length) + "..."
        else -> name
    }
}

/** Receiver form of [truncateWithEllipsis], as `nickname.truncateWithEllipsis(5)`. */
@JvmName("truncateWithEllipsisOf")
fun String?.truncateWithEllipsis(length: Int): String = truncateWithEllipsis(this, length)

/**
 * Same rules as truncateWithEllipsis but appends two dots, so ("abcdefg", 5) gives "abcde..".
 */
fun truncateWithDots(name: String?, length: Int): String {
    return when {
        name.isNullOrBlank() -> ""
        length <= 0 -> name
        name.length > length -> name.substring(0, length) + ".."
        else -> name
    }
}

/**
 * Returns true only when sending should be blocked. That requires the receiver id to pass the MP4
 * check (or isNotGetVersion to be true) and isAvailable to return true. Then either a gift is
 * playing but not loaded, or no gift is playing and the current user's download setting equals 1.
 * In the other cases after isAvailable it shows a success toast and returns false. If the first
 * checks fail, it returns false with no toast.
 */
fun String.checkGiftEffectAvailable(isNotGetVersion: Boolean): Boolean {
    if (isNotGetVersion || AppInitDownloadResFeedbackHelper.isMp4Gift(this)) {
        val requester = GiftScaleVideoDownManager.getInstance().isAvailable(this)
        if (requester) {
            if (NineShowApplication.getInstance().isGiftPlaying) {
                if (!NineShowApplication.getInstance().isGiftLoaded) {
                    ToastUtils3.showShort("赠送失败，特效加载未完成，可前往隐私设置修改~")
                    return true
                } else {
                    ToastUtils3.showShort("赠送成功，礼物特效下载后播放~")
                }
            } else {
                // With no current user the setting is read for uid 0.
                if (AppPrefs.getInstance()
                        .getGiftResDownloadSetting(AppContext.currentUser?.uid ?: 0L) == 1
                ) {
                    ToastUtils3.showShort("赠送失败，特效加载未完成，可前往隐私设置修改~")
                    return true
                } else {
                    ToastUtils3.showShort("赠送成功，礼物特效下载后播放~")
                }
            }
        }
    }
    return false
}

/**
 * Null entries are skipped by setVisibleOrGone, so callers can pass optional views.
 */
fun hideAll(vararg views: View?) {
    views.forEach {
        it.setVisibleOrGone(false)
    }
}

/**
 * Saturation 0 maps each pixel to its grey level. Disabling clears the whole colorFilter, so any
 * other filter set earlier on the view is removed too.
 */
fun ImageView.setGrayscale(isEnable: Boolean) {
    val colorMatrix = ColorMatrix()
    colorMatrix.setSaturation(0.0f)
    val colorMatrixColorFilter = ColorMatrixColorFilter(colorMatrix)
    if (isEnable) {
        colorFilter = colorMatrixColorFilter
    } else {
        colorFilter = null
    }
}

/**
 * 布局加载，接收者为布局id
 *
 * @param parent   父布局
 * @param attachToRoot 是否添加到父布局
 * @return View
 */
@Suppress("unused")
fun Int.inflateLayout(parent: ViewGroup, attachToRoot: Boolean = false): View {
    // With attachToRoot false, parent only supplies layout params and the returned view is the
    // inflated root, not yet added to parent.
    return LayoutInflater.from(parent.context).inflate(this, parent, attachToRoot)
}

/**
 * 禁止快速连续点击事件 返回true即为为快速点击
 *
 * @return true :快速点击不响应，false:正常点击
 */
@Suppress("unused")
fun isFastClick(delay: Long = clickDelay): Boolean {
    // The timestamp changes only when a click is accepted. For example, after a click accepted at
    // 1000 ms, taps at 1300 and 1500 are rejected (difference at most 500) and a tap at 1501
    // passes.
    val curTime = System.currentTimeMillis()
    if (curTime - lastClickTime <= delay) {
        LogUtil.logDebugWithTag("ViewFilter : ", "click to fast")
        return true
    }
    lastClickTime = curTime
    return false
}

/**
 * 是否是arm架构
 */
fun isArmArchitecture(): Boolean {
    // A missing os.arch property leaves the result true; a present value keeps it true only when
    // its upper-case form is exactly AARCH64 or AARCH32.
    val arch = System.getProperties().getProperty("os.arch")
    var isArm = true
    arch?.let { a ->
        val arm = a.uppercase(Locale.ROOT)
        if (!TextUtils.equals(arm, "AARCH64") && !TextUtils.equals(arm, "AARCH32")) {
            isArm = false
        }
    }
    return isArm
}

/**
 * 是否有导航栏
 */
fun hasNavigationBar(activity: Activity?, isLand: Boolean): Boolean {
    activity ?: return false
    val rootView = activity.window?.decorView?.findViewById<android.view.View>(android.R.id.content) ?: return false
    // Activity.display exists from API 30; older versions use the window manager's defaultDisplay.
    val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        activity.display
    } else {
        val windowManager: WindowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay
    }
    display ?: return false
    val point = Point()
    // getRealSize gives the full display size including system bars. In portrait, a content view
    // whose bottom differs from that height is taken as a sign of a navigation bar.
    display.getRealSize(point)
    // Landscape always reports no navigation bar, whatever the display.
    if (isLand) {
        //横屏模式
        return false
    } else {
        //竖屏屏模式
        return rootView.bottom != point.y
    }
}

/**
 * Reads the device's local time: the result is true from 11:48 until midnight. So 11:47 gives
 * false, while 11:48 and 15:00 give true.
 */
fun isNoonPassed(startTime: Int, endTime: Int): Boolean {
    val calendar = Calendar.getInstance()
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    val minute = calendar.get(Calendar.MINUTE)

    return hour >= 12 || (hour == 11 && minute >= 48)
}

/**
 * A null or empty url leaves the view untouched, including any image shown before. sourceWidth
 * defaults to 80 and is passed with sourceHeight to ConditionalResizeTransformation.
 */
fun ImageView.loadWithDefaultHeight(url: String?, sourceWidth: Float = 80F, sourceHeight: Float) {
    if (url.isNullOrEmpty()) return
    Glide.with(this.context)
        .load(url)
        .transform(ConditionalResizeTransformation(this.context, sourceWidth, sourceHeight))
        .into(this)
}

/**
 * Limits are given in dp and converted with the view's display density, so 40 dp at density 3
 * requests 120 px through Glide's override.
 */
fun ImageView.loadWithMaxSize(url: String?, maxWidthDp: Float, maxHeightDp: Float) {
    if (url.isNullOrEmpty()) return

    // 将 dp 转换为像素
    val maxWidthPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        maxWidthDp,
        this.context.resources.displayMetrics
    ).toInt()

    val maxHeightPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        maxHeightDp,
        this.context.resources.displayMetrics
    ).toInt()

    Glide.with(this.context)
        .load(url)
        .override(maxWidthPx, maxHeightPx)
        .into(this)
}

/**
 * Counts each image span as 12 sp wide.
 */
fun measureTextWidth(currentTextView: TextView, text: CharSequence): Int {
    return measureTextWidthWithSize(currentTextView, text, 12f)
}

/**
 * Text without image spans is measured directly with the view's paint. With spans, the result is
 * the sum of the text runs between spans plus sp2px(imageSpanSize) per span; the drawable's own
 * width is not consulted. Example: "ab[img]c" measures "ab", adds 12 sp in pixels, then measures
 * "c".
 */
fun measureTextWidthWithSize(currentTextView: TextView, text: CharSequence, imageSpanSize: Float): Int {
    try {
        // 文本中的表情图片span
        val content = SpannableStringBuilder(text)
        val images = content.getSpans(0, content.length, ImageSpan::class.java)
        if (images.isEmpty()) {
            return currentTextView.paint.measureText(text, 0, text.length).toInt()
        }
        // 上一个表情的结束位置与累计宽度
        var isEmojiStart = 0
        // Each segment width is truncated to Int before being added, so the sum can come out
        // slightly below one whole-text measurement.
        var width = 0
        // 计算文本中每个部分的宽度，进行累加
        for (i in images.indices) {
            val image = images[i]
            val spanStart = content.getSpanStart(image)
            // 表情之前的普通文本
            width += currentTextView.paint.measureText(text, isEmojiStart, spanStart).toInt()
            // 表情图标宽度
            width += SizeUtils.sp2px(imageSpanSize)
            // 表情的结束位置
            isEmojiStart = content.getSpanEnd(image)
            // 如果是最后一个表情图标，需要判断之后是否还有普通文本
            if (i == images.size - 1 && isEmojiStart < content.length) {
                width += currentTextView.paint.measureText(text, isEmojiStart, content.length).toInt()
            }
        }
        return width
    } catch (e: java.lang.IndexOutOfBoundsException) {
        // An IndexOutOfBoundsException from span positions is reported to the crash service with
        // the text, and the plain whole-text measurement is returned instead.
        CrashReport.postCatchedException(Exception("跑道异常捕获_______内容=$text"))
        return currentTextView.paint.measureText(text, 0, text.length).toInt()
    }
}

/**
 * 以不限制的方式测量控件宽高
 */
fun View.measureWidthAndHeight() {
    // UNSPECIFIED specs let the view report the size it wants. Read measuredWidth and
    // measuredHeight afterwards, since width and height change only on layout.
    measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
}

/**
 * Runs onBackgroundThread on an IO coroutine, then switches to Main for onMainThread. Both run
 * inside one runCatching, so an exception in the background block skips onMainThread and is
 * dropped. The scope is new on each call and tied to no lifecycle; only the returned Job can
 * cancel it.
 */
fun runOnBackground(
    onMainThread: () -> Unit = {},
    onBackgroundThread: suspend () -> Unit = {}
) = CoroutineScope(Dispatchers.IO).launch {
    runCatching {
        onBackgroundThread()
        withContext(Dispatchers.Main) {
            onMainThread()
        }
    }
}

/**
 * 监听布局变化的时候 做动画
 * @animDuration 动画时间
 */
fun animateLayoutChange(view: ViewGroup, animDuration: Long) {
    // beginDelayedTransition records the current layout of view, and the changes the caller makes
    // right after are animated over animDuration ms. It must therefore be called before changing
    // the children.
    val transition = AutoTransition()
    transition.setDuration(animDuration)
    TransitionManager.beginDelayedTransition(view, transition)
}

/**
 * crossinline lets block run inside the listener lambda. It is invoked with the view as receiver
 * and with no throttling.
 */
inline fun <T : View> T.setOnClick(crossinline block: T.() -> Unit) {
    setOnClickListener {
        this.block()
    }
}

/**
 * 在主线程运行
 */
@Suppress("unused")
fun runOnMainThread(onMainThread: () -> Unit) {
    // post always queues, even on the main thread, so onMainThread runs on a later loop turn
    // rather than immediately.
    mainHandler.post { onMainThread() }
}

/**
 * Exceptions from onThread are caught and dropped, and there is no main-thread callback.
 */
fun runOnIoThread(onThread: () -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        runCatching {
            onThread()
        }
    }
}

/**
 * Stores time in a view tag before installing the listener, so the delay is per view. canTrigger
 * reads it at click time, so a later withTrigger on the same view changes the delay for this
 * listener too.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener {
        // apply is used only to branch on the Boolean; the block receives the view through
        // this@clickWithTrigger.
        canTrigger().apply {
            if (this)
                block(this@clickWithTrigger)
        }
    }
}

/**
 * Same per-view throttling as clickWithTrigger, but a rejected click shows toast as a long message
 * instead of being ignored.
 */
fun <T : View> T.clickWithTriggerToast(
    time: Long = 600,
    toast: String,
    block: (T) -> Unit
) {
    triggerDelay = time
    setOnClickListener {
        if (canTrigger())
            block(this)
        else
            ToastUtil.showLongMessage(toast)
    }
}

/**
 * Reaches item with a custom duration by faking a drag. The animator runs from 0 to pagePxWidth ×
 * (item - currentItem), and each frame drags by the negated change since the previous frame.
 * Example: a width of 1080 going from page 1 to page 3 animates to 2160, and the drag offsets sum
 * to -2160.
 */
fun ViewPager2.setMyCurrentItem(
    item: Int,
    duration: Long, interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
    pagePxWidth: Int = width // 这是一个dirty hack，viewpager内部使用的pxwidth
) {
    val pxToDrag: Int = pagePxWidth * (item - currentItem)
    // Captured by the update listener to hold the last animated value, so each frame drags only
    // the increment.
    var previousValue = 0
    ValueAnimator.ofInt(0, pxToDrag).apply {
        addUpdateListener {
            val currentValue = it.animatedValue as Int
            val currentPxToDrag = (currentValue - previousValue).toFloat()
            this@setMyCurrentItem.fakeDragBy(-currentPxToDrag)
            previousValue = currentValue
        }
        addListener(object : Animator.AnimatorListener {
            // cancel() on an Animator also delivers onAnimationEnd, so endFakeDrag runs whether
            // the animation finishes or is cancelled.
            override fun onAnimationEnd(animation: Animator) {
                this@setMyCurrentItem.endFakeDrag()
            }

            override fun onAnimationStart(animation: Animator) {
                this@setMyCurrentItem.beginFakeDrag()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        // control speed here.
        this.interpolator = interpolator
        this.duration = duration
        start()
    }
}

/**
 * 掩盖指定字符串中 [start, end) 位置的字符
 */
fun maskSubstring(name: String?, start: Int, end: Int): String {
    // Replaces each character in [start, end) with an asterisk, so ("abcdef", 1, 3) gives
    // "a**def". A negative start, start after end, or end equal to or beyond the length returns
    // "".
    return when {
        name.isNullOrBlank() -> ""
        start < 0 || end >= name.length || start > end -> ""
        else -> {
            val stringBuilder = StringBuilder()
            stringBuilder.append(name.substring(0, start))
            for (i in 0 until end - start) {
                stringBuilder.append("*")
            }
            stringBuilder.append(name.substring(end, name.length))
            stringBuilder.toString()
        }
    }
}

/**
 * downloadOrUseNetSVGA hands back a possibly null entity; null leaves the view as it was.
 */
fun downloadAndPlaySvg(baseUrl: String, resourceName: String, svgAImageView: SVGAImageView) {
    downloadOrUseNetSVGA(baseUrl, resourceName) { videoItem ->
        videoItem?.let { svgAImageView.setVideoAndStartAnim(it) }
    }
}

/**
 * The item must be set before startAnimation, which plays whatever item the view currently holds.
 */
fun SVGAImageView.setVideoAndStartAnim(videoItem: SVGAVideoEntity) {
    setVideoItem(videoItem)
    startAnimation()
}

/**
 * Unlike setVideoAndStartAnim, this posts to the main thread, so it can be called from a
 * background callback; playback begins on a later main-loop turn.
 */
fun SVGAImageView.setVideoAndStartAnimDynamic(videoItem: SVGAVideoEntity, dynamicEntity: SVGADynamicEntity) {
    runOnMainThread {
        setVideoItem(videoItem, dynamicEntity)
        startAnimation()
    }
}

/**
 * 设置标题竖居中
 */
fun setVerticalBias(verticalBias: Float, params: ConstraintLayout.LayoutParams) {
    // Bias 0 places the view at the top of its constraints, 1 at the bottom and 0.5 in the middle;
    // the params only act once the view is laid out with them.
    params.verticalBias = verticalBias.toFloat()
}

/**
 * 使用属性动画制作淡出并爆炸的效果，作用于接收者视图
 */
@Suppress("unused")
fun View.fadeOutAndExplode() {
    // 创建透明度动画（淡出效果）
    val alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
    // All three animators last 1000 ms. Only the scales get the accelerating interpolator; alpha
    // keeps the default one.
    alphaAnimator.duration = 1000
    // 创建缩放动画（爆炸效果）
    val scaleXAnimator = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 0f)
    val scaleYAnimator = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 0f)
    scaleXAnimator.duration = 1000
    scaleYAnimator.duration = 1000
    // 设置缩放动画的插值器为加速插值器
    scaleXAnimator.interpolator = AccelerateInterpolator()
    scaleYAnimator.interpolator = AccelerateInterpolator()
    // 创建 AnimatorSet 来同时运行透明度和缩放动画
    val animatorSet = AnimatorSet()
    animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
    // 设置动画监听器，在动画结束时隐藏视图
    animatorSet.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // The view ends up GONE with alpha and scale still at 0, so showing it again needs
            // those properties reset to 1.
            this@fadeOutAndExplode.visibility = View.GONE
        }
    })
    // 启动动画
    animatorSet.start()
}

/**
 * Uses the nullable variant, which behaves like setVisibleOrGone; null entries are skipped.
 */
fun setVisibleOrGoneAll(visible: Boolean, vararg views: View?) {
    views.forEach {
        it.setVisibleOrGoneNullable(visible)
    }
}

inline fun <T : View> setMarginByOrientation(
    view: T,
    orientation: Int,
    setmargin: T.() -> Int
) {
    // Views whose layout params are not MarginLayoutParams are left alone. For LEFT or RIGHT the
    // setmargin lambda runs twice and its results go to both sides. Any other value changes no
    // margin, but the params are still reassigned, which requests a layout.
    val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return

    when (orientation) {
        ORIENTATION_TOP -> layoutParams.topMargin = view.setmargin()
        ORIENTATION_LEFT, ORIENTATION_RIGHT -> {
            layoutParams.leftMargin = view.setmargin()
            layoutParams.rightMargin = view.setmargin()
        }
        ORIENTATION_BOTTOM -> layoutParams.bottomMargin = view.setmargin()
    }
    view.layoutParams = layoutParams
}

/**
 * Visibility is assigned only when it differs from the current value.
 */
fun View?.setVisibleOrGoneNullable(visible: Boolean) {
    if (visible) {
        if (this?.visibility != View.VISIBLE && this != null)
            this.visibility = View.VISIBLE
    } else {
        if (this?.visibility != View.GONE && this != null)
            this.visibility = View.GONE
    }
}

/**
 * Sets only the side named by orientation, using that side's lambda, which must then be non-null
 * or !! throws NullPointerException. TOP, BOTTOM and other values change nothing.
 */
inline fun <reified T : View> setHorizontalMargin(
    view: T,
    orientation: Int,
    noinline setLeftMargin: (T.() -> Int)? = null,
    noinline setRightMargin: (T.() -> Int)? = null,
) {
    val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    when (orientation) {
        ORIENTATION_LEFT -> layoutParams.leftMargin = setLeftMargin!!.invoke(view)
        ORIENTATION_RIGHT -> layoutParams.rightMargin = setRightMargin!!.invoke(view)
    }
    view.layoutParams = layoutParams
}

/**
 * Same checks as setVisibleOrGoneNullable; a null receiver is left alone.
 */
public fun android.view.View?.setVisibleOrGone(visible: Boolean) {
    if (visible) {
        if (this != null && this.visibility != View.VISIBLE)
            this.visibility = View.VISIBLE
    } else {
        if (this != null && this.visibility != View.GONE)
            this.visibility = View.GONE
    }

}

/**
 * INVISIBLE keeps the view's layout space, unlike GONE.
 */
public fun android.view.View?.setVisibleOrInvisible(visible: Boolean) {
    if (visible) {
        if (this != null && this.visibility != View.VISIBLE)
            this.visibility = View.VISIBLE
    } else {
        if (this != null && this.visibility != View.INVISIBLE)
            this.visibility = View.INVISIBLE
    }

}

/**
 * 对控件的宽高进行适屏适配
 * 使用示例：
 *
 * applyFittedSize(view, { 58.dp }, { it / 97 * 17 })
 */
fun <T : View> applyFittedSize(
    view: T,
    fitterWidth: () -> Int,
    fitterHeight: ((Int) -> Int)? = null,
) {
    // view.layoutParams is read without a null check, so it must already be set. The height lambda
    // receives the width just computed, and integer division truncates first: in the doc example,
    // a width of 194 or 200 px gives 2 × 17 = 34 px.
    val params = view.layoutParams
    params.width = fitterWidth()
    fitterHeight?.let {
        params.height = it.invoke(params.width)
    }
    view.layoutParams = params
}

public fun showAll(vararg views: android.view.View?) {
    views.forEach {
        it.setVisibleOrGone(true)
    }
}

/**
 * 如果字符过长，则显示为省略号+...
 */
public fun truncateIfLong(name: String?, length: Int): String {
    // Unlike truncateWithEllipsis there is no length guard. Length 0 gives "..." for any non-blank
    // name, and a negative length makes substring throw.
    return when {
        name.isNullOrBlank() -> ""
        name.length > length -> name.substring(0, length)+"..."
        else -> name
    }
}

/** Receiver form of [truncateIfLong], as `text.truncateIfLong(16)`. */
@JvmName("truncateIfLongOf")
public fun String?.truncateIfLong(length: Int): String = truncateIfLong(this, length)

/**
 * 将秒数格式化为 分:秒
 */
public fun formatDuration(
    duration: Long,
): String {
    // 分钟
    val min = duration.toInt() / 60 % 60

    // 秒
    val second = duration.toInt() % 60

    // Minutes wrap at 60 and hours are dropped, so 3725 seconds gives "02:05"; duration is
    // converted to Int first.
    return "${padTwoDigits(min)}:${padTwoDigits(second)}"
}

/**
 * Values below 10 get one leading zero, so 5 becomes "05"; 10 and above are unchanged.
 */
fun padTwoDigits(time: Int): String {
    return if (time < 10) "0$time" else time.toString()
}

/**
 * Color.parseColor throws IllegalArgumentException for an unknown colour string.
 */
fun colorFromString(color: String): Int {
    return Color.parseColor(color)
}

/**
 * view转bitmap
 */
fun View.toBitmap(): Bitmap {
    // Uses the current laid-out size. A view not yet laid out has width or height 0, and
    // createBitmap throws IllegalArgumentException for zero dimensions.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(bitmap)
    draw(canvas)
    return bitmap
}

/**
 * Returns 0 when the app package has no drawable of that name.
 */
fun getDrawableResId(name: String): Int {
    val ctx: Context = AppContext.appContext
    return ctx.resources.getIdentifier(name, "drawable", ctx.packageName)
}

/**
 * Only stores the delay; it takes effect through the listener installed by clickWithTrigger or
 * clickWithTriggerToast.
 */
fun <T : View> T.withTrigger(time: Long = 600): T {
    triggerDelay = time
    return this
}

/**
 * Kept in a view tag under a fixed integer key, so each view has its own delay; with no tag set,
 * the delay is 600 ms.
 */
private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) == null) 600 else getTag(1123461123) as Long
    set(value) {
        setTag(1123461123, value)
    }

// 上次点击时间，默认负的间隔
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) == null) -601 else getTag(1123460103) as Long
    set(value) {
        setTag(1123460103, value)
    }

/**
 * 判断是否可以触发点击
 */
internal fun <T : View> T.canTrigger(): Boolean {
    val mCurTimes = System.currentTimeMillis()
    // With no stored time the value is -601, so the first click on a view is always accepted under
    // the default 600 ms delay.
    val mLasTime = mCurTimes - this.triggerLastTime
    if (mLasTime < this.triggerDelay) {
        return false
    }
    // Only accepted clicks update the stored time, so rejected taps do not extend the wait.
    this.triggerLastTime = mCurTimes
    return true
}

/**
 * Same lookup as getDrawableResId, but with a context supplied by the caller.
 */
fun getDrawableIdByName(context: Context, imgName: String): Int {
    return context.resources.getIdentifier(imgName, "drawable", context.getPackageName())
}

@RequiresApi(Build.VERSION_CODES.O)
fun ImageView.getMaskBitmap(context: Context, url: String?, img: Int) {
    // Draws the avatar from url, or the default head drawable when url is null or empty, onto a
    // bitmap of img's size. Then img is drawn with DST_IN, so only avatar pixels under img's
    // opaque areas remain. Work runs on an IO coroutine and the result is set on the main thread
    // with FIT_CENTER. If decoding or fetching throws, the view stays unchanged. The API O
    // requirement comes from createBitmap's hasAlpha overload.
    runOnBackground(onBackgroundThread = {
        val src = BitmapFactory.decodeResource(this.resources, img)
        val dst = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888, true)
        val avatar = if (url.isNullOrEmpty()) BitmapFactory.decodeResource(
            this.resources,
            R.drawable.icon_head_default
        )
        else ImageLoader.fetchBitmapSized(
            context, url, src.width, src.height
        )
        val dstCanvas = Canvas(dst)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // DST_IN keeps the destination (the avatar drawn first) only where the source mask has
            // alpha. Reversing the two draws would give a different result.
            this.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        dstCanvas.drawBitmap(avatar, 0f, 0f, null)
        dstCanvas.drawBitmap(src, 0f, 0f, paint)
        paint.xfermode = null
        runOnBackground(onMainThread = {
            setImageBitmap(dst)
            this.scaleType = ImageView.ScaleType.FIT_CENTER
        })
    })
}

/**
 * Float division; a zero length2 gives Infinity or NaN rather than throwing.
 */
fun ratio(length: Int, length2: Float): Float {
    return length / length2
}

/**
 * Falls back to the application context when context is null; if neither supplies display metrics,
 * the scale is 0 and so is the result. The product is truncated: 1.5 dp at density 2.75 gives
 * 4.125, then 4.
 */
fun dpToPx(context: Context?, dp: Float): Int {
    val ctx = context ?: AppContext.appContext
    val scale = ctx?.resources?.displayMetrics?.density ?: 0f
    return (dp * scale).toInt()
}

/**
 * Int overload with the same fallback and truncation; 3 dp at density 2.75 gives 8.25, then 8.
 */
fun dpIntToPx(context: Context?, dp: Int): Int {
    val ctx = context ?: AppContext.appContext
    val scale = ctx?.resources?.displayMetrics?.density ?: 0f
    return (dp * scale).toInt()
}

/**
 * Returns 0 unless hasNavigationBar is true, so landscape always gives 0. The height then comes
 * from the framework dimension resource, or 0 when that resource is missing.
 */
fun getNavigationBarHeight(activity: Activity?, isLand: Boolean): Int {
    return if (hasNavigationBar(activity, isLand) && activity != null){
        val resources: Resources = activity.resources
        val resourceId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        //根据资源ID获取响应的尺寸值
        if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    } else 0
}

/**
 * A null context gives 0.
 */
fun getScreenHeight(context: Context?): Int {
    return context?.resources?.displayMetrics?.heightPixels ?: 0
}

fun getScreenWidth(context: Context?): Int {
    return context?.resources?.displayMetrics?.widthPixels ?: 0
}

/**
 * This and the next three functions only forward to setVisibleOrGone, so all of them hide with
 * GONE.
 */
fun setVisible(view: View?, visible: Boolean) {
    view.setVisibleOrGone(visible)
}

fun setVisibilityFit(view: View?, visible: Boolean) {
    view.setVisibleOrGone(visible)
}

fun setViewVisible(view: View?, visible: Boolean) {
    view.setVisibleOrGone(visible)
}

fun toggleVisible(view: View?, visible: Boolean) {
    view.setVisibleOrGone(visible)
}

/**
 * 视频封面容器：隐藏时保留位置
 */
fun setVideoCoverShown(view: View?, shown: Boolean) {
    // Uses INVISIBLE rather than GONE, so the container keeps its space.
    view.setVisibleOrInvisible(shown)
}

/**
 * dp2px, floatDp2px and dpToPxInt forward to dpToPx or dpIntToPx and share their null-context
 * fallback and truncation.
 */
fun dp2px(context: Context?, dp: Float): Int {
    return dpToPx(context, dp)
}

fun dp2px(context: Context?, dp: Int): Int {
    return dpIntToPx(context, dp)
}

fun floatDp2px(context: Context?, dp: Float): Int {
    return dpToPx(context, dp)
}

fun dpToPxInt(context: Context?, dp: Int): Int {
    return dpIntToPx(context, dp)
}

fun screenWidth(context: Context?): Int {
    return getScreenWidth(context)
}

/**
 * ellipsize and truncateName both follow truncateWithEllipsis, including returning the name
 * unchanged for a length of 0 or less.
 */
fun ellipsize(name: String?, length: Int): String {
    return truncateWithEllipsis(name, length)
}

fun truncateName(name: String?, length: Int): String {
    return truncateWithEllipsis(name, length)
}

fun getDrawableId(name: String): Int {
    return getDrawableResId(name)
}

/**
 * 防连点：time 毫秒内只响应一次
 */
fun setThrottledClick(view: View, time: Long, block: (View) -> Unit) {
    // The delay is stored on the view, so it replaces any delay set earlier by withTrigger.
    view.clickWithTrigger(time, block)
}

/**
 * 设备有距离传感器时，语音消息按贴耳切换听筒和扬声器
 */
val isProximitySensorEnabled: Boolean
    get() = (AppContext.appContext?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager)
        ?.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null

// The same helpers called with the view as first argument (as Java calls them).

@JvmName("setVisibleOrGoneOf")
fun setVisibleOrGone(view: View?, visible: Boolean) {
    // @JvmName gives each form a distinct JVM name; otherwise it would clash with the extension of
    // the same name, which compiles to a static method with the same parameter types.
    view.setVisibleOrGone(visible)
}

@JvmName("setVisibleOrGoneNullableOf")
fun setVisibleOrGoneNullable(view: View?, visible: Boolean) {
    view.setVisibleOrGoneNullable(visible)
}

@JvmName("setVisibleOrInvisibleOf")
fun setVisibleOrInvisible(view: View?, visible: Boolean) {
    view.setVisibleOrInvisible(visible)
}

@JvmName("clickWithTriggerOf")
fun <T : View> clickWithTrigger(view: T, time: Long = 600, block: (T) -> Unit) {
    // Keeps the extension's default delay of 600 ms.
    view.clickWithTrigger(time, block)
}

@JvmName("getTextStringOf")
fun getTextString(editText: EditText): String {
    return editText.getTextString()
}

@JvmName("checkGiftEffectAvailableOf")
fun checkGiftEffectAvailable(gid: String, isNotGetVersion: Boolean): Boolean {
    // gid becomes the receiver for the MP4 and availability checks.
    return gid.checkGiftEffectAvailable(isNotGetVersion)
}

/**
 * These Context? receivers keep the null handling: a null receiver uses the application context
 * for dp conversion and gives 0 for screen sizes.
 */
@JvmName("dpIntToPxOf")
fun Context?.dpIntToPx(dp: Int): Int {
    return dpIntToPx(this, dp)
}

@JvmName("dpToPxOf")
fun Context?.dpToPx(dp: Float): Int {
    return dpToPx(this, dp)
}

@JvmName("getScreenWidthOf")
fun Context?.getScreenWidth(): Int {
    return getScreenWidth(this)
}

@JvmName("getScreenHeightOf")
fun Context?.getScreenHeight(): Int {
    return getScreenHeight(this)
}
