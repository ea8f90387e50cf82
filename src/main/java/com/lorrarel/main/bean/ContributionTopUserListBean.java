package com.lorrarel.main.bean;

/**
 * The contribution list response of a room.
 */
public class ContributionTopUserListBean extends BaseResultInfo {

    private ContributionTopUserList data;

    public ContributionTopUserList getData() {
        return data;
    }
}
