package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The PK invitation list of an anchor; the list adapter shows its items.
 */
public class PKListBean {

    public static class DataBean {

        /**
         * One PK invitation: who, how long, when, and its type.
         */
        public static class PklistBean implements Serializable {

            private String pkid;
            private int type;
            private String srcnickname;
            private int duration;
            private String pktime;

            public String getPkid() {
                return pkid;
            }

            public int getType() {
                return type;
            }

            public String getSrcnickname() {
                return srcnickname;
            }

            public int getDuration() {
                return duration;
            }

            public String getPktime() {
                return pktime;
            }
        }
    }
}
