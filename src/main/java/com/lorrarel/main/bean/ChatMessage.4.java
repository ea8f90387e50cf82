package com.lorrarel.main.bean;

import java.math.BigInteger;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Carries one chat or room message. Besides its own fields it reads os, uid, gid, rank, star,
 * number, roomType, emojiId, openType, activity_type, stealthCard and the srcLove fields, which
 * come from UserBase or above it, so renaming them there also changes this class's toString.
 */
public class ChatMessage extends UserBase {
    private String userid;
    private int msgId;
    private int userType;
    private String toast;
    private String type;
    private int subType;
    private String content;
    private String dstusername;
    private long dstuid;
    private long dstmoney;
    private long dsttokencoin;
    private TeamInfo teamInfo;
    private int switchPk;
    private String user_svg;
    private MessagePkHotWords updateHorWord;
    private int code;
    private String des;
    private String time;
    /**
     * Uids in this list are strings while dstuid is a long. Matching them against each other needs
     * a conversion.
     */
    private List<String> sendSuccessUids;
    private List<UserBase> updateUsers;
    private String text_up;
    private String text_down;
    private int redbag_downtime;
    private int redbag_status;
    private int redbag_count;
    private String redbag_key;
    private String isplay;
    private String game_id;
    private String vote_url;
    private long price;
    /**
     * dstlevel and srclevel start at -1 rather than Java's default 0. A message whose setter never
     * ran keeps -1, so a check for 0 will not match it.
     */
    private int dstlevel = -1;
    private int srclevel = -1;
    private String micIndex;
    private int micStatus;
    private int on_off;
    /**
     * Starts at -1, not 0. It keeps that value until something assigns it.
     */
    private int roomheader = -1;
    /**
     * Spelling out null here changes nothing, since that is already the field default.
     * intoRoomIdentity starts as an empty string instead, so it is never null unless something
     * assigns null to it.
     */
    private String welcome = null;
    private String intoRoomIdentity = "";
    /**
     * The explicit 0 is the same as Java's int default. The same holds for tickets, failPunishId,
     * timer_num and xTime.
     */
    private int sendType = 0;
    private int isGroup;
    private int group;
    private int streamerId;
    private int streamerNum;
    private String vote_icon;
    /**
     * emotionId, valentinesType and emotionType start at -1, but emotionResult starts at 0. Code
     * that treats -1 as unset cannot apply that rule to emotionResult.
     */
    private int emotionId = -1;
    private int valentinesType = -1;
    private int emotionType = -1;
    private int emotionResult;
    /**
     * Starts at -1 and keeps it when no value is assigned.
     */
    private int playTime = -1;
    private int result;
    private int gepktype;
    private String showPic;
    private String sevenPic;
    private String wish_gift_tag;
    private String week_gift_tag;
    private String srcheadimage;
    private int box_status;
    private int dstPictureCard;
    private String srcname;
    private int srcPictureCard;
    private long stickerId;
    /**
     * Both identities default to the string "1", not null. A message built without them still
     * shows "1" in toString.
     */
    private String srcidentity = "1";
    private String dstidentity = "1";
    private String srcnickname;
    /**
     * srcwealth starts at -1 but dstwealth starts at 0, so the two defaults differ for an unset
     * value. BigInteger holds values past the long range without overflow.
     */
    private BigInteger srcwealth = BigInteger.valueOf(-1);
    private BigInteger dstwealth = BigInteger.valueOf(0);
    private int isluck;
    private int lucktime;
    private UserRewardBean userReward;
    private long seconds;
    private int awardCount;
    private String awardGiftName;
    private String activityUrl;
    private int robotoffset;
    private String tenYearDanmuBgUrl;
    private String voiceWingsBgUrl;
    private long win_price;
    private int win_beishu;
    private int win_num;
    private int attCount;
    /**
     * This field is public, as are source_type, show and showdialog. Other code can write them
     * directly, bypassing their setters, and both paths have the same effect.
     */
    public boolean isShowCollectBtn = false;
    private String pkType;
    private VoiceChaosPkReportResult voiceChaosPkReportResult;
    private VoiceChaosResult voiceChaosResult;
    private int less;
    private int is_pk;
    private String resource;
    private int resType;
    private long hotprice;
    private int sockType;
    private ValentineBean valentineChat;
    private int anchorRid;
    private UserAffectionBean userAffectionBean;
    private String special_bit_map;
    private List<String> user_list;
    private String pkid;
    private VoiceData audoData;
    private TotalRechargeMessageBean totalRechargeMessageBean;
    private List<SvgResBean> svgRes;
    private int tickets = 0;
    private long failPunishId = 0;
    private int timingRedRainLastTime;
    private String activity;
    private int id;
    private String title;
    private long giftPrice;
    private int giftCount;
    public int source_type = 0;
    private String giftName;
    private String gifttype;
    private String posterurl;
    private String posterbg;
    private String mvpuid;
    private int num;
    private YearRoomPkChatMessage yearRoomPkChatMessage;
    private PKData mPkData;//pk信息
    private YearPageantryBean yearPageantryBean;
    private String gameName;
    private MBLive3V3StageBean mBLive3V3StageBean;
    private S9PKPropsBean s9PKPropsBean;
    private MBLive3V3ResultBean mBLive3V3ResultBean;
    private WordCombo wordCombo;
    private UpgradeEffectsData upgradeEffectsData;
    private String saveRid;
    private int saveType;
    private int curGeneration;
    private int totalGeneration;
    private List<GiftInfo> eggRewardList;
    private RainLongLinksData mRainDatas;
    private ConnectVoiceInfo voiceLianMaiInfo;
    private WatchTask watchTask;

