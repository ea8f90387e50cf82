/*
 * Holds one user's profile as a flat, Serializable record. It covers identity strings (uid, rid,
 * accountid), avatar, frame, wall and medal image addresses, counters, level and status flags, and
 * nested beans and lists for labels, wealth, badges and rank settings. Apart from getHeadframe and
 * the two-argument constructor, each method reads or writes a single field with no checks.
 * getHeadframe is the only value derived from two fields. The video count field is reachable
 * through two getter and setter pairs. The nested BadgeListBean describes one entry of badgeList.
 */
package com.lorrarel.main.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Writing an instance with Java object streams also needs every non-null reference it holds,
 * including the lists, WealthBean, LabelBean, SeeDanBean, DanLevelBean, CreditLevel and
 * GiftExhibitionBean values, to be serializable at run time. With no serialVersionUID declared,
 * the JVM computes one from the class shape, so adding or removing fields changes it and stops
 * older serialized instances from being read back.
 */
public class PersonalInfoBean implements Serializable {
    /**
     * Public like is_anchor, online_status, at_room, fm_badge and the nameplate fields, yet it
     * also has a getter and a setter; a direct write and a setter call change the same field,
     * because the setter adds nothing.
     */
    public int is_show_gift_catalog;
    private int gift_exhibition_status;
    private int medal_status;
    private String medalUrl;
    private String medalFullUrl;

    /**
     * Shared by getAll_video_num/getVideoNum and setAll_video_num/setVideoNum, so a count set
     * through either setter reads back through either getter.
     */
    private int all_video_num;
    public int is_anchor;//是否是主播
    public int online_status;
    private int room_channel;//当前频道
    private String half_wall_url; // 青春泡泡墙背景半屏
    private String full_wall_url; // 青春泡泡墙背景全屏
    private String voice_signature_url;
    private int room_channel_tag;
    /**
     * A single LabelBean, unlike label, dynamicImg, interest and mergeLabel, which are lists of
     * the same type.
     */
    private LabelBean trade;


    // 优先使用完整地址，为空时退回到 headframe
    public String getHeadframe() {
        // TextUtils.isEmpty is true for null and for "", so headframeFullUrl "" with headframe
        // "a.png" returns "a.png". A headframeFullUrl of only spaces counts as non-empty and is
        // returned as it is. When both fields are empty, whatever headframe holds is returned,
        // which may be null.
        return TextUtils.isEmpty(headframeFullUrl) ? headframe : headframeFullUrl;
    }

    /**
     * Boxed Long, so it stays null until set. Code that unboxes it into a long while it is null
     * throws NullPointerException.
     */
    public Long at_room;
    private String signature;//个人签名
    private String uid;//用户id
    private int userlevel;//用户等级
    private int level;
    private String province;//省份
    private String headimage200;//头像200
    private String badgeUrl;//徽章地址
    private String city;//城市
    private String birthday;//生日
    private String nickname;
    private String headimage;
    private String headimage0;
    private String headimage120;
    private String rid;
    private String sex;
    private String accountid;
    private int age;
    private int constellat;
    private String constellatDesc;
    private int headimgAuth;
    private int fansNum;
    private int followNum;
    private int trueLoveCount;
    private int showStatus;
    /**
     * Read through isIsfollow and written through setIsfollow; defaults to false.
     */
    private boolean isfollow;//是否已关注
    /**
     * Null until set, like every list field here; callers need a null check before iterating.
     */
    private List<String> backimg;//背景图

