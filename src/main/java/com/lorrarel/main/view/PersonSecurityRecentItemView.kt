/*
 * Shows at most four recent entries in a four-column grid. setData copies them into a list held by
 * this view, which was handed to PersonRecentItemAdapter, then refreshes the adapter.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.bean.ReadAnchorInfo

class PersonSecurityRecentItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {
    private val list = mutableListOf<ReadAnchorInfo>()
    private val theAdapter = PersonRecentItemAdapter(list)
    init {
        layoutManager = GridLayoutManager(context, 4)
        adapter = theAdapter
        setHasFixedSize(true)
    }
    fun setData(list: List<ReadAnchorInfo>?) {
        // Null or empty input returns early and leaves the entries already shown in place.
        list ?:return
        if (list.isEmpty()) return
        // show at most four entries
        val maxUsers = 4.coerceAtMost(list.size)
        this.list.clear()
        // Keeps only indexes below maxUsers, so six entries keep indexes 0 to 3 and two entries
        // keep both.
        val data = list.filterIndexed { index, _ -> return@filterIndexed index < maxUsers }
        this.list.addAll(data)
        theAdapter.notifyDataSetChanged()
    }


}
