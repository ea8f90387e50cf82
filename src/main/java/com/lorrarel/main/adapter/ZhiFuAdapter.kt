/*
 * Binds each Option into a row whose ZhiFuItemEnumView shows the item's type, money, amount and
 * selected flag, with corner images loaded from the left_mark and right_mark strings when those
 * are non-empty. A tap on a different row stores its position in lastPosSelect and reports the
 * position and view type through onSelected. A repeat tap on the stored row instead opens the
 * money keyboard, and only for the ZHIFU_FAST_TYPE kind. The constructor's type picks the row
 * height, and userInputMoney is copied onto each item view as it is bound.
 */
package com.lorrarel.main.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.Option
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.ZhiFuItemEnumView
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable

/**
 * The type argument only chooses the row height: 69 dp for ZHIFU_TYPE, 55 dp for anything else.
 */
internal class ZhiFuAdapter(
        data: MutableList<Option>,
        val type: Int = ZHIFU_TYPE,
        var isFromActivity: Boolean = false
) : BaseQuickAdapter<Option?, ZhiFuAdapter.ZhiFuViewHolder>(R.layout.item_adapter_zhifu_yinshen, data) {

    companion object {
        const val ZHIFU_TYPE: Int = 0
        const val ZHIFU_FAST_TYPE: Int = 1
    }

    var onSelected: ((Int, Int) -> Unit)? = null
    /**
     * Starting at 0 means row 0 counts as already chosen until another row is tapped.
     */
    var lastPosSelect = 0

    /**
     * Copied onto each item view during convert, so views bound before this is set keep the
     * earlier value until they are rebound.
     */
    var userInputMoney: kotlin.Function1<CharSequence?, Unit>? = null

    class ZhiFuViewHolder(view: View) : BaseViewHolder(view) {
        val zhifuItemView: ZhiFuItemEnumView = view.findViewById(R.id.zhifuItem)
        val leftMaskIv: ImageView = view.findViewById(R.id.leftMaskIv)
        val rightMaskIv: ImageView = view.findViewById(R.id.rightMaskIv)
    }

    /**
     * A null holder or item returns at once, leaving the row as it was last bound.
     */
    public override fun convert(helper: ZhiFuViewHolder?, item: Option?) {
        if (helper == null) {
            return
        }
        if (item == null) {
            return;
        }

        // Each mark is shown or hidden explicitly on every bind, because a recycled row may still
        // show the previous item's mark.
        if (!TextUtils.isEmpty(item.left_mark)) {
            helper.leftMaskIv.setVisibleOrGoneNullable(true)
            ImageLoader.loadImageCacheData(mContext, item.left_mark, helper.leftMaskIv)
        } else {
            helper.leftMaskIv.setVisibleOrGoneNullable(false)
        }

        if (!TextUtils.isEmpty(item.right_mark)) {
            helper.rightMaskIv.setVisibleOrGoneNullable(true)
            ImageLoader.loadImageCacheData(mContext, item.right_mark, helper.rightMaskIv)
        } else {
            helper.rightMaskIv.setVisibleOrGoneNullable(false)
        }

        // setItemSelected only reads item.selected, so a new highlight appears only after the data
        // changes and the row is rebound.
        helper.zhifuItemView.setType(item.itemType)
                .setCoinAndMoney(item.money, item.amount)
                .setItemSelected(item.selected)

        // adapterPosition is read when the tap happens, not at bind time, so it stays right after
        // rows move. The type check uses the item view's own type, which comes from item.itemType,
        // not the adapter's type.
        helper.zhifuItemView.setOnClickListener {
            if (helper.adapterPosition == lastPosSelect) {
                if (helper.zhifuItemView.type == ZHIFU_FAST_TYPE) {
                    helper.zhifuItemView.showMoneyKeyboard()
                }
                return@setOnClickListener
            }
            lastPosSelect = helper.adapterPosition
            onSelected?.invoke(helper.adapterPosition, helper.zhifuItemView.type)

        }
        helper.zhifuItemView.layoutParams.height = if (type == ZHIFU_TYPE)
            helper.zhifuItemView.context.dpIntToPx(69) else
            helper.zhifuItemView.context.dpIntToPx(55)
        helper.zhifuItemView.userInputMoney = userInputMoney
    }
}
