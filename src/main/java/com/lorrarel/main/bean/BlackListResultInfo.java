package com.lorrarel.main.bean;

import java.util.List;

/**
 * A page of the user's black list.
 */
public class BlackListResultInfo extends BaseResultInfo {

    private List<BlackItem> data;

    public List<BlackItem> getData() {
        return data;
    }
}
