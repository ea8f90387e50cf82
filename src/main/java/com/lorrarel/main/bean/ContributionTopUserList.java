package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The contribution list shown on the room header: the top users, their count and whether values are
 * hidden (rank_status 2).
 */
public class ContributionTopUserList implements Serializable {

    private int rank_status;
    private int count;
    private List<ContributionTopUser> data;
    private int type;

    public ContributionTopUserList() {
    }

    public ContributionTopUserList(int rank_status, int count, List<ContributionTopUser> data, int type) {
        this.rank_status = rank_status;
        this.count = count;
        this.data = data;
        this.type = type;
    }

    public int getRank_status() {
        return rank_status;
    }

    public int getCount() {
        return count;
    }

    public List<ContributionTopUser> getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
