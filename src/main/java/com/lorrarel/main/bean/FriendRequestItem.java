/*
 * Serves two kinds of rows in one list. A request row carries sender uid, nickname, portrait,
 * addwords, status and a day limit. A header row carries only label. label is the only field with
 * a setter, so code can build header rows, while the request fields only come as loaded.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A friend request of the new-friends list, or (with only a label) the list's date header.
 */
public class FriendRequestItem implements Serializable {

    private String label;
    private String srcuid;
    private String nickname;
    private String portrait;
    private List<String> addwords;
    /**
     * status and daylimit are plain ints with no meaning given in this class.
     */
    private int status;
    private int daylimit;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSrcuid() {
        return srcuid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public List<String> getAddwords() {
        return addwords;
    }

    public int getStatus() {
        return status;
    }

    public int getDaylimit() {
        return daylimit;
    }
}
