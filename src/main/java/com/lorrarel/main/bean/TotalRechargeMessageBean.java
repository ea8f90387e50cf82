package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A total recharge step done (room chat): the amount, the rewards and the activity page.
 */
public class TotalRechargeMessageBean implements Serializable {

    private String amount;
    private List<TotalRechargeMessageInfoBean> info;
    private String act_url;

    public String getAmount() {
        return amount;
    }

    public List<TotalRechargeMessageInfoBean> getInfo() {
        return info;
    }

    public String getAct_url() {
        return act_url;
    }
}
