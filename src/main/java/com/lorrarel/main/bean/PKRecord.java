/*
 * Bundles an anchor's PK totals with a list of recent PKs, each of which lists its participants in
 * turn. The nesting runs record, DataBean, PkRecordInfo, PkuidBean. All values are read-only
 * through getters, and every list level can be null.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An anchor's PK record: totals and the recent PKs.
 */
public class PKRecord extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * The totals are Strings, so a display can show them as given, but any arithmetic on them
         * needs parsing first.
         */
        private String succPkNum;
        private String succPkPro;
        private String totalPkNum;
        private List<PkRecordInfo> pkList;

        public String getSuccPkNum() {
            return succPkNum;
        }

        public String getSuccPkPro() {
            return succPkPro;
        }

        public String getTotalPkNum() {
            return totalPkNum;
        }

        public List<PkRecordInfo> getPkList() {
            return pkList;
        }
    }

    /**
     * One PK: when, and who took part.
     */
    public static class PkRecordInfo implements Serializable {

        private String pktime;
        /**
         * Each participant carries its own pkresult, so the outcome is read per participant rather
         * than per PK.
         */
        private List<PkuidBean> pkuid;

        public String getPktime() {
            return pktime;
        }

        public List<PkuidBean> getPkuid() {
            return pkuid;
        }

        public static class PkuidBean implements Serializable {

            private String uid;
            private String nickname;
            private String headimage;
            private String pkresult;

            public String getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getPkresult() {
                return pkresult;
            }
        }
    }
}
