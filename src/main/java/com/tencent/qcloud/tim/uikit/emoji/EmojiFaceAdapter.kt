/*
 * Binds each yellow-face category as a row: the category content goes into tv_face_emoji_all, and
 * its emojis fill a nested seven-column grid. Tapping an emoji tags it with this adapter's
 * identifier and id 2, passes it to myClick, then records it through
 * EmojiManager.recordRecentEmoji. identifier and myClick are read at click time, so they should be
 * set before the user taps.
 */
package com.tencent.qcloud.tim.uikit.emoji

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.bean.YellowFaceEmojis
import com.lorrarel.main.common.net.EmojiManager
import com.tencent.qcloud.tim.uikit.R

class EmojiFaceAdapter : BaseQuickAdapter<YellowFaceEmojis, BaseViewHolder>(R.layout.item_emoji_face_conversation_yellow) {

    var myClick: ((Emojis?) -> Unit)? = null

    var identifier: String? = null

    override fun convert(helper: BaseViewHolder?, item: YellowFaceEmojis?) {
        val recyclerView = helper?.getView<RecyclerView>(R.id.recycler_emoji)
        helper?.setText(R.id.tv_face_emoji_all, item?.content)
        // A new TempAdapter and GridLayoutManager are created on every bind, so a reused row never
        // keeps the previous category's emojis.
        val adapter: TempAdapter = TempAdapter()
        recyclerView?.layoutManager = GridLayoutManager(mContext, 7)
        recyclerView?.adapter = adapter
        adapter.setNewData(item?.emojis)
        adapter.setOnItemClickListener { adapter, _, position ->
            var clicked = adapter.data[position] as Emojis?
            clicked?.identifier = identifier
            clicked?.id = 2
            myClick?.invoke(clicked)
            EmojiManager.recordRecentEmoji(clicked)
        }
    }
}
