/*
 * Binds each TotalRechargeGifts item to a row with the gift name text and an image loaded without
 * caching. If the helper or item is null, the row is left unbound.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.TotalRechargeGifts
import com.lorrarel.main.common.util.ImageLoader

class TotalRechargeGiftAdapter (val mContext: Context, data: List<TotalRechargeGifts>) : BaseQuickAdapter<TotalRechargeGifts, BaseViewHolder>(R.layout.adapter_gift_total_recharge_super, data) {
    override fun convert(helper: BaseViewHolder?, item: TotalRechargeGifts?) {
        if (helper != null && item != null) {
            // toString turns a null ucname into the text "null".
            helper.setText(R.id.tv_gift_total_recharge_desc, item.ucname.toString())
            ImageLoader.loadImageNoCache(mContext, item.url, helper.getView<ImageView>(R.id.iv_gift_total_recharge))
        }
    }
}
