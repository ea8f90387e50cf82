/*
 * When run, restores the normal selected-tab indicator drawable; TabSelectionHelper.selectTab
 * posts it with a delay.
 */
package com.lorrarel.main.common.util

import com.google.android.material.tabs.TabLayout
import com.lorrarel.main.R

class TabIndicatorRunnable(private val tabLayout: TabLayout) : Runnable {
    override fun run() {
        tabLayout.setSelectedTabIndicator(R.drawable.shape_tablayout_indicator)
    }
}
