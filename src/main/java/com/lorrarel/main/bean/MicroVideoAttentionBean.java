package com.lorrarel.main.bean;

import java.util.List;

/**
 * A page of a user's short videos.
 */
public class MicroVideoAttentionBean extends BaseResultInfo {

    private List<VideoRoomBean.VideoInfo> data;

    public List<VideoRoomBean.VideoInfo> getData() {
        return data;
    }
}
