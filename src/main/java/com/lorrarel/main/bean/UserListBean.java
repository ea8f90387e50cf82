/*
 * Mixes server data with list state. uid, nickname, portrait, online and is_live are read-only,
 * while remark_name, groupName, pendingCount, selector and showRemark have setters, so they can be
 * changed after loading.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A friend or followed anchor of the friend lists, with the group header it sorts under and its
 * selection state.
 */
public class UserListBean implements Serializable {

    private String uid;
    private String nickname;
    private String remark_name;
    private String portrait;
    /**
     * online and is_live are int flags that read 0 when unset.
     */
    private int online;
    private int is_live;
    /**
     * groupName stays null until a setter fills it, so code that groups entries must handle a null
     * header.
     */
    private String groupName;
    private int pendingCount;
    /**
     * selector and showRemark start false, and pendingCount starts at 0, in every new instance.
     */
    private boolean selector;
    private boolean showRemark;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getOnline() {
        return online;
    }

    public int getIs_live() {
        return is_live;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }

    public boolean isShowRemark() {
        return showRemark;
    }

    public void setShowRemark(boolean showRemark) {
        this.showRemark = showRemark;
    }
}
