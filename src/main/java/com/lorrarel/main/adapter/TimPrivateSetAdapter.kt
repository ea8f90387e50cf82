/*
 * Shows ParsePrivateSetBean entries as a single-choice list: an entry with a non-null title
 * becomes a header row and every other entry becomes an option row. getItemViewType picks the row
 * kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the
 * adapter's list. Tapping an option row marks only that entry through isCheckBox, redraws every
 * row, then passes the entry's index and value to the listener set through setOnItemClickListener.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.ParsePrivateSetBean

class TimPrivateSetAdapter(private var context: Context, datas: ArrayList<ParsePrivateSetBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var datas:ArrayList<ParsePrivateSetBean>? = datas
    private var mOnItemClickListener: OnItemClickListener? = null
    private var type: Int = 0

    class TimPrivateSetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tv_name:TextView = itemView.findViewById(R.id.item_privateset_tv_name)
        val privateset_check:ImageView = itemView.findViewById(R.id.item_privateset_check)
    }

    class TimPrivateSetViewTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val rv_title:TextView = itemView.findViewById(R.id.tim_privateset_rv_title)
    }

    interface OnItemClickListener {
        fun onItemClick(index:Int, value: Int)
    }

    override fun getItemCount(): Int {
        var count =0
        if (null != datas && datas!!.size>0){
            count = datas!!.size
        }
        return count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var bean:ParsePrivateSetBean? =null
        if (null != datas){
            bean = datas!!.get(position)
        }
        if (holder is TimPrivateSetViewHolder){
            if (bean != null){
                // The icon follows isCheckBox on every bind, and rows without an entry get the
                // unchecked icon, so a recycled view never keeps its previous entry's icon.
                if (bean!!.isCheckBox){
                    holder.privateset_check.setImageResource(R.drawable.icon_privateset_qqarea_check)
                }else{
                    holder.privateset_check.setImageResource(R.drawable.svg_icon_privateset_uncheck)
                }
            }else{
                holder.privateset_check.setImageResource(R.drawable.svg_icon_privateset_uncheck)
            }

            // The default label is the index, a dot and optioname, for example index 4 gives
            // "4.Name"; the when below overwrites it for indexes 7 to 9.
            holder.tv_name?.setText((bean?.let { it.index + 0 }).toString()+"."+bean?.optioname)
            // Options 7 to 9 are numbered from 1 again
            when (bean?.index) {
                7 -> {
                    holder.tv_name?.setText("1."+bean?.optioname)
                }
                8 -> {
                    holder.tv_name?.setText("2."+bean?.optioname)
                }
                9 -> {
                    holder.tv_name?.setText("3."+bean?.optioname)
                }
            }
            holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clearing every flag before setting the tapped one keeps at most one entry
                    // checked, and notifyDataSetChanged rebinds all rows so the old choice loses
                    // its icon.
                    datas?.forEach {
                        it.isCheckBox = false
                    }
                    bean?.isCheckBox = true
                    notifyDataSetChanged()
                    // The listener runs only for entries with an index, and after the flags
                    // change, so it sees the new selection.
                    if (bean?.index != null){
                        val mOnItemClickListener: OnItemClickListener? = this@TimPrivateSetAdapter.mOnItemClickListener
                        if (null != mOnItemClickListener)
                            mOnItemClickListener.onItemClick(bean?.index!!,bean?.value!!)
                    }
                }
            })
        }else if (holder is TimPrivateSetViewTitleHolder){
            holder.rv_title.setText(bean?.title ?: "")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder:RecyclerView.ViewHolder

        if (viewType == 0){
            holder  = TimPrivateSetViewHolder(LayoutInflater.from(context).inflate(R.layout.item_progressbar_privateset_recycle,parent,false))
        }else{
            holder  = TimPrivateSetViewTitleHolder(LayoutInflater.from(context).inflate(R.layout.item_privatesettitle_mainpage_recycle,parent,false))
        }
        return holder
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Returns the same list the adapter edits on taps, so callers can read which entry has
     * isCheckBox set.
     */
    fun getData() : ArrayList<ParsePrivateSetBean> {
        return datas!!
    }

    override fun getItemViewType(position: Int): Int {
        val datas = datas?.get(position)?.title
        // Only a null title gives an option row (type 0); an empty title still gives a header row.
        return  if (datas == null) 0 else 1
    }
}
