/*
 * Renders one anchor entry of a hot list as a RelativeLayout that inflates
 * item_hot_attentandrecomment into itself. Callers use bind, which stores the height, compact and
 * red-pack flags in fields and then sets padding, or they call bindInfo directly. Both paths go
 * through bindInfo, which hides the view for null data, installs an ItemClickListener and then
 * runs setAnchorInfo. setAnchorInfo reads the stored fields, so they must be set before it runs.
 * Each call resets every tag, label and image view because the same view can be rebound to another
 * anchor, and view tags hold the last poster and video strings so unchanged content is not
 * reloaded.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.shape.RoundTextView

/**
 * The JvmOverloads constructor lets the view be created from code or from XML, and because the
 * init block inflates into this view, every findViewById below searches its own children.
 */
class HomeVerticalHotAnchorItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Height in pixels for the poster icon, the page overlay and the cover container; bind
     * overwrites it before each binding, so this initial value only applies when bindInfo is
     * called without bind.
     */
    private var iconHeight = -10
    /**
     * When true, the cover container is collapsed to height zero and bind leaves the padding
     * untouched.
     */
    private var compact: Boolean = false
    /**
     * When false, an anchor with red packs falls through to the lucky bag check instead.
     */
    private var showRedPack: Boolean = true

    init {
        setBackgroundColor(Color.TRANSPARENT)
        LayoutInflater.from(context).inflate(R.layout.item_hot_attentandrecomment, this)
    }

    /**
     * Rebuilds every part of the item from info, and most branches set both the shown and the
     * hidden state; a view left out of a branch keeps whatever the previously bound anchor gave
     * it.
     */
    @SuppressLint("SetTextI18n")
    private fun setAnchorInfo(info: AnchorInfo) {
        // 构建人数文案及字体，由助手类完成
        val (typeface, baseText, _) = HomeHotApplyHelper.buildCountLabel(
            context, info.status, info.usercount, info.fanscount
        )

        // 应用到主播人数文本
        if (typeface != null) {
            // The typeface is only applied when the helper returns one, so with null the typeface
            // from an earlier binding stays on the text.
            findViewById<TextView>(R.id.anchor_count).typeface = typeface
        }
        findViewById<TextView>(R.id.anchor_count).text = baseText

        // 设置主播昵称
        findViewById<TextView>(R.id.anchor_name).text = truncateWithEllipsis(info.nickname, 6)
        // 绑定“城市/直播间IP”标签（若存在）
        if (!TextUtils.isEmpty(info.city)) {
            // The ?. calls skip the city label when the layout has no ipAddress view; otherwise it
            // shows only for a non-empty city.
            findViewById<RoundTextView>(R.id.ipAddress)?.text = info.city
            findViewById<RoundTextView>(R.id.ipAddress)?.setVisibleOrGoneNullable(true)
        } else {
            findViewById<RoundTextView>(R.id.ipAddress)?.setVisibleOrGoneNullable(false)
        }
        // Sub tag priority: a non-blank image shows the right label layout with that image,
        // otherwise a non-blank name shows the school text, otherwise all three views are hidden,
        // and a null sub tag hides them as well.
        val subTag = info.subTag
        if (subTag != null) {

            val name = subTag.name
            val tagImg = subTag.tagImg
            val iv_sublabels = findViewById<ImageView>(R.id.iv_left_sublabels)
            val tv_school_name = findViewById<TextView>(R.id.tv_school_name)
            if (tagImg.isNullOrBlank().not()) {
                findViewById<LinearLayout>(R.id.rightLabelLayout).setVisibleOrGoneNullable(true)
                findViewById<ImageView>(R.id.iv_left_sublabels).setVisibleOrGoneNullable(true)
                tv_school_name.setVisibleOrGoneNullable(false)
                ImageLoader.loadImageCacheData(context, tagImg, iv_sublabels)
            } else if (name.isNullOrBlank().not()) {
                findViewById<LinearLayout>(R.id.rightLabelLayout).setVisibleOrGoneNullable(false)
                findViewById<ImageView>(R.id.iv_left_sublabels).setVisibleOrGoneNullable(false)
                tv_school_name.setVisibleOrGoneNullable(true)
                tv_school_name.text = name
            } else {
                findViewById<LinearLayout>(R.id.rightLabelLayout).setVisibleOrGoneNullable(false)
                findViewById<ImageView>(R.id.iv_left_sublabels).setVisibleOrGoneNullable(false)
                tv_school_name.setVisibleOrGoneNullable(false)
            }
        } else {
            findViewById<LinearLayout>(R.id.rightLabelLayout).setVisibleOrGoneNullable(false)
            findViewById<ImageView>(R.id.iv_left_sublabels).setVisibleOrGoneNullable(false)
            findViewById<TextView>(R.id.tv_school_name).setVisibleOrGoneNullable(false)
        }
        // Anchors whose uid equals either literal get a fixed left tag background, and the main
        // tag views are all hidden, so mainTag is ignored for them.
        if (TextUtils.equals(info.uid, "666") || TextUtils.equals(info.uid, "999")) {
            findViewById<TextView>(R.id.recommend_anthor_leftTag).setVisibleOrGoneNullable(true)
            val backgroundResource = if (TextUtils.equals(info.uid, "666")) R.drawable.fragment_live_666_icon else R.drawable.fragment_live_999_icon
            findViewById<TextView>(R.id.recommend_anthor_leftTag).setBackgroundResource(backgroundResource)
            findViewById<ImageView>(R.id.iv_room_Tag).setVisibleOrGoneNullable(false)
            findViewById<RoundTextView>(R.id.tv_left_name).setVisibleOrGoneNullable(false)
            findViewById<ImageView>(R.id.image_page).setVisibleOrGoneNullable(false)
        } else {
            findViewById<TextView>(R.id.recommend_anthor_leftTag).setVisibleOrGoneNullable(false)
            val mainTag = info.mainTag
            if (mainTag != null) {
                val tagName = mainTag.name
                val tagImg = mainTag.tagImg
                // Clears any view animation left from an earlier binding before the tag image view
                // is reused.
                findViewById<ImageView>(R.id.iv_room_Tag).clearAnimation()
                if (tagImg.isNullOrBlank().not()) {
                    findViewById<ImageView>(R.id.iv_room_Tag).setVisibleOrGoneNullable(true)
                    findViewById<RoundTextView>(R.id.tv_left_name).setVisibleOrGoneNullable(false)
                    // tagId 2 swaps the loaded image for the animation_week_star background and
                    // starts it when it is an AnimationDrawable; the image drawable is cleared
                    // first so it cannot cover the background.
                    if (info.tagId == 2) {
                        findViewById<ImageView>(R.id.iv_room_Tag).setImageDrawable(null)
                        findViewById<ImageView>(R.id.iv_room_Tag).setBackgroundResource(R.drawable.animation_week_star)
                        val weekAnim = findViewById<ImageView>(R.id.iv_room_Tag).background
                        if (weekAnim is AnimationDrawable) {
                            weekAnim.start()
                        }
                    } else {
                        // Drops a background left by an earlier tagId 2 binding so only the loaded
                        // tag image shows.
                        findViewById<ImageView>(R.id.iv_room_Tag).background = null
                        ImageLoader.loadImageCacheData(context, tagImg, findViewById<ImageView>(R.id.iv_room_Tag))
                    }
                } else {
                    //如果name为空，不展示
                    if (tagName.isNullOrBlank().not()){
                        // The name is shown on a background parsed from mainTag.color with
                        // Color.parseColor, which takes strings such as "#FF5500".
                        findViewById<RoundTextView>(R.id.tv_left_name).text = tagName
                        findViewById<RoundTextView>(R.id.tv_left_name).delegate.setBackgroundColor(
                            Color.parseColor(mainTag.color)
                        )
                        findViewById<ImageView>(R.id.iv_room_Tag).setVisibleOrGoneNullable(false)
                        findViewById<RoundTextView>(R.id.tv_left_name).setVisibleOrGoneNullable(true)
                    }else{
                        findViewById<ImageView>(R.id.iv_room_Tag).setVisibleOrGoneNullable(false)
                        findViewById<RoundTextView>(R.id.tv_left_name).setVisibleOrGoneNullable(false)
                    }
                }
                // The page overlay depends only on bkImg being non-null, whichever tag branch ran
                // above.
                if (mainTag.bkImg != null) {
                    val pageImageStr = mainTag.bkImg
                    findViewById<ImageView>(R.id.image_page).setVisibleOrGoneNullable(true)
                    ImageLoader.loadImageCacheData(context, pageImageStr, findViewById<ImageView>(R.id.image_page))
                } else findViewById<ImageView>(R.id.image_page).setVisibleOrGoneNullable(false)
            } else {
                findViewById<ImageView>(R.id.iv_room_Tag).setVisibleOrGoneNullable(false)
                findViewById<RoundTextView>(R.id.tv_left_name).setVisibleOrGoneNullable(false)
                findViewById<ImageView>(R.id.image_page).setVisibleOrGoneNullable(false)
            }
        }

        // #region CoverLabel
        if (info.mainTag == null || info.mainTag?.coverImg.isNullOrBlank()) {
            // The identity label only appears when the main tag has no cover image; a non-blank
            // coverImg always hides it, whatever identityLabelName holds.
            if (!TextUtils.isEmpty(info.identityLabelName)) {
                findViewById<TextView>(R.id.coverLabelTv)?.apply {
                    visibility = View.VISIBLE
                    text = info.identityLabelName
                }
            } else {
                findViewById<TextView>(R.id.coverLabelTv)?.visibility = View.GONE
            }
        } else {
            // hide
            findViewById<TextView>(R.id.coverLabelTv)?.visibility = View.GONE
        }
        // #endregion

        // #region 红包标签
        if (info.existRedpacks && showRedPack) {
            // Red pack wins over lucky bag, and each branch hides the other icon, so at most one
            // is visible; runCatching swallows any failure from loading the resource.
            findViewById<ImageView>(R.id.redPackIv)?.apply { runCatching {
                visibility = View.VISIBLE
                ImageLoader.loadResourceImage(context, R.drawable.ic_red_pack_label, this)
            } }
            findViewById<ImageView>(R.id.luckyBagIv)?.visibility = View.GONE
        } else if (info.luckBagIdent) {
            findViewById<ImageView>(R.id.luckyBagIv)?.apply { runCatching {
                visibility = View.VISIBLE
                ImageLoader.loadResourceImage(context, R.drawable.ic_lucky_bag, this)
            } }
            findViewById<ImageView>(R.id.redPackIv)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.redPackIv)?.visibility = View.GONE
            findViewById<ImageView>(R.id.luckyBagIv)?.visibility = View.GONE
        }
        // #endregion

        // #region 海报/封面显示，高度控制要求

        // 根据 iconHeight 调整图标高度（仅当不同才更新）
        val layoutParamsImage: ViewGroup.LayoutParams = findViewById<ImageView>(R.id.icon).layoutParams
        // The icon's params are reassigned only when the height differs, since setLayoutParams
        // requests a new layout; image_page receives the same params object and so takes the
        // icon's height.
        val heightImg: Int = layoutParamsImage.height
        if (heightImg != iconHeight) {
            layoutParamsImage.height = iconHeight
            findViewById<ImageView>(R.id.icon).setLayoutParams(layoutParamsImage)
            findViewById<ImageView>(R.id.image_page).setLayoutParams(layoutParamsImage)
        }

        // Outside compact mode the cover container follows isShowPosterVideo: with iconHeight 480
        // and a poster video it becomes 480 px tall, without one it collapses to 0.
        if (!compact) {
            if (findViewById<FrameLayout>(R.id.coverContainerLayout) != null) {
                val layoutParams: ViewGroup.LayoutParams = findViewById<FrameLayout>(R.id.coverContainerLayout).layoutParams
                if (info.isShowPosterVideo) {
                    layoutParams.height = iconHeight
                    findViewById<FrameLayout>(R.id.coverContainerLayout).layoutParams = layoutParams
                } else {
                    layoutParams.height = 0
                    findViewById<FrameLayout>(R.id.coverContainerLayout).layoutParams = layoutParams
                }
            }

            // After this block the container tag always equals info.dynamicVideo, null included,
            // because TextUtils.equals treats null and a non-null string as different.
            if (findViewById<FrameLayout>(R.id.coverContainerLayout) != null) {
                if (findViewById<FrameLayout>(R.id.coverContainerLayout).tag != null) {
                    if (!TextUtils.equals(findViewById<FrameLayout>(R.id.coverContainerLayout).tag?.toString(), info.dynamicVideo)) {
                        findViewById<FrameLayout>(R.id.coverContainerLayout).tag = info.dynamicVideo
                    }
                } else {
                    findViewById<FrameLayout>(R.id.coverContainerLayout).tag = info.dynamicVideo
                }
            }
        } else {
            // Compact mode writes height 0 into the existing params without reassigning them, and
            // runCatching absorbs the failure if the params are null.
            if (findViewById<FrameLayout>(R.id.coverContainerLayout) != null) {
                runCatching {
                    findViewById<FrameLayout>(R.id.coverContainerLayout).layoutParams.height = 0
                }
            }
        }


        // The icon tag holds the last loaded poster URL, so an item rebound to the same
        // phonehallposter skips loading; a new URL is loaded through loadImageWithTag with
        // anthor_moren_item, and then the tag is updated.
        if (findViewById<ImageView>(R.id.icon).tag != null && TextUtils.equals(findViewById<ImageView>(R.id.icon).tag.toString(), info.phonehallposter)) {
            // 同一海报已加载，不重复加载
        } else {
            ImageLoader.loadImageWithTag(context, info.phonehallposter, findViewById<ImageView>(R.id.icon), R.drawable.anthor_moren_item)
            findViewById<ImageView>(R.id.icon).tag = info.phonehallposter
        }
        // #endregion
    }

    /**
     * 绑定主播数据并设置条目内边距
     * */
    fun bind(
        info: AnchorInfo?,
        index: Int,
        height: Int,
        wideBottom: Boolean = false,
        compact: Boolean = false,
        showRedPack: Boolean = true,
        listener: ((AnchorInfo) -> Unit)? = null
    ) {
        // These fields must be stored before bindInfo, because setAnchorInfo reads them during
        // this call.
        this.iconHeight = height
        this.compact = compact
        this.showRedPack = showRedPack
        bindInfo(info, listener)
        // Padding alternates by index parity, with sizes from dpToPx: even indexes get 5 left and
        // 2.5 right, odd ones the reverse, and the bottom is 20 with wideBottom, else 5. For
        // example, index 3 with wideBottom gives 2.5 left, 5 right and 20 bottom. Compact mode
        // sets no padding, so earlier padding stays.
        val padding = dpToPx(context, 5f)
        if (wideBottom) {
            val padding2 = dpToPx(context, 20f)
            if (!compact) {
                if (index % 2 == 0) {
                    setPadding(padding, 0, dpToPx(context, 2.5f), padding2)
                } else {
                    setPadding(dpToPx(context, 2.5f), 0, padding, padding2)
                }
            }
        } else {
            if (!compact) {
                if (index % 2 == 0) {
                    setPadding(padding, 0, dpToPx(context, 2.5f), padding)
                } else {
                    setPadding(dpToPx(context, 2.5f), 0, padding, padding)
                }
            }
        }
    }


    /**
     * Binds without changing the stored height and flags; a null info hides the item and leaves
     * its old content and click listener in place.
     */
    fun bindInfo(info: AnchorInfo?, listener: ((AnchorInfo) -> Unit)? = null) {
        // 若数据为空，隐藏该条目并返回
        if (info == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // A new listener is built on each bind so a click reports the anchor currently shown.
        setOnClickListener(ItemClickListener(listener, info))
        setAnchorInfo(info)
    }
}
