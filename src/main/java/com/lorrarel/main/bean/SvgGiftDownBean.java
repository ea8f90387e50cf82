/*
 * Carries the resource list response: getData gives a DataBean with four lists (gifts, svga, mp4
 * gifts and mp4 cars), each made of SvgaListBean entries. The classes only hold values, read-only
 * and set through reflection or deserialization, so a list that is never set stays null rather
 * than empty.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The animation resources of gifts and cars (svga and mp4) and their versions.
 */
public class SvgGiftDownBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<SvgaListBean> giftList;
        private List<SvgaListBean> svgaList;
        private List<SvgaListBean> mp4GiftList;
        private List<SvgaListBean> mp4CarList;

        public List<SvgaListBean> getGiftList() {
            return giftList;
        }

        public List<SvgaListBean> getSvgaList() {
            return svgaList;
        }

        public List<SvgaListBean> getMp4GiftList() {
            return mp4GiftList;
        }

        public List<SvgaListBean> getMp4CarList() {
            return mp4CarList;
        }

        /**
         * A resource of a gift or car and the time it last changed.
         */
        public static class SvgaListBean implements Serializable {

            private String gid;
            /**
             * updatetime and isshow are strings, so comparing times or testing the flag means
             * parsing them first.
             */
            private String updatetime;
            private String isshow;

            public String getGid() {
                return gid;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public String getIsshow() {
                return isshow;
            }
        }
    }
}
