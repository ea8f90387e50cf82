/*
 * Binds a list of Props into RecyclerView rows inflated from item_my_invitation_props and reports
 * taps through onPropsClick. onBindViewHolder handles the row whose id is "-1000" first, with
 * fixed resources, and returns early. Every other row gets a cover size by stocktype, cover and
 * background images, a state label and an expiry line. Rows are recycled, so each bind sets the
 * visibility of the state, expiry and number labels instead of relying on layout defaults. Rows
 * with stocktype 12 also go through setupBeautyNumber, which rewrites the name set earlier in the
 * same bind.
 */
package com.lorrarel.main.adapter.store

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.Props
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import com.bumptech.glide.Glide

class MyPropsAdapter(
    val context: Context,
    val propsList: List<Props>
) : RecyclerView.Adapter<MyPropsAdapter.MyPropsHolder>() {

    /**
     * Receives the item, its adapter position and a tap code. The code is 2 for a tap on
     * bottom_view and 1 for a tap elsewhere on the row. While null, taps do nothing.
     */
    var onPropsClick: ((Props, Int, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyPropsHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_my_invitation_props, parent, false
        )

        return MyPropsHolder(view)
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: MyPropsHolder, position: Int) {
        val props = propsList[position]
        holder.view.findViewById<TextView>(R.id.tv_prop_name).text = props.name

        // bottom_view has its own click listener, so it consumes its tap and the row listener
        // below does not also fire for it.
        holder.view.findViewById<ConstraintLayout>(R.id.bottom_view).setOnClickListener {
            onPropsClick?.invoke(props, position, 2)
        }

        holder.view.setOnClickListener {
            onPropsClick?.invoke(props, position, 1)
        }
        // The "-1000" row gets a 50-wide cover, hidden labels, margins of 10 on cl_prop_cover and
        // bundled drawables. It then returns, so no image loading, state or expiry code runs for
        // it. The click listeners set above still apply to this row.
        if (TextUtils.equals(props!!.id, "-1000")) {

            holder.view.findViewById<ImageView>(R.id.iv_prop_cover).layoutParams.width = dpIntToPx(context, 50)
            holder.view.findViewById<ImageView>(R.id.iv_prop_cover).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            holder.view.findViewById<RoundTextView>(R.id.tv_prop_state).visibility = View.GONE
            holder.view.findViewById<TextView>(R.id.tv_prop_time_remain).visibility = View.GONE
            holder.view.findViewById<TextView>(R.id.tv_beauty_number).setVisibleOrGoneNullable(false)
            holder.view.findViewById<ConstraintLayout>(R.id.cl_prop_cover)?.let { coverLayout ->
                val backgroundLayoutParams = holder.view.findViewById<ConstraintLayout>(R.id.cl_prop_cover)?.layoutParams as ConstraintLayout.LayoutParams
                backgroundLayoutParams.run {
                    topMargin = dpIntToPx(context, 10)
                    bottomMargin = dpIntToPx(context, 10)
                    leftMargin = dpIntToPx(context, 10)
                    rightMargin = dpIntToPx(context, 10)
                    coverLayout.layoutParams = this
                }
            }

            holder?.view?.findViewById<ConstraintLayout>(R.id.cl_prop_cover)!!.setBackgroundResource(R.drawable.item_prop_store_all_bg)
            holder.view.findViewById<ImageView>(R.id.iv_prop_cover).setImageResource(R.drawable.item_props_store)
            return
        } else if (props!!.stocktype == 4)
        {
            // Stocktypes 4 and 11, and the final else, all get width dpIntToPx(context, 74) and
            // wrap-content height. Stocktype 12 gets the same size and also the number setup.
            holder.view.findViewById<ImageView>(R.id.iv_prop_cover).layoutParams.width = dpIntToPx(context, 74)
            holder.view.findViewById<ImageView>(R.id.iv_prop_cover).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else if (props!!.stocktype == 11) {
            holder.view.findViewById<ImageView>(R.id.iv_prop_cover).layoutParams.width = dpIntToPx(context, 74)
            holder.view.findViewById<ImageView>(R.id.iv_prop_cover).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else if (props!!.stocktype == 12) {
            holder.view.findViewById<ImageView>(R.id.iv_prop_cover).layoutParams.width = dpIntToPx(context, 74)
            holder.view.findViewById<ImageView>(R.id.iv_prop_cover).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            // This runs after the name was set at the top of the bind, so the label built in
            // setupBeautyNumber replaces that name.
            setupBeautyNumber(holder, props!!.gid)
        } else if (props!!.stocktype == 16 || props!!.stocktype == 18 || props!!.stocktype == 0) {
            // Stocktypes 16, 18 and 0 get a fixed square cover, with both sides taken from
            // dpIntToPx(context, 60).
            holder.view.findViewById<ImageView>(R.id.iv_prop_cover).layoutParams.width = dpIntToPx(context, 60)
            holder.view.findViewById<ImageView>(R.id.iv_prop_cover).layoutParams.height = dpIntToPx(context, 60)
        } else {
            holder.view.findViewById<ImageView>(R.id.iv_prop_cover).layoutParams.width = dpIntToPx(context, 74)
            holder.view.findViewById<ImageView>(R.id.iv_prop_cover).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // The number label shows only for stocktype 12. It is set on every bind that is not the
        // "-1000" row, so a recycled row that showed a number hides it again.
        holder.view.findViewById<TextView>(R.id.tv_beauty_number).setVisibleOrGoneNullable(props!!.stocktype == 12)
        //加载封面
        ImageLoader.loadImageCenterInside(
                context,
                props!!.imgurl,
                holder.view.findViewById<ImageView>(R.id.iv_prop_cover),
                R.drawable.icon_jiangb_gift_default
        )

        //加载背景
        if (!TextUtils.isEmpty(props!!.background)) {
            // Goes through PropsCoverBackgroundTarget so the image becomes the container background. A
            // null or empty URL gets a flat colour instead.
            Glide.with(context)
                .load(props!!.background)
                .into(PropsCoverBackgroundTarget(holder))
        } else {
            holder.view.findViewById<ConstraintLayout>(R.id.cl_prop_cover).setBackgroundColor(Color.parseColor("#F4F6F9"))
        }

        //状态
        if (props!!.stocktype == 4)
        {
            // For stocktype 4 the fixed label shows only when status is 1. Stocktypes 11 and 12
            // use isactive instead of status.
            holder.view.findViewById<RoundTextView>(R.id.tv_prop_state).setVisibleOrGoneNullable(props!!.status == 1)
            holder.view.findViewById<RoundTextView>(R.id.tv_prop_state).text = "启用中"
        }
        else if (props!!.stocktype == 11 || props!!.stocktype == 12) {
            holder.view.findViewById<RoundTextView>(R.id.tv_prop_state).setVisibleOrGoneNullable(props!!.isactive == 1)
            holder.view.findViewById<RoundTextView>(R.id.tv_prop_state).text = "启用中"
        } else {
            // Other types show a count, e.g. num 3 gives "X3". The label is hidden when num is 0 or
            // less.
            if (props.num > 0) {
                holder.view.findViewById<RoundTextView>(R.id.tv_prop_state).setVisibleOrGoneNullable(true)
                holder.view.findViewById<RoundTextView>(R.id.tv_prop_state).text = "X" + props.num
            } else {
                holder.view.findViewById<RoundTextView>(R.id.tv_prop_state).setVisibleOrGoneNullable(false)
            }
        }

        //设置过期时间
        holder.view.findViewById<TextView>(R.id.tv_prop_time_remain).visibility = View.VISIBLE
        // The "-1000" branch hides this label, so the line above makes it visible again for
        // recycled rows. When is_fast_expiration is 1, the line uses the #88FFDD colour and puts a
        // text prefix before deadLine. Any other value shows deadLine alone in color_999999.
        if (props!!.is_fast_expiration == 1) {
            holder.view.findViewById<TextView>(R.id.tv_prop_time_remain).setTextColor(Color.parseColor("#88FFDD"))
            holder.view.findViewById<TextView>(R.id.tv_prop_time_remain).text = "即将到期 " + props!!.deadLine
        } else {
            holder.view.findViewById<TextView>(R.id.tv_prop_time_remain).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            holder.view.findViewById<TextView>(R.id.tv_prop_time_remain).text = props!!.deadLine
        }
    }

    /**
     * Puts the gid into the number label and replaces the name with a label that includes the
     * number's length. For example, "12345" puts length 5 in the name and white text. Length 3 and
     * length 4 get their own colours, and every other length is white. A null number returns
     * before any view is touched, so the row keeps the text it showed last.
     */
    private fun setupBeautyNumber(holder: MyPropsHolder, number: String?) {
        if (number == null) return

        holder.view.findViewById<TextView>(R.id.tv_beauty_number).text = number
        holder.view.findViewById<TextView>(R.id.tv_prop_name).text = "靓号-限定${number.length}位"
        when (number.length) {
            3 -> {
                holder.view.findViewById<TextView>(R.id.tv_beauty_number).setTextColor(ContextCompat.getColor(context, R.color.color_ffda9e))
            }
            4 -> {
                holder.view.findViewById<TextView>(R.id.tv_beauty_number).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            }
            5 -> {
                holder.view.findViewById<TextView>(R.id.tv_beauty_number).setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            6 -> {
                holder.view.findViewById<TextView>(R.id.tv_beauty_number).setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            else -> {
                holder.view.findViewById<TextView>(R.id.tv_beauty_number).setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }
    }

    override fun getItemCount() = propsList.size

    /**
     * Rebinds every row, so the colours and drawables that binding reads through context are
     * fetched again.
     */
    fun onConfigurationChanged() {
        notifyDataSetChanged()
    }

    class MyPropsHolder(val view: View) : RecyclerView.ViewHolder(view)

}
