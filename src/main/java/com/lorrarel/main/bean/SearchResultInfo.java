package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The anchors a search (or the PK black list search) found.
 */
public class SearchResultInfo extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<AnchorInfo> list;

        public List<AnchorInfo> getList() {
            return list;
        }
    }
}
