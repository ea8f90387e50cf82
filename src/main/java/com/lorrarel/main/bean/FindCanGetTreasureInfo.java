package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The emotions (treasures) the user can send in the voice room.
 */
public class FindCanGetTreasureInfo extends BaseResultInfo {

    private List<TreasuresBean> data;

    public List<TreasuresBean> getData() {
        return data;
    }

    /**
     * One emotion: its id, type (1 dice, 2 finger-guessing, other plain) and picture.
     */
    public static class TreasuresBean implements Serializable {

        private int id;
        private int type;
        private String name;
        private String previewUrl;
        private int itemType;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
