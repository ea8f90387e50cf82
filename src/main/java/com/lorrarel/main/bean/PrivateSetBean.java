/*
 * Models a response that holds a code, a message and a list of titled groups. Each group, a
 * DataBeanX, holds its own list of option entries (DataBean) with an index, option, optioname and
 * int value. The outer class and DataBeanX each have a field named data, so getData returns a
 * different level depending on the receiver. Lists are stored and returned as the same references,
 * and they are null until set.
 */
package com.lorrarel.main.bean;

import java.util.List;

public class PrivateSetBean {

    private int code;
    private String message;
    private List<DataBeanX> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBeanX> getData() {
        return data;
    }

    public void setData(List<DataBeanX> data) {
        this.data = data;
    }

    /**
     * One titled group; its data list holds the options, and that list may be null or empty.
     */
    public static class DataBeanX {

        private String title;
        private List<DataBean> data;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Static nested twice, so an entry can be created without outer instances. index and value
         * default to 0 when unset, which matches an explicit 0.
         */
        public static class DataBean {

            private int index;
            private String option;
            private String optioname;
            private int value;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getOption() {
                return option;
            }

            public void setOption(String option) {
                this.option = option;
            }

            public String getOptioname() {
                return optioname;
            }

            public void setOptioname(String optioname) {
                this.optioname = optioname;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }
        }
    }
}
