package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The like count of a short video after liking it.
 */
public class MicroVideoLikeBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int num;
        private int likenum;

        public int getNum() {
            return num;
        }

        public int getLikenum() {
            return likenum;
        }
    }
}
