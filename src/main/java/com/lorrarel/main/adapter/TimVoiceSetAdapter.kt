/*
 * Shows voice-setting ParsePrivateSetBean entries: titled entries become header rows and the rest
 * become rows whose CheckBox is checked when value is 1. Rows whose option is "allowPart" or
 * "notAllowPart" also show an extra title and, from allowDatas or noAllowdatas, a line of
 * nicknames while their value is 1. The adapter never writes value itself. A CheckBox tap goes to
 * OnCheckClickListener, and a tap on an allowPart or notAllowPart row goes to OnItemClickListener,
 * each with index, value and option. The caller must update the entries and refresh the adapter
 * before the rows change.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.IsAllowListBean
import com.lorrarel.main.bean.ParsePrivateSetBean

class TimVoiceSetAdapter(private var context: Context, datas: ArrayList<ParsePrivateSetBean>, allowDatas:ArrayList<IsAllowListBean>, noAllowdatas:ArrayList<IsAllowListBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var datas:ArrayList<ParsePrivateSetBean>? = datas
    /**
     * allowDatas and noAllowdatas are only read here, to build the nickname line of the allowPart
     * and notAllowPart rows respectively.
     */
    private var allowDatas:ArrayList<IsAllowListBean>? = allowDatas
    private var noAllowdatas:ArrayList<IsAllowListBean>? = noAllowdatas
    private var mOnCheckClickListener: OnCheckClickListener? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    class TimPrivateSetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tv_name:TextView = itemView.findViewById(R.id.item_voiceset_tv_name)
        val privateset_check:CheckBox = itemView.findViewById(R.id.item_voiceset_check)
        val voiceset_title:TextView = itemView.findViewById(R.id.item_voiceset_title)
        val nameList:TextView = itemView.findViewById(R.id.item_voiceset_name)
    }

    class TimPrivateSetViewTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val rv_title:TextView = itemView.findViewById(R.id.tim_privateset_rv_title)
    }

    interface OnCheckClickListener {
        fun onCheckClick(index:Int, value: Int, option: String)
    }

    interface OnItemClickListener {
        fun onItemClick(index:Int, value: Int, option: String)
    }

    override fun getItemCount(): Int {
        var count = 0
        if (null != datas && datas!!.size>0){
            count = datas!!.size
        }
        return count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean:ParsePrivateSetBean? = datas?.get(position)
        if (holder is TimPrivateSetViewHolder){
            // Checked state is set from value on every bind, so a recycled CheckBox drops any
            // state left by a previous entry or by the user's own tap.
            holder.privateset_check?.isChecked = (bean != null && bean.value == 1)

            // Rows after position 7 are numbered from their position, for example position 8 gives
            // "1." and position 10 gives "3."; earlier rows use the entry's index.
            if (position > 7){
                holder.tv_name.setText((position-7).toString()+"."+bean?.optioname)
            }else{
                holder.tv_name.setText(bean?.index.toString()+"."+bean?.optioname)
            }
            holder?.privateset_check?.setOnClickListener {
                // The listener receives the value held before the tap, since the entry is not
                // updated here.
                bean?.index?.let { index ->
                    mOnCheckClickListener?.onCheckClick(index,bean?.value!!,bean?.option!!)
                }
            }
            if (TextUtils.equals(bean?.option,"allowPart") || TextUtils.equals(bean?.option,"notAllowPart")){
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        bean?.index?.let { index ->
                            mOnItemClickListener?.onItemClick(index,bean?.value!!,bean?.option!!)
                        }
                    }
                })
                // The extra title is shown only while the option is switched on (value 1) and is
                // hidden otherwise.
                if (bean?.value == 1){
                    (holder as TimPrivateSetViewHolder).voiceset_title.visibility = View.VISIBLE
                }else{
                    (holder as TimPrivateSetViewHolder).voiceset_title.visibility = View.GONE
                }

                //展示允许谁可以看
                if (allowDatas != null && allowDatas?.size!! > 0 && TextUtils.equals(bean?.option,"allowPart")){
                    // Nicknames are joined with a full-width comma, so entries A, B and C give
                    // "A，B，C"; the line is visible only while the entry's value is 1.
                    var oneName = allowDatas?.get(0)?.nickname
                    for (x in 1 until allowDatas?.size!!){
                        oneName = oneName + "，" + allowDatas?.get(x)?.nickname
                    }
                    (holder as TimPrivateSetViewHolder).nameList.text = oneName
                    if (bean?.value == 1){
                        (holder as TimPrivateSetViewHolder).nameList.visibility = View.VISIBLE
                    }else{
                        (holder as TimPrivateSetViewHolder).nameList.visibility = View.GONE
                    }
                }

                //展示不允许谁可以看
                if (noAllowdatas != null && noAllowdatas?.size!! > 0 && TextUtils.equals(bean?.option,"notAllowPart")){
                    var oneName = noAllowdatas?.get(0)?.nickname
                    for (x in 1 until noAllowdatas?.size!!){
                        oneName = oneName + "，" + noAllowdatas?.get(x)?.nickname
                    }
                    (holder as TimPrivateSetViewHolder).nameList.text = oneName
                    if (bean?.value == 1){
                        (holder as TimPrivateSetViewHolder).nameList.visibility = View.VISIBLE
                    }else{
                        (holder as TimPrivateSetViewHolder).nameList.visibility = View.GONE
                    }
                }
            }else{
                // Views are recycled, so other rows must drop the click listener and hide the
                // extra views that an allowPart or notAllowPart row may have set.
                holder.itemView.setOnClickListener(null)
                (holder as TimPrivateSetViewHolder).voiceset_title.visibility = View.GONE
                (holder as TimPrivateSetViewHolder).nameList.visibility = View.GONE
            }

        }else if (holder is TimPrivateSetViewTitleHolder){
            holder.rv_title.setText(bean?.title ?: "")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder:RecyclerView.ViewHolder
        if (viewType == 0){
            // Type 0 comes from getItemViewType for entries without a title; any other type gets
            // the shared header layout.
            holder  = TimPrivateSetViewHolder(LayoutInflater.from(context).inflate(R.layout.item_send_voiceset_recycle,parent,false))
        }else{
            holder  = TimPrivateSetViewTitleHolder(LayoutInflater.from(context).inflate(R.layout.item_privatesettitle_mainpage_recycle,parent,false))
        }
        return holder
    }

    fun setOnCheckClickListener(mOnItemClickListener: OnCheckClickListener) {
        this.mOnCheckClickListener = mOnItemClickListener;
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Returns the list the adapter shows.
     */
    fun getData() : ArrayList<ParsePrivateSetBean>? {
        return datas
    }

    override fun getItemViewType(position: Int): Int {
        // Only a null title gives an option row (type 0); an empty title still counts as a header.
        val datas = datas?.get(position)?.title
        return  if (datas == null) 0 else 1
    }
}
