/*
 * Binds each PKAnchorInfo row to avatar, name, level and three visibility flags, and registers
 * child clicks on the remove and switch icons.
 */
package com.lorrarel.main.common.pk.newpk.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.PKAnchorInfo
import com.lorrarel.main.common.util.ImageLoader

class NewPkAnchorAdapter(val isGroup: Boolean) : BaseQuickAdapter<PKAnchorInfo, BaseViewHolder>(R.layout.item_buffer_pk_group) {

    override fun convert(helper: BaseViewHolder?, item: PKAnchorInfo?) {
        if (helper == null || item == null) {
            return
        }
        ImageLoader.loadHeadImage(mContext, item.headimage, helper.getView<ImageView>(R.id.iv_icon))
        // The captain (is_team == 1) never shows remove or switch. For example, with isGroup true
        // and canDel 1, a non-captain shows both icons, while the captain shows only the badge.
        helper.setText(R.id.tv_anchor_name, item.nickname)
            .setText(R.id.tvLevel, "LV.${item.level}")
            //移除按钮 1显示
            .setVisible(R.id.removeIv, item.canDel == 1 && item.is_team != 1)
            //分组按钮：分组模式下非队长显示
            .setVisible(R.id.ivSwitch, isGroup && item.is_team != 1)
            //队长标志显示控制
            .setVisible(R.id.tvHomeowner, item.is_team == 1)
            //添加监听
            .addOnClickListener(R.id.removeIv, R.id.ivSwitch)
    }
}
