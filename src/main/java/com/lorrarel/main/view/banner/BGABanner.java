/*
 * Wraps a ViewPager whose adapter serves a list of page views built in advance, one per model.
 * Each page goes to a BannerAdapter whenever the pager instantiates it, and clicks go to a
 * BannerDelegate. setData replaces pages and models together, rewires clicks, returns to page 0
 * and restarts auto play. Auto play is one Runnable on a main-looper handler that advances a page
 * and re-posts itself. It is stopped on detach or when hidden, and restarted on attach or when
 * shown again.
 */
package com.lorrarel.main.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每个数据一页，页面由 setData 给出的布局（或一个 ImageView）生成，由 BannerAdapter 填充，
 * 点击交给 BannerDelegate；多于一页且开启自动播放时按间隔翻页，到最后一页后回到第一页。
 */
public class BGABanner extends RelativeLayout {

    /**
     * Milliseconds; also used in place of any non-positive interval.
     */
    private static final int DEFAULT_AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> views = new ArrayList<>();
    /**
     * Not null after setData. Clicks and fills check the index against its size, because
     * setData(pages, ...) may get different counts of pages and models.
     */
    private List<?> models = new ArrayList<>();
    private BannerAdapter adapter;
    private BannerDelegate delegate;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private boolean autoPlayAble = true;
    private int autoPlayInterval = DEFAULT_AUTO_PLAY_INTERVAL;
    /**
     * Tracks whether the timer was started, so becoming visible again does not restart a running
     * cycle.
     */
    private boolean playing;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = views.size();
            if (count > 1) {
                // Wraps to page 0 after the last page; with 3 pages, page 2 moves to (2+1)%3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                // Re-posts only while at least two pages exist; with fewer, the cycle ends here.
                handler.postDelayed(this, autoPlayInterval);
            }
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // The adapter is set once; later data changes go through notifyDataSetChanged on it.
        viewPager.setAdapter(new PagesAdapter());
        // Forwards pager events to whichever listener is set at that moment, so
        // setOnPageChangeListener can swap it without touching the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 每页由 layoutResId 生成
     */
    public void setData(@LayoutRes int layoutResId, List<?> models, List<String> tips) {
        List<View> pages = new ArrayList<>();
        int count = models == null ? 0 : models.size();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            // Inflated against the pager for its layout params but not attached; PagesAdapter
            // attaches each page when it is shown.
            pages.add(inflater.inflate(layoutResId, viewPager, false));
        }
        setData(pages, models, tips);
    }

    /**
     * 每页是一个 ImageView
     */
    public void setData(List<?> models, List<String> tips) {
        List<View> pages = new ArrayList<>();
        int count = models == null ? 0 : models.size();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pages.add(imageView);
        }
        setData(pages, models, tips);
    }

    public void setData(List<View> pages, List<?> models, List<String> tips) {
        // Stops the timer first, so no page flip runs while the pages are being swapped.
        stopAutoPlay();
        views.clear();
        if (pages != null) {
            views.addAll(pages);
        }
        // A null list becomes an empty one; otherwise the caller's list is kept by reference, so
        // later changes to it show up in clicks and fills.
        this.models = models == null ? new ArrayList<>() : models;
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            // Each listener captures its index and reads this.models at click time; a click on a
            // page beyond the model count does nothing.
            views.get(i).setOnClickListener(v -> {
                if (delegate != null && position < this.models.size()) {
                    delegate.onBannerItemClick(this, v, this.models.get(position), position);
                }
            });
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
        // re-instantiate its pages, so the fill runs again for the new data.
        viewPager.getAdapter().notifyDataSetChanged();
        // Returns to the first page without animation.
        viewPager.setCurrentItem(0, false);
        startAutoPlay();
    }

    public void setAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setDelegate(BannerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        if (autoPlayAble) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    /**
     * 自动翻页间隔，毫秒
     */
    public void setAutoPlayInterval(int autoPlayInterval) {
        // 0 or -500 falls back to 3000 ms; the new value applies from the next post, not to one
        // already waiting.
        this.autoPlayInterval = autoPlayInterval > 0 ? autoPlayInterval : DEFAULT_AUTO_PLAY_INTERVAL;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // Out-of-range indexes are ignored rather than passed to the pager.
        if (item >= 0 && item < views.size()) {
            viewPager.setCurrentItem(item, smoothScroll);
        }
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public int getItemCount() {
        return views.size();
    }

    public void startAutoPlay() {
        // Removing first keeps at most one autoPlayTask pending, however many times this is
        // called.
        stopAutoPlay();
        // The attach check keeps setData or setAutoPlayAble from posting before attach;
        // onAttachedToWindow starts the timer then.
        if (autoPlayAble && views.size() > 1 && isAttachedToWindow()) {
            playing = true;
            handler.postDelayed(autoPlayTask, autoPlayInterval);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super, so no pending flip runs after detach.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Restarts only when stopped, so showing a banner that is already playing keeps its
            // current timing.
            if (!playing) {
                startAutoPlay();
            }
        } else {
            stopAutoPlay();
        }
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = views.get(position);
            // A view can have only one parent, so a page still held by another container is
            // detached before being added here.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            // The fill runs on every instantiate, so a page re-created after notifyDataSetChanged
            // is filled again; pages without a model are added unfilled.
            if (adapter != null && position < models.size()) {
                adapter.fillBannerItem(BGABanner.this, page, models.get(position), position);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 填充一页
     */
    public interface BannerAdapter<V extends View, M> {
        /**
         * Called from instantiateItem with the page and models.get(position), which is null when
         * the list holds a null at that index.
         */
        void fillBannerItem(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    /**
     * 点击一页
     */
    public interface BannerDelegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, @Nullable M model, int position);
    }
}
