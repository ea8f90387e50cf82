/*
 * Shows a list of emoji sections filled from EmojiManager and drawn by an EmojiFaceAdapter.
 * initData calls EmojiManager.loadAllEmojis with argument 2 and removes stale recent entries. It
 * then hands an optional recent section and an all-emoji section to the adapter. initView attaches
 * that same adapter to the RecyclerView and passes taps back through clickEvent.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.bean.YellowFaceEmojis
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.EmojiManager
import com.tencent.qcloud.tim.uikit.R

class EmojiVideoFaceFragment(var clickEvent: ((Emojis) -> Unit)? = null) : LazyTeamFragment() {
    override fun getContentViewId(): Int = R.layout.fragment_emoji_pop_face

    /**
     * This is lazy, so initData and initView share one adapter whichever of them runs first.
     */
    private val expressTempAdapter by lazy { EmojiFaceAdapter() }

    override fun initData() {
        super.initData()
        val dataList = ArrayList<YellowFaceEmojis>()
        EmojiManager.loadAllEmojis(2, {
            it?.let {
                // A null or empty result leaves the adapter untouched.
                if (it.list.isNotEmpty()) {
                    expressTempAdapter.identifier = it.identifier
                    val emojis = it.list
                    // 最近使用要去掉 全部表情没有的
                    val emojiRecentsList = EmojiManager.loadRecentEmojis()
                    // Removes each recent entry whose keywords match no entry in the loaded list,
                    // so the recent section only holds emojis still present.
                    emojiRecentsList.forEach { recent ->
                        val findEmoji = emojis.find { emoji -> emoji.keywords == recent?.keywords }
                        if (findEmoji == null) {
                            recent?.let { stale -> EmojiManager.removeRecentEmoji(stale) }
                        }
                    }

                    // Reads the recents again after pruning, so the section reflects the removals.
                    val recentList = EmojiManager.loadRecentEmojis()
                    // The recent section needs more than 6 entries: with 6 recents only "全部表情" is
                    // shown, and with 7 both sections appear, recent first.
                    if (recentList.isNotEmpty() && recentList.size > 6) {
                        dataList.add(YellowFaceEmojis("最近使用", recentList))
                    }
                    dataList.add(YellowFaceEmojis("全部表情", it.list))
                    expressTempAdapter.setNewData(dataList)
                }
            }
        })
    }

    override fun initView() {
        super.initView()
        // view!! requires initView to run while the fragment's view exists.
        val rvEmoji = view!!.findViewById<RecyclerView>(R.id.recycler_emoji_all)

        rvEmoji.layoutManager = LinearLayoutManager(rvEmoji.context)
        rvEmoji.adapter = expressTempAdapter
        expressTempAdapter.myClick = { emoji -> emoji?.let { clickEvent?.invoke(it) } }
        // The delete icon sends clickEvent an Emojis built from zeros, empty strings and -1 rather
        // than a loaded emoji.
        view!!.findViewById<ImageView>(R.id.iv_emoji_delete).setOnClickListener {
            clickEvent?.invoke(
                Emojis(
                    0,
                    "",
                    "",
                    0,
                    "",
                    "",
                    -1,
                    ""
                )
            )
        }

        // 取够用户点击 清除小红点
        if (AppPrefs.getInstance().userClickEmoji == 1) {
            EmojiManager.unreadCount.value = 0
        }

    }

    companion object {
        fun newInstance(clickEvent: ((Emojis) -> Unit)?): EmojiVideoFaceFragment {
            val args = Bundle()
            val fragment = EmojiVideoFaceFragment(clickEvent)
            // clickEvent is passed through the constructor, and the Bundle stays empty.
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
