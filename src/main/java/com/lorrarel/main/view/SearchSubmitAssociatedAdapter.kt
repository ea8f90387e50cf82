/*
 * Binds each associated-search suggestion to its row and colours the first place where
 * searchContent appears in it, so the part the user typed stands out.
 */
package com.lorrarel.main.view

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R

/**
 * 搜索输入提交后关联词语的adapter
 */
class SearchSubmitAssociatedAdapter(data:MutableList<String>,val searchContent:String):
    BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_associated_search_add,data) {

    public override fun convert(holder: BaseViewHolder?, item: String?) {
        if(holder ==null) return
        if(item ==null) return
        val builder = SpannableStringBuilder(item)
        // indexOf finds only the first, case-sensitive match. For item "apple pie" and
        // searchContent "pie", start is 6 and end is 9, so characters 6 to 8 get coloured.
        val start = item.indexOf(searchContent)
        if(start!=-1){
            val end = start + searchContent.length
            val span = ForegroundColorSpan(mContext.resources.getColor(R.color.color_ff3366))
            // INCLUSIVE_EXCLUSIVE means text inserted at the start of the span takes the colour,
            // but text added at its end does not.
            builder.setSpan(span,start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        holder.setText(R.id.searchAssociatedTv,builder)
    }
}
