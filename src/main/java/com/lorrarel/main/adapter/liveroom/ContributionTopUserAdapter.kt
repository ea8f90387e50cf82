/*
 * Adapts a list of ContributionTopUser to rows showing an avatar, a value label and two optional
 * badge images, and styles each row by data.type. Types 1 and 2 get a 1 dp avatar border. Type 1
 * adds the month-top image and fixed highlight colours. Type 2 adds a number image and per-rank
 * colours for ranks 1 to 3. Any other type gets no border and no badge images. Every bind first
 * resets the label to white text on a translucent dark gradient and then sets all visibility,
 * margins and colours again, because holders are recycled. userList is read directly on each bind,
 * so assigning a new list needs a notify call before rows refresh.
 */
package com.lorrarel.main.adapter.liveroom

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.lorrarel.main.R
import com.lorrarel.main.bean.ContributionTopUser
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.getDrawableIdByName
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView

class ContributionTopUserAdapter(val context: Context, var userList: List<ContributionTopUser>) : RecyclerView.Adapter<ContributionTopUserAdapter.ContributionTopUserHolder>() {

    /**
     * Values below 10000 are returned as plain digits. Otherwise the value is divided by 10000. An
     * integer quotient above 100 gives whole units, as in 1,234,567 → "123w". Anything else gets
     * one decimal, as in 15,000 → "1.5w", and exactly 1,000,000 gives "100.0w". String.format uses
     * the default locale, so some locales print a comma as the decimal separator.
     */
    private fun convertNumber(number: Long): String {
        return if (number < 10000) {
            // 如果小于10000，直接返回
            number.toString()
        } else {
            // 如果大于等于10000，转换为“w”为单位的格式
            if (number / 10000 > 100) {
                // 如果转换后的单位大于100w，直接返回整数部分加上“w”
                (number / 10000).toString() + "w"
            } else {
                // 否则，返回一位小数的格式
                val convertedNumber = number.toDouble() / 10000
                String.format("%.1f", convertedNumber) + "w"
            }
        }
    }

    // 为2时不显示贡献值
    var rank_status = 0

    /**
     * Called with the bound item when the row is tapped.
     */
    var onUserClick: Function1<ContributionTopUser, Unit>? = null

    /**
     * Captured once from the freshly inflated layout, before any bind changes it, so types 1 and 2
     * can restore the layout's own border colour before the rank colours are applied. It is null
     * if the avatar view is missing.
     */
    class ContributionTopUserHolder(val view: View) : RecyclerView.ViewHolder(view){
        val defaultBorderColors = view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar)?.borderColors
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContributionTopUserHolder {
        val view = LayoutInflater.from(this.context).inflate(R.layout.layout_meow_day_contribut_user, parent, false)
        return ContributionTopUserHolder(view)
    }

    override fun getItemCount(): Int {
        return userList.size
    }

    override fun onBindViewHolder(holder: ContributionTopUserHolder, position: Int) {
        val data = userList[position]
        ImageLoader.loadImageSizedNoTransition(context,
            data.head,
            holder.view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar),
            R.drawable.icon_head_default)

        // These defaults are set for every type. The branches below override the text colour and
        // gradient only for type 1 and ranks 1 to 3.
        holder.view.findViewById<RoundTextView>(R.id.tv_contribution_day_value)?.text =
            convertNumber(data.price)
        holder.view.findViewById<RoundTextView>(R.id.tv_contribution_day_value)
            .setTextColor(ContextCompat.getColor(context, R.color.white))