    private List<BadgeListBean> badgeList;
    private List<LabelBean> label;
    private int vipLevel;//vip等级
    /**
     * No getter returns this field alone. getHeadframe returns it only while headframeFullUrl is
     * null or empty.
     */
    private String headframe;//头像框图片
    /**
     * Has its own getter that returns the raw value, which differs from getHeadframe whenever this
     * field is empty.
     */
    private String headframeFullUrl;
    /**
     * Defaults to 0.0 when never set, which cannot be told apart from a real distance of zero.
     */
    private double spaceKm;//距离,单位：km
    private List<LabelBean> dynamicImg;//动态
    private int dynamicNum;//动态数量
    private String ip_province;
    private String identity; // 身份认证
    private int anchor_level_show; // 主播等级
    private String fansImg;
    private String fansDesc;
    private int imbiId;
    private String imbiIdDesc;
    private String fansNickname;
    private WealthBean wealth;// 财富
    /**
     * The three nameplate strings are public and also have getters and setters that just read or
     * assign them.
     */
    public String nameplate_frame;
    public String nameplate_img;
    public String nameplate_suffix;
    private List<LabelBean> interest; // 兴趣爱好
    private int showTag;//TAG是否显示
    private int dan_status;
    /**
     * 秀斯勋章
     */
    public String fm_badge; // 秀斯勋章
    private String noble_badge_url; // 贵族勋章图标
    private String noble_badge; // 勋章
    private String noble_level;
    private String voice_duration;
    private int voice_status;
    /**
     * 查看多少皇冠
     */
    private SeeDanBean seeDan;
    /**
     * Stored as given; nothing in this bean ties it to the length of nickname.
     */
    private int name_len;
    private DanLevelBean dan_conf;
    /**
     * Kept separately from label and interest; the bean does not build it from them.
     */
    private List<LabelBean> mergeLabel;
    private String toRid;
    private CreditLevel creditLevel;
    private int room_type;
    private int oneself;// 自己
    private GiftExhibitionBean light_info;
    private String familyBadge;
    private int isMic; // 是否麦上主播
    private String remark_name;

    private String currentCity;
    private String default_accountid;

    /**
     * Leaves every field at its Java default: 0 for the ints, 0.0 for spaceKm, false for isfollow,
     * and null for every reference, including at_room and all lists.
     */
    public PersonalInfoBean() {
    }

    /**
     * Sets only nickname and headimage120; headimage, headimage0 and headimage200 stay null, since
     * the image fields are independent and none falls back to another.
     */
    public PersonalInfoBean(String nickname, String headimage120) {
        this.nickname = nickname;
        this.headimage120 = headimage120;
    }

    public String getAccountid() {
        return accountid;
    }

    public int getAge() {
        return age;
    }

    public int getAll_video_num() {
        return all_video_num;
    }

    public void setAll_video_num(int all_video_num) {
        this.all_video_num = all_video_num;
    }

    public int getAnchor_level_show() {
        return anchor_level_show;
    }

