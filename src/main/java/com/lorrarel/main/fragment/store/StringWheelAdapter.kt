package com.lorrarel.main.fragment.store

import a2.a_2

/**
 * Serves a fixed string list to a WheelView; indexOf gives -1 when absent.
 */
class StringWheelAdapter (private val list: List<String>) : a_2<String> {
    override fun a(): Int = list.size

    override fun getItem(idx: Int): String = list[idx]

    override fun indexOf(item: String?): Int = list.indexOf(item)
}
