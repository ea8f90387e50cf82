/*
 * Binds a three-column grid of dress-up goods into recycled item views whose layout depends on the
 * adapter's fixed tabId. onCreateViewHolder inflates the item and builds the Glide RequestOptions
 * that later binds and loadBubbleImage reuse, so it must run before them. RecyclerView guarantees
 * this because a holder exists before it is bound. onBindViewHolder fills the shared name, state
 * and expiry fields. One tab branch then loads frames, bubbles, nameplates or SVGA effects through
 * Glide, ImageLoader, SvgaLoader or the shared SVGAParser. onViewAttachedToWindow restarts the
 * avatar-frame animation for tab 1 when a recycled view returns.
 */
package com.lorrarel.main.adapter.store

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.lorrarel.main.R
import com.lorrarel.main.bean.DressUpGoods
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.SvgaLoadCallback
import com.lorrarel.main.common.util.SvgaLoader
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import java.lang.ref.SoftReference
import java.net.URL
import session.AppContext

/**
 * tabId is fixed for the adapter's life. Every holder therefore takes the same when branch on each
 * bind, and the sizes that branch writes into layout params stay consistent across recycling.
 */
class MyDressUpAdapter(
    val context: Context,
    val tabId: Int,
    val dressUpList: List<DressUpGoods>
) : RecyclerView.Adapter<MyDressUpAdapter.DressUpHolder>() {

    /**
     * Shared parser instance, used only by tab 6 to decode effects from a URL.
     */
    val mSVGAParser: SVGAParser = SVGAParser.shareParser()
    /**
     * Set by the host; it receives the item and the position captured at bind time, after the
     * double-click check.
     */
    var onDressUpItemClick: ((DressUpGoods, Int) -> Unit)? = null
    /**
     * Null until the first onCreateViewHolder. The options!! calls during binding rely on that
     * call having run first.
     */
    var options: RequestOptions? = null

    /** 气泡背景 **/
    private fun loadBubbleImage(record: DressUpGoods, holder: DressUpHolder) {
        // Each non-empty path i goes into child i of cl_bubble_container. A null list, or one with
        // fewer than five paths, leaves the views as they were.
        val bubbleList: List<String>? = record.chat_path
        if (bubbleList.isNullOrEmpty() || bubbleList.size < 5) {
            return
        }
        // Example with five paths: child 0 gets the file load that BubbleImageTarget inspects, and
        // children 1 to 4 get plain Glide image loads. A child that is not an ImageView is
        // skipped.
        for (position in bubbleList.indices) {
            if (!TextUtils.isEmpty(bubbleList[position])) {
                if (holder.view.findViewById<ConstraintLayout>(R.id.cl_bubble_container).getChildAt(position) is ImageView) {
                    if (position != 0) {
                        // These entries are loaded at their original pixel size rather than scaled
                        // to the view's measured bounds.
                        Glide.with(context)
                            .load(bubbleList[position])
                            .apply(options!!)
                            .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                            .into(holder.view.findViewById<ConstraintLayout>(R.id.cl_bubble_container).getChildAt(position) as ImageView)
                    } else {
                        // 第一张按文件加载，以便识别点九图
                        Glide.with(context)
                            .asFile()
                            .load(bubbleList[position])
                            .apply(options!!)
                            .into(BubbleImageTarget(position, this, holder))
                    }
                }
            } else {
                (holder.view.findViewById<ConstraintLayout>(R.id.cl_bubble_container).getChildAt(position) as ImageView).setImageDrawable(null)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: DressUpHolder, position: Int) {
        // The card width splits the screen into three columns after subtracting 44 dp. For
        // example, on a 1080 px screen where 44 dp is 132 px, each card is (1080 - 132) / 3 = 316
        // px wide.
        holder.view.findViewById<CardView>(R.id.cl_dressup_container).layoutParams.width = (DensityUtil.getScreenWidth(context) - dpIntToPx(context, 44)) / 3
        holder.view.findViewById<TextView>(R.id.tv_bubble_content).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F)
        val dressUp = dressUpList[position]
        holder.view.findViewById<TextView>(R.id.tv_dressup_name).text = dressUp.name
        // This visibility and text are provisional. The isactive check below sets the badge's
        // visibility again, so only isactive decides whether the badge shows.
        holder.view.findViewById<RoundTextView>(R.id.tv_dressup_state).setVisibleOrGoneNullable(!dressUp.labelstr.isNullOrEmpty())
        holder.view.findViewById<RoundTextView>(R.id.tv_dressup_state).text = dressUp.labelstr
        //设置背景
        if (!dressUp.background.isNullOrEmpty()) {
            // The drawable is loaded into a custom target so it becomes the layout's background.
            // The else branch sets a plain color so a recycled view does not keep an earlier
            // item's cover.
            Glide.with(context)
                .load(dressUp.background)
                .apply(options!!)
                .into(CoverBackgroundTarget(holder))

        } else {
            holder.view.findViewById<ConstraintLayout>(R.id.cl_dressup_cover).setBackgroundColor(ContextCompat.getColor(context, R.color.color_e9eaeb))
        }
        //是否穿戴中
        if (dressUp.isactive == 1) {
            // Active items get a fixed badge color and the wearing label, replacing labelstr.
            holder.view.findViewById<RoundTextView>(R.id.tv_dressup_state).delegate.setBackgroundColor(Color.parseColor("#88FFDD"))
            holder.view.findViewById<RoundTextView>(R.id.tv_dressup_state).text = "穿戴中"
            holder.view.findViewById<RoundTextView>(R.id.tv_dressup_state).setVisibleOrGoneNullable(true)
        } else {
            holder.view.findViewById<RoundTextView>(R.id.tv_dressup_state).setVisibleOrGoneNullable(false)
        }
        // The price line is forced visible on every bind. Only its color and the expiring-soon
        // prefix change with is_fast_expiration.
        holder.view.findViewById<TextView>(R.id.tv_dressup_price).setVisibleOrGoneNullable(true)
        //是否即将到期
        if (dressUp.is_fast_expiration == 1) {
            holder.view.findViewById<TextView>(R.id.tv_dressup_price).setTextColor(ContextCompat.getColor(context, R.color.color_fd638a))
            holder.view.findViewById<TextView>(R.id.tv_dressup_price).text = "即将到期  " + dressUp.deadLine
        } else {
            holder.view.findViewById<TextView>(R.id.tv_dressup_price).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            holder.view.findViewById<TextView>(R.id.tv_dressup_price).text = dressUp.deadLine
        }
        // Each branch resizes the shared item views for its kind of goods. Tab ids not listed get
        // the same centered cover image as tab 3.
        when (tabId) {
            1 -> {
                // 头像框
                holder.view.findViewById<ImageView>(R.id.iv_dressup_cover).layoutParams.width = dpIntToPx(context, 52)
                holder.view.findViewById<ImageView>(R.id.iv_dressup_cover).layoutParams.height = dpIntToPx(context, 52)
                // Avatar frames come either as an SVGA animation, when url is empty, or as an
                // image or GIF from url. Each path clears the other view so a recycled holder does
                // not show both.
                if (TextUtils.isEmpty(dressUp.url)) {
                    Glide.with(context).clear(holder.view.findViewById<ImageView>(R.id.iv_avatar_frame))
                    holder.view.findViewById<ImageView>(R.id.iv_avatar_frame).setImageDrawable(null)
                    // headframeFullUrl takes priority over frame_id whenever it is non-empty.
                    if (TextUtils.isEmpty(dressUp.headframeFullUrl)) {
                        SvgaLoader.getInstance().playSvga(holder.view.findViewById(R.id.svga_dressup_frame), dressUp.frame_id)
                    } else {
                        SvgaLoader.getInstance().playSvga(holder.view.findViewById(R.id.svga_dressup_frame), dressUp.headframeFullUrl)
                    }
                } else {
                    holder.view.findViewById<SVGAImageView>(R.id.svga_dressup_frame).stopAnimation(true)
                    holder.view.findViewById<SVGAImageView>(R.id.svga_dressup_frame).setImageDrawable(null)
                    ImageLoader.loadGifOrImageRetry(context, dressUp.url, holder.view.findViewById(R.id.iv_avatar_frame), R.drawable.ic_tran_bg_sound)
                }
                // The current user's avatar sits under the frame. With no current user, the cover
                // keeps whatever it last held.
                AppContext.currentUser?.let {
                    ImageLoader.loadHeadImageFitCenter(context, it.avatarUrl120, holder.view.findViewById(R.id.iv_dressup_cover))
                }
            }
            3 -> {
                // 礼物框
                holder.view.findViewById<ImageView>(R.id.iv_dressup_cover).layoutParams.width = dpIntToPx(context, 74)
                // imgurl is preferred, and url is the fallback when imgurl is empty.
                ImageLoader.loadImageCenterInside(context, if (TextUtils.isEmpty(dressUp.imgurl)) dressUp.url else dressUp.imgurl, holder.view.findViewById(R.id.iv_dressup_cover), R.drawable.icon_jiangb_gift_default)
            }
            4 ->{
                // 气泡框
                holder.view.findViewById<TextView>(R.id.tv_nickname).setVisibleOrGoneNullable(false)
                holder.view.findViewById<View>(R.id.layout_bubble).setVisibleOrGoneNullable(true)
                loadBubbleImage(dressUp, holder)
            }
            5 -> {
                // 铭牌框
                holder.view.findViewById<ImageView>(R.id.iv_dressup_cover).layoutParams.width = dpIntToPx(context, 95)
                // The nameplate tab gives the frame view a 54 dp square around a 35 dp avatar
                // circle, with the nameplate image 95 dp wide.
                holder.view.findViewById<SVGAImageView>(R.id.svga_dressup_frame).layoutParams.width = dpIntToPx(context, 54)
                holder.view.findViewById<SVGAImageView>(R.id.svga_dressup_frame).layoutParams.height = dpIntToPx(context, 54)
                holder.view.findViewById<ImageView>(R.id.iv_dressup_infocard_circle).layoutParams.width = dpIntToPx(context, 35)
                holder.view.findViewById<ImageView>(R.id.iv_dressup_infocard_circle).layoutParams.height = dpIntToPx(context, 35)
                (holder.view.findViewById<ImageView>(R.id.iv_dressup_cover).layoutParams as ViewGroup.MarginLayoutParams).topMargin = dpIntToPx(context, 12) // 上偏移12dp
                AppContext.currentUser?.let {
                    ImageLoader.loadHeadImageFitCenter(context, it.avatarUrl120, holder.view.findViewById(R.id.iv_dressup_infocard_circle))
                }
                // The frame and the nameplate image both go through loadImageNoCache; the
                // SVGAImageView is used here as a plain image view.
                ImageLoader.loadImageNoCache(context, dressUp.nameplate_frame, holder.view.findViewById<SVGAImageView>(R.id.svga_dressup_frame))
                ImageLoader.loadImageNoCache(context, dressUp.nameplate_img, holder.view.findViewById<ImageView>(R.id.iv_dressup_cover))
            }
            6 -> {
                // 卡片特效
                holder.view.findViewById<SVGAImageView>(R.id.svga_dressup_frame).layoutParams.width = dpIntToPx(context, 60)
                holder.view.findViewById<SVGAImageView>(R.id.svga_dressup_frame).layoutParams.height = dpIntToPx(context, 60)
                if (holder.view.findViewById<SVGAImageView>(R.id.svga_dressup_frame) != null) {
                    holder.view.findViewById<SVGAImageView>(R.id.svga_dressup_frame).visibility = View.VISIBLE
                    // The view clears its animation when detached, so each bind decodes the effect
                    // again from imgurl.
                    holder.view.findViewById<SVGAImageView>(R.id.svga_dressup_frame).clearsAfterDetached = true
                }
                if (!dressUp.imgurl.isNullOrEmpty()) {
                    // The view is wrapped in a SoftReference so the pending decode does not by
                    // itself keep the view reachable.
                    mSVGAParser.decodeFromURL(URL(dressUp.imgurl), SvgaLoadCallback(SoftReference(holder.view.findViewById<SVGAImageView>(R.id.svga_dressup_frame))), null)
                }
                AppContext.currentUser?.let {
                    ImageLoader.loadHeadImageFitCenter(context, it.avatarUrl120, holder.view.findViewById(R.id.iv_dressup_infocard_circle))
                }
            }
            else -> {
                // The fallback branch shows a centered cover image, preferring imgurl over url,
                // with the gift icon as placeholder.
                holder.view.findViewById<ImageView>(R.id.iv_dressup_cover).layoutParams.width = dpIntToPx(context, 74)
                ImageLoader.loadImageCenterInside(context, if (TextUtils.isEmpty(dressUp.imgurl)) dressUp.url else dressUp.imgurl, holder.view.findViewById(R.id.iv_dressup_cover), R.drawable.icon_jiangb_gift_default)
            }
        }
        //设置布局最后一排的下外边距
        if (position >= (if (itemCount % 3 == 0) itemCount - 3 else itemCount - itemCount % 3)) {
            (holder.view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = dpIntToPx(context, 12)
        } else {
            (holder.view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
        }
        // The listener is replaced on every bind and captures this bind's item and position. Taps
        // are reported only when isFastDoubleClick returns false.
        holder.view.setOnClickListener {
            if (!CommonUtils2.isFastDoubleClick()) {
                onDressUpItemClick?.invoke(dressUp, position)
            }
        }
    }

    override fun getItemCount() = dressUpList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DressUpHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_up_dress_onekey, parent, false)
        // The options are rebuilt on every inflation and cache only the source data on disk. Every
        // holder then shares the same instance.
        options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
        return DressUpHolder(itemView)
    }

    override fun onViewAttachedToWindow(holder: DressUpHolder) {
        super.onViewAttachedToWindow(holder)
        // Only the avatar-frame tab restarts its SVGA on attach, and only when a drawable is
        // already loaded, so an empty view is left alone.
        if (tabId == 1) {
            if (holder.view.findViewById<SVGAImageView>(R.id.svga_dressup_frame).drawable != null) {
                holder.view.findViewById<SVGAImageView>(R.id.svga_dressup_frame).startAnimation()
            }
        }
    }

    /**
     * The holder keeps only the root view, and every bind looks up child views again with
     * findViewById.
     */
    class DressUpHolder(val view: View) : RecyclerView.ViewHolder(view)
}
