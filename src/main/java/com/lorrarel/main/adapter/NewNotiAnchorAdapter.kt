/*
 * Binds AnchorNotification items into rows of the ns_anchormessage_item_hi layout. It starts
 * without a data list, so data must be supplied later.
 */
package com.lorrarel.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorNotification

class NewNotiAnchorAdapter :
        BaseQuickAdapter<AnchorNotification, BaseViewHolder>(R.layout.ns_anchormessage_item_hi) {


    override fun convert(helper: BaseViewHolder?, item: AnchorNotification?) {
        TODO("Not yet implemented")
    }

}
