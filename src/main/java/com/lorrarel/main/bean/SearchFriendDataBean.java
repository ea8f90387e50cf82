package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The users a friend search found.
 */
public class SearchFriendDataBean extends BaseResultInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A found user; label tells which field matched, groupName is the header the list shows for it.
     */
    public static class DataBean implements Serializable {

        private String uid;
        private String nickname;
        private String portrait;
        private int label;
        private String groupName;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getLabel() {
            return label;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }
}
