/*
 * Vertical index bar listing an optional "新" entry, "主", the letters A to Z and "#", each row
 * taking an equal share of the view height. Each entry carries a list position: "新" starts at 0
 * and the rest at -1 until setLetterPosition assigns one, and resetPositions restores those
 * starting values. Touching or dragging maps the finger's y to a row, highlights it with a circle
 * while touching, and reports the letter, its stored position, the row index and the touch state
 * to the listener.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.LetterBean;
import com.lorrarel.main.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LetterSideView extends View {
    /**
     * Holds 29 entries when "新" is included and 28 otherwise; onDraw and onTouchEvent both derive
     * row height from its size.
     */
    public List<LetterBean> letters;
    public String currentLetter;
    /**
     * Row last chosen by a touch, clamped to the list range; up and cancel events report this row
     * again.
     */
    public int selectedIndex;
    public Paint textPaint;
    public Paint circlePaint;
    public boolean touching; //手指是否在进行触摸事件
    public Context context;

    public LetterSideView(Context context) {
        this(context, null);
    }

    public LetterSideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterSideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LetterSideView, defStyleAttr, 0);
        // Reads the first attribute of the LetterSideView styleable, true when the layout does not
        // set it, which decides whether the "新" entry is added.
        boolean hasCurrent = a.getBoolean(0, true);
        a.recycle();

        letters = new ArrayList<>();

        if(hasCurrent){
            letters.add(new LetterBean("新", 0)); //添加当前的符号
        }

        letters.add(new LetterBean("主", -1)); //添加默认的最前的符号

        // Character codes 65 to 90 produce the capital letters A to Z.
        for (int i = 65; i < 91; i++) {
            letters.add(new LetterBean(String.format(Locale.CHINA, "%c", (i)), -1));
        }

        letters.add(new LetterBean("#", -1));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.spToPx(this.context, 10.0f));
        textPaint.setColor(Color.parseColor("#666666"));
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Every entry whose text equals letter gets the position, duplicates included; a letter not in
     * the list changes nothing.
     */
    public void setLetterPosition(String letter, int position){
        if(letters == null){
            return;
        }

        for (int i=0; i<letters.size(); i++){
            if(TextUtils.equals(letters.get(i).getLetter(), letter)){
                letters.get(i).setPosition(position);
            }
        }
    }

    public void resetPositions(){
        if(letters == null){
            return;
        }

        for (int i=0; i<letters.size(); i++){
            if(TextUtils.equals(letters.get(i).getLetter(), "新")){
                letters.get(i).setPosition(0);
            }else{
                letters.get(i).setPosition(-1);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Row height is a float so rows do not drift from rounding; a height of 580 with 29
        // entries gives rows of 20.
        float height = getHeight() / (float) letters.size();

        for (int i = 0; i < letters.size(); i++) {
            String text = letters.get(i).getLetter();
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            float textWidth = rect.width();
            int xp = getWidth() - getPaddingLeft() - getPaddingRight();
            // Centers the glyph bounds horizontally within the width left after padding.
            float x = (xp - textWidth) / (float) 2 + getPaddingLeft();
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float centerY = height / 2 + i * height;
            // Moves from the row center to a baseline that centers the font's top-to-bottom box;
            // with rows of 20, row 2 has centerY = 10 + 2 * 20 = 50.
            float y = centerY + (metrics.bottom - metrics.top) / 2 - metrics.bottom;

            //选中的字符绘制背景圆
            if (letters.get(i).getLetter().equals(currentLetter) && touching) {
                circlePaint.setColor(Color.parseColor("#EEEEEE"));
                // Radius is five twelfths of the row height, about 8.3 for rows of 20, so circles
                // of adjacent rows do not touch.
                canvas.drawCircle(getWidth()/2, centerY, height * 5/12, circlePaint);

                textPaint.setTextSize(DensityUtil.spToPx(context, 10.0f));
                textPaint.setColor(Color.parseColor("#333333"));
                canvas.drawText(text, x, y, textPaint);
            } else {
                // Otherwise the circle is drawn transparent and the text in the lighter gray.
                circlePaint.setColor(Color.TRANSPARENT);
                canvas.drawCircle(getWidth()/2, centerY, height * 5/12, circlePaint);
                textPaint.setTextSize(DensityUtil.spToPx(context, 10.0f));
                textPaint.setColor(Color.parseColor("#666666"));
                canvas.drawText(text, x, y, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                int y = (int) event.getY();
                // Division by the same row height as onDraw. Example: 580 / 29 = 20, so y = 45
                // selects index 2.
                selectedIndex = (int) (y / (getHeight() / (float) letters.size()));
                // Clamping keeps drags above the top or below the bottom on the first or last row,
                // so letters.get never receives an out-of-range index.
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                if (selectedIndex > letters.size() - 1) {
                    selectedIndex = letters.size() - 1;
                }
                currentLetter = letters.get(selectedIndex).getLetter();
                touching = true;
                if (sideTouchListener != null) {
                    sideTouchListener.onLetterTouched(currentLetter, letters.get(selectedIndex).getPosition(), selectedIndex, true); //设置侧边选中的字符
                }

                break;
            // Up and cancel clear the highlight and report the last selected row with touching set
            // to false.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (sideTouchListener != null) {
                    sideTouchListener.onLetterTouched(currentLetter, letters.get(selectedIndex).getPosition(), selectedIndex, false); //设置侧边选中的字符
                }
                break;
        }
        // Redraws after every event so the highlight follows the finger and disappears on release.
        invalidate();
        // Returning true for every event keeps the move and up events of a gesture coming to this
        // view.
        return true;
    }

    public void setOnSideTouchListener(OnSideTouchListener listener) {
        this.sideTouchListener = listener;
    }

    public OnSideTouchListener sideTouchListener;

    /**
     * Called on down, move, up and cancel; originIndex is the stored position, -1 when none has
     * been set.
     */
    public interface OnSideTouchListener {
        void onLetterTouched(String letter, int originIndex, int listIndex, boolean touching);
    }
}
