/*
 * Vertical ticker built on ViewFlipper. setAdapter replaces every page with the adapter's views
 * and wires each page to report its own position to the click listener. Automatic flipping starts
 * only when there are two or more pages. Each flip slides the new page up from below while the old
 * one leaves through the top, both over 500 ms. The listener is read at click time, so it can be
 * set before or after the adapter.
 */
package com.lorrarel.main.view.verticalbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import banner.BannerDataProvider;

/**
 * 垂直滚动的公告条：adapter 的每一项是一页，多于一页时按 flipInterval 自下而上翻页，点击一页把
 * 它的位置交给 BulletinItemClickListener。
 */
public class VerticalBannerStreamView extends ViewFlipper {

    private static final long ANIMATION_DURATION = 500;

    private BannerDataProvider<?> adapter;
    private BulletinItemClickListener onBulletinItemClickListener;

    public VerticalBannerStreamView(Context context) {
        this(context, null);
    }

    public VerticalBannerStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Y values are fractions of the view's own height: the incoming page moves from one height
        // below into place.
        setInAnimation(slide(1f, 0f));
        // The outgoing page moves from its place to one height above, so both pages travel upward
        // together.
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    public BannerDataProvider<?> getAdapter() {
        return adapter;
    }

    /**
     * 用 adapter 的各页替换当前内容
     */
    public void setAdapter(BannerDataProvider<?> adapter) {
        this.adapter = adapter;
        // Flipping is stopped first and restarted only below, so a null adapter or a single page
        // leaves the view still.
        stopFlipping();
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each page's lambda captures its own index through this final copy.
            final int position = i;
            View page = adapter.getView(i);
            page.setOnClickListener(v -> {
                if (onBulletinItemClickListener != null) {
                    onBulletinItemClickListener.onItemClick(position);
                }
            });
            addView(page);
        }
        // With one page there is nothing to flip to, so that page simply stays shown.
        if (count > 1) {
            startFlipping();
        }
    }

    public void setOnBulletinItemClickListener(BulletinItemClickListener listener) {
        this.onBulletinItemClickListener = listener;
    }

    public interface BulletinItemClickListener {
        void onItemClick(int position);
    }
}
