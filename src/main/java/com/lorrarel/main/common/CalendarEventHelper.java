/*
 * Writes reminder events into the phone's calendar provider and removes them again. insertEvent
 * first checks the context, the event and both calendar permissions. It then takes the calendar
 * that findCalendarId picks, inserts the event row, and adds a reminder row for the new event id.
 * The two negative results let callers tell a missing permission from any other failure. Both
 * delete methods check the same permissions and do nothing without them; one removes rows by title
 * prefix, the other by event id. Provider errors are printed and turned into a failure result
 * rather than thrown.
 */
package com.lorrarel.main.common;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.CalendarEvent;

import java.util.TimeZone;

/**
 * Schedule reminders in the phone's calendar. Every event the app adds has a title starting with
 * "【app name】", which is how deleteCalendarEvents finds them again.
 */
public class CalendarEventHelper {
    /**
     * These negative values are what insertEvent returns instead of an event id.
     */
    public static final long RESULT_FAILED = -1L;
    public static final long RESULT_NO_PERMISSION = -2L;

    public static boolean hasCalendarPermission(Context context) {
        // Both read and write permission are needed; with only one, insertEvent returns
        // RESULT_NO_PERMISSION and both delete methods return early.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The first calendar the phone has, or -1 when there is none.
     */
    public static long findCalendarId(Context context) {
        // Asks only for the _ID column, with no filter and no sort order, so "first" is whichever
        // row the provider returns first; try-with-resources closes the cursor on every path.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            // A null cursor and an empty result both fall through to -1.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1L;
    }

    /**
     * Adds the event, repeating by its rule (at most executeCount times when that is above 0), with
     * a reminder advanceTime minutes before. Returns the new event id, -1 when it could not be
     * added, or -2 without the calendar permission.
     */
    public static long insertEvent(Context context, CalendarEvent event) {
        if (context == null || event == null) {
            return RESULT_FAILED;
        }
        if (!hasCalendarPermission(context)) {
            return RESULT_NO_PERMISSION;
        }
        long calendarId = findCalendarId(context);
        // A phone with no calendar is reported as a plain failure, not as a permission problem.
        if (calendarId < 0) {
            return RESULT_FAILED;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, event.getTitle());
            values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
            values.put(CalendarContract.Events.EVENT_LOCATION, event.getEventLocation());
            values.put(CalendarContract.Events.DTSTART, event.getStart());
            // The device's current time zone is stored with the event, and DTSTART in milliseconds
            // is read in that zone.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            String rule = event.getRRule();
            if (TextUtils.isEmpty(rule)) {
                values.put(CalendarContract.Events.DTEND, event.getEnd());
            } else {
                // A repeating event takes its length as a duration instead of an end time.
                if (event.getExecuteCount() > 0 && !rule.contains("COUNT=")) {
                    // Adds a count only when the rule has none: FREQ=DAILY with executeCount 5
                    // becomes FREQ=DAILY;COUNT=5. A rule that already contains COUNT= is kept as
                    // given, and executeCount is then not used.
                    rule = rule + ";COUNT=" + event.getExecuteCount();
                }
                values.put(CalendarContract.Events.RRULE, rule);
                // Gives the duration in whole seconds, floored at 0: a start of 1000000 ms and an
                // end of 1005500 ms give PT5S, and an end before the start gives PT0S.
                values.put(CalendarContract.Events.DURATION, "PT" + Math.max(0L, (event.getEnd() - event.getStart()) / 1000L) + "S");
            }
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri == null) {
                return RESULT_FAILED;
            }
            // The new row's id, taken from the last segment of the returned URI, links the
            // reminder below to this event.
            long eventId = ContentUris.parseId(uri);
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, event.getAdvanceTime());
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // The result of the reminder insert is not checked, so the event id is returned even
            // when no reminder row was added.
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return eventId;
        } catch (Exception e) {
            // An exception thrown after the event row was inserted also returns RESULT_FAILED, and
            // that row stays in the calendar.
            e.printStackTrace();
            return RESULT_FAILED;
        }
    }

    /**
     * Removes every event this app added.
     */
    public static void deleteCalendarEvents(Context context) {
        if (context == null || !hasCalendarPermission(context)) {
            return;
        }
        // Matching uses LIKE with the prefix followed by %, so it finds titles that start with the
        // prefix. The app name comes from resources and so follows the current locale.
        String prefix = "【" + context.getString(R.string.app_name) + "】";
        try {
            // The selection has no calendar id, so matching events are deleted from every
            // calendar, not only from the one insertEvent picked.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + " LIKE ?", new String[]{prefix + "%"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteCalendarEventById(Context context, long eventId) {
        // Negative ids, including the sentinels from insertEvent, are ignored, so the result of a
        // failed insert can be passed straight in.
        if (context == null || eventId < 0 || !hasCalendarPermission(context)) {
            return;
        }
        try {
            // Deletes through the event's own URI, so at most that one row is removed.
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
