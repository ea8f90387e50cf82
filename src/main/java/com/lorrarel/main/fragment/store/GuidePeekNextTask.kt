/*
 * Runnable that moves the given ViewPager2 to page 1 through setMyCurrentItem, using the same 800
 * duration, interpolator and pager width minus 44 dp as GuidePeekBackTask.
 */
package com.lorrarel.main.fragment.store

import android.content.Context
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.viewpager2.widget.ViewPager2

import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setMyCurrentItem

class GuidePeekNextTask(val pager: ViewPager2, val context: Context) : Runnable {

    override fun run() {
        pager.setMyCurrentItem(1, 800, AccelerateDecelerateInterpolator(), pager.width - dpIntToPx(context, 44))
    }
}
