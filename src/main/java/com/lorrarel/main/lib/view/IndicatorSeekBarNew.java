/*
 * Stacks a TextView above a SeekBar and moves the TextView sideways so it sits over the thumb,
 * showing the progress. The inner seek bar listener runs updateIndicator on each progress change,
 * then passes every event to the listener from setOnSeekBarChangeListener. onLayout runs
 * updateIndicator again once sizes are known.
 */
package com.lorrarel.main.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 带数值指示的拖动条：拖动条上方的数字跟着滑块走，显示当前进度。
 */
public class IndicatorSeekBarNew extends LinearLayout {

    private final TextView indicator;
    private final SeekBar seekBar;
    private SeekBar.OnSeekBarChangeListener listener;

    public IndicatorSeekBarNew(Context context) {
        this(context, null);
    }

    public IndicatorSeekBarNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBarNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                updateIndicator();
                if (listener != null) {
                    listener.onProgressChanged(bar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(bar);
                }
            }
        });
        // Sets the text now; sizes are still 0 here, so the position is clamped to 0 and put right
        // in onLayout.
        updateIndicator();
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateIndicator();
    }

    /**
     * Puts the number above the thumb.
     */
    private void updateIndicator() {
        indicator.setText(String.valueOf(seekBar.getProgress()));
        // At least 1, so a max of 0 does not divide by zero.
        int max = Math.max(1, seekBar.getMax());
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        // Thumb centre in this layout's coordinates: a bar at left 0, 200 wide with padding 16 on
        // each side, at progress 50 of 100, gives 16 + 168 * 0.5 = 100.
        float thumbX = seekBar.getLeft() + seekBar.getPaddingLeft() + track * (float) seekBar.getProgress() / max;
        // Centres the text on the thumb and clamps the shift at 0: text 20 wide over a thumb at
        // 100 gives 90.
        indicator.setTranslationX(Math.max(0, thumbX - indicator.getWidth() / 2f));
    }
}
