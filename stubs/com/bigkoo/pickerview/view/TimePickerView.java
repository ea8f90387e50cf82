// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which the registry doesn't serve:
// a date and time picker, one wheel per field it is asked for, kept within its range.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;
    private static final int HOUR = 3;
    private static final int MINUTE = 4;
    private static final int SECOND = 5;

    private final Calendar start;
    private final Calendar end;
    private final Calendar selected;

    public TimePickerView(PickerOptions options) {
        super(options, 6);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : year(1900);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : year(2100);
        selected = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        clamp();
        String[] labels = {options.labelYear, options.labelMonth, options.labelDay, options.labelHours,
                options.labelMinutes, options.labelSeconds};
        for (int field = YEAR; field <= SECOND; field++) {
            WheelView wheel = wheel(field);
            if (wheel == null) {
                continue;
            }
            boolean shown = options.type == null || field >= options.type.length || options.type[field];
            wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
            wheel.setCyclic(false);
            // A null label leaves the wheel unlabelled in this stub; the library puts its own
            // default unit label there instead.
            wheel.setLabel(labels[field]);
            final int changedField = field;
            wheel.setOnItemSelectedListener(index -> onWheel(changedField, index));
        }
        refresh();
    }

    private static Calendar year(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, Calendar.JANUARY, 1, 0, 0, 0);
        return calendar;
    }

    private WheelView wheel(int field) {
        return field < wheels.size() ? wheels.get(field) : null;
    }

    private void onWheel(int field, int index) {
        WheelView wheel = wheel(field);
        int value = (Integer) wheel.getAdapter().getItem(index);
        switch (field) {
            case YEAR:
                selected.set(Calendar.DAY_OF_MONTH, 1);
                selected.set(Calendar.YEAR, value);
                break;
            case MONTH:
                selected.set(Calendar.DAY_OF_MONTH, 1);
                selected.set(Calendar.MONTH, value - 1);
                break;
            case DAY:
                selected.set(Calendar.DAY_OF_MONTH, value);
                break;
            case HOUR:
                selected.set(Calendar.HOUR_OF_DAY, value);
                break;
            case MINUTE:
                selected.set(Calendar.MINUTE, value);
                break;
            default:
                selected.set(Calendar.SECOND, value);
                break;
        }
        clamp();
        refresh();
        // Only the change listener is called here; the library also calls timeSelectListener with
        // the chosen date when the picker is confirmed, which this class never does.
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(getTime());
        }
    }

    private void clamp() {
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        }
        if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /** Sets each wheel's range (a month or day outside the range's first or last month is left out) and value. */
    private void refresh() {
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH) + 1;
        boolean startYear = year == start.get(Calendar.YEAR);
        boolean endYear = year == end.get(Calendar.YEAR);
        int minMonth = startYear ? start.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = endYear ? end.get(Calendar.MONTH) + 1 : 12;
        boolean startMonth = startYear && month == minMonth;
        boolean endMonth = endYear && month == maxMonth;
        int minDay = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = endMonth ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH);
        set(YEAR, start.get(Calendar.YEAR), end.get(Calendar.YEAR), year);
        set(MONTH, minMonth, maxMonth, month);
        set(DAY, minDay, maxDay, selected.get(Calendar.DAY_OF_MONTH));
        set(HOUR, 0, 23, selected.get(Calendar.HOUR_OF_DAY));
        set(MINUTE, 0, 59, selected.get(Calendar.MINUTE));
        set(SECOND, 0, 59, selected.get(Calendar.SECOND));
    }

    private void set(int field, int min, int max, int value) {
        WheelView wheel = wheel(field);
        if (wheel == null) {
            return;
        }
        wheel.setAdapter(new NumericWheelAdapter(min, max));
        wheel.setCurrentItem(value - min);
    }

    /** The time shown by the wheels. */
    public Date getTime() {
        return selected.getTime();
    }
}
