/*
 * Shows each string as the text of one row.
 */
package com.lorrarel.main.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R

class SelectPlayAdapter(val context: Context,data: MutableList<String>?) :BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_select_stop_play,data){
    override fun convert(helper: BaseViewHolder?, item: String?) {
        // runCatching drops any exception from setText, so a failing bind leaves the row as it was
        // instead of crashing.
        runCatching {
            helper?.setText(R.id.item_select_play_content_tv,item)
        }

    }

}
