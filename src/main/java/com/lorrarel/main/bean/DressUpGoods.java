/*
 * Models one dress-up item and makes it Parcelable, so it can be put in an Intent or Bundle and
 * rebuilt on the other side. writeToParcel writes every field, and the Parcel constructor reads
 * them back, in one fixed order. That order is the only thing tying bytes to fields, so a field
 * added, removed or moved in one method must be changed at the same position in the other. Only
 * id, state and isactive have setters; the rest are read-only to callers.
 */
package com.lorrarel.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One dress-up item of the store or of the user's wardrobe (frame, badge, bubble, car, name plate,
 * special entrance).
 */
public class DressUpGoods implements Parcelable {

    private String id;
    private String gid;
    private String name;
    private String desc;
    private String tips;
    private String link;
    private String url;
    private String imgurl;
    private String background;
    /**
     * state and isactive are the only ints with setters, so the item's status can be updated
     * locally and still survives a parcel round trip, because both are written.
     */
    private int state;
    private int isactive;
    private int is_resources;
    private String frame_id;
    private String headframeFullUrl;
    private String badge_id;
    private String badge_id_url;
    private List<String> chat_path;
    private String specialId;
    private String special_bit_map;
    private String special_sao;
    private String special_icon;
    private SpecialSvgInfo specialSvgInfo;
    private String nameplate_img;
    private String nameplate_frame;
    private String deadLine;
    private String deadLineDetail1;
    private String deadLineDetail2;
    private List<BuyTimeList> priceInfo;
    private String labelstr;
    private int is_fast_expiration;
    private String price;
    private int is_new_status;

    public DressUpGoods() {
    }

    // Reads the fields in the order writeToParcel writes them.
    protected DressUpGoods(Parcel in) {
        id = in.readString();
        gid = in.readString();
        name = in.readString();
        desc = in.readString();
        tips = in.readString();
        link = in.readString();
        url = in.readString();
        imgurl = in.readString();
        background = in.readString();
        state = in.readInt();
        isactive = in.readInt();
        is_resources = in.readInt();
        frame_id = in.readString();
        headframeFullUrl = in.readString();
        badge_id = in.readString();
        badge_id_url = in.readString();
        // Pairs with writeStringList; a null list is written as length -1 and comes back null, not
        // empty.
        chat_path = in.createStringArrayList();
        specialId = in.readString();
        special_bit_map = in.readString();
        special_sao = in.readString();
        special_icon = in.readString();
        // The class loader lets Parcel find SpecialSvgInfo's CREATOR from the class name that
        // writeParcelable stored; a null specialSvgInfo reads back as null.
        specialSvgInfo = in.readParcelable(SpecialSvgInfo.class.getClassLoader());
        nameplate_img = in.readString();
        nameplate_frame = in.readString();
        deadLine = in.readString();
        deadLineDetail1 = in.readString();
        deadLineDetail2 = in.readString();
        // Pairs with writeTypedList and needs BuyTimeList.CREATOR to rebuild each element; a null
        // list reads back as null.
        priceInfo = in.createTypedArrayList(BuyTimeList.CREATOR);
        labelstr = in.readString();
        is_fast_expiration = in.readInt();
        price = in.readString();
        is_new_status = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR; without it, unmarshalling a
     * DressUpGoods fails.
     */
    public static final Creator<DressUpGoods> CREATOR = new Creator<DressUpGoods>() {
        @Override
        public DressUpGoods createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so the read order lives in one place.
            return new DressUpGoods(in);
        }

        @Override
        public DressUpGoods[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new DressUpGoods[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getTips() {
        return tips;
    }

    public String getLink() {
        return link;
    }

    public String getUrl() {
        return url;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getBackground() {
        return background;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsactive() {
        return isactive;
    }

    public void setIsactive(int isactive) {
        this.isactive = isactive;
    }

    /**
     * Unlike the other getters, this one is named after the field and returns the int as is, not a
     * boolean.
     */
    public int is_resources() {
        return is_resources;
    }

    public String getFrame_id() {
        return frame_id;
    }

    public String getHeadframeFullUrl() {
        return headframeFullUrl;
    }

    public String getBadge_id() {
        return badge_id;
    }

    public String getBadge_id_url() {
        return badge_id_url;
    }

    public List<String> getChat_path() {
        return chat_path;
    }

    public String getSpecialId() {
        return specialId;
    }

    public String getSpecial_bit_map() {
        return special_bit_map;
    }

    public String getSpecial_sao() {
        return special_sao;
    }

    public String getSpecial_icon() {
        return special_icon;
    }

    public SpecialSvgInfo getSpecialSvgInfo() {
        return specialSvgInfo;
    }

    public String getNameplate_img() {
        return nameplate_img;
    }

    public String getNameplate_frame() {
        return nameplate_frame;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public String getDeadLineDetail1() {
        return deadLineDetail1;
    }

    public String getDeadLineDetail2() {
        return deadLineDetail2;
    }

    public List<BuyTimeList> getPriceInfo() {
        return priceInfo;
    }

    public String getLabelstr() {
        return labelstr;
    }

    public int getIs_fast_expiration() {
        return is_fast_expiration;
    }

    public String getPrice() {
        return price;
    }

    public int getIs_new_status() {
        return is_new_status;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example of the ordering rule: state and isactive are adjacent ints, so swapping only
        // their writes would silently swap their values. Swapping a String write with an int write
        // instead shifts every later read, so the fields after it come back wrong or the read
        // fails.
        dest.writeString(id);
        dest.writeString(gid);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(tips);
        dest.writeString(link);
        dest.writeString(url);
        dest.writeString(imgurl);
        dest.writeString(background);
        dest.writeInt(state);
        dest.writeInt(isactive);
        dest.writeInt(is_resources);
        dest.writeString(frame_id);
        dest.writeString(headframeFullUrl);
        dest.writeString(badge_id);
        dest.writeString(badge_id_url);
        dest.writeStringList(chat_path);
        dest.writeString(specialId);
        dest.writeString(special_bit_map);
        dest.writeString(special_sao);
        dest.writeString(special_icon);
        // flags pass through so SpecialSvgInfo sees the same write flags, such as
        // PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(specialSvgInfo, flags);
        dest.writeString(nameplate_img);
        dest.writeString(nameplate_frame);
        dest.writeString(deadLine);
        dest.writeString(deadLineDetail1);
        dest.writeString(deadLineDetail2);
        dest.writeTypedList(priceInfo);
        dest.writeString(labelstr);
        dest.writeInt(is_fast_expiration);
        dest.writeString(price);
        dest.writeInt(is_new_status);
    }
}
