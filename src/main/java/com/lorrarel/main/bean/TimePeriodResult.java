/*
 * Wraps the slot response: getData yields a DataBean whose timelist holds TimePeriod entries of
 * time text and status. A list that is never set stays null.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The time slots of the top card.
 */
public class TimePeriodResult extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<TimePeriod> timelist;

        public List<TimePeriod> getTimelist() {
            return timelist;
        }
    }
}
