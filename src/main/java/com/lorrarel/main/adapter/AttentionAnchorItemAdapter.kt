/*
 * Binds followed anchors into a horizontally spaced row of cards with an avatar, a name and follow
 * controls. The first anchorAttention flag switches every card to a fixed-height mode without
 * follow controls. Otherwise isfollow chooses between a followed label and a follow button, whose
 * taps go to followClick. Tapping a card opens the live room after handing PkConfig the list of
 * all live anchors, or opens the anchor's personal page when the anchor is not live.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.PkConfig
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.NewAnchorSpendingHeadView
import com.lorrarel.main.view.clickWithTrigger
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.opensource.svgaplayer.SVGAVideoEntity
import constants.EnterFromConstants

class AttentionAnchorItemAdapter(
    var context: Context,
    var svgEntry: SVGAVideoEntity? = null, // SVGA视频实体对象，默认为空
    anchorAttention: List<Boolean> // 布尔类型列表
) :
    BaseQuickAdapter<AnchorInfo, BaseViewHolder>(
        R.layout.item_ban_sub_anchor_attention
    ) {

    /**
     * Only index 0 is read, and an empty list acts like false.
     */
    var anchorAttention = anchorAttention // 布尔类型列表
    var followClick: ((position: Int) -> Unit)? = null
    /**
     * Reused buffer that is cleared and refilled on each tap on a live card before being passed to
     * PkConfig.
     */
    val anchorList = arrayListOf<AnchorInfo>()

    override fun convert(b: BaseViewHolder?, info: AnchorInfo?) {
        LogUtil.logDebugWithTag("AttentionAnchorItemAdapter : ", b?.layoutPosition?.toString())
        if (b == null) return
        if (info == null) return

        val ivRecommend = b.getView<ImageView>(R.id.ivRecommend)
        val ivFocus = b.getView<ImageView>(R.id.ivFocus)
        val tvFocusAlready = b.getView<TextView>(R.id.tvFocusAlready)
        val root = b.getView<ConstraintLayout>(R.id.attentionAnchorItem)
        val params = root.layoutParams
        if(anchorAttention.isNotEmpty() && anchorAttention[0]) {
            ivRecommend.setVisibleOrGoneNullable(false)
            ivFocus.setVisibleOrGoneNullable(false)
            tvFocusAlready.setVisibleOrGoneNullable(false)
            params.height = root.context.dpIntToPx(121)
        } else{
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            // isfollow values 1 and 2 both count as already followed.
            if (info.isfollow == 1 || info.isfollow == 2) {
                ivRecommend.setVisibleOrGoneNullable(false)
                ivFocus.setVisibleOrGoneNullable(false)
                tvFocusAlready.setVisibleOrGoneNullable(true)
            } else {
                ivRecommend.setVisibleOrGoneNullable(true)
                ivFocus.setVisibleOrGoneNullable(true)
                tvFocusAlready.setVisibleOrGoneNullable(false)
            }
        }
        root.layoutParams = params
        val tvAnchorLiving = b.getView<TextView>(com.tencent.qcloud.tim.uikit.R.id.tvLiving)
        val anchorHeadView = b.getView<NewAnchorSpendingHeadView>(R.id.anchorHeadview)
        anchorHeadView.bindAnchor(info.headimage, info.status)

        val tvAnchor = b.getView<TextView>(R.id.tvAnchor)
        tvAnchor.text = info.nickname

        val lp = root.layoutParams as? ViewGroup.MarginLayoutParams
        // Cards get 15dp at the list edges and 6dp between them. For example, three cards get left
        // margins of 15, 6 and 6, and the last gets a right margin of 15. A single card only
        // matches position 0, so it gets no right margin.
        when(b.adapterPosition) {
            0 -> {
                lp?. let {
                    it.leftMargin = b.itemView.context.dpIntToPx(15)
                }
                lp?. let {
                    it.rightMargin = 0
                }
            }

            itemCount - 1 -> {
                lp?. let {
                    it.leftMargin = b.itemView.context.dpIntToPx(6)
                }
                lp?. let {
                    it.rightMargin = b.itemView.context.dpIntToPx(15)
                }
            }
            else -> {
                lp?. let {
                    it.leftMargin = b.itemView.context.dpIntToPx(6)
                }
                lp?. let {
                    it.rightMargin = 0
                }
            }
        }

        root.setLayoutParams(lp)
        ivFocus.setOnClickListener {
            // layoutPosition is read when the button is tapped, so the index matches the card's
            // current place even if the list changed after binding.
            followClick?.invoke(b.layoutPosition)
        }

        root.clickWithTrigger {
            if (info.status == 1) { // 直播中
                // The room list holds every live item from data, each marked fromType 1, and
                // currentIndex is the tapped anchor's place in that list. For example, statuses 1,
                // 0, 1 with the third card tapped give two entries and index 1.
                anchorList.clear()
                data.forEach {
                    if (it.status == 1){
                        it.fromType = 1
                        anchorList.add(it)
                    }
                }
                PkConfig.setAnchorList(anchorList)
                PkConfig.currentIndex = anchorList.indexOf(info)
                info.fromType = 1
                info.fromSoucre = "关注"
                info.enterFrom = EnterFromConstants.ENTER_FROM_FOLLOW
                CommonUtils.openAnchorRoom(b.itemView.context, info)
            } else { // 未开播.跳转个人页
                // A null uid opens nothing.
                info.uid?.let { PersonalInforActivity.start(b.itemView.context, true, it.toLong()) }
            }
        }
    }
}
