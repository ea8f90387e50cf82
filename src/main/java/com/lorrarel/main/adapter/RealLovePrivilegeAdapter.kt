/*
 * Binds privilege entries into item views, each showing an unlock-level badge, a title and an icon
 * loaded through ImageLoader. Entries whose unlock level is at or below userLoveLevel hide the
 * badge, and items in the final row of four get 100dp of bottom padding.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.RealLovePrivilegeInfo
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.shape.RoundTextView
import com.blankj.utilcode.util.SizeUtils

/**
 * 真爱特权
 */
class RealLovePrivilegeAdapter(val context: Context,var privilegeList:ArrayList<RealLovePrivilegeInfo.DataBean.ListBean>) :RecyclerView.Adapter<RealLovePrivilegeAdapter.RealLovePrivilegeHolder>(){

    /**
     * Compared with each entry's unlockLevel at bind time; changing it does not rebind, so visible
     * items keep their old badge state until bound again.
     */
    var userLoveLevel=0

    class RealLovePrivilegeHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RealLovePrivilegeHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_privilege_reallove_swich, parent,false)
        return RealLovePrivilegeHolder(view)
    }

    override fun getItemCount(): Int {
        return privilegeList.size
    }

    // 判断是不是最后一行，最后一行进行bottom 100布局
    private fun isLastRow(position: Int):Boolean{
        // Rows are groups of four by position/4. Size 8 divides evenly, so the last row is 8/4-1 =
        // 1 (positions 4–7); size 10 leaves a partial row 10/4 = 2 (positions 8 and 9).
        if(privilegeList.size%4==0){
            if(position/4>=privilegeList.size/4-1){
                return true
            }
        }else{
            if(position/4>=privilegeList.size/4){
                return true
            }
        }
        return false
    }

    override fun onBindViewHolder(holder: RealLovePrivilegeHolder, position: Int) {
        holder.view.findViewById<RoundTextView>(R.id.tv_reallove_privilege_level).text = "lv."+privilegeList[position].unlockLevel+"解锁"
        holder.view.findViewById<TextView>(R.id.tv_reallove_privilege_name).text = privilegeList[position].title
        ImageLoader.loadImageCacheData(context,privilegeList[position].icon,holder.view.findViewById<ImageView>(R.id.iv_reallove_privilege))
        if(isLastRow(position)){
            // Padding is set in both branches because holders are recycled, so a view once used as
            // last does not carry the padding elsewhere.
            holder.view.findViewById<ConstraintLayout>(R.id.cl_reallove_privilege).setPadding(0,0,0,SizeUtils.dp2px(100f))
        }else{
            holder.view.findViewById<ConstraintLayout>(R.id.cl_reallove_privilege).setPadding(0,0,0,0)
        }
        // Equal levels count as unlocked: a level-3 entry hides its badge when userLoveLevel is 3.
        if(privilegeList[position].unlockLevel<=userLoveLevel){
            holder.view.findViewById<RoundTextView>(R.id.tv_reallove_privilege_level).visibility=View.GONE
        }else{
            holder.view.findViewById<RoundTextView>(R.id.tv_reallove_privilege_level).visibility=View.VISIBLE
        }
    }
}
