/*
 * Fills a ranked list of HotRankData rows with the avatar and status, medal icons built in code, a
 * rank badge, the formatted hot value and the nickname. Rank comes from the row's layout position,
 * not from the data, so the list must already be in rank order. Positions 0 to 2 get badge
 * drawables with no text. Later positions show position + 1 as text in a fixed 40 dp width.
 */
package com.lorrarel.main.adapter.liveroom

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.HotRankData
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.fragment.liveroom.LiveRoomUserFragment
import com.lorrarel.main.view.NewAnchorSpendingHeadView
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.shape.RoundConstraintLayout

class AnchorHotRankAdapter : BaseQuickAdapter<HotRankData, BaseViewHolder>(R.layout.item_anchor_hot_rank_base_liveroom) {
    public override fun convert(helper: BaseViewHolder, item: HotRankData) {
        val itemLayout: RoundConstraintLayout = helper.getView(R.id.itemLayout)
        itemLayout.delegate.strokeWidth = 0
        // Only the first row gets a 30 dp top padding. The else branch resets it so that recycled
        // rows don't keep it.
        if (helper.layoutPosition == 0) itemLayout.setPadding(0, mContext.dpIntToPx(30), 0, 0) else itemLayout.setPadding(0, 0, 0, 0)

        val headView = helper.getView<NewAnchorSpendingHeadView>(R.id.headView)
        val rankNumTv = helper.getView<TextView>(R.id.rankNumTv)
        val medalLayout = helper.getView<LinearLayout>(R.id.medalLayout)

        val medal = item.medal
        // Old medal views are removed first because rows are recycled and medals would otherwise
        // pile up. Each icon is 20×20 dp with a 3 dp start margin after the first. A null medal
        // list leaves the layout empty.
        medalLayout.removeAllViews()
        medal?.forEachIndexed { index, medalInfo ->
            val imageView = ImageView(mContext)
            val params =
                LinearLayout.LayoutParams(mContext.dpIntToPx(20), mContext.dpIntToPx(20))
            if (index > 0){
                params.marginStart = mContext.dpIntToPx(3)
            }

            ImageLoader.loadPlainImage(mContext, medalInfo.icon, imageView)
            medalLayout.addView(imageView, params)
        }

        headView?.bindAnchor(item.headimage, item.status)
        // The text and width are reset before the branch so that a top-three badge doesn't keep a
        // recycled row's number or 40 dp width. For example, position 4 shows "5".
        rankNumTv.text = ""
        val layoutParams = rankNumTv.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT

        if (helper.layoutPosition == 0) {
            rankNumTv.setBackgroundResource(R.drawable.ic_anchor_hot_rank_1)
        } else if (helper.layoutPosition == 1) {
            rankNumTv.setBackgroundResource(R.drawable.ic_anchor_hot_rank_2)
        } else if (helper.layoutPosition == 2) {
            rankNumTv.setBackgroundResource(R.drawable.ic_anchor_hot_rank_3)
        } else {
            rankNumTv.text = (helper.layoutPosition + 1).toString()
            layoutParams.width = mContext.dpIntToPx(40)
            rankNumTv.background = null
        }

        // The params are assigned back so that the changed width triggers a new layout.
        rankNumTv.layoutParams = layoutParams

        helper.setText(R.id.meowDollarTv, LiveRoomUserFragment.formatCount(item.hot))
                .setText(R.id.nickNameTv, item.nickname)
    }
}
