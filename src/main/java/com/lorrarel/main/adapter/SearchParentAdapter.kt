/*
 * Feeds a ViewPager from a list of template fragments: each page is a new SearchChildFragment
 * built from the template's type and key arguments, with titles from an optional list.
 */
package com.lorrarel.main.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrarel.main.fragment.SearchChildFragment

class SearchParentAdapter(fm: FragmentManager, behavior: Int, val fragments: List<Fragment>, val titles:List<String>?) :
        FragmentPagerAdapter(fm, behavior) {

    /**
     * FragmentPagerAdapter calls this only when no fragment exists for the page, so key changes
     * reach existing pages through instantiateItem.
     */
    override fun getItem(position: Int): Fragment {
        return SearchChildFragment.newInstance(fragments[position].arguments?.getString("type"),fragments[position].arguments?.getString("key"))
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast holds because getItem only creates SearchChildFragment; pushing the key here
        // refreshes reused fragments.
        val fragment = super.instantiateItem(container, position) as SearchChildFragment
        fragment.updateArguments(fragments[position].arguments?.getString("key"))
        return fragment
    }

    override fun getCount(): Int {
        return fragments.size
    }
    
    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes notifyDataSetChanged re-run instantiateItem for every page, applying
        // updated keys.
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A null titles list leaves pages untitled.
        return titles?.get(position)
    }
}
