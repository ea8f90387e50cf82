/*
 * Lists plain stock text lines in one layout and styles each line by from: 1 gives left-aligned
 * grey 11sp text, and any other value gives centred yellow-toned 9sp text.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R

class StockGiftAdapter constructor(
    val from: Int,
    val context: Context,
    data: ArrayList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_gift_sock_palylive, data) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        // A null holder leaves tv null, so every later step is skipped by the safe calls.
        val tv = if(null != helper){
            helper.getView<TextView>(R.id.stock_info_tv)
        }else null

        tv?.text = item
        if(from ==1){
            tv?.gravity = Gravity.START
            tv?.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
            tv?.textSize = 11f
        }else{
            tv?.gravity = Gravity.CENTER_HORIZONTAL
            tv?.setTextColor(ContextCompat.getColor(mContext, R.color.color_fabc0a))
            tv?.textSize = 9f
        }

    }

}
