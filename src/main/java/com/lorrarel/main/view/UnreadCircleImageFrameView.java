/*
 * Clips the image to the largest circle centred in the view and can stroke a ring of borderWidth
 * pixels over its edge. The setters skip unchanged values and otherwise invalidate. onDraw then
 * rebuilds the clip path from the current size on every draw, so a resize needs no extra call.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形头像：图片裁成圆形，可带一圈边框（宽度单位px）。
 */
public class UnreadCircleImageFrameView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private int borderColor = Color.WHITE;
    private int borderWidth = 0;

    public UnreadCircleImageFrameView(Context context) {
        this(context, null);
    }

    public UnreadCircleImageFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnreadCircleImageFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CENTER_CROP scales the image to fill the whole view, so the circular clip cuts away
        // image instead of leaving blank space inside the circle.
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int borderColor) {
        if (this.borderColor == borderColor) {
            return;
        }
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (this.borderWidth == borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save/restore limits the clip to the image; the border is drawn after restore, outside
        // the clip.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the ring inside the view. For example, a 100x100 view with borderWidth 4 draws
            // at radius 48, covering 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
