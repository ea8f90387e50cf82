/*
 * Reports a finished download, with a message on failure.
 */
package com.lorrarel.main.common.util.svg.down;

public interface DownloadCallback2 {
    void onSuccess();
    void onFailure(String msg);
}
