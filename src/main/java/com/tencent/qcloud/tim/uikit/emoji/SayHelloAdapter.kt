package com.tencent.qcloud.tim.uikit.emoji

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.bean.EmojiSayHello
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.JsonViewUtils
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.tencent.qcloud.tim.uikit.R

/**
 * Binds greeting items into cards, filling each card's image, text, text color and background
 * color from the item's fields.
 */
class SayHelloAdapter :
    BaseQuickAdapter<EmojiSayHello, BaseViewHolder>(R.layout.item_emoji_hello_say_content) {
    override fun convert(holder: BaseViewHolder?, item: EmojiSayHello?) {
        if (item == null) return
        // The card at position 0 is never bound and keeps the layout's own content.
        if (holder?.layoutPosition == 0) {
            return
        }
        ImageLoader.loadImageAutoCache(
            mContext,
            item.centerImgUrl,
            holder?.getView<ImageView>(R.id.iv_talk_icon)
        )

        val view =
            holder?.getView<RoundConstraintLayout?>(R.id.rf_talk)
        holder?.setText(R.id.tv_talk, item.content)
        holder?.setTextColor(R.id.tv_talk, Color.parseColor(item.textColor))
        JsonViewUtils.logEmojiMessage(holder?.layoutPosition.toString())
        view?.delegate?.setBackgroundColor(Color.parseColor(item.backGroundColor))

    }
}
