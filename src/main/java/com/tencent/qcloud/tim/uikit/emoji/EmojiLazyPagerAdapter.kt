/*
 * Feeds ViewPager2 from a fixed list of fragments supplied by the caller: the page count is the
 * list size, and each position returns the fragment at that index.
 */
package com.tencent.qcloud.tim.uikit.emoji

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class EmojiLazyPagerAdapter(fragmentActivity: FragmentActivity, list: List<Fragment>) : FragmentStateAdapter(fragmentActivity) {
    val fragmentActivity: FragmentActivity
    val list: List<Fragment>

    init {
        this.fragmentActivity = fragmentActivity
        this.list = list
    }

    override fun createFragment(position: Int): Fragment {
        return list[position]
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
