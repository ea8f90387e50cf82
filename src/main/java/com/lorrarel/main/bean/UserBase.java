/*
 * Holds one user's profile, wallet, level, binding and room state as a serializable bean. Most
 * fields are read and written through their own getter and setter pair, and a few are public
 * fields used directly. Identity rests on uid alone: equals and hashCode both read it through
 * getUid, so two beans with the same uid match in sets and maps however their other fields differ.
 * Two getters derive their result instead of returning a field: the nickname and head-frame
 * getters fall back to a second field when the first is empty. toString masks the token and
 * password, and copyUserBase builds a fresh bean from a fixed subset of another bean's fields.
 */
package com.lorrarel.main.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Implements Serializable with no custom read or write hooks, so Java serialization writes every
 * instance field, including the nested bean and list references. Any of those that is non-null
 * must itself be serializable, or writeObject throws NotSerializableException.
 */
public class UserBase implements Serializable {
    private String sendGiftTime;
    /**
     * Public and without accessors, so callers read and replace it directly; neither copyUserBase
     * nor toString touches it.
     */
    public UserPersonInfo userPersonInfo;
    private int first_recharge;
    private long nextlevelvalues;
    private FirstRechargeV1 firstrechargev1;
    /**
     * Stored and returned exactly as given; nothing in this class parses it or keeps it in step
     * with the other fields.
     */
    private String jsonStr;
    private int editUserBind;
    private String applytime;
    private String pictureDueTime;
    private int show_gift_ident;
    private int stealthState;
    /**
     * Held by reference: setBadge stores the caller's list and getBadge returns that same object.
     * Changes made through either are seen by every holder, including beans produced by
     * copyUserBase.
     */
    private List<Badge> badge;
    private long score;
    private String noble_badge;
    private String noble_bg_url;
    private String person_task_url;
    private String identity;
    private int age;
    private long gapPrice;
    private int taskStatus;
    private int showchargesvg;
    private int showfpacksvg;
    private String packBagType;
    private int isPackBag;
    private int isOneBag;
    private int inVoiceLive;
    private int isManageHost;
    private boolean isAudienceVisiable;
    private int isVipSeat;
    private int isBanSpeak;
    private boolean isFirstLogin;
    private int is_newer;
    private int follow_module;
    private String packBagBanner;
    /**
     * Public, yet also reached through getmSignDataNew and setmSignDataNew; both paths read and
     * write the same field.
     */
    public SignDataNew mSignDataNew;
    /**
     * toString prints *** in place of this value whenever it is non-null.
     */
    private String password;
    private int gradeStar;
    /**
     * Masked in toString the same way as password.
     */
    private String token;
    private int upgrade;
    private int youngster_module;
    private String fpackBagType;
    private String fpackBagBanner;
    private NewRecharge newRecharge;
    private int loveRep;
    private int creditlevel;
    /**
     * Boxed Double, so it stays null until set, unlike the primitive fields, which start at zero.
     * Unboxing a null result of getMultiple into a double throws NullPointerException.
     */
    private Double multiple;
    private int is_show_icon;
    private int tab_type;
    private int visitor_total_num;
    private int isfpackBag;
    private List<BadgeNewBean> badgeNew;
    private long fansNum;
    private int loginNum;
    private NewUserInteractionBean regNewUserInfo;

    /**
     * Reads only from the argument, never from this instance, and returns a new bean made by the
     * no-arg constructor with twenty fields copied. Every other field keeps its initializer value;
     * for example isCert stays -1 and username stays empty. A null argument throws
     * NullPointerException at the first getter call. The badge and taskBadge lists are passed by
     * reference, so source and copy share them.
     */
    public UserBase copyUserBase(UserBase userBase) {
        UserBase base = new UserBase();
        base.setUid(userBase.getUid());
        base.setAccountid(userBase.getAccountid());
        // Goes through getNickname, so the copied value is the source's nickname or, when that is
        // null or empty, its username; the copy's own username is left unset. Example: source
        // nickname "" with username "u7" gives the copy nickname "u7".
        base.setNickname(userBase.getNickname());
        base.setAvatarUrl120(userBase.getAvatarUrl120());
        base.setMoney(userBase.getMoney());
        base.setTokencoin(userBase.getTokencoin());
        base.setVipId(userBase.getVipId());
        base.setViplevel(userBase.getViplevel());
        base.setCarId(userBase.getCarId());
        base.setWealth(userBase.getWealth());
        base.setOs(userBase.getOs());
        base.setManagerLevel(userBase.getManagerLevel());
        base.setWeight(userBase.getWeight());
        base.setCredit(userBase.getCredit());
        base.setMemberTitle(userBase.getMemberTitle());
        base.setLoverCard(userBase.getLoverCard());
        base.setTaskBadge(userBase.getTaskBadge());
        base.setBadge(userBase.getBadge());
        base.setFid(userBase.getFid());
        base.setBindPhone(userBase.getBindPhone());
        return base;
    }

