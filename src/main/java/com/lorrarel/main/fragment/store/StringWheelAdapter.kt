/*
 * Adapts a fixed list of strings for a WheelView; indexOf returns -1 for null or absent items.
 */
package com.lorrarel.main.fragment.store

import com.contrarywind.adapter.WheelAdapter

class StringWheelAdapter (private val list: List<String>) : WheelAdapter<String> {
    override fun getItemCount(): Int = list.size

    override fun getItem(idx: Int): String = list[idx]

    override fun indexOf(item: String?): Int = list.indexOf(item)
}
