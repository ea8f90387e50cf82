/*
 * Pages a fixed list of prebuilt views in a ViewPager, and each page is the view object itself,
 * which isViewFromObject matches by equality. instantiateItem first detaches a view from any
 * earlier parent so it can be added again.
 */
package com.lorrarel.main.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class FansClubPagerAdapter(
    val views: List<View>
) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (position < views.size) {
            (container as ViewPager).removeView(views[position])
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (views[position].parent != null) {
            (views[position].parent as ViewGroup).removeView(views[position])
        }
        container.addView(views[position])
        return views[position]
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Position 0 gets the first title, and every other position gets the second.
        return if (position == 0) "粉丝任务" else "点亮成员"
    }

}
