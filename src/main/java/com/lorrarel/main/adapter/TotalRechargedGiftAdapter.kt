/*
 * Binds each TotalRechargeMessageInfoBean item to a row with its name and an image loaded without
 * caching. It uses the same view ids as the gift adapter but inflates a different layout. Null
 * helpers or items are skipped.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.TotalRechargeMessageInfoBean
import com.lorrarel.main.common.util.ImageLoader

class TotalRechargedGiftAdapter (val mContext: Context, data: List<TotalRechargeMessageInfoBean>) : BaseQuickAdapter<TotalRechargeMessageInfoBean, BaseViewHolder>(R.layout.adapter_gift_upgrade_recharged_total, data) {
    override fun convert(helper: BaseViewHolder?, item: TotalRechargeMessageInfoBean?) {
        if (helper != null && item != null) {
            // toString turns a null ucname into the text "null".
            helper.setText(R.id.tv_gift_total_recharge_desc, item.ucname.toString())
            ImageLoader.loadImageNoCache(mContext, item.url, helper.getView<ImageView>(R.id.iv_gift_total_recharge))
        }
    }
}