        holder.view.findViewById<RoundTextView>(R.id.tv_contribution_day_value)?.delegate?.setGradientColors(Color.parseColor("#88000000"), Color.parseColor("#88000000"))
        when {

            // Both types first get the 1 dp border in the layout's original colour, which clears a
            // colour left by an earlier bind.
            data.type == 1 || data.type == 2 -> {

                holder.view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar)
                    ?.setVisibleOrGoneNullable(true)
                holder.view.findViewById<RoundTextView>(R.id.tv_contribution_day_value)
                    ?.setVisibleOrGoneNullable(rank_status != 2)

                holder.view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar)
                    ?.setBorderWidth(context.dpIntToPx(1).toFloat())
                holder.defaultBorderColors?.let {
                    holder.view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar)?.setBorderColor(it)
                }
                // Type 1 shows the top image, hides the number image, uses no top margin and
                // replaces the default border and label colours.
                if (data.type == 1) {
                    holder.view.findViewById<ImageView>(R.id.iv_contribution_month_top)
                        ?.setVisibleOrGoneNullable(true)
                    holder.view.findViewById<ImageView>(R.id.iv_contribution_day_number)
                        ?.setVisibleOrGoneNullable(false)

                    holder.view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar)?.layoutParams?.let {
                        (it as ConstraintLayout.LayoutParams).topMargin = 0
                    }
                    holder.view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar)
                        ?.setBorderColor(Color.parseColor("#FFEAA3"))

                    holder.view.findViewById<RoundTextView>(R.id.tv_contribution_day_value)?.delegate?.setGradientColors(Color.parseColor("#FFF3E8"), Color.parseColor("#EB6913"))
                    holder.view.findViewById<RoundTextView>(R.id.tv_contribution_day_value)
                        .setTextColor(ContextCompat.getColor(context, R.color.color_923A00))
                } else {
                    holder.view.findViewById<ImageView>(R.id.iv_contribution_month_top)
                        ?.setVisibleOrGoneNullable(false)
                    holder.view.findViewById<ImageView>(R.id.iv_contribution_day_number)
                        ?.setVisibleOrGoneNullable(true)

                    // Type 2 pushes the avatar down by 4 dp and shows the number image.
                    holder.view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar)?.layoutParams?.let {
                        (it as ConstraintLayout.LayoutParams).topMargin = context.dpToPx(4.0f)
                    }

                    // For ranks up to 3, the drawable is found by name, so rank 2 looks up
                    // "ic_top_number_2". Higher ranks clear the background with resource 0 and
                    // show no number.
                    if (data.rank <= 3) {
                        holder.view.findViewById<RoundTextView>(R.id.tv_contribution_day_value)
                            .setTextColor(ContextCompat.getColor(context, R.color.white))
                        holder.view.findViewById<ImageView>(R.id.iv_contribution_day_number)
                            ?.setBackgroundResource(getDrawableIdByName(context, "ic_top_number_" + data.rank))
                    } else {
                        holder.view.findViewById<ImageView>(R.id.iv_contribution_day_number)
                            ?.setBackgroundResource(0)
                    }

                    // Ranks above 3 match no case and keep the default border colour and dark
                    // label gradient set earlier.
                    when (data.rank) {
                        1 -> {
                            holder.view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar)
                                ?.setBorderColor(Color.parseColor("#FFB000"))
                            holder.view.findViewById<RoundTextView>(R.id.tv_contribution_day_value)
                                ?.delegate?.setGradientColors(Color.parseColor("#FFB200"), Color.parseColor("#FFB200"))
                        }
                        2 -> {
                            holder.view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar)
                                ?.setBorderColor(Color.parseColor("#B0B3FF"))
                            holder.view.findViewById<RoundTextView>(R.id.tv_contribution_day_value)
                                ?.delegate?.setGradientColors(Color.parseColor("#B0B3FF"), Color.parseColor("#B0B3FF"))
                        }
                        3 -> {
                            holder.view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar)
                                ?.setBorderColor(Color.parseColor("#A76F45"))
                            holder.view.findViewById<RoundTextView>(R.id.tv_contribution_day_value)
                                ?.delegate?.setGradientColors(Color.parseColor("#A76F45"), Color.parseColor("#A76F45"))
                        }
                    }
                }
            }
            else -> {
                // Other types hide both badge images and reset the margin. Setting the border
                // width to 0 hides any border colour left from a previous bind.
                holder.view.findViewById<ImageView>(R.id.iv_contribution_month_top)
                    ?.setVisibleOrGoneNullable(false)
                holder.view.findViewById<ImageView>(R.id.iv_contribution_day_number)
                    ?.setVisibleOrGoneNullable(false)
                holder.view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar)?.layoutParams?.let {
                    (it as ConstraintLayout.LayoutParams).topMargin = 0
                }
                holder.view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar)
                    ?.setVisibleOrGoneNullable(true)
                // Here the label is also hidden when price is 0, unlike types 1 and 2.
                holder.view.findViewById<RoundTextView>(R.id.tv_contribution_day_value)
                    ?.setVisibleOrGoneNullable(rank_status != 2 && data.price != 0L)

                holder.view.findViewById<RoundedImageView>(R.id.iv_contribution_day_user_avatar)
                    ?.setBorderWidth(0f)
            }
        }

        // The listener captures this bind's item and is replaced on each rebind.
        holder.view.setOnClickListener {
            onUserClick?.invoke(data)
        }
    }
}
