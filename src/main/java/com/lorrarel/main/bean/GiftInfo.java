/*
 * Describes one gift of the gift panel: its id, name, price and counts, its tab and type values,
 * discount and link fields, level and lock limits, naming fields, and the downloading and progress
 * state the panel keeps. Some fields have both a getter and a setter and some only a getter.
 * profit, send, namIngCount and nameIngIsSelf have only a setter, so they can be written but not
 * read back through this class. No method checks or derives anything, and each accessor reads or
 * writes one field.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * One gift of the gift panel, as the gift list returns it, plus the download state and naming
 * values the panel keeps on it.
 */
public class GiftInfo implements Serializable {

    private int gid;
    private String name;
    /**
     * price is an int while discount_price is a String, so a caller comparing the two prices must
     * parse the discount first.
     */
    private int price;
    private int num;
    private int profit;
    /**
     * have, remaintime and remain are ints with setters, so the panel can update counts and
     * remaining time on the same object.
     */
    private int have;
    private int remaintime;
    private int remain;
    /**
     * tab, type and gift_type are separate int fields with only getters. This class gives no
     * meaning to their values.
     */
    private int tab;
    private int type;
    private int gift_type;
    private int is_diamond;
    private int is_discount;
    /**
     * discount_price, zhekou_tag, discount_card_price and discount_card_desc are strings with only
     * getters.
     */
    private String discount_price;
    private String zhekou_tag;
    private String discount_card_price;
    private String discount_card_desc;
    private int special_gift;
    private String link_url;
    private String jumpUrl;
    /**
     * button_type is a String while clicktype is an int, and the two are separate fields.
     */
    private String button_type;
    private int clicktype;
    private int is_show_red_dot;
    private String gift_text;
    private int show_time;
    private String ltag;
    /**
     * level_limits and weath_lock are int values with only getters, and nothing in this class
     * enforces them.
     */
    private int level_limits;
    private int weath_lock;
    private int extendSignGift;
    private int showGray;
    /**
     * multiple is a float, the only fractional field here. It is 0.0 if never set.
     */
    private float multiple;
    private int subIsCheck;
    /**
     * send has a setter but no getter in this class.
     */
    private int send;
    private int gidNowWeekStatus;
    private int gidLastWeekStatus;
    /**
     * The naming fields mix spellings, such as nameIngUid, namIngName and namIngheadimage. Each
     * accessor follows its own field's spelling exactly.
     */
    private int isNaming;
    /**
     * lastCount and namIngCount are strings, not ints.
     */
    private String lastCount;
    private String nameIngUid;
    private String namIngName;
    private String namIngheadimage;
    private String namIngUserheadimage;
    private String namIngCount;
    private int nameIngIsSelf;
    /**
     * downloading and progress are state the panel writes, not values from the gift list. progress
     * is an int whose range this class does not limit.
     */
    private boolean downloading;
    private int progress;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * profit can be written but has no getter here.
     */
    public void setProfit(int profit) {
        this.profit = profit;
    }

    /**
     * This setter sits apart from the is_diamond getter further down, but both touch the same
     * field.
     */
    public void setIs_diamond(int is_diamond) {
        this.is_diamond = is_diamond;
    }

    public int getHave() {
        return have;
    }

    public void setHave(int have) {
        this.have = have;
    }

    public int getRemaintime() {
        return remaintime;
    }

    public void setRemaintime(int remaintime) {
        this.remaintime = remaintime;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getTab() {
        return tab;
    }

    public int getType() {
        return type;
    }

    public int getGift_type() {
        return gift_type;
    }

    public int getIs_diamond() {
        return is_diamond;
    }

    public int getIs_discount() {
        return is_discount;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getZhekou_tag() {
        return zhekou_tag;
    }

    public String getDiscount_card_price() {
        return discount_card_price;
    }

    public String getDiscount_card_desc() {
        return discount_card_desc;
    }

    public int getSpecial_gift() {
        return special_gift;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getButton_type() {
        return button_type;
    }

    public int getClicktype() {
        return clicktype;
    }

    public int getIs_show_red_dot() {
        return is_show_red_dot;
    }

    public String getGift_text() {
        return gift_text;
    }

    public int getShow_time() {
        return show_time;
    }

    public String getLtag() {
        return ltag;
    }

    public int getLevel_limits() {
        return level_limits;
    }

    public int getWeath_lock() {
        return weath_lock;
    }

    public int getExtendSignGift() {
        return extendSignGift;
    }

    public int getShowGray() {
        return showGray;
    }

    public float getMultiple() {
        return multiple;
    }

    public int getSubIsCheck() {
        return subIsCheck;
    }

    public void setSubIsCheck(int subIsCheck) {
        this.subIsCheck = subIsCheck;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public int getGidNowWeekStatus() {
        return gidNowWeekStatus;
    }

    public int getGidLastWeekStatus() {
        return gidLastWeekStatus;
    }

    public int getIsNaming() {
        return isNaming;
    }

    public void setIsNaming(int isNaming) {
        this.isNaming = isNaming;
    }

    public String getLastCount() {
        return lastCount;
    }

    public void setLastCount(String lastCount) {
        this.lastCount = lastCount;
    }

    public String getNameIngUid() {
        return nameIngUid;
    }

    public void setNameIngUid(String nameIngUid) {
        this.nameIngUid = nameIngUid;
    }

    public String getNamIngName() {
        return namIngName;
    }

    public void setNamIngName(String namIngName) {
        this.namIngName = namIngName;
    }

    public String getNamIngheadimage() {
        return namIngheadimage;
    }

    public void setNamIngheadimage(String namIngheadimage) {
        this.namIngheadimage = namIngheadimage;
    }

    public String getNamIngUserheadimage() {
        return namIngUserheadimage;
    }

    /**
     * namIngCount and nameIngIsSelf are write-only through this class.
     */
    public void setNamIngCount(String namIngCount) {
        this.namIngCount = namIngCount;
    }

    public void setNameIngIsSelf(int nameIngIsSelf) {
        this.nameIngIsSelf = nameIngIsSelf;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
