/*
 * Hosts a ViewPager2 banner that shows up to two fragment pages, an anchor wish page and a gift
 * exhibition page, each added once its data loads through AnchorWishApi. addView picks which page
 * to load, and the page is built from the result and inserted into fragmentList, which the adapter
 * and the auto-rotation timer both read. The pager's inner layout manager is swapped by reflection
 * for a ProxyCountLayoutManger. Touch handling pauses rotation while the banner is held and keeps
 * swipes along the pager's axis from being taken by the parent. Call release when done to drop
 * fragments, the observer and the pending rotation.
 */
package com.lorrarel.main.common.wish

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lorrarel.main.R
import com.lorrarel.main.bean.GiftExhibitionBean
import com.lorrarel.main.common.util.LiveRoomStateHolder
import com.lorrarel.main.view.setVisibleOrGoneNullable
import kotlinx.android.synthetic.main.anchor_auth_banner_view_wish.view.*
import java.lang.reflect.Field
import kotlin.jvm.JvmOverloads
import kotlin.math.abs

class AnchorWishGreetBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    companion object {
        const val TAG = "AnchorWishGreetBannerView"
        const val TYPE_ANCHOR_WISH = 1
        const val TYPE_GIFT_EXHIBITION = 2
    }

    /**
     * Holds the pages in display order: the wish page is inserted at index 0 and the gift page is
     * appended at the end.
     */
    private val fragmentList by lazy { ArrayList<Fragment>() }

    private lateinit var anchorWishFragment: PhtotoAnchorWishFragment
    private lateinit var giftExhibitionPavilionFragment: GiftPictureExhibitionPavilionFragment

    /**
     * These flags are set only after a page's data has loaded and its fragment was inserted, and
     * removeFragmentAndRefresh clears them.
     */
    private var isAnchorWishFragmentAdded = false
    private var isGiftExhibitionFragmentAdded = false

    /**
     * Read when the wish request is sent, so set these before calling addView with
     * TYPE_ANCHOR_WISH.
     */
    var rid: Int? = 0
    var anchorUid: Int? = 0

    /**
     * Seconds between automatic page changes; bannerRunnable raises it to 10 once every page has
     * been shown once.
     */
    var switchTime: Long = 3L // 3s
    private var switchCount = 0

    private var bannerAdapter: BannerFragmentAdapter? = null

    private fun addAndShowGiftExhibitionView(activity: FragmentActivity, container: View?) {
        if (!isGiftExhibitionFragmentAdded) {
            // The container is shown and the page is built only inside the callback, after the
            // load returns.
            AnchorWishApi.loadLightInfo(LiveRoomStateHolder.liveRoomId) {
                container.setVisibleOrGoneNullable(true)
                giftExhibitionPavilionFragment = GiftPictureExhibitionPavilionFragment().apply {
                    val bundle = Bundle().apply {
                        putParcelable("data", it)
                    }
                    arguments = bundle
                }
                fragmentList.add(giftExhibitionPavilionFragment)
                refreshAdapter(activity, fragmentList.size - 1)
                isGiftExhibitionFragmentAdded = true
                // The observer is attached only after the fragment exists, because it uses
                // giftExhibitionPavilionFragment.
                startTurning()
                LiveRoomStateHolder.giftExhibitionLiveData.observe(activity, giftExhibitionObserver)
            }
        }
    }

    /**
     * On each new exhibition value, moves the pager to the gift page and passes the value to that
     * fragment.
     */
    private val giftExhibitionObserver by lazy {
        Observer<GiftExhibitionBean> {
            fragmentList.forEachIndexed { index, fragment ->
                if (fragment is GiftPictureExhibitionPavilionFragment) {
                    bannerViewPager.setCurrentItem(index)
                }
            }
            giftExhibitionPavilionFragment.refreshData(it)
        }
    }

    private fun addAndShowAnchorWishView(activity: FragmentActivity, container: View?) {
        // This runs on every call, so a later call with the page already present just refreshes it
        // through setWishBannerData.
        AnchorWishApi.loadWishIconInfo(rid, anchorUid) { bean ->
            if (bean == null || bean.wishList == null) {
                return@loadWishIconInfo
            }
            // Any exception thrown while building or updating the page is swallowed here.
            runCatching {
                if (isAnchorWishFragmentAdded) {
                    anchorWishFragment.setWishBannerData(bean)
                } else {
                    container.setVisibleOrGoneNullable(true)
                    anchorWishFragment = PhtotoAnchorWishFragment().apply {
                        val bundle = Bundle().apply {
                            putParcelable("data", bean)
                        }
                        arguments = bundle
                    }
                    fragmentList.add(0, anchorWishFragment)
                    refreshAdapter(activity, 0)
                    isAnchorWishFragmentAdded = true
                }
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.anchor_auth_banner_view_wish, this, true)
        (this.bannerViewPager as ViewPager2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                startTurning()
            }
        })
        initViewPagerScrollProxy()
    }

    /**
     * Setting a new layout manager on a RecyclerView detaches the old one, so the old manager's
     * mRecyclerView is written back to let the proxy delegate to it. ViewPager2's own references
     * to its layout manager, and those in its page transformer and scroll event helpers, are then
     * pointed at the proxy so all of them use the same object. Only missing fields and denied
     * access are caught; the pager then keeps whatever state was reached.
     */
    private fun initViewPagerScrollProxy() {
        try {
            val recyclerView = (bannerViewPager as ViewPager2).getChildAt(0) as RecyclerView
            recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val proxyCountLayoutManger = ProxyCountLayoutManger(context, layoutManager)
            recyclerView.layoutManager = proxyCountLayoutManger
            var field = RecyclerView.LayoutManager::class.java.getDeclaredField("mRecyclerView")
            field.isAccessible = true
            field.set(layoutManager, recyclerView)
            field = ViewPager2::class.java.getDeclaredField("mLayoutManager")
            field.isAccessible = true
            field.set(bannerViewPager as ViewPager2, proxyCountLayoutManger)
            field = ViewPager2::class.java.getDeclaredField("mPageTransformerAdapter")
            field.isAccessible = true
            val mPageTransformerAdapter = field[bannerViewPager as ViewPager2]
            if (mPageTransformerAdapter != null) {
                field = mPageTransformerAdapter.javaClass.getDeclaredField("mLayoutManager")
                field.isAccessible = true
                field[mPageTransformerAdapter] = proxyCountLayoutManger
            }
            field = ViewPager2::class.java.getDeclaredField("mScrollEventAdapter")
            field.isAccessible = true
            val mScrollEventAdapter = field[bannerViewPager as ViewPager2]
            if (mScrollEventAdapter != null) {
                field = mScrollEventAdapter.javaClass.getDeclaredField("mLayoutManager")
                field.isAccessible = true
                field[mScrollEventAdapter] = proxyCountLayoutManger
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * The first call creates the adapter over fragmentList. Later calls only report the insert,
     * since the caller has already changed the list.
     */
    private fun refreshAdapter(activity: FragmentActivity, position: Int) {
        if (bannerAdapter == null) {
            bannerAdapter = BannerFragmentAdapter(activity, fragmentList)
            bannerViewPager.adapter = bannerAdapter
        } else {
            bannerAdapter?.notifyItemInserted(position)
        }
    }

    /**
     * After a removal the pager jumps back to the first page.
     */
    private fun removeAndRefresh(position: Int) {
        fragmentList.removeAt(position)
        bannerAdapter?.notifyItemRemoved(position)
        bannerViewPager.setCurrentItem(0)
    }

    /**
     * Advances one page and wraps to 0 after the last. For example, with 2 pages at 3 s: the
     * second switch makes switchCount 2, which is at least 2, so later switches wait 10 s.
     */
    private val bannerRunnable by lazy {
        Runnable {
            val currentItem = if (bannerViewPager.currentItem + 1 >= fragmentList.size) {
                0
            } else {
                bannerViewPager.currentItem + 1
            }
            bannerViewPager.setCurrentItem(currentItem)
            switchCount++
            if (switchTime == 3L && switchCount >= fragmentList.size) {
                switchTime = 10L
            }
            startTurning()
        }
    }

    /**
     * Tracks whether a rotation is pending, so stopTurning removes callbacks only when one was
     * posted.
     */
    private var isTaskPostDelayed = false
    private fun startTurning() {
        stopTurning()
        // A single page never rotates; 0 or 1 page posts nothing.
        if (fragmentList.size > 1) {
            postDelayed(bannerRunnable, switchTime.times(1000))
            isTaskPostDelayed = true
        }
    }

    private fun stopTurning() {
        if (isTaskPostDelayed) {
            removeCallbacks(bannerRunnable)
            isTaskPostDelayed = false
        }
    }

    private var lastX = 0f
    private var lastY = 0f
    private var startX = 0f
    private var startY = 0f
    /**
     * Fixed drag threshold in pixels used by the touch interception below.
     */
    val scaledTouchSlop: Int = 5

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.rawX
                lastY = ev.rawY
                startX = ev.rawX
                startY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                lastX = ev.rawX
                lastY = ev.rawY
                if (bannerViewPager.isUserInputEnabled) {
                    val x = abs(lastX - startX)
                    val y = abs(lastY - startY)
                    // The parent is told not to intercept only when the drag is past the threshold
                    // and mostly along the pager's axis. For a horizontal pager, moving 20 px in x
                    // and 8 px in y gives true.
                    parent.requestDisallowInterceptTouchEvent(if ((bannerViewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL)) (x > scaledTouchSlop && x > y) else (y > scaledTouchSlop && y > x))
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // A gesture that moved more than 5 px on either axis is taken here, so children do
                // not see the release as a tap.
                return abs(lastX - startX) > scaledTouchSlop || abs(lastY - startY) > scaledTouchSlop
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Rotation pauses on touch down and restarts on release, cancel or outside touch, but only
        // while user input is enabled.
        if ((bannerViewPager as ViewPager2).isUserInputEnabled) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    stopTurning()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                    startTurning()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startTurning()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTurning()
    }

    /**
     * The observer is removed from the shared LiveData here, so this call is needed before the
     * view is discarded.
     */
    fun release() {
        fragmentList.clear()
        bannerAdapter = null
        LiveRoomStateHolder.giftExhibitionLiveData.removeObserver(giftExhibitionObserver)
        removeCallbacks(bannerRunnable)
    }

    /**
     * Types other than TYPE_ANCHOR_WISH and TYPE_GIFT_EXHIBITION are ignored. The view argument is
     * the container made visible once data arrives.
     */
    fun addView(context: FragmentActivity, type: Int, view: View?) {
        when (type) {
            TYPE_ANCHOR_WISH -> addAndShowAnchorWishView(context, view)
            TYPE_GIFT_EXHIBITION -> addAndShowGiftExhibitionView(context, view)
        }
    }

    /**
     * Scans all pages, and the last one matching the type is removed; when no page matches,
     * removePosition stays -1 and nothing changes.
     */
    fun removeFragmentAndRefresh(type: Int) {
        var removePosition = -1
        fragmentList.forEachIndexed { index, fragment ->
            if (type == TYPE_ANCHOR_WISH && fragment is PhtotoAnchorWishFragment) {
                isAnchorWishFragmentAdded = false
                removePosition = index
            } else if (type == TYPE_GIFT_EXHIBITION && fragment is GiftPictureExhibitionPavilionFragment) {
                isGiftExhibitionFragmentAdded = false
                removePosition = index
            }
        }
        if (removePosition != -1) {
            removeAndRefresh(removePosition)
        }
    }
}
