/*
 * Wraps one Dynamic as the data of a BaseResultInfo response.
 */
package com.lorrarel.main.bean;

/**
 * One feed post.
 */
public class AnchorDynamicDetailResult extends BaseResultInfo {

    private Dynamic data;

    public Dynamic getData() {
        return data;
    }
}
