package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A task badge of a user; only those with status 2 are shown.
 */
public class TaskBadge implements Serializable {

    private int status;

    public int getStatus() {
        return status;
    }
}
