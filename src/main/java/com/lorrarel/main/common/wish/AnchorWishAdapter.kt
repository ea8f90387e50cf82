/*
 * Renders each wish entry as a banner page showing a gift or fan-wish icon, a progress bar and a
 * progress label. It keeps every bound holder keyed by gift id, so `refreshHolders` can rebind the
 * pages already shown with new data instead of rebuilding the banner. `getView` and
 * `refreshHolders` both funnel into `bindViewHolder`. That method picks a layout state from the
 * completion flag, whether the current user is an anchor, and the entry's `fansWishType` and
 * `wishDesc`.
 */
package com.lorrarel.main.common.wish

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.WishListData
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ResFeedbackManager
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.verticalbanner.VerticalBannerStreamView
import banner.BannerDataProvider
import session.AppContext

class AnchorWishAdapter(
    val context: Context,
    var wishList: List<WishListData>?,
    private val completeFlag: Int? = 0
): BannerDataProvider<WishListData>(context, wishList)
{
    /**
     * Head image shown to non-anchor viewers once a wish is complete. It is passed into every bind
     * that `getView` performs.
     */
    var headImg: String? = null
    /**
     * Holders are keyed by `gid`, with a null gid mapped to "". Two entries sharing an id
     * therefore keep only the last holder bound, and `refreshHolders` updates only that one.
     */
    var viewHolders = LinkedHashMap<String, AnchorWishViewHolder>()

    /**
     * Each call inflates a new view, binds it with the adapter's current `headImg` and
     * `completeFlag`, and records it for later refreshes. An index outside `wishList` throws from
     * the list lookup.
     */
    override fun getView(position: Int): View {
        val viewContent = inflateLayout(R.layout.progress_anchor_load_layout_wish)
        val holder = AnchorWishViewHolder(viewContent)
        wishList?.also {
            it[position]?.also { gift ->
                bindViewHolder(holder, gift, headImg, completeFlag)
                viewHolders.put(gift.gid ?: "", holder)
            }
        }
        return viewContent
    }

    class AnchorWishViewHolder(itemView: View) {
        var wishProgressIcon: ImageView = itemView.findViewById(R.id.ivWishProgress)
        var giftImage: ImageView = itemView.findViewById(R.id.ivGift)
        var headImage: ImageView = itemView.findViewById(R.id.ivWishHead)
        var titleView: TextView = itemView.findViewById(R.id.title)
        var completeText: TextView = itemView.findViewById(R.id.tv_complete)
        var progressText: TextView = itemView.findViewById(R.id.tvWishProgress)
        var progressBar: ProgressBar = itemView.findViewById(R.id.progress_anchor_wish)
    }

    /**
     * Counts below 1000 print as-is, and exact multiples of 10000 print as whole "w" units, so
     * 20000 gives "2w". Anything else is divided by 10000 and shown to one decimal, so 12345 gives
     * "1.2w" and 5000 gives "0.5w".
     */
    private fun formatCount(count: Int): String {
        return if (count < 1000) {
            "$count"
        }else if (count % 10000 == 0) {
            "${count / 10000}w"
        }else{
            String.format("%.1f", count / 10000.toDouble()) + "w"
        }
    }

    /**
     * Rebinds the stored holder for every entry in the new list. Entries whose gid has no holder
     * are skipped by `bindViewHolder`'s null check. `runCatching` swallows any exception, so a
     * failed bind silently leaves the rest of the loop unrun. Flipping stops only when a head
     * image is supplied and the banner view is given.
     */
    fun refreshHolders(wishList: List<WishListData>?, headImg: String?, isComplete: Int?, nacView: VerticalBannerStreamView?) {
        runCatching {
            wishList?.forEach {
                val holder = viewHolders[it.gid ?: ""]
                bindViewHolder(holder, it, headImg, isComplete)
            }
            if (!TextUtils.isEmpty(headImg) && nacView != null) nacView.stopFlipping()
        }
    }

    /**
     * A null holder or entry is a no-op. Each branch sets visibility explicitly because holders
     * are rebound in place by `refreshHolders`, so earlier states must be overwritten.
     */
    private fun bindViewHolder(
        holder: AnchorWishViewHolder?,
        gift: WishListData?,
        headImg: String?,
        isComplete: Int?
    ) {
        if (holder == null || gift == null) return
        // When complete, the bar is filled to its current max. Anchors get the completion texts
        // and an icon chosen by `fansWishType`: 1 gives one drawable, any other positive value
        // gives the other, and 0 or below loads the gift image into the icon slot.
        if (isComplete == 1) {
            holder.progressBar.progress = holder.progressBar.max
            val userBase = AppContext.currentUser
            if (userBase?.is_anchor == 1) {
                holder.titleView.text = "心愿达成"
                holder.completeText.text = "开启下一轮"
                holder.completeText.setVisibleOrGoneNullable(true)
                holder.progressBar.setVisibleOrGoneNullable(false)
                holder.wishProgressIcon.setVisibleOrGoneNullable(true)
                holder.progressText.setVisibleOrGoneNullable(false)
                holder.progressBar.setVisibleOrGoneNullable(false)
                holder.giftImage.setVisibleOrGoneNullable(false)
                if (gift.fansWishType > 0){
                    if (gift.fansWishType == 1){
                        holder.wishProgressIcon.setImageResource(R.drawable.ic_wish_real_love_yidun)
                    } else {
                        holder.wishProgressIcon.setImageResource(R.drawable.know_ic_wish_guard)
                    }
                }else{
                    loadGiftImage(gift.gid, holder.wishProgressIcon)
                }
            }else{
                holder.progressText.text = "心愿达成"
                if (gift.fansWishType > 0 && !TextUtils.isEmpty(gift.wishDesc)){
                    holder.giftImage.setVisibleOrGoneNullable(false)
                    holder.titleView.text = gift.wishDesc
                    holder.wishProgressIcon.setVisibleOrGoneNullable(true)
                    if (gift.fansWishType == 1){
                        holder.wishProgressIcon.setImageResource(R.drawable.ic_wish_real_love_yidun)
                    } else {
                        holder.wishProgressIcon.setImageResource(R.drawable.know_ic_wish_guard)
                    }
                }else{
                    holder.giftImage.setVisibleOrGoneNullable(false)
                    // The head image URL is cached in the view tag, so the same URL is not
                    // reloaded on every refresh. A null `headImg` leaves the tag null and reloads
                    // each time.
                    if (holder.headImage.tag == null || !TextUtils.equals(headImg, holder.headImage.tag.toString())){
                        ImageLoader.loadHeadImage(context, headImg, holder.headImage)
                        holder.headImage.tag = headImg
                    }
                    holder.headImage.setVisibleOrGoneNullable(true)
                    holder.wishProgressIcon.setVisibleOrGoneNullable(false)
                }
            }
        }else{
            // Fan wishes with a description show the description and a type icon. Other entries
            // show the gift image and hide the head image.
            if (gift.fansWishType > 0 && !TextUtils.isEmpty(gift.wishDesc)){
                holder.giftImage.setVisibleOrGoneNullable(false)
                holder.wishProgressIcon.setVisibleOrGoneNullable(true)
                holder.titleView.text = gift.wishDesc
                if (gift.fansWishType == 1){
                    holder.wishProgressIcon.setImageResource(R.drawable.ic_wish_real_love_yidun)
                } else {
                    holder.wishProgressIcon.setImageResource(R.drawable.know_ic_wish_guard)
                }
            } else {
                loadGiftImage(gift.gid, holder.giftImage)
                holder.headImage.setVisibleOrGoneNullable(false)
            }
            // Max is set before progress because `ProgressBar` clamps progress to the current max.
            // Setting them the other way round could cut progress short against a stale, smaller
            // max.
            holder.progressBar.max = gift.maxProgress
            holder.progressBar.progress = gift.minProgress
            holder.completeText.setVisibleOrGoneNullable(false)
            holder.progressBar.setVisibleOrGoneNullable(true)
            holder.progressText.setVisibleOrGoneNullable(true)
            if (gift.minProgress >= gift.maxProgress) {
                holder.progressText.text = "已达成"
            } else {
                // The current value is coloured amber and the target white, so min 12345 and max
                // 20000 render as "1.2w/2w".
                val progressStr =
                    "<font color='#FFAC00'>${formatCount(gift.minProgress)}</font>/<font color='#FFFFFF'>${formatCount(gift.maxProgress)}</font>"
                holder.progressText.text = Html.fromHtml(progressStr)
            }
        }
    }

    /**
     * The image URL is the gift base address, after `ConfigManager` swaps in the configured
     * resource domain, then the gid and ".png". The feedback value for that gid is appended as the
     * `v` parameter, so the URL changes when it does. A default gift drawable is used while
     * loading or on error.
     */
    private fun loadGiftImage(gid: String?, imageView: ImageView) {
        val feedback = ResFeedbackManager.requireInstance().getFeedback(gid)
        val baseUrl = ConfigManager.instance.replaceResourceDomain("https://img.liveapp.example/resource/mobile/image/gift/mgift")
        val url = "$baseUrl$gid.png?v=$feedback"
        LogUtil.logDebugWithTag(AnchorWishApi.TAG, url)
        ImageLoader.loadImageWithTag(context, url, imageView, R.drawable.icon_jiangb_gift_default)
    }

}
