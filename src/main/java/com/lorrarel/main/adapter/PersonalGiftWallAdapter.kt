/*
 * Binds gift-wall entries. Each icon URL is built from a lit or grey base path chosen by is_light,
 * passed through ConfigManager.replaceResourceDomain, then followed by the gift id and ".png"
 * before Glide loads it. The gift name goes into the text view.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.PersonalGiftWall
import com.lorrarel.main.common.util.ConfigManager

/**
 * 个人中心资质-我的-礼物墙-我的礼物adapter
 */
class PersonalGiftWallAdapter(val mContext: Context, data : MutableList<PersonalGiftWall>) : BaseQuickAdapter<PersonalGiftWall, BaseViewHolder>(R.layout.item_qualifiers_personal_gift_wall, data) {
    override fun convert(helper: BaseViewHolder?, item: PersonalGiftWall?) {
        // A null holder skips the whole bind. A null item still binds, taking the grey path, and
        // the name text is set to null.
        helper?.itemView?.run {
            findViewById<ImageView>(R.id.gift_icon)?.let{
                if(item != null && item.is_light == 1){
                    ConfigManager.getInstance().replaceResourceDomain("https://img.example/resource/mobile/image/highGift/mgift")
                }else{
                    ConfigManager.getInstance().replaceResourceDomain("https://img.example/resource/mobile/image/greygift/mgift")
                }
                Glide.with(mContext)
                    .load(StringBuilder().apply {
                        // Only is_light == 1 counts as lit, and 0 or any other value selects the
                        // grey base. For example, a lit gift with gid 12 yields the replaced
                        // highGift base, then "12", then ".png".
                        append(if( item != null && item.is_light == 1) ConfigManager.getInstance().replaceResourceDomain("https://img.example/resource/mobile/image/highGift/mgift") else ConfigManager.getInstance().replaceResourceDomain("https://img.example/resource/mobile/image/greygift/mgift"))
                        append(item?.gid)
                        append(".png")
                    }.toString())
                    .into(it)
            }
            // findViewById may return null, so ?.run skips the name when the layout has no such
            // view.
            findViewById<TextView>(R.id.gift_name)?.run {
                text = item?.giftname
            }
        }
    }

}
