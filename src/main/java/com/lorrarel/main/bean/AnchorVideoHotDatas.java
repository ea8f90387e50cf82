/*
 * Wraps the heat ranking response: the shared code and message, plus a data part whose ranklist
 * holds the ranked fans.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorVideoHotDatas extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<AnchorVideoHot> ranklist;

        public List<AnchorVideoHot> getRanklist() {
            return ranklist;
        }
    }
}