    // Two users are equal when they share the same uid.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof returns false for null, so equals(null) never throws. It also accepts any
        // subclass instance, so a subclass bean and a plain bean with the same uid compare equal.
        if (!(o instanceof UserBase)) {
            return false;
        }
        UserBase other = (UserBase) o;
        // Only uid counts, so two default-constructed beans, both with uid 0, are equal.
        return getUid() == other.getUid();
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the single value in an array, giving 31 plus Long.hashCode(uid): uid
        // 5 yields 36 and uid 0 yields 31. It stays consistent with equals because both read only
        // getUid.
        return Objects.hash(getUid());
    }

    /**
     * Used by copyUserBase; sets nothing beyond the declared field initializers.
     */
    public UserBase() {
    }

    public String getSendGiftTime() {
        return sendGiftTime;
    }

    public void setSendGiftTime(String sendGiftTime) {
        this.sendGiftTime = sendGiftTime;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public int getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(int loginNum) {
        this.loginNum = loginNum;
    }

    public List<BadgeNewBean> getBadgeNew() {
        return badgeNew;
    }

    public void setBadgeNew(List<BadgeNewBean> badgeNew) {
        this.badgeNew = badgeNew;
    }

    public String getPictureDueTime() {
        return pictureDueTime;
    }

    public void setPictureDueTime(String pictureDueTime) {
        this.pictureDueTime = pictureDueTime;
    }

    public int getIsfpackBag() {
        return isfpackBag;
    }

    public void setIsfpackBag(int isfpackBag) {
        this.isfpackBag = isfpackBag;
    }

    public int getVisitor_total_num() {
        return visitor_total_num;
    }

    public void setVisitor_total_num(int visitor_total_num) {
        this.visitor_total_num = visitor_total_num;
    }

    public int getTab_type() {
        return tab_type;
    }

    public void setTab_type(int tab_type) {
        this.tab_type = tab_type;
    }

    public int getIs_show_icon() {
        return is_show_icon;
    }

    public void setIs_show_icon(int is_show_icon) {
        this.is_show_icon = is_show_icon;
    }

    public Double getMultiple() {
        return multiple;
    }

    public void setMultiple(Double multiple) {
        this.multiple = multiple;
    }

    public int getCreditlevel() {
        return creditlevel;
    }

    public void setCreditlevel(int creditlevel) {
        this.creditlevel = creditlevel;
    }

    public int getLoveRep() {
        return loveRep;
    }

    public void setLoveRep(int loveRep) {
        this.loveRep = loveRep;
    }

    public int getIsPackBag() {
        return isPackBag;
    }

    public void setIsPackBag(int isPackBag) {
        this.isPackBag = isPackBag;
    }

    public int getIsOneBag() {
        return isOneBag;
    }

    public void setIsOneBag(int isOneBag) {
        this.isOneBag = isOneBag;
    }

    public String getPackBagBanner() {
        return packBagBanner;
    }

    public void setPackBagBanner(String packBagBanner) {
        this.packBagBanner = packBagBanner;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public String getFpackBagType() {
        return fpackBagType;
    }

    public void setFpackBagType(String fpackBagType) {
        this.fpackBagType = fpackBagType;
    }

    /**
     * Reads the field fpackBagBanner even though the accessor spells banner in lower case; this
     * pair is the only way to reach that private field.
     */
    public String getFpackBagbanner() {
        return fpackBagBanner;
    }

    public void setFpackBagbanner(String fpackBagBanner) {
        this.fpackBagBanner = fpackBagBanner;
    }

    public String getPackBagType() {
        return packBagType;
    }

    public void setPackBagType(String packBagType) {
        this.packBagType = packBagType;
    }

    public int getShowchargesvg() {
        return showchargesvg;
    }

    public void setShowchargesvg(int showchargesvg) {
        this.showchargesvg = showchargesvg;
    }

    public int getShowfpacksvg() {
        return showfpacksvg;
    }

    public void setShowfpacksvg(int showfpacksvg) {
        this.showfpacksvg = showfpacksvg;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public long getGapPrice() {
        return gapPrice;
    }

    public void setGapPrice(long gapPrice) {
        this.gapPrice = gapPrice;
    }

    public NewUserInteractionBean getRegNewUserInfo() {
        return regNewUserInfo;
    }

    public void setRegNewUserInfo(NewUserInteractionBean regNewUserInfo) {
        this.regNewUserInfo = regNewUserInfo;
    }

    public NewRecharge getNewRecharge() {
        return newRecharge;
    }

    public void setNewRecharge(NewRecharge newRecharge) {
        this.newRecharge = newRecharge;
    }

    public int getHasBuyOneAr() {
        return hasBuyOneAr;
    }

    public void setHasBuyOneAr(int hasBuyOneAr) {
        this.hasBuyOneAr = hasBuyOneAr;
    }

    /**
     * Starts at 1, not 0, so getHasBuyOneAr returns 1 on a fresh bean, or on one built by
     * copyUserBase, until a value is set.
     */
    private int hasBuyOneAr = 1;

    public String getJsonStr() {

        return jsonStr;
    }

    public SignDataNew getmSignDataNew() {
        return mSignDataNew;
    }

    public void setmSignDataNew(SignDataNew mSignDataNew) {
        this.mSignDataNew = mSignDataNew;
    }

    public int getIs_newer() {
        return is_newer;
    }

    public void setIs_newer(int is_newer) {
        this.is_newer = is_newer;
    }

    public int getFollow_module() {
        return follow_module;
    }

    public void setFollow_module(int follow_module) {
        this.follow_module = follow_module;
    }

    public int getPersonality_module() {
        return personality_module;
    }

    public void setPersonality_module(int personality_module) {
        this.personality_module = personality_module;
    }

    private int personality_module;

    public int getIsShowGashapon() {
        return isShowGashapon;
    }

    public void setIsShowGashapon(int isShowGashapon) {
        this.isShowGashapon = isShowGashapon;
    }

    private int isShowGashapon;

    public int getShow_gift_ident() {
        return show_gift_ident;
    }

    public void setShow_gift_ident(int show_gift_ident) {
        this.show_gift_ident = show_gift_ident;
    }

    /**
     * Returns firstrechargev1, which is written only by setFirstRechargeV1 further down; it is
     * null until that setter runs.
     */
    public FirstRechargeV1 getFirstRechargeV1() {
        return firstrechargev1;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public int getYoungster_module() {
        return youngster_module;
    }

    public void setYoungster_module(int youngster_module) {
        this.youngster_module = youngster_module;
    }

    public String getYoungster_password() {
        return youngster_password;
    }

    public void setYoungster_password(String youngster_password) {
        this.youngster_password = youngster_password;
    }

    /**
     * Returned exactly as stored; toString leaves it out.
     */
    private String youngster_password;

    public int getIsShowHead() {
        return isShowHead;
    }

    public void setIsShowHead(int isShowHead) {
        this.isShowHead = isShowHead;
    }

    private int isShowHead;

    public int getEditUserBind() {
        return editUserBind;
    }

    public void setEditUserBind(int editUserBind) {
        this.editUserBind = editUserBind;
    }

    public String getApplytime() {
        return applytime;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }

    public void setPerson_task_url(String person_task_url) {
        this.person_task_url = person_task_url;
    }

    public String getPerson_task_url() {
        return person_task_url;
    }

    public String getNoble_bg_url() {
        return noble_bg_url;
    }

    public void setNoble_bg_url(String noble_bg_url) {
        this.noble_bg_url = noble_bg_url;
    }

    public String getNoble_badge_url() {
        return noble_badge_url;
    }

    public void setNoble_badge_url(String noble_badge_url) {
        this.noble_badge_url = noble_badge_url;
    }

    private String noble_badge_url;

    public String getNoble_badge() {
        return noble_badge;
    }

    public void setNoble_badge(String noble_badge) {
        this.noble_badge = noble_badge;
    }


    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Writes wealth_level, which is a separate field from wealthlevel. setWealthlevel and
     * getWealthlevel never see this value, and toString prints only wealthlevel.
     */
    public void setWealth_level(int wealth_level) {
        this.wealth_level = wealth_level;
    }

    public int getWealth_level() {
        return wealth_level;
    }

    public int getIsVipSeat() {
        return isVipSeat;
    }

    public void setIsVipSeat(int isVipSeat) {
        this.isVipSeat = isVipSeat;
    }

    private String wealthleveltoppath;
    /**
     * Starts at -1 rather than 0, so a fresh bean reports -1 from getIsPerfectLooked until set. A
     * never-set value can therefore be told apart from an explicit 0.
     */
    private int isPerfectLooked = -1;

    public int getIsUpWealthLevel() {
        return isUpWealthLevel;
    }

    public void setIsUpWealthLevel(int upWealthLevel) {
        isUpWealthLevel = upWealthLevel;
    }

    private int isUpWealthLevel;


    public String getWealthleveltoppath() {
        return wealthleveltoppath;
    }

    public void setWealthleveltoppath(String wealthleveltoppath) {
        this.wealthleveltoppath = wealthleveltoppath;
    }

    public int getIsPerfectLooked() {
        return isPerfectLooked;
    }

    public void setIsPerfectLooked(int isPerfectLooked) {
        this.isPerfectLooked = isPerfectLooked;
    }

    public int getInVoiceLive() {
        return inVoiceLive;
    }

    public void setInVoiceLive(int inVoiceLive) {
        this.inVoiceLive = inVoiceLive;
    }

    public int getIsLove() {
        return isLove;
    }

    public void setIsLove(int isLove) {
        this.isLove = isLove;
    }

    public int getIsBanSpeak() {
        return isBanSpeak;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    private int isCharge;
    private int isLove;

    public void setIsBanSpeak(int isBanSpeak) {
        this.isBanSpeak = isBanSpeak;
    }

    /**
     * The only writer of firstrechargev1; copyUserBase does not copy it, so a copied bean reads
     * null from getFirstRechargeV1.
     */
    public void setFirstRechargeV1(FirstRechargeV1 firstrechargev1) {
        this.firstrechargev1 = firstrechargev1;
    }

    public int getFirst_recharge() {
        return first_recharge;
    }

    public void setFirst_recharge(int first_recharge) {
        this.first_recharge = first_recharge;
    }

    public int getIsShowRecharge() {
        return isShowRecharge;
    }

    public void setIsShowRecharge(int isShowRecharge) {
        this.isShowRecharge = isShowRecharge;
    }

    public String getmLoginCoinKey() {
        return mLoginCoinKey;
    }

    public void setmLoginCoinKey(String mLoginCoinKey) {
        this.mLoginCoinKey = mLoginCoinKey;
    }

    private String mLoginCoinKey;
    private int isShowRecharge = 0;

    /**
     * Returns null on a fresh bean because taskBadge has no initializer; toString prints
     * taskBadge=null in that case.
     */
    public List<TaskBadge> getTaskBadge() {
        return taskBadge;
    }

    public void setTaskBadge(List<TaskBadge> taskBadge) {
        this.taskBadge = taskBadge;
    }

    private List<TaskBadge> taskBadge;
    private boolean isBind;
    private int request_bind;
    private int needBind;
    private int dstGradeStar;
    private int srcGradeStar;
    private int user_quiet_mode;

    public int getUserOld5() {
        return userOld5;
    }

    public void setUserOld5(int userOld5) {
        this.userOld5 = userOld5;
    }

    private int userOld5;

    public int getUser_quiet_mode() {
        return user_quiet_mode;
    }

    public void setUser_quiet_mode(int user_quiet_mode) {
        this.user_quiet_mode = user_quiet_mode;
    }

    public int getDstGrade() {
        return dstGrade;
    }

    public void setDstGrade(int dstGrade) {
        this.dstGrade = dstGrade;
    }

    private int dstGrade;

    public int getSrcGrade() {
        return srcGrade;
    }

    public void setSrcGrade(int srcGrade) {
        this.srcGrade = srcGrade;
    }

    private int srcGrade;
    private int srcDan;
    private int dstDan;

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    private String dstnickname;
    /**
     * Defaults to an empty string, not null, so getDt_ticket is non-null on a fresh bean;
     * setDt_ticket(null) can still make it null.
     */
    private String dt_ticket = "";
    private String icon_url;

    public String getDstnickname() {
        return dstnickname;
    }

    public void setDstnickname(String dstnickname) {
        this.dstnickname = dstnickname;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    /**
     * Named like a boolean test but returns the raw int; callers must compare it to a value
     * themselves.
     */
    public int isManageHost() {
        return isManageHost;
    }

    public void setManageHost(int manageHost) {
        isManageHost = manageHost;
    }

    public boolean isAudienceVisiable() {
        return isAudienceVisiable;
    }

    public void setAudienceVisiable(boolean audienceVisiable) {
        isAudienceVisiable = audienceVisiable;
    }

    public int getSrcGradeStar() {
        return srcGradeStar;
    }

    public void setSrcGradeStar(int srcGradeStar) {
        this.srcGradeStar = srcGradeStar;
    }

    public int getDstDan() {
        return dstDan;
    }

    public void setDstDan(int dstDan) {
        this.dstDan = dstDan;
    }

    public int getSrcDan() {
        return srcDan;
    }

    public void setSrcDan(int srcDan) {
        this.srcDan = srcDan;
    }

    public int getDstGradeStar() {
        return dstGradeStar;
    }

    public void setDstGradeStar(int dstGradeStar) {
        this.dstGradeStar = dstGradeStar;
    }

    public int getNeedBind() {
        return needBind;
    }

    public void setNeedBind(int needBind) {
        this.needBind = needBind;
    }

    public int getRequest_bind() {
        return request_bind;
    }

    public void setRequest_bind(int request_bind) {
        this.request_bind = request_bind;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    /**
     * Starts true, so a fresh or copied bean reports true from isEditedPwd until
     * setEditedPwd(false) is called.
     */
    private boolean isEditedPwd = true;

    public boolean isPlayer() {
        return isPlayer;
    }

    public void setPlayer(boolean player) {
        isPlayer = player;
    }

    private boolean isPlayer;

    public boolean isEditedPwd() {
        return isEditedPwd;
    }

    public void setEditedPwd(boolean editedPwd) {
        isEditedPwd = editedPwd;
    }

    public int getIs_robot() {
        return is_robot;
    }

    public void setIs_robot(int is_robot) {
        this.is_robot = is_robot;
    }

    public int getPublieChatBind() {
        return publieChatBind;
    }

    public void setPublieChatBind(int publieChatBind) {
        this.publieChatBind = publieChatBind;
    }

    public int getPrivateChatBind() {
        return privateChatBind;
    }

    public void setPrivateChatBind(int privateChatBind) {
        this.privateChatBind = privateChatBind;
    }

    private int publieChatBind;
    private int privateChatBind;
    private int is_robot;

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    /**
     * Empty-string default, like dt_ticket, so getRemark_name is non-null until a null is set.
     */
    private String remark_name = "";

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    /**
     * Same empty-string default, so getIm_token is non-null on a fresh bean.
     */
    private String im_token = "";

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    private String carName;
    private String loveTitle;

    public String getLoveTitle() {
        return loveTitle;
    }

    public void setLoveTitle(String loveTitle) {
        this.loveTitle = loveTitle;
    }

    public int getUnread_looked() {
        return unread_looked;
    }

    public void setUnread_looked(int unread_looked) {
        this.unread_looked = unread_looked;
    }

    public int getFriend_count() {
        return friend_count;
    }

    public void setFriend_count(int friend_count) {
        this.friend_count = friend_count;
    }

    private int friend_count;
    /**
     * Public and without accessors, so these are reached only by direct field access; neither
     * copyUserBase nor toString reads them.
     */
    public int certify_status;
    public int require_certify;

    public boolean isAcceptPackageFlag() {
        return acceptPackageFlag;
    }

    public void setAcceptPackageFlag(boolean acceptPackageFlag) {
        this.acceptPackageFlag = acceptPackageFlag;
    }

    private boolean acceptPackageFlag;

    public long getFollowNum() {
        return followNum;
    }

    public void setFollowNum(long followNum) {
        this.followNum = followNum;
    }

    private long followNum;

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    private String fid;
    private int loverCard;

    public String getMemberTitle() {
        return memberTitle;
    }

    public void setMemberTitle(String memberTitle) {
        this.memberTitle = memberTitle;
    }

    private String memberTitle;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * phone, headimage120 and headimage all start as empty strings. toString prints phone and
     * headimage120 as stored, with no masking.
     */
    private String phone = "";
    private String headimage120 = "";
    private String headimage = "";

    public String getHeadimage120() {
        return headimage120;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    /**
     * Separate from the int field is_robot: setRobot writes this boolean, setIs_robot writes the
     * int, and neither updates the other. toString prints only this boolean.
     */
    private boolean isRobot;
    /**
     * Starts at 1, so getNextScore returns 1 until set; copyUserBase does not copy it.
     */
    private int nextScore = 1;
    /**
     * Public binding fields with no accessors; they are not copied or printed by this class.
     */
    public String weixin_nickname;
    public String weibo_nickname;
    public String qq_nickname;
    public int bind_qq;
    public int bind_weibo;
    public int bind_weixin;

    public int getNextScore() {
        return nextScore;
    }

    public void setNextScore(int nextScore) {
        this.nextScore = nextScore;
    }

    private String sex;
    private int is_black;
    private String fbadge;
    /**
     * Protected, so a subclass can write it directly without calling setUid. Any such write still
     * changes equals and hashCode, which read it through getUid.
     */
    protected long uid = 0L;
    private String imei;
    private String username = "";
    private String accountid;
    private int unRead;
    private String accountname = "";
    /**
     * Starts at -1, like is_anchor and isPerfectLooked, so an unset value is kept apart from 0.
     */
    private int isCert = -1;
    /**
     * Starts empty, so getNickname falls back to username until a non-empty nickname is set.
     */
    private String nickname = "";
    private String headframe;
    private String headframeFullUrl;
    private int loveTagStyle = 0;
    private int loveLevel;
    protected int srcLoveLevel;
    private int send_im_img_grade = 0;
    private String badgeTitle;
    protected int srcLoveBadge;
    protected String srcLoveTitle;
    private long money = 0L;
    private long tokencoin = 0L;
    private int vipId;
    protected int stealthCard;
    private int viplevel;
    private int carId;
    private long wealth;
    private String province;
    private String city;
    /**
     * wealthlevel and wealth_level below are two independent fields with separate accessor pairs;
     * a value set through one pair never shows through the other.
     */
    private int wealthlevel = 0;
    private int wealth_level = 0;
    private int managerLevel;
    private int weight;
    private String credit;
    private long totalprice;
    protected int star;
    protected int os;
    private String openId;
    private String third;
    protected int roomType;
    private int loveFansPointsRank;
    private int grade;

    public String getDt_ticket() {
        return dt_ticket;
    }

    public void setDt_ticket(String dt_ticket) {
        this.dt_ticket = dt_ticket;
    }

    public String getBadgeTitle() {
        return this.badgeTitle;
    }

    public void setBadgeTitle(String badgeTitle) {
        this.badgeTitle = badgeTitle;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getIs_black() {
        return this.is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public String getFbadge() {
        return this.fbadge;
    }

    public void setFbadge(String fbadge) {
        this.fbadge = fbadge;
    }

    /**
     * equals and hashCode both go through this getter rather than the field, so a subclass that
     * overrides it changes how beans compare and hash.
     */
    public long getUid() {
        return this.uid;
    }

    /**
     * Changing uid changes the bean's hash, so a bean held in a HashSet or used as a HashMap key
     * must be removed before this call and added back after. Otherwise it stays filed under its
     * old hash and lookups miss it.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getImei() {
        return this.imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccountid() {
        return this.accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public int getUnRead() {
        return this.unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public String getAccountname() {
        return this.accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public int getIsCert() {
        return this.isCert;
    }

    public void setIsCert(int isCert) {
        this.isCert = isCert;
    }

    public String getNickname() {
        // Falls back to username when nickname is null or empty, since TextUtils.isEmpty treats
        // both alike. For example nickname "" with username "u1" yields "u1", and both empty
        // yields "". It returns null only when nickname is empty or null and username has also
        // been set to null.
        return TextUtils.isEmpty(this.nickname) ? this.username : this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadframe() {
        // Prefers headframeFullUrl and returns headframe only when the full URL is null or empty;
        // getHeadframeFullUrl returns the raw field without this fallback. Example: full URL ""
        // with headframe "a" yields "a".
        return TextUtils.isEmpty(this.headframeFullUrl) ? this.headframe : this.headframeFullUrl;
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

    public int getLoveTagStyle() {
        return this.loveTagStyle;
    }

    public void setLoveTagStyle(int loveTagStyle) {
        this.loveTagStyle = loveTagStyle;
    }

    public int getLoveLevel() {
        return this.loveLevel;
    }

    public void setLoveLevel(int loveLevel) {
        this.loveLevel = loveLevel;
    }

    public int getSrcLoveLevel() {
        return this.srcLoveLevel;
    }

    public void setSrcLoveLevel(int srcLoveLevel) {
        this.srcLoveLevel = srcLoveLevel;
    }

    public int getSrcLoveBadge() {
        return this.srcLoveBadge;
    }

    public void setSrcLoveBadge(int srcLoveBadge) {
        this.srcLoveBadge = srcLoveBadge;
    }

    public String getSrcLoveTitle() {
        return this.srcLoveTitle;
    }

    public void setSrcLoveTitle(String srcLoveTitle) {
        this.srcLoveTitle = srcLoveTitle;
    }

    public int getSend_im_img_grade() {
        return this.send_im_img_grade;
    }

    public void setSend_im_img_grade(int send_im_img_grade) {
        this.send_im_img_grade = send_im_img_grade;
    }

    public long getMoney() {
        return this.money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getTokencoin() {
        return this.tokencoin;
    }

    public void setTokencoin(long tokencoin) {
        this.tokencoin = tokencoin;
    }

    public int getVipId() {
        return this.vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public int getViplevel() {
        return this.viplevel;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }

    public int getCarId() {
        return this.carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public long getWealth() {
        return this.wealth;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getWealthlevel() {
        return this.wealthlevel;
    }

    public void setWealthlevel(int wealthlevel) {
        this.wealthlevel = wealthlevel;
    }

    public int getManagerLevel() {
        return this.managerLevel;
    }

    public void setManagerLevel(int managerLevel) {
        this.managerLevel = managerLevel;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getCredit() {
        return this.credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public long getTotalprice() {
        return this.totalprice;
    }

    public void setTotalprice(long totalprice) {
        this.totalprice = totalprice;
    }

    public int getStar() {
        return this.star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getOs() {
        return this.os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getThird() {
        return this.third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public int getRoomType() {
        return this.roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getGuardId() {
        return this.guardId;
    }

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    private int guardId;

    public int getDan() {
        return this.dan;
    }

    public void setDan(int dan) {
        this.dan = dan;
    }

    private int dan;

    public int getGrade() {
        return this.grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * Protected, like rank, roomType and os, so subclasses may read and write it without the
     * accessors.
     */
    protected int gid;

    public int getGid() {
        return this.gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getGradeStar() {
        return this.gradeStar;
    }

    public void setGradeStar(int gradeStar) {
        this.gradeStar = gradeStar;
    }

    public long getNextlevelvalues() {
        return this.nextlevelvalues;
    }

    public void setNextlevelvalues(long nextlevelvalues) {
        this.nextlevelvalues = nextlevelvalues;
    }

    public int getStealthState() {
        return this.stealthState;
    }

    public void setStealthState(int stealthState) {
        this.stealthState = stealthState;
    }

    private int avoid_user;

    public String getRid() {
        return this.rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * Empty-string default, so getRid is non-null on a fresh bean; toString prints it as rid=''.
     */
    private String rid = "";

    public int getRank() {
        return this.rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    protected int rank;

    public long getStealthDueTime() {
        return stealthDueTime;
    }

    public void setStealthDueTime(long stealthDueTime) {
        this.stealthDueTime = stealthDueTime;
    }

    public String getGiftname() {
        return this.giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    private String giftname;
    private long stealthDueTime;
    private int giftcount;

    public int getGuardLevel() {
        return this.guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    private int guardLevel;

    public int getMemberType() {
        return this.memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    private int memberType;

    public int getAnchor_level_show() {
        return anchor_level_show;
    }

    public void setAnchor_level_show(int anchor_level_show) {
        this.anchor_level_show = anchor_level_show;
    }

    private int anchor_level_show;

    public int getGiftcount() {
        return this.giftcount;
    }

    public void setGiftcount(int giftcount) {
        this.giftcount = giftcount;
    }

    /**
     * Starts at -1, so getIs_anchor reports -1 until a value is set.
     */
    private int is_anchor = -1;

    public String getFamilyBadge() {
        return familyBadge;
    }

    private String familyBadge;

    public void setFamilyBadge(String familyBadge) {
        this.familyBadge = familyBadge;
    }

    public String getAvatarUrl120() {
        return this.avatarUrl120;
    }

    public void setAvatarUrl120(String avatarUrl120) {
        this.avatarUrl120 = avatarUrl120;
    }

    private String avatarUrl120;
    private int credit_level;

    public int getIs_anchor() {
        return this.is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Accessor name bindPhone maps onto the field bind_phone; copyUserBase copies the value
     * through this getter and setBindPhone.
     */
    public int getBindPhone() {
        return this.bind_phone;
    }

    public void setBindPhone(int bind_phone) {
        this.bind_phone = bind_phone;
    }

    public void setLoverCard(int loverCard) {
        this.loverCard = loverCard;
    }

    public int getLoverCard() {
        return this.loverCard;
    }

    public int getStealthCard() {
        return stealthCard;
    }

    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }

    private int bind_phone;

    public int getRank_num() {
        return rank_num;
    }

    public void setRank_num(int rank_num) {
        this.rank_num = rank_num;
    }

    private int rank_num;
    private int unread_looked;

    public int getLoveFansPointsRank() {
        return loveFansPointsRank;
    }

    public void setLoveFansPointsRank(int loveFansPointsRank) {
        this.loveFansPointsRank = loveFansPointsRank;
    }

    public int getAvoid_user() {
        return this.avoid_user;
    }

    public void setAvoid_user(int avoid_user) {
        this.avoid_user = avoid_user;
    }

    /**
     * Returns null on a fresh bean because badge has no initializer; callers iterating the result
     * must check for null first.
     */
    public List<Badge> getBadge() {
        return this.badge;
    }

    public void setBadge(List<Badge> badge) {
        this.badge = badge;
    }

    private int datacard_switch;
    private String inRid;
    private int is_first_gift_popup;
    private int is_friend;
    private int is_stealth;
    private int pictureState;
    private int seven_look;
    /**
     * Nested bean reference that is neither copied by copyUserBase nor printed by toString; it is
     * stored and returned as given.
     */
    private TenYearsCheckInBean tenYearsCheckInBean;

    public int getDatacard_switch() {
        return datacard_switch;
    }

    public void setDatacard_switch(int datacard_switch) {
        this.datacard_switch = datacard_switch;
    }

    public String getInRid() {
        return inRid;
    }

    public void setInRid(String inRid) {
        this.inRid = inRid;
    }

    public int getIs_first_gift_popup() {
        return is_first_gift_popup;
    }

    public void setIs_first_gift_popup(int is_first_gift_popup) {
        this.is_first_gift_popup = is_first_gift_popup;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public int getIs_stealth() {
        return is_stealth;
    }

    public void setIs_stealth(int is_stealth) {
        this.is_stealth = is_stealth;
    }

    public int getPictureState() {
        return pictureState;
    }

    public void setPictureState(int pictureState) {
        this.pictureState = pictureState;
    }

    public int getSeven_look() {
        return seven_look;
    }

    public void setSeven_look(int seven_look) {
        this.seven_look = seven_look;
    }

    public TenYearsCheckInBean getTenYearsCheckInBean() {
        return tenYearsCheckInBean;
    }

    public void setTenYearsCheckInBean(TenYearsCheckInBean tenYearsCheckInBean) {
        this.tenYearsCheckInBean = tenYearsCheckInBean;
    }

    /**
     * Builds a one-line text form from a fixed, selected set of fields in a set order. Fields
     * outside that set, such as the nested beans and most flags, never appear.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UserBase{");
        sb.append("uid=").append(uid);
        sb.append(", username='").append(username).append('\'');
        sb.append(", accountid='").append(accountid).append('\'');
        sb.append(", nickname='").append(nickname).append('\'');
        sb.append(", imei='").append(imei).append('\'');
        sb.append(", mLoginCoinKey='").append(mLoginCoinKey).append('\'');

        sb.append(", sex='").append(sex).append('\'');
        sb.append(", avatarUrl120='").append(avatarUrl120).append('\'');
        // A non-null token prints as *** and a null one as the text null, because
        // StringBuilder.append of a null String writes "null".
        sb.append(", token='").append(token == null ? null : "***").append('\'');
        sb.append(", money=").append(money);
        sb.append(", tokencoin=").append(tokencoin);
        sb.append(", vipId=").append(vipId);
        sb.append(", viplevel=").append(viplevel);
        sb.append(", stealthCard=").append(stealthCard);
        sb.append(", carId=").append(carId);
        sb.append(", carName='").append(carName).append('\'');
        sb.append(", province='").append(province).append('\'');
        sb.append(", city='").append(city).append('\'');
        sb.append(", wealthlevel=").append(wealthlevel);
        sb.append(", wealth=").append(wealth);
        sb.append(", managerLevel=").append(managerLevel);
        sb.append(", weight=").append(weight);
        sb.append(", credit='").append(credit).append('\'');
        sb.append(", totalprice=").append(totalprice);
        sb.append(", star=").append(star);
        sb.append(", os=").append(os);
        // Same masking as token: any non-null password, even an empty one, prints as ***.
        sb.append(", password='").append(password == null ? null : "***").append('\'');
        sb.append(", openId='").append(openId).append('\'');
        sb.append(", third='").append(third).append('\'');
        sb.append(", roomType=").append(roomType);
        sb.append(", rid='").append(rid).append('\'');
        sb.append(", nextlevelvalues=").append(nextlevelvalues);
        sb.append(", stealthState=").append(stealthState);
        sb.append(", avoid_user=").append(avoid_user);
        sb.append(", stealthDueTime=").append(stealthDueTime);
        sb.append(", isBanSpeak=").append(isBanSpeak);
        sb.append(", fbadge='").append(fbadge).append('\'');
        sb.append(", unRead=").append(unRead);
        sb.append(", is_black=").append(is_black);
        sb.append(", memberType=").append(memberType);
        sb.append(", familyBadge='").append(familyBadge).append('\'');
        sb.append(", headimage120='").append(headimage120).append('\'');

        sb.append(", phone='").append(phone).append('\'');
        // From here several numeric and boolean values are wrapped in single quotes, like the
        // strings; for example isRobot true prints as isRobot='true', while isAudienceVisiable
        // prints unquoted.
        sb.append(", isRobot='").append(isRobot).append('\'');


        sb.append(", bind_phone='").append(bind_phone).append('\'');
        sb.append(", memberTitle='").append(memberTitle).append('\'');
        sb.append(", loverCard='").append(loverCard).append('\'');
        sb.append(", fid='").append(fid).append('\'');
        sb.append(", fansNum='").append(fansNum).append('\'');
        sb.append(", followNum='").append(followNum).append('\'');
        sb.append(", unread_looked='").append(unread_looked).append('\'');
        sb.append(", friend_count='").append(friend_count).append('\'');
        sb.append(", isAudienceVisiable=").append(isAudienceVisiable);
        // A non-null list is appended through its own toString without a taskBadge= label, so only
        // the null case names the field. An empty ArrayList, for example, adds ", []".
        if (taskBadge != null) {
            sb.append(", ").append(taskBadge.toString());
        } else {
            sb.append(", taskBadge=null");
        }
        // Same pattern as taskBadge: only a null list prints the badge= label.
        if (badge != null) {
            sb.append(", ").append(badge.toString());
        } else {
            sb.append(", badge=null");
        }
        sb.append('}');
        return sb.toString();

    }

    /**
     * Sets only uid and nickname. Field initializers still run first, so every other field keeps
     * its declared default, such as isCert -1 and username "". A null nickname is stored as given,
     * and getNickname then returns username instead.
     */
    public UserBase(long uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }
}
