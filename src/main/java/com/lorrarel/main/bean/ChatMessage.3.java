package com.lorrarel.main.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the many optional fields one chat message can carry. Every setter assigns its argument
 * unchanged and checks nothing, so null, empty, negative or repeated values are stored as given. A
 * later call always replaces the earlier value.
 */
public class ChatMessage extends UserBase {

    /**
     * This is the only public field, so code can write it directly without going through setRed.
     * Every other field is private and changes only through its setter.
     */
    public int red;
    private String message;
    private int giftNum;//礼物数量
    private String giftName;//礼物名称
    private String msg_level;
    private String openurl;//跳转URL
    /**
     * The setter keeps the caller's JSONObject itself, not a copy. Changes made later through the
     * caller's reference show up here too. jsonArray, rankingList, prizes and highlight are stored
     * the same way.
     */
    private JSONObject jsonObj;
    /**
     * Starts at -1 instead of the int default of 0, so an instance whose setter was never called
     * reads -1. emotionType, roomheader and loveLeaderState start at -1 for the same effect. Int
     * fields without an initializer start at 0.
     */
    private int playTime = -1;
    private int is_pk;
    private List<Prizes> prizes;
    private int hit_time = 0;
    private int hit_count = 0;
    /**
     * num, number, giftNum and giftCount are four separate counters with their own setters.
     * Setting one leaves the other three untouched.
     */
    private int num;
    private int less;
    /**
     * price, giftPrice, hotprice and newhotprice are long so they can exceed the int range.
     * pkPrice is a separate String field, and its setter does not touch any of these.
     */
    private long price;
    private long pkPriceAnchorUid;
    private long failPunishId = 0;
    private long newhotprice;
    private long hotprice;
    private long giftPrice;
    /**
     * party_type is a String, while partyType is an int with its own setter. They are independent,
     * so setting one does not fill the other.
     */
    private String party_type;
    private String icon;
    private String pkType;
    private String mvpuid;
    /**
     * Starts as an empty string so that reads before setIntoRoomIdentity avoid null. Passing null
     * to the setter brings null back.
     */
    private String intoRoomIdentity = "";
    private String link;
    private String enterFrom;
    private int lucktime;
    private int repeat;
    private String hotWordId;
    private String nobleHeadImage;
    private String noblelevelName;
    private String img;
    private String gm_name;
    private String isplay;
    private int min_time;
    private int max_time;
    private int incrtime = 0;
    private String enterMsg;
    private int isnew;
    private int isOld;
    private int isFly;
    private int isluck;
    private String gifttype;
    private String pecial_text;
    private String gm_award_day;
    private String pic;
    private String pkid;
    private String micIndex;
    private int redbag_count;
    private int redbag_downtime;
    private String redbag_key;
    private int redbag_status;
    private String fool;
    private JSONArray rankingList;
    private String party_topic;
    private int on_off;
    private String runWayDes;
    private int gameType;

    private RankDataInfo rankDataInfo;
    private PkUpDateData pkUpDateData;
    private int number = 0;

    private String giftUrl;
    private int guideType;
    private int openType = 0;

    private int micStatus;

    private int nobleLevel;
    private int nobleType;

    private int robotoffset;
    private int rabbitRedRainLastTime;
    private int redRainType;

    private String posterbg;
    private String posterurl;
    private int roomheader = -1;
    private int robotLevelHidden = 0;
    private int result;
    private int m3v3Type;
    private String gameName;
    private int m3v3Status;
    private int m3v3Time;
    private int m3v3ResultType;

    private MBLive3V3DataBean mbLive3V3DataBean;
    private JSONArray jsonArray;

    /**
     * Declared as ArrayList rather than List, so setHighlight accepts only an ArrayList or one of
     * its subclasses.
     */
    private ArrayList<String> highlight;

    private int fans_group_status = 0;

    private GameData gameData;

    private int isGroup;
    private int mei_li_value;

    private int rankTime;
    private int rankType;
    private String gift_exhibition_svg;
    private GiftExhibitionBSocketBean exhibitionBSocketBean;

    private int roomcount;

    private String iplocation;

    private String levelBadge;
    private String forward;

