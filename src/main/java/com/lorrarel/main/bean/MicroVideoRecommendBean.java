package com.lorrarel.main.bean;

import java.util.List;

/**
 * A page of recommended short videos.
 */
public class MicroVideoRecommendBean extends BaseResultInfo {

    private List<VideoRoomBean.VideoInfo> data;

    public List<VideoRoomBean.VideoInfo> getData() {
        return data;
    }
}
