package com.lorrarel.main.bean;

import java.util.List;

/**
 * A page of feed posts.
 */
public class DynamicResultInfo extends BaseResultInfo {

    private List<Dynamic> data;

    public List<Dynamic> getData() {
        return data;
    }
}
