/*
 * Shows a preview of the current user's chosen dress-up item for one of eight tab ids, swapping in
 * one lazily inflated layout per tab and filling it from GlobalState.currentUser and the given
 * goods. showDressUpTab is the entry point: it stops any running animation, removes the old child,
 * then branches on the tab id. The badge and bubble tabs go through setBadgeData, which builds the
 * nickname with a level icon and may run checkBadgeRes to fetch missing badge files on a
 * background thread. The enter-room tab runs looping animations: startSlideAnim or
 * startEnterRoomAnim stores an AnimatorSet in animSet, and its end listener, holding soft
 * references, calls the same method again with isInit false, which clones that set. Attaching to
 * and detaching from the window resumes and pauses animSet.
 */
package com.lorrarel.main.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.TypedValue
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
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.lorrarel.main.R
import com.lorrarel.main.bean.DressUpGoods
import com.lorrarel.main.bean.DressUpTab
import com.lorrarel.main.common.download.DownloadManager
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveFileImageLoader
import com.lorrarel.main.common.util.Md5Utils
import com.lorrarel.main.common.util.SvgaLoadCallback
import com.lorrarel.main.common.util.SvgaLoader
import com.lorrarel.main.common.util.SystemBigResourcesDownManage
import com.lorrarel.main.common.util.WelcomeSvgaCallback
import com.lorrarel.main.common.util.gift.LiveRoomShareGiftView
import com.lorrarel.main.view.shape.RoundFrameLayout
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import pl.droidsonroids.gif.GifDrawable
import session.GlobalState
import java.io.File
import java.io.FileInputStream
import java.lang.ref.SoftReference
import java.net.URL
import kotlin.math.max
import com.blankj.utilcode.util.ScreenUtils

class MyDressUpInterFrameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RoundFrameLayout(context, attrs) {
    /**
     * The one animation this view runs at a time. It is shared by both animation methods, the
     * restart listeners and the attach/detach hooks, and showDressUpTab clears it on every switch.
     */
    var animSet: AnimatorSet? = null
    /**
     * Each tab layout is inflated once, on first use, without being attached, and then reused on
     * every later switch. A reused view keeps its visibility, margins, text and images from the
     * last time it was shown, so each branch of showDressUpTab must reset what it does not set.
     */
    private val frameDressupView: View by lazy { LayoutInflater.from(context).inflate(R.layout.layout_frame_dressup_my_down, this, false) }
    private val carDressupView: View by lazy { LayoutInflater.from(context).inflate(R.layout.layout_dressup_confession_car_my,this,false) }
    private val badgeDressupView: View by lazy { LayoutInflater.from(context).inflate(R.layout.layout_badge_dressup_hang_my_2, this, false) }
    private val bubbleDressupView: View by lazy { LayoutInflater.from(context).inflate(R.layout.layout_in_my_dressup_bubble,this,false) }
    private val infoCardDressupView: View by lazy { LayoutInflater.from(context).inflate(R.layout.layout_infocard_confession_dressup_my,this,false) }
    private val micCircleDressupView: View by lazy { LayoutInflater.from(context).inflate(R.layout.layout_childitem_my_mic_circle_dressup,this,false) }
    private val enterRoomDressupView: View by lazy { LayoutInflater.from(context).inflate(R.layout.layout_dressup_flow_my_enterroom,this,false) }
    private val enterFieldDressUpView:View by lazy{LayoutInflater.from(context).inflate(R.layout.layout_my_dressup_field_enter_accessory,this,false)}
    /**
     * Shared SVGA parser that decodes the mic-circle and enter-field animations.
     */
    val mSVGAParser: SVGAParser = SVGAParser.shareParser()
    /**
     * Counts how many goods have their badge file ready during checkBadgeRes. It is reset to zero
     * at the start of each call and is visible to other code in the module.
     */
    internal var readyCount = 0




    /**
     * 填充徽章需要展示的图片
     * 需要先检查本地文件是否存在，如果存在，直接读取，如果不存在，下载后再加载进去
     *
     */
    private fun checkBadgeRes(goodsList: List<DressUpGoods>, callback: () -> Unit) {
        // The count restarts for each list, so a previous call cannot make this one look complete.
        readyCount = 0



        for (goods in goodsList) {
            // Goods with no badge URL, or with this one badge id, count as ready without a file
            // check or a download.
            if (goods.badge_id_url.isNullOrEmpty() || TextUtils.equals(goods.badge_id,"20200720003")) {
                readyCount += 1
            } else {
                // The cache file name comes from Md5Utils.parseUrlToFileName on the badge URL. The
                // same name is passed to the download below, so a later call finds the downloaded
                // file and counts it as ready.
                val file: File =
                        File(
                            CommonUtils.getZipCacheDirFromContext(
                                context
                            ), Md5Utils.parseUrlToFileName(goods.badge_id_url)
                        )
                val exists = file.exists()
                if (exists){
                    readyCount += 1
                    // 判断是否存在，如果存在的话，则进行递增，其他的什么也不用做
                }else{
                    // 如果没有存在的话，则下载下来文件
                    val tmpUrl = goods.badge_id_url.toString()
                    val md5OfString = Md5Utils.parseUrlToFileName(goods.badge_id_url)
                    // Starts a background download for each missing file. The listener gets this
                    // view, the whole list and the callback, so any completion after the loop is
                    // handled there, not here.
                    downloadBadgeRes(tmpUrl,md5OfString,BadgeResDownloadListener(this, goodsList,
                        callback))
                }
            }
            // Checked after each goods item. For example, with three goods whose files all exist,
            // readyCount reaches 3 on the third pass and the callback runs once. If any file needs
            // downloading, the count stays below the list size and this loop never calls back. An
            // empty list never enters the loop, so it never calls back either.
            if (readyCount == goodsList.size) {
                callback()
            }

        }

    }




