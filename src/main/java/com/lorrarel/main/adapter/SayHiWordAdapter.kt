/*
 * Shows greeting words, with a delete icon only on entries flagged as history; tapping it removes
 * the word from AppPreferences and from the adapter's data, then redraws the whole list.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.SayHiWordBean
import com.lorrarel.main.common.AppPreferences

class SayHiWordAdapter @JvmOverloads constructor(val context: Context, data : ArrayList<SayHiWordBean>?) : BaseQuickAdapter<SayHiWordBean, BaseViewHolder>(R.layout.item_hi_word_say_acitvity, data) {

    override fun convert(holder: BaseViewHolder?, item: SayHiWordBean?) {
        holder?.setText(R.id.text,item?.word)
        // Visibility is set both ways because recycled holders would otherwise keep the previous
        // row's icon state.
        if(item?.isHistory == true){
            holder?.setVisible(R.id.delete,true)
        }else{
            holder?.setVisible(R.id.delete,false)
        }

        val delete = holder?.getView<ImageView>(R.id.delete)
        // Set on every bind, so the listener captures the holder's current item.
        delete?.setOnClickListener {
            AppPreferences.getInstance().removeSayHiWord(item?.word)
            data.removeAt(holder!!.adapterPosition)
            notifyDataSetChanged()
        }
    }


    override fun getItemCount(): Int {
        return super.getItemCount()
    }
}
