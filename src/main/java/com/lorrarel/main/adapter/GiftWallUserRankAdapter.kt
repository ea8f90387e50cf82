/*
 * Binds a list of user-rank beans into item_gift_rank_user_mbplay_wall cells. Each cell only shows
 * the user's head image, and rows with an empty headimage get the purple default head drawable
 * instead of a network load.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.CardInfoUserRankBean
import com.lorrarel.main.common.util.ImageLoader

import java.util.ArrayList

class GiftWallUserRankAdapter(val context: Context, data: ArrayList<CardInfoUserRankBean>?) : BaseQuickAdapter<CardInfoUserRankBean, BaseViewHolder>(R.layout.item_gift_rank_user_mbplay_wall, data) {
    /**
     * Nothing is bound when the holder or the bean is null.
     */
    override fun convert(holder: BaseViewHolder?, bean: CardInfoUserRankBean?) {
        if (holder == null || bean == null) return
        // TextUtils.isEmpty treats both null and "" as empty, so either one takes the local
        // default drawable and skips the network load.
        if (TextUtils.isEmpty(bean.headimage)) {
            holder.setImageResource(R.id.item_gift_wall_user_rank_iv, R.drawable.icon_gift_wall_user_purple_default_head)
        } else {
            ImageLoader.loadImageAutoCache(context, bean.headimage, holder.getView<ImageView>(R.id.item_gift_wall_user_rank_iv))
        }
    }
}
