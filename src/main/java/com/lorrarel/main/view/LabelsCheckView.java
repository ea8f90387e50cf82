/*
 * Shows one TextView label per data item in rows, left to right, and starts a new row when the
 * next label would pass the content width. setLabels rebuilds the children and the parallel datas
 * list together, so after it child index i and datas index i name the same item; setSelects and
 * the click callback both depend on that. Labels change text color and background through the View
 * selected state, so setSelected is the only styling call needed. onMeasure and onLayout walk the
 * children in the same order with the same gaps, so the measured height matches the rows that get
 * placed.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签组：每个数据一个标签，从左到右排、放不下就换行；setSelects 标出选中的标签（选中的样式不同），
 * 点击标签回调 OnLabelClickListener。
 */
public class LabelsCheckView extends ViewGroup {

    /**
     * Gaps between labels in a row and between rows, 8dp turned into whole pixels once; at density
     * 2.75 that is (int)(22.0) = 22 px.
     */
    private final int horizontalSpacing;
    private final int verticalSpacing;
    /**
     * Item for each child, indexed by child position; the click listener reads the item from here
     * instead of capturing it.
     */
    private final List<Object> datas = new ArrayList<>();
    private OnLabelClickListener onLabelClickListener;

    public LabelsCheckView(Context context) {
        this(context, null);
    }

    public LabelsCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelsCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        horizontalSpacing = (int) (8 * density);
        verticalSpacing = (int) (8 * density);
    }

    /**
     * The provider returns the string itself, so each label shows its string unchanged.
     */
    public void setLabels(List<String> labels) {
        setLabels(labels, (label, position, data) -> data);
    }

    /**
     * Replaces every label. A null list leaves the view empty. A null provider falls back to
     * String.valueOf, so a null item shows "null". The provider gets the new TextView before it is
     * added, so it can also style it.
     */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        datas.clear();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            T data = labels.get(i);
            TextView label = newLabel();
            label.setText(provider == null ? String.valueOf(data) : provider.getLabelText(label, i, data));
            // A final copy of i for the lambda; the position a label reports is fixed when the
            // label is built.
            final int position = i;
            label.setOnClickListener(v -> {
                if (onLabelClickListener != null) {
                    // Both the listener field and the item are read at click time, so a listener
                    // set after setLabels still gets clicks.
                    onLabelClickListener.onLabelClick((TextView) v, datas.get(position), position);
                }
            });
            // Filled in the same order as addView, which keeps datas index equal to child index.
            datas.add(data);
            addView(label);
        }
    }

    /**
     * Same as setLabels with a provider.
     */
    public <T> void setLabelItems(List<T> labels, LabelTextProvider<T> provider) {
        setLabels(labels, provider);
    }

    /**
     * 选中这些位置的标签，其余取消选中
     */
    public void setSelects(List<Integer> positions) {
        // Every child is set, so positions not listed are cleared; null or empty positions clear
        // all, and positions past the last child have no effect.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(positions != null && positions.contains(i));
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    /**
     * Builds one label: 13sp text, 12dp by 5dp padding, and a text color and background that each
     * have a selected entry and a default entry. The selected entry comes first because
     * ColorStateList and StateListDrawable use the first matching entry, and the empty state set
     * matches every state.
     */
    private TextView newLabel() {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        TextView label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setGravity(Gravity.CENTER);
        label.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        label.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor("#00BB88"), Color.parseColor("#333333")}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, roundRect(Color.parseColor("#E3F7F2"), density));
        background.addState(new int[]{}, roundRect(Color.parseColor("#F5F5F5"), density));
        label.setBackground(background);
        return label;
    }

    /**
     * A filled shape with a 14dp corner radius; one is built for each state.
     */
    private static GradientDrawable roundRect(int color, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(14 * density);
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for labels inside the horizontal padding. It is not used when the width mode is
        // UNSPECIFIED, so all labels then stay on one row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measureChild takes this view's padding out of the spec, so a label is measured
            // against the content width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only when the row already holds a label, so a label wider than maxWidth gets a
            // row of its own and no empty row comes before it. Example: maxWidth 300, gap 22, row
            // at 200, next label 90: 200 + 22 + 90 = 312 > 300, so it starts a new row.
            if (!unbounded && lineWidth > 0 && lineWidth + horizontalSpacing + w > maxWidth) {
                height += lineHeight + verticalSpacing;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = w;
                lineHeight = h;
            } else {
                // The gap is added only between labels, never before the first label of a row.
                lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // Adds the last row, which the loop never closes. With no children, width and height stay
        // 0 and only the padding is reported.
        height += lineHeight;
        usedWidth = Math.max(usedWidth, lineWidth);
        // resolveSize keeps the wrapped size where the spec allows it; otherwise it clamps to the
        // spec size or uses it.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in this view's own coordinates, inside the right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as onMeasure: x past the left padding means the row is not empty, and x
            // already includes the gap after the last label, so x + w > maxRight matches lineWidth
            // + gap + w > maxWidth.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * position is the item's index in the list given to setLabels.
     */
    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    /**
     * data is the item as stored in datas, hence Object.
     */
    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }
}
