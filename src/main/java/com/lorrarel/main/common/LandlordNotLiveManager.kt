/*
 * Shows a notice and a carousel of other anchors over a room whose host is not live. setupViews
 * builds both views and inserts them behind rootView's existing children. It also pads the pager's
 * inner RecyclerView so side pages peek in, and adds a scale transformer. loadData fills the pager
 * through LiveEndAdapter and starts AutoScrollTask, which moves one page every 5000 ms. tearDown
 * hides the views, drops the adapter, cancels scrolling and removes both views, so setupViews must
 * run before loadData and tearDown must end the cycle.
 */
package com.lorrarel.main.common

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.lorrarel.main.R
import com.lorrarel.main.adapter.liveroom.LiveEndAdapter
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.fragment.MBLiveFragment
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import session.GlobalState

class LandlordNotLiveManager(
    val rootView: View?,
    val context: Context,
) {
    /**
     * Created lazily on first access, so calling tearDown before setupViews still builds an
     * unattached pager.
     */
    val viewPager: ViewPager2 by lazy {
        ViewPager2(context)
    }

    val noticeText: TextView by lazy {
        TextView(context)
    }

    /**
     * A single runnable instance, so removeCallbacks can match and cancel every pending post of
     * it.
     */
    private val autoScroller = AutoScrollTask()

    fun setupViews() {
        (context.resources.getDimension(R.dimen.mb_live_video_margin_top)
                + GlobalState.statusBarHeight).let { originRecyclerTopMargin ->
            val viewPagerParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The base offset is the dimension plus the status bar height, and the pager sits
                // 50dp below it. For example, with a 100px base and density 3, topMargin is 100 +
                // 150 = 250. The float sum is truncated by toInt.
                topMargin = (dpIntToPx(context, 50) + originRecyclerTopMargin).toInt()
            }

            val textParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = (dpIntToPx(context, 15) + originRecyclerTopMargin).toInt()
            }

            viewPager.layoutParams = viewPagerParams

            noticeText.gravity = Gravity.CENTER
            noticeText.setTextColor(Color.parseColor("#FFFFFF"))
            noticeText.layoutParams = textParams
            noticeText.text = "主播正在休息，快去看看其他主播吧~"

            rootView.takeIf { rootView -> rootView is ViewGroup }?.let { rootView ->
                rootView as ViewGroup
                // Both views are inserted at index 0. The pager added next pushes the text to
                // index 1, so the text draws over the pager and both draw under earlier children.
                rootView.addView(noticeText, 0)
                rootView.addView(viewPager, 0)
            }
            applyPagerPadding(viewPager)
            val transformer = CompositePageTransformer().apply {
                addTransformer(ScaleInTransformer(0.85f))
            }
            viewPager.setPageTransformer(transformer)
        }
    }

    fun tearDown() {
        viewPager.setVisibleOrGoneNullable(false)
        noticeText.setVisibleOrGoneNullable(false)
        viewPager.adapter = null
        // View.removeCallbacks drops every pending post of this runnable.
        viewPager.removeCallbacks(autoScroller)
        rootView.takeIf { rootView -> rootView is ViewGroup }?.let { rootView ->
            rootView as ViewGroup
            rootView.removeView(viewPager)
            rootView.removeView(noticeText)
        }
    }

    fun applyPagerPadding(pager: ViewPager2) {
        // Relies on ViewPager2's first child being its internal RecyclerView. If it is not, no
        // padding is applied.
        val recyclerView = pager.getChildAt(0) as? RecyclerView ?: return

        // 设置内边距
        recyclerView.setPadding(
            dpIntToPx(context, 80), // left
            0,            // top
            dpIntToPx(context, 80), // right
            0
        )

        // 关闭裁剪，防止item被父容器裁剪
        recyclerView.clipToPadding = false
    }

    fun loadData(roomType: Int?, rid: String?) {
        KlevelHttpHelper.getInstance().loadLiveAnchors(
            MBLiveFragment::class.java,
            roomType,
            rid,
            5
        ) { data ->
            if (data.isNotEmpty()) {
                val adapter = LiveEndAdapter(context, data)
                viewPager.adapter = adapter

                // Jumps to item 1000 without animation, and auto-scroll counts upward from there.
                viewPager.setCurrentItem(1000, false)

                // Any pending chain is removed first, so repeated calls keep a single
                // self-reposting chain until tearDown.
                viewPager.removeCallbacks(autoScroller)
                viewPager.postDelayed(autoScroller, 5000)
            }
        }
    }
    private inner class AutoScrollTask : Runnable {
        override fun run() {
            // Moves forward one page, for example from 1000 to 1001, then reposts itself until
            // tearDown or loadData removes it.
            viewPager.currentItem = ++viewPager.currentItem
            viewPager.postDelayed(this, 5000)
        }
    }

}
