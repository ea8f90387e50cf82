package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The state of the recharge live task, from its API or from the room chat.
 */
public class LiveTaskBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private int status;
        private int tm;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTm() {
            return tm;
        }

        public void setTm(int tm) {
            this.tm = tm;
        }
    }
}
