/*
 * Backs a RecyclerView of quick-reply hot words, each shown as either a text chip or an image chip
 * in item_wxpay_room_hotword. Word type 0 shows chatWord as text. Types 1 and 2 load imgsrc as a
 * bitmap through Glide, and type 1 also makes the rounded background transparent. The Glide target
 * is kept on each holder so a rebind can cancel the previous load. Taps go through
 * clickWithTriggerToast to the onHotWordClick callback with the bound position and word.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrarel.main.R
import com.lorrarel.main.bean.HotWord
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.clickWithTriggerToast
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager

import java.util.ArrayList

class HotWordAdapter(val context: Context, val type: Int, var hotwordList: ArrayList<HotWord>) :
        RecyclerView.Adapter<HotWordAdapter.HotWordHolder>() {

    /**
     * Set by the owner; while it is null, taps are ignored.
     */
    var onHotWordClick: ((Int, HotWord) -> Unit)? = null

    /**
     * hotwordList is read by index, so the list must not shrink between getItemCount and binding.
     */
    override fun onBindViewHolder(holder: HotWordHolder, position: Int) {
        val word = hotwordList[position]
        // Clearing the previous target cancels an earlier image request, so a late bitmap from a
        // recycled row cannot land on this row.
        holder.target?.let { Glide.with(holder.view).clear(it) }
        holder.target = null
        // Word types other than 0, 1 or 2 change neither view's visibility.
        if (word.type == 0) {
            holder.view.findViewById<RoundTextView>(R.id.tv_hot_word)?.setVisibleOrGoneNullable(true)
            holder.view.findViewById<ImageView>(R.id.iv_hot_word)?.setVisibleOrGoneNullable(false)
            holder.view.findViewById<RoundTextView>(R.id.tv_hot_word)?.let {
                it.text = word.chatWord
            }
        } else if (word.type == 1 || word.type == 2) {
            // Image words hide the text chip and show the image view.
            holder.view.findViewById<RoundTextView>(R.id.tv_hot_word)?.setVisibleOrGoneNullable(false)
            holder.view.findViewById<ImageView>(R.id.iv_hot_word)?.setVisibleOrGoneNullable(true)
            if (word.type == 1) {
                // Only type 1 gets a transparent background and no stroke; type 2 keeps the
                // background the cell already has.
                holder.view.findViewById<RoundConstraintLayout>(R.id.rc_bg).delegate.setBackgroundColor(Color.parseColor("#00000000"))
                holder.view.findViewById<RoundConstraintLayout>(R.id.rc_bg).delegate.setStrokeColor(Color.parseColor("#00000000"))
                holder.view.findViewById<RoundConstraintLayout>(R.id.rc_bg).delegate.setStrokeWidth(0)
            }
            // The target is stored so the next bind of this holder can clear it.
            holder.target = Glide.with(holder.view)
                    .asBitmap()
                    .load(word.imgsrc)
                    .into(object : SimpleTarget<Bitmap>() {
                        // The bitmap's own size gives the width at a fixed 25dp height; for
                        // example, at a density of 2 the height is 50px, so a 120×40 image becomes
                        // 150px wide.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val imgWidth = resource.width
                            val imgHeight = resource.height
                            // scale to a 25dp height, keeping the image's aspect ratio
                            val height = dpIntToPx(context, 25)
                            val width: Double = height.toDouble() * imgWidth / imgHeight

                            // The width and height are set on the existing layout params; the
                            // bitmap is applied only after both are set.
                            holder.view.findViewById<ImageView>(R.id.iv_hot_word)?.layoutParams?.apply {
                                this.width = width.toInt()
                            }
                            holder.view.findViewById<ImageView>(R.id.iv_hot_word)?.layoutParams?.apply {
                                this.height = dpIntToPx(context, 25)
                            }

                            holder.view.findViewById<ImageView>(R.id.iv_hot_word)?.let {
                                it.setImageBitmap(resource)
                            }
                        }
                    })
        }
        // The listener is replaced on every bind. It gets a click interval from
        // EmojiVisibilityManager.getClickTime() and a toast text telling the user they are
        // speaking too fast.
        holder.view.clickWithTriggerToast(time = EmojiVisibilityManager.getClickTime(), toast = "您说话太快了，坐下来喝杯茶吧") {
            // The position passed in is the one captured at bind time.
            onHotWordClick?.invoke(position, word)
        }
    }

    /**
     * Every view type inflates the same layout, without attaching it to the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            HotWordHolder(
                    LayoutInflater.from(context).inflate(
                            R.layout.item_wxpay_room_hotword, parent, false))

    override fun getItemCount(): Int {
        return hotwordList.size
    }

    /**
     * Holds the bound view and the Glide target of its current image load, if any.
     */
    class HotWordHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var target: SimpleTarget<Bitmap>? = null
    }
}
