/*
 * Models a response with a code and message wrapped around DataBean. DataBean carries a face text
 * and the list of CollectionFaceBean items that both adapters show. Each CollectionFaceBean also
 * keeps two view-only ints, isSelected and whichItem, which the adapters read to draw selection
 * markers and the add tile.
 */
package com.tencent.qcloud.tim.uikit.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpressionObject implements Serializable {

    private String code;
    private DataBean data;
    private String message;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        private String faceText;
        private ArrayList<CollectionFaceBean> list;

        public String getFaceText() {
            return faceText;
        }

        public ArrayList<CollectionFaceBean> getList() {
            return list;
        }

        public void setFaceText(String faceText) {
            this.faceText = faceText;
        }

        public void setList(ArrayList<CollectionFaceBean> list) {
            this.list = list;
        }

    }

    /**
     * One collected face. The adapters load its url; url_s, tm and id travel with it.
     */
    public static class CollectionFaceBean {
        private String url;
        private String url_s;
        private String tm;
        private String id;

        /**
         * 0 means not selected; ExpressionManageAdapter draws any other value as selected.
         */
        private int isSelected = 0;

        /**
         * 1 marks the add tile in both adapters; 0, the default, is an ordinary image.
         */
        private int whichItem = 0;

        /**
         * Leaves all strings null and both ints at 0.
         */
        public CollectionFaceBean() {
        }

        /**
         * Sets only the two URLs; tm and id stay null.
         */
        public CollectionFaceBean(String url, String url_s) {
            this.url = url;
            this.url_s = url_s;
        }

        public int getWhichItem() {
            return whichItem;
        }

        public void setWhichItem(int whichItem) {
            this.whichItem = whichItem;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public String getTm() {
            return tm;
        }

        public String getUrl() {
            return url;
        }

        public String getUrl_s() {
            return url_s;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }

        public void setTm(String tm) {
            this.tm = tm;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUrl_s(String url_s) {
            this.url_s = url_s;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
