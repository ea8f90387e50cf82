/*
 * Shows new-user gift images in cells sized from the screen width and reports each tap to the
 * caller-supplied callback. The holder sizes its image once, when it is created. convert then
 * loads the entry's image and sets a fresh click listener every time a row is bound.
 */
package com.lorrarel.main.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.NewUserGiftOpenDataBean
import com.lorrarel.main.common.util.ImageLoader

/**
 * @ClassName NewUserGiftOpenBagAdapter
 * @Description 新人礼物列表Adapter
 */
class NewUserGiftOpenBagAdapter(data: List<NewUserGiftOpenDataBean>, val onItemClick: (View, String?, Int) -> Unit): BaseQuickAdapter<NewUserGiftOpenDataBean, NewUserGiftOpenBagAdapter.NewUserGiftOpenBagHolder>(R.layout.item_user_nearby_open_bag, data) {
    override fun convert(helper: NewUserGiftOpenBagHolder?, item: NewUserGiftOpenDataBean?) {

        // A missing holder or item leaves the row unbound, with no listener and no image.
        if (helper == null) return
        item ?: return

        helper.itemView.setOnClickListener {
            // The third argument is 19.5% of the screen width, read at click time: on a 1080 px
            // screen 1080 × 0.195 = 210.6, truncated to 210.
            onItemClick.invoke(helper.itemView, item.content, (helper.itemView.context.resources.displayMetrics.widthPixels * 0.195).toInt())
        }
        ImageLoader.loadPlainImage(helper.itemView.context, item.url, helper.container)
    }

    /**
     * @ClassName NewUserGiftOpenBagHolder
     * @Description 礼物图片的viewholder
     */
    inner class NewUserGiftOpenBagHolder(view: View): BaseViewHolder(view) {

        val container = view.findViewById<ImageView>(R.id.constraintContainer)

        init {

            val wm = view.context.resources
            val width = wm.displayMetrics.widthPixels
            val viewLayoutPs = container.layoutParams
            // The cell is 16.8% of screen width and 1.1587 times as tall: 1080 px gives width 181
            // (from 181.44) and height 209 (from 209.72).
            viewLayoutPs.width = (width * 0.168).toInt()
            viewLayoutPs.height = (viewLayoutPs.width * 1.1587).toInt()
            // The params are assigned back so the view picks up the new size before any bind.
            container.layoutParams = viewLayoutPs
        }
    }
}
