/*
 * Draws each group's header view over the list after the rows are drawn, in the room
 * getItemOffsets leaves above each group's first row. Header views come from
 * GroupDataProvider.getGroupView and are measured and laid out at the list's inner width and
 * groupHeight. With the cache on they are kept in a SparseArray keyed by adapter position, so
 * clearCache must follow any change of data or positions. Instances are made only through Builder.
 */
package com.lorrarel.main.view.decoration;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws each group's header view above its first row; with sticky on, the header of the top group
 * stays pinned at the top of the list until the next group's header pushes it out. Header views
 * can be kept per position (cache), then clearCache must follow any change of the data.
 */
public class PowerfulDanmakuStickyDecoration extends LogoutBaseDecoration {

    private final SparseArray<View> headerCache = new SparseArray<>();
    private boolean cacheEnable;

    private PowerfulDanmakuStickyDecoration(GroupDataProvider groupDataProvider) {
        super(groupDataProvider);
    }

    public void clearCache() {
        headerCache.clear();
    }

    private View headerView(int position, int width) {
        // A cached view is reused as it is, without being measured again.
        View view = cacheEnable ? headerCache.get(position) : null;
        if (view == null) {
            view = groupDataProvider.getGroupView(position);
            if (view == null) {
                return null;
            }
            // Measured to exactly the list's inner width and groupHeight, so the provider's view
            // fills one header slot.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, groupHeight);
            if (cacheEnable) {
                headerCache.put(position, view);
            }
        }
        return view;
    }

    private void drawHeader(Canvas canvas, int position, int left, int width, int top) {
        View view = headerView(position, width);
        if (view == null) {
            return;
        }
        // Save and restore keep the translation from carrying into later drawing.
        canvas.save();
        canvas.translate(left, top);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // A zero height leaves no room above the rows, so nothing is drawn.
        if (!showGroupHeader || groupHeight <= 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = getGroupName(position);
            if (name == null) {
                continue;
            }
            // Only the topmost visible row drives the pinned header; it draws its group's header
            // even when that row is not the group's first.
            if (i == 0 && sticky) {
                // Pinned with its bottom edge at groupHeight, or lower when the row itself starts
                // further down.
                int bottom = Math.max(groupHeight, child.getTop());
                String next = getGroupName(position + 1);
                // Push-out: with groupHeight 40, the top row ending at 30 and the next row
                // starting another group, bottom becomes 30 and the header is drawn from -10, so
                // 10 px have slid off the top.
                if (next != null && !TextUtils.equals(name, next) && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
                // Uses the group's first position, so the same provider call and cache entry serve
                // the group wherever its top row sits.
                drawHeader(canvas, firstPositionOfGroup(position), left, width, bottom - groupHeight);
            } else if (isFirstInGroup(position)) {
                // Other rows draw a header only when they start a group, in the gap the offsets
                // left above them.
                drawHeader(canvas, position, left, width, child.getTop() - groupHeight);
            }
        }
    }

    /**
     * Walks back one row at a time until a row starts a group, stopping at 0; rows without a group
     * name never count as starts.
     */
    private int firstPositionOfGroup(int position) {
        int first = position;
        while (first > 0 && !isFirstInGroup(first)) {
            first--;
        }
        return first;
    }

    public static class Builder {

        private final PowerfulDanmakuStickyDecoration decoration;

        private Builder(GroupDataProvider groupDataProvider) {
            decoration = new PowerfulDanmakuStickyDecoration(groupDataProvider);
        }

        /**
         * init and create do the same thing: each wraps a new decoration.
         */
        public static Builder init(GroupDataProvider groupDataProvider) {
            return new Builder(groupDataProvider);
        }

        public static Builder create(GroupDataProvider groupDataProvider) {
            return new Builder(groupDataProvider);
        }

        /**
         * 组头高度，px
         */
        public Builder setGroupHeight(int groupHeight) {
            decoration.groupHeight = groupHeight;
            return this;
        }

        public Builder setHeaderHeight(int headerHeight) {
            return setGroupHeight(headerHeight);
        }

        /**
         * 组头占的高度（行被下移的距离），px
         */
        public Builder setOffset(int offset) {
            // The same value both shifts each group's first row down and sizes the header, so the
            // header exactly fills the gap.
            return setGroupHeight(offset);
        }

        public Builder setCacheEnable(boolean cacheEnable) {
            decoration.cacheEnable = cacheEnable;
            return this;
        }

        public Builder setSticky(boolean sticky) {
            decoration.sticky = sticky;
            return this;
        }

        public Builder setShowGroupHeader(boolean showGroupHeader) {
            decoration.showGroupHeader = showGroupHeader;
            return this;
        }

        public PowerfulDanmakuStickyDecoration build() {
            // Returns the decoration the builder holds, so each call gives the same instance and
            // later setters still change it.
            return decoration;
        }
    }
}
