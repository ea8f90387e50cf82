/*
 * Keeps a set of category and resource id pairs in one preference string held by AppPrefs. Each
 * entry is written as "category#resourceId" and preceded by "&". addRecord appends an entry unless
 * an identical one exists, removeRecord rewrites the string without it, and getRecords parses the
 * string back into DownloadRecord objects.
 */
package com.lorrarel.main.common.util.svg.down;

import android.content.Context;
import android.text.TextUtils;

import com.lorrarel.main.common.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class DownloadRecords {

    public static void addRecord(Context context, String resourceId, String category) {
        // Neither value may contain "&" or "#", since those characters separate entries and
        // fields.
        if (TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(category)) return;
        String record = category + "#" + resourceId;
        String status = AppPrefs.getInstance().getSvgDownloadStatus();
        // The trailing "&" makes the search match whole entries only: with status "&g#12", adding
        // "g#1" looks for "&g#1&" in "&g#12&", finds none, and appends.
        if ((status + "&").contains("&" + record + "&")) return;
        StringBuffer buffer = new StringBuffer(status);
        buffer.append("&").append(record);
        AppPrefs.getInstance().setSvgDownloadStatus(buffer.toString());
    }
    public static void removeRecord(Context context, String resourceId, String category) {
        if (TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(category)) return;
        String record = category + "#" + resourceId;
        String status = AppPrefs.getInstance().getSvgDownloadStatus();
        // This substring test only skips the rewrite when the entry cannot be present; the exact
        // match happens in the loop below.
        if (!status.contains(record)) return;
        String[] records = status.split("&");
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < records.length; i++) {
            if (!records[i].equals(record)) {
                buffer.append("&").append(records[i]);
            }
        }
        AppPrefs.getInstance().setSvgDownloadStatus(buffer.toString());
    }

    public static List<DownloadRecord> getRecords(Context context) {
        String status = AppPrefs.getInstance().getSvgDownloadStatus();
        // Returns null, not an empty list, when nothing is stored, so callers must check for null.
        if (TextUtils.isEmpty(status)) return null;
        String[] records = status.split("&");
        List<DownloadRecord> downloadRecords = new ArrayList<>();
        for (int i = 0; i < records.length; i++) {
            String[] record = records[i].split("#");
            // Pieces without a "#", such as the empty piece before the leading "&", are skipped;
            // any text after a second "#" is ignored.
            if (record != null && record.length > 1) {
                downloadRecords.add(new DownloadRecord(record[0], record[1]));
            }
        }
        return downloadRecords;
    }
}
