package com.lorrarel.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of fragments with a title each, title i naming page i.
 */
class CommonPagerAdapter(
    fm: FragmentManager?,
    private val titles: Array<out String?>,
    private val fragments: List<Fragment>
) : FragmentPagerAdapter(fm!!) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? =
        if (position < titles.size) titles[position] else null
}
