/*
 * Binds ConfigList entries to cards for starting a PK. Each card gets a background image placed
 * according to viewType, a gradient from two config colors, and an icon loaded into that same
 * image view. It also gets a title and a description rendered from HTML at sizes taken from the
 * config.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.ConfigList
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.shape.RoundConstraintLayout

class AnchorStartPkAdapter(val context: Context) :
    BaseQuickAdapter<ConfigList, BaseViewHolder>(R.layout.item_beauty_anchor_pk_start) {

    override fun convert(holder: BaseViewHolder?, t: ConfigList?) {
        if (holder == null || t == null) return
        val pkBgIv = holder.getView<ImageView>(R.id.pkBgIv)
        var layoutParams: ConstraintLayout.LayoutParams
        // viewType 1 keeps the image at its own size and constrains all four sides to the parent
        // (0 is the parent id), which centres it. Any other value makes it a 66dp square pinned to
        // the bottom-end corner.
        if (t.viewType == 1) {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        } else {
            layoutParams = ConstraintLayout.LayoutParams(
                mContext.dpIntToPx(66),
                mContext.dpIntToPx(66)
            )
        }
        if (t.viewType == 1) {
            layoutParams.startToStart = 0
            layoutParams.topToTop = 0
            layoutParams.bottomToBottom = 0
            layoutParams.endToEnd = 0
            pkBgIv.layoutParams = layoutParams
        } else {
            layoutParams.bottomToBottom = 0
            layoutParams.endToEnd = 0
            pkBgIv.layoutParams = layoutParams
        }

        val itemLayout = holder.getView<RoundConstraintLayout>(R.id.itemLayout)
        // Both colors are needed for a gradient, and otherwise the background is transparent.
        // Color.parseColor throws on a string it cannot parse, so non-empty values must be valid
        // color strings.
        if (!TextUtils.isEmpty(t?.start_bg_color) && !TextUtils.isEmpty(t?.end_bg_color)) {
            itemLayout.delegate.setGradientBgColor(Color.parseColor(t?.start_bg_color), Color.parseColor(t?.end_bg_color))
        } else {
            itemLayout.delegate.setGradientBgColor(
                Color.TRANSPARENT,
                Color.TRANSPARENT
            )
        }
        if (t?.icon != null) {
            ImageLoader.loadPlainImage(mContext, t?.icon,
                holder.getView<ImageView>(R.id.pkBgIv)
            )
        }
        val startPkTitleTv = holder.getView<TextView>(R.id.start_pk_title_tv) as TextView
        // 设置文本内容
        startPkTitleTv.text = Html.fromHtml(t.title, null, null)
        startPkTitleTv.setTextSize(t.title_size)

        val startPkContentTv = holder.getView<TextView>(R.id.start_pk_content_tv) as TextView
        startPkContentTv.text = Html.fromHtml(t.desc, null, null)
        startPkContentTv.setTextSize(t.desc_size)
    }
}
