/*
 * Shows a paged banner on a ViewPager2 whose pages come from a BannerPresenter, with a dot
 * indicator and a "more" label laid over it in this FrameLayout. Data goes in through setData or
 * updateData into allItems and is cut to maxCount into items. PageAdapter maps each adapter
 * position back to an item index with position % items.size, so looping works by repeating the
 * list LOOP_FACTOR times. The chained setters store settings; start() picks the first page and
 * posts autoPlayTask on the main-thread handler. That task reposts itself every interval until
 * stop(), release() or detaching removes it.
 */
package com.lorrarel.main.view.banner.pager2banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.lorrarel.main.view.banner.pager2banner.adapter.PageDiffUtil
import com.lorrarel.main.view.banner.pager2banner.imageLoader.BannerPresenter

/**
 * 基于 ViewPager2 的轮播：页面由 BannerPresenter 生成和绑定，可循环、自动翻页，带圆点指示器。
 * setData 的第二个参数是轮播里最多显示的页数，数据更多时显示“更多”，点击交给 OnMoreClickListener。
 * Setters return the banner so that calls can be chained; start() applies them and begins playing.
 */
class MVPager2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the clicked page view; fired before OnBannerClickListener on the same click.
     */
    fun interface OnItemClickListener {
        fun onItemClick(view: View)
    }

    /**
     * position is the real item index from 0, not the adapter page position.
     */
    fun interface OnBannerClickListener {
        fun onBannerClick(position: Int)
    }

    /**
     * Fired by the "more" label, which shows only when the data exceeds maxCount and this listener
     * is set.
     */
    fun interface OnMoreClickListener {
        fun onMoreClick(view: View)
    }

    /**
     * index is the real item index, already reduced from the looping adapter position.
     */
    fun interface OnPageChangeListener {
        fun onPageSelected(index: Int)
    }

    private val viewPager = ViewPager2(context)
    private val indicator = LinearLayout(context)
    private val moreView = TextView(context)
    private val handler = Handler(Looper.getMainLooper())
    private val pageAdapter = PageAdapter()

    /**
     * Every non-null item passed in, while items holds only the first maxCount of them; the
     * difference decides whether "more" is shown.
     */
    private var allItems: List<Any> = emptyList()
    private var items: List<Any> = emptyList()
    /**
     * Int.MAX_VALUE means no limit; setData maps zero or negative counts to it.
     */
    private var maxCount = Int.MAX_VALUE
    private var presenter: BannerPresenter<View>? = null
    private var loop = false
    private var autoPlay = false
    private var interval = 3000L
    private var startPosition = 0
    private var showIndicator = true
    private var indicatorMode = 0
    private var indicatorPosition = 0
    private var duration = 0
    /**
     * Set only by a start() that scheduled auto play and cleared by stop(); it survives detaching
     * so onAttachedToWindow can resume.
     */
    private var playing = false

    private var onItemClickListener: OnItemClickListener? = null
    private var onBannerClickListener: OnBannerClickListener? = null
    private var onMoreClickListener: OnMoreClickListener? = null
    private var onPageChangeListener: OnPageChangeListener? = null

    /**
     * Moves one page forward each interval and jumps to page 0 without animation after the last
     * adapter page. With 3 items and no loop the pages go 0, 1, 2, then snap back to 0; with loop
     * there are 3000 pages, so the snap is far off.
     */
    private val autoPlayTask = object : Runnable {
        override fun run() {
            // Covers a run already queued when stop() cleared playing or the data shrank to one
            // page.
            if (!playing || pageAdapter.itemCount <= 1) return
            val next = viewPager.currentItem + 1
            if (next < pageAdapter.itemCount) {
                viewPager.setCurrentItem(next, true)
            } else {
                viewPager.setCurrentItem(0, false)
            }
            handler.postDelayed(this, interval)
        }
    }

    init {
        viewPager.adapter = pageAdapter
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicator.orientation = LinearLayout.HORIZONTAL
        indicator.gravity = Gravity.CENTER
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        moreView.text = "更多"
        moreView.setTextColor(Color.WHITE)
        moreView.textSize = 10f
        moreView.visibility = View.GONE
        moreView.setOnClickListener { onMoreClickListener?.onMoreClick(it) }
        addView(moreView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.END))
        // Keeps the indicator and OnPageChangeListener in step with swipes as well as with
        // programmatic page changes.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // With no items, realPosition would return 0 for a page that does not exist, so
                // nothing is reported.
                if (items.isEmpty()) return
                val index = realPosition(position)
                updateIndicator(index)
                onPageChangeListener?.onPageSelected(index)
            }
        })
    }

    /**
     * Maps an adapter page to an item index: with 3 items, page 1501 gives 1501 % 3 = 1.
     */
    private fun realPosition(position: Int): Int = if (items.isEmpty()) 0 else position % items.size

    /**
     * A single item is never looped, so one page is not repeated LOOP_FACTOR times.
     */
    private fun isLooping(): Boolean = loop && items.size > 1

    // ---- data ----

    fun setData(list: List<*>?, maxCount: Int): MVPager2 {
        // Example: 8 items with maxCount 5 give pages for the first 5, while allItems keeps all 8.
        this.maxCount = if (maxCount > 0) maxCount else Int.MAX_VALUE
        applyItems(list)
        return this
    }

    fun setItems(list: List<*>?, maxCount: Int): MVPager2 = setData(list, maxCount)

    /**
     * 替换数据，只刷新变了的页
     */
    fun updateData(list: List<*>?) {
        // Kept so DiffUtil can compare the old page list with the new one.
        val old = items
        allItems = list?.filterNotNull() ?: emptyList()
        // Uses the maxCount from the last setData; updateData does not change the limit.
        items = allItems.take(maxCount)
        // When looping, adapter positions repeat the item list, so a per-item diff would not line
        // up with the pages and the whole adapter is reset instead.
        if (loop) {
            pageAdapter.notifyDataSetChanged()
        } else {
            DiffUtil.calculateDiff(PageDiffUtil(old, items)).dispatchUpdatesTo(pageAdapter)
        }
        refreshDecor()
        // Restarts from startPosition so the page and the timer match the new list.
        if (playing) start()
    }

    fun setBannerData(list: List<*>?) = updateData(list)

    private fun applyItems(list: List<*>?) {
        allItems = list?.filterNotNull() ?: emptyList()
        items = allItems.take(maxCount)
        // Rebinds every page, since both the page count and each page's item may have changed.
        pageAdapter.notifyDataSetChanged()
        refreshDecor()
    }

    // ---- settings ----

    fun setImageLoader(presenter: BannerPresenter<View>?): MVPager2 {
        this.presenter = presenter
        // Existing pages were made by the old presenter, so all of them are recreated.
        pageAdapter.notifyDataSetChanged()
        return this
    }

    fun setBannerCreator(presenter: BannerPresenter<View>?): MVPager2 = setImageLoader(presenter)

    fun setLoop(loop: Boolean): MVPager2 {
        this.loop = loop
        // Switches getItemCount between items.size and items.size * LOOP_FACTOR, so the page set
        // is rebuilt; start() then moves to a middle page.
        pageAdapter.notifyDataSetChanged()
        return this
    }

    fun setCanLoop(loop: Boolean): MVPager2 = setLoop(loop)

    fun setAutoPlay(autoPlay: Boolean): MVPager2 {
        this.autoPlay = autoPlay
        // Turning auto play on does not start it; that waits for start().
        if (!autoPlay) stop()
        return this
    }

    fun setAutoPlayEnabled(autoPlay: Boolean): MVPager2 = setAutoPlay(autoPlay)

    /**
     * 自动翻页间隔，毫秒
     */
    fun setInterval(interval: Long): MVPager2 {
        // Zero or negative intervals are ignored and the previous value is kept.
        if (interval > 0) this.interval = interval
        return this
    }

    fun setAutoPlayInterval(interval: Long): MVPager2 = setInterval(interval)

    /**
     * 翻页动画时长，毫秒（ViewPager2 用自己的时长，这里只记下）
     */
    fun setDuration(duration: Int): MVPager2 {
        this.duration = duration
        return this
    }

    fun setStartPosition(position: Int): MVPager2 {
        startPosition = position
        return this
    }

    fun setScrollable(scrollable: Boolean): MVPager2 {
        viewPager.isUserInputEnabled = scrollable
        return this
    }

    /**
     * 翻页方向：0 横向，1 纵向（同 ViewPager2 的 orientation）
     */
    fun setScrollMode(mode: Int): MVPager2 {
        viewPager.orientation = if (mode == ViewPager2.ORIENTATION_VERTICAL) {
            ViewPager2.ORIENTATION_VERTICAL
        } else {
            ViewPager2.ORIENTATION_HORIZONTAL
        }
        return this
    }

    fun setOffscreenPageLimit(limit: Int): MVPager2 {
        // Zero or negative limits fall back to ViewPager2's default.
        viewPager.offscreenPageLimit = if (limit > 0) limit else ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        return this
    }

    fun setPageMargin(marginPx: Int): MVPager2 {
        viewPager.setPageTransformer(MarginPageTransformer(marginPx))
        return this
    }

    fun setShowIndicator(show: Boolean): MVPager2 {
        showIndicator = show
        refreshDecor()
        return this
    }

    fun setIndicatorVisible(show: Boolean): MVPager2 = setShowIndicator(show)

    /**
     * 指示器背景
     */
    fun setIndicatorBackground(resId: Int): MVPager2 {
        indicator.setBackgroundResource(resId)
        return this
    }

    fun setIndicatorDrawable(resId: Int): MVPager2 = setIndicatorBackground(resId)

    /**
     * 指示器样式：0 圆点，1 长条表示当前页
     */
    fun setIndicatorMode(mode: Int): MVPager2 {
        indicatorMode = mode
        refreshDecor()
        return this
    }

    /**
     * 指示器位置：0 底部居中，1 底部靠左，2 底部靠右
     */
    fun setIndicatorPosition(position: Int): MVPager2 {
        indicatorPosition = position
        // indicator was added to this FrameLayout in init, so its params are
        // FrameLayout.LayoutParams.
        val lp = indicator.layoutParams as LayoutParams
        lp.gravity = Gravity.BOTTOM or when (position) {
            1 -> Gravity.START
            2 -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        }
        indicator.layoutParams = lp
        return this
    }

    fun setOnItemClickListener(listener: OnItemClickListener?): MVPager2 {
        onItemClickListener = listener
        return this
    }

    fun setOnBannerClickListener(listener: OnBannerClickListener?): MVPager2 {
        onBannerClickListener = listener
        return this
    }

    fun setOnMoreClickListener(listener: OnMoreClickListener?): MVPager2 {
        onMoreClickListener = listener
        // The listener's presence is one of the two conditions for showing the "more" label.
        refreshDecor()
        return this
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener?): MVPager2 {
        onPageChangeListener = listener
        return this
    }

    /**
     * Registers on the inner ViewPager2, so the callback sees adapter page positions, which run up
     * to items.size * LOOP_FACTOR when looping.
     */
    fun addOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) {
        viewPager.registerOnPageChangeCallback(callback)
    }

    // ---- playing ----

    /**
     * Shows the start page and, with auto play on and more than one page, begins turning pages.
     */
    fun start() {
        // Clears any pending auto-play run, so repeated start() calls never queue two tasks.
        stop()
        if (items.isEmpty()) return
        // Clamps startPosition to the item range; with 3 items, 7 becomes 2.
        val start = startPosition.coerceIn(0, items.size - 1)
        val first = if (isLooping()) {
            // Starts near the middle so the user can swipe either way for a long time. With 3
            // items the adapter has 3000 pages, middle is 1500, 1500 - 1500 % 3 = 1500, and start
            // 1 gives page 1501, whose real position is 1.
            val middle = pageAdapter.itemCount / 2
            middle - middle % items.size + start
        } else {
            start
        }
        viewPager.setCurrentItem(first, false)
        // Marks the start item in the indicator at once.
        updateIndicator(start)
        // A single page has nothing to turn to, so the timer is posted only for two or more items.
        if (autoPlay && items.size > 1) {
            playing = true
            handler.postDelayed(autoPlayTask, interval)
        }
    }

    /**
     * Leaves the current page where it is and only cancels the timer.
     */
    fun stop() {
        playing = false
        handler.removeCallbacks(autoPlayTask)
    }

    /**
     * Drops the data and listeners but keeps the presenter and settings, so the banner can be
     * refilled with setData and start().
     */
    fun release() {
        stop()
        allItems = emptyList()
        items = emptyList()
        pageAdapter.notifyDataSetChanged()
        refreshDecor()
        onItemClickListener = null
        onBannerClickListener = null
        onMoreClickListener = null
        onPageChangeListener = null
    }

    override fun onDetachedFromWindow() {
        // Only the queued run is removed; playing stays true so reattaching resumes.
        handler.removeCallbacks(autoPlayTask)
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Waits a full interval after reattaching rather than turning the page at once.
        if (playing) {
            handler.removeCallbacks(autoPlayTask)
            handler.postDelayed(autoPlayTask, interval)
        }
    }

    // ---- indicator ----

    private fun refreshDecor() {
        // "More" shows only when maxCount cut some items off and a listener exists to handle the
        // click.
        moreView.visibility = if (allItems.size > items.size && onMoreClickListener != null) View.VISIBLE else View.GONE
        indicator.removeAllViews()
        // With zero or one item, or with showIndicator off, the indicator is hidden and left
        // empty.
        if (!showIndicator || items.size <= 1) {
            indicator.visibility = View.GONE
            return
        }
        indicator.visibility = View.VISIBLE
        val density = resources.displayMetrics.density
        for (i in items.indices) {
            val dot = View(context)
            // Dots are 5 dp square, spaced by half that on each side and by a full dot above and
            // below; shape and colour are set in updateIndicator.
            val size = (5 * density).toInt()
            val lp = LinearLayout.LayoutParams(size, size)
            lp.setMargins(size / 2, size, size / 2, size)
            indicator.addView(dot, lp)
        }
        // Keeps the highlight on the current page after the dots are rebuilt.
        updateIndicator(realPosition(viewPager.currentItem))
    }

    private fun updateIndicator(index: Int) {
        val density = resources.displayMetrics.density
        for (i in 0 until indicator.childCount) {
            val dot = indicator.getChildAt(i)
            val selected = i == index
            dot.background = GradientDrawable().apply {
                cornerRadius = 3 * density
                // The selected dot is opaque white and the others are half-transparent white.
                setColor(if (selected) Color.WHITE else Color.parseColor("#80FFFFFF"))
            }
            val lp = dot.layoutParams
            val size = (5 * density).toInt()
            // In mode 1 the selected dot is twice as wide, making a bar; in any other mode all
            // dots share one width.
            lp.width = if (indicatorMode == 1 && selected) size * 2 else size
            dot.layoutParams = lp
        }
    }

    // ---- pages ----

    private class PageHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Looping repeats the list 1000 times, so 3 items give 3000 pages.
         */
        override fun getItemCount(): Int = if (isLooping()) items.size * LOOP_FACTOR else items.size

        override fun getItemViewType(position: Int): Int {
            // The view type comes from the item the page shows; without a presenter all pages
            // share type 0.
            return presenter?.getItemViewType(items[realPosition(position)]) ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Without a presenter each page is a blank View.
            val view = presenter?.createView(parent, viewType) ?: View(parent.context)
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            return PageHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val index = realPosition(position)
            // index is captured at bind time, so a click reports the item shown on this page.
            holder.itemView.setOnClickListener {
                onItemClickListener?.onItemClick(it)
                onBannerClickListener?.onBannerClick(index)
            }
            // The presenter gets both the item and its real index.
            presenter?.bindView(holder.itemView, items[index], index)
        }
    }

    companion object {
        private const val LOOP_FACTOR = 1000
    }
}
