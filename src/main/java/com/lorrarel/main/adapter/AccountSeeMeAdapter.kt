/*
 * Lists visitors. Each SeeMeData becomes a row with an avatar, nickname, relative last-visit time,
 * description and visit count. The holder subclass looks up the row's views once, when it is
 * created, and convert fills them on every bind. The divider is hidden only on the last row. A tap
 * passes the item's uid to itemClick, which the owner sets, and nothing fires when either value is
 * null.
 */
package com.lorrarel.main.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.SeeMeData
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.common.util.ViewVisibilityUtil

class AccountSeeMeAdapter(data: MutableList<SeeMeData>) :
    BaseQuickAdapter<SeeMeData, AccountSeeMeAdapter.AccountSeeMeHolder>(
        R.layout.item_account_see_load_me,
        data
    ) {
    /**
     * The owner assigns this to receive the uid of a tapped row; while it is null, taps do
     * nothing.
     */
    var itemClick: ((String) -> Unit)? = null

    @SuppressLint("SetTextI18n")
    override fun convert(holder: AccountSeeMeHolder?, b: SeeMeData?) {
        if (holder==null){
            return
        }
        b?: return
        // A null or blank headimage skips image loading entirely.
        if (!b.headimage.isNullOrBlank()) {
            ImageLoader.loadHeadImage(
                holder.itemView.context,
                b.headimage,
                holder.ivAnchor
            )
        }
        holder.tvNickName.text = b.nickname
        // The fixed label is followed by the formatTimeAgo text for visit_time.
        holder.tvTime.text = "最近访问 ${TimeUtils.formatTimeAgo(b.visit_time)}"
        holder.tvInfo.text = b.desc
        // The count is followed by a unit suffix, for example 3 becomes "3次".
        holder.tvCount.text = "${b.visit_count.toString()}次"
        // With 10 items, only position 9 hides the divider; both branches set visibility, so a
        // recycled row is reset.
        if (holder.layoutPosition == itemCount - 1) {
            ViewVisibilityUtil.setGone(holder.viewDivider)
        } else {
            ViewVisibilityUtil.setVisible(holder.viewDivider)
        }
        // The listener is replaced on each bind and captures the current item, so a recycled view
        // reports the uid of the row it now shows; a null uid is dropped.
        holder.itemView.setOnClickListener {
            b.uid?.let { it1 -> itemClick?.invoke(it1) }
        }
    }

    inner class AccountSeeMeHolder(view: View) : BaseViewHolder(view) {
        val ivAnchor: ImageView = view.findViewById(com.nineshow.oaid.R.id.ivAnchor)
        val tvNickName: TextView = view.findViewById(R.id.tvNickName)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val tvInfo: TextView = view.findViewById(R.id.tvInfo)
        val tvCount: TextView = view.findViewById(R.id.tvCount)
        val viewDivider: View = view.findViewById(R.id.viewDivider)
    }
}
