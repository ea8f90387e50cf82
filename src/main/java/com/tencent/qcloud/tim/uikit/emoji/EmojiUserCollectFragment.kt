/*
 * A lazily loaded page that shows the user's favorite emojis in a 4-column grid, with a leading
 * entry that opens ExpressionManageActivity. newInstance stores an id in the arguments, and
 * initView copies it to the adapter and binds the emojis list. initData asks EmojiManager for
 * favorites, appends them to that same list and notifies the adapter. A tap at position 0 launches
 * the management screen; any other position is passed to myClick.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.common.net.EmojiManager
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.component.face.activity.ExpressionManageActivity

/**
 * myClick is held as a constructor field, not in the arguments bundle.
 */
class EmojiUserCollectFragment(var myClick: ((Emojis) -> Unit)? = null) : LazyTeamFragment(),
    BaseQuickAdapter.OnItemClickListener {
    companion object {
        fun newInstance(id: Int, onClick: ((Emojis) -> Unit)?): EmojiUserCollectFragment {
            val fragment = EmojiUserCollectFragment(onClick)
            val bundle = Bundle()
            bundle.putInt("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Missing arguments give null and an absent key gives 0; initView maps null to 0 as well.
     */
    val argId by lazy { arguments?.getInt("id", 0) }
    /**
     * Starts with a single entry whose numeric fields are -1 and strings empty; it always sits at
     * position 0, the slot that onItemClick treats as the management link.
     */
    val emojis by lazy { arrayListOf(Emojis(-1, "", "", -1, "", "",1,"")) }
    private val expressTempAdapter: ExpressTempAdapter by lazy { ExpressTempAdapter() }
    override fun initData() {
        super.initData()
        // Null or empty results leave only the first entry; each load appends, so repeated calls
        // add duplicates rather than replacing the list.
        EmojiManager.loadFavoriteEmojis { list ->
            list?.let {
                if (it.isNotEmpty()) {
                    emojis.addAll(it)
                    expressTempAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initView() {
        expressTempAdapter.id = argId ?: 0
        // view!! requires the fragment's view to exist when initView is called.
        view!!.findViewById<RecyclerView>(R.id.recycler_emoji).let {
            it.layoutManager = GridLayoutManager(it.context, 4)
            it.adapter = expressTempAdapter
            expressTempAdapter.setOnItemClickListener(this)
            expressTempAdapter.setNewData(emojis)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter != null) {
            // Position 0 is the leading entry, so favorites start at position 1.
            if (position == 0) {
                activity?.let {
                    it.startActivity(Intent(it, ExpressionManageActivity::class.java))
                }
            } else {
                myClick?.invoke(adapter.data[position] as Emojis)
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_custom_emoji
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
