package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines between the rows (orientation 1, vertical list) or columns (0) of a list, drawn
 * with the given drawable and inset by the margins (dp). The last item gets a line too only when
 * drawLast is set.
 */
public class CustomNestDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final boolean drawLast;
    private final int marginStart;
    private final int marginEnd;
    private final int marginTop;
    private final int marginBottom;
    private Drawable drawable;
    private final int defaultSize;

    public CustomNestDecoration(Context context, int orientation, boolean drawLast,
                                int marginStart, int marginEnd, int marginTop, int marginBottom) {
        float density = context.getResources().getDisplayMetrics().density;
        this.orientation = orientation;
        this.drawLast = drawLast;
        this.marginStart = (int) (marginStart * density);
        this.marginEnd = (int) (marginEnd * density);
        this.marginTop = (int) (marginTop * density);
        this.marginBottom = (int) (marginBottom * density);
        this.defaultSize = Math.max(1, (int) density);
    }

    public void setDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
    }

    private int size() {
        if (drawable == null) {
            return 0;
        }
        int intrinsic = orientation == VERTICAL ? drawable.getIntrinsicHeight() : drawable.getIntrinsicWidth();
        return intrinsic > 0 ? intrinsic : defaultSize;
    }

    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        return position != RecyclerView.NO_POSITION && (drawLast || position < count - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!hasLine(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (drawable == null) {
            return;
        }
        int size = size();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent)) {
                continue;
            }
            if (orientation == VERTICAL) {
                int top = child.getBottom();
                drawable.setBounds(parent.getPaddingLeft() + marginStart, top,
                        parent.getWidth() - parent.getPaddingRight() - marginEnd, top + size);
            } else {
                int left = child.getRight();
                drawable.setBounds(left, parent.getPaddingTop() + marginTop, left + size,
                        parent.getHeight() - parent.getPaddingBottom() - marginBottom);
            }
            drawable.draw(canvas);
        }
    }
}
