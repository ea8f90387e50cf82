package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The activity list response; the callers only check that its list is there.
 */
public class ActivitiesResult extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<Object> list;

        public List<Object> getList() {
            return list;
        }
    }
}