    private LuckyBagInfo luckyBagInfo;
    private LuckyBagPrizeInfo luckyBagPrizeInfo;

    private LoveRevelationFlowersCarBean loveRevelationFlowersCarBean;

    /**
     * jump_url and jumpUrl are different fields with different setters, setJump_url and
     * setJumpUrl. Writing one leaves the other unchanged.
     */
    private String jump_url;
    private NamingData namingData;

    private int liveStatus;
    private int emotionType=-1;
    /**
     * eventType and event_type are distinct ints with their own setters. A value given to
     * setEventType is not visible through event_type.
     */
    private int eventType;
    private int resType;
    private int interactionType;
    private int gepktype;
    private int hideSmallAnimation=0;
    private LiveTaskBean liveTaskBean;
    private LiveActivityLocationData liveActivityLocationData;
    private GiftEffectsTextModel giftEffectsText;
    private RankResultBean rankResultBean;

    private int isfollow;

    private MBLiveS12ResultBean s12ResultBean;

    private NewHeadLineBean mNewHeadLineBean;

    /**
     * A boolean, unlike most flags here, which are ints such as isFly, isluck and is_force. Those
     * ints accept any number, not only 0 and 1.
     */
    private boolean openFlag;

    private int loveLeaderState = -1;

    private int needLogin;

    private int event_type;
    private FoolFestivalPlayBean foolFestivalPlayBean;
    private FoolFestivalRankChangeBean foolFestivalRankChangeBean;
    private String game_id;
    private int giftCount;
    private int group;
    private int growNum;
    private int guardCount;
    private int id;
    private int isSuperposeGift;
    private int is_all_kick;
    private int is_claim;
    private int is_force;
    private int is_gift_panel_priority;
    private int is_hide_chat;
    private String jumpUrl;
    private int lastTime;
    private NewHeadLineBean mGameHeadLineBean;
    private MessageOpenWebBean messageOpenWebBean;
    private int msgId;
    private int needTop;
    private NewWatchTask newWatchTask;
    private NobilityChatBean nobilityChatBean;
    private PartyDressUpData partyDressUpData;
    private PartyFlyData partyFlyData;
    private PartyKingData partyKingData;
    private PartyLiveData partyLiveData;
    private int partyType;
    private String partyVoiceImg;
    private String pkPrice;
    private PKResult pkresult;
    private RankUpdateUserBean rankUpdateUserBean;
    private RedBagBean redBagBean;
    private String resource;
    private S13RankUpBean s13RankUpBean;
    private String s2RankType;
    private int s9Cardtime;
    private S9PKAwardBean s9PKAwardBean;
    private S9PKCardBean s9PKCardBean;

    public void setEmotionType(int emotionType) {
        this.emotionType = emotionType;
    }

    public void setEnterMsg(String enterMsg) {
        this.enterMsg = enterMsg;
    }

