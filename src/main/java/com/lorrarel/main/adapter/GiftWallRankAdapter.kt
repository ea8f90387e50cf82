/*
 * Fills item_gift_rank_mine_wall_other rows for a gift-wall naming leaderboard from
 * GiftWallRankBean data. isRoom picks which of two count labels is shown and how the rank is
 * displayed. type picks the count field, and type 1 also makes the avatar clickable.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.GiftWallRankBean
import com.lorrarel.main.common.util.ImageLoader

import java.util.ArrayList

class GiftWallRankAdapter(val context: Context, val type: Int, private val isRoom: Boolean, data: ArrayList<GiftWallRankBean>?) :
        BaseQuickAdapter<GiftWallRankBean, BaseViewHolder>(R.layout.item_gift_rank_mine_wall_other, data) {
    /**
     * BRVAH's setGone(id, visible) shows the view when visible is true and hides it as GONE when
     * false; both branches hide one of the two count labels.
     */
    override fun convert(holder: BaseViewHolder?, bean: GiftWallRankBean?) {
        if (holder == null || bean == null) return
        if (isRoom) {
            holder.setGone(R.id.item_gift_rank_count_tv, false)
            holder.setText(R.id.item_gift_room_rank_count_tv, "被冠名次数: ${bean.num}")
            // Room lists show badge images for the first three adapter positions with blank rank
            // text. Later rows get a transparent badge and a one-based number, so position 5 shows
            // "6".
            when (holder.adapterPosition) {
                0 -> {
                    holder.setImageResource(R.id.gift_wall_rank_iv, R.drawable.gift_wall_rank_top1)
                    holder.setText(R.id.item_gift_rank_tv, "")
                }
                1 -> {
                    holder.setImageResource(R.id.gift_wall_rank_iv, R.drawable.gift_wall_rank_top2)
                    holder.setText(R.id.item_gift_rank_tv, "")
                }
                2 -> {
                    holder.setImageResource(R.id.gift_wall_rank_iv, R.drawable.gift_wall_rank_top3)
                    holder.setText(R.id.item_gift_rank_tv, "")
                }
                else -> {
                    holder.setImageResource(R.id.gift_wall_rank_iv, R.drawable.transparent)
                    holder.setText(R.id.item_gift_rank_tv, "${holder.adapterPosition + 1}")
                }
            }
        } else {
            // Outside a room, type 0 shows naming_num as the naming count and any other type shows
            // num as the named count.
            holder.setGone(R.id.item_gift_room_rank_count_tv, false)
            if (type == 0) {
                holder.setText(R.id.item_gift_rank_count_tv, "冠名次数: ${bean.naming_num}")
            } else {
                holder.setText(R.id.item_gift_rank_count_tv, "被冠名次数: ${bean.num}")
            }
            // The rank here is position plus 4, so the first row is labelled 4 and no badge image
            // is set.
            holder.setText(R.id.item_gift_rank_tv, "${holder.adapterPosition + 4}")
        }
        ImageLoader.loadImageAutoCache(context, bean.headimage, holder.getView<ImageView>(R.id.item_gift_rank_user_iv))
        // Nicknames longer than 9 UTF-16 characters are cut to their first 9; shorter ones are
        // shown as they are, and a null nickname skips setText.
        bean.nickname?.let {
            if (it.length > 9) {
                holder.setText(R.id.item_gift_rank_nickname_tv, it.substring(0, 9))
            } else {
                holder.setText(R.id.item_gift_rank_nickname_tv, bean.nickname)
            }
        }
        // Registers the avatar as a child-click view so the adapter's item-child click listener
        // receives avatar taps, but only for type 1.
        if (type == 1) {
            holder.addOnClickListener(R.id.item_gift_rank_user_iv)
        }
    }
}
