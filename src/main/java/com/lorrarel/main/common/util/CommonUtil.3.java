package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.game.LiveRoomGamesActivity;
import com.lorrarel.main.tools.InputChecks;
import com.lorrarel.main.common.util.AppGlobals;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

// This part holds the host-level lookup, date, game-launch, bitmap and text-file
// helpers of the common utility class. Members used here but declared elsewhere in the class:
//   public static void openGameActivity(Context context, String url, String gameName, int showType)
//   public static String generateRandomId2()
//   public static String getDeviceId()
public class CommonUtil extends CommonUtils2 {

    /**
     * Maps numeric text to a host level from 1 to 45 using half-open bands [lower, upper), e.g.
     * "49999" gives 1, "50000" gives 2 and "117868000000" gives 45. Text rejected by InputChecks
     * returns 0. The band table must stay identical to the one in showHostLevel.
     */
    public static int getHostLevel(String source) {
        if (InputChecks.isValidInput(source)) {
            int level = 0;
            // Long.valueOf throws NumberFormatException for text that is not a whole number after
            // trimming, such as "1.5", and this method does not catch it.
            long tem = Long.valueOf(source.trim());
            if (tem == 0L) {
                level = 1;
            } else if (0 < tem && tem < 50000L) {
                level = 1;
            } else if (50000L <= tem && tem < 200000L) {
                level = 2;
            } else if (200000L <= tem && tem < 500000L) {
                level = 3;
            } else if (500000L <= tem && tem < 1000000L) {
                level = 4;
            } else if (1000000L <= tem && tem < 2000000L) {
                level = 5;
            } else if (2000000L <= tem && tem < 4000000L) {
                level = 6;
            } else if (4000000L <= tem && tem < 7500000L) {
                level = 7;
            } else if (7500000L <= tem && tem < 13000000L) {
                level = 8;
            } else if (13000000L <= tem && tem < 21000000L) {
                level = 9;
            } else if (21000000L <= tem && tem < 33000000L) {
                level = 10;
            } else if (33000000L <= tem && tem < 48000000L) {
                level = 11;
            } else if (48000000L <= tem && tem < 68000000L) {
                level = 12;
            } else if (68000000L <= tem && tem < 98000000L) {
                level = 13;
            } else if (98000000L <= tem && tem < 148000000L) {
                level = 14;
            } else if (148000000L <= tem && tem < 228000000L) {
                level = 15;
            } else if (228000000L <= tem && tem < 348000000L) {
                level = 16;
            } else if (348000000L <= tem && tem < 528000000L) {
                level = 17;
            } else if (528000000L <= tem && tem < 778000000L) {
                level = 18;
            } else if (778000000L <= tem && tem < 1108000000L) {
                level = 19;
            } else if (1108000000L <= tem && tem < 1518000000L) {
                level = 20;
            } else if (1518000000L <= tem && tem < 2018000000L) {
                level = 21;
            } else if (2018000000L <= tem && tem < Long.valueOf("2618000000")) {
                level = 22;
            } else if (Long.valueOf("2618000000") <= tem && tem < Long.valueOf("3318000000")) {
                level = 23;
            } else if (Long.valueOf("3318000000") <= tem && tem < Long.valueOf("4118000000")) {
                level = 24;
            } else if (Long.valueOf("4118000000") <= tem && tem < Long.valueOf("5018000000")) {
                level = 25;
            } else if (Long.valueOf("5018000000") <= tem && tem < Long.valueOf("6018000000")) {
                level = 26;
            } else if (Long.valueOf("6018000000") <= tem && tem < Long.valueOf("7118000000")) {
                level = 27;
            } else if (Long.valueOf("7118000000") <= tem && tem < Long.valueOf("8368000000")) {
                level = 28;
            } else if (Long.valueOf("8368000000") <= tem && tem < Long.valueOf("9868000000")) {
                level = 29;
            } else if (Long.valueOf("9868000000") <= tem && tem < Long.valueOf("10868000000")) {
                level = 30;
            } else if (Long.valueOf("10868000000") <= tem && tem < Long.valueOf("12868000000")) {
                level = 31;
            } else if (Long.valueOf("12868000000") <= tem && tem < Long.valueOf("15868000000")) {
                level = 32;
            } else if (Long.valueOf("15868000000") <= tem && tem < Long.valueOf("19368000000")) {
                level = 33;
            } else if (Long.valueOf("19368000000") <= tem && tem < Long.valueOf("23368000000")) {
                level = 34;
            } else if (Long.valueOf("23368000000") <= tem && tem < Long.valueOf("28368000000")) {
                level = 35;
            } else if (Long.valueOf("28368000000") <= tem && tem < Long.valueOf("34868000000")) {
                level = 36;
            } else if (Long.valueOf("34868000000") <= tem && tem < Long.valueOf("41868000000")) {
                level = 37;
            } else if (Long.valueOf("41868000000") <= tem && tem < Long.valueOf("49868000000")) {
                level = 38;
            } else if (Long.valueOf("49868000000") <= tem && tem < Long.valueOf("58868000000")) {
                level = 39;
            } else if (Long.valueOf("58868000000") <= tem && tem < Long.valueOf("68868000000")) {
                level = 40;
            } else if (Long.valueOf("68868000000") <= tem && tem < Long.valueOf("79868000000")) {
                level = 41;
            } else if (Long.valueOf("79868000000") <= tem && tem < Long.valueOf("91868000000")) {
                level = 42;
            } else if (Long.valueOf("91868000000") <= tem && tem < Long.valueOf("104868000000")) {
                level = 43;
            } else if (Long.valueOf("104868000000") <= tem && tem < Long.valueOf("117868000000")) {
                level = 44;
            } else {
                // everything else, negative values included, is the top level
                level = 45;
            }
            return level;
        }
        return 0;
    }

