/*
 * Wraps an album response: the shared code and message, plus a data part whose list holds the
 * anchor's photos.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorPhotoDatas extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<AnchorPhotoInfo> list;

        public List<AnchorPhotoInfo> getList() {
            return list;
        }
    }
}
