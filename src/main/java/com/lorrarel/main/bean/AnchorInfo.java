/*
 * Holds one anchor or room entry with profile and level data, live and video stream fields, guard
 * and last-room data, and the entry-source fields that say where a room was opened from. It is
 * Serializable, Parcelable and a MultiItemEntity, so one object can go into an Intent or Bundle,
 * be serialized whole, and be shown by a multi-type list adapter through its itemType. The Parcel
 * constructor and writeToParcel handle every declared field in one shared order; that order is the
 * only format between them.
 */
package com.lorrarel.main.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An anchor or room entry of the home lists, and the room to open when a list item is clicked.
 * itemType, count, subscribeAnchorInfoList and childVideoUrl are public fields that the list
 * adapters set directly.
 */
public class AnchorInfo implements Serializable, Parcelable, MultiItemEntity {

    private String rid;
    private String uid;
    private String nickname;
    private String headimage;
    private String headimage120;
    private String headframe;
    private String headframeFullUrl;
    private String phonehallposter;
    private int status;
    /**
     * roomType and room_type are two independent ints; only roomType has a setter, and neither is
     * copied into the other, so a caller has to read the one its source filled.
     */
    private int roomType;
    private int room_type;
    private int type;
    /**
     * isfollow is an int, not a boolean; getIsfollow and setIsfollow pass it through unchanged,
     * and it reads 0 when unset.
     */
    private int isfollow;
    private int anchor;
    /**
     * usercount, and hot below, are held as strings, so numeric use needs parsing by the caller,
     * which has to cope with null or non-numeric text.
     */
    private String usercount;
    private int fanscount;
    private String hot;
    private String city;
    private String signature;
    private String opentime;
    private String publicnotice;
    /**
     * Both getCreditlevel and getCreditLevel return this field, and setCreditLevel is the only
     * setter that writes it.
     */
    private int creditlevel;
    private int wealthlevel;
    private int dan;
    private int grade;
    private String accountid;
    private String credit;
    /**
     * taskBadge, like the other nested objects and lists, is parceled with writeValue and
     * readValue rather than typed list calls.
     */
    private List<TaskBadge> taskBadge;
    private int anchor_level_show;
    private int artistuid;
    private int is_open_live;
    private int is_love;
    private int is_friend;
    /**
     * isBlack and is_black are separate fields with getters only; nothing in the class links their
     * values.
     */
    private int isBlack;
    private int is_black;
    private int isplay;
    private int isTop;
    private int label;
    private int tag;
    /**
     * Gson's SerializedName maps the JSON key tagImgId onto tagId, so renaming the field keeps the
     * key, while changing the annotation changes which key fills it.
     */
    @SerializedName("tagImgId")
    private int tagId;
    @SerializedName("identity_label_name")
    private String identityLabelName;
    /**
     * existRedpacks keeps the raw int read from the exist_redpacks key; its getter turns it into a
     * boolean.
     */
    @SerializedName("exist_redpacks")
    private int existRedpacks;
    private int luckBagIdent;
    /**
     * mainTag and subTag are SubLabelsAnchor objects with getters and setters; both are parceled
     * through writeValue.
     */
    private SubLabelsAnchor mainTag;
    private SubLabelsAnchor subTag;
    /**
     * show_poster_video (int) and isShowPosterVideo (boolean) are separate fields; the boolean has
     * a getter but no setter, so in this class only the Parcel constructor assigns it.
     */
    private int show_poster_video;
    private boolean isShowPosterVideo;
    private String dynamicVideo;
    private String video_stream;
    private String video_flow;
    private String video_domain;
    /**
     * newhotprice, and at_room below, are longs and go through writeLong and readLong; moving
     * either to an int slot on only one side would misalign every later read.
     */
    private long newhotprice;
    private int recommend;
    private int anchorTrans;
    private long at_room;
    private int online_status;
    private int flowcardId;
    private int isRandom;
    private TodayHost todayHost;
    private List<RoomLastInfo> lastRoomInfos;
    private GuardInfo guardInfo;
    private List<GuardEntity> guardList;
    /**
     * seeDate and seeTime are plain strings with setters, so the caller decides their format.
     */
    private String seeDate;
    private String seeTime;
    /**
     * enterFrom, fromSoucre, fromType, from, enterSource and subEnterSource all have setters and
     * getters and all go through the Parcel, so values set before an entry is passed on survive
     * the trip.
     */
    private String enterFrom;
    private String fromSoucre;
    private int fromType;
    private String from;
    private String enterSource;
    private String subEnterSource;
    private int execStrategy;
    private int isSlideSwitch;
    /** 1 when the room is opened from the float window. */
    private int isFromFloatingWindow;
    /**
     * needShowRecommendTips has a setter but no getter here; it is still parceled as a byte.
     */
    private boolean needShowRecommendTips;
    private boolean isAnchorLiaoLiao;
    private String autoOpenUrl;
    private int showType;
    private String openDialogType;
    private String guyu_url;
    /**
     * itemType is the view type that getItemType hands to the multi-item adapter; it is 0 until
     * assigned and is parceled, so a copied entry keeps its layout type.
     */
    public int itemType;
    /**
     * count, subscribeAnchorInfoList and childVideoUrl have no accessors; they are parceled at the
     * very end, after itemType.
     */
    public int count;
    public List<SubscribeAnchorInfo> subscribeAnchorInfoList;
    public String childVideoUrl;

