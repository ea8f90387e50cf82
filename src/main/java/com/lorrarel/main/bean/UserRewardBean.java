package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The reward part of a PK update; for a ranked PK it carries the rank bar.
 */
public class UserRewardBean implements Serializable {

    private PKRankBean rankbean;

    public void setRankbean(PKRankBean rankbean) {
        this.rankbean = rankbean;
    }
}
