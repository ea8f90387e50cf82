/*
 * Previews one dress-up item for the signed-in user. showDressUp clears this frame and adds one of
 * several lazily inflated layouts, picked by the tab id, then fills it from the goods record.
 * Badge previews build a spannable nickname with a level icon and a badge image; when the badge
 * file is not cached yet, a background download starts and setBadgeData runs again on the main
 * thread once it lands. Entrance previews loop translation animations through the shared animSet:
 * the end listener calls the same method with isRestart false, which clones and restarts the set.
 * Window attach and detach resume and pause that set.
 */
package com.lorrarel.main.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.lorrarel.main.R
import com.lorrarel.main.bean.DressUpGoods
import com.lorrarel.main.bean.DressUpTab
import com.lorrarel.main.common.download.DownloadManager
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveFileImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.Md5Utils
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.SvgaLoadCallback
import com.lorrarel.main.common.util.SvgaLoader
import com.lorrarel.main.common.util.SystemBigResourcesDownManage
import com.lorrarel.main.common.util.WelcomeSvgaCallback
import com.lorrarel.main.common.util.gift.DressUpPureVideoManager
import com.lorrarel.main.common.util.gift.LiveRoomShareGiftView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import session.AppContext
import java.io.File
import java.io.FileInputStream
import java.lang.ref.SoftReference
import java.net.URL
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.blankj.utilcode.util.ScreenUtils

/**
 * A frame whose only child is whichever preview layout showDressUp added last; the lazy fields
 * below keep each layout after its first use so switching tabs re-adds the same view instead of
 * inflating again.
 */
class DressUpHandlerFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Inflated with this as parent only for layout params, since attachToRoot is false.
     * showDressUp adds it when its tab is shown.
     */
    private val frameDressupView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_frame_dressup_my_down, this,false)
    }
    /**
     * Car preview for tab 2, inflated the same way as the frame view.
     */
    private val carDressupView : View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_dressup_confession_car_my, this,false)
    }
    /**
     * Badge preview for tab 3, used for non-anchors and for the one badge id that the anchor check
     * lets through.
     */
    private val badgeDressupView : View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_badge_dressup_hang_my_2, this,false)
    }
    /**
     * Badge preview for tab 3 when the current user is an anchor, showing the badge as a plain
     * image.
     */
    private val anchorBadgeDressupView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_dressup_1v2_badge_my_anchor, this,false)
    }
    /**
     * Chat bubble preview for tab 4; its cl_bubble_container children are filled by index from
     * chat_path.
     */
    private val bubbleDressupView : View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_in_my_dressup_bubble, this,false)
    }
    /**
     * Info card preview for tab 5, showing the nameplate image and frame.
     */
    private val infoCardDressupView : View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_infocard_confession_dressup_my, this,false)
    }
    /**
     * Mic circle preview for tab 6, driven by an SVGA file parsed from imgurl.
     */
    private val micCircleDressupView : View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_childitem_my_mic_circle_dressup, this,false)
    }

    /**
     * Entrance preview for tab 7, either a sliding banner or an SVGA effect.
     */
    private val enterRoomDressupView : View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_dressup_flow_my_enterroom, this,false)
    }

    /**
     * Field entry preview for tab 8, played through WelcomeSvgaCallback.
     */
    private val enterFieldDressUpView : View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_my_dressup_field_enter_accessory, this,false)
    }


    /**
     * Returns the badge bitmap only when it is already in the zip cache dir, stored under the name
     * Md5Utils derives from the URL. On a miss it starts a download and returns null, so the
     * caller shows the text without a badge; the download's success callback calls setBadgeData
     * again, and that second pass finds the file here. A null URL returns null with no download,
     * and index or null-pointer errors thrown while building the path or decoding are printed and
     * also yield null.
     */
    fun loadBadgeBitmap(badgeUrl: String?, textView: TextView, dressUpGoods: DressUpGoods): Bitmap? {
        if (badgeUrl == null) return null
        return (try {
            val zipCacheDir = CommonUtils.getZipCacheDirFromContext(context)
            val zipCacheFile = File(zipCacheDir, Md5Utils.parseUrlToFileName(badgeUrl))
            if (!zipCacheFile.exists()) {
                val fileName = Md5Utils.parseUrlToFileName(badgeUrl)
                // This is one link in a loop: setBadgeData, then this method, then
                // reDownloadHighGrade, then setBadgeData again on the main thread after a
                // successful download.
                reDownloadHighGrade(badgeUrl, fileName, textView, dressUpGoods)
                null
            } else ImageLoader.decodeBitmapFile(zipCacheFile)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            null
        } catch (e: NullPointerException) {
            e.printStackTrace()
            null
        })
    }

    /**
     * Builds "nickname [level icon] [badge]" into textView and does nothing when no user is signed
     * in. It handles the level icon first, either an animated gif or a bitmap, then the badge if
     * badgeGoods is given. Each icon is an ImageSpan laid over placeholder text that was just
     * appended.
     */
    fun setBadgeData(textView: TextView, badgeGoods: DressUpGoods?) {
            val currentUser = AppContext.currentUser
            if (currentUser != null) {
                val spannableStringBuilder = SpannableStringBuilder(currentUser.nickname)
                var isSetUserLevelIcon = false

                val userLevelByUid = CommonUtil.findUserLevelByUid(currentUser.uid.toString())
                if (userLevelByUid != null && !TextUtils.isEmpty(userLevelByUid.levelUrl)) {
                    //为gif图
                    if (userLevelByUid.levelUrl.contains(".gif") && currentUser.is_anchor != 1) {
                        val imgKey = userLevelByUid.levelUrl
                        val cachedGif = LiveFileImageLoader.getInstance().getCachedGif(imgKey)
                        // The leading space separates the icon from the nickname; the span covers
                        // only "[levelbadge]", which is 12 characters long. For nickname "Amy" the
                        // text becomes "Amy [levelbadge]", start is 4 and end is 16.
                        spannableStringBuilder.append(" [levelbadge]")
                        val start = spannableStringBuilder.indexOf("[levelbadge]")
                        val end = start + 12
                        // 内存缓存命中，直接同步设置
                        if (cachedGif != null) {
                            try {
                                val imgW = cachedGif.intrinsicWidth
                                val imgH = cachedGif.intrinsicHeight
                                val targetW = DensityUtil.dpToPx(AppContext.appContext, 46F)
                                // Keeps the gif's aspect ratio at a fixed 46 dp width. For
                                // example, a 120×40 gif with a target width of 138 px gets a
                                // height of 40/120×138 = 46 px.
                                val targetH = (imgH.toFloat() / imgW.toFloat() * targetW.toFloat()).toInt()
                                cachedGif.setBounds(0, 0, targetW, targetH)
                                // Only the span is set here; the text is assigned to the view at
                                // the end of the method, or at the early return when the badge
                                // bitmap is missing.
                                spannableStringBuilder.setSpan(ImageSpan(cachedGif, ImageSpan.ALIGN_CENTER), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            } catch (e: Exception) {

                            }
                        } else {
                            // Cache miss: the loader hands the gif to this callback, which sizes
                            // it like the hit branch, stores it so the next call takes the
                            // synchronous path, and assigns the text itself. Until the callback
                            // runs, the view can show the literal placeholder text assigned below.
                            LiveFileImageLoader.getInstance().loadGifIntoTextView(textView,spannableStringBuilder, start, end,userLevelByUid.levelUrl){ textView,spannableStringBuilder,key,start,end,gifDrawable ->
                                try {
                                    val imgW = gifDrawable.intrinsicWidth
                                    val imgH = gifDrawable.intrinsicHeight
                                    val targetW = DensityUtil.dpToPx(AppContext.appContext, 46F)
                                    val targetH = (imgH.toFloat() / imgW.toFloat() * targetW.toFloat()).toInt()
                                    gifDrawable.setBounds(0, 0, targetW, targetH)
                                    LiveFileImageLoader.getInstance().putGifCache(key,gifDrawable)
                                    spannableStringBuilder.setSpan(ImageSpan(gifDrawable, ImageSpan.ALIGN_CENTER), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                    textView.text = spannableStringBuilder
                                } catch (e: Exception) {

                                }
                            }
                        }
                        // Set even on a cache miss, so the bitmap fallback below does not add a
                        // second level icon while the gif is loading.
                        isSetUserLevelIcon = true
                    }
                }

                // Reached for anchors, for level URLs that are not gifs, and when no level record
                // or URL exists.
                if (isSetUserLevelIcon == false){
                    val userLevelIcon: Bitmap?
                    // 是主播
                    if (currentUser.is_anchor == 1) {
                        // Anchors get a bundled drawable chosen by credit level; other users get a
                        // bitmap that CommonUtil loads from their wealth level and uid.
                        val anchorLevelIconId = CommonUtils.getHostLevelIcon(currentUser.creditlevel)
                        userLevelIcon = BitmapFactory.decodeResource(resources, anchorLevelIconId)
                    } else {//普通用户
                        val ulLdevel = currentUser.wealthlevel
                        val ulocalUlLdev = currentUser.uid.toString()
                        userLevelIcon = CommonUtil.loadUserLevelBitmap(context, ulLdevel, ulocalUlLdev)
                    }

                    //等级图标
                    if (userLevelIcon != null) {
                        spannableStringBuilder.append(" [levelbadge]")
                        // Uses the same placeholder scheme as the gif branch, with span indices
                        // found by indexOf.
                        val mimc = ScalableImageSpan(context, userLevelIcon)
                        val mif = spannableStringBuilder.indexOf("[levelbadge]")
                        val mil = mif + 12
                        spannableStringBuilder.setSpan(mimc, mif, mil, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }


                if (badgeGoods != null) {
                    // Goods with this badge id are fetched from url through ImageLoader; every
                    // other badge comes from the cached file of badge_id_url.
                    val badge_id = "20200720003"
                    val bitmap = if (TextUtils.equals(badgeGoods.badge_id, badge_id)) {
                        ImageLoader.fetchBitmap(context, badgeGoods.url)
                    } else {
                        loadBadgeBitmap(badgeGoods.badge_id_url, textView, badgeGoods)
                    }
                    // A null bitmap (for example, a download still pending) still shows the
                    // nickname and level icon; the badge appears when the download callback
                    // rebuilds the text.
                    if (bitmap == null) {
                        textView.setText(spannableStringBuilder)
                        return
                    }
                    // The cache file name also serves as the placeholder text. The builder gets "
                    // name" appended, and the span runs from the name's index for its length, so
                    // the space stays outside the image.
                    val badge = Md5Utils.parseUrlToFileName(badgeGoods.badge_id_url)
                        badge?.let {
                            spannableStringBuilder.append(" $badge")
                            val badgeSpan = ScalableImageSpan(context, bitmap, 1, true)
                            val badgeStart = spannableStringBuilder.indexOf(badge)
                            spannableStringBuilder.setSpan(badgeSpan, badgeStart, badge.length + badgeStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                }
                textView.text = spannableStringBuilder
            }
    }

    /**
     * Runs the download on a new plain thread, and each call starts its own thread. Failures are
     * only logged; progress is logged per callback; success rebuilds the badge text on the main
     * thread. An exception thrown while starting the download is printed and dropped.
     */
    fun reDownloadHighGrade(url: String, fileName:String, textView:TextView,dressUpGoods: DressUpGoods) {
        if (context == null)
            return
        //下载等级皮肤句牌
        val downloadHighGradeBadgeTask: Thread = object : Thread() {
            override fun run() {
                try {

                    CommonUtils.downloadFileWithListener(CommonUtils.getZipCacheDirFromContext(context), url, fileName, object: DownloadManager.DownloadListener2{
                        override fun onDownloadFailed(e: Exception?) {
                            LogUtil.logWarnWithTag("dressup", "下载失败-------------")
                        }

                        override fun onDownloadSuccess(file: File?) {
                            LogUtil.logWarnWithTag("dressup", "下载完成")
                            // Rebuilds with the same goods; loadBadgeBitmap now finds the cached
                            // file and returns the bitmap.
                            runOnMainThread { setBadgeData(textView,dressUpGoods) }
                        }

                        override fun onDownloading(progress: Long, total: Long) {
                            LogUtil.logWarnWithTag("dressup", "下载中$progress")
                        }

                    })
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        }
        downloadHighGradeBadgeTask.start()
    }


    /**
     * One field is shared by playSlideIn and playXLevelAnimation. Whichever ran last decides what
     * a clone replays. Both cancel the old set before replacing it.
     */
    var animSet : AnimatorSet? = null

    /**
     * Loops a banner slide: 500 ms in from the right, a 1500 ms hold, then 500 ms out to the left,
     * for 2500 ms per pass. With isRestart or no set yet, it builds a fresh set and attaches the
     * end listener. Otherwise it clones the previous set, which copies its child animators and
     * listeners, so the loop keeps going.
     */
    fun playSlideIn(layoutView: View, isRestart : Boolean){
        if (animSet == null || isRestart){
            // Listeners are removed before cancel because cancelling a running set calls
            // onAnimationEnd, which would call back into this method and restart the old loop.
            animSet?.removeAllListeners()
            animSet?.cancel()
            animSet = AnimatorSet()
            // The screen's short side is the slide distance, so the banner starts fully off the
            // right edge and leaves fully past the left.
            val width = AppContext.getShortSide(context)
            // 入场动画：从右侧移入，耗时500ms
            val animatorIn= ObjectAnimator.ofFloat(layoutView, "translationX", width.toFloat(), 0.0f)
            animatorIn.duration = 500

            // 出场动画：停留1.5s后向左移出，耗时500ms
            val animatorOut= ObjectAnimator.ofFloat(layoutView, "translationX", 0.0f, -width.toFloat())
            animatorOut.duration = 500
            animatorOut.startDelay = 1500

            // 动画结束后重新播放
            attachSlideInEndListener(layoutView)

            // 把入场，延时，出场动画组合起来
            animSet?.playSequentially(animatorIn,animatorOut)
        }else {
            // Reached from the end listener; the clone restarts the same sequence from the
            // beginning.
            animSet = animSet?.clone()
        }
        animSet?.start()
    }

    /**
     * Plays the entrance with star and light effects, and loops like playSlideIn. Timeline: the
     * layout slides in over 0–600 ms. The star scales 0.2→1, then 1→0.2 at 800 ms each, then
     * 0.2→1.1 over 1400 ms, running 600–3600 ms. The light sweeps 145 dp over 600–2100 ms. The
     * slide-out starts 3000 ms after the slide-in ends and runs 3600–4800 ms.
     */
    fun playXLevelAnimation(layoutView: View,starView: View, lightView: View, isRestart: Boolean){
        layoutView.clearAnimation()
        starView.clearAnimation()
        lightView.clearAnimation()

        // Hidden until the slide-in ends, when the listener below shows the star and the light.
        starView.visibility = View.INVISIBLE
        val width = AppContext.getShortSide(context)
        if(isRestart || animSet == null){
            animSet?.removeAllListeners()
            animSet?.cancel()
            animSet = AnimatorSet()
            // 入场动画：从右侧移入，耗时600ms
            val animatorIn= ObjectAnimator.ofFloat(layoutView, "translationX", width.toFloat(), 0.0f)
            animatorIn.duration = 600
            animatorIn.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    starView.visibility = View.VISIBLE;
                    lightView.visibility = View.VISIBLE;
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })


            val animatorOut= ObjectAnimator.ofFloat(layoutView, "translationX", 0.0f, -width.toFloat())
            animatorOut.startDelay = 3000
            animatorOut.duration = 1200

            val animator1 = ObjectAnimator.ofFloat(starView, "scaleX", 0.2f, 1f)
            animator1.duration =800;
            val animator2 = ObjectAnimator.ofFloat(starView, "scaleY", 0.2f, 1f)
            animator2.duration =800;

            val animator3 = ObjectAnimator.ofFloat(starView, "scaleX", 1f,  0.2f)
            animator3.duration =800;
            val animator4 = ObjectAnimator.ofFloat(starView, "scaleY", 1f,  0.2f)
            animator4.duration =800;

            val animator5 = ObjectAnimator.ofFloat(starView, "scaleX", 0.2f,  1.1f)
            animator5.duration =1400;
            val animator6 = ObjectAnimator.ofFloat(starView, "scaleY", 0.2f,  1.1f)
            animator6.duration =1400;

            val animatorSet1 = AnimatorSet()
            // The interpolator set on the group applies to all six scale animators, so each phase
            // runs at an even speed.
            animatorSet1.setInterpolator( LinearInterpolator());
            // Chains scale X and Y as pairs: grow, shrink, then grow slightly past full size.
            animatorSet1.play(animator1).with(animator2).before(animator3)
            animatorSet1.play(animator3).with(animator4).before(animator5)
            animatorSet1.play(animator5).with(animator6);
            // Delayed by the 600 ms slide-in so the star animates only after the banner has
            // arrived.
            animatorSet1.startDelay = 600
            //高光从左向右扫过
            val lightTranslationAnimator = ObjectAnimator.ofFloat(lightView,"translationX",0f,DensityUtil.dip2px(context,145F).toFloat())
            lightTranslationAnimator.duration = 1500
            lightTranslationAnimator.startDelay = 600

            lightTranslationAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // After the sweep, the light is moved and hidden and the star is hidden again,
                    // so the next cloned pass starts from the same hidden state.
                    lightView.x = DensityUtil.dip2px(context,50F).toFloat()
                    lightView.visibility = View.GONE
                    starView.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })

            // 把入场，延时，出场动画组合起来
            animSet?.play(animatorIn)?.with(animatorSet1)?.with(lightTranslationAnimator)?.before(animatorOut)
            // Attached only to freshly built sets; clones inherit it.
            attachXLevelEndListener(layoutView, starView, lightView)
        } else {
            animSet = animSet?.clone()
        }
        animSet?.start()
    }


    /**
     * On natural end, replays the slide with isRestart false, which clones the set and starts it
     * again. The listener is added to the set held at call time.
     */
    fun attachSlideInEndListener(layoutView: View){
        animSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                playSlideIn(layoutView, false)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
    }

    /**
     * Same loop as attachSlideInEndListener, for playXLevelAnimation.
     */
    fun attachXLevelEndListener(layoutView: View, starView: View, lightView: View){
        animSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                playXLevelAnimation(layoutView ,starView, lightView, false)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
    }

    // The dialog holding this view may be shown again after a dismiss, so the loop is paused
    // here and resumed on the next attach.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only affects a set that onDetachedFromWindow paused; it has no effect when no animation
        // exists.
        animSet?.resume()
    }

    override fun onDetachedFromWindow() {
        // Pausing keeps the set's position, so resume continues mid-pass instead of restarting.
        animSet?.pause()
        super.onDetachedFromWindow()
    }

    // 九宫格图片设为背景拉伸，否则直接显示
    class NinePatchFileTarget(
        private val imageView: ImageView,
        private val owner: DressUpHandlerFrameView,
        private val padding: Int
    ) : CustomTarget<File>() {
        /**
         * Decodes the downloaded file directly so that a nine-patch chunk stored in it is kept. A
         * bitmap with a valid chunk becomes a stretchable background, so it grows with the view's
         * content; any other bitmap is shown as the image.
         */
        override fun onResourceReady(file: File, transition: Transition<in File>?) {
            val newBitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it) }
            if (newBitmap.ninePatchChunk != null && NinePatch.isNinePatchChunk(newBitmap.ninePatchChunk)) {
                val resources = owner.context.getResources()
                // 1. 获取Bitmap的ninePatchChunk（从Bitmap中读取拉伸规则）
                val ninePatchChunk = newBitmap.getNinePatchChunk()
                // 2. 创建空的Rect作为内边距
                val padding = Rect()
                // 3. 创建NinePatchDrawable
                val ninePatchDrawable = NinePatchDrawable(
                    resources,    // 资源管理器
                    newBitmap,           // 九宫格Bitmap
                    ninePatchChunk,      // Bitmap的拉伸规则
                    padding,             // 内边距（设为空Rect即可）
                    null                 // srcName，传null
                )
                // Set as background rather than image, so the chunk's stretch areas scale with the
                // view's size.
                imageView.background = ninePatchDrawable
            } else {
                imageView.setImageBitmap(newBitmap)
            }

        }

        override fun onLoadCleared(placeholder: Drawable?) {}

    }

    /**
     * Shows a bubble part scaled by the density factor. The scale is half of dpIntToPx(1); if that
     * returns 3, a 60×40 bitmap is laid out at 90×60.
     */
    class ScaledBitmapTarget(
        private val imageView: ImageView,
        private val owner: DressUpHandlerFrameView,
        private val padding: Int
    ) : CustomTarget<Bitmap>() {
        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            val scale = owner.context.dpIntToPx(1).toDouble() / 2.0
            imageView.layoutParams.width = (bitmap.width.toDouble() * scale).toInt()
            imageView.layoutParams.height = (bitmap.height.toDouble() * scale).toInt()
            imageView.setImageBitmap(bitmap)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }

    }

    /**
     * One shared parser serves the SVGA decoding for tabs 6 and 8.
     */
    val mSVGAParser: SVGAParser = SVGAParser.shareParser()
    /**
     * Shows the preview for tab bean.id from 1 to 8, and an upgrade notice for any other id.
     * isUseGid only matters for tab 2, where it picks gid over id as the key for the play button.
     * Several branches return early after adding their view.
     */
    fun showDressUp(bean: DressUpTab, dressup_bean: DressUpGoods, giftView: LiveRoomShareGiftView, isUseGid: Boolean = false) {
        // Needed because the lazily inflated views are reused; adding a view that still has a
        // parent throws, so the previous preview is detached first.
        this.removeAllViews()
        when (bean.id) {
            1 -> {
                this.addView(frameDressupView)
                val currentUser = AppContext.currentUser
                if (currentUser != null) {
                    ImageLoader.loadHeadImage(context,currentUser.avatarUrl120, frameDressupView.findViewById<ImageView>(R.id.iv_dressup_avatar))
                }
                // Prefers headframeFullUrl and falls back to frame_id when the full URL is empty.
                if (TextUtils.isEmpty(dressup_bean.headframeFullUrl)) {
                    SvgaLoader.getInstance().playSvga(frameDressupView.findViewById<SVGAImageView>(R.id.svga_dressup_frame), dressup_bean.frame_id)
                } else {
                    SvgaLoader.getInstance().playSvga(frameDressupView.findViewById<SVGAImageView>(R.id.svga_dressup_frame), dressup_bean.headframeFullUrl)
                }
            }
            2 -> {
                this.addView(carDressupView)
                ImageLoader.loadImageWithDefault(context, dressup_bean.imgurl,carDressupView.findViewById<ImageView>(R.id.iv_my_dressup_car),R.drawable.icon_my_dressup_car_high_default)
                val giftPid = if (isUseGid) dressup_bean.gid else dressup_bean.id
                giftPid?.let { gid ->
                    carDressupView.findViewById<ImageView>(R.id.iv_my_dressup_car_play)?.setVisibleOrGoneNullable(dressup_bean.is_resources() == 1 || !TextUtils.isEmpty(AppInitDownloadResFeedbackHelper.getVersion(gid, 3)))
                    LogUtil.logDebug("dressUpGoods[0] " + dressup_bean.toString())
                    carDressupView.findViewById<ImageView>(R.id.iv_my_dressup_car_play)?.setOnClickListener {
                        DressUpPureVideoManager.getInstance().showGift(giftView, gid)
                    }
                }
            }
            3 -> {
                val currentUser = AppContext.currentUser
                if (currentUser != null) {
                    // 这边特殊控制1v2主播的勋章
                    if (currentUser.is_anchor == 1 && !dressup_bean.badge_id.startsWith("20200720003")) {
                        this.addView(anchorBadgeDressupView)
                        val imageUrl = if (TextUtils.isEmpty(dressup_bean.imgurl)) {
                            dressup_bean.url
                        } else {
                            dressup_bean.imgurl
                        }
                        Glide.with(context).load(imageUrl).into(anchorBadgeDressupView.findViewById<ImageView>(R.id.iv_badge_anchor))
                        return
                    }
                    this.addView(badgeDressupView)
                    val dressupBadgeTextView = badgeDressupView.findViewById<TextView>(R.id.tv_my_dressup_badge)
                    if(dressupBadgeTextView != null){
                        setBadgeData(dressupBadgeTextView,dressup_bean)
                    }
                }
            }
            4 -> {
                this.addView(bubbleDressupView)
                val currentUser = AppContext.currentUser;

                if (currentUser != null) {

                    //设置nicke
                    bubbleDressupView.findViewById<TextView>(R.id.tv_nickname).text = currentUser.nickname
                    // Replaces the plain nickname just set with nickname plus level icon; no badge
                    // is passed, so none is appended.
                    setBadgeData(bubbleDressupView.findViewById<TextView>(R.id.tv_nickname), null)
                }
                // Rounds the density, halves it and clamps the result to 1.0–1.5. Density 2 gives
                // 1.0, density 3 gives 1.5, and density 4 gives 2.0, clamped to 1.5.
                val scale = Math.max(Math.min(Math.round(ScreenUtils.getScreenDensity()) / 2.0F, 1.5F), 1.0F)
                // Extra margin only above 1.0 scale. If dpIntToPx(3) is 9 at scale 1.5, the
                // padding is 9×0.5 = 4.5, truncated to 4; at scale 1.0 it is 0.
                val padding = (context.dpIntToPx(3) * (scale - 1f)).toInt()

                // Needs at least five paths. Each path fills the container child at the same
                // index, and only when that child is an ImageView. Index 0 is the stretchable body
                // with margins; the other indexes are scaled decorations.
                if (dressup_bean.chat_path != null && dressup_bean.chat_path.size >= 5) {
                    for ((index, urlPath) in dressup_bean.chat_path.withIndex()) {
                        if (!TextUtils.isEmpty(urlPath) && findViewById<ConstraintLayout>(R.id.cl_bubble_container).getChildAt(index) is ImageView) {
                            val imageView = bubbleDressupView.findViewById<ConstraintLayout>(R.id.cl_bubble_container).getChildAt(index) as ImageView
                            if (index != 0) {
                                Glide.with(context).asBitmap().load(urlPath).into(ScaledBitmapTarget(imageView, this, padding))
                            } else {
                                val newParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
                                newParams.setMargins(padding, padding, padding, padding)
                                Glide.with(context).asFile().load(urlPath).into(NinePatchFileTarget(imageView, this, padding))
                            }
                        }
                    }
                }
            }
            5 -> {
                this.addView(infoCardDressupView)
                val currentUser = AppContext.currentUser

                if (currentUser != null) {
                    val nicknameView = infoCardDressupView.findViewById<TextView>(R.id.tv_infocard_nickname)
                    nicknameView.text = currentUser.nickname
                    ImageLoader.loadHeadImage(context,currentUser.avatarUrl120, infoCardDressupView.findViewById<ImageView>(R.id.iv_infocard_avatar))
                }
                // Hides the text view and shows the nameplate background image and frame instead.
                infoCardDressupView.findViewById<TextView>(R.id.tv_infocard_bg).setVisibleOrGoneNullable(false)
                ImageLoader.loadImageCacheData(context,dressup_bean.nameplate_img, infoCardDressupView.findViewById<ImageView>(R.id.iv_infocard_bg))
                ImageLoader.loadHeadImage(context,dressup_bean.nameplate_frame, infoCardDressupView.findViewById<ImageView>(R.id.iv_infocard_frame))
            }
            6 -> {
                this.addView(micCircleDressupView)
                val currentUser = AppContext.currentUser;
                if (currentUser != null) {
                    ImageLoader.loadHeadImage(context,currentUser.avatarUrl120, micCircleDressupView.findViewById<ImageView>(R.id.iv_miccircle_avatar))
                }
                if (micCircleDressupView.findViewById<SVGAImageView>(R.id.svga_miccircle) != null) {
                    micCircleDressupView.findViewById<SVGAImageView>(R.id.svga_miccircle).visibility = View.VISIBLE
                    // Lets the SVGA view clear its content when detached.
                    micCircleDressupView.findViewById<SVGAImageView>(R.id.svga_miccircle).setClearsAfterDetached(true)
                }
                // Skips parsing for a null or empty URL. The callback holds the view through a
                // SoftReference, so a pending parse does not keep the view alive.
                if (dressup_bean.imgurl != null && dressup_bean.imgurl.length != 0) {
                    mSVGAParser.decodeFromURL(URL(dressup_bean.imgurl),SvgaLoadCallback(SoftReference<SVGAImageView>(micCircleDressupView.findViewById(
                                                R.id.svga_miccircle))),null)
                }
            }
            7 -> {
                this.addView(enterRoomDressupView)
                // Without special SVG info, it shows the banner with the user's nickname and
                // background. With both a special icon and a light image, it plays the star/light
                // loop; otherwise it plays the plain slide loop. isRestart true builds a fresh set
                // on each call.
                if (dressup_bean.specialSvgInfo == null) {
                    enterRoomDressupView.findViewById<ConstraintLayout>(R.id.cl_enterroom_container).setVisibleOrGoneNullable(true)
                    enterRoomDressupView.findViewById<SVGAImageView>(R.id.svg_enter_room).setVisibleOrGoneNullable(false)
                    val currentUser = AppContext.currentUser;
                    if (currentUser != null) {
                        enterRoomDressupView.findViewById<TextView>(R.id.tv_enter_content).text = "${currentUser.nickname} 进入直播间"
                    }
                    Glide.with(context).load(dressup_bean.imgurl).into(enterRoomDressupView.findViewById<ImageView>(R.id.iv_enterroom_bg))
                    if (!TextUtils.isEmpty(dressup_bean.special_sao) && !TextUtils.isEmpty(dressup_bean.special_icon)) {
                        Glide.with(context).load(dressup_bean.special_icon).into( enterRoomDressupView.findViewById<ImageView>(R.id.iv_star))
                        Glide.with(context).load(dressup_bean.special_sao).into( enterRoomDressupView.findViewById<ImageView>(R.id.iv_light))
                        val layoutView = enterRoomDressupView.findViewById<ConstraintLayout>(R.id.cl_enterroom_container)
                        // Searched from this frame; the entrance layout is its only child, so
                        // these resolve inside it.
                        val starView = findViewById<ImageView>(R.id.iv_star)
                        val lightView = findViewById<ImageView>(R.id.iv_light)
                        playXLevelAnimation(layoutView, starView, lightView,true)
                    } else {
                        val layoutView = enterRoomDressupView.findViewById<ConstraintLayout>(R.id.cl_enterroom_container)
                        playSlideIn(layoutView,true)
                    }
                    return
                }
                val specialSvgInfo = dressup_bean.specialSvgInfo
                if (specialSvgInfo != null) {
                    // 若是进场礼物是svg特效 那就用svg播放器播放
                    ContainerSvgUtil.startLevelSvg(specialSvgInfo.url ,specialSvgInfo.img_placeholder, specialSvgInfo.text_placeholder,{ videoItem, dynamicItem ->
                        enterRoomDressupView.findViewById<SVGAImageView>(R.id.svg_enter_room).setVisibleOrGoneNullable(true)
                        enterRoomDressupView.findViewById<SVGAImageView>(R.id.svg_enter_room).layoutParams.width = context.dpIntToPx(specialSvgInfo.width)
                        enterRoomDressupView.findViewById<SVGAImageView>(R.id.svg_enter_room).layoutParams.height = dpToPx(context,specialSvgInfo.height.toFloat())

                        enterRoomDressupView.findViewById<ConstraintLayout>(R.id.cl_enterroom_container).setVisibleOrGoneNullable(false)
                        enterRoomDressupView.findViewById<SVGAImageView>(R.id.svg_enter_room).setVideoItem(videoItem,dynamicItem)
                        enterRoomDressupView.findViewById<SVGAImageView>(R.id.svg_enter_room).startAnimation()
                    },{

                    })
                }

            }
            8 -> {
                this.addView(enterFieldDressUpView)
                // Shows the SVGA view and hides the text even when the goods data is missing
                // below, which leaves an empty SVGA view.
                enterFieldDressUpView.findViewById<TextView>(R.id.tv_enter_field_content).visibility = View.GONE;
                enterFieldDressUpView.findViewById<SVGAImageView>(R.id.svga_enter_field).visibility = View.VISIBLE;
                try {
                    // Both the special id and its bitmap mapping must be non-empty; otherwise
                    // nothing is played.
                    if(dressup_bean.specialId == null || dressup_bean.specialId.length == 0 || dressup_bean.special_bit_map == null || dressup_bean.special_bit_map.length == 0){
                        return
                    }
                    val callback = WelcomeSvgaCallback(SoftReference<SVGAImageView?>(enterFieldDressUpView.findViewById(
                            R.id.svga_enter_field)),dressup_bean.specialId,dressup_bean.special_bit_map);
                    // For example, specialId "12" gives "enterroom_localtycoon_12.svga", which is
                    // both the local lookup key and the remote file name.
                    var name = "enterroom_localtycoon_"+ dressup_bean.specialId  + ".svga";

                    try {
                        // Uses the locally downloaded file when there is one; a null result means
                        // it is not present, so the parser fetches it from the resource URL after
                        // ConfigManager rewrites its domain.
                        val result = SystemBigResourcesDownManage.getInstance().getActiveSvga(name);
                        if (result == null){
                            val config = ConfigManager.getInstance();
                            var svgaUrl = config.replaceResourceDomain("https://img.cdn.example/resource/mobile/activeSvga/") + name
                            mSVGAParser.decodeFromURL(URL(svgaUrl),callback,null)
                            return;
                        }
                        val inputStream = FileInputStream(result);
                        // The true argument asks the parser to close the stream once decoding is
                        // done.
                        mSVGAParser.decodeFromInputStream(inputStream,name,callback,true,null,name)


                    } catch (e: Exception) {
                    }
                } catch (e : Exception){
                    e.printStackTrace()
                }


            }
            else -> {
                // Fallback for tab ids this build does not know.
                if (context != null) {
                    // 未知的装扮类型，提示升级
                    val tv = TextView(context)
                    tv.setTextColor(ContextCompat.getColor(context, R.color.white));
                    tv.textSize = 14f;
                    tv.text = "应用版本过低，请升级版本后查看！"
                    this.addView(tv)
                    // The cast holds because addView without params gives the child FrameLayout's
                    // default LayoutParams.
                    val params = tv.layoutParams as FrameLayout.LayoutParams
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    tv.layoutParams = params
                    tv.gravity = Gravity.CENTER
                }
            }
        }
    }

}
