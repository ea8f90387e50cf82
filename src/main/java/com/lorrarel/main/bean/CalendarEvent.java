/*
 * Bundles the values of one calendar entry. They are set once through the constructor and only
 * read afterwards, since the class has no setters. Nothing here checks or links the values, so
 * start, end, reminder minutes, repeat rule and count reach the reader exactly as passed.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A calendar event to insert for a live reminder: title, place, time span, reminder minutes and
 * repeat rule.
 */
public class CalendarEvent implements Serializable {

    private String title;
    private String description;
    private String eventLocation;
    /**
     * start and end are longs; the class does not check that end comes after start.
     */
    private long start;
    private long end;
    private int advanceTime;
    /**
     * The repeat rule is passed through as text, with no validation here.
     */
    private String rRule;
    /**
     * Stored next to rRule, with no link between them enforced here.
     */
    private int executeCount;

    /**
     * Takes all eight values in field order; arguments of the same type, such as start and end or
     * advanceTime and executeCount, can be swapped without a compile error, so check the order at
     * each call.
     */
    public CalendarEvent(String title, String description, String eventLocation, long start, long end,
                         int advanceTime, String rRule, int executeCount) {
        this.title = title;
        this.description = description;
        this.eventLocation = eventLocation;
        this.start = start;
        this.end = end;
        this.advanceTime = advanceTime;
        this.rRule = rRule;
        this.executeCount = executeCount;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getAdvanceTime() {
        return advanceTime;
    }

    public String getRRule() {
        return rRule;
    }

    public int getExecuteCount() {
        return executeCount;
    }
}
