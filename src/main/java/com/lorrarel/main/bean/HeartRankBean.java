/*
 * Puts the ranked users two levels down, so callers read them through getData().getList() and
 * check each level before using it.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The heartbeat rank of a room.
 */
public class HeartRankBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<UserBase> list;

        public List<UserBase> getList() {
            return list;
        }
    }
}
