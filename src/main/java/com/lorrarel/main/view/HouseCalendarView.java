/*
 * Draws one month as a grid of day numbers under weekday labels, marks days up to and including
 * today with icons from a status map, and reports taps on some days. initDayNumbers fills 42 cells
 * for the month of currentDate, padding with neighbouring months, and records which indices belong
 * to the month; drawing and hit-testing skip the rest. CalendarStyle turns the measured size into
 * row, column and text sizes and paints, rebuilt from onLayout. When the month begins on Sunday
 * the first week row is hidden, which shifts the row math and shrinks the measured height.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrarel.main.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HouseCalendarView extends View {

    public static final String TAG = "HouseCalendarView";

    /**
     * Sizes and paints shared by drawing and hit-testing; apart from colors, density and the view
     * size, the values are set in initPaints.
     */
    public class CalendarStyle {

        public float strokeWidth;

        public int whiteColor = Color.parseColor("#FFFFFF");
        public int accentColor = Color.parseColor("#ff2f58");
        public int dimTextColor = Color.parseColor("#999999");
        public int darkGrayColor = Color.parseColor("#666666");
        public int strokeColor = Color.parseColor("#F24949");

        public float density;

        /**
         * Vertical space above the grid taken by the weekday header; zero until initPaints runs.
         */
        public float topOffset;

        public float textAreaHeight;

        public int viewWidth;
        public int viewHeight;


        /**
         * Column order is Sunday first, matching the cell mapping built in initDayNumbers.
         */
        public String[] weekdayLabels = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

        public Paint strokePaint;
        public Paint dayPaint;
        public Paint titlePaint;
        public Paint fillPaint;


        public float titleTextSize;
        public float dayTextSize;

        /**
         * Column width and height of one week row in pixels, both set in initPaints.
         */
        public float cellWidth;
        public float rowHeight;


        /**
         * Must run after onMeasure has set viewWidth and viewHeight. Seven slices cover the header
         * and six week rows, six slices when the first row is hidden.
         */
        public void initPaints() {
            float rows;
            if (isSixRows(HouseCalendarView.this)) {
                rows = 6;
            } else {
                rows = 7;
            }
            // rowHeight is computed before topOffset and textAreaHeight are reassigned below, so
            // it subtracts their values from the previous call, zero on the first.
            rowHeight = (viewHeight - topOffset - textAreaHeight) / rows;
            float rowEstimate = viewHeight / rows;
            topOffset = 0;
            // Header height is 1.3 × 0.7 = 0.91 of one slice: an 840 px view with 7 slices gives
            // 120 and a 109.2 px header.
            textAreaHeight = (float) ((rowEstimate + 0.3f * rowEstimate) * 0.7);

            cellWidth = viewWidth / 7f;

            strokePaint = new Paint();
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            // Half a density unit, never thinner than one pixel: density 1.5 gives 0.75, raised to
            // 1.
            strokeWidth = (float) (0.5 * density);
            if (strokeWidth < 1) {
                strokeWidth = 1;
            }

            titlePaint = new Paint();
            titlePaint.setColor(accentColor);
            titlePaint.setAntiAlias(true);
            titleTextSize = 0.55f * textAreaHeight;
            titlePaint.setTextSize(titleTextSize);
            titlePaint.setTypeface(Typeface.DEFAULT);

            dayPaint = new Paint();
            dayPaint.setColor(accentColor);
            dayPaint.setAntiAlias(true);
            dayTextSize = rowHeight * 0.4f;
            dayPaint.setTextSize(dayTextSize);
            dayPaint.setTypeface(Typeface.DEFAULT);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
        }

        public CalendarStyle() {
        }

        public static int getAccentColor(CalendarStyle calendarStyle) {
            return calendarStyle.accentColor;
        }

        public static int getDimTextColor(CalendarStyle calendarStyle) {
            return calendarStyle.dimTextColor;
        }

        public static int getDarkGrayColor(CalendarStyle calendarStyle) {
            return calendarStyle.darkGrayColor;
        }
    }




    /**
     * Shared working calendar; initDayNumbers, the month and touch methods and onDraw set it from
     * currentDate before reading, and onDraw leaves it at the clock's time.
     */
    public Calendar calendar;

    /**
     * Any instant inside the month being shown; only its year and month select the grid.
     */
    public Date currentDate;

    /**
     * Six weeks of seven days; index 0 is the Sunday of the first row.
     */
    public int[] dayNumbers = new int[42];

    /**
     * firstDayIndex is the cell of day 1 and monthEndIndex the cell just past the last day. Both
     * stay zero until initDayNumbers runs, which makes every cell padding.
     */
    public int firstDayIndex;
    public int monthEndIndex;

    public int pressedIndex;
    public Date pressedDate;
    public int releasedIndex;
    public Date releasedDate;

    /**
     * today is the day of month drawn as today's cell; status equal to 1 draws it with the streak
     * icon instead of the sign icon.
     */
    public int today;
    public int status;

    /**
     * Notified only on a tap that starts and ends on the same in-month day whose status entry is
     * 0.
     */
    public DayClickListener onDayClickListener;

    public Bitmap signBitmap;
    public Bitmap streakBitmap;
    public Bitmap lineBitmap;
    public Bitmap blindBitmap;

    /**
     * Keys are day of month minus one as decimal strings, so day 1 is "0"; values -1, 1 and 0 pick
     * the line, streak and blind icon for past days.
     */
    public Map<String, Integer> dayStatus = new HashMap<>();

    public CalendarStyle style;

    /**
     * True when the month starts on a Sunday and the first week row is hidden; it changes drawing
     * offsets, hit-testing and the measured height.
     */
    public boolean sixRows = false;

    /**
     * Loads the four icons, takes currentDate and today from the clock and creates the style; the
     * day grid is not built here.
     */
    public final void init() {
        BitmapDrawable signDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sign_mbplay_chapter);
        BitmapDrawable streakDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.signed_streak_chapter);
        BitmapDrawable lineDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.signbu_line_chapter);
        BitmapDrawable blindDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.signeding_blind_chapter);
        signBitmap = signDrawable.getBitmap();
        streakBitmap = streakDrawable.getBitmap();
        lineBitmap = lineDrawable.getBitmap();
        blindBitmap = blindDrawable.getBitmap();
        currentDate = new Date();
        calendar = Calendar.getInstance();
        today = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(currentDate);
        style = new CalendarStyle();
        style.density = this.getResources().getDisplayMetrics().density;
        setBackgroundColor(style.whiteColor);
    }

    /**
     * Rebuilds dayNumbers and the month bounds for currentDate's month and leaves the calendar
     * back on currentDate.
     */
    public final void initDayNumbers() {
        calendar.setTime(currentDate);
        calendar.set(Calendar.DATE, 1);
        //firstDayIndex：本月第一天在格子中的位置（一：1 … 六：6，日：7，日为 7 时跳过第一行）
        firstDayIndex = calendar.get(Calendar.DAY_OF_WEEK);
        firstDayIndex = firstDayIndex == 1 ? 8 : firstDayIndex ;
        firstDayIndex = firstDayIndex - 1;
        // A Sunday start puts day 1 at index 7, so row one holds only previous-month days and is
        // neither drawn nor hit-tested. The largest monthEndIndex is 7 + 31 = 38, inside the 42
        // cells. It is set for each month built, and a change re-measures the view's height.
        if(sixRows != (firstDayIndex == 7)){
            sixRows = firstDayIndex == 7;
            requestLayout();
        }
        dayNumbers[firstDayIndex] = 1;
        if (firstDayIndex > 0) {
            // With the calendar on day 1, DATE 0 rolls back to the previous month's last day,
            // filled backwards: firstDayIndex 3 after a 31-day month gives 29, 30, 31.
            calendar.set(Calendar.DATE, 0);
            int prevMonthEnd = calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = firstDayIndex - 1; i >= 0; --i) {
                dayNumbers[i] = prevMonthEnd;
                --prevMonthEnd;
            }
        }
        calendar.setTime(currentDate);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DATE, 0); // get first day of next month minus 1
        int thisMonthDays = calendar.get(Calendar.DAY_OF_MONTH);
        // Day 1 is already placed, so the loop starts at day 2.
        for (int i = 1; i < thisMonthDays; ++i) {
            dayNumbers[firstDayIndex + i] = i + 1;
        }
        // A 30-day month with firstDayIndex 3 fills cells 3 to 32, so monthEndIndex is 33 and
        // cells 33 to 41 read 1 to 9.
        monthEndIndex = firstDayIndex + thisMonthDays;
        for (int i = monthEndIndex; i < 42; ++i) {
            dayNumbers[i] = i - monthEndIndex + 1;
        }
        calendar.setTime(currentDate);
    }

    /**
     * Calendar.add clamps the day to the target month's length when needed, which does not matter
     * since only the month is used; prevMonth and nextMonth both rebuild, redraw and return the
     * new label.
     */
    public String prevMonth() {
        calendar.setTime(currentDate);
        calendar.add(Calendar.MONTH, -1);
        currentDate = calendar.getTime();
        initDayNumbers();
        invalidate();
        return getYearAndmonth();
    }

    public String nextMonth() {
        calendar.setTime(currentDate);
        calendar.add(Calendar.MONTH, 1);
        currentDate = calendar.getTime();
        initDayNumbers();
        invalidate();
        return getYearAndmonth();
    }

    /**
     * Rows and columns are 1-based: index 9 is row 2, column 3.
     */
    public final int getRow(int index) {
        return index / 7 + 1;
    }

    public final int getColumn(int index) {
        return index % 7 + 1;
    }

    public final boolean isBeforeMonth(int index) {
        return index < firstDayIndex;
    }

    public final boolean isAfterMonth(int index) {
        return index >= monthEndIndex;
    }

    /**
     * Centers the bitmap in its cell, shifted by the stroke width; with sixRows the grid's row 2
     * is drawn at the top, hence row - 2.
     */
    public final void drawIcon(Canvas canvas, int index, String day, Bitmap bitmap) {
        int row = getRow(index);
        int column = getColumn(index);
        float x;
        float y;
        x = (column - 1) * style.cellWidth + style.strokeWidth + style.cellWidth / 2f - bitmap.getWidth() / 2f;
        if(sixRows){
            y = style.topOffset + style.textAreaHeight + (row - 2) * style.rowHeight + style.strokeWidth + style.rowHeight / 2f - bitmap.getHeight()/2f;
        }else{
            y = style.topOffset + style.textAreaHeight + (row - 1) * style.rowHeight + style.strokeWidth + style.rowHeight / 2f - bitmap.getHeight()/2f;
        }
        canvas.drawBitmap(bitmap, x, y, null);
    }

    /**
     * Changes the shared dayPaint color before measuring and drawing; the baseline sits half a
     * text size below the row's middle so digits look vertically centered.
     */
    public final void drawDayText(Canvas canvas, int index, String day,int color) {
        int row = getRow(index);
        int column = getColumn(index);
        float x;
        float y;

        style.dayPaint.setColor(color);
        x = (column - 1) * style.cellWidth + (style.cellWidth - style.dayPaint.measureText(day)) / 2f;
        if(sixRows){
            y = style.topOffset + style.textAreaHeight + (row - 2) * style.rowHeight + (style.rowHeight + style.dayTextSize) / 2f;
        }else{
            y = style.topOffset + style.textAreaHeight + (row - 1) * style.rowHeight + (style.rowHeight + style.dayTextSize) / 2f;
        }

        canvas.drawText(day, x, y, style.dayPaint);
    }

    /**
     * Replaces the status map contents, today's day and the sign status without invalidating, so
     * the change shows on the next draw.
     */
    public void setDayStatus(Map<String, Integer> map, int st, int today){
        this.dayStatus.clear();;
        this.dayStatus.putAll(map);
        this.today = today;
        status = st;
    }

    /**
     * Month is 1-based and not zero-padded, joined to the year with a hyphen.
     */
    public String getYearAndmonth() {
        calendar.setTime(currentDate);
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
    }

    public void getCalendatData() {
        Date date = calendar.getTime();
    }


    public HouseCalendarView(Context context) {
        super(context);
        init();
    }

    public HouseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * Example: cellWidth and rowHeight 100, x 250 and y 130 below the header give column 3, row 2,
     * index 9; with sixRows the hidden first row adds 7, giving 16. Header and padding cells leave
     * pressedDate null.
     */
    public final void selectPressDate(float x, float y) {
        pressedDate = null;
        if (y <= style.topOffset + style.textAreaHeight) {
            return;
        }
        int column = (int) (Math.floor(x / (style.cellWidth)) + 1);
        int row = (int) (Math.floor((y - (style.topOffset + style.textAreaHeight)) / Float.valueOf(style.rowHeight)) + 1);
        if(sixRows){
            pressedIndex = (row) * 7 + column - 1;
        }else{
            pressedIndex = (row - 1) * 7 + column - 1;
        }

        // The resulting date keeps currentDate's year, month and time of day with only the day
        // replaced.
        calendar.setTime(currentDate);
        if (isBeforeMonth(pressedIndex) || isAfterMonth(pressedIndex)) {
            return;
        }
        calendar.set(Calendar.DATE, dayNumbers[pressedIndex]);
        pressedDate = calendar.getTime();
    }

    /**
     * Same mapping as selectPressDate, filling releasedIndex and releasedDate.
     */
    public final void selectReleaseDate(float x, float y) {
        releasedDate = null;
        if (y <= style.topOffset + style.textAreaHeight) {
            return;
        }

        int column = (int) (Math.floor(x / (style.cellWidth)) + 1);
        int row = (int) (Math.floor((y - (style.topOffset + style.textAreaHeight)) / Float.valueOf(style.rowHeight)) + 1);
        if(sixRows){
            releasedIndex = (row) * 7 + column - 1;
        }else{
            releasedIndex = (row - 1) * 7 + column - 1;
        }

        calendar.setTime(currentDate);
        if (isBeforeMonth(releasedIndex) || isAfterMonth(releasedIndex)) {
            return;
        }
        if (releasedIndex >= dayNumbers.length) {
            return;
        }
        calendar.set(Calendar.DATE, dayNumbers[releasedIndex]);
        releasedDate = calendar.getTime();
    }

    public static boolean isSixRows(HouseCalendarView houseCalendarView) {
        return houseCalendarView.sixRows;
    }

    /**
     * Weekday labels are always drawn, but day cells only when the shown month is the clock's
     * month; otherwise todayIndex is -1 and neither branch below runs.
     */
    @Override
    public void onDraw(Canvas canvas) {
        float titleTextVerticalPos = style.topOffset + (style.textAreaHeight + style.titleTextSize) / 2f;
        for (int i = 0; i < style.weekdayLabels.length; ++i) {
            canvas.drawText(style.weekdayLabels[i], i * style.cellWidth + (
                            style.cellWidth - style.titlePaint.measureText(style.weekdayLabels[i])
                    ) / 2,
                    titleTextVerticalPos, style.titlePaint
            );
        }
        int todayIndex ;
        int todayDay ;
        calendar.setTime(currentDate);
        // Year and zero-based month are concatenated only to compare the shown month with the
        // clock's.
        String currentYearmonth = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
        calendar.setTime(new Date());
        String todayYearmonth = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);

        if(!currentYearmonth.equals(todayYearmonth)){
            todayIndex = -1;
        } else {
            todayDay = calendar.get(Calendar.DAY_OF_MONTH);
            // todayIndex comes from the clock and splits past from later cells, while todayDay
            // below comes from the today field and picks the highlighted cell.
            todayIndex = firstDayIndex + todayDay - 1;
        }
        todayDay = today;

        for (int i = 0; i < 42; ++i) {
            int textColor = style.getAccentColor(style);

            if (isBeforeMonth(i) || isAfterMonth(i)) {
                continue;
            }

            // Past cells: a status of -1 or 1 draws an icon with dim text, 0 draws the blind icon
            // with no number, and a missing entry draws nothing.
            if(todayIndex != -1 && i < todayIndex){
                textColor = style.getDimTextColor(style);
                if(dayStatus.get("" + (dayNumbers[i] - 1)) != null){
                    if(dayStatus.get(""+ (dayNumbers[i] - 1)) == -1){
                        drawIcon(canvas, i, "" + dayNumbers[i], lineBitmap);
                        drawDayText(canvas, i, "" + dayNumbers[i], textColor);
                    } else if(dayStatus.get(""+ (dayNumbers[i] - 1)) == 1){
                        drawIcon(canvas, i, "" + dayNumbers[i], streakBitmap);
                        drawDayText(canvas, i, "" + dayNumbers[i], textColor);
                    } else if(dayStatus.get(""+ (dayNumbers[i] - 1)) == 0){
                        drawIcon(canvas, i, "" + dayNumbers[i], blindBitmap);
                    }
                }
            }else if(todayIndex != -1 && i >= todayIndex){
                // Today's cell gets the sign icon and dark gray text until status is 1, then the
                // streak icon and dim text; later days get dark gray text only.
                if(dayNumbers[i] == todayDay){
                    if(status != 1){
                        textColor = style.getDarkGrayColor(style);
                        drawIcon(canvas, i, "" + dayNumbers[i], signBitmap);
                    }else{
                        textColor = style.getDimTextColor(style);
                        drawIcon(canvas, i, "" + dayNumbers[i], streakBitmap);
                    }
                }else{
                    textColor = style.getDarkGrayColor(style);
                }
                drawDayText(canvas, i, "" + dayNumbers[i], textColor);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Sizes and paints are rebuilt only when bounds change, such as after initDayNumbers flips
     * sixRows and requests layout; onDraw relies on them being built first.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            style.initPaints();
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Height follows the screen, not the parent: 12/35 is 6/7 of 2/5, so a 2100 px screen gives
     * 840/7 = 120 and 720/6 = 120 per slice.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        style.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        if(sixRows){
            style.viewHeight = this.getResources().getDisplayMetrics().heightPixels * 12 / 35;
        }else{
            style.viewHeight = this.getResources().getDisplayMetrics().heightPixels * 2 / 5;
        }

        // super.onMeasure runs last, and this EXACTLY spec makes the measured height viewHeight.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(style.viewHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Always returns true so the view keeps receiving the gesture through ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectPressDate(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                selectReleaseDate(event.getX(), event.getY());
                // A click needs both ends inside the month on the same day of month, and that
                // day's status must be 0, the value drawn with the blind icon.
                if (pressedDate != null && releasedDate != null
                        && pressedDate.getDate() == releasedDate.getDate()) {
                    if (dayStatus != null) {
                        if (dayStatus.get("" + (releasedDate.getDate() - 1)) != null) {
                            if (dayStatus.get("" + (releasedDate.getDate() - 1)) == 0) {
                                onDayClickListener.onDayClick(releasedDate.getDate());
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    public void setToday(int today) {
        this.today = today;
    }

    /**
     * Shows the month containing date, rebuilding the grid before redrawing.
     */
    public void setCalendarData(Date date) {
        currentDate = date;
        initDayNumbers();
        invalidate();
    }

    public interface DayClickListener {
        public void onDayClick(int day);
    }

    /**
     * Also rebuilds the grid from currentDate, so attaching a listener is one way the first month
     * gets built.
     */
    public void setOnItemClickListener(DayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
        initDayNumbers();
    }

}
