/*
 * Opens a SQLite file with one table that records resource ids, paths and use times. onCreate
 * builds the table, and onUpgrade only logs the version change, leaving the schema as it is.
 */
package com.lorrarel.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrarel.main.common.util.LogUtil;

public class ResUseTimeDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "nineShowRes.db";
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_RES_USE_TIME = "resUseTime";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_RES_ID = "resId";
    public static final String COLUMN_RES_PATH = "resPath";
    public static final String COLUMN_USE_TIME = "useTime";

    public ResUseTimeDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The type name Long contains no INT, so SQLite gives useTime NUMERIC affinity rather than
     * INTEGER; whole numbers are still stored as integers.
     */
    public final void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RES_USE_TIME
                + "( "
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_RES_ID + " text," + COLUMN_RES_PATH + " text,"
                + COLUMN_USE_TIME + " Long" + ")");
    }

    /**
     * Drops the table along with its rows; neither onCreate nor onUpgrade calls it.
     */
    public final void dropTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_RES_USE_TIME);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTable(database);
        LogUtil.logWarnSafe("DB onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogUtil.logWarnSafe("DB onUpgrade " + " = " + oldVersion + "newVer " + " = " + newVersion);
    }
}
