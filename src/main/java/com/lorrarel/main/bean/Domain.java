package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * Where a PK anchor's video stream is pulled from.
 */
public class Domain implements Serializable {

    private String video_domain;
    private String video_flow;

    public String getVideo_domain() {
        return video_domain;
    }

    public String getVideo_flow() {
        return video_flow;
    }
}
