/*
 * Binds each PlayerUserData row in the invitable-user list: the name goes into the item's text
 * view and the head image goes into its image view.
 */
package com.lorrarel.main.view.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.PlayerUserData
import com.lorrarel.main.common.util.ImageLoader

class InvitableUserAdapter :
    BaseQuickAdapter<PlayerUserData, BaseViewHolder>(R.layout.item_search_invitable) {

    /**
     * A null holder skips the text, and a null data passes null name and head through.
     */
    public override fun convert(holder: BaseViewHolder?, data: PlayerUserData?) {
        holder?.setText(R.id.tv_item_invitable, data?.name)
        ImageLoader.loadHeadImage(
            mContext,
            data?.head,
            holder?.getView(R.id.iv_item_invitable)
        )
    }
}
