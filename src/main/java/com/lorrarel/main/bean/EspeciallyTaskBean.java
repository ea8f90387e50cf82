package com.lorrarel.main.bean;

/**
 * The answer to reporting a special task; callers read its code, and the recommended-room
 * request also its data's room id.
 */
public class EspeciallyTaskBean extends BaseResultInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String rid;

        public String getRid() {
            return rid;
        }
    }
}
