/*
 * Tab configuration strategy for TabLayoutMediator. For each position it inflates a custom tab
 * view and loads the icon from the fragment's items at that position. Position 0 gets the pic_s
 * image and every other position gets pic_n, so the first tab starts out looking selected.
 */
package com.lorrarel.main.fragment

import android.view.LayoutInflater
import android.widget.ImageView

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ImageLoader

class TabConfigurator(private val layout: TabLayout, private val fragment: TenYearsMainFragment) : TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val viewTab = LayoutInflater.from(fragment.context).inflate(R.layout.view_lian_nine_years_view_tab, null)
        tab.customView = viewTab
        val view = tab.customView?.findViewById<ImageView>(R.id.tabIv)
        if (position == 0) {
            ImageLoader.loadImageCacheData(fragment.context, fragment.items[position].pic_s, view)
        } else {
            ImageLoader.loadImageCacheData(fragment.context, fragment.items[position].pic_n, view)
        }
    }
}
