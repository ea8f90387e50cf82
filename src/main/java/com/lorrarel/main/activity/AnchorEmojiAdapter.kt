/*
 * Binds each emoji item to an image, a status indicator drawable and a checkbox that is visible
 * only in manage mode. The mode flag is set through notify, which rebinds every row. Check state
 * is read from the URL list passed in rather than stored per row.
 */
package com.lorrarel.main.activity

import android.annotation.SuppressLint
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorEmojiListBean
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.setVisibleOrGoneNullable

/**
 * Items whose URL is in selectedUrls show checked. The listener gets the new checked state and
 * the URL of the item that was toggled.
 */
class AnchorEmojiAdapter(private val selectedUrls: List<String>, private val checkChangeListener: (Boolean, String) -> Unit) :
    BaseQuickAdapter<AnchorEmojiListBean, BaseViewHolder>(R.layout.item_bg_anchor_emoji) {

    /**
     * Read in convert and changed only through notify.
     */
    private var isAdmin = false

    @SuppressLint("NotifyDataSetChanged")
    fun notify(isAdmin: Boolean) {
        this.isAdmin = isAdmin
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: AnchorEmojiListBean?) {
        if (null == helper || null == item) {
            return
        }
        ImageLoader.loadPlainImage(mContext, item.url, helper.getView<ImageView>(R.id.iv_anchor_emoji))
        val checkBox = helper.getView<CheckBox>(R.id.check_box)
        val ivAnchorEmojiState = helper.getView<ImageView>(R.id.iv_anchor_emoji_state)
        if (item.status in 1..3) {
            // Statuses 1, 2 and 3 select drawable levels 0, 1 and 2; other statuses leave the
            // level untouched.
            ivAnchorEmojiState.drawable.setLevel(item.status - 1)
        }
        checkBox.setVisibleOrGoneNullable(isAdmin)
        if (!isAdmin) checkBox.setVisibleOrGoneNullable(false)
        // Detaching the listener first stops the isChecked assignment on a recycled row from
        // reporting a toggle and editing the selected list.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = item.url in selectedUrls
        checkBox.setOnCheckedChangeListener { _, isChecked -> checkChangeListener(isChecked, item.url) }
    }
}
