/*
 * Binds a list of DressUpGoods into item_up_dress_onekey rows laid out three to a line, and draws
 * each row's preview according to the adapter's tabId. Depending on the tab, the preview is bubble
 * slices, the user's avatar with an SVGA or static frame, a bitmap sized by its aspect, a
 * nameplate, an SVGA parsed from a url, or a plain centered image. onCreateViewHolder sets
 * itemWidth and the shared Glide options, and the bind paths then use those options with !!. Some
 * views store the source they last loaded in their tag so a rebind can skip a reload, and
 * recycling clears the SVGA view together with its tag. Taps go out through onDressUpItemClick.
 */
package com.lorrarel.main.adapter.store

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lorrarel.main.R
import com.lorrarel.main.bean.DressUpGoods
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.SvgaLoadCallback
import com.lorrarel.main.common.util.SvgaLoader
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGone
import com.opensource.svgaplayer.SVGAParser
import java.lang.ref.SoftReference
import java.net.URL
import kotlinx.android.synthetic.main.item_up_dress_onekey.view.*
import session.AppContext
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class DressUpAdapter(val context: Context, val tabId: Int, val dressUpList: List<DressUpGoods>) : RecyclerView.Adapter<DressUpAdapter.DressUpHolder>() {

    /**
     * Receives the tapped goods and the position it had when the row was bound; while this is
     * null, taps do nothing.
     */
    var onDressUpItemClick: ((DressUpGoods, Int) -> Unit)? = null
    /**
     * Built in onCreateViewHolder to cache source data on disk, then applied to the cover, bubble
     * and tab 3 loads.
     */
    var options: RequestOptions? = null
    /**
     * Used only by tab 6 rows, which decode an SVGA straight from goods.imgurl.
     */
    val mSVGAParser = SVGAParser.shareParser()
    /**
     * Width in px given to each row's cl_dressup_container; it keeps this start value until
     * onCreateViewHolder or onConfigurationChanged computes a third-width.
     */
    var itemWidth = -10

    /**
     * Loads every non-empty chat_path entry into the bubble container child at the same index,
     * skipping any child that is not an ImageView. Nothing loads when chat_path is null or has
     * fewer than 5 entries. Entry 0 goes through BubbleFileTarget so a nine-patch can be used;
     * every other entry goes straight into its ImageView at original size.
     */
    private fun loadBubbleImage(
            goods: DressUpGoods,
            holder: DressUpHolder
    ) {
        val chat_path = goods.chat_path
        if (chat_path != null) {
            if (chat_path.size >= 5) {
                // An index past the last child makes getChildAt return null, which fails the
                // ImageView check, so extra entries are ignored.
                for ((index, value) in chat_path.withIndex()) {
                    if (!TextUtils.isEmpty(value)) {
                        if (holder.itemView.cl_bubble_container!!.getChildAt(index) is ImageView) { //校验数据类型
                            if (index != 0) {
                                Glide.with(context)
                                        .load(value)
                                        .apply(options!!)
                                        // original size
                                        .override(Int.MIN_VALUE, Int.MIN_VALUE)
                                        .placeholder(R.drawable.grade_badge_placeholder)
                                        .error(R.drawable.grade_badge_placeholder)
                                        .into(holder.itemView.cl_bubble_container!!.getChildAt(index) as ImageView)
                            } else {
                                // Fetched as a File so that BubbleFileTarget decodes it itself and
                                // can inspect the bitmap's nine-patch chunk.
                                Glide.with(context)
                                        .asFile()
                                        .load(value)
                                        .apply(options!!)
                                        .placeholder(R.drawable.grade_badge_placeholder)
                                        .error(R.drawable.grade_badge_placeholder)
                                        .into(BubbleFileTarget(index, this, holder))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes the third-width after a configuration change and rebinds every row so that each
     * container takes the new width.
     */
    fun onConfigurationChanged() {
        context?.let {
            itemWidth = CommonUtil.getThirdItemWidth(it)
            notifyDataSetChanged()
        }
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: DressUpHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.itemView.cl_dressup_container!!.layoutParams.width = itemWidth
        holder.itemView.tv_bubble_content!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        val goods = dressUpList[position]
        holder.itemView.tv_dressup_name!!.text = goods.name
        // The price shows only when state is 4 or 5 and the price is non-empty, with the unit
        // appended: a price of "30" shows as "30喵金豆".
        if (goods.state == 4 || goods.state == 5) {
            if (!TextUtils.isEmpty(goods.price)) {
                holder.itemView.tv_dressup_price!!.text = goods.price + "喵金豆"
                holder.itemView.tv_dressup_price!!.setVisibleOrGone(true)
            } else {
                holder.itemView.tv_dressup_price!!.setVisibleOrGone(false)
            }
        } else {
            holder.itemView.tv_dressup_price!!.setVisibleOrGone(false)
        }
        // labelstr is set first, then the when below picks the label's colour and visibility. An
        // is_new_status of 1 or more overrides both the text and the colour. Only the four listed
        // labelstr values are shown; any other non-empty value hides the view.
        holder.itemView.tv_dressup_state!!.text = goods.labelstr
        when {
            goods.is_new_status >= 1 -> {
                holder.itemView.tv_dressup_state!!.text = "上新"
                holder.itemView.tv_dressup_state!!.delegate.setBackgroundColor(Color.parseColor("#88FFDD"))
                holder.itemView.tv_dressup_state!!.setVisibleOrGone(true)
            }
            TextUtils.isEmpty(goods.labelstr) -> holder.itemView.tv_dressup_state!!.setVisibleOrGone(false)
            TextUtils.equals(goods.labelstr, "推荐") -> {
                holder.itemView.tv_dressup_state!!.delegate
                        .setBackgroundColor(Color.parseColor("#FFE279"))
                holder.itemView.tv_dressup_state!!.setVisibleOrGone(true)
            }
            TextUtils.equals(goods.labelstr, "特价") -> {
                holder.itemView.tv_dressup_state!!.delegate
                        .setGradientColors(ContextCompat.getColor(context, R.color.color_b4de2b),
                                ContextCompat.getColor(context, R.color.color_8ac11f));
                holder.itemView.tv_dressup_state!!.setVisibleOrGone(true)

            }
            TextUtils.equals(goods.labelstr, "上新") -> {
                holder.itemView.tv_dressup_state!!.delegate
                        .setBackgroundColor(Color.parseColor("#88FFDD"))
                holder.itemView.tv_dressup_state!!.setVisibleOrGone(true)
            }
            TextUtils.equals(goods.labelstr, "热门") -> {
                holder.itemView.tv_dressup_state!!.delegate
                        .setGradientColors(ContextCompat.getColor(context, R.color.color_ff8071),
                                ContextCompat.getColor(context, R.color.color_f54f43));
                holder.itemView.tv_dressup_state!!.setVisibleOrGone(true)
            }
            else -> {
                holder.itemView.tv_dressup_state!!.setVisibleOrGone(false)
            }
        }
        // Clearing the cover's Glide request before setting the flat colour stops a late image
        // from an earlier bind of this row from replacing that colour.
        if (goods.background == null || TextUtils.isEmpty(goods.background)) {
            Glide.with(context).clear(holder.itemView.cl_dressup_cover)
            holder.itemView.cl_dressup_cover!!.setBackgroundColor(ContextCompat.getColor(context, R.color.color_e9eaeb))
        } else {
            // Inserts "_s" before the last '.' in the string, e.g. "cover.png" becomes
            // "cover_s.png"; a value with no '.' is loaded as it is.
            var _position = goods.background.lastIndexOf(".")
            var newurl = if (_position < 0) goods.background else goods.background.replaceRange(_position, _position + 1, "_s.")
            LogUtil.logWarnSafe("dressup  背景url$newurl")
            // CoverDrawableTarget sets the loaded image as the cover's background rather than as
            // an ImageView source.
            Glide.with(context)
                    .load(newurl)
                    .apply(options!!)
                    // original size
                    .override(Int.MIN_VALUE, Int.MIN_VALUE)
                    .into(CoverDrawableTarget(holder))
        }
        // tabId is fixed for the adapter, so every row takes the same branch, and sizes set here
        // apply to all rows alike.
        when (tabId) {
            //气泡
            4 -> {
                holder.itemView.tv_nickname.setVisibleOrGone(false)
                holder.itemView.layout_bubble.setVisibleOrGone(true)
                loadBubbleImage(goods, holder)
            }
            //会员头像
            1 -> {
                holder.itemView.iv_dressup_cover.layoutParams.width = dpIntToPx(context, 52)
                holder.itemView.iv_dressup_cover.layoutParams.height = dpIntToPx(context, 52)
                var currentUser = AppContext.currentUser
                if (currentUser != null) {
                    val avatorContainer = holder.itemView.iv_dressup_cover
                    // The tag holds the avatar url last loaded into this view, compared as a
                    // string, so a rebind that shows the same user skips the reload.
                    if (avatorContainer?.tag == null || !TextUtils.equals("" + avatorContainer.tag, currentUser.avatarUrl120)) {
                        ImageLoader.loadImageSizedFitCenter(
                                context,
                                currentUser.avatarUrl120,
                                avatorContainer,
                                R.drawable.grade_badge_placeholder
                        )
                        avatorContainer.tag = currentUser.avatarUrl120
                    }
                }
                // With no static url the frame is an SVGA, and an earlier goods' static frame is
                // cleared. headframeFullUrl is preferred over frame_id. The tag again stops a
                // replay when the source is unchanged.
                if (TextUtils.isEmpty(goods.url)) {
                    Glide.with(context).clear(holder.itemView.iv_avatar_frame)
                    if (TextUtils.isEmpty(goods.headframeFullUrl)) {
                        if (holder.itemView.svga_dressup_frame!!.tag == null || !TextUtils.equals(holder.itemView.svga_dressup_frame!!.tag.toString(), goods.frame_id)) {
                            SvgaLoader.getInstance().playSvga(holder.itemView.svga_dressup_frame, goods.frame_id)
                            holder.itemView.svga_dressup_frame!!.tag = goods.frame_id
                        }
                    } else {
                        if (holder.itemView.svga_dressup_frame!!.tag == null || !TextUtils.equals(holder.itemView.svga_dressup_frame!!.tag.toString(), goods.headframeFullUrl)) {
                            SvgaLoader.getInstance().playSvga(holder.itemView.svga_dressup_frame, goods.headframeFullUrl)
                            holder.itemView.svga_dressup_frame!!.tag = goods.headframeFullUrl
                        }
                    }
                } else {
                    ImageLoader.loadImageDataCache(context, goods.url, holder.itemView.iv_avatar_frame, R.drawable.ic_tran_bg_sound)
                }
            }
            //形象
            3 -> {
                // Loads imgurl, or url when imgurl is empty, at original size so that the bitmap's
                // real proportions can decide the view width.
                Glide.with(context)
                        .asBitmap()
                        .load(if (TextUtils.isEmpty(goods.imgurl)) goods.url else goods.imgurl)
                        .placeholder(R.drawable.grade_badge_placeholder)
                        .error(R.drawable.grade_badge_placeholder)
                        .apply(options!!)
                        // original size
                        .override(Int.MIN_VALUE, Int.MIN_VALUE)
                        .into(object : CustomViewTarget<ImageView, Bitmap>(holder.itemView.iv_dressup_cover) {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // A bitmap counts as wide when its width exceeds 1.5 times its
                                // height: 300x180 gives 300 > 270 and gets 74 dp, while 240x180
                                // gives 240 < 270 and gets 54 dp.
                                if (resource.width > resource.height * 1.5) {
                                    holder.itemView.iv_dressup_cover.layoutParams.width = dpIntToPx(context, 74)
                                } else {
                                    holder.itemView.iv_dressup_cover.layoutParams.width = dpIntToPx(context, 54)
                                }
                                holder.itemView.iv_dressup_cover!!.setImageBitmap(resource)
                            }

                            // Tied to the view, so a rebind clears this load and a late bitmap
                            // never reaches the row; the cleared bitmap may be recycled, so the
                            // placeholder replaces it.
                            override fun onResourceCleared(placeholder: Drawable?) {
                                view.setImageDrawable(placeholder)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                            }
                        })
            }
            //铭牌
            5 -> {
                // Nameplate rows reuse iv_dressup_cover for the plate, 95 dp wide with a 12 dp top
                // margin, and svga_dressup_frame as a 54 dp square that holds a static frame
                // image.
                holder.itemView.iv_dressup_cover.layoutParams.width = dpIntToPx(context, 95)
                holder.itemView.svga_dressup_frame.layoutParams.width = dpIntToPx(context, 54)
                holder.itemView.svga_dressup_frame.layoutParams.height = dpIntToPx(context, 54)
                (holder.itemView.iv_dressup_cover.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dpIntToPx(context, 12)
                val user = AppContext.currentUser
                if (user != null) {
                    // The user's avatar sits in the info-card circle behind the plate and frame;
                    // with no current user it is left as it was.
                    com.lorrarel.main.common.util.ImageLoader.loadHeadImageFitCenter(
                            context,
                            user!!.avatarUrl120,
                            holder.itemView.iv_dressup_infocard_circle
                    )
                }
                // Both nameplate images go through ImageLoader.loadImageNoCache into the two views
                // sized above.
                ImageLoader.loadImageNoCache(
                        context,
                        goods.nameplate_frame,
                        holder.itemView.svga_dressup_frame
                )
                ImageLoader.loadImageNoCache(
                        context,
                        goods.nameplate_img,
                        holder.itemView.iv_dressup_cover
                )
            }
            6 -> {
                holder.itemView.svga_dressup_frame.layoutParams.width = dpIntToPx(context, 60)
                holder.itemView.svga_dressup_frame.layoutParams.height = dpIntToPx(context, 60)
                if (holder.itemView.svga_dressup_frame != null) {
                    holder.itemView.svga_dressup_frame.visibility = View.VISIBLE
                    // Makes the SVGA view drop its animation when it is detached from the window.
                    holder.itemView.svga_dressup_frame.setClearsAfterDetached(true)
                }
                if (!goods?.imgurl.isNullOrEmpty()) {
                    // No parse starts when imgurl is null or empty. SvgaLoadCallback reaches the
                    // view only through a SoftReference, so a slow download does not keep the view
                    // alive on its own.
                    mSVGAParser.decodeFromURL(
                            URL(goods?.imgurl),
                            SvgaLoadCallback(SoftReference(holder.itemView.svga_dressup_frame)),
                            null
                    )
                }
                var currentUser = AppContext.currentUser
                if (currentUser != null) {
                    ImageLoader.loadImageSizedFitCenter(
                            context,
                            currentUser.avatarUrl120,
                            holder.itemView.iv_dressup_infocard_circle,
                            R.drawable.grade_badge_placeholder
                    )
                }
            }
            else -> {
                // The default path uses a 74 dp cover with imgurl preferred over url, as in tab 3,
                // but without the aspect check.
                holder.itemView.iv_dressup_cover.layoutParams.width = dpIntToPx(context, 74)
                ImageLoader.loadImageCenterInside(
                        context,
                        if (TextUtils.isEmpty(goods.imgurl)) goods.url else goods.imgurl,
                        holder.itemView.iv_dressup_cover,
                        R.drawable.grade_badge_placeholder
                )
            }
        }
        // This is the first position of the last line of three. With 10 items, 10 % 3 = 1 gives 9,
        // so only position 9 gets the margin; with 9 items the result is 6, so positions 6 to 8
        // do. The else resets the margin to 0 because a reused row may still carry it.
        var finalPosition = if (itemCount % 3 == 0) itemCount - 3 else itemCount - itemCount % 3
        if (position >= finalPosition) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = dpIntToPx(context, 12)
        } else {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
        }
        // The lock icon shows only for state 0 or 2.
        holder.itemView.iv_dressup_locked.setVisibleOrGone(goods.state == 2 || goods.state == 0)
        // Each bind replaces the listener, so a reused row reports the goods it now shows.
        holder.itemView.setOnClickListener {
            onDressUpItemClick?.invoke(goods, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DressUpHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_up_dress_onekey, parent, false)
        // Both itemWidth and options are set again for every row created, not once per adapter.
        itemWidth = CommonUtil.getThirdItemWidth(context)
        options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
        return DressUpHolder(view)
    }

    /**
     * When a row can't be recycled, the SVGA view is stopped, cleared and untagged the same way as
     * in onViewRecycled before the default result is returned.
     */
    override fun onFailedToRecycleView(holder: DressUpHolder): Boolean {
        holder.itemView.svga_dressup_frame.stopAnimation()
        holder.itemView.svga_dressup_frame.clear()
        holder.itemView.svga_dressup_frame.tag = null
        return super.onFailedToRecycleView(holder)
    }

    /**
     * Stopping and clearing the SVGA view keeps a reused row from animating the previous goods'
     * frame.
     */
    override fun onViewRecycled(holder: DressUpHolder) {
        super.onViewRecycled(holder)
        holder.itemView.svga_dressup_frame.stopAnimation()
        holder.itemView.svga_dressup_frame.clear()
        // The frame is cleared, so its tag goes too: a rebind to the same frame plays it again.
        holder.itemView.svga_dressup_frame.tag = null
    }

    override fun getItemCount() = dressUpList.size

    /**
     * Holds no view fields of its own; every bind reaches views through the synthetic properties
     * on itemView.
     */
    class DressUpHolder(val view: View) : RecyclerView.ViewHolder(view)
}
