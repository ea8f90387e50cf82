package com.lorrarel.main.bean;

import java.util.List;
import java.util.Map;

/**
 * The bullet comments of an anchor's video, by the second they show at.
 */
public class AnchorVideoBarrageDatas extends BaseResultInfo {

    private Map<String, List<String>> data;

    public Map<String, List<String>> getData() {
        return data;
    }
}
