/*
 * Builds a view's background from styled attributes and setter values: rounded corners (one radius
 * or one per corner), an optional two- or three-stop gradient, a stroke, and separate pressed
 * fill, stroke and text colors. initAttributes reads the starting state in the constructor. Most
 * setters store a value and call updateBackground, which wraps the normal drawable in a
 * RippleDrawable or puts normal and pressed drawables in a StateListDrawable, styling both through
 * applyDrawableStyle. The two GradientDrawable fields and the cornerRadii array are reused on
 * every rebuild. Integer.MAX_VALUE marks an unset press color and 0 marks an unset gradient stop.
 */
package com.lorrarel.main.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nineshow.common.R;

public class RoundViewDelegate {

    public View view;
    public Context context;
    /**
     * startColor, midColor and endColor count as unset when 0, so a fully transparent black stop
     * cannot be chosen.
     */
    public int startColor;//开始色
    public int midColor;//中间色
    public int endColor;//结束色
    public int backgroundColor;
    /**
     * backgroundPressColor, strokePressColor and textPressColor use Integer.MAX_VALUE as the
     * not-set marker, which is their default in initAttributes.
     */
    public int backgroundPressColor;
    public int cornerRadius;
    public int cornerRadiusTL;
    public int cornerRadiusTR;
    public int cornerRadiusBL;
    public int cornerRadiusBR;

    public int orientation; // 渐变方向

    public int strokeWidth;
    public int strokeColor;
    public int strokePressColor;
    public int textPressColor;
    public boolean radiusHalfHeight;
    public boolean widthHeightEqual;
    public boolean rippleEnable;

    /**
     * Both drawables are owned here and restyled in place on every update rather than recreated.
     */
    public GradientDrawable normalDrawable = new GradientDrawable();
    public GradientDrawable pressedDrawable = new GradientDrawable();
    /**
     * Scratch array for per-corner radii, reused on each applyDrawableStyle call.
     */
    public float[] cornerRadii = new float[8];

    /**
     * Raised by setCustomBackground so the next update leaves the custom drawable in place.
     */
    public boolean skipNextUpdate = false;

    /**
     * Rebuilds the background and, for a TextView with textPressColor set, replaces its text
     * colors with a two-entry list: the old list's default color when not pressed and
     * textPressColor when pressed, so any other state colors are dropped.
     */
    public void updateBackground() {
        // Only one call is skipped, because the flag is cleared here; any later setter rebuilds
        // and replaces the custom background.
        if (skipNextUpdate) {
            skipNextUpdate = false;
            return; // 如果标志位为true，则跳过下一次更新，并重置标志位
        }

        // 创建一个 StateListDrawable 用来添加不同状态下的背景
        StateListDrawable drawable = new StateListDrawable();

        // 如果启用了水波纹效果，则设置 RippleDrawable
        if (rippleEnable) {
            // 设置普通状态下的 GradientDrawable
            applyDrawableStyle(normalDrawable, backgroundColor, strokeColor);
            // Ripple mode draws the normal drawable as content with no mask. Pressed, focused and
            // activated states take the press color through createColorStateList.
            RippleDrawable rippleDrawable = new RippleDrawable(
                    createColorStateList(backgroundColor, backgroundPressColor),
                    normalDrawable, null);
            // Replaces whatever background the view had, including a custom one set earlier.
            view.setBackground(rippleDrawable);
        } else {// 如果没有启用水波纹效果，则直接设置普通和按下状态的背景

            // 设置普通状态下的 GradientDrawable
            applyDrawableStyle(normalDrawable, backgroundColor, strokeColor);

            // 添加普通状态下的背景到 StateListDrawable
            drawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);


            // 如果没有设置按下状态的颜色，则默认使用普通状态下的颜色
            if (backgroundPressColor != Integer.MAX_VALUE || strokePressColor != Integer.MAX_VALUE) {
                // 设置按下状态下的 GradientDrawable
                int pressColor = (backgroundPressColor != Integer.MAX_VALUE) ? backgroundPressColor : backgroundColor;
                // A pressed drawable is added when either press color is set; the unset one falls
                // back to its normal value.
                int strokePressColorFinal = (strokePressColor != Integer.MAX_VALUE) ? strokePressColor : strokeColor;
                // When a gradient is set, applyDrawableStyle ignores the fill color, so only the
                // stroke can differ when pressed.
                applyDrawableStyle(pressedDrawable, pressColor, strokePressColorFinal);

                // 添加按下状态下的背景到 StateListDrawable
                drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }
            // StateListDrawable returns the first matching entry. The not-pressed entry therefore
            // catches every non-pressed state, the pressed entry is reached only while pressed,
            // and this empty set is the final fallback.
            drawable.addState(new int[]{}, normalDrawable);

            view.setBackground(drawable);
        }

