/*
 * On selection, the fragment first resets every tab icon through recoverItem and then highlights
 * the chosen tab. The reset must come first, or it would erase the highlight.
 */
package com.lorrarel.main.fragment

import com.google.android.material.tabs.TabLayout

class TabSelectedListener(private val layout: TabLayout, private val fragment: TenYearsMainFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab?) {}
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabSelected(tab: TabLayout.Tab?) {
        fragment.recoverItem()
        fragment.chooseTab(tab)
    }
}