    /**
     * The no-argument constructor leaves every field at null, 0 or false; entries are then filled
     * field by field.
     */
    public AnchorInfo() {
    }

    // Reads the fields in the order writeToParcel writes them.
    protected AnchorInfo(Parcel in) {
        // A Parcel holds no field names, so each read takes the next value purely by position,
        // matching the first writes in writeToParcel.
        rid = in.readString();
        uid = in.readString();
        nickname = in.readString();
        headimage = in.readString();
        headimage120 = in.readString();
        headframe = in.readString();
        headframeFullUrl = in.readString();
        phonehallposter = in.readString();
        status = in.readInt();
        roomType = in.readInt();
        room_type = in.readInt();
        type = in.readInt();
        isfollow = in.readInt();
        anchor = in.readInt();
        usercount = in.readString();
        fanscount = in.readInt();
        hot = in.readString();
        city = in.readString();
        signature = in.readString();
        opentime = in.readString();
        publicnotice = in.readString();
        creditlevel = in.readInt();
        wealthlevel = in.readInt();
        dan = in.readInt();
        grade = in.readInt();
        accountid = in.readString();
        credit = in.readString();
        // readValue reads back the type tag and value that writeValue wrote; a null list comes
        // back as null, and the unchecked cast is not checked until elements are used. The class
        // loader lets the app's element classes be found.
        taskBadge = (List<TaskBadge>) in.readValue(getClass().getClassLoader());
        anchor_level_show = in.readInt();
        artistuid = in.readInt();
        is_open_live = in.readInt();
        is_love = in.readInt();
        is_friend = in.readInt();
        isBlack = in.readInt();
        is_black = in.readInt();
        isplay = in.readInt();
        isTop = in.readInt();
        label = in.readInt();
        tag = in.readInt();
        tagId = in.readInt();
        identityLabelName = in.readString();
        existRedpacks = in.readInt();
        luckBagIdent = in.readInt();
        mainTag = (SubLabelsAnchor) in.readValue(getClass().getClassLoader());
        subTag = (SubLabelsAnchor) in.readValue(getClass().getClassLoader());
        show_poster_video = in.readInt();
        // Booleans travel as one byte; any non-zero byte reads back as true.
        isShowPosterVideo = in.readByte() != 0;
        dynamicVideo = in.readString();
        video_stream = in.readString();
        video_flow = in.readString();
        video_domain = in.readString();
        // newhotprice is read with readLong to match the writeLong in its slot.
        newhotprice = in.readLong();
        recommend = in.readInt();
        anchorTrans = in.readInt();
        at_room = in.readLong();
        online_status = in.readInt();
        flowcardId = in.readInt();
        isRandom = in.readInt();
        // todayHost, lastRoomInfos, guardInfo and guardList are read in the same four positions
        // writeToParcel uses, each cast to its declared type.
        todayHost = (TodayHost) in.readValue(getClass().getClassLoader());
        lastRoomInfos = (List<RoomLastInfo>) in.readValue(getClass().getClassLoader());
        guardInfo = (GuardInfo) in.readValue(getClass().getClassLoader());
        guardList = (List<GuardEntity>) in.readValue(getClass().getClassLoader());
        seeDate = in.readString();
        seeTime = in.readString();
        enterFrom = in.readString();
        fromSoucre = in.readString();
        fromType = in.readInt();
        from = in.readString();
        enterSource = in.readString();
        subEnterSource = in.readString();
        execStrategy = in.readInt();
        isSlideSwitch = in.readInt();
        isFromFloatingWindow = in.readInt();
        needShowRecommendTips = in.readByte() != 0;
        isAnchorLiaoLiao = in.readByte() != 0;
        autoOpenUrl = in.readString();
        showType = in.readInt();
        openDialogType = in.readString();
        guyu_url = in.readString();
        // itemType, count, subscribeAnchorInfoList and childVideoUrl are read last, mirroring the
        // tail of writeToParcel.
        itemType = in.readInt();
        count = in.readInt();
        subscribeAnchorInfoList = (List<SubscribeAnchorInfo>) in.readValue(getClass().getClassLoader());
        childVideoUrl = in.readString();
    }