    /**
     * May return null; see the at_room field.
     */
    public Long getAt_room() {
        return at_room;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this bean's
     * list.
     */
    public List<String> getBackimg() {
        return backimg;
    }

    public List<BadgeListBean> getBadgeList() {
        return badgeList;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public int getConstellat() {
        return constellat;
    }

    public String getConstellatDesc() {
        return constellatDesc;
    }

    public CreditLevel getCreditLevel() {
        return creditLevel;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public DanLevelBean getDan_conf() {
        return dan_conf;
    }

    public int getDan_status() {
        return dan_status;
    }

    public String getDefault_accountid() {
        return default_accountid;
    }

    public List<LabelBean> getDynamicImg() {
        return dynamicImg;
    }

    public int getDynamicNum() {
        return dynamicNum;
    }

    public String getFamilyBadge() {
        return familyBadge;
    }

    public void setFamilyBadge(String familyBadge) {
        this.familyBadge = familyBadge;
    }

    public String getFansDesc() {
        return fansDesc;
    }

    public String getFansImg() {
        return fansImg;
    }

    public String getFansNickname() {
        return fansNickname;
    }

    public int getFansNum() {
        return fansNum;
    }

    public String getFm_badge() {
        return fm_badge;
    }

    public int getFollowNum() {
        return followNum;
    }

    public String getFull_wall_url() {
        return full_wall_url;
    }

    public int getGift_exhibition_status() {
        return gift_exhibition_status;
    }

    public String getHalf_wall_url() {
        return half_wall_url;
    }

    public String getHeadframeFullUrl() {
        return headframeFullUrl;
    }

    /**
     * Unlike getHeadframe, the avatar getters apply no fallback; each returns only its own field,
     * which may be null.
     */
    public String getHeadimage() {
        return headimage;
    }

    public String getHeadimage0() {
        return headimage0;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public String getHeadimage200() {
        return headimage200;
    }

    public int getHeadimgAuth() {
        return headimgAuth;
    }

    public String getIdentity() {
        return identity;
    }

    public int getImbiId() {
        return imbiId;
    }

    public String getImbiIdDesc() {
        return imbiIdDesc;
    }

    public List<LabelBean> getInterest() {
        return interest;
    }

    public String getIp_province() {
        return ip_province;
    }

    public int getIsMic() {
        return isMic;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public int getIs_show_gift_catalog() {
        return is_show_gift_catalog;
    }

    public List<LabelBean> getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    public GiftExhibitionBean getLight_info() {
        return light_info;
    }

    public String getMedalFullUrl() {
        return medalFullUrl;
    }

    public String getMedalUrl() {
        return medalUrl;
    }

    public int getMedal_status() {
        return medal_status;
    }

    public List<LabelBean> getMergeLabel() {
        return mergeLabel;
    }

    public int getName_len() {
        return name_len;
    }

    public String getNameplate_frame() {
        return nameplate_frame;
    }

    public String getNameplate_img() {
        return nameplate_img;
    }

    public String getNameplate_suffix() {
        return nameplate_suffix;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNoble_badge() {
        return noble_badge;
    }

    public String getNoble_badge_url() {
        return noble_badge_url;
    }

    public String getNoble_level() {
        return noble_level;
    }

    public int getOneself() {
        return oneself;
    }

    public int getOnline_status() {
        return online_status;
    }

    public String getProvince() {
        return province;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public String getRid() {
        return rid;
    }

    public int getRoom_channel() {
        return room_channel;
    }

    public int getRoom_channel_tag() {
        return room_channel_tag;
    }

    public int getRoom_type() {
        return room_type;
    }

    public SeeDanBean getSeeDan() {
        return seeDan;
    }

    public String getSex() {
        return sex;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public int getShowTag() {
        return showTag;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Returns 0.0 when no distance was set.
     */
    public double getSpaceKm() {
        return spaceKm;
    }

    public String getToRid() {
        return toRid;
    }

    public LabelBean getTrade() {
        return trade;
    }

    public int getTrueLoveCount() {
        return trueLoveCount;
    }

    public String getUid() {
        return uid;
    }

    public int getUserlevel() {
        return userlevel;
    }

    /**
     * Alias of getAll_video_num over the same field.
     */
    public int getVideoNum() {
        return all_video_num;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getVoice_duration() {
        return voice_duration;
    }

    public String getVoice_signature_url() {
        return voice_signature_url;
    }

    public int getVoice_status() {
        return voice_status;
    }

    public WealthBean getWealth() {
        return wealth;
    }

    public boolean isIsfollow() {
        return isfollow;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAnchor_level_show(int anchor_level_show) {
        this.anchor_level_show = anchor_level_show;
    }

    public void setAt_room(Long at_room) {
        this.at_room = at_room;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through getBackimg.
     */
    public void setBackimg(List<String> backimg) {
        this.backimg = backimg;
    }

    public void setBadgeList(List<BadgeListBean> badgeList) {
        this.badgeList = badgeList;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConstellat(int constellat) {
        this.constellat = constellat;
    }

    public void setConstellatDesc(String constellatDesc) {
        this.constellatDesc = constellatDesc;
    }

    public void setCreditLevel(CreditLevel creditLevel) {
        this.creditLevel = creditLevel;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public void setDan_conf(DanLevelBean dan_conf) {
        this.dan_conf = dan_conf;
    }

    public void setDan_status(int dan_status) {
        this.dan_status = dan_status;
    }

    public void setDefault_accountid(String default_accountid) {
        this.default_accountid = default_accountid;
    }

    public void setDynamicImg(List<LabelBean> dynamicImg) {
        this.dynamicImg = dynamicImg;
    }

    public void setDynamicNum(int dynamicNum) {
        this.dynamicNum = dynamicNum;
    }

    public void setFansDesc(String fansDesc) {
        this.fansDesc = fansDesc;
    }

    public void setFansImg(String fansImg) {
        this.fansImg = fansImg;
    }

    public void setFansNickname(String fansNickname) {
        this.fansNickname = fansNickname;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public void setFm_badge(String fm_badge) {
        this.fm_badge = fm_badge;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public void setFull_wall_url(String full_wall_url) {
        this.full_wall_url = full_wall_url;
    }

    public void setGift_exhibition_status(int gift_exhibition_status) {
        this.gift_exhibition_status = gift_exhibition_status;
    }

    public void setHalf_wall_url(String half_wall_url) {
        this.half_wall_url = half_wall_url;
    }

    /**
     * Only visible through getHeadframe while headframeFullUrl is null or empty. For example,
     * after setHeadframe("a.png") with headframeFullUrl "b.png", getHeadframe still returns
     * "b.png".
     */
    public void setHeadframe(String headframe) {
        this.headframe = headframe;
    }

    /**
     * Setting null or "" here makes getHeadframe fall back to the headframe field again.
     */
    public void setHeadframeFullUrl(String headframeFullUrl) {
        this.headframeFullUrl = headframeFullUrl;
    }

    public void setHeadimage0(String headimage0) {
        this.headimage0 = headimage0;
    }

    public void setHeadimage200(String headimage200) {
        this.headimage200 = headimage200;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setHeadimgAuth(int headimgAuth) {
        this.headimgAuth = headimgAuth;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setImbiId(int imbiId) {
        this.imbiId = imbiId;
    }

    public void setImbiIdDesc(String imbiIdDesc) {
        this.imbiIdDesc = imbiIdDesc;
    }

    public void setInterest(List<LabelBean> interest) {
        this.interest = interest;
    }

    public void setIp_province(String ip_province) {
        this.ip_province = ip_province;
    }

    public void setIsMic(int isMic) {
        this.isMic = isMic;
    }

    /**
     * Same effect as assigning the public is_anchor field directly.
     */
    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public void setIs_show_gift_catalog(int is_show_gift_catalog) {
        this.is_show_gift_catalog = is_show_gift_catalog;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public void setLabel(List<LabelBean> label) {
        this.label = label;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLight_info(GiftExhibitionBean light_info) {
        this.light_info = light_info;
    }

    public void setMedalFullUrl(String medalFullUrl) {
        this.medalFullUrl = medalFullUrl;
    }

    public void setMedalUrl(String medalUrl) {
        this.medalUrl = medalUrl;
    }

    public void setMedal_status(int medal_status) {
        this.medal_status = medal_status;
    }

    public void setMergeLabel(List<LabelBean> mergeLabel) {
        this.mergeLabel = mergeLabel;
    }

    public void setName_len(int name_len) {
        this.name_len = name_len;
    }

    public void setNameplate_frame(String nameplate_frame) {
        this.nameplate_frame = nameplate_frame;
    }

    public void setNameplate_img(String nameplate_img) {
        this.nameplate_img = nameplate_img;
    }

    public void setNameplate_suffix(String nameplate_suffix) {
        this.nameplate_suffix = nameplate_suffix;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoble_badge(String noble_badge) {
        this.noble_badge = noble_badge;
    }

    public void setNoble_badge_url(String noble_badge_url) {
        this.noble_badge_url = noble_badge_url;
    }

    public void setNoble_level(String noble_level) {
        this.noble_level = noble_level;
    }

    public void setOneself(int oneself) {
        this.oneself = oneself;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRoom_channel_tag(int room_channel_tag) {
        this.room_channel_tag = room_channel_tag;
    }

    public void setRoom_channel(int room_channel) {
        this.room_channel = room_channel;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    public void setSeeDan(SeeDanBean seeDan) {
        this.seeDan = seeDan;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public void setShowTag(int showTag) {
        this.showTag = showTag;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSpaceKm(double spaceKm) {
        this.spaceKm = spaceKm;
    }

    public void setToRid(String toRid) {
        this.toRid = toRid;
    }

    public void setTrade(LabelBean trade) {
        this.trade = trade;
    }

    public void setTrueLoveCount(int trueLoveCount) {
        this.trueLoveCount = trueLoveCount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    /**
     * Alias of setAll_video_num; writes all_video_num.
     */
    public void setVideoNum(int videoNum) {
        this.all_video_num = videoNum;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setVoice_duration(String voice_duration) {
        this.voice_duration = voice_duration;
    }

    public void setVoice_signature_url(String voice_signature_url) {
        this.voice_signature_url = voice_signature_url;
    }

    public void setVoice_status(int voice_status) {
        this.voice_status = voice_status;
    }

    public void setWealth(WealthBean wealth) {
        this.wealth = wealth;
    }

    /**
     * Static, so an entry keeps no reference to an enclosing PersonalInfoBean. It is Serializable
     * so badgeList entries can be written along with the outer bean.
     */
    public static class BadgeListBean implements Serializable {
        /**
         * 描述
         */
        private String desc;
        /**
         * id
         */
        private long id;
        /**
         * 徽章名称
         */
        private String name;
        /**
         * 是否激活
         */
        private int status;
        /**
         * 徽章链接
         */
        private String url;
        /**
         * A separate int from status; the bean never derives one from the other.
         */
        private int user_status;

        public String getDesc() {
            return desc;
        }

        /**
         * The id is a long, unlike the int and String ids in the outer bean.
         */
        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public int getUser_status() {
            return user_status;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Plain assignment; any value is accepted.
         */
        public void setUser_status(int user_status) {
            this.user_status = user_status;
        }
    }
}
