/*
 * Wraps a response whose data holds two lists of FriendRequestItem, split into within3days and
 * ago3days. Either list is null if it was never filled.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The friend requests of the last three days and the older ones.
 */
public class FriendRequestListBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<FriendRequestItem> within3days;
        private List<FriendRequestItem> ago3days;

        public List<FriendRequestItem> getWithin3days() {
            return within3days;
        }

        public List<FriendRequestItem> getAgo3days() {
            return ago3days;
        }
    }
}
