/*
 * Stores system, activity and anchor notifications in a separate SQLite file, and tags every row
 * with the current user's uid as a string. Each read and write first checks
 * GlobalState.currentUser: with no user, reads return an empty list and writes do nothing. Rows
 * have no unique key besides _id, so per-item updates and deletes find them by a content pair plus
 * userid. Activity rows use title and time, and anchor rows use uid and time. A version change
 * drops and rebuilds all tables. Code here reads and writes only the activity and anchor tables.
 */
package com.lorrarel.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrarel.main.bean.ActivityNotification;
import com.lorrarel.main.bean.AnchorNotification;
import com.lorrarel.main.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import session.GlobalState;

public class NotificationDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "notification.db";
    /**
     * Any change to this runs onUpgrade, which erases every stored notification for every user.
     */
    public static final int DATABASE_VERSION = 12;

    public static final String TABLE_NOTI_SYSTEM = "notisystem";
    public static final String COLUMN_SYSTEM_ID = "_id";
    public static final String COLUMN_SYSTEM_URL = "url";
    public static final String COLUMN_SYSTEM_TITLE = "title";
    public static final String COLUMN_SYSTEM_CONTENT = "content";
    public static final String COLUMN_SYSTEM_TIME = "time";
    public static final String COLUMN_SYSTEM_CLICKED = "clicked";
    public static final String COLUMN_SYSTEM_USER_ID = "userid";

    public static final String TABLE_NOTI_ACTIVITY = "notiactivity";
    public static final String COLUMN_ACTIVITY_ID = "_id";
    public static final String COLUMN_ACTIVITY_URL = "url";
    public static final String COLUMN_ACTIVITY_TITLE = "title";
    public static final String COLUMN_ACTIVITY_IMAGE = "image";
    public static final String COLUMN_ACTIVITY_TIME = "time";
    public static final String COLUMN_ACTIVITY_CLICKED = "clicked";
    public static final String COLUMN_ACTIVITY_USER_ID = "userid";
    public static final String TABLE_NOTI_ANCHOR = "notianchor";
    public static final String COLUMN_ANCHOR_ID = "_id";
    public static final String COLUMN_ANCHOR_UID = "uid";
    public static final String COLUMN_ANCHOR_NICKNAME = "nickname";
    public static final String COLUMN_ANCHOR_WEALTH = "wealth";
    public static final String COLUMN_ANCHOR_AVATAR = "avatar";
    public static final String COLUMN_ANCHOR_ROOM_ID = "roomid";
    public static final String COLUMN_ANCHOR_ROOM_TAG = "roomtag";
    public static final String COLUMN_ANCHOR_AUDICE = "audice";
    public static final String COLUMN_ANCHOR_STATUS = "status";
    public static final String COLUMN_ANCHOR_HOST_IMAGE = "hostimage";
    public static final String COLUMN_ANCHOR_CLICKED = "clicked";
    public static final String COLUMN_ANCHOR_TIME = "time";
    public static final String COLUMN_ANCHOR_USER_ID = "userid";

    /**
     * Shared instance that getInstance creates on its first call and returns afterwards.
     */
    public static NotificationDbHelper instance;

    public NotificationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only the context of the first call is used; later calls return the existing helper whatever
     * context they pass.
     */
    public static NotificationDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDbHelper(context);
        }

        return instance;
    }

    /**
     * Copies only the clicked value from item onto the stored rows; if two rows share the same
     * anchor uid and time for this user, both are updated.
     */
    public void updateAnchorClicked(AnchorNotification item) {
        if (item == null || GlobalState.currentUser == null)
            return;

        ContentValues values = new ContentValues();
        values.put(COLUMN_ANCHOR_CLICKED, item.getClicked());

        // The order must match the placeholders below: for anchor uid 1001, time t and current
        // user 7, the array is {1001, t, 7}.
        String[] whereArgs = {item.getUid(), item.getTime(), String.valueOf(GlobalState.currentUser.getUid())};

        // The row count that update returns is dropped, so callers cannot tell whether any row
        // matched.
        getWritableDatabase().update(TABLE_NOTI_ANCHOR, values, "uid=? AND time=? AND userid=?", whereArgs);
    }

    /**
     * All three tables use the same userid column. Every value is stored as text, so the clicked
     * flag holds strings, such as the true written by markAllAnchorClicked, rather than a boolean.
     */
    public final void createTables(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTI_SYSTEM
                + "( "
                + COLUMN_SYSTEM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_SYSTEM_URL + " text,"
                + COLUMN_SYSTEM_TITLE + " text,"
                + COLUMN_SYSTEM_CONTENT + " text,"
                + COLUMN_SYSTEM_TIME + " text,"
                + COLUMN_SYSTEM_CLICKED + " text,"
                + COLUMN_SYSTEM_USER_ID + " text" + ")");

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTI_ACTIVITY
                + "( "
                + COLUMN_ACTIVITY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_ACTIVITY_URL + " text,"
                + COLUMN_ACTIVITY_TITLE + " text,"
                + COLUMN_ACTIVITY_IMAGE + " text,"
                + COLUMN_ACTIVITY_TIME + " text,"
                + COLUMN_ACTIVITY_CLICKED + " text,"
                + COLUMN_ACTIVITY_USER_ID + " text" + ")");

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTI_ANCHOR
                + "( " + COLUMN_ANCHOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_ANCHOR_UID
                + " text," + COLUMN_ANCHOR_NICKNAME + " text,"
                + COLUMN_ANCHOR_WEALTH + " text,"
                + COLUMN_ANCHOR_AVATAR + " text,"
                + COLUMN_ANCHOR_ROOM_ID + " text,"
                + COLUMN_ANCHOR_ROOM_TAG + " text,"
                + COLUMN_ANCHOR_AUDICE + " text,"
                + COLUMN_ANCHOR_STATUS + " text,"
                + COLUMN_ANCHOR_HOST_IMAGE + " text,"
                + COLUMN_ANCHOR_CLICKED + " text," + COLUMN_ANCHOR_TIME + " text,"
                + COLUMN_ANCHOR_USER_ID + " text" + ")");
    }



    /**
     * Deletes every activity row of the current user whose title and time both equal the item's;
     * the item's other fields are not compared.
     */
    public void deleteActivityNotification(ActivityNotification item) {
        if (item == null || GlobalState.currentUser == null)
            return;
        String[] whereArgs = {item.getTitle(), item.getTime(), String.valueOf(GlobalState.currentUser.getUid())};
        getWritableDatabase().delete(TABLE_NOTI_ACTIVITY, "title=? AND time=? AND userid=?", whereArgs);
    }

    public void deleteAnchorNotification(AnchorNotification item) {
        if (item == null || GlobalState.currentUser == null)
            return;
        String[] whereArgs = {item.getUid(), item.getTime(), String.valueOf(GlobalState.currentUser.getUid())};
        getWritableDatabase().delete(TABLE_NOTI_ANCHOR, "uid=? AND time=? AND userid=?", whereArgs);
    }

    /**
     * Removes all three tables and their rows; in this class only onUpgrade calls it.
     */
    public final void dropTables(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTI_SYSTEM);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTI_ACTIVITY);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTI_ANCHOR);
    }

    /**
     * Builds a fresh list of every activity row for the current user, in the order the query
     * returns them. Five columns are copied into new ActivityNotification objects; userid and _id
     * are not carried over.
     */
    public List<ActivityNotification> getActivityNotifications() {
        ArrayList<ActivityNotification> notifications = new ArrayList<ActivityNotification>();
        if (GlobalState.currentUser == null)
            return notifications;
        LogUtil.logWarnWithTag("lop", String.valueOf(GlobalState.currentUser.getUid()));
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from notiactivity where userid =?", new String[]{String.valueOf(GlobalState.currentUser.getUid())});
        // On an empty result the cursor reports isAfterLast right away, so the loop below is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        // Each pass builds a new object from the current row before advancing; without moveToNext
        // the loop would never leave the first row.
        while (!cursor.isAfterLast()) {
            ActivityNotification item = new ActivityNotification();
            item.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVITY_IMAGE)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVITY_TITLE)));
            item.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVITY_URL)));
            item.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVITY_TIME)));
            item.setClicked(cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVITY_CLICKED)));
            notifications.add(item);
            cursor.moveToNext();
        }

        cursor.close();
        return notifications;
    }

    /**
     * Follows the same pattern as the activity read, copying eleven anchor columns per row;
     * clicked and status come back as the stored strings.
     */
    public List<AnchorNotification> getAnchorNotifications() {
        ArrayList<AnchorNotification> notifications = new ArrayList<AnchorNotification>();
        if (GlobalState.currentUser == null)
            return notifications;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from notianchor where userid =?", new String[]{String.valueOf(GlobalState.currentUser.getUid())});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            AnchorNotification item = new AnchorNotification();
            item.setUid(cursor.getString(cursor.getColumnIndex(COLUMN_ANCHOR_UID)));
            item.setName(cursor.getString(cursor.getColumnIndex(COLUMN_ANCHOR_NICKNAME)));
            item.setWealth(cursor.getString(cursor.getColumnIndex(COLUMN_ANCHOR_WEALTH)));
            item.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_ANCHOR_AVATAR)));
            item.setRoomid(cursor.getString(cursor.getColumnIndex(COLUMN_ANCHOR_ROOM_ID)));
            item.setRoomtag(cursor.getString(cursor.getColumnIndex(COLUMN_ANCHOR_ROOM_TAG)));
            item.setAudice(cursor.getString(cursor.getColumnIndex(COLUMN_ANCHOR_AUDICE)));
            item.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_ANCHOR_STATUS)));
            item.setHostimage(cursor.getString(cursor.getColumnIndex(COLUMN_ANCHOR_HOST_IMAGE)));
            item.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_ANCHOR_TIME)));
            item.setClicked(cursor.getString(cursor.getColumnIndex(COLUMN_ANCHOR_CLICKED)));
            notifications.add(item);
            cursor.moveToNext();
        }

        cursor.close();
        return notifications;
    }

    /**
     * Always appends a new row, even when one with the same title and time already exists, so
     * repeated inserts create duplicates that later updates and deletes will all match.
     */
    public void insertActivityNotification(ActivityNotification item) {
        if (item == null || GlobalState.currentUser == null)
            return;
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACTIVITY_TITLE, item.getTitle());
        values.put(COLUMN_ACTIVITY_CLICKED, item.getClicked());
        values.put(COLUMN_ACTIVITY_IMAGE, item.getImageUrl());
        values.put(COLUMN_ACTIVITY_TIME, item.getTime());
        values.put(COLUMN_ACTIVITY_URL, item.getUrl());
        values.put(COLUMN_ACTIVITY_USER_ID, String.valueOf(GlobalState.currentUser.getUid()));
        getWritableDatabase().insert(TABLE_NOTI_ACTIVITY, null, values);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTables(database);
    }

    /**
     * There is no stepwise migration: all tables and rows are removed, then the latest schema is
     * created empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        dropTables(database);
        createTables(database);
    }

    /**
     * Writes every anchor field plus the current user's uid. Callers need to supply uid and time,
     * because updates and deletes find the row by these two values.
     */
    public void insertAnchorNotification(AnchorNotification item) {
        if (item == null || GlobalState.currentUser == null)
            return;
        ContentValues values = new ContentValues();
        values.put(COLUMN_ANCHOR_UID, item.getUid());
        values.put(COLUMN_ANCHOR_NICKNAME, item.getName());
        values.put(COLUMN_ANCHOR_WEALTH, item.getWealth());
        values.put(COLUMN_ANCHOR_AVATAR, item.getAvatar());
        values.put(COLUMN_ANCHOR_ROOM_ID, item.getRoomid());
        values.put(COLUMN_ANCHOR_ROOM_TAG, item.getRoomtag());
        values.put(COLUMN_ANCHOR_AUDICE, item.getAudice());
        values.put(COLUMN_ANCHOR_STATUS, item.getStatus());
        values.put(COLUMN_ANCHOR_HOST_IMAGE, item.getHostimage());
        values.put(COLUMN_ANCHOR_TIME, item.getTime());
        values.put(COLUMN_ANCHOR_CLICKED, item.getClicked());
        values.put(COLUMN_ANCHOR_USER_ID, String.valueOf(GlobalState.currentUser.getUid()));
        getWritableDatabase().insert(TABLE_NOTI_ANCHOR, null, values);
    }

    /**
     * Works like updateAnchorClicked for activity rows, but matches them by title and time instead
     * of uid.
     */
    public void updateActivityClicked(ActivityNotification item) {
        if (item == null || GlobalState.currentUser == null)
            return;
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACTIVITY_CLICKED, item.getClicked());
        String[] whereArgs = {item.getTitle(), item.getTime(), String.valueOf(GlobalState.currentUser.getUid())};
        getWritableDatabase().update(TABLE_NOTI_ACTIVITY, values, "title=? AND time=? AND userid=?", whereArgs);
    }

    /**
     * Sets clicked to the string true on every anchor row of the current user in one update,
     * whatever each row held before.
     */
    public void markAllAnchorClicked() {
        if (GlobalState.currentUser == null)
            return;
        ContentValues values = new ContentValues();
        values.put(COLUMN_ANCHOR_CLICKED, "true");
        getWritableDatabase().update(TABLE_NOTI_ANCHOR, values, "userid=?", new String[]{String.valueOf(GlobalState.currentUser.getUid())});
    }
}