    /**
     * The method is spelled setEnterfrom with a lower-case f, but it writes the field enterFrom. A
     * lookup by the name setEnterFrom will not find this method.
     */
    public void setEnterfrom(String enterfrom) {
        this.enterFrom = enterfrom;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setExhibitionBSocketBean(GiftExhibitionBSocketBean exhibitionBSocketBean) {
        this.exhibitionBSocketBean = exhibitionBSocketBean;
    }

    public void setFailPunishId(long failPunishId) {
        this.failPunishId = failPunishId;
    }

    public void setLoveLeaderState(int loveLeaderState) {
        this.loveLeaderState = loveLeaderState;
    }

    /**
     * Declared between setters; Java field initializers still run before any method can use the
     * field. It starts at 0 until setFool_flag is called.
     */
    private int fool_flag = 0;

    public void setFool_flag(int fool_flag) {
        this.fool_flag = fool_flag;
    }

    /**
     * s2RankFirstKillBean is declared further down the class. Java resolves fields regardless of
     * where they sit, so moving the declaration changes nothing.
     */
    public void setS2RankFirstKillBean(S2RankFirstKillBean s2RankFirstKillBean) {
        this.s2RankFirstKillBean = s2RankFirstKillBean;
    }

    public void setFool(String fool) {
        this.fool = fool;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public void setRunWayDes(String runWayDes) {
        this.runWayDes = runWayDes;
    }

    public void setIntoRoomIdentity(String intoRoomIdentity) {
        this.intoRoomIdentity = intoRoomIdentity;
    }

    private int isSend;

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setGiftEffectsText(GiftEffectsTextModel giftEffectsText) {
        this.giftEffectsText = giftEffectsText;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public void setNobleType(int nobleType) {
        this.nobleType = nobleType;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public void setNewWatchTask(NewWatchTask newWatchTask) {
        this.newWatchTask = newWatchTask;
    }

    /**
     * The method name has no m prefix, but it stores into mNewHeadLineBean. setGameHeadLineBean
     * takes the same NewHeadLineBean type and stores into the separate field mGameHeadLineBean, so
     * passing an object to one never fills the other.
     */
    public void setNewHeadLineBean(NewHeadLineBean mNewHeadLineBean) {
        this.mNewHeadLineBean = mNewHeadLineBean;
    }

    public void setS2RankSlayKillBean(S2RankSlayKillBean s2RankSlayKillBean) {
        this.s2RankSlayKillBean = s2RankSlayKillBean;
    }

    private S2RankSlayKillBean s2RankSlayKillBean;

    private S2RankFirstKillBean s2RankFirstKillBean;

    public void setS12ResultBean(MBLiveS12ResultBean s12ResultBean) {
        this.s12ResultBean = s12ResultBean;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public void setFans_group_status(int fans_group_status) {
        this.fans_group_status = fans_group_status;
    }

    public void setFoolFestivalPlayBean(FoolFestivalPlayBean foolFestivalPlayBean) {
        this.foolFestivalPlayBean = foolFestivalPlayBean;
    }

    public void setFoolFestivalRankChangeBean(FoolFestivalRankChangeBean foolFestivalRankChangeBean) {
        this.foolFestivalRankChangeBean = foolFestivalRankChangeBean;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    public void setGameHeadLineBean(NewHeadLineBean mGameHeadLineBean) {
        this.mGameHeadLineBean = mGameHeadLineBean;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setGepktype(int gepktype) {
        this.gepktype = gepktype;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftPrice(long giftPrice) {
        this.giftPrice = giftPrice;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public void setGift_exhibition_svg(String gift_exhibition_svg) {
        this.gift_exhibition_svg = gift_exhibition_svg;
    }

    public void setGifttype(String gifttype) {
        this.gifttype = gifttype;
    }

    public void setGm_award_day(String gm_award_day) {
        this.gm_award_day = gm_award_day;
    }

    public void setGm_name(String gm_name) {
        this.gm_name = gm_name;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setGrowNum(int growNum) {
        this.growNum = growNum;
    }

    public void setGuardCount(int guardCount) {
        this.guardCount = guardCount;
    }

    public void setGuideType(int guideType) {
        this.guideType = guideType;
    }

    public void setHideSmallAnimation(int hideSmallAnimation) {
        this.hideSmallAnimation = hideSmallAnimation;
    }

    public void setHighlight(ArrayList<String> highlight) {
        this.highlight = highlight;
    }

    public void setHit_count(int hit_count) {
        this.hit_count = hit_count;
    }

    public void setHit_time(int hit_time) {
        this.hit_time = hit_time;
    }

    public void setHotWordId(String hotWordId) {
        this.hotWordId = hotWordId;
    }

    public void setHotprice(long hotprice) {
        this.hotprice = hotprice;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIncrtime(int incrtime) {
        this.incrtime = incrtime;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setIplocation(String iplocation) {
        this.iplocation = iplocation;
    }

    public void setIsFly(int isFly) {
        this.isFly = isFly;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public void setIsOld(int isOld) {
        this.isOld = isOld;
    }

    public void setIsSuperposeGift(int isSuperposeGift) {
        this.isSuperposeGift = isSuperposeGift;
    }

    public void setIs_all_kick(int is_all_kick) {
        this.is_all_kick = is_all_kick;
    }

    public void setIs_claim(int is_claim) {
        this.is_claim = is_claim;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }

    public void setIs_gift_panel_priority(int is_gift_panel_priority) {
        this.is_gift_panel_priority = is_gift_panel_priority;
    }

    public void setIs_hide_chat(int is_hide_chat) {
        this.is_hide_chat = is_hide_chat;
    }

    public void setIs_pk(int is_pk) {
        this.is_pk = is_pk;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public void setIsluck(int isluck) {
        this.isluck = isluck;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public void setIsplay(String isplay) {
        this.isplay = isplay;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public void setJsonObj(JSONObject jsonObj) {
        this.jsonObj = jsonObj;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public void setLess(int less) {
        this.less = less;
    }

    public void setLevelBadge(String levelBadge) {
        this.levelBadge = levelBadge;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLiveActivityLocationData(LiveActivityLocationData liveActivityLocationData) {
        this.liveActivityLocationData = liveActivityLocationData;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setLiveTaskBean(LiveTaskBean liveTaskBean) {
        this.liveTaskBean = liveTaskBean;
    }

    public void setLoveRevelationFlowersCarBean(LoveRevelationFlowersCarBean loveRevelationFlowersCarBean) {
        this.loveRevelationFlowersCarBean = loveRevelationFlowersCarBean;
    }

    public void setLucktime(int lucktime) {
        this.lucktime = lucktime;
    }

    public void setLuckyBagInfo(LuckyBagInfo luckyBagInfo) {
        this.luckyBagInfo = luckyBagInfo;
    }

    public void setLuckyBagPrizeInfo(LuckyBagPrizeInfo luckyBagPrizeInfo) {
        this.luckyBagPrizeInfo = luckyBagPrizeInfo;
    }

    public void setM3v3ResultType(int m3v3ResultType) {
        this.m3v3ResultType = m3v3ResultType;
    }

    public void setM3v3Status(int m3v3Status) {
        this.m3v3Status = m3v3Status;
    }

    public void setM3v3Time(int m3v3Time) {
        this.m3v3Time = m3v3Time;
    }

    public void setM3v3Type(int m3v3Type) {
        this.m3v3Type = m3v3Type;
    }

    public void setMax_time(int max_time) {
        this.max_time = max_time;
    }

    public void setMbLive3V3DataBean(MBLive3V3DataBean mbLive3V3DataBean) {
        this.mbLive3V3DataBean = mbLive3V3DataBean;
    }

    public void setMei_li_value(int mei_li_value) {
        this.mei_li_value = mei_li_value;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageOpenWebBean(MessageOpenWebBean messageOpenWebBean) {
        this.messageOpenWebBean = messageOpenWebBean;
    }

    public void setMicIndex(String micIndex) {
        this.micIndex = micIndex;
    }

    public void setMicStatus(int micStatus) {
        this.micStatus = micStatus;
    }

    public void setMin_time(int min_time) {
        this.min_time = min_time;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setMsg_level(String msg_level) {
        this.msg_level = msg_level;
    }

    public void setMvpuid(String mvpuid) {
        this.mvpuid = mvpuid;
    }

    public void setNamingData(NamingData namingData) {
        this.namingData = namingData;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public void setNeedTop(int needTop) {
        this.needTop = needTop;
    }

    public void setNewhotprice(long newhotprice) {
        this.newhotprice = newhotprice;
    }

    public void setNobilityChatBean(NobilityChatBean nobilityChatBean) {
        this.nobilityChatBean = nobilityChatBean;
    }

    public void setNobleHeadImage(String nobleHeadImage) {
        this.nobleHeadImage = nobleHeadImage;
    }

    public void setNoblelevelName(String noblelevelName) {
        this.noblelevelName = noblelevelName;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOn_off(int on_off) {
        this.on_off = on_off;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setOpenurl(String openurl) {
        this.openurl = openurl;
    }

    public void setPartyDressUpData(PartyDressUpData partyDressUpData) {
        this.partyDressUpData = partyDressUpData;
    }

    public void setPartyFlyData(PartyFlyData partyFlyData) {
        this.partyFlyData = partyFlyData;
    }

    public void setPartyKingData(PartyKingData partyKingData) {
        this.partyKingData = partyKingData;
    }

    public void setPartyLiveData(PartyLiveData partyLiveData) {
        this.partyLiveData = partyLiveData;
    }

    public void setPartyType(int partyType) {
        this.partyType = partyType;
    }

    public void setPartyVoiceImg(String partyVoiceImg) {
        this.partyVoiceImg = partyVoiceImg;
    }

    public void setParty_topic(String party_topic) {
        this.party_topic = party_topic;
    }

    public void setParty_type(String party_type) {
        this.party_type = party_type;
    }

    public void setPecial_text(String pecial_text) {
        this.pecial_text = pecial_text;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPkPrice(String pkPrice) {
        this.pkPrice = pkPrice;
    }

    public void setPkPriceAnchorUid(long pkPriceAnchorUid) {
        this.pkPriceAnchorUid = pkPriceAnchorUid;
    }

    public void setPkType(String pkType) {
        this.pkType = pkType;
    }

    public void setPkUpDateData(PkUpDateData pkUpDateData) {
        this.pkUpDateData = pkUpDateData;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public void setPkresult(PKResult pkresult) {
        this.pkresult = pkresult;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setPosterbg(String posterbg) {
        this.posterbg = posterbg;
    }

    public void setPosterurl(String posterurl) {
        this.posterurl = posterurl;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    /**
     * Stores the given list reference, which may be null. Adding to or removing from the caller's
     * list afterwards changes what this message holds.
     */
    public void setPrizes(List<Prizes> prizes) {
        this.prizes = prizes;
    }

    public void setRabbitRedRainLastTime(int rabbitRedRainLastTime) {
        this.rabbitRedRainLastTime = rabbitRedRainLastTime;
    }

    public void setRankDataInfo(RankDataInfo rankDataInfo) {
        this.rankDataInfo = rankDataInfo;
    }

    public void setRankResultBean(RankResultBean rankResultBean) {
        this.rankResultBean = rankResultBean;
    }

    public void setRankTime(int rankTime) {
        this.rankTime = rankTime;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public void setRankUpdateUserBean(RankUpdateUserBean rankUpdateUserBean) {
        this.rankUpdateUserBean = rankUpdateUserBean;
    }

    /**
     * Keeps the given JSONArray as-is, like setJsonArray, which writes the separate jsonArray
     * field. Neither setter writes the other's field.
     */
    public void setRankingList(JSONArray rankingList) {
        this.rankingList = rankingList;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setRedBagBean(RedBagBean redBagBean) {
        this.redBagBean = redBagBean;
    }

    public void setRedRainType(int redRainType) {
        this.redRainType = redRainType;
    }

    public void setRedbag_count(int redbag_count) {
        this.redbag_count = redbag_count;
    }

    public void setRedbag_downtime(int redbag_downtime) {
        this.redbag_downtime = redbag_downtime;
    }

    public void setRedbag_key(String redbag_key) {
        this.redbag_key = redbag_key;
    }

    public void setRedbag_status(int redbag_status) {
        this.redbag_status = redbag_status;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRobotLevelHidden(int robotLevelHidden) {
        this.robotLevelHidden = robotLevelHidden;
    }

    public void setRobotoffset(int robotoffset) {
        this.robotoffset = robotoffset;
    }

    public void setRoomcount(int roomcount) {
        this.roomcount = roomcount;
    }

    /**
     * Overwrites the -1 starting value. Any int, including 0 and -1, is accepted.
     */
    public void setRoomheader(int roomheader) {
        this.roomheader = roomheader;
    }

    public void setS13RankUpBean(S13RankUpBean s13RankUpBean) {
        this.s13RankUpBean = s13RankUpBean;
    }

    public void setS2RankType(String s2RankType) {
        this.s2RankType = s2RankType;
    }

    public void setS9Cardtime(int s9Cardtime) {
        this.s9Cardtime = s9Cardtime;
    }

    public void setS9PKAwardBean(S9PKAwardBean s9PKAwardBean) {
        this.s9PKAwardBean = s9PKAwardBean;
    }

    public void setS9PKCardBean(S9PKCardBean s9PKCardBean) {
        this.s9PKCardBean = s9PKCardBean;
    }
}