    /**
     * Looks for a file named exactly badgeId in the zip cache directory. It returns null for a
     * null id, for a missing file, or when decoding throws IndexOutOfBoundsException or
     * NullPointerException, which are printed.
     */
    fun loadBadgeBitmap(badgeId: String?): Bitmap? {
        if (badgeId == null) return null
        try {
            val file = File(CommonUtils.getZipCacheDirFromContext(context), badgeId)
            return if (file.exists()) ImageLoader.decodeBitmapFile(file) else null
        } catch (e1: IndexOutOfBoundsException) {
            e1.printStackTrace()
        } catch (e1: NullPointerException) {
            e1.printStackTrace()
        }
        return null
    }


    /**
     * Levels inside the built-in name array return that entry. For example, with 30 names, level 5
     * returns names[5], while level 40 searches the custom levels for this uid. If nothing
     * matches, it returns the fixed fallback name.
     */
    fun getUserLevelName(uid: Long, level: Int): String? {
        val levelNames = context.resources.getStringArray(R.array.user_level_name)
        return if (level < levelNames.size) {
            levelNames[level]
        } else {
            // 超出默认等级名称时，查找用户自定义等级名称
            val customLevels = CommonUtils.getUserLevels()
            if (customLevels != null && customLevels.size > 0) {
                for (customLevel in customLevels) {
                    // Entries with uid 0 are skipped. The uids are compared as decimal strings of
                    // the two longs.
                    if (customLevel != null && customLevel.uid != 0L
                            && TextUtils.equals("$uid", "${customLevel.uid}")) {
                        return customLevel.levelName
                    }
                }
            }
            "自封神"
        }
    }


