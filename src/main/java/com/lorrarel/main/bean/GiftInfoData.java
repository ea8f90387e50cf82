/*
 * Holds the gift panel data: tab names, gift lists, a flower_index string and two maps from a
 * string key to a gift list. giftList is a list of lists, with one inner list of GiftInfo per
 * entry. Every field has only a getter.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The gift panel: the tabs and their gifts, and the gifts that open sub-gifts.
 */
public class GiftInfoData implements Serializable {

    private List<String> tabNameList;
    private List<List<GiftInfo>> giftList;
    private String flower_index;
    /**
     * These are HashMaps, so key order is not kept, and get() on a key with no entry gives null.
     */
    private HashMap<String, List<GiftInfo>> subgiftlist;
    private HashMap<String, List<GiftInfo>> doubledenier;

    public List<String> getTabNameList() {
        return tabNameList;
    }

    public List<List<GiftInfo>> getGiftList() {
        return giftList;
    }

    public String getFlower_index() {
        return flower_index;
    }

    public HashMap<String, List<GiftInfo>> getSubgiftlist() {
        return subgiftlist;
    }

    public HashMap<String, List<GiftInfo>> getDoubledenier() {
        return doubledenier;
    }
}
