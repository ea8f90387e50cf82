/*
 * Wraps a response whose data is a list of named groups, each holding a list of LabelBean choices.
 * The outer class is Serializable as well as extending BaseResultInfo.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The label choices of the profile editor (interests, jobs), grouped by name.
 */
public class GetPersonConfigResultInfo extends BaseResultInfo implements Serializable {

    private List<PersonConfigInfo> data;

    public List<PersonConfigInfo> getData() {
        return data;
    }

    public static class PersonConfigInfo implements Serializable {

        /**
         * name is the group's heading, and list holds the label choices that belong to it.
         */
        private String name;
        private List<LabelBean> list;

        public String getName() {
            return name;
        }

        public List<LabelBean> getList() {
            return list;
        }
    }
}
