/*
 * Clips its children to the view's rectangle minus a thin triangle along the left edge, so the
 * content starts with a slanted side. onSizeChanged rebuilds the shared clipPath each time the
 * size changes, and dispatchDraw applies it around the drawing of the children. Before the first
 * size change the path is empty. Rendering is switched to a software layer when the path is
 * created.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ChatCustomSlantedView extends FrameLayout {

    public Path clipPath;

    public ChatCustomSlantedView(Context context) {
        this(context, null);
    }

    public ChatCustomSlantedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatCustomSlantedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPath();
    }

    public final void initPath() {
        clipPath = new Path();
        // Software rendering lets canvas.clipPath take effect even where hardware acceleration
        // does not support clipping to a path.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // save and restore bracket the clip, so it applies only to the children drawn by
        // super.dispatchDraw and does not carry into later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first, otherwise every resize would add another rectangle and triangle to the old
        // path.
        clipPath.reset();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        clipPath.addRect(rectF, Path.Direction.CW);
        // Cut a triangle off the left edge so the content starts with a slant
        Path topRightPath = new Path();
        // The triangle's vertices are (5dp, 0), (0, height) and (0, 0). The removed wedge is 5dp
        // wide at the top and narrows to nothing at the bottom, so the visible left edge runs
        // diagonally.
        topRightPath.moveTo(ViewFitterUtilKt.dpIntToPx(getContext(), 5), 0);
        topRightPath.lineTo(0, getHeight());
        topRightPath.lineTo(0, 0);
        topRightPath.close();
        // DIFFERENCE subtracts the triangle from the rectangle, which leaves the final clip
        // region.
        clipPath.op(topRightPath, Path.Op.DIFFERENCE);
    }
}
