/*
 * Callback interface with one method, signalling that an activity has finished.
 */
package com.lorrarel.main.activity;

public interface ActivityFinishListener {
    public void onActivityFinished();
}
