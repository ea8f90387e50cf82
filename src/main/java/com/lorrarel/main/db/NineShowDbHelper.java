/*
 * Opens the local SQLite database that holds the user info, gift and anchor tables, and migrates
 * older files to version 14. createTables builds every table at its latest shape, so a fresh
 * install gets all columns at once. onUpgrade picks one path by the old version: files below 12
 * are dropped and rebuilt, and files at 12 or 13 are patched with ALTER TABLE through the two add
 * methods. A schema change therefore has to touch both createTables and a new onUpgrade branch.
 */
package com.lorrarel.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrarel.main.common.util.LogUtil;

public class NineShowDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "nineshow.db";
    /**
     * Raising this triggers onUpgrade on existing files; each older version needs a matching
     * branch there, or its file keeps its old columns.
     */
    public static final int DATABASE_VERSION = 14;

    public static final String TABLE_USERINFO = "userinfo";
    public static final String COLUMN_USERINFO_ID = "_id";
    public static final String COLUMN_USERINFO_UID = "uid";
    public static final String COLUMN_UNAME = "uname";
    public static final String COLUMN_ACCOUNT_ID = "accountid";
    public static final String COLUMN_USERINFO_NICKNAME = "nickname";
    public static final String COLUMN_SEX = "sex";
    public static final String COLUMN_USERINFO_AVATAR = "avatar";
    public static final String COLUMN_MONEY = "money";
    public static final String COLUMN_TOKEN_COIN = "tokencoin";
    public static final String COLUMN_VIP_ID = "vipId";
    public static final String COLUMN_VIP_LEVEL = "viplevel";
    public static final String COLUMN_CAR_ID = "carId";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_PLATFORM = "platform";
    public static final String COLUMN_DATA1 = "data1";
    public static final String COLUMN_IPEN_ID = "ipenid";
    public static final String COLUMN_THIRD = "third";
    public static final String COLUMN_HEAD_FRAME = "headframe";
    public static final String COLUMN_WEALTH_LEVEL = "wealthlevel";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_STEALTH_STATE = "stealthState";
    public static final String COLUMN_IS_ANCHOR = "is_anchor";
    public static final String COLUMN_STEALTH_DUE_TIME = "stealthDueTime";
    public static final String COLUMN_RID = "rid";
    public static final String COLUMN_DT_TICKET = "dt_ticket";

    public static final String TABLE_GIFT = "gift";
    /**
     * The gift and anchor tables both use this _id key; COLUMN_UID and COLUMN_USERINFO_UID share
     * the value uid, as do the nickname and avatar pairs.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_GID = "gid";
    public static final String COLUMN_IS_SHOW = "isshow";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_RESOURCE = "resource";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_PROFIT = "profit";
    public static final String COLUMN_QUANTITY = "quantity";
    public static final String COLUMN_RES_TYPE = "restype";
    public static final String COLUMN_TAB = "tab";
    public static final String COLUMN_CREDIT = "credit";
    public static final String COLUMN_TARGET = "target";
    public static final String COLUMN_DETAIL = "detail";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_USER_NUM = "usernum";
    public static final String COLUMN_USE_MEANS = "usemeans";
    public static final String COLUMN_ROOM_ID = "roomid";
    public static final String COLUMN_X = "x";
    public static final String COLUMN_ROOM_TAG = "roomtag";
    public static final String COLUMN_Y = "y";
    public static final String COLUMN_IMPRESS = "impress";
    public static final String COLUMN_GROUPS = "groups";
    public static final String COLUMN_AUDICE = "audice";
    public static final String COLUMN_TOTAL = "total";

    public static final String TABLE_ANCHOR = "anchor";
    public static final String COLUMN_IS_PLAY = "isplay";
    public static final String COLUMN_HOST_IMAGE = "hostimage";
    public static final String COLUMN_HOST_ATT_ID = "hostattid";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_NICKNAME = "nickname";
    public static final String COLUMN_WEALTH = "wealth";
    public static final String COLUMN_USER_TYPE = "usertype";
    public static final String COLUMN_AVATAR = "avatar";
    public static final String COLUMN_VIP_TYPE = "viptype";

    public NineShowDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Every statement uses IF NOT EXISTS, so calling this on a database that already has a table
     * leaves that table and its columns as they are; only missing tables are created.
     */
    public final void createTables(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GIFT
                + "( "
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_GID + " text," + COLUMN_IS_SHOW + " text,"
                + COLUMN_NAME + " text," + COLUMN_RESOURCE + " text,"
                + COLUMN_POSITION + " text," + COLUMN_PRICE + " text,"
                + COLUMN_PROFIT + " text," + COLUMN_QUANTITY + " text,"
                + COLUMN_RES_TYPE + " text," + COLUMN_TAB + " text,"
                + COLUMN_TARGET + " text," + COLUMN_TYPE + " text,"
                + COLUMN_USE_MEANS + " text," + COLUMN_X + " text,"
                + COLUMN_Y + " text," + COLUMN_GROUPS + " integer" + ")");

        // This already includes phone, stealthState, is_anchor, stealthDueTime, rid and dt_ticket,
        // the columns that the upgrade path adds with ALTER TABLE, so rebuilt and patched files
        // end up with the same set of columns.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USERINFO
                + "( "
                + COLUMN_USERINFO_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_USERINFO_UID + " text,"
                + COLUMN_UNAME + " text,"
                + COLUMN_ACCOUNT_ID + " text,"
                + COLUMN_USERINFO_NICKNAME + " text,"
                + COLUMN_SEX + " text,"
                + COLUMN_USERINFO_AVATAR + " text,"
                + COLUMN_MONEY + " text,"
                + COLUMN_TOKEN_COIN + " text,"
                + COLUMN_VIP_ID + " text,"
                + COLUMN_VIP_LEVEL + " text,"
                + COLUMN_CAR_ID + " text,"
                + COLUMN_IPEN_ID + " text,"
                + COLUMN_THIRD + " text,"
                + COLUMN_DATA + " text,"
                + COLUMN_DATA1 + " text,"
                + COLUMN_WEALTH_LEVEL + " INTEGER,"
                + COLUMN_PHONE + " text,"
                + COLUMN_STEALTH_STATE + " INTEGER,"
                + COLUMN_IS_ANCHOR + " INTEGER,"
                + COLUMN_STEALTH_DUE_TIME + " text,"
                + COLUMN_RID + " text,"
                + COLUMN_DT_TICKET + " text" + ")");

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ANCHOR + "( "
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_UID + " text," + COLUMN_NICKNAME + " text,"
                + COLUMN_WEALTH + " text," + COLUMN_USER_TYPE + " text,"
                + COLUMN_AVATAR + " text," + COLUMN_VIP_TYPE + " text,"
                + COLUMN_PLATFORM + " integer," + COLUMN_CREDIT + " text,"
                + COLUMN_DETAIL + " text," + COLUMN_USER_NUM + " text,"
                + COLUMN_ROOM_ID + " text," + COLUMN_ROOM_TAG + " text,"
                + COLUMN_IMPRESS + " text," + COLUMN_AUDICE + " text,"
                + COLUMN_TOTAL + " text," + COLUMN_IS_PLAY + " text,"
                + COLUMN_HOST_IMAGE + " text," + COLUMN_HOST_ATT_ID + " text" + ")");
    }

    /**
     * Drops all three tables and discards their rows, so a caller has to run createTables right
     * after, as onUpgrade does for old versions.
     */
    public final void dropTables(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_USERINFO);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_GIFT);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_ANCHOR);
    }

    /**
     * Adds the five userinfo columns that a version 12 file lacks. ALTER TABLE fails on a column
     * that already exists, so this may run only on a version 12 file and never on one built by
     * createTables. A failure throws, and the upgrade transaction is rolled back.
     */
    public final void addUserInfoColumns(SQLiteDatabase database) {
        database.execSQL("alter table " + TABLE_USERINFO + " add "
                + COLUMN_PHONE + " text ");
        // After the patch, existing rows read 0 for this column and for is_anchor. createTables
        // gives these columns no default, so a freshly built table holds null until a value is
        // written.
        database.execSQL("alter table " + TABLE_USERINFO + " add "
                + COLUMN_STEALTH_STATE + " INTEGER DEFAULT 0 ");
        database.execSQL("alter table " + TABLE_USERINFO + " add "
                + COLUMN_IS_ANCHOR + " INTEGER DEFAULT 0 ");
        database.execSQL("alter table " + TABLE_USERINFO + " add "
                + COLUMN_STEALTH_DUE_TIME + " text ");
        database.execSQL("alter table " + TABLE_USERINFO + " add "
                + COLUMN_RID + " text ");
    }

    /**
     * Kept separate because files at version 12 and version 13 both lack dt_ticket: version 12
     * gets it after addUserInfoColumns, and version 13 gets only this.
     */
    public final void addDtTicketColumn(SQLiteDatabase database) {
        database.execSQL("alter table " + TABLE_USERINFO + " add "
                + COLUMN_DT_TICKET + " text ");
    }

    /**
     * onCreate runs only when the file does not exist yet; it builds the latest schema directly,
     * so no upgrade branch runs on new installs.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        createTables(database);
        LogUtil.logWarnSafe("DB onCreate");
    }

    /**
     * The three checks are separate ifs, but oldVersion matches at most one of them. For example,
     * a version 13 file skips the first two and only gains dt_ticket. A version 9 file is rebuilt
     * and needs no ALTER, since its new tables already hold every column.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogUtil.logWarnSafe("DB onUpgrade " + " = " + oldVersion + "newVer " + " = " + newVersion);
        // Versions older than 12 have no stepwise migration, so all rows stored in these tables
        // are discarded.
        if (oldVersion < 12) {
            dropTables(database);
            createTables(database);
        }
        if (oldVersion == 12) {
            LogUtil.logWarnSafe("DB onUpgrade oldVersion == 12");
            addUserInfoColumns(database);
            addDtTicketColumn(database);
        }
        if (oldVersion == 13) {
            addDtTicketColumn(database);
        }
    }
}