    /**
     * Android finds CREATOR by its name to rebuild AnchorInfo objects and arrays from a Parcel, so
     * it must stay public, static and named CREATOR.
     */
    public static final Creator<AnchorInfo> CREATOR = new Creator<AnchorInfo>() {
        @Override
        public AnchorInfo createFromParcel(Parcel in) {
            return new AnchorInfo(in);
        }

        @Override
        public AnchorInfo[] newArray(int size) {
            return new AnchorInfo[size];
        }
    };

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public String getHeadframe() {
        return headframe;
    }

    public void setHeadframe(String headframe) {
        this.headframe = headframe;
    }

    public String getHeadframeFullUrl() {
        return headframeFullUrl;
    }

    public void setHeadframeFullUrl(String headframeFullUrl) {
        this.headframeFullUrl = headframeFullUrl;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public void setPhonehallposter(String phonehallposter) {
        this.phonehallposter = phonehallposter;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getRoom_type() {
        return room_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public int getAnchor() {
        return anchor;
    }

    public String getUsercount() {
        return usercount;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }

    public int getFanscount() {
        return fanscount;
    }

    public String getHot() {
        return hot;
    }

    public String getCity() {
        return city;
    }

    public String getSignature() {
        return signature;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getPublicnotice() {
        return publicnotice;
    }

    public void setPublicnotice(String publicnotice) {
        this.publicnotice = publicnotice;
    }

    public int getCreditlevel() {
        return creditlevel;
    }

    public int getWealthlevel() {
        return wealthlevel;
    }

    public int getDan() {
        return dan;
    }

    public int getGrade() {
        return grade;
    }

    public String getAccountid() {
        return accountid;
    }

    public String getCredit() {
        return credit;
    }

    public List<TaskBadge> getTaskBadge() {
        return taskBadge;
    }

    public int getAnchor_level_show() {
        return anchor_level_show;
    }

    public void setAnchor_level_show(int anchor_level_show) {
        this.anchor_level_show = anchor_level_show;
    }

    public int getArtistuid() {
        return artistuid;
    }

    public void setArtistuid(int artistuid) {
        this.artistuid = artistuid;
    }

    public int getIs_open_live() {
        return is_open_live;
    }

    public void setIs_open_live(int is_open_live) {
        this.is_open_live = is_open_live;
    }

    public int getIs_love() {
        return is_love;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public int getIs_black() {
        return is_black;
    }

    public int getIsplay() {
        return isplay;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getLabel() {
        return label;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getIdentityLabelName() {
        return identityLabelName;
    }

    public void setIdentityLabelName(String identityLabelName) {
        this.identityLabelName = identityLabelName;
    }

    public SubLabelsAnchor getMainTag() {
        return mainTag;
    }

    public void setMainTag(SubLabelsAnchor mainTag) {
        this.mainTag = mainTag;
    }

    public SubLabelsAnchor getSubTag() {
        return subTag;
    }

    public void setSubTag(SubLabelsAnchor subTag) {
        this.subTag = subTag;
    }

    public int getShow_poster_video() {
        return show_poster_video;
    }

    public boolean isShowPosterVideo() {
        return isShowPosterVideo;
    }

    public String getDynamicVideo() {
        return dynamicVideo;
    }

    public String getVideo_stream() {
        return video_stream;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public String getVideo_domain() {
        return video_domain;
    }

    public long getNewhotprice() {
        return newhotprice;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getAnchorTrans() {
        return anchorTrans;
    }

    public long getAt_room() {
        return at_room;
    }

    public int getOnline_status() {
        return online_status;
    }

    public int getFlowcardId() {
        return flowcardId;
    }

    public int getIsRandom() {
        return isRandom;
    }

    public TodayHost getTodayHost() {
        return todayHost;
    }

    public void setTodayHost(TodayHost todayHost) {
        this.todayHost = todayHost;
    }

    public List<RoomLastInfo> getLastRoomInfos() {
        return lastRoomInfos;
    }

    public void setLastRoomInfos(List<RoomLastInfo> lastRoomInfos) {
        this.lastRoomInfos = lastRoomInfos;
    }

    public GuardInfo getGuardInfo() {
        return guardInfo;
    }

    public List<GuardEntity> getGuardList() {
        return guardList;
    }

    public String getSeeDate() {
        return seeDate;
    }

    public void setSeeDate(String seeDate) {
        this.seeDate = seeDate;
    }

    public String getSeeTime() {
        return seeTime;
    }

    public void setSeeTime(String seeTime) {
        this.seeTime = seeTime;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    public String getFromSoucre() {
        return fromSoucre;
    }

    public void setFromSoucre(String fromSoucre) {
        this.fromSoucre = fromSoucre;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getEnterSource() {
        return enterSource;
    }

    public void setEnterSource(String enterSource) {
        this.enterSource = enterSource;
    }

    public String getSubEnterSource() {
        return subEnterSource;
    }

    public void setSubEnterSource(String subEnterSource) {
        this.subEnterSource = subEnterSource;
    }

    public int getExecStrategy() {
        return execStrategy;
    }

    /**
     * isExecStrategy returns the same int as getExecStrategy; it is not a boolean test, so callers
     * compare the result with a value themselves.
     */
    public int isExecStrategy() {
        return execStrategy;
    }

    public void setExecStrategy(int execStrategy) {
        this.execStrategy = execStrategy;
    }

    public void setIsSlideSwitch(int isSlideSwitch) {
        this.isSlideSwitch = isSlideSwitch;
    }

    public int getIsFromFloatingWindow() {
        return isFromFloatingWindow;
    }

    public void setIsFromFloatingWindow(int isFromFloatingWindow) {
        this.isFromFloatingWindow = isFromFloatingWindow;
    }

    public void setNeedShowRecommendTips(boolean needShowRecommendTips) {
        this.needShowRecommendTips = needShowRecommendTips;
    }

    public boolean isAnchorLiaoLiao() {
        return isAnchorLiaoLiao;
    }

    public void setAnchorLiaoLiao(boolean isAnchorLiaoLiao) {
        this.isAnchorLiaoLiao = isAnchorLiaoLiao;
    }

    public String getAutoOpenUrl() {
        return autoOpenUrl;
    }

    public void setAutoOpenUrl(String autoOpenUrl) {
        this.autoOpenUrl = autoOpenUrl;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setOpenDialogType(String openDialogType) {
        this.openDialogType = openDialogType;
    }

    public void setGuyu_url(String guyu_url) {
        this.guyu_url = guyu_url;
    }

    // exist_redpacks and luckBagIdent come as 0/1; the lists read them as flags.
    public boolean getExistRedpacks() {
        // Example: existRedpacks 1 gives true, while 0, 2 or -1 all give false.
        return existRedpacks == 1;
    }

    public void setExistRedpacks(int existRedpacks) {
        this.existRedpacks = existRedpacks;
    }

    public boolean getLuckBagIdent() {
        // Same rule as getExistRedpacks: luckBagIdent 1 gives true, and any other int gives false.
        return luckBagIdent == 1;
    }

    public void setLuckBagIdent(int luckBagIdent) {
        this.luckBagIdent = luckBagIdent;
    }

    // creditLevel is the same value as creditlevel under the name some callers use.
    public int getCreditLevel() {
        return creditlevel;
    }

    public void setCreditLevel(int creditLevel) {
        this.creditlevel = creditLevel;
    }

    @Override
    public int getItemType() {
        // Returns the public itemType field as stored; an entry never given one reports 0.
        return itemType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field in the sequence the Parcel constructor reads them; reordering, adding
        // or removing a write without the matching read shifts every later value.
        dest.writeString(rid);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headimage);
        dest.writeString(headimage120);
        dest.writeString(headframe);
        dest.writeString(headframeFullUrl);
        dest.writeString(phonehallposter);
        dest.writeInt(status);
        dest.writeInt(roomType);
        dest.writeInt(room_type);
        dest.writeInt(type);
        dest.writeInt(isfollow);
        dest.writeInt(anchor);
        dest.writeString(usercount);
        dest.writeInt(fanscount);
        dest.writeString(hot);
        dest.writeString(city);
        dest.writeString(signature);
        dest.writeString(opentime);
        dest.writeString(publicnotice);
        dest.writeInt(creditlevel);
        dest.writeInt(wealthlevel);
        dest.writeInt(dan);
        dest.writeInt(grade);
        dest.writeString(accountid);
        dest.writeString(credit);
        // writeValue tags and writes the list, and its elements as well; it can marshal only types
        // a Parcel supports, such as Parcelable or Serializable, and throws a RuntimeException for
        // any other type.
        dest.writeValue(taskBadge);
        dest.writeInt(anchor_level_show);
        dest.writeInt(artistuid);
        dest.writeInt(is_open_live);
        dest.writeInt(is_love);
        dest.writeInt(is_friend);
        dest.writeInt(isBlack);
        dest.writeInt(is_black);
        dest.writeInt(isplay);
        dest.writeInt(isTop);
        dest.writeInt(label);
        dest.writeInt(tag);
        dest.writeInt(tagId);
        dest.writeString(identityLabelName);
        dest.writeInt(existRedpacks);
        dest.writeInt(luckBagIdent);
        dest.writeValue(mainTag);
        dest.writeValue(subTag);
        dest.writeInt(show_poster_video);
        // Each boolean becomes byte 1 or 0, to match the readByte() != 0 in the constructor.
        dest.writeByte((byte) (isShowPosterVideo ? 1 : 0));
        dest.writeString(dynamicVideo);
        dest.writeString(video_stream);
        dest.writeString(video_flow);
        dest.writeString(video_domain);
        dest.writeLong(newhotprice);
        dest.writeInt(recommend);
        dest.writeInt(anchorTrans);
        dest.writeLong(at_room);
        dest.writeInt(online_status);
        dest.writeInt(flowcardId);
        dest.writeInt(isRandom);
        // The nested objects go through writeValue under the same type limits as taskBadge; a null
        // is written as a null marker and restored as null.
        dest.writeValue(todayHost);
        dest.writeValue(lastRoomInfos);
        dest.writeValue(guardInfo);
        dest.writeValue(guardList);
        dest.writeString(seeDate);
        dest.writeString(seeTime);
        dest.writeString(enterFrom);
        dest.writeString(fromSoucre);
        dest.writeInt(fromType);
        dest.writeString(from);
        dest.writeString(enterSource);
        dest.writeString(subEnterSource);
        dest.writeInt(execStrategy);
        dest.writeInt(isSlideSwitch);
        dest.writeInt(isFromFloatingWindow);
        dest.writeByte((byte) (needShowRecommendTips ? 1 : 0));
        dest.writeByte((byte) (isAnchorLiaoLiao ? 1 : 0));
        dest.writeString(autoOpenUrl);
        dest.writeInt(showType);
        dest.writeString(openDialogType);
        dest.writeString(guyu_url);
        // The public adapter fields are written last, in the order the constructor reads them
        // back.
        dest.writeInt(itemType);
        dest.writeInt(count);
        dest.writeValue(subscribeAnchorInfoList);
        dest.writeString(childVideoUrl);
    }
}
