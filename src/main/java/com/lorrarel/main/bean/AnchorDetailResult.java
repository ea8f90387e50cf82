package com.lorrarel.main.bean;

import java.util.List;

/**
 * A page of the comments of a feed post.
 */
public class AnchorDetailResult extends BaseResultInfo {

    private List<CommentData> data;

    public List<CommentData> getData() {
        return data;
    }
}
