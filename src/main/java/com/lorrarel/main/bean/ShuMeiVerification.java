/*
 * Wraps a single int switch, isOpen, inside a serializable DataBean; callers read it via
 * getData().getIsOpen(), and data is null until set.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * Whether the device verification is on.
 */
public class ShuMeiVerification extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int isOpen;

        public int getIsOpen() {
            return isOpen;
        }
    }
}