    /**
     * Most tabs read only the first goods item, while the badge tab passes the whole list on. A
     * null or empty list shows the tab's default look. video_dress_up_anim is used only by the car
     * tab's play button, and needSlideIn is forwarded only by the badge tab.
     */
    fun showDressUpTab(dressUpTab: DressUpTab, goodsList: List<DressUpGoods>?, video_dress_up_anim: LiveRoomShareGiftView, needSlideIn: Boolean) {
        // Listeners are removed before cancel because AnimatorSet.cancel calls onAnimationEnd on
        // its listeners. A restart listener still attached would then start the loop again on a
        // view that is about to be removed.
        animSet?.removeAllListeners()
        animSet?.cancel()
        animSet = null
        // The child shown last must be detached before the branches below call addView. Adding a
        // view that still has a parent throws IllegalStateException.
        removeAllViews()
        when (dressUpTab.id) {
            1 -> {
                addView(frameDressupView)
                val currentUser = GlobalState.currentUser
                if (currentUser != null){
                    ImageLoader.loadHeadImage(context, currentUser.avatarUrl120,frameDressupView.findViewById(R.id.iv_dressup_avatar))

                    // Writes the previewed frame, or an empty string when there are no goods, onto
                    // the current user object, and does the same for the full URL below.
                    currentUser.headframe = if (goodsList.orEmpty().isEmpty()) ""
                    else goodsList?.get(0)?.frame_id

                    currentUser.headframeFullUrl  = if (goodsList.orEmpty().isEmpty()) ""
                    else goodsList?.get(0)?.headframeFullUrl
                }
                // 加载头像框信息
                if (goodsList.orEmpty().isNotEmpty()) {
                    // The full frame URL is played when present; otherwise frame_id is passed to
                    // SvgaLoader.
                    if (TextUtils.isEmpty(goodsList?.get(0)?.headframeFullUrl)) {
                        SvgaLoader.getInstance().playSvga(frameDressupView.findViewById(R.id.svga_dressup_frame), goodsList?.get(0)?.frame_id)
                    } else {
                        SvgaLoader.getInstance().playSvga(frameDressupView.findViewById(R.id.svga_dressup_frame), goodsList?.get(0)?.headframeFullUrl)
                    }
                } else {
                    // With no goods, the reused SVGA view is stopped and cleared so the last frame
                    // does not linger.
                    frameDressupView.findViewById<SVGAImageView>(R.id.svga_dressup_frame)?.stopAnimation(true)
                }
            }
            2 -> {
                addView(carDressupView)

                if (!goodsList.isNullOrEmpty()) {
                    ImageLoader.loadImageWithPlaceholder(context, goodsList[0].imgurl,
                        carDressupView.findViewById(R.id.iv_my_dressup_car), R.drawable.icon_my_dressup_car_high_default)
                    val txt = goodsList[0].gid
                    txt?.let {


                        // The play button shows when the goods item is flagged with is_resources
                        // 1, or when the helper returns a non-empty version for this gid with type
                        // 3.
                        val resVisible = (goodsList[0].is_resources == 1) || !TextUtils.isEmpty(AppInitDownloadResFeedbackHelper.getVersion(it, 3))

                        setVisibleOrGoneNullable(carDressupView.findViewById(R.id.iv_my_dressup_car_play), resVisible)
                        // The click listener gets the gid, this view, the list and the animation
                        // view to play into.
                        carDressupView.findViewById<View>(R.id.iv_my_dressup_car_play)?.setOnClickListener(
                            ShareGiftClickListener(it,this,goodsList,video_dress_up_anim)
                        )
                    }
                } else {
                    // Resets the reused car view to the default image and hides the play button.
                    carDressupView.findViewById<ImageView>(R.id.iv_my_dressup_car)
                        ?.setImageResource(R.drawable.icon_my_dressup_car_high_default)
                    carDressupView.findViewById<ImageView>(R.id.iv_my_dressup_car_play)?.visibility = View.GONE

                }
            }
            3 -> {
                addView(badgeDressupView)
                //搞定文字TextView
                val infoView = badgeDressupView.findViewById<TextView>(R.id.tv_my_dressup_badge)
                if (infoView != null) {
                    if (goodsList.orEmpty().isNotEmpty()) {
                        setBadgeData(infoView, goodsList, needSlideIn)
                    } else {
                        // With no goods, only the nickname and level icon are built, and no badge
                        // check runs.
                        setBadgeData(infoView, null, false)
                    }
                }
            }
            4 -> {
                addView(bubbleDressupView)
                val currentUser = GlobalState.currentUser

                if (currentUser != null){
                    bubbleDressupView.findViewById<TextView>(R.id.tv_nickname).text = currentUser.nickname
                    // setBadgeData rebuilds the nickname text with the level icon on the same
                    // TextView. It passes no goods, so it never starts a badge download.
                    setBadgeData(bubbleDressupView.findViewById(R.id.tv_nickname), null, false)

                }


                if (goodsList.orEmpty().isNotEmpty()) {
                    // Rounds the screen density, halves it, and clamps the result to [1, 1.5]. For
                    // example, density 3.0 gives 1.5, density 2.0 gives 1.0, and 1.5 rounds to 2
                    // and gives 1.0.
                    val scale = (Math.round(ScreenUtils.getScreenDensity()) / 2f).coerceAtMost(1.5f).coerceAtLeast(1.0f)
                    // Extra margin for the first bubble piece. If dpIntToPx(context, 3) returns 9
                    // and scale is 1.5, padding is 9 * 0.5 = 4 px. At scale 1 it is 0.
                    val padding = (dpIntToPx(context, 3) * (scale - 1)).toInt()
                    val chatList = goodsList?.get(0)?.chat_path
                    // Needs at least five paths. Path i goes into child i of cl_bubble_container,
                    // and a path is skipped when it is empty or that child is not an ImageView.
                    if (chatList != null && chatList.size >= 5) {
                        chatList.forEachIndexed { index, it ->
                            if (!TextUtils.isEmpty(it) && bubbleDressupView.findViewById<ConstraintLayout>(R.id.cl_bubble_container).getChildAt(index) is ImageView) {
                                val imageView = bubbleDressupView.findViewById<ConstraintLayout>(R.id.cl_bubble_container).getChildAt(index) as ImageView
                                // Every piece except the first is loaded as a bitmap and passed
                                // through CommonUtils.getBitmapCut with 2.
                                if (index != 0) {
                                    Glide.with(context)
                                        .asBitmap()
                                        .load(it)
                                        .into(object : BitmapImageViewTarget(imageView) {
                                            // This override replaces Glide's default. A bitmap 2
                                            // px wide or narrower is never set, so the view keeps
                                            // whatever image it had.
                                            override fun setResource(resource: Bitmap?) {
                                                if (resource != null && resource.width > 2) {
                                                    imageView.setImageBitmap(CommonUtils.getBitmapCut(resource, 2))
                                                }
                                            }

                                            // On failure, the error drawable's bitmap is shown
                                            // when one is given.
                                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                                super.onLoadFailed(errorDrawable)
                                                val mutable = errorDrawable as BitmapDrawable?
                                                if (mutable != null) {
                                                    val resource = mutable.bitmap
                                                    imageView.setImageBitmap(resource)
                                                }
                                            }


                                        })
                                } else {
                                    (imageView.layoutParams as MarginLayoutParams).setMargins(padding, padding, padding, padding)

                                    // The first piece is loaded as a raw file so it can be decoded
                                    // at a chosen density and rounded, instead of going through
                                    // Glide's own decoding.
                                    Glide.with(context)
                                        .asFile()
                                        .load(it)
                                        .into(
                                            object : ImageViewTarget<File>(imageView) {
                                                override fun setResource(resource: File?) {
                                                    resource?.let {
                                                        // The file is treated as drawn for density 3. For
                                                        // example, a 300x90 image on a density-2 screen
                                                        // becomes 200x60. The radius is then 30, half the
                                                        // height, which gives fully round ends.
                                                        val bitmap: Bitmap = getBitmaps(it, 3f)
                                                        val bitmap2: Bitmap? = getRoundedCornerBitmap(bitmap, bitmap.height / 2f, bitmap.width, bitmap.height)
                                                        imageView.setImageBitmap(bitmap2)
                                                    }
                                                }

                                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                                    super.onLoadFailed(errorDrawable)
                                                    val mutable = errorDrawable as BitmapDrawable?
                                                    if (mutable != null) {
                                                        val resource = mutable.bitmap
                                                        imageView.setImageBitmap(resource)
                                                    }
                                                }
                                            }
                                        )
                                }
                            }
                        }
                    }
                } else {
                    // Without a bubble, the reused view goes back to the default background and
                    // its corner images are cleared.
                    bubbleDressupView.findViewById<ConstraintLayout>(R.id.cl_chat_container).setBackgroundResource(R.drawable.shape_dress_up_bubble_bg)
                    bubbleDressupView.findViewById<ImageView>(R.id.iv_bubble_bg).background = null
                    bubbleDressupView.findViewById<ImageView>(R.id.iv_bubble_bl).setImageDrawable(null)
                    bubbleDressupView.findViewById<ImageView>(R.id.iv_bubble_br).setImageDrawable(null)
                    bubbleDressupView.findViewById<ImageView>(R.id.iv_bubble_tl).setImageDrawable(null)
                    bubbleDressupView.findViewById<ImageView>(R.id.iv_bubble_tr).setImageDrawable(null)
                }
            }
            5 -> {
                addView(infoCardDressupView)
                (infoCardDressupView.layoutParams as MarginLayoutParams).leftMargin = dpIntToPx(context, 10)
                (infoCardDressupView.layoutParams as MarginLayoutParams).rightMargin = dpIntToPx(context, 10)
                val currentUser = GlobalState.currentUser
                if (currentUser != null){
                    infoCardDressupView.findViewById<TextView>(R.id.tv_infocard_nickname).text = currentUser.nickname
                    ImageLoader.loadHeadImage(context, currentUser.avatarUrl120,
                            infoCardDressupView.findViewById(R.id.iv_infocard_avatar))
                }
                if (goodsList.orEmpty().isNotEmpty()) {
                    // The nameplate background and frame both come from the first goods item.
                    ImageLoader.loadImageCacheData(context, goodsList?.get(0)?.nameplate_img, infoCardDressupView.findViewById<ImageView>(R.id.iv_infocard_bg))
                    ImageLoader.loadHeadImage(context, goodsList?.get(0)?.nameplate_frame, infoCardDressupView.findViewById<ImageView>(R.id.iv_infocard_frame))
                } else {
                    infoCardDressupView.findViewById<ImageView>(R.id.iv_infocard_frame).setImageDrawable(null)
                    infoCardDressupView.findViewById<ImageView>(R.id.iv_infocard_bg).setImageDrawable(null)
                }
            }
            6 -> {
                addView(micCircleDressupView)

                val currentUser = GlobalState.currentUser
                if (currentUser != null){
                    ImageLoader.loadHeadImage(context, currentUser.avatarUrl120,
                            micCircleDressupView.findViewById(R.id.iv_miccircle_avatar))
                }
                if (goodsList.orEmpty().isNotEmpty()) {

                    if (micCircleDressupView.findViewById<SVGAImageView>(R.id.svga_miccircle) != null) {

                        micCircleDressupView.findViewById<SVGAImageView>(R.id.svga_miccircle)?.visibility = View.VISIBLE
                        // Shows the reused SVGA view and has it clear itself once detached.
                        micCircleDressupView.findViewById<SVGAImageView>(R.id.svga_miccircle).setClearsAfterDetached(true)
                    }
                    if (!goodsList?.get(0)?.imgurl.isNullOrEmpty()) {

                        // The callback holds the SVGA view only through a SoftReference. Decoding
                        // runs only when imgurl is non-empty.
                        mSVGAParser.decodeFromURL(
                            URL(goodsList?.get(0)?.imgurl),
                            SvgaLoadCallback(
                                SoftReference(
                                    micCircleDressupView.findViewById<SVGAImageView>(
                                        R.id.svga_miccircle
                                    )
                                )
                            ), null
                        )
                    }
                } else {
                    micCircleDressupView.findViewById<SVGAImageView>(R.id.svga_miccircle)?.stopAnimation(true)
                }
            }
            7 -> {
                addView(enterRoomDressupView)
                // Special SVGA path: ContainerSvgUtil builds the animation with the placeholders.
                // When it is ready, the lambda shows the SVGA view at the item's width and height,
                // hides the text container and starts playing.
                if (goodsList.orEmpty().isNotEmpty() && goodsList?.get(0)?.specialSvgInfo != null) {

                    val specialSvgInfo = goodsList?.get(0)?.specialSvgInfo
                    specialSvgInfo?.let {
                        ContainerSvgUtil.startLevelSvg(
                            it.url, it.img_placeholder, it.text_placeholder,
                            { videoItem: SVGAVideoEntity, dynamicItem: SVGADynamicEntity ->
                                setVisibleOrGoneNullable(enterRoomDressupView.findViewById(R.id.svg_enter_room), true)

                                enterRoomDressupView.findViewById<SVGAImageView>(R.id.svg_enter_room).layoutParams.width = dpIntToPx(context, it.width)
                                enterRoomDressupView.findViewById<SVGAImageView>(R.id.svg_enter_room).layoutParams.height = dpToPx(context, it.height.toFloat())
                                setVisibleOrGoneNullable(enterRoomDressupView.findViewById(R.id.cl_enterroom_container), false)
                                enterRoomDressupView.findViewById<SVGAImageView>(R.id.svg_enter_room).setVideoItem(videoItem, dynamicItem)
                                enterRoomDressupView.findViewById<SVGAImageView>(R.id.svg_enter_room).startAnimation()
                            },
                            DressupNoOpAction
                        )
                    }
                } else {
                    val currentUser = GlobalState.currentUser
                    // Fallback text path. Every field is reset below because this view is reused
                    // after the SVGA path may have hidden the container or shown the level icon.
                    if (currentUser != null) enterRoomDressupView.findViewById<TextView>(R.id.tv_enter_content).text = "${currentUser.nickname} 进入直播间"
                    setVisibleOrGoneNullable(enterRoomDressupView.findViewById(R.id.svg_enter_room), false)

                    setVisibleOrGoneNullable(enterRoomDressupView.findViewById(R.id.cl_enterroom_container), true)

                    setVisibleOrGoneNullable(enterRoomDressupView.findViewById(R.id.userLevelIv), false)
                    (enterRoomDressupView.findViewById<TextView>(R.id.tv_enter_content).layoutParams as MarginLayoutParams).setMarginStart(dpIntToPx(context, 20))
                    // With goods, the background comes from imgurl. The star-and-light animation
                    // needs both special_sao and special_icon; otherwise the plain slide runs.
                    if (goodsList.orEmpty().isNotEmpty()) {
                        (enterRoomDressupView.findViewById<TextView>(R.id.tv_enter_level)).text = ""

                        Glide.with(context)
                            .load(goodsList?.get(0)?.imgurl)
                            .into(enterRoomDressupView.findViewById(R.id.iv_enterroom_bg))

                        if (!TextUtils.isEmpty(goodsList?.get(0)?.special_sao) && !TextUtils.isEmpty(goodsList?.get(0)?.special_icon)) {

                            Glide
                                .with(context)
                                .load(goodsList?.get(0)?.special_icon)
                                .into(enterRoomDressupView.findViewById(R.id.iv_star))

                            Glide.with(context)
                                .load(goodsList?.get(0)?.special_sao)
                                .into(enterRoomDressupView.findViewById(R.id.iv_light))

                            // findViewById here searches from this frame, and the enter-room view
                            // is its only child, so it finds the same star and light views inside
                            // it.
                            startEnterRoomAnim(enterRoomDressupView.findViewById(R.id.cl_enterroom_container), findViewById<ImageView>(R.id.iv_star), findViewById<ImageView>(R.id.iv_light), true)

                        } else {
                            startSlideAnim(enterRoomDressupView.findViewById(R.id.cl_enterroom_container), true)
                        }

                    } else {
                        // Without goods, the look comes from the user: a VIP seat gets fixed
                        // assets and the star-and-light animation, and everyone else gets a
                        // wealth-level band.
                        val currentUser = GlobalState.currentUser
                        currentUser?.apply {


                            if (isVipSeat == 1) {
                                enterRoomDressupView.findViewById<ImageView>(R.id.iv_light).setImageResource(R.drawable.ic_enter_room_light03)
                                enterRoomDressupView.findViewById<ImageView>(R.id.iv_enterroom_bg).setImageResource(R.drawable.bg_rich_man_come_clude_guest)
                                enterRoomDressupView.findViewById<TextView>(R.id.tv_enter_level).text = "贵宾"
                                startEnterRoomAnim(enterRoomDressupView.findViewById(R.id.cl_enterroom_container), findViewById<ImageView>(R.id.iv_star), findViewById<ImageView>(R.id.iv_light), true)

                            } else {
                                (enterRoomDressupView.findViewById<TextView>(R.id.tv_enter_level)).text = ""
                                setVisibleOrGoneNullable(enterRoomDressupView.findViewById(R.id.iv_light), false)

                                setVisibleOrGoneNullable(enterRoomDressupView.findViewById(R.id.userLevelIv), true)
                                // The level icon is chosen from the uid and the wealth value.
                                CommonUtil.setUserLevelIcon(uid.toString(), wealth.toString(), enterRoomDressupView.findViewById(R.id.userLevelIv))

                                // Bands of 26-40, 41-50 and so on up to 91-99 each pick their own
                                // background, and all of them slide. For example, wealthlevel 55
                                // falls in 51..60. The else branch covers both levels above 99,
                                // which get the eighth background, and levels up to 25.
                                when (wealthlevel) {
                                    in 26..40 -> {
                                        enterRoomDressupView.findViewById<ImageView>(R.id.iv_enterroom_bg).setImageResource(R.drawable.letter_bg_rich_man_come_one)
                                        startSlideAnim(enterRoomDressupView.findViewById(R.id.cl_enterroom_container), true)

                                    }
                                    in 41..50 -> {
                                        enterRoomDressupView.findViewById<ImageView>(R.id.iv_enterroom_bg).setImageResource(R.drawable.bg_rich_man_fail_come_two)
                                        startSlideAnim(enterRoomDressupView.findViewById(R.id.cl_enterroom_container), true)

                                    }
                                    in 51..60 -> {
                                        enterRoomDressupView.findViewById<ImageView>(R.id.iv_enterroom_bg).setImageResource(R.drawable.bg_clos_rich_man_come_three)
                                        startSlideAnim(enterRoomDressupView.findViewById(R.id.cl_enterroom_container), true)

                                    }
                                    in 61..70 -> {
                                        enterRoomDressupView.findViewById<ImageView>(R.id.iv_enterroom_bg).setImageResource(R.drawable.bg_rich_man_come_detail_four)

                                        startSlideAnim(enterRoomDressupView.findViewById(R.id.cl_enterroom_container), true)
                                    }
                                    in 71..80 -> {
                                        enterRoomDressupView.findViewById<ImageView>(R.id.iv_enterroom_bg).setImageResource(R.drawable.bg_welfare_rich_man_come_five)
                                        startSlideAnim(enterRoomDressupView.findViewById(R.id.cl_enterroom_container), true)

                                    }
                                    in 81..90 -> {
                                        enterRoomDressupView.findViewById<ImageView>(R.id.iv_enterroom_bg).setImageResource(R.drawable.bg_rich_man_come_meow_six)

                                        startSlideAnim(enterRoomDressupView.findViewById(R.id.cl_enterroom_container), true)
                                    }
                                    in 91..99 -> {
                                        enterRoomDressupView.findViewById<ImageView>(R.id.iv_enterroom_bg).setImageResource(R.drawable.bg_rich_man_mic_come_seven)
                                        startSlideAnim(enterRoomDressupView.findViewById(R.id.cl_enterroom_container), true)

                                    }
                                    else -> {
                                        if (wealthlevel > 99) {
                                            enterRoomDressupView.findViewById<ImageView>(R.id.iv_enterroom_bg).setImageResource(R.drawable.bg_rich_center_man_come_eight)
                                            startSlideAnim(enterRoomDressupView.findViewById(R.id.cl_enterroom_container), true)
                                        } else { // 低等级只展示文字
                                            (enterRoomDressupView.findViewById<TextView>(R.id.tv_enter_content).layoutParams as MarginLayoutParams).setMarginStart(dpIntToPx(context, 0))
                                            // Low levels get no animation, only the text on a
                                            // rounded dark background with zero start margin.
                                            enterRoomDressupView.findViewById<TextView>(R.id.tv_enter_content).background = ContextCompat.getDrawable(context, R.drawable.shape_5c000000_corner8)
                                            (enterRoomDressupView.findViewById<TextView>(R.id.tv_enter_level)).text = ""
                                        }
                                    }
                                }

                            }
                        }
                    }

                }
            }
            8 ->{
                addView(enterFieldDressUpView)
                if (goodsList.orEmpty().isNotEmpty()) {
                    // The text is hidden and the SVGA shown before the checks below. The return
                    // there ends showDressUpTab itself, so nothing else runs for this tab.
                    enterFieldDressUpView.findViewById<TextView>(R.id.tv_enter_field_content).visibility = View.GONE
                    enterFieldDressUpView.findViewById<SVGAImageView>(R.id.svga_enter_field).visibility = View.VISIBLE
                    if (goodsList!=null){
                        val goodsBean: DressUpGoods = goodsList[0]
                        try {
                            // Both specialId and special_bit_map must be non-empty; they are also
                            // handed to WelcomeSvgaCallback, together with the SVGA view held
                            // softly.
                            if (goodsBean.specialId.isNullOrEmpty() ||
                                    goodsBean.special_bit_map.isNullOrEmpty()){
                                return
                            }else{
                                val parser = WelcomeSvgaCallback(
                                    SoftReference(
                                        enterFieldDressUpView.findViewById<SVGAImageView>(
                                            R.id.svga_enter_field
                                        )
                                    ), goodsBean.specialId, goodsBean.special_bit_map
                                )
                                // For example, specialId "12" gives
                                // "enterroom_localtycoon_12.svga". The same name is used as the
                                // local lookup key, the URL suffix and the parser cache key.
                                val svgName = "enterroom_localtycoon_" + goodsBean.specialId + ".svga"
                                try {
                                    // A locally managed file is preferred. Only when none is found
                                    // is the file decoded from the configured resource domain plus
                                    // the name.
                                    var file = SystemBigResourcesDownManage.getInstance().getActiveSvga(svgName)
                                    if (file == null) {
                                        mSVGAParser.decodeFromURL(
                                            URL(
                                                ConfigManager.getInstance()
                                                    .replaceResourceDomain("https://img.dressup.example/resource/mobile/activeSvga/")
                                                        + svgName
                                            ), parser, null
                                        )
                                    } else {
                                        val inputStream = FileInputStream(file)
                                        // The fourth argument, true, asks the SVGA parser to close
                                        // the stream once decoding is done.
                                        mSVGAParser.decodeFromInputStream(inputStream, svgName, parser, true, null, svgName)
                                    }
                                } catch (ee: Exception) {
                                    // If opening the file or building the URL throws, the view
                                    // falls back to the plain entry text.
                                    ee.printStackTrace()
                                    enterFieldDressUpView.findViewById<SVGAImageView>(R.id.svga_enter_field).visibility = View.GONE
                                    enterFieldDressUpView.findViewById<TextView>(R.id.tv_enter_field_content).visibility = View.VISIBLE
                                    GlobalState.currentUser?.let {
                                        enterFieldDressUpView.findViewById<TextView>(R.id.tv_enter_field_content).text = "${it.nickname} 进入直播间"
                                    }
                                }
                            }
                        }catch (e:Exception){
                            // Failures outside the inner try are only printed, so the SVGA view
                            // stays visible with nothing loaded.
                            e.printStackTrace()
                        }

                    }

                }else{
                    // Without goods, the entry text shows the nickname instead of an animation.
                    enterFieldDressUpView.findViewById<SVGAImageView>(R.id.svga_enter_field).visibility = View.GONE
                    enterFieldDressUpView.findViewById<TextView>(R.id.tv_enter_field_content).visibility = View.VISIBLE
                    val currentUser = GlobalState.currentUser
                    currentUser?.let {
                        enterFieldDressUpView.findViewById<TextView>(R.id.tv_enter_field_content).text = "${currentUser.nickname} 进入直播间"

                    }
                }

            }
            else -> { //添加友好提示信息
                if (context != null) {
                    // Unknown tab ids get a full-size, centred, white 14sp notice asking the user
                    // to upgrade.
                    val tv = TextView(context)
                    tv.setTextColor(ContextCompat.getColor(context, R.color.white))

                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    tv.text = "应用版本过低，请升级版本后查看！"
                    addView(tv)
                    // addView gave the TextView FrameLayout.LayoutParams, so they can be cast and
                    // set to MATCH_PARENT in both directions.
                    val params = tv.layoutParams as FrameLayout.LayoutParams
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    tv.layoutParams = params
                    tv.gravity = Gravity.CENTER
                }
            }
        }

    }

    private fun downloadBadgeRes(url: String, fileName: String, listener: DownloadManager.DownloadListener2) {
        context?:return
        // Each missing badge starts its own thread. Exceptions thrown here are only printed, and
        // the listener is what reports progress.
        Thread {
            try {
                CommonUtils.downloadFileWithListener(CommonUtils.getZipCacheDirFromContext(context), url, fileName, listener)
            } catch (e: Exception) { e.printStackTrace() }
        }.start()
    }

    /** Decodes [file], drawn for [drawnDensity], at the screen's density. */
    private fun getBitmaps(file: File, drawnDensity: Float): Bitmap {
        val bitmap = BitmapFactory.decodeFile(file.path)
        // The scale is screen density over the density the image was drawn for. For example,
        // density 2 over 3 gives 0.667, so a 300 px width becomes 200.
        val scale = resources.displayMetrics.density / drawnDensity
        // max(1, ...) keeps each side at least 1 px. For example, a 1 px width at scale 0.33 would
        // truncate to 0.
        return Bitmap.createScaledBitmap(bitmap, max(1, (bitmap.width * scale).toInt()), max(1, (bitmap.height * scale).toInt()), true)
    }

    /** Draws [bitmap] into a [width] x [height] bitmap whose corners are rounded by [radius]. */
    private fun getRoundedCornerBitmap(bitmap: Bitmap, radius: Float, width: Int, height: Int): Bitmap {
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // The opaque rounded rectangle drawn first acts as the mask.
        canvas.drawRoundRect(rect, radius, radius, paint)
        // SRC_IN keeps the bitmap's pixels only where the mask was drawn, which cuts the corners.
        // The source rectangle is null, so the whole bitmap is stretched to fill the output.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, null, rect, paint)
        return output
    }


    /**
     * Builds the nickname, then " [levelbadge]" as a marker that a span replaces with the level
     * icon. Non-anchors with a GIF level URL get an animated icon, anchors get the host icon for
     * creditlevel, and everyone else gets the user level bitmap. With goods present, it also runs
     * the badge check. Nothing happens when there is no current user.
     */
    fun setBadgeData(infoView: TextView, goodsList: List<DressUpGoods>?, needSlideIn: Boolean) {
        val currentUser = GlobalState.currentUser
        if (currentUser != null){
            val data = currentUser.nickname
            val spannableStringBuilder = SpannableStringBuilder(data)
            val userLevel = CommonUtil.findUserLevelByUid(currentUser.uid.toString())
            if (userLevel != null && !TextUtils.isEmpty(userLevel.levelUrl) && userLevel.levelUrl.contains(".gif") && currentUser.is_anchor != 1) {

                //如果有缓存，则直接读取缓存；否则添加GIF回调
                val gifDrawable: GifDrawable? = LiveFileImageLoader.getInstance().getCachedGif(userLevel.levelUrl)
                spannableStringBuilder.append(" [levelbadge]")
                val start = spannableStringBuilder.indexOf("[levelbadge]")
                // 12 is the length of "[levelbadge]", so the span covers the marker but not the
                // space before it.
                val end = start + 12
                if (gifDrawable != null) {
                    try {
                        val w = gifDrawable.intrinsicWidth
                        val h = gifDrawable.intrinsicHeight
                        val width = DensityUtil.dip2px(GlobalState.appContext, 46.0f)
                        // The icon is 46dp wide and keeps its aspect ratio. For example, a 92x40
                        // GIF with a width of 138 px gives a height of 40 / 92 * 138 = 60.
                        val height = (h.toFloat() / w * width).toInt()
                        gifDrawable.setBounds(0, 0, width, height)
                        val imageSpan = ImageSpan(gifDrawable, DynamicDrawableSpan.ALIGN_CENTER)
                        spannableStringBuilder.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        infoView.text = spannableStringBuilder
                        // The text is set here at once, and again at the end of the method with
                        // the same builder. Any exception is swallowed, leaving the plain marker
                        // for that later assignment.
                        infoView.requestFocus()
                    } catch (e: Exception) {
                    }
                } else { //不存在，加载，并设置回调
                    // Not cached: the view, the builder and the marker range go to the loader
                    // together with SetBadgeGifCallback.
                    LiveFileImageLoader.getInstance().loadGifIntoTextView(infoView, spannableStringBuilder, start, end, userLevel.levelUrl, SetBadgeGifCallback)
                }
            } else {
                //系统默认的
                var bitmap: Bitmap? = null
                // Anchors always come here, since the GIF path above excludes is_anchor 1.
                if (currentUser.is_anchor == 1) {
                    //主播等级
                    bitmap = BitmapFactory.decodeResource(resources, CommonUtils.getHostLevelIcon(currentUser.creditlevel))
                } else {
                    bitmap = CommonUtil.loadUserLevelBitmap(context, currentUser.wealthlevel, currentUser.uid.toString())
                }
                // When no bitmap is available, no marker is appended, so the text stays the bare
                // nickname.
                if (bitmap != null) {
                    spannableStringBuilder.append(" [levelbadge]")
                    val span = ScalableImageSpan(context, bitmap)
                    val start = spannableStringBuilder.indexOf("[levelbadge]")
                    val end = start + 12
                    spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }

            if (!goodsList.isNullOrEmpty()) { //添加一个动画
                // Runs after the current pass and starts only those compound drawables that are
                // GIFs.
                infoView.post {
                    for (drawable in infoView.compoundDrawables) {
                        if (drawable is GifDrawable) {
                            drawable.start()
                        }
                    }
                }
                //徽章效果
                checkBadgeRes(goodsList, BadgeSpanAction(spannableStringBuilder, this, infoView, goodsList))
            }

            //设置到TextView里面
            infoView.text = spannableStringBuilder
            infoView.requestFocus()
        }
    }




    /**
     * With isInit true, it builds a new sequence: slide in from the screen's short side to 30 px
     * over 800 ms, drift to -10 px over 1000 ms, then leave to the negative short side over 500
     * ms, for 2300 ms in all. With isInit false, it replays a clone of animSet.
     */
    fun startSlideAnim(view: View?, isInit: Boolean) {
        val previousSet = if (isInit) null else animSet

        if (previousSet != null) {
            // The clone keeps the listeners of the set it copies, including the SlideInListener
            // added below, so each finished pass starts the next one. The loop stops only when
            // showDressUpTab clears animSet or the view reference is cleared.
            this.animSet = previousSet.clone()

        } else {
            // The short side is used as the off-screen distance. For example, 1080 means the view
            // enters from 1080 px and leaves at -1080 px.
            val screenWidth = GlobalState.getShortSide(context)
            this.animSet = AnimatorSet()

            val slideIn = ObjectAnimator.ofFloat(view, "translationX", screenWidth.toFloat(), 30f)
            slideIn.duration = 800

            val slideBound = ObjectAnimator.ofFloat(view, "translationX", 30f, -10f)
            slideBound.duration = 1000

            val slideOut = ObjectAnimator.ofFloat(view, "translationX", -10f, -screenWidth.toFloat())
            slideOut.duration = 500

            // animSet was assigned just above, and the listener attaches to that field, so this
            // call must come after the new set is created.
            addSlideInListener(view)
            this.animSet?.playSequentially(slideIn, slideBound, slideOut)
        }
        this.animSet?.start()
    }





    /**
     * Runs one pass: the root slides in over 600 ms, the star pulses and the light sweeps, then
     * the root slides out and the restart listener starts the next pass. With isInit false, it
     * clones animSet instead of rebuilding.
     */
    fun startEnterRoomAnim(animRoot: View, starImage: View, lightImage: View, isInit: Boolean) {

        animRoot.clearAnimation()
        starImage.clearAnimation()
        lightImage.clearAnimation()
        //动画过程中需要隐藏，以备在第二个动画里面去掉设置为VISIBLE
        starImage.visibility = View.INVISIBLE
        val screenWidth = GlobalState.getShortSide(context)

        val animSet2 = if (isInit) null else animSet

        if (animSet2 != null) {
            animSet = animSet2.clone()
        } else {
            animSet = AnimatorSet()
            val slideIn = ObjectAnimator.ofFloat(animRoot, "translationX", screenWidth.toFloat(), 0f)
            slideIn.duration = 600
            // Star and light become visible as soon as the root has arrived.
            slideIn.addListener(ShowViewsListener(SoftReference(lightImage), SoftReference(starImage)))

            val slideOut: Animator = ObjectAnimator.ofFloat(animRoot, "translationX", 0f, -screenWidth.toFloat())
            // before() starts slideOut when slideIn ends at 600 ms. With this 3000 ms delay it
            // runs from 3600 to 4200 ms, after the star sequence ends at 3600 ms.
            slideOut.startDelay = 3000
            slideOut.duration = 600


            //缩放大
            val expendX = ObjectAnimator.ofFloat(starImage, "scaleX", 0.2f, 1f)
            expendX.duration = 800

            val expendY = ObjectAnimator.ofFloat(starImage, "scaleY", 0.2f, 1f)
            expendY.duration = 800

            val shrinkX = ObjectAnimator.ofFloat(starImage, "scaleX", 1f, 0.2f)
            shrinkX.duration = 800

            val shrinkY = ObjectAnimator.ofFloat(starImage, "scaleY", 1f, 0.2f)
            shrinkY.duration = 800

            val expendX2 = ObjectAnimator.ofFloat(starImage, "scaleX", 0.2f, 1.1f)
            expendX2.duration = 1400

            val expendY2 = ObjectAnimator.ofFloat(starImage, "scaleY", 0.2f, 1.1f)
            expendY2.duration = 1400


            var starSet = AnimatorSet()
            starSet.interpolator = LinearInterpolator()
            // Both axes scale together through three steps: grow from 0.2 to 1 over 800 ms, shrink
            // back over 800 ms, then grow to 1.1 over 1400 ms. That is 3000 ms after the 600 ms
            // delay, with linear timing set on the whole set.
            starSet.play(expendX).with(expendY).before(shrinkX)
            starSet.play(shrinkX).with(shrinkY).before(expendX2)
            starSet.play(expendX2).with(expendY2)
            starSet.startDelay = 600

            // The light moves 145dp over 1500 ms, from 600 to 2100 ms.
            val light = ObjectAnimator.ofFloat(lightImage, "translationX", 0f, DensityUtil.dp2px(context, 145F).toFloat())
            light.duration = 1500
            light.startDelay = 600
            // When the sweep ends, the listener hides the light again and makes the star
            // invisible.
            light.addListener(ResetLightListener(SoftReference(context), SoftReference(lightImage), SoftReference(starImage)))

            animSet?.play(slideIn)?.with(starSet)?.with(light)?.before(slideOut)


            // Attached to the new set. Clones keep this listener, so each finished pass starts the
            // next one.
            addRestartListener(animRoot, starImage, lightImage)
        }
        animSet?.start()
    }

    fun addSlideInListener(view: View?) {
        // The listener reaches this view and the sliding view only through SoftReferences.
        animSet?.addListener(SlideInListener(SoftReference(this), SoftReference(view)))
    }

    fun addRestartListener(animRoot: View, starImage: View, lightImage: View) {
        // Like the slide listener, it holds this view and all three animated views only through
        // SoftReferences.
        animSet?.addListener(RestartAnimListener(SoftReference(this), SoftReference(animRoot), SoftReference(starImage), SoftReference(lightImage)))
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Picks the animation back up after a reattach, continuing from where onDetachedFromWindow
        // paused it.
        animSet?.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pauses instead of cancelling, so no end callback fires and the loop is not restarted
        // while detached.
        animSet?.pause()

    }

    class SlideInListener constructor(
        val frameRef: SoftReference<MyDressUpInterFrameView?>,
        val viewRef: SoftReference<View?>
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        /**
         * Starts the next slide pass, as a clone, only while the slid view is still referenced.
         * Cancel does nothing here, so a cancelled set stops looping.
         */
        override fun onAnimationEnd(animation: Animator) {
            val view = viewRef.get()
            if (view != null) {
                val frameView = frameRef.get()
                frameView?.startSlideAnim(view, false)
            }
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    class ShowViewsListener  constructor(val lightRef: SoftReference<View?>, val starRef: SoftReference<View?>) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        /**
         * Reveals the star and the light, whichever are still referenced.
         */
        override fun onAnimationEnd(animation: Animator) {
            val star = starRef.get()
            if (star != null) star.visibility = View.VISIBLE
            val light = lightRef.get()
            light?.visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    class ResetLightListener  constructor(
        val contextRef: SoftReference<Context?>,
        val lightRef: SoftReference<View?>,
        val starRef: SoftReference<View?>
    ) : Animator.AnimatorListener {
        /**
         * Puts the light back at x = 50dp when the context is still referenced, hides it, and
         * makes the star invisible for the next pass.
         */
        override fun onAnimationEnd(animation: Animator) {
            val context = contextRef.get()
            if (context != null) {
                lightRef.get()?.x = DensityUtil.dp2px(context, 50F).toFloat()
            }
            lightRef.get()?.visibility = View.GONE
            starRef.get()?.visibility = View.INVISIBLE
        }

        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }


    class RestartAnimListener (
        val frameRef: SoftReference<MyDressUpInterFrameView?>,
        val animRootRef: SoftReference<View?>,
        val starRef: SoftReference<View?>,
        val lightRef: SoftReference<View?>
    ) : Animator.AnimatorListener {
        /**
         * Restarts the enter-room pass only when all three views are still referenced, and only if
         * this frame is too.
         */
        override fun onAnimationEnd(animation: Animator) {
            val animRoot = animRootRef.get()
            val starImage = starRef.get()
            val lightImage = lightRef.get()
            if (animRoot != null && starImage != null && lightImage != null) {
                val frameView = frameRef.get()
                frameView?.startEnterRoomAnim(animRoot, starImage, lightImage, false)
            }
        }

        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

}
