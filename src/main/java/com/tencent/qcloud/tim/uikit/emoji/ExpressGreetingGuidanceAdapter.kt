/*
 * Binds each Emojis to an item_emoji_photo_collect row, loading its src into iv_emoji through
 * Glide.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.bean.Emojis
import com.tencent.qcloud.tim.uikit.R

class ExpressGreetingGuidanceAdapter :
    BaseQuickAdapter<Emojis, BaseViewHolder>(R.layout.item_emoji_photo_collect) {

    var id = 0

    override fun convert(helper: BaseViewHolder?, item: Emojis?) {
        val view = helper?.getView<ImageView>(R.id.iv_emoji)
        // When the load fails, anthor_moren_item is shown instead.
        view?.let { Glide.with(mContext).load(item?.src).error(R.drawable.anthor_moren_item).into(it) }
    }
}
