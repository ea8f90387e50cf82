/*
 * Draws a row of round page dots for the emoji pager and moves the highlight between them. init
 * builds the dots and keeps them in mDots in page order, so playBy can find a dot by its page
 * number. Call init before playBy; on an empty list playBy changes nothing. Each dot gets its own
 * oval drawable, whose colour shows whether it is selected.
 */
package com.tencent.qcloud.tim.uikit.component.face;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Page dots under the emoji pager: one dot per page, the current one darker.
 */
public class EmojiRevokedIndicatorView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#999999");
    private static final int COLOR_NORMAL = Color.parseColor("#DDDDDD");

    /**
     * Holds the dots in the same order as the child views, so playBy can index them by page.
     */
    private final List<View> mDots = new ArrayList<>();

    public EmojiRevokedIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiRevokedIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Replaces the dots with count new ones, the first selected.
     */
    public void init(int count) {
        // Clearing both keeps mDots in step with the child views when init runs again, for example
        // after the page count changes.
        removeAllViews();
        mDots.clear();
        // Each dot is 6dp square. At density 3.0 that is 18px, with a 9px margin on each side, so
        // neighbouring dots sit 18px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(params);
            dot.setBackground(dotDrawable(i == 0));
            addView(dot);
            mDots.add(dot);
        }
    }

    /**
     * Moves the selection from one page's dot to another's.
     */
    public void playBy(int startPosition, int nextPosition) {
        // Out-of-range positions, such as -1 when there is no previous page, are skipped rather
        // than throwing.
        if (startPosition >= 0 && startPosition < mDots.size()) {
            mDots.get(startPosition).setBackground(dotDrawable(false));
        }
        if (nextPosition >= 0 && nextPosition < mDots.size()) {
            mDots.get(nextPosition).setBackground(dotDrawable(true));
        }
    }

    /**
     * Builds a new drawable on every call, so no two dots share one mutable drawable.
     */
    private static GradientDrawable dotDrawable(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        return drawable;
    }
}
