/*
 * Runnable that moves the given ViewPager2 back to page 0 through setMyCurrentItem, using an 800
 * duration, an accelerate-decelerate interpolator and the pager width minus 44 dp.
 */
package com.lorrarel.main.fragment.store

import android.content.Context
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.viewpager2.widget.ViewPager2

import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setMyCurrentItem

class GuidePeekBackTask(val pager: ViewPager2, val context: Context) : Runnable {

    override fun run() {
        pager.setMyCurrentItem(0, 800, AccelerateDecelerateInterpolator(), pager.width - dpIntToPx(context, 44))
    }
}
