package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What the feed list shows above the posts: topics and banners.
 */
public class DynamicTopBean implements Serializable {

    private List<Topic> topics;
    private List<AdvertiseInfo> advertiseInfos;

    public List<Topic> getTopics() {
        return topics;
    }

    public List<AdvertiseInfo> getAdvertiseInfos() {
        return advertiseInfos;
    }
}