    /**
     * Uses the same bands and results as getHostLevel and also sets img to the matching
     * host_level_N drawable. img is only touched for accepted input, so on a 0 return it keeps its
     * previous image. A null img throws NullPointerException for any accepted input.
     */
    public static int showHostLevel(String source, ImageView img) {
        if (InputChecks.isValidInput(source)) {
            int level = 0;
            long tem = Long.valueOf(source.trim());
            if (tem == 0L) {
                img.setImageResource(R.drawable.host_level_1);
                level = 1;
            } else if (0 < tem && tem < 50000L) {
                img.setImageResource(R.drawable.host_level_1);
                level = 1;
            } else if (50000L <= tem && tem < 200000L) {
                img.setImageResource(R.drawable.host_level_2);
                level = 2;
            } else if (200000L <= tem && tem < 500000L) {
                img.setImageResource(R.drawable.host_level_3);
                level = 3;
            } else if (500000L <= tem && tem < 1000000L) {
                img.setImageResource(R.drawable.host_level_4);
                level = 4;
            } else if (1000000L <= tem && tem < 2000000L) {
                img.setImageResource(R.drawable.host_level_5);
                level = 5;
            } else if (2000000L <= tem && tem < 4000000L) {
                img.setImageResource(R.drawable.host_level_6);
                level = 6;
            } else if (4000000L <= tem && tem < 7500000L) {
                img.setImageResource(R.drawable.host_level_7);
                level = 7;
            } else if (7500000L <= tem && tem < 13000000L) {
                img.setImageResource(R.drawable.host_level_8);
                level = 8;
            } else if (13000000L <= tem && tem < 21000000L) {
                img.setImageResource(R.drawable.host_level_9);
                level = 9;
            } else if (21000000L <= tem && tem < 33000000L) {
                img.setImageResource(R.drawable.host_level_10);
                level = 10;
            } else if (33000000L <= tem && tem < 48000000L) {
                img.setImageResource(R.drawable.host_level_11);
                level = 11;
            } else if (48000000L <= tem && tem < 68000000L) {
                img.setImageResource(R.drawable.host_level_12);
                level = 12;
            } else if (68000000L <= tem && tem < 98000000L) {
                img.setImageResource(R.drawable.host_level_13);
                level = 13;
            } else if (98000000L <= tem && tem < 148000000L) {
                img.setImageResource(R.drawable.host_level_14);
                level = 14;
            } else if (148000000L <= tem && tem < 228000000L) {
                img.setImageResource(R.drawable.host_level_15);
                level = 15;
            } else if (228000000L <= tem && tem < 348000000L) {
                img.setImageResource(R.drawable.host_level_16);
                level = 16;
            } else if (348000000L <= tem && tem < 528000000L) {
                img.setImageResource(R.drawable.host_level_17);
                level = 17;
            } else if (528000000L <= tem && tem < 778000000L) {
                img.setImageResource(R.drawable.host_level_18);
                level = 18;
            } else if (778000000L <= tem && tem < 1108000000L) {
                img.setImageResource(R.drawable.host_level_19);
                level = 19;
            } else if (1108000000L <= tem && tem < 1518000000L) {
                img.setImageResource(R.drawable.host_level_20);
                level = 20;
            } else if (1518000000L <= tem && tem < 2018000000L) {
                img.setImageResource(R.drawable.host_level_21);
                level = 21;
            } else if (2018000000L <= tem && tem < Long.valueOf("2618000000")) {
                img.setImageResource(R.drawable.host_level_22);
                level = 22;
            } else if (Long.valueOf("2618000000") <= tem && tem < Long.valueOf("3318000000")) {
                img.setImageResource(R.drawable.host_level_23);
                level = 23;
            } else if (Long.valueOf("3318000000") <= tem && tem < Long.valueOf("4118000000")) {
                img.setImageResource(R.drawable.host_level_24);
                level = 24;
            } else if (Long.valueOf("4118000000") <= tem && tem < Long.valueOf("5018000000")) {
                img.setImageResource(R.drawable.host_level_25);
                level = 25;
            } else if (Long.valueOf("5018000000") <= tem && tem < Long.valueOf("6018000000")) {
                img.setImageResource(R.drawable.host_level_26);
                level = 26;
            } else if (Long.valueOf("6018000000") <= tem && tem < Long.valueOf("7118000000")) {
                img.setImageResource(R.drawable.host_level_27);
                level = 27;
            } else if (Long.valueOf("7118000000") <= tem && tem < Long.valueOf("8368000000")) {
                img.setImageResource(R.drawable.host_level_28);
                level = 28;
            } else if (Long.valueOf("8368000000") <= tem && tem < Long.valueOf("9868000000")) {
                img.setImageResource(R.drawable.host_level_29);
                level = 29;
            } else if (Long.valueOf("9868000000") <= tem && tem < Long.valueOf("10868000000")) {
                img.setImageResource(R.drawable.host_level_30);
                level = 30;
            } else if (Long.valueOf("10868000000") <= tem && tem < Long.valueOf("12868000000")) {
                img.setImageResource(R.drawable.host_level_31);
                level = 31;
            } else if (Long.valueOf("12868000000") <= tem && tem < Long.valueOf("15868000000")) {
                img.setImageResource(R.drawable.host_level_32);
                level = 32;
            } else if (Long.valueOf("15868000000") <= tem && tem < Long.valueOf("19368000000")) {
                img.setImageResource(R.drawable.host_level_33);
                level = 33;
            } else if (Long.valueOf("19368000000") <= tem && tem < Long.valueOf("23368000000")) {
                img.setImageResource(R.drawable.host_level_34);
                level = 34;
            } else if (Long.valueOf("23368000000") <= tem && tem < Long.valueOf("28368000000")) {
                img.setImageResource(R.drawable.host_level_35);
                level = 35;
            } else if (Long.valueOf("28368000000") <= tem && tem < Long.valueOf("34868000000")) {
                img.setImageResource(R.drawable.host_level_36);
                level = 36;
            } else if (Long.valueOf("34868000000") <= tem && tem < Long.valueOf("41868000000")) {
                img.setImageResource(R.drawable.host_level_37);
                level = 37;
            } else if (Long.valueOf("41868000000") <= tem && tem < Long.valueOf("49868000000")) {
                img.setImageResource(R.drawable.host_level_38);
                level = 38;
            } else if (Long.valueOf("49868000000") <= tem && tem < Long.valueOf("58868000000")) {
                img.setImageResource(R.drawable.host_level_39);
                level = 39;
            } else if (Long.valueOf("58868000000") <= tem && tem < Long.valueOf("68868000000")) {
                img.setImageResource(R.drawable.host_level_40);
                level = 40;
            } else if (Long.valueOf("68868000000") <= tem && tem < Long.valueOf("79868000000")) {
                img.setImageResource(R.drawable.host_level_41);
                level = 41;
            } else if (Long.valueOf("79868000000") <= tem && tem < Long.valueOf("91868000000")) {
                img.setImageResource(R.drawable.host_level_42);
                level = 42;
            } else if (Long.valueOf("91868000000") <= tem && tem < Long.valueOf("104868000000")) {
                img.setImageResource(R.drawable.host_level_43);
                level = 43;
            } else if (Long.valueOf("104868000000") <= tem && tem < Long.valueOf("117868000000")) {
                img.setImageResource(R.drawable.host_level_44);
                level = 44;
            } else if (Long.valueOf("117868000000") >= tem) {
                img.setImageResource(R.drawable.host_level_45);
                level = 45;
            } else {
                img.setImageResource(R.drawable.host_level_45);
                level = 45;
            }
            return level;
        }
        return 0;
    }