        // 如果控件是 TextView 并且设置了文本按下颜色，则设置文本颜色
        if (view instanceof TextView && textPressColor != Integer.MAX_VALUE) {
            // 获取原来的 ColorStateList
            ColorStateList originalColors = ((TextView) view).getTextColors();

            // 构造新的状态列表
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            {-android.R.attr.state_pressed},  // 普通状态
                            {android.R.attr.state_pressed}    // 按下状态
                    },
                    new int[]{
                            originalColors.getDefaultColor(),  // 原来的文本颜色
                            textPressColor   // 自定义的按下文本颜色
                    }
            );

            ((TextView) view).setTextColor(colorStateList);
        }
    }

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;


        // Only reads attributes; the background is not built until updateBackground runs, for
        // example through a setter.
        initAttributes(context, attrs);

    }

    public int spToPx(float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses the same rounding as dpToPx, but with scaledDensity, which follows the user's font
        // scale.
        return (int) (spValue * scaledDensity + 0.5f);
    }


    public int dpToPx(float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds half up: 10dp at density 2.75 is 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * density + 0.5f);
    }


    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getBackgroundPressColor() {
        return backgroundPressColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerRadiusBL() {
        return cornerRadiusBL;
    }

    public int getCornerRadiusBR() {
        return cornerRadiusBR;
    }

    public int getCornerRadiusTL() {
        return cornerRadiusTL;
    }

    public int getCornerRadiusTR() {
        return cornerRadiusTR;
    }

    public int getOrientation() {
        return orientation;
    }


    /**
     * 根据 GradientDrawable 的样式设置
     */
    @SuppressLint("NewApi")
    public final void applyDrawableStyle(GradientDrawable drawable, int color, int strokeColor) {
        // The three-stop gradient needs all three stops to be non-zero. With midColor at 0 and
        // both ends set, the two-stop branch applies, and any gradient ignores the color argument.
        if (startColor != 0 && midColor != 0 && endColor != 0) {
            // 设置三色渐变
            drawable.setOrientation(toGradientOrientation());
            drawable.setColors(new int[]{startColor, midColor, endColor});
        } else if (startColor != 0 && endColor != 0) {
            // 设置双色渐变
            drawable.setOrientation(toGradientOrientation());
            drawable.setColors(new int[]{startColor, endColor});
        } else {
            // 如果没有设置渐变，则使用常规颜色
            drawable.setColor(color);
        }
        // Any positive corner switches to per-corner mode, where corners left at 0 are square and
        // cornerRadius is ignored.
        if (cornerRadiusTL > 0 || cornerRadiusTR > 0 || cornerRadiusBR > 0 || cornerRadiusBL > 0) {
            // Each corner takes an x and a y radius in GradientDrawable order: top-left,
            // top-right, bottom-right, bottom-left.
            cornerRadii[0] = cornerRadiusTL;
            cornerRadii[1] = cornerRadiusTL;
            cornerRadii[2] = cornerRadiusTR;
            cornerRadii[3] = cornerRadiusTR;
            cornerRadii[4] = cornerRadiusBR;
            cornerRadii[5] = cornerRadiusBR;
            cornerRadii[6] = cornerRadiusBL;
            cornerRadii[7] = cornerRadiusBL;
            drawable.setCornerRadii(cornerRadii);
        } else {
            // In single-radius mode, 0 gives square corners.
            drawable.setCornerRadius(cornerRadius);
        }
        // Called for both the normal and pressed drawables, each with its own stroke color; the
        // stroke width is shared.
        drawable.setStroke(strokeWidth, strokeColor);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final ColorStateList createColorStateList(int normal, int pressed) {
        // ColorStateList takes the first state set that matches. Pressed, focused or activated
        // gives the pressed color, and the empty set gives the normal color for everything else.
        int[] colors = new int[]{pressed, pressed, pressed, normal};
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_activated};
        states[3] = new int[]{};
        return new ColorStateList(states, colors);
    }


    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);

        // Defaults set the unset markers: 0 for colors and radii, and Integer.MAX_VALUE for the
        // three press colors.
        startColor = attributes.getColor(R.styleable.RoundTextView_rv_startColor, 0);
        midColor = attributes.getColor(R.styleable.RoundTextView_rv_midColor, 0);
        endColor = attributes.getColor(R.styleable.RoundTextView_rv_endColor, 0);
        backgroundColor = attributes.getColor(R.styleable.RoundTextView_rv_backgroundColor, 0);
        backgroundPressColor = attributes.getColor(R.styleable.RoundTextView_rv_backgroundPressColor, Integer.MAX_VALUE);
        cornerRadius = attributes.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius, 0);

        strokeWidth = attributes.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0);
        strokeColor = attributes.getColor(R.styleable.RoundTextView_rv_strokeColor, 0);
        strokePressColor = attributes.getColor(R.styleable.RoundTextView_rv_strokePressColor, Integer.MAX_VALUE);
        textPressColor = attributes.getColor(R.styleable.RoundTextView_rv_textPressColor, Integer.MAX_VALUE);
        radiusHalfHeight = attributes.getBoolean(R.styleable.RoundTextView_rv_isRadiusHalfHeight, false);
        widthHeightEqual = attributes.getBoolean(R.styleable.RoundTextView_rv_isWidthHeightEqual, false);
        //每个角单独的圆角弧度
        cornerRadiusTL = attributes.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_TL, 0);
        cornerRadiusTR = attributes.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_TR, 0);
        cornerRadiusBL = attributes.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_BL, 0);
        cornerRadiusBR = attributes.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_BR, 0);

        // Read as a plain integer index, which toGradientOrientation later maps to a direction.
        orientation = attributes.getInteger(R.styleable.RoundTextView_rv_orientationr, 0);

        rippleEnable = attributes.getBoolean(R.styleable.RoundTextView_rv_isRippleEnable, false);

        // The TypedArray must be recycled once all values are read; nothing can be read from it
        // after this.
        attributes.recycle();
    }

    /**
     * 设置背景颜色
     */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        // Like most setters here, this rebuilds the whole background at once, so several changes
        // in a row rebuild several times.
        updateBackground();
    }

    /**
     * 设置双色渐变
     */
    public void setTwoColorGradient(int startColor, int endColor) {
        this.startColor = startColor;
        // Clearing midColor makes applyDrawableStyle take the two-stop branch.
        this.midColor = 0;
        this.endColor = endColor;
        updateBackground();
    }

    /**
     * 设置三色渐变
     */
    public void setThreeColorGradient(int startColor, int midColor, int endColor) {
        this.startColor = startColor;
        this.midColor = midColor;
        this.endColor = endColor;
        // Passing 0 for midColor here also gives a two-stop gradient.
        updateBackground();
    }

    /**
     * 设置自定义背景
     */
    public void setCustomBackground(Drawable drawable) {
        // The flag is raised before the drawable is set, so the next updateBackground call, from
        // any setter, returns without replacing it.
        skipNextUpdate = true;
        view.setBackground(drawable);
    }

    /**
     * 设置按下时的背景色
     */
    public void setBackgroundPressColor(int color) {
        this.backgroundPressColor = color;
        updateBackground();
    }

    /**
     * 设置四个圆角弧度
     */
    public void setCornerRadius(int pxValue) {
        // The argument is treated as dp and converted to px; for example, 8 at density 3 gives 24.
        // setRadius, by contrast, stores px unchanged.
        this.cornerRadius = dpToPx(pxValue);
        updateBackground();
    }

    /**
     * 设置左下角弧度
     */
    public void setCornerRadiusBL(int cornerRadiusBL) {
        // The per-corner setters take px as given, unlike setCornerRadius.
        this.cornerRadiusBL = cornerRadiusBL;
        updateBackground();
    }

    /**
     * 设置右下角弧度
     */
    public void setCornerRadiusBR(int cornerRadiusBR) {
        this.cornerRadiusBR = cornerRadiusBR;
        updateBackground();
    }

    /**
     * 设置左上角弧度
     */
    public void setCornerRadiusTL(int cornerRadiusTL) {
        this.cornerRadiusTL = cornerRadiusTL;
        updateBackground();
    }

    /**
     * 设置右上角弧度
     */
    public void setCornerRadiusTR(int cornerRadiusTR) {
        this.cornerRadiusTR = cornerRadiusTR;
        updateBackground();
    }

    /**
     * 设置边框颜色
     */
    public void setStrokeColor(int color) {
        this.strokeColor = color;
        updateBackground();
    }

    /**
     * 设置按下时的边框颜色
     */
    public void setStrokePressColor(int color) {
        this.strokePressColor = color;
        updateBackground();
    }

    /**
     * 设置边框宽度
     */
    public void setStrokeWidth(int pxValue) {
        // Also treated as dp and converted, like setCornerRadius.
        this.strokeWidth = dpToPx(pxValue);
        updateBackground();
    }


    /**
     * 设置文字按下时的颜色
     */
    public void setTextPressColor(int color) {
        this.textPressColor = color;
        // Rebuilds the background too, because text colors are applied inside updateBackground.
        updateBackground();
    }

    /**
     * 设置半径是否为高度的一半
     */
    public void setRadiusHalfHeight(boolean isRadiusHalfHeight) {
        this.radiusHalfHeight = isRadiusHalfHeight;
        updateBackground();
    }

    /**
     * 设置宽高是否相等
     */
    public void setWidthHeightEqual(boolean isWidthHeightEqual) {
        this.widthHeightEqual = isWidthHeightEqual;
        updateBackground();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateBackground();
    }

    /**
     * 将 orientation 转换为 GradientDrawable 的方向
     */
    public final GradientDrawable.Orientation toGradientOrientation() {
        if (orientation == 0) {
            return GradientDrawable.Orientation.LEFT_RIGHT;// 左边颜色渲染到右边
        } else if (orientation == 1) {
            return GradientDrawable.Orientation.TOP_BOTTOM;// 顶部颜色渲染到底部
        } else if (orientation == 2) {
            return GradientDrawable.Orientation.RIGHT_LEFT;//右边颜色渲染到左边
        } else if (orientation == 3) {
            return GradientDrawable.Orientation.BOTTOM_TOP;//底部颜色渲染到顶部
        } else if (orientation == 4) {
            return GradientDrawable.Orientation.TR_BL;//顶部右边颜色渲染到底部左边
        } else if (orientation == 5) {
            return GradientDrawable.Orientation.BR_TL;//底部右边颜色渲染到顶部左边
        } else if (orientation == 6) {
            return GradientDrawable.Orientation.BL_TR;//底部左边颜色渲染到顶部右边
        } else if (orientation == 7) {
            return GradientDrawable.Orientation.TL_BR;//顶部左边颜色渲染到底部右边
        }
        // Any value outside 0..7 falls back to left-to-right, the same as 0.
        return GradientDrawable.Orientation.LEFT_RIGHT;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokePressColor() {
        return strokePressColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getTextPressColor() {
        return textPressColor;
    }

    public boolean isRadiusHalfHeight() {
        return radiusHalfHeight;
    }

    public boolean isRippleEnable() {
        return rippleEnable;
    }

    public void setRippleEnable(boolean rippleEnable) {
        // Does not rebuild; the new mode takes effect at the next updateBackground call.
        this.rippleEnable = rippleEnable;
    }

    public boolean isWidthHeightEqual() {
        return widthHeightEqual;
    }

    /**
     * Whether a round layout clips its children to the rounded background; on unless turned off.
     */
    public boolean clipBackground = true;

    public boolean isClipBackground() {
        return clipBackground;
    }

    public void setClipBackground(boolean clipBackground) {
        this.clipBackground = clipBackground;
        // Applied to the view at once, unlike the rippleEnable setter.
        view.setClipToOutline(clipBackground);
    }

    /**
     * 填充色，同背景色
     */
    public int getSolidColor() {
        return backgroundColor;
    }

    public void setSolidColor(int color) {
        // The solid and fill colors are aliases of the background color.
        setBackgroundColor(color);
    }

    public int getFillColor() {
        return backgroundColor;
    }

    public void setFillColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * 双色渐变背景
     */
    public void setGradientColors(int startColor, int endColor) {
        // Each of these two-argument gradient setters clears midColor through setTwoColorGradient.
        setTwoColorGradient(startColor, endColor);
    }

    public void setGradientColor(int startColor, int endColor) {
        setTwoColorGradient(startColor, endColor);
    }

    public void setGradientBgColor(int startColor, int endColor) {
        setTwoColorGradient(startColor, endColor);
    }

    public void setBackgroundColors(int startColor, int endColor) {
        setTwoColorGradient(startColor, endColor);
    }

    public void setBackgroundGradient(int startColor, int endColor) {
        setTwoColorGradient(startColor, endColor);
    }

    public void setBackgroundGradientColor(int startColor, int endColor) {
        setTwoColorGradient(startColor, endColor);
    }

    /**
     * 边框颜色和按下时的边框颜色
     */
    public void setStrokeColor(int color, int pressColor) {
        // Sets both stroke colors with a single rebuild.
        this.strokeColor = color;
        this.strokePressColor = pressColor;
        updateBackground();
    }

    /**
     * 四个圆角弧度，单位px
     */
    public void setRadius(int pxValue) {
        // The px value is stored as is (24 stays 24), unlike setCornerRadius.
        this.cornerRadius = pxValue;
        updateBackground();
    }

    /**
     * 四个圆角弧度，单位dp，同 setCornerRadius
     */
    public void setSolidRadius(int dpValue) {
        // Forwards the dp value to setCornerRadius for conversion.
        setCornerRadius(dpValue);
    }

    /**
     * 选中状态：1 选中，其它不选中
     */
    public void setCheckedState(int state) {
        // Only 1 selects; 0, 2 or -1 all deselect. The backgrounds built here vary only with the
        // pressed state.
        view.setSelected(state == 1);
    }

    public int getTopLeftRadius() {
        return cornerRadiusTL;
    }

    public void setTopLeftRadius(int px) {
        setCornerRadiusTL(px);
    }

    public void setTopLeftRadius(float px) {
        // Truncates toward zero, so 6.9f becomes 6 px.
        setCornerRadiusTL((int) px);
    }

    public int getTopRightRadius() {
        return cornerRadiusTR;
    }

    public void setTopRightRadius(int px) {
        setCornerRadiusTR(px);
    }

    public void setTopRightRadius(float px) {
        setCornerRadiusTR((int) px);
    }

    public int getBottomLeftRadius() {
        return cornerRadiusBL;
    }

    public void setBottomLeftRadius(int px) {
        setCornerRadiusBL(px);
    }

    public void setBottomLeftRadius(float px) {
        setCornerRadiusBL((int) px);
    }

    public int getBottomRightRadius() {
        return cornerRadiusBR;
    }

    public void setBottomRightRadius(int px) {
        setCornerRadiusBR(px);
    }

    public void setBottomRightRadius(float px) {
        setCornerRadiusBR((int) px);
    }

    /**
     * These alias names forward to the per-corner setters with px values.
     */
    public void setCornerRadiusTopLeft(int px) {
        setCornerRadiusTL(px);
    }

    public void setCornerRadiusTopRight(int px) {
        setCornerRadiusTR(px);
    }

    public void setCornerRadiusBottomLeft(int px) {
        setCornerRadiusBL(px);
    }

    public void setCornerRadiusBottomRight(int px) {
        setCornerRadiusBR(px);
    }

    public void setCornerRadius_TopLeft(int px) {
        setCornerRadiusTL(px);
    }

    public void setCornerRadius_TopRight(int px) {
        setCornerRadiusTR(px);
    }

    public void setCornerRadius_BottomLeft(int px) {
        setCornerRadiusBL(px);
    }

    public void setCornerRadius_BottomRight(int px) {
        setCornerRadiusBR(px);
    }
}
