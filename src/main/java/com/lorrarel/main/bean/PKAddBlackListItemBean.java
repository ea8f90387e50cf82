/*
 * Lists black-listed anchors as read-only ItemBean entries reached through getData(). The list is
 * null when absent, and the getter returns it without copying.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The anchors on the user's PK black list.
 */
public class PKAddBlackListItemBean extends BaseResultInfo {

    private List<ItemBean> data;

    public List<ItemBean> getData() {
        return data;
    }

    public static class ItemBean implements Serializable {

        private String uid;
        private String nickname;
        private String headimage;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimage() {
            return headimage;
        }
    }
}
