package com.lorrarel.main.bean;

import java.util.ArrayList;

/**
 * The friends an anchor can invite to a PK.
 */
public class FrienfListBean extends BaseResultInfo {

    private ArrayList<FrienfListTembean> data;

    public ArrayList<FrienfListTembean> getData() {
        return data;
    }
}
