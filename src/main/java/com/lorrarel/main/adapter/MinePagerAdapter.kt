/*
 * Pages fragments with a title for each page, keeping page state through
 * FragmentStatePagerAdapter. The page count comes from the title list, so fragments needs at least
 * as many entries as title.
 */
package com.lorrarel.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lorrarel.main.fragment.BasePagerFragment

class MinePagerAdapter(fm: FragmentManager, val title: MutableList<String>, val fragments: MutableList<BasePagerFragment>) : FragmentStatePagerAdapter(fm) {

    override fun getPageTitle(position: Int): CharSequence? {
        return title[position]
    }

    override fun getItem(position: Int): Fragment {
        // A null entry is replaced by an empty Fragment, so a page always gets a fragment.
        var fragment: Fragment? = fragments[position]
        if (fragment == null) {
            fragment = Fragment()
        }
        return fragment
    }

    override fun getCount(): Int {
        return title.size
    }

}
