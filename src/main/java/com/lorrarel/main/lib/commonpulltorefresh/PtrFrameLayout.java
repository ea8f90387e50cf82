/*
 * Moves its content view down by an offset that follows a downward drag, with the header kept just
 * above the content. onInterceptTouchEvent decides when a drag is taken from the content, and
 * onTouchEvent turns finger movement into setOffset calls. startRefresh animates the offset to the
 * header height and refreshComplete animates it back to 0. Each offset change goes through
 * setOffset, which moves both views and calls onPositionChange. Load more is a scroll listener
 * attached once to the content and guarded by the loadingMore and hasMore flags.
 */
package com.lorrarel.main.lib.commonpulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

/**
 * 下拉刷新、上拉加载更多的容器。布局里放在它里面的一个视图是内容；手指下拉内容（内容已在顶部、
 * PtrHandler 同意时），松手时拉过头部高度就进入刷新并调用 onRefreshBegin，refreshComplete 后收回。
 * 打开加载更多后，内容（RecyclerView 或 AbsListView）滚到底部时调用 OnLoadMoreListener.loadMore，
 * loadMoreComplete(hasMore) 结束这一次，hasMore 为 false 时不再加载。
 */
public class PtrFrameLayout extends FrameLayout {

    private static final int ANIMATION_DURATION = 200;
    /**
     * Content moves half as far as the finger: a 40px drag adds 20px of offset.
     */
    private static final float RESISTANCE = 0.5f;

    protected View headerView;
    private View contentView;
    private PtrHandler ptrHandler;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Pixels the finger must move down from the touch-down point before a pull is taken over.
     */
    private final int touchSlop;

    private boolean refreshing;
    private boolean pullToRefresh;
    private boolean loadMoreEnable;
    private boolean autoLoadMoreEnable;
    private boolean loadingMore;
    /**
     * Starts true so that the first time the list reaches its end it loads; only loadMoreComplete
     * changes it.
     */
    private boolean hasMore = true;

    private float downY;
    private float lastY;
    private boolean dragging;
    private int offset;
    private ValueAnimator offsetAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置头部视图，放在内容上方，随下拉露出
     */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        if (header != null) {
            // Index 0 keeps the header as the first child, so FrameLayout draws the content over
            // it and the content search in onFinishInflate and addView skips it.
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A subclass that sets its header in its constructor has it in place before this runs, so
        // the header is never taken as content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                contentView = child;
                break;
            }
        }
        attachLoadMore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header's height is only known after measuring, so the translations are applied again
        // once layout is done.
        applyOffset();
    }

    private int headerHeight() {
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    private void applyOffset() {
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (headerView != null) {
            // Keeps the header's bottom at the content's top: with offset 30 and a header 80 tall,
            // the header moves up 50 and only its lowest 30px show.
            headerView.setTranslationY(offset - headerHeight());
            headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    protected void onPositionChange(int offset, int headerHeight, boolean refreshing) {
    }

    private void setOffset(int value) {
        // Dragging back up past the start stops at 0 instead of moving the content up.
        offset = Math.max(0, value);
        applyOffset();
        onPositionChange(offset, headerHeight(), refreshing);
    }

    private void animateOffsetTo(int target) {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        offsetAnimator = ValueAnimator.ofInt(offset, target);
        offsetAnimator.setDuration(ANIMATION_DURATION);
        offsetAnimator.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue()));
        offsetAnimator.start();
    }

    private boolean canPull() {
        if (refreshing || contentView == null) {
            return false;
        }
        if (ptrHandler != null) {
            return ptrHandler.checkCanDoRefresh(this, contentView, headerView);
        }
        // Without a handler, a pull is allowed only when the content cannot scroll further up,
        // that is, when it is at its top.
        return !contentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Only a downward move past the slop that canPull allows is taken. Returning true
                // takes the gesture from the content, so the rest of it goes to onTouchEvent.
                // lastY restarts here so the slop distance is not added to the offset.
                if (!dragging && dy > touchSlop && canPull()) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                setOffset(offset + (int) ((y - lastY) * RESISTANCE));
                lastY = y;
                // In immediate mode the refresh starts as soon as the header is fully shown, and
                // clearing dragging hands the gesture's later moves to the default handling. A
                // zero-height header would match at offset 0, hence the height check.
                if (pullToRefresh && offset >= headerHeight() && headerHeight() > 0) {
                    dragging = false;
                    startRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // offset > 0 keeps a zero-height header from starting a refresh on every release;
                // a shorter pull springs back to 0.
                if (offset >= headerHeight() && offset > 0) {
                    startRefresh();
                } else {
                    animateOffsetTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        // Makes onRefreshBegin run once per refresh, even if autoRefresh and a pull both arrive.
        if (refreshing) {
            return;
        }
        refreshing = true;
        animateOffsetTo(headerHeight());
        // Tells the header it is refreshing right away, before the animation's first frame.
        onPositionChange(offset, headerHeight(), true);
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    /**
     * 不等手指下拉，直接进入刷新
     */
    public void autoRefresh() {
        // Posted so it runs after layout; before that the header height is 0 and the animation
        // target would be 0.
        post(this::startRefresh);
    }

    /**
     * 刷新结束，收回头部
     */
    public void refreshComplete() {
        // Cleared before the animation starts, so its frames report "not refreshing" to
        // onPositionChange.
        refreshing = false;
        onPositionChange(offset, headerHeight(), false);
        animateOffsetTo(0);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    /**
     * true：拉过头部高度就立即刷新；false：松手时才刷新
     */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    // ---- load more ----

    public boolean getLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        attachLoadMore();
    }

    /**
     * 滚到底部时自动加载。There is no footer to tap here, so loading starts at the bottom either way.
     */
    public void setAutoLoadMoreEnable(boolean autoLoadMoreEnable) {
        this.autoLoadMoreEnable = autoLoadMoreEnable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 这一次加载结束；hasMore 为 false 表示没有更多数据
     */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
    }

    /**
     * Set once a scroll listener is on the content, so later calls never add a second one.
     */
    private boolean loadMoreAttached;

    private void attachLoadMore() {
        if (loadMoreAttached || !loadMoreEnable || contentView == null) {
            return;
        }
        if (contentView instanceof RecyclerView) {
            loadMoreAttached = true;
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        checkLoadMore(!recyclerView.canScrollVertically(1));
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Checking again when scrolling stops catches a list that came to rest at its
                    // end.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        checkLoadMore(!recyclerView.canScrollVertically(1));
                    }
                }
            });
        } else if (contentView instanceof AbsListView) {
            loadMoreAttached = true;
            ((AbsListView) contentView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The list is at its end when the last visible row is the last row: first 10
                    // plus 5 visible reaches a total of 15. An empty list never counts.
                    checkLoadMore(totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount);
                }
            });
        }
    }

    private void checkLoadMore(boolean atBottom) {
        if (atBottom && loadMoreEnable && hasMore && !loadingMore && !refreshing && onLoadMoreListener != null) {
            // Set before calling, so scroll events during the load don't call loadMore again until
            // loadMoreComplete clears the flag; no load starts during a refresh.
            loadingMore = true;
            onLoadMoreListener.loadMore();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Covers children added by inflation or in code: the first one that is not the header
        // becomes the content.
        if (contentView == null && child != headerView) {
            contentView = child;
            attachLoadMore();
        }
    }
}
