/*
 * Wraps ResUseTimeDbHelper with four operations on its resUseTime table: read every row as a
 * ResUseTimeBean, upsert one row by resource id, delete by id, and close. Each instance owns its
 * own helper, so close affects only the connection made through that instance.
 */
package com.lorrarel.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrarel.main.bean.ResUseTimeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * When each downloaded resource was last used (table resUseTime of ResUseTimeDbHelper), so that
 * resources unused for long can be deleted. One row per resource id.
 */
public class ResUseTimeDatabase {

    private final ResUseTimeDbHelper helper;

    private ResUseTimeDatabase(Context context) {
        helper = new ResUseTimeDbHelper(context);
    }

    public static ResUseTimeDatabase create(Context context) {
        return new ResUseTimeDatabase(context);
    }

    public List<ResUseTimeBean> getAll() {
        List<ResUseTimeBean> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Columns are read by position, so the projection order (id, path, time) must match the
        // getString/getLong indexes; rows come back in no set order.
        try (Cursor cursor = db.query(ResUseTimeDbHelper.TABLE_RES_USE_TIME,
                new String[]{ResUseTimeDbHelper.COLUMN_RES_ID, ResUseTimeDbHelper.COLUMN_RES_PATH, ResUseTimeDbHelper.COLUMN_USE_TIME},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(new ResUseTimeBean(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        }
        return list;
    }

    /**
     * Records a use: the resource's row gets the new path and time, or is added.
     */
    public void insert(ResUseTimeBean bean) {
        if (bean == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ResUseTimeDbHelper.COLUMN_RES_ID, bean.getResId());
        values.put(ResUseTimeDbHelper.COLUMN_RES_PATH, bean.getResPath());
        values.put(ResUseTimeDbHelper.COLUMN_USE_TIME, bean.getUseTime());
        // The update runs first, so a row with a matching id gets its path and time overwritten. A
        // null id skips the update and is always inserted as a new row.
        int updated = bean.getResId() == null ? 0 : db.update(ResUseTimeDbHelper.TABLE_RES_USE_TIME, values,
                ResUseTimeDbHelper.COLUMN_RES_ID + " = ?", new String[]{bean.getResId()});
        // Zero updated rows means no row had this id yet, so the same values are inserted.
        if (updated == 0) {
            db.insert(ResUseTimeDbHelper.TABLE_RES_USE_TIME, null, values);
        }
    }

    public void deleteById(String resId) {
        // A null id deletes nothing.
        if (resId == null) {
            return;
        }
        helper.getWritableDatabase().delete(ResUseTimeDbHelper.TABLE_RES_USE_TIME,
                ResUseTimeDbHelper.COLUMN_RES_ID + " = ?", new String[]{resId});
    }

    public void close() {
        helper.close();
    }
}
