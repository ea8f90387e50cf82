/*
 * Binds each AccountLockItem into a row showing its name, an icon chosen by its lock flag and a
 * background fill for the rounded container. Locked rows (lock == 1) take a color from a
 * five-entry palette picked by row position, and every other lock value gets one fixed light
 * color. Each bind sets both the icon and the fill, so a recycled row never keeps the look of the
 * item it showed before.
 */
package com.lorrarel.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.AccountLockItem
import com.lorrarel.main.view.shape.RoundConstraintLayout

class AccountLockAdapter(data: List<AccountLockItem>) :
    BaseQuickAdapter<AccountLockItem, BaseViewHolder>(
        R.layout.item_lock_account_sure,
        data
    ) {

    /**
     * Palette for locked rows only; the index is taken modulo the list size, so adding or removing
     * entries changes the cycle length with no other edit.
     */
    private val colorBgList = listOf(
        R.color.color_ff4179,
        R.color.color_266fff,
        R.color.color_5bd81e,
        R.color.color_268873f6,
        R.color.color_26fabc0a
    )

    /**
     * A null holder or item returns early and leaves the row untouched.
     */
    override fun convert(holder: BaseViewHolder?, item: AccountLockItem?) {
        if (holder == null) {
            return
        }
        if (item == null) {
            return
        }
        (holder.getView<View>(R.id.tvName) as TextView).text = item.name

        // Only the value 1 counts as locked; 0 or any other value shows the uncomplete shape.
        holder.getView<ImageView>(R.id.ivComplete).setImageResource(
            if (item.lock == 1) {
                R.drawable.ic_avatar_account_info_complete
            } else {
                R.drawable.shape_info_uncomplete
            }
        )

        // A locked row at layoutPosition 7 takes index 7 % 5 = 2, which is color_5bd81e.
        if (item.lock == 1) {
            // Locked items cycle through the background colors by position
            (holder.getView<View>(R.id.constraintContainer) as RoundConstraintLayout)
                .delegate
                .setSolidColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        colorBgList[holder.layoutPosition % colorBgList.size]
                    )
                )
        } else {
            (holder.getView<View>(R.id.constraintContainer) as RoundConstraintLayout)
                .delegate
                .setSolidColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.color_f5f5f5
                    )
                )
        }
    }
}
