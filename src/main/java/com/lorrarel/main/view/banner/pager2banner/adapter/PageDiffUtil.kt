/*
 * Tells DiffUtil how two lists of page data differ: items at two positions count as the same item
 * when their runtime classes match, and as unchanged only when equals holds. For [A(1), B] against
 * [A(2), B], position 0 is one item whose contents changed.
 */
package com.lorrarel.main.view.banner.pager2banner.adapter

import androidx.recyclerview.widget.DiffUtil

class PageDiffUtil(
    private val oldModels: List<Any>,
    private val newModels: List<Any>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldModels.size
    }

    override fun getNewListSize(): Int {
        return newModels.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldModels[oldItemPosition].javaClass == newModels[newItemPosition].javaClass
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldModels[oldItemPosition] == newModels[newItemPosition]
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        // Defers to the base callback, so a change carries no payload.
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
