/*
 * Fills a grid of followed anchors from a mixed list, picking a layout from each item's
 * currentType: 0 is a section title, 1 is a compact anchor card and 2 is a full-width row with
 * level, avatar, last live time and signature. A span lookup makes title and type-2 rows take two
 * spans, while cards take one each. Card size comes from CommonUtils.getItemWidth and is read once
 * in init. Tapping a card, or a row's knockDoorTv, opens the anchor's room tagged with the
 * attention entry source, unless the tap follows too closely on the last one.
 */
package com.lorrarel.main.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.AttentionListData
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.view.HomeVerticalHotAnchorItemView
import com.lorrarel.main.view.setVisibleOrGone

import constants.EnterFromConstants

class AttentionLiveAdapter : BaseMultiItemQuickAdapter<AttentionListData, BaseViewHolder>(null) {

    /**
     * Size passed to every card's bind; the default of 100 is replaced in init.
     */
    var itemHeight = 100

    /**
     * Registers one layout for each currentType value that convert handles.
     */
    init {
        addItemType(0, R.layout.adapter_attention_title_item_effects)
        addItemType(1, R.layout.adapter_anchor_home_item_pay)
        addItemType(2, R.layout.adapter_living_sure_attention_item_not)
        // Title rows and type-2 rows take the full width of the grid
        setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager?, position: Int): Int {
                val itemType = getDefItemViewType(position)
                // Returning 2 makes a title or type-2 row take two spans, while a type-1 card
                // takes one, so two cards can sit side by side.
                return if (itemType == 0 || itemType == 2) 2 else 1
            }
        })
        // Replaces the default with a width derived from the context, and every card bound later
        // uses it.
        itemHeight = CommonUtils.getItemWidth(mContext)
    }

    /**
     * Binds nothing if the holder or the item is null, or if currentType is not 0, 1 or 2.
     */
    public override fun convert(helper: BaseViewHolder?, item: AttentionListData?) {
        if (helper == null) return
        if (item == null) return
        when (item.currentType) {
            0 -> {
                helper.setText(R.id.anchorNameIv, item.titleInfo?.name)
                // The icon is set only when titleInfo is present, while the name is set either
                // way.
                item.titleInfo?.let {
                    helper.setImageResource(R.id.titleIcon, it.imgRes)
                }
            }

            1 -> {
                val homeVerticalHotAnchorItemView =
                    helper.getView<HomeVerticalHotAnchorItemView>(R.id.itemLeft)
                // The card calls the lambda with its anchor, and both source fields are set to the
                // attention value before the room opens.
                homeVerticalHotAnchorItemView.bind(item.anchorInfo, item.index, itemHeight) {
                    if (CommonUtils2.isFastDoubleClick()) return@bind
                    it.fromSoucre = EnterFromConstants.ATTENTION
                    it.enterFrom = EnterFromConstants.ATTENTION
                    CommonUtils.openAnchorRoom(mContext, it)
                }
            }

            2 -> {
                val headIv = helper.getView<ImageView>(R.id.headIv)
                val levelIv = helper.getView<ImageView>(R.id.levelIv)
                CommonUtil.showHostLevel(item?.anchorInfo?.creditLevel.toString(), levelIv)
                // The avatar URL is kept in the view's tag, so a recycled row reloads the image
                // only when the URL differs from the one it already shows. Rebinding the same
                // anchor skips the load.
                if (headIv.tag == null || !TextUtils.equals(headIv.tag.toString(), item?.anchorInfo?.headimage120)) {
                    ImageLoader.loadImageWithTag(
                        mContext,
                        item?.anchorInfo?.headimage120,
                        headIv,
                        R.drawable.anthor_moren_item
                    )
                    headIv.tag = item?.anchorInfo?.headimage120
                }
                // An empty or "0" open time means no known last broadcast. The field is set to "0"
                // and the time label is hidden; any other value shows the label.
                if (TextUtils.isEmpty(item?.anchorInfo?.opentime) || TextUtils.equals(
                        item?.anchorInfo?.opentime,
                        "0"
                    )
                ) {
                    item?.anchorInfo?.opentime = "0"
                    val lastLivingTimeIv = helper.getView<View>(R.id.lastLivingTimeTv)
                    lastLivingTimeIv?.let {
                        setVisibleOrGone(it, false)
                    }
                } else {
                    helper.getView<View>(R.id.lastLivingTimeTv)?.let {
                        setVisibleOrGone(it, true)
                    }
                }


                // opentime is in seconds and is multiplied by 1000 to get milliseconds, so
                // 1600000000 becomes 1600000000000 before formatting. A non-numeric value makes
                // toLong throw.
                helper.setText(R.id.nickNameIv, item?.anchorInfo?.nickname)
                    .setText(
                        R.id.lastLivingTimeTv,
                        "上次直播 " + TimeUtils.formatDateOnly(
                            if (item?.anchorInfo != null && item?.anchorInfo?.opentime != null) item?.anchorInfo?.opentime!!.toLong() * 1000 else 0
                        )
                    )
                    .setText(R.id.signatureTv, item?.anchorInfo?.signature)
                // Each bind sets a new listener, which replaces the one left by the row's previous
                // item.
                helper.getView<View>(R.id.knockDoorTv)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (CommonUtils2.isFastDoubleClick()) return
                        // A fresh AnchorInfo carries only rid, roomType, status and the source
                        // fields. roomType and status are asserted non-null, so a null in either
                        // one throws on tap.
                        val anchorInfo = AnchorInfo()
                        anchorInfo.rid = item?.anchorInfo?.rid
                        anchorInfo.roomType = item?.anchorInfo?.roomType!!
                        anchorInfo.status = item?.anchorInfo?.status!!
                        anchorInfo.fromSoucre = EnterFromConstants.ATTENTION
                        anchorInfo.enterFrom = EnterFromConstants.ATTENTION
                        CommonUtils.openAnchorRoom(mContext, anchorInfo)
                    }
                })
            }

        }
    }
}
