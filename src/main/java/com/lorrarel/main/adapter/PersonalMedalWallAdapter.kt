/*
 * Shows obtained medal icons: each row's ImageView is loaded from the bean's icon URL through
 * ImageLoader with the adapter's context. The list is supplied after construction.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.MedalWallIconBean
import com.lorrarel.main.common.util.ImageLoader

class PersonalMedalWallAdapter(val context : Context) : BaseQuickAdapter<MedalWallIconBean, BaseViewHolder>(R.layout.item_personal_medal_wall_obtain){

    override fun convert(helper: BaseViewHolder?, item: MedalWallIconBean?) {
        // A missing holder or item leaves the row unbound.
        if(helper == null || item == null)return
        val icon = helper.getView<ImageView>(R.id.item_personal_medal_wall_iv)
        ImageLoader.loadImageAutoCache(context, item.icon, icon)
    }
}
