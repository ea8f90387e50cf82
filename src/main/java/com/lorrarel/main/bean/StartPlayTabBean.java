/*
 * One class plays two roles. It is the response, whose getData yields a remind text and the tag
 * list, and it is also each tag entry, with id, name, des and imgUrl. Which fields hold values
 * depends on the role: read data on the response, and read the tag fields on items of getList().
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The live tags an anchor can pick before going live; each tag is itself a StartPlayTabBean.
 */
public class StartPlayTabBean extends BaseResultInfo {

    private DataBean data;
    private int id;
    private String name;
    private String des;
    private String imgUrl;

    public DataBean getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public static class DataBean implements Serializable {

        private String remind;
        private ArrayList<StartPlayTabBean> list;

        public String getRemind() {
            return remind;
        }

        public ArrayList<StartPlayTabBean> getList() {
            return list;
        }
    }
}