    public static String getTomorrow() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in int before the long addition widens
        // it. A fixed 24 hours is added rather than one calendar day, and the date is formatted in
        // the device's default time zone.
        return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis() + 24 * 60 * 60 * 1000).toString();
    }

    public static String getToday() {
        return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
    }

    public static void openWebView(Context context, String url) {
        // Passes show type 2 and an empty game name. What the type means is up to
        // openGameActivity.
        openGameActivity(context, url, "", 2);
    }

    /**
     * Starts LiveRoomGamesActivity for the room. It does nothing on a null context or item and
     * swallows every exception, so callers get no sign of failure.
     */
    public static void openLiveRoomGames(Context context, RoomInfo item, String url, String name, int ShowType) {
        try {
            if (context == null)
                return;

            if (item == null)
                return;

            String reqtime = generateRandomId2();
            Intent intent1 = new Intent(context, LiveRoomGamesActivity.class);
            intent1.putExtra("roomId", item.getRid());
            intent1.putExtra("anchorUid", item.getArtistuid());
            intent1.putExtra("roomType", item.getRoomType());
            // A serialisation failure only drops the roomInfo extra, and the activity still starts
            // with the other extras.
            try {
                Gson gson = new Gson();
                intent1.putExtra("roomInfo", gson.toJson(item));
            } catch (Exception e) {
            }
            // Parameters are appended with '&', so url is expected to already have a query part. A
            // null url becomes the text "null" followed by the parameters.
            intent1.putExtra("url", url + "&imei=" + AppGlobals.imei + "&os=" + 1 + "&reqtime=" + reqtime);
            intent1.putExtra("show_type", ShowType);
            intent1.putExtra("gameName", name);
            context.startActivity(intent1);
            // overridePendingTransition has to come right after startActivity to apply to this
            // launch. It exists only on Activity, so other contexts open without these animations.
            if (context instanceof Activity) ((Activity) context).overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the file FileUtils.getFile gives for saveName,
     * whatever that name's extension is. Nothing is written when getDeviceId() returns null, and
     * failures are only printed.
     */
    public static void saveBitmap(Bitmap mBitmap, String saveName) {
        if (getDeviceId() != null) {
            try {
                File file = FileUtils.getFile(saveName);
                FileOutputStream outStream = new FileOutputStream(file);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends value as UTF-8 text to the private file prefixFile + trimmed subfileName and returns
     * that name, e.g. prefix "log_" with " a.txt " gives "log_a.txt".
     */
    public static String saveTextToFile(Context context, String value, String prefixFile, String subfileName) {
        FileOutputStream stream = null;
        BufferedWriter buf = null;
        String fileName = null;
        try {
            // A null subfileName throws NullPointerException here. It is unchecked, so it leaves
            // the method once the finally block has run.
            fileName = prefixFile + subfileName.trim();
            // MODE_APPEND adds to any existing file of that name in the app's private file area,
            // so repeated calls with the same names pile up text instead of replacing it.
            // openFileOutput throws an uncaught IllegalArgumentException if the name contains a
            // path separator.
            stream = context.openFileOutput(fileName, Context.MODE_APPEND);
            buf = new BufferedWriter(new OutputStreamWriter(stream, "utf-8"));
            buf.write(value);
        } catch (FileNotFoundException e) {
            // These catches must stay in this order, because FileNotFoundException and
            // UnsupportedEncodingException are subclasses of IOException and would be unreachable
            // after it. Only a failure to open the file returns null. An IOException during the
            // write still returns the name, even if the text was only partly written.
            fileName = null;
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            // the file name is still returned
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The writer is closed before the stream so that its buffered text is flushed into
                // the file. Closing the writer also closes the stream, so the second close only
                // matters when the writer was never built.
                if (buf != null)
                    buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }

}
