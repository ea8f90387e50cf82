/*
 * Vertical A to Z index bar that draws each letter centred in an equal-height slot. The letter at
 * `currentIndex` is drawn larger and in a different color. Touches map their y position to a slot
 * and report the letter and the press state to the listener. `setChangeIndex` lets outside code
 * move the highlight without a touch.
 */
package com.lorrarel.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import session.AppContext;

@SuppressLint({"ClickableViewAccessibility", "DrawAllocation"})
public class QuickGeneratorIndexbarView extends View {
    public String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
    "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    public int itemHeight;
    public int itemWidth;
    public Paint paint;
    // -1 means no letter is highlighted.
    public int currentIndex = -1;

    public OnIndexChangeListener listener;
    public interface OnIndexChangeListener{
        void onLetterSelected(String section);

        void onTouchStateChanged(boolean leftDown);
    }

    public QuickGeneratorIndexbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Computed once, at the first draw, by integer division (520 px gives 20 per letter).
        // Because they stay nonzero, later size changes do not recompute slot sizes.
        if (itemHeight == 0) itemHeight = getMeasuredHeight() / letters.length;
        if (itemWidth == 0) itemWidth = getMeasuredWidth();

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor(i == currentIndex ? "#00BB88" : "#666666"));
            int normalSize;
            int selectedSize;
            // Text sizes follow the screen's long side from `AppContext`: 1000 falls in the 960
            // band (24 and 30), 600 reaches the final branch (16 and 20), and anything under 480
            // gets 10 and 12.
            if (AppContext.getLongSide(getContext()) >= 1920) {
                normalSize = 36;
                selectedSize = 45;
            } else if (AppContext.getLongSide(getContext()) >= 1280) {
                normalSize = 30;
                selectedSize = 37;
            } else if (AppContext.getLongSide(getContext()) >= 960) {
                normalSize = 24;
                selectedSize = 30;
            } else if (AppContext.getLongSide(getContext()) >= 800) {
                normalSize = 20;
                selectedSize = 25;
            } else if (AppContext.getLongSide(getContext()) < 480) {
                normalSize = 10;
                selectedSize = 12;
            } else {
                normalSize = 16;
                selectedSize = 20;
            }
            int textSize = i == currentIndex ? selectedSize : normalSize;
            paint.setTextSize(textSize);

            //测量文字的边界
            Rect rect = new Rect();
            paint.getTextBounds(letters[i], 0, letters[i].length(), rect);

            //注意,x y是文字左下角的位置
            float x = itemWidth / 2 - rect.width() / 2;
            // Baseline is the slot's top plus half the slot plus half the text height, so the
            // glyph sits vertically centred in slot i.
            float y = itemHeight / 2 + rect.height() / 2 + i * itemHeight;
            canvas.drawText(letters[i],x,y,paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchStateChanged(true);
                }
                //按下时同样处理选中
            case MotionEvent.ACTION_MOVE:
                // itemHeight is 0 until the first draw, and the check avoids division by zero.
                // Selection fires only when the slot changes, so y=45 with itemHeight 20 selects
                // index 2, "C", once.
                if (itemHeight != 0 && y / itemHeight != currentIndex){
                    currentIndex = y / itemHeight;
                    // A touch past the last slot still stores the out-of-range index but reports
                    // nothing; the bar then draws no highlight.
                    if (currentIndex >= 0 && currentIndex < letters.length){
                        if (listener != null) {
                            listener.onLetterSelected(letters[currentIndex]);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing or cancelling clears the highlight and reports the end of the press.
                currentIndex = -1;
                if (listener != null) {
                    listener.onTouchStateChanged(false);
                }
                break;
        }
        // Every event triggers a redraw. Returning true keeps the view receiving move and up
        // events after the down.
        invalidate();
        return true;

    }

    // No range check; any value outside 0 to 25 simply highlights no letter.
    public void setChangeIndex(int position) {
        currentIndex = position;
        invalidate();
    }

    public void setmTouchIndexListener(OnIndexChangeListener listener){
        this.listener = listener;
    }
}
