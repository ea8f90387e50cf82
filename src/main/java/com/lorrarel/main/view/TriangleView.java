/*
 * Draws a filled triangle pointing up, down, right or left inside the view's measured bounds. The
 * constructors run init to create the paint and path and set the default direction, then read the
 * fill color and direction from XML attributes. onMeasure stores the width and height that onDraw
 * uses to place the triangle's three corners.
 */
package com.lorrarel.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;
import com.blankj.utilcode.util.SizeUtils;

public class TriangleView extends View {
    //DIRECTION
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_LEFT = 3;
    /**
     * Default size in dp, used by onMeasure when the size is not given exactly.
     */
    public static final int DEFAULT_WIDTH = 10;
    public static final int DEFAULT_HEIGHT = 6;
    /**
     * This is a color resource id, not a color value, and the constructor resolves R.color.white
     * itself.
     */
    public static final int DEFAULT_COLOR = R.color.white;
    public int width;
    public int height;
    /**
     * 颜色
     */
    public int fillColor;
    /**
     * 方向  默认向上
     */
    public int direction;
    public Paint paint;
    public Path path;

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context) {
        this(context, null);
    }

    @SuppressLint("ResourceType")
    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This must run before the attributes are read, because it creates paint, which is used
        // below, and sets direction to DIRECTION_UP, which becomes the fallback when the attribute
        // is absent.
        init();

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TriangleView,
                0, 0);

        // Attributes are read by position, with index 0 of the TriangleView styleable taken as the
        // fill color (defaulting to white) and index 1 as the direction.
        fillColor = typedArray.getColor(0,
                ContextCompat.getColor(getContext(), R.color.white));
        direction = typedArray.getInt(1, direction);


        typedArray.recycle();

        paint.setColor(fillColor);
    }

    /**
     * 初始化
     */
    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        direction = DIRECTION_UP;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is reused across draws, so it is cleared before the new corners are added.
        path.reset();
        // A direction outside 0 to 3 leaves the path empty, so nothing is drawn. With width 30 and
        // height 18, DIRECTION_UP gives corners (0,18), (30,18) and (15,0), and odd sizes halve
        // with rounding down.
        switch (direction) {
            case DIRECTION_UP:
                path.moveTo(0, height);// 此点为多边形的起点
                path.lineTo(width, height);
                path.lineTo(width / 2, 0);
                break;
            case DIRECTION_DOWN:
                path.moveTo(0, 0);
                path.lineTo(width / 2, height);
                path.lineTo(width, 0);
                break;
            case DIRECTION_RIGHT:
                path.moveTo(0, 0);
                path.lineTo(0, height);
                path.lineTo(width, height / 2);
                break;
            case DIRECTION_LEFT:
                path.moveTo(0, height / 2);
                path.lineTo(width, height);
                path.lineTo(width, 0);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets a measured size that setMeasuredDimension below replaces with the values
        // chosen here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        // Only an EXACTLY spec with a non-zero size is used. wrap_content and UNSPECIFIED fall
        // back to DEFAULT_WIDTH and DEFAULT_HEIGHT passed through SizeUtils.dp2px.
        if (width == 0 || widthModel != MeasureSpec.EXACTLY) {
            width = SizeUtils.dp2px(DEFAULT_WIDTH);
        }
        if (height == 0 || heightModel != MeasureSpec.EXACTLY) {
            height = SizeUtils.dp2px(DEFAULT_HEIGHT);
        }

        setMeasuredDimension(width, height);

    }
}
