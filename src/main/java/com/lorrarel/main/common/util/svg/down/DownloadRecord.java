/*
 * Holds one category and resource id pair, as DownloadRecords parses it back from the stored
 * status string.
 */
package com.lorrarel.main.common.util.svg.down;

public class DownloadRecord {
    public String category;
    public String resourceId;

    public DownloadRecord() {
    }

    public DownloadRecord(String category, String resourceId) {
        this.category = category;
        this.resourceId = resourceId;
    }
}
