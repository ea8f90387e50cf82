package com.lorrarel.main.bean;

/**
 * The watch task state when entering a room.
 */
public class NewTotalWatchTaskResultBean extends BaseResultInfo {

    private NewWatchTask data;

    public NewWatchTask getData() {
        return data;
    }
}
