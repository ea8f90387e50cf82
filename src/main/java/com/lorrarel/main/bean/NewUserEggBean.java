package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The new user's gashapon game: whether it is open and can be drawn, its rule and its prizes.
 */
public class NewUserEggBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int isGame;
        private String message;
        private String content;
        private List<Object> list;
        private int istwist;

        public int getIsGame() {
            return isGame;
        }

        public String getMessage() {
            return message;
        }

        public String getContent() {
            return content;
        }

        public List<Object> getList() {
            return list;
        }

        public int getIstwist() {
            return istwist;
        }
    }
}
