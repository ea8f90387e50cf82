package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A room's contribution rank of the day and of the week, and the user's own place.
 */
public class ContributionUserListBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<UserBase> day;
        private List<UserBase> week;
        private UserBase user;

        public List<UserBase> getDay() {
            return day;
        }

        public List<UserBase> getWeek() {
            return week;
        }

        public UserBase getUser() {
            return user;
        }
    }
}
