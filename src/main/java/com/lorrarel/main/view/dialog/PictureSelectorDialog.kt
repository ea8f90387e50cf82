/*
 * Shows a bottom dialog with a list of images that can be picked one at a time or several at once,
 * and hands the picked models back. Selection lives on each model's isSelected flag, so the list
 * the caller passed in is the shared state. Taps write to it, selectedUris reads from it, and the
 * confirm button passes that read to onSelected. The flags stay on the models after the dialog
 * closes, whichever button closed it.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorrarel.main.R
import com.lorrarel.main.bean.ImageDataModel

/**
 * 图片选择弹窗类
 *
 * 说明：
 * 1. mode 0 为单选，mode 1 为多选
 * * */
class PictureSelectorDialog(
    context: Context,
    private val imageUris: MutableList<ImageDataModel>,
    private val mode: Int,
    private val onSelected: (selected: MutableList<ImageDataModel>) -> Unit
) : BaseDialog(context) {

    override fun initView() {
        super.initView()

        val rvImages = findViewById<RecyclerView>(R.id.rv_images)
        val adapter = ImagePickerAdapter(imageUris, mode)
        rvImages.adapter = adapter

        findViewById<TextView>(R.id.btn_confirm)?.setOnClickListener {
            // When nothing is selected, the callback is skipped, so onSelected never receives an
            // empty list, but the dialog still closes.
            if (adapter.selectedUris.isNotEmpty()) {
                onSelected(adapter.selectedUris)
            }
            dismiss()
        }

        findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener { dismiss() }
    }

    /**
     * 弹窗：底部弹窗
     * */
    override fun isLocatedAtBottom() = true

    override fun getLayoutResourceId(): Int = R.layout.dialog_audio_selector_picture

    /**
     * Binds one row per model and flips isSelected when the user taps. In mode 0, its own
     * bookkeeping keeps at most one flag set. Mode 1 toggles freely, and any other mode ignores
     * taps.
     */
    class ImagePickerAdapter(
        private val imageUris: MutableList<ImageDataModel>,
        private val mode: Int
    ) :
        RecyclerView.Adapter<ImagePickerAdapter.ViewHolder>() {

        /**
         * Position that single-select mode last set. Only handleSingleSelect reads or writes it.
         */
        private var lastSelectedPosition = RecyclerView.NO_POSITION // 初始值为-1

        /**
         * Builds a fresh list on each read by scanning every model in list order. For example,
         * flags on items 1 and 4 give [item1, item4].
         */
        val selectedUris: MutableList<ImageDataModel>
            get() {
                // 获取被选中的数据
                val selectedUriList = mutableListOf<ImageDataModel>()
                imageUris.forEach { if (it.isSelected) selectedUriList.add(it) }

                return selectedUriList
            }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
            val cbSelect: ImageView = itemView.findViewById(R.id.cb_select)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_picker_packet2_image, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // 绑定数据
            val imageUri = imageUris[position]

            Glide.with(holder.itemView.context).load(imageUri.uri).into(holder.ivImage)

            // 获取选中状态
            val isSelected = imageUri.isSelected

            holder.cbSelect.setImageResource(
                /*判断选中状态*/if (isSelected) R.drawable.ic_anchor_emoji_zhuchi_select else R.drawable.ic_poistion_anchor_emoji_un_select
            )

            // The listener is replaced on every bind and captures the position from that bind.
            holder.cbSelect.setOnClickListener {
                when (mode) {
                    0 -> handleSingleSelect(position) // 互斥逻辑
                    1 -> handleMultiSelect(position) // 多选逻辑
                }
            }
        }

        /**
         * 多选逻辑 : 可实现任意次数选择 立即刷新对应item，提升体验
         */
        private fun handleMultiSelect(position: Int) {
            // Because this toggles, a second tap on the same item clears it again.
            imageUris[position].isSelected = !imageUris[position].isSelected
            notifyItemChanged(position) // 精确刷新改动项
        }

        /**
         * 单选逻辑：实现互斥效果，无需遍历刷新所有item --> 立即刷新对应item，提升体验
         **/
        private fun handleSingleSelect(position: Int) {
            // Tapping the chosen item again keeps it selected, so single mode cannot go back to
            // zero selections. Example: with 2 chosen, tapping 5 clears 2, refreshes row 2, sets
            // 5, refreshes row 5 and records 5.
            if (lastSelectedPosition == position) return // 点击的是当前选中项则不处理

            // 取消原来选中项
            if (lastSelectedPosition != RecyclerView.NO_POSITION) {
                // 数据模型变化
                imageUris[lastSelectedPosition].isSelected = false
                // 精确刷新
                notifyItemChanged(lastSelectedPosition)
            }

            // 选中当前项
            // 数据模型变化
            imageUris[position].isSelected = true
            // 精确刷新
            notifyItemChanged(position)

            // 更新记录
            lastSelectedPosition = position
        }

        override fun getItemCount(): Int = imageUris.size
    }
}
