/*
 * Holds the home list payload: one DataBean whose fields each keep the anchors of one kind of
 * slot, plus a few single values that go with them. Callers read the lists through getData(). The
 * getters return the stored ArrayList objects themselves, so a list a caller changes is changed
 * inside the bean too. Setters store the reference they get without copying it. Any field left
 * unset stays null, so readers must check each list before iterating.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The hot (home) list: the anchors of each kind of slot, which the home list mixes into tiles.
 */
public class MoreTypeResultInfo extends BaseResultInfo {

    /**
     * Null until setData is called or the field is filled; getData() hands back this same DataBean
     * object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable so the whole payload can be passed as one object, which works at run time only
     * if AnchorInfo and RecommendAnchorList are Serializable as well.
     */
    public static class DataBean implements Serializable {

        private ArrayList<AnchorInfo> excelRecommend;
        private ArrayList<AnchorInfo> recommend;
        private ArrayList<AnchorInfo> newRecommend;
        private ArrayList<AnchorInfo> hot;
        private ArrayList<AnchorInfo> useCardRoom;
        private ArrayList<AnchorInfo> room666;
        private ArrayList<AnchorInfo> room999;
        private ArrayList<AnchorInfo> anchorSort4Data;
        private ArrayList<AnchorInfo> hiddenPoints;
        /**
         * Unlike the other lists, this one holds RecommendAnchorList groups rather than single
         * AnchorInfo entries.
         */
        private ArrayList<RecommendAnchorList> recommendPosition;
        /**
         * A single anchor rather than a list, so it is null, not empty, when there is none.
         */
        private AnchorInfo twoRcommendRoom;
        /**
         * Typed as Object, so callers must check and cast it themselves before use.
         */
        private Object teamPk;
        /**
         * Has a getter but no setter; it reads 0 until the field is filled.
         */
        private long appCacheTime;
        /**
         * Read-only like appCacheTime; an int whose default is 0.
         */
        private int isRandom;

        public int getIsRandom() {
            return isRandom;
        }

        public ArrayList<AnchorInfo> getExcelRecommend() {
            return excelRecommend;
        }

        public void setExcelRecommend(ArrayList<AnchorInfo> excelRecommend) {
            this.excelRecommend = excelRecommend;
        }

        public ArrayList<AnchorInfo> getRecommend() {
            return recommend;
        }

        public void setRecommend(ArrayList<AnchorInfo> recommend) {
            this.recommend = recommend;
        }

        public ArrayList<AnchorInfo> getNewRecommend() {
            return newRecommend;
        }

        public void setNewRecommend(ArrayList<AnchorInfo> newRecommend) {
            this.newRecommend = newRecommend;
        }

        public ArrayList<AnchorInfo> getHot() {
            return hot;
        }

        public void setHot(ArrayList<AnchorInfo> hot) {
            this.hot = hot;
        }

        public ArrayList<AnchorInfo> getUseCardRoom() {
            return useCardRoom;
        }

        public void setUseCardRoom(ArrayList<AnchorInfo> useCardRoom) {
            this.useCardRoom = useCardRoom;
        }

        public ArrayList<AnchorInfo> getRoom666() {
            return room666;
        }

        public void setRoom666(ArrayList<AnchorInfo> room666) {
            this.room666 = room666;
        }

        public ArrayList<AnchorInfo> getRoom999() {
            return room999;
        }

        public void setRoom999(ArrayList<AnchorInfo> room999) {
            this.room999 = room999;
        }

        public ArrayList<AnchorInfo> getAnchorSort4Data() {
            return anchorSort4Data;
        }

        public void setAnchorSort4Data(ArrayList<AnchorInfo> anchorSort4Data) {
            this.anchorSort4Data = anchorSort4Data;
        }

        public ArrayList<AnchorInfo> getHiddenPoints() {
            return hiddenPoints;
        }

        public void setHiddenPoints(ArrayList<AnchorInfo> hiddenPoints) {
            this.hiddenPoints = hiddenPoints;
        }

        public ArrayList<RecommendAnchorList> getRecommendPosition() {
            return recommendPosition;
        }

        public void setRecommendPosition(ArrayList<RecommendAnchorList> recommendPosition) {
            this.recommendPosition = recommendPosition;
        }

        public AnchorInfo getTwoRcommendRoom() {
            return twoRcommendRoom;
        }

        public void setTwoRcommendRoom(AnchorInfo twoRcommendRoom) {
            this.twoRcommendRoom = twoRcommendRoom;
        }

        public Object getTeamPk() {
            return teamPk;
        }

        public void setTeamPk(Object teamPk) {
            this.teamPk = teamPk;
        }

        public long getAppCacheTime() {
            return appCacheTime;
        }
    }
}
