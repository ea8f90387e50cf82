/*
 * Binds Account entries into rows inflated from item_store_1v3_number_beauty and reports taps
 * through onNumberClick. Each row shows accountid and shows a badge when is_good is 1. The bit
 * string, "3" through "7", picks the text colour, text size, badge image and container background.
 * checkedIndex holds the last tapped position. A tap that changes it asks RecyclerView to rebind
 * the old row and the new row before the callback runs.
 */
package com.lorrarel.main.adapter.store

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.Account
import com.lorrarel.main.view.setVisibleOrGoneNullable

class StoreBeautyNumberAdapter(
    val context: Context,
    val isSearch: Boolean,
    val numberList: ArrayList<Account>
) : RecyclerView.Adapter<StoreBeautyNumberAdapter.StoreBeautyNumberHolder>() {

    /**
     * Receives the tapped Account and its position. It is called on every tap, including a repeat
     * tap on the row that is already checked.
     */
    var onNumberClick: ((Account, Int) -> Unit)? = null

    /**
     * Position of the last tapped row. It is -1 until the first tap.
     */
    private var checkedIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreBeautyNumberHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_store_1v3_number_beauty, parent, false
        )

        return StoreBeautyNumberHolder(view)
    }

    override fun onBindViewHolder(holder: StoreBeautyNumberHolder, @SuppressLint("RecyclerView") position: Int) {
        val account = numberList[position]
        holder.view.findViewById<TextView>(R.id.tv_beauty_number).text = account.accountid
        // Only is_good decides whether the badge is visible. The bit branches below change only
        // its image.
        holder.view.findViewById<ImageView>(R.id.tv_beauty_number_good).setVisibleOrGoneNullable(account.is_good == 1)

        // 根据规格展示对应文本颜色
        if (account.bit == "3") {
            // Text size is 22 for "3", 21 for "4" and 20 for "5" through "7". Any other bit value
            // matches no branch, so none of these four properties is set for that row.
            holder.view.findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(R.drawable.iv_beauty_number_badge_3)
            holder.view.findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#FFBF99"))
            holder.view.findViewById<TextView>(R.id.tv_beauty_number).textSize = 22F
            holder.view.findViewById<ConstraintLayout>(R.id.cl_beauty_number_container).background = ContextCompat.getDrawable(context, R.drawable.iv_beauty_number_bg_3)
        } else if (account.bit == "4") {
            holder.view.findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(R.drawable.iv_beauty_number_badge_4)
            holder.view.findViewById<TextView>(R.id.tv_beauty_number).textSize = 21F
            holder.view.findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#FFF5EF"))
            holder.view.findViewById<ConstraintLayout>(R.id.cl_beauty_number_container).background = ContextCompat.getDrawable(context, R.drawable.iv_beauty_number_bg_4)
        } else if (account.bit == "5") {
            holder.view.findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(R.drawable.iv_beauty_number_badge_5)
            holder.view.findViewById<TextView>(R.id.tv_beauty_number).textSize = 20F
            holder.view.findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#785600"))
            holder.view.findViewById<ConstraintLayout>(R.id.cl_beauty_number_container).background = ContextCompat.getDrawable(context, R.drawable.iv_beauty_number_bg_5)
        } else if (account.bit == "6") {
            holder.view.findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(R.drawable.iv_beauty_number_badge_6)
            holder.view.findViewById<TextView>(R.id.tv_beauty_number).textSize = 20F
            holder.view.findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#005B81"))
            holder.view.findViewById<ConstraintLayout>(R.id.cl_beauty_number_container).background = ContextCompat.getDrawable(context, R.drawable.iv_beauty_number_bg_6)
        } else if (account.bit == "7") {
            holder.view.findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(R.drawable.iv_beauty_number_badge_7)
            holder.view.findViewById<TextView>(R.id.tv_beauty_number).textSize = 20F
            holder.view.findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#007B20"))
            holder.view.findViewById<ConstraintLayout>(R.id.cl_beauty_number_container).background = ContextCompat.getDrawable(context, R.drawable.iv_beauty_number_bg_7)
        }

        // Example: with checkedIndex 2, tapping row 5 stores 5 and notifies rows 2 and 5. Tapping
        // row 5 again notifies nothing before the callback runs. On the first tap lastChecked is
        // -1, so only the new row is notified.
        holder.view.setOnClickListener {
            if (position != checkedIndex) {
                val lastChecked = checkedIndex
                checkedIndex = position
                if (lastChecked >= 0) {
                    notifyItemChanged(lastChecked)
                }
                notifyItemChanged(
                    checkedIndex
                )
            }
            onNumberClick?.invoke(account, position)
        }
    }

    override fun getItemCount() = numberList.size

    /**
     * Rebinds every row, so the colours and drawables that binding reads through context are
     * fetched again.
     */
    fun onConfigurationChanged() {
        notifyDataSetChanged()
    }

    class StoreBeautyNumberHolder(val view: View) : RecyclerView.ViewHolder(view)

}