    private String specialId;
    private String specialPath;
    private String specialPathSao;
    private String specialPathIcon;
    private int specialeffect;
    private SpecialSvgInfo specialSvgInfo;

    private String userImg;

    private int roomcount;
    private String url;
    private StarWishBannerBean.DataBean starWishBannerBean;
    private WealthGradeResult wealthGradeResult;
    private TenYearDanmuListBean tenYearDanmuListBean;
    private int timer_num = 0;
    private SuperFlyScreen superFlyScreen;
    private WebPageTaskList webPageTaskList;
    public int show;
    private PKBlackHouse bhouse;
    private String dstcredit;
    /**
     * These hold org.json values as given. toString prints them as JSON text.
     */
    private JSONArray jsonArray;
    private JSONObject jsonObj;
    private String pkPrice;
    private long pkPriceAnchorUid;
    private PKResult pkresult;
    private String send_gift_background_url;
    private int show_type;
    public int showdialog;
    private int status;
    private SvgData svgData;
    private int thestarnum;
    private int trueLoveCount;
    private String truelove_numberone;
    private String video_domain;
    private String video_flow;
    private String video_line;
    private String video_linedown;
    private int yearBossType;
    private int year_2021race;
    private int xTime = 0;

    /**
     * Writes the public show field. Assigning the field directly has the same effect.
     */
    public void setShow(int show) {
        this.show = show;
    }

    public void setWebPageTaskList(WebPageTaskList webPageTaskList) {
        this.webPageTaskList = webPageTaskList;
    }

    public void setStarWishBannerBean(StarWishBannerBean.DataBean starWishBannerBean) {
        this.starWishBannerBean = starWishBannerBean;
    }

