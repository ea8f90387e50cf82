/*
 * Displays gift entries as selectable cards with an image, a name and a price label. The selection
 * is held in each GiftInfo's subIsCheck flag and in lastPosition, which records the selected row.
 * A tap moves the flag from the previously selected row to the tapped one and calls
 * notifyItemChanged with a Bundle payload, so the payload branch of onBindViewHolder redraws only
 * the selected look. A full bind runs for new rows, for unknown or missing payloads, and when the
 * payload path throws. setNewData clears the old selection before submitting a list, and onClick
 * reports each tap with its item, its position and whether the tap deselected it.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.GiftInfo
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ResFeedbackManager
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.shape.RoundConstraintLayout

/**
 * 皮肤格式列表
 */
class GiftSkinAdapter(val mContext: Context, val onClick: ((GiftInfo, Int, isDeselected: Boolean) -> Unit)? = null)
    : ListAdapter<GiftInfo, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<GiftInfo>() {
    /**
     * Items match by gid. Contents also compare subIsCheck and the shown fields, so a changed
     * selection flag alone gives a payload instead of a full rebind.
     */
    override fun areContentsTheSame(oldItem: GiftInfo, newItem: GiftInfo) = oldItem.gid == newItem.gid && oldItem.subIsCheck == newItem.subIsCheck && sameDisplay(oldItem, newItem)

    private fun sameDisplay(oldItem: GiftInfo, newItem: GiftInfo) =
        oldItem.name == newItem.name && oldItem.price == newItem.price &&
            oldItem.discount_price == newItem.discount_price &&
            oldItem.is_discount == newItem.is_discount && oldItem.is_diamond == newItem.is_diamond

    override fun areItemsTheSame(oldItem: GiftInfo, newItem: GiftInfo) = oldItem.gid == newItem.gid

    /**
     * This is only called when two items match by gid but their contents differ. If a shown field
     * changed, it returns null and the row gets a full bind; otherwise it returns a Bundle holding
     * the new subIsCheck.
     */
    override fun getChangePayload(oldItem: GiftInfo, newItem: GiftInfo): Any? {
        if (!sameDisplay(oldItem, newItem)) return null
        val diff = Bundle()
        if (oldItem.subIsCheck != newItem.subIsCheck) {
            diff.putInt("subIsCheck", newItem.subIsCheck)
        }
        return diff
    }
}) {

    // The id is the row index, so an id follows the position and not the gift.
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // This is the index in currentList of the selected row, or -1 when nothing is selected. Both
    // bind paths write it when they draw a selected row, and taps and setNewData read it to clear
    // the earlier selection.
    var lastPosition = -1
    // This is the card width in pixels applied on a full bind; -1 means use 105dp converted by
    // dpIntToPx.
    var itemWidth = -1
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, the two-argument overload does a full bind.
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            try {
                if (holder is GiftSkinHolder) {
                    // Only the first payload is read. If it is not a Bundle, the cast throws and
                    // the catch below falls back to a full bind.
                    val isThumbUpDiff = payloads[0] as Bundle
                    isThumbUpDiff.keySet().forEach {
                        when (it) {
                            "subIsCheck" -> {
                                // A missing key defaults to 0, so only a stored 1 draws the
                                // selected look.
                                val liked = isThumbUpDiff.getInt("subIsCheck",0 ) == 1
                                if (liked) {
                                    // Setting lastPosition here is what records a new selection
                                    // after a tap, because the tap handler only flags the item and
                                    // notifies.
                                    lastPosition = position
                                    holder.contentView.findViewById<ImageView>(R.id.item_gift_skin_select_iv).setVisibleOrGone(true)
                                    //修改边框颜色
                                    holder.contentView.findViewById<RoundConstraintLayout>(R.id.item_gift_skin_layout).delegate.setCheckedState(1)
                                    holder.contentView.findViewById<RoundConstraintLayout>(R.id.item_gift_skin_layout).delegate.setFillColor(
                                        ContextCompat.getColor(mContext, R.color.color_ff567b)
                                    )
                                } else {
                                    holder.contentView.findViewById<ImageView>(R.id.item_gift_skin_select_iv).setVisibleOrGone(false)

                                    holder.contentView.findViewById<RoundConstraintLayout>(R.id.item_gift_skin_layout).delegate.setCheckedState(0)
                                    holder.contentView.findViewById<RoundConstraintLayout>(R.id.item_gift_skin_layout).delegate.setFillColor(
                                        ContextCompat.getColor(mContext, R.color.transparent)
                                    )
                                }
                            }
                            else -> {
                                // Any key other than subIsCheck redraws the whole row.
                                onBindViewHolder(holder, position)
                            }
                        }
                    }
                } else {
                    onBindViewHolder(holder, position)
                }

            } catch (e: Throwable) {
                onBindViewHolder(holder, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_skin_hiht_gift, parent, false)
        return GiftSkinHolder(view)
    }

    fun setNewData(giftInfos: List<GiftInfo>) {
        // This clears the old selection on the list still shown before it is replaced. For
        // example, with lastPosition 3 and ten items, item 3 gets subIsCheck 0, its row redraws as
        // unselected and lastPosition returns to -1; an index outside the list is skipped.
        if (lastPosition > -1 && currentList != null && currentList.size > lastPosition) {
            val gift = currentList[lastPosition]
            gift.subIsCheck = 0
            val diff = Bundle()
            diff.putInt("subIsCheck",0 )
            notifyItemChanged(lastPosition, diff)
            lastPosition = -1
        }
        // ListAdapter's differ computes the diff asynchronously, so currentList can still be the
        // old list right after this call.
        submitList(giftInfos)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is GiftSkinHolder) {
                if (itemWidth != -1) {
                    holder.contentView.findViewById<RoundConstraintLayout>(R.id.item_gift_skin_layout).layoutParams.width = itemWidth
                } else {
                    holder.contentView.findViewById<RoundConstraintLayout>(R.id.item_gift_skin_layout).layoutParams.width =
                        dpIntToPx(mContext, 105)
                }
                val giftInfo = this.currentList[position]
                if (mContext != null && giftInfo != null) {
                    // A stored flag of 1 also sets lastPosition, so an item submitted as already
                    // selected is tracked the same way as a tapped one.
                    if (giftInfo.subIsCheck == 1) {
                        lastPosition = position
                        holder.contentView.findViewById<ImageView>(R.id.item_gift_skin_select_iv).setVisibleOrGone(true)
                        //修改边框颜色
                        holder.contentView.findViewById<RoundConstraintLayout>(R.id.item_gift_skin_layout).delegate.setCheckedState(1)
                        holder.contentView.findViewById<RoundConstraintLayout>(R.id.item_gift_skin_layout).delegate.setFillColor(
                            ContextCompat.getColor(mContext, R.color.color_ff567b)
                        ) //修改填充颜色
                    } else {
                        holder.contentView.findViewById<ImageView>(R.id.item_gift_skin_select_iv).setVisibleOrGone(false)

                        holder.contentView.findViewById<RoundConstraintLayout>(R.id.item_gift_skin_layout).delegate.setCheckedState(0)
                        holder.contentView.findViewById<RoundConstraintLayout>(R.id.item_gift_skin_layout).delegate.setFillColor(
                            ContextCompat.getColor(mContext, R.color.transparent)
                        )
                    }
                    // The image address is a base resource path passed through
                    // replaceResourceDomain, followed by the gid, ".png" and a v query holding the
                    // feedback value for that gid. The default gift drawable is also passed to the
                    // loader.
                    ImageLoader.loadImageWithTag(
                        mContext,
                        ConfigManager.getInstance()
                            .replaceResourceDomain("https://img.app.example/resource/mobile/image/gift/mgift") + giftInfo.gid.toString() + ".png?v=" + ResFeedbackManager.getInstance()
                            .getFeedback(giftInfo.gid.toString()),
                        holder.contentView.findViewById(R.id.item_gift_skin_iv),
                        R.drawable.icon_jiangb_gift_default
                    )
                    holder.contentView.findViewById<TextView>(R.id.item_gift_skin_title_tv).text = giftInfo.name
                    // A discounted gift shows discount_price truncated to Int. Otherwise a price
                    // of 0 shows the free label, and any other price is formatted by
                    // formatCountWithWan. In both priced cases, is_diamond == 1 picks one of two
                    // currency suffixes.
                    if (giftInfo.is_discount == 1) {
                        if (giftInfo.is_diamond == 1) {
                            holder.contentView.findViewById<TextView>(R.id.item_gift_skin_content_tv).text =
                                CommonUtils2.formatCountWithWan(giftInfo.discount_price.toInt()) + "钻石"
                        } else {
                            holder.contentView.findViewById<TextView>(R.id.item_gift_skin_content_tv).text =
                                CommonUtils2.formatCountWithWan(giftInfo.discount_price.toInt()) + "喵金豆"
                        }
                    } else {
                        if (giftInfo.price == 0) {
                            holder.contentView.findViewById<TextView>(R.id.item_gift_skin_content_tv).text = "免费"
                        } else {
                            if (giftInfo.is_diamond == 1) {
                                holder.contentView.findViewById<TextView>(R.id.item_gift_skin_content_tv).text =
                                    CommonUtils2.formatCountWithWan(giftInfo.price) + "钻石"
                            } else {
                                holder.contentView.findViewById<TextView>(R.id.item_gift_skin_content_tv).text =
                                    CommonUtils2.formatCountWithWan(giftInfo.price) + "喵金豆"
                            }
                        }
                    }
                }

                // position is read again from the holder on tap.
                holder.contentView.setOnClickListener {
                    // The listener is set again on every full bind but not in the payload path; it
                    // reads lastPosition at tap time.
                    val position = holder.adapterPosition
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    var isDeselected = false
                    // For example, with row 2 selected and row 5 tapped, row 2 is flagged 0 and
                    // row 5 flagged 1, each notified with a payload. lastPosition becomes 5 when
                    // row 5's payload bind runs, and onClick gets item 5, position 5 and false.
                    if (lastPosition != position) {
                        if (lastPosition > -1 && currentList.size > lastPosition) {
                            val gift = currentList[lastPosition]
                            gift.subIsCheck = 0
                            val diff = Bundle()
                            diff.putInt("subIsCheck",0 )
                            notifyItemChanged(lastPosition, diff)
                        }

                        val gift = currentList[position]
                        gift.subIsCheck = 1
                        val diff = Bundle()
                        diff.putInt("subIsCheck",1 )
                        notifyItemChanged(position, diff)
                    } else {  //再次点击已选中的项，取消选中
                        // Here lastPosition equals the tapped position, so clearing the flag and
                        // resetting to -1 leaves nothing selected, and onClick then gets
                        // isDeselected true.
                        val gift = currentList[lastPosition]
                        gift.subIsCheck = 0
                        val diff = Bundle()
                        diff.putInt("subIsCheck",0 )
                        notifyItemChanged(lastPosition, diff)

                        lastPosition = -1
                        isDeselected = true
                    }
                    // notifyItemChanged does not change currentList, so this is still the tapped
                    // item.
                    onClick?.invoke(this.currentList[position], position, isDeselected)
                }
            }
        } catch (e:Throwable) {}
    }


}
