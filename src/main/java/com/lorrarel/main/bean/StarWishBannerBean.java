/*
 * Wraps the prize response: getData returns a DataBean naming the won gift by gid and name, and
 * its show_gift lists GiftBean entries of gid, name and count. Both nested classes are static and
 * Serializable, so a DataBean can be serialized or passed on without the outer response object.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A star-wish (blind box) prize: the gift won and the gifts it shows.
 */
public class StarWishBannerBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * The won gift's gid is an int here, while GiftBean.gid is a String, so matching the two
         * needs a conversion.
         */
        private int gid;
        private String name;
        private int is_show_vip;
        private String vip_gid;
        private String vipCount;
        private List<GiftBean> show_gift;

        public int getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public int getIs_show_vip() {
            return is_show_vip;
        }

        public String getVip_gid() {
            return vip_gid;
        }

        public String getVipCount() {
            return vipCount;
        }

        public List<GiftBean> getShow_gift() {
            return show_gift;
        }
    }

    /**
     * A gift of the box and how many of it.
     */
    public static class GiftBean implements Serializable {

        private String gid;
        private String name;
        private int count;

        public String getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }
}