    public void setSuperFlyScreen(SuperFlyScreen superFlyScreen) {
        this.superFlyScreen = superFlyScreen;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setTimer_num(int timer_num) {
        this.timer_num = timer_num;
    }

    public void setTenYearDanmuListBean(TenYearDanmuListBean tenYearDanmuListBean) {
        this.tenYearDanmuListBean = tenYearDanmuListBean;
    }

    public void setWealthGradeResult(WealthGradeResult wealthGradeResult) {
        this.wealthGradeResult = wealthGradeResult;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setS9PKPropsBean(S9PKPropsBean s9PKPropsBean) {
        this.s9PKPropsBean = s9PKPropsBean;
    }

    public void setmBLive3V3ResultBean(MBLive3V3ResultBean mBLive3V3ResultBean) {
        this.mBLive3V3ResultBean = mBLive3V3ResultBean;
    }

    public void setmBLive3V3StageBean(MBLive3V3StageBean mBLive3V3StageBean) {
        this.mBLive3V3StageBean = mBLive3V3StageBean;
    }

    public void setYearPageantryBean(YearPageantryBean yearPageantryBean) {
        this.yearPageantryBean = yearPageantryBean;
    }

    public void setmPkData(PKData mPkData) {
        this.mPkData = mPkData;
    }

    public void setYearRoomPkChatMessage(YearRoomPkChatMessage yearRoomPkChatMessage) {
        this.yearRoomPkChatMessage = yearRoomPkChatMessage;
    }

    /**
     * Writes the public source_type field, which other code can also assign directly.
     */
    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimingRedRainLastTime(int timingRedRainLastTime) {
        this.timingRedRainLastTime = timingRedRainLastTime;
    }

    /**
     * The setter's name is setxTime, with a lowercase x after "set". Bean-style lookups that
     * derive setter names from field names depend on that exact spelling.
     */
    public void setxTime(int xTime) {
        this.xTime = xTime;
    }

    /**
     * Keeps the given list reference without copying it, so the caller and this message share one
     * list.
     */
    public void setSvgRes(List<SvgResBean> svgRes) {
        this.svgRes = svgRes;
    }

    public void setTotalRechargeMessageBean(TotalRechargeMessageBean totalRechargeMessageBean) {
        this.totalRechargeMessageBean = totalRechargeMessageBean;
    }

    /**
     * Keeps the given list reference without copying it, so the caller and this message share one
     * list.
     */
    public void setUser_list(List<String> user_list) {
        this.user_list = user_list;
    }

    public void setSpecial_bit_map(String special_bit_map) {
        this.special_bit_map = special_bit_map;
    }

    public void setUserAffectionBean(UserAffectionBean userAffectionBean) {
        this.userAffectionBean = userAffectionBean;
    }

    public void setValentineChat(ValentineBean valentineChat) {
        this.valentineChat = valentineChat;
    }

    public void setSockType(int sockType) {
        this.sockType = sockType;
    }

    /**
     * Writes the public showdialog field, which other code can also assign directly.
     */
    public void setShowdialog(int showdialog) {
        this.showdialog = showdialog;
    }

    public void setVoiceChaosResult(VoiceChaosResult voiceChaosResult) {
        this.voiceChaosResult = voiceChaosResult;
    }

    public void setVoiceChaosPkReportResult(VoiceChaosPkReportResult voiceChaosPkReportResult) {
        this.voiceChaosPkReportResult = voiceChaosPkReportResult;
    }

    public void setWin_num(int win_num) {
        this.win_num = win_num;
    }

    public void setWin_beishu(int win_beishu) {
        this.win_beishu = win_beishu;
    }

    public void setWin_price(long win_price) {
        this.win_price = win_price;
    }

    public void setVoiceWingsBgUrl(String voiceWingsBgUrl) {
        this.voiceWingsBgUrl = voiceWingsBgUrl;
    }

    public void setTenYearDanmuBgUrl(String tenYearDanmuBgUrl) {
        this.tenYearDanmuBgUrl = tenYearDanmuBgUrl;
    }

    public void setUserReward(UserRewardBean userReward) {
        this.userReward = userReward;
    }

    /**
     * Accepts null and replaces the -1 default. After that toString prints "null", and any
     * arithmetic on the field would throw.
     */
    public void setSrcwealth(BigInteger srcwealth) {
        this.srcwealth = srcwealth;
    }

    public void setSrcidentity(String srcidentity) {
        this.srcidentity = srcidentity;
    }

    public void setWish_gift_tag(String wish_gift_tag) {
        this.wish_gift_tag = wish_gift_tag;
    }

    public void setWeek_gift_tag(String week_gift_tag) {
        this.week_gift_tag = week_gift_tag;
    }

    public void setSevenPic(String sevenPic) {
        this.sevenPic = sevenPic;
    }

    public void setStickerId(long stickerId) {
        this.stickerId = stickerId;
    }

    public void setSrcPictureCard(int srcPictureCard) {
        this.srcPictureCard = srcPictureCard;
    }

    public void setSrcname(String srcname) {
        this.srcname = srcname;
    }

    public void setSrcheadimage(String srcheadimage) {
        this.srcheadimage = srcheadimage;
    }

    public void setValentinesType(int valentinesType) {
        this.valentinesType = valentinesType;
    }

    public void setVote_icon(String vote_icon) {
        this.vote_icon = vote_icon;
    }

    public void setStreamerNum(int streamerNum) {
        this.streamerNum = streamerNum;
    }

    public void setStreamerId(int streamerId) {
        this.streamerId = streamerId;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public void setText_down(String text_down) {
        this.text_down = text_down;
    }

    public void setText_up(String text_up) {
        this.text_up = text_up;
    }

    /**
     * Stores the caller's list reference as is, with no copy. Later adds or removes on that list
     * show up in this message and in toString.
     */
    public void setUpdateUsers(List<UserBase> updateUsers) {
        this.updateUsers = updateUsers;
    }

    /**
     * Keeps the given list reference without copying it, so changes made by the caller after this
     * call are visible here.
     */
    public void setSendSuccessUids(List<String> sendSuccessUids) {
        this.sendSuccessUids = sendSuccessUids;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setThestarnum(int thestarnum) {
        this.thestarnum = thestarnum;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public void setTickets(int tickets) {
        this.tickets = tickets;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTotalGeneration(int totalGeneration) {
        this.totalGeneration = totalGeneration;
    }

    public void setVoiceLianMaiInfo(ConnectVoiceInfo voiceLianMaiInfo) {
        this.voiceLianMaiInfo = voiceLianMaiInfo;
    }

    public void setWatchTask(WatchTask watchTask) {
        this.watchTask = watchTask;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public void setSpecialPath(String specialPath) {
        this.specialPath = specialPath;
    }

    public void setSpecialPathSao(String specialPathSao) {
        this.specialPathSao = specialPathSao;
    }

    public void setSpecialPathIcon(String specialPathIcon) {
        this.specialPathIcon = specialPathIcon;
    }

    public void setSpecialeffect(int specialeffect) {
        this.specialeffect = specialeffect;
    }

    public void setSpecialSvgInfo(SpecialSvgInfo specialSvgInfo) {
        this.specialSvgInfo = specialSvgInfo;
    }

    public void setUpdateHorWord(MessagePkHotWords updateHorWord) {
        this.updateHorWord = updateHorWord;
    }

    public void setUpgradeEffectsData(UpgradeEffectsData upgradeEffectsData) {
        this.upgradeEffectsData = upgradeEffectsData;
    }

    public void setSaveRid(String saveRid) {
        this.saveRid = saveRid;
    }

    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    public void setmRainDatas(RainLongLinksData mRainDatas) {
        this.mRainDatas = mRainDatas;
    }

    public void setWordCombo(WordCombo wordCombo) {
        this.wordCombo = wordCombo;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public void setSend_gift_background_url(String send_gift_background_url) {
        this.send_gift_background_url = send_gift_background_url;
    }

    public void setShowPic(String showPic) {
        this.showPic = showPic;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public void setSrclevel(int srclevel) {
        this.srclevel = srclevel;
    }

    public void setSrcnickname(String srcnickname) {
        this.srcnickname = srcnickname;
    }

    public void setSvgData(SvgData svgData) {
        this.svgData = svgData;
    }

    public void setSwitchPk(int switchPk) {
        this.switchPk = switchPk;
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    public void setTrueLoveCount(int trueLoveCount) {
        this.trueLoveCount = trueLoveCount;
    }

    public void setTruelove_numberone(String truelove_numberone) {
        this.truelove_numberone = truelove_numberone;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUser_svg(String user_svg) {
        this.user_svg = user_svg;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVideo_domain(String video_domain) {
        this.video_domain = video_domain;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }

    public void setVideo_line(String video_line) {
        this.video_line = video_line;
    }

    public void setVideo_linedown(String video_linedown) {
        this.video_linedown = video_linedown;
    }

    public void setVote_url(String vote_url) {
        this.vote_url = vote_url;
    }

    public void setYearBossType(int yearBossType) {
        this.yearBossType = yearBossType;
    }

    public void setYear_2021race(int year_2021race) {
        this.year_2021race = year_2021race;
    }

    /**
     * Builds a log string from a fixed subset of fields. Fields such as userid, toast, title, url,
     * userImg and the special paths are not listed, so a new field stays out of this output until
     * it is added below.
     */
    @Override
    public String toString() {
        // String concatenation turns null references into the text "null" and calls toString on
        // nested beans, lists and the org.json objects. One message holding a large jsonObj,
        // updateUsers or eggRewardList can therefore produce a very long line.
        return "ChatMessage{" +
                "content='" + content + '\'' +
                ", msgId=" + msgId +
                ", os=" + os +
                ", dstusername='" + dstusername + '\'' +
                ", dstuid=" + dstuid +
                ", dstmoney=" + dstmoney +
                ", dsttokencoin=" + dsttokencoin +
                ", code=" + code +
                ", isplay='" + isplay + '\'' +
                ", dstlevel=" + dstlevel +
                ", srclevel=" + srclevel +
                ", micIndex='" + micIndex + '\'' +
                ", micStatus=" + micStatus +
                ", on_off=" + on_off +
                ", intoRoomIdentity='" + intoRoomIdentity + '\'' +
                ", sendType=" + sendType +
                ", isGroup=" + isGroup +
                ", group=" + group +
                ", streamerId=" + streamerId +
                ", streamerNum=" + streamerNum +
                ", hotprice=" + hotprice +
                ", result=" + result +
                ", gepktype=" + gepktype +
                ", video_linedown='" + video_linedown + '\'' +
                ", anchorRid=" + anchorRid +
                ", srcLoveLevel=" + srcLoveLevel +
                ", srcLoveTitle='" + srcLoveTitle + '\'' +
                ", srcLoveBadge=" + srcLoveBadge +
                ", srcPictureCard=" + srcPictureCard +
                ", dstPictureCard=" + dstPictureCard +
                ", game_id='" + game_id + '\'' +
                ", star=" + star +
                ", playTime=" + playTime +
                ", roomheader=" + roomheader +
                ", box_status=" + box_status +
                ", status=" + status +
                ", thestarnum=" + thestarnum +
                ", gifttype='" + gifttype + '\'' +
                ", num=" + num +
                ", source_type=" + source_type +
                ", tickets=" + tickets +
                ", failPunishId=" + failPunishId +
                ", welcome='" + welcome + '\'' +
                ", isluck=" + isluck +
                ", lucktime=" + lucktime +
                ", emotionId='" + emotionId + '\'' +
                ", emotionType='" + emotionType + '\'' +
                ", emotionResult='" + emotionResult + '\'' +
                ", stickerId=" + stickerId +
                ", userReward=" + userReward +
                ", mvpuid='" + mvpuid + '\'' +
                ", des='" + des + '\'' +
                ", srcnickname='" + srcnickname + '\'' +
                ", srcheadimage='" + srcheadimage + '\'' +
                ", dstcredit='" + dstcredit + '\'' +
                ", price=" + price +
                ", resType=" + resType +
                ", giftCount=" + giftCount +
                ", giftPrice=" + giftPrice +
                ", giftName='" + giftName + '\'' +
                ", gid=" + gid +
                ", time='" + time + '\'' +
                ", roomcount=" + roomcount +
                ", stealthCard=" + stealthCard +
                ", audoData=" + audoData +
                ", gameName='" + gameName + '\'' +
                ", redbag_key='" + redbag_key + '\'' +
                ", redbag_downtime=" + redbag_downtime +
                ", redbag_status=" + redbag_status +
                ", redbag_count=" + redbag_count +
                ", srcidentity='" + srcidentity + '\'' +
                ", dstidentity='" + dstidentity + '\'' +
                ", srcwealth=" + srcwealth +
                ", dstwealth=" + dstwealth +
                ", eggRewardList=" + eggRewardList +
                ", awardCount=" + awardCount +
                ", awardGiftName='" + awardGiftName + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", robotoffset=" + robotoffset +
                ", win_price=" + win_price +
                ", win_beishu=" + win_beishu +
                ", win_num=" + win_num +
                ", attCount=" + attCount +
                ", isShowCollectBtn=" + isShowCollectBtn +
                ", pkType='" + pkType + '\'' +
                ", less=" + less +
                ", rank=" + rank +
                ", type='" + type + '\'' +
                ", subType=" + subType +
                ", seconds=" + seconds +
                ", switchPk=" + switchPk +
                ", number=" + number +
                ", mPkData=" + mPkData +
                ", timer_num=" + timer_num +
                ", pkPriceAnchorUid=" + pkPriceAnchorUid +
                ", pkPrice='" + pkPrice + '\'' +
                ", saveRid='" + saveRid + '\'' +
                ", saveType=" + saveType +
                ", pkresult=" + pkresult +
                ", is_pk=" + is_pk +
                ", bhouse=" + bhouse +
                ", pkid='" + pkid + '\'' +
                ", resource='" + resource + '\'' +
                ", emojiId=" + emojiId +
                ", video_domain='" + video_domain + '\'' +
                ", video_line='" + video_line + '\'' +
                ", video_flow='" + video_flow + '\'' +
                ", uid=" + uid +
                ", updateUsers=" + updateUsers +
                ", jsonArray=" + jsonArray +
                ", jsonObj=" + jsonObj +
                ", roomType=" + roomType +
                ", activity='" + activity + '\'' +
                ", id=" + id +
                ", posterurl='" + posterurl + '\'' +
                ", posterbg='" + posterbg + '\'' +
                ", activity_type=" + activity_type +
                ", curGeneration=" + curGeneration +
                ", totalGeneration=" + totalGeneration +
                ", openType=" + openType +
                ", voiceLianMaiInfo=" + voiceLianMaiInfo +
                ", specialId=" + specialId +
                ", mPkData=" + mPkData +
                '}';
    }
}
