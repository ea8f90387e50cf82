/*
 * Shows exhibition gifts as a name plus an icon. An icon whose lightStatus is 0 is drawn grey
 * through a hardware layer. The constructor passes no list, so items are supplied later through
 * the BaseQuickAdapter data methods.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.ExhibitionGiftInfo
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ImageLoader

/**
 * @ClassName PersonalGiftExhibitionAdapter
 * @Description 我的礼物展览Adapter
 */
class PersonalGiftExhibitionAdapter(val context: Context) : BaseQuickAdapter<ExhibitionGiftInfo, BaseViewHolder>(R.layout.item_qualifiers_personal_gift_wall) {

    override fun convert(helper: BaseViewHolder?, item: ExhibitionGiftInfo?) {
        if (helper == null || item == null) return
        val icon = helper.getView<ImageView>(R.id.item_qualifiers_personal_gift_wall_icon)
        helper.setText(R.id.item_qualifiers_personal_gift_wall_name, item.gName)
        ImageLoader.loadImageAutoCache(context, item.gPic, icon)
        // 未点亮的礼物以灰色显示
        if (item.lightStatus == 0) {
            // The grey paint acts as the layer's paint, so it tints everything the icon draws.
            icon.setLayerType(View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayPaint())
        } else {
            // Any lightStatus other than 0 clears the layer, so a recycled icon does not stay
            // grey.
            icon.setLayerType(View.LAYER_TYPE_NONE, null)
        }
    }
}
