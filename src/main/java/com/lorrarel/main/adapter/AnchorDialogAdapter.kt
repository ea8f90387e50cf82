/*
 * Binds AnchorInfo to a card that shows a poster, viewer count, nickname, a top-left tag and a
 * bottom identity label. The top-left tag comes from mainTag and is shown as a loaded image, a
 * frame animation, a colored text label or nothing. The bottom label appears only when mainTag has
 * no coverImg and identityLabelName has text. The whole bind runs inside runCatching, so an
 * exception stops the rest of that bind without crashing the list.
 */
package com.lorrarel.main.adapter

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView

class AnchorDialogAdapter(data: List<AnchorInfo>) : BaseQuickAdapter<AnchorInfo, AnchorDialogAdapter.ViewHolder>(
    R.layout.adapter_anchor_dialog_assistant,
    data
) {

    /**
     * A null info returns before any view is touched, while a null holder turns every holder?.
     * call into a no-op.
     */
    override fun convert(holder: ViewHolder?, info: AnchorInfo?) {
        if (info == null) return
        // Any exception is absorbed here, and the statements after the throwing one are skipped
        // for this bind only.
        runCatching {
            ImageLoader.loadImageNoPlaceholder(mContext, info.phonehallposter, holder?.icon)
            holder?.anchor_count?.text = info.usercount.toString()
            holder?.anchor_name?.text = info.nickname

            /**
             * 如果上诉都为空 左上角图标 和左上角文字都不展示
             */
            info.mainTag?.also {
                val leftName = it.name
                val leftIcon = it.tagImg
                // Clears any view animation before the tag switches mode, because a recycled view
                // may have run a different one.
                holder?.iv_room_Tag?.clearAnimation()
                // An image takes priority over text: when tagImg is non-blank, the tag name is
                // ignored even if it is set.
                if (!leftIcon.isNullOrBlank()) {//图片
                    holder?.iv_room_Tag?.let { iv -> iv.setVisibleOrGoneNullable(true) }
                    holder?.tv_left_name?.let { tv ->
                        tv.setVisibleOrGoneNullable(false)
                    }
                    //星光的动图 单独处理
                    if (info.tagId == 2) {
                        // The foreground is cleared so the animated background is visible; tagId
                        // is read from info, not from mainTag.
                        holder?.iv_room_Tag?.setImageDrawable(null)
                        holder?.iv_room_Tag?.setBackgroundResource(R.drawable.animation_week_star)
                        val animationDrawable = holder?.iv_room_Tag?.background
                        (animationDrawable as? AnimationDrawable)?.start()
                    } else {

                        // The background is cleared so an animation left from a recycled row does
                        // not show behind the loaded image.
                        holder?.iv_room_Tag?.background = null
                        ImageLoader.loadImageCacheData(mContext, leftIcon, holder?.iv_room_Tag)
                    }
                } else if (!leftName.isNullOrBlank()) {//文字
                    // Text mode fills the label with the tag's color, and if the color fails to
                    // parse, the previous fill stays.
                    holder?.tv_left_name?.let { tv ->
                        tv.text = leftName
                        // Color.parseColor throws on a malformed string. The throw is absorbed
                        // here, so the two visibility lines below still run.
                        runCatching { tv.delegate?.setSolidColor(Color.parseColor(it.color)) }
                    }
                    holder?.iv_room_Tag?.let { iv -> iv.setVisibleOrGoneNullable(false) }
                    holder?.tv_left_name?.let { tv -> tv.setVisibleOrGoneNullable(true) }
                } else {//都没有
                    // When the tag has neither an image nor a name, both tag views are hidden.
                    holder?.iv_room_Tag?.let { iv -> iv.setVisibleOrGoneNullable(false) }
                    holder?.tv_left_name?.let { tv -> tv.setVisibleOrGoneNullable(false) }
                }

            } ?: kotlin.run {
                // When mainTag is null, both tag views are hidden as well.
                holder?.iv_room_Tag?.let { iv -> iv.setVisibleOrGoneNullable(false) }
                holder?.tv_left_name?.let { tv -> tv.setVisibleOrGoneNullable(false) }
            }


            //有荣耀位 覆盖显示荣耀位 没有展示区间标签 没有就隐藏
            if (info.mainTag != null && !info.mainTag?.coverImg.isNullOrBlank()) {
                holder?.coverLabelTv?.visibility = View.GONE
            } else if (!TextUtils.isEmpty(info.identityLabelName)) {
                holder?.coverLabelTv?.visibility = View.VISIBLE
                holder?.coverLabelTv?.text = info.identityLabelName
            } else {
                holder?.coverLabelTv?.visibility = View.GONE
            }
        }
    }

    /**
     * Views are looked up once per holder; tv_left_name is a RoundTextView so that its delegate
     * can set the solid fill.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        var icon: ImageView = view.findViewById(com.therouter.R.id.icon)
        val anchor_count: TextView = view.findViewById(R.id.anchor_count)
        val anchor_name: TextView = view.findViewById(R.id.anchor_name)
        val coverLabelTv: TextView = view.findViewById(R.id.coverLabelTv)
        val iv_room_Tag: ImageView = view.findViewById(R.id.iv_room_Tag)

        val tv_left_name: RoundTextView = view.findViewById(R.id.tv_left_name)
    }
}
