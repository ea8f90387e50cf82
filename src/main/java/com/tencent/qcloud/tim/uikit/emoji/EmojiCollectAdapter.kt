/*
 * Binds collected face items into a list: position 0 is a fixed add entry, and every other
 * position loads its bean's url into iv_emoji through ImageLoader.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.common.util.ImageLoader
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.bean.ExpressionObject

class EmojiCollectAdapter : BaseQuickAdapter<ExpressionObject.CollectionFaceBean,BaseViewHolder>(
    R.layout.item_input_emoji_hot
) {

    override fun convert(helper: BaseViewHolder?, bean: ExpressionObject.CollectionFaceBean?) {
        val ivEmoji=helper?.getView<ImageView>(R.id.iv_emoji)
        // The first item is the "add" entry
        if(helper?.layoutPosition==0){
            // Keeping this holder out of recycling stops the add icon from being reused for a
            // url-loaded cell. The bean bound at position 0 is ignored.
            helper.setIsRecyclable(false)
            ivEmoji?.setImageResource(R.drawable.ic_emoji_toast_add)
        }else{
            ImageLoader.loadImageSizedPlaceholder(mContext,bean?.url,Int.MIN_VALUE,Int.MIN_VALUE,ivEmoji)
        }
    }
}
