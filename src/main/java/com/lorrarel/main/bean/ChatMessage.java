/*
 * Turns one room socket message, a JSON text with a msghead object and a msgbody, into a flat bean
 * of display fields on top of the user fields inherited from UserBase. parseJson reads msgid, rid,
 * uid, msg_level and user_list from the head. It then chooses what to read from the body by msgId,
 * through two else-if chains that run one after the other; a few branches return early.
 * parseChatJson fills the same kind of fields from a single chat object, and tempTalentTicket
 * fills gift-style fields for one 523 sub-type. Besides its own fields, parsing writes shared
 * state: AppContext.currentUser when a message is about the logged-in user, and PkConfig and
 * AppPrefs for msgId 452. Which getters carry data depends on msgId and, inside many branches, on
 * a type or sub-type value from the body.
 */
package com.lorrarel.main.bean;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import com.lorrarel.main.common.util.GsonIteratorUtil;
import com.lorrarel.main.common.util.LogUtil;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.AppLog;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.activities.TimerSpringFestivalManager;
import com.lorrarel.main.tools.JsonUtilsKt;
import com.lorrarel.main.common.util.GsonIteratorUtil;
import session.AppContext;

/**
 * 聊天室消息bean
 */
public class ChatMessage extends UserBase {

    /**
     * Filled only by the 14 to 18 branch of parseJson, from banTimeDesc, and stays null for every
     * other message.
     */
    private String banTimeDesc;
    /**
     * Written only through setRankingList; neither parse method fills it, so it stays null unless
     * a caller sets it.
     */
    private JSONArray  rankingList;
    private RankResultBean rankResultBean;
    private String vote_icon;
    private String activityUrl;
    private LiveActivityLocationData liveActivityLocationData;
    /**
     * Set from the whole body by the 532 branch and read back through getmRainDatas.
     */
    private RainLongLinksData mRainDatas;
    private String fool;
    private String text_up;
    private String text_down;
    private int anchorRid;
    /**
     * Set only by the 451 branch, which also fills rid, message and timer_num from the same body.
     */
    private int is_force;
    private int streamerId;
    private int streamerNum;
    private CommonNoticeChat commonNoticeChat;
    private PKBlackHouse bhouse;
    private int bottomGm;
    private String des;
    private DownloadSource bgInfo;
    private TeamInfo teamInfo;
    private String activity;
    private String chatBgSuffix;
    private String activityType;
    private List<UserBase> updateUsers;
    /**
     * Starts as null and is written only through setWelcome, so getWelcome returns null unless a
     * caller sets it.
     */
    private String welcome = null;
    /**
     * The 97 branch stores the body type here and then reads it back to choose the extra data: 1
     * or 2 fill saveRid, and 3 or 4 fill bhouse.
     */
    private int saveType;
    private String saveRid;
    private WordCombo wordCombo;
    private int doublepackbag;
    /**
     * Built by the 96 branch, which fills different parts of it depending on the body type.
     */
    private PkUpDateData pkUpDateData;
    /**
     * Holds either a number as text from a body time key (9, 26 group, 1014, 90, 74) or, when
     * still empty, the HH:mm clock text filled in by getGoodTime or getTime.
     */
    private String time;
    private String title;
    /**
     * Stays null unless a 26 group, 1014 or 74 message has a non-empty giftArr; an empty array
     * leaves it null rather than empty.
     */
    private List<GiftInfo> eggRewardList;
    private WebPageTaskList webPageTaskList;
    /**
     * hit_time and hit_count start at 0; the gift branch reads both with a 0 default, and 5101 and
     * the runway branch read hit_count without one.
     */
    private int hit_time = 0;
    private int hit_count = 0;
    private LoveRevelationFlowersCarBean loveRevelationFlowersCarBean;
    /**
     * A boxed Long, so it stays null until a 135 message sets it, and a caller unboxing it before
     * then gets a NullPointerException.
     */
    private Long AnchoruseCardDownTime;
    private int fans_group_status = 0;
    private TrueLoveGroupBean trueLoveGroupBean;
    private int nobleType;
    private int nobleLevel;
    private int trueLoveCount;
    private UserRewardBean userReward;

    /**
     * Set only by the 535 branch for type 5000, from a boolean openFlag key; optBoolean gives
     * false when the key is missing.
     */
    private boolean openFlag;
    private int isOld;
    /**
     * Starts at -1 and is written only through setLoveLeaderState; no branch of either parse
     * method sets it.
     */
    private int loveLeaderState = -1;
    private MessageOpenWebBean messageOpenWebBean;
    private PartyDressUpData partyDressUpData;
    private int resType;
    /**
     * Holds the whole msgbody object for 2, 1101 and 56, so readers can pick out keys that
     * parseJson does not copy into fields.
     */
    private JSONObject jsonObj;
    private String jumpUrl;
    private String url;
    private String showPic;
    private long price;
    /**
     * Written only by the 1100, 1001 and 2/1101 branches, and only when the sent roomcount is
     * above 0, so a 0 or missing count keeps the earlier value.
     */
    private int roomcount;
    private int win_beishu;
    private long win_price;
    private int win_num;
    /**
     * Set only by the 415 branch, and only when activity_type is 2023-s2pk and icon_info carries a
     * content object.
     */
    private int result;
    private String srcheadimage;

    private int srcPictureCard;
    private int awardCount;
    private String awardGiftName;
    private int auto;
    private int m3v3Status;
    private int m3v3ResultType;
    private String openurl;//跳转URL
    private int min_time;

    /**
     * Copied from msghead by parseJson, and each branch compares it directly; parseChatJson sets
     * 3, and tempTalentTicket replaces it with 8 even when it runs inside a 523 message.
     */
    private int msgId;
    private int num;
    private String pecial_text;
    private String content;
    private int id;
    private String message;
    private int isnew;
    private int isfollow;
    private String srcnickname;
    private String srcname;
    /**
     * Starts at -1, which several reads also use as their default for a missing level, so -1 means
     * no level was sent.
     */
    private int srclevel = -1;

    /**
     * Set only on the 34 branch's http or https url path, with 0 when fool_flag is missing, just
     * before that branch returns.
     */
    private int fool_flag = 0;
    private int redRainType;
    private String iplocation;
    private String forward;
    private String userid;
    private int guardCount;
    private int needTop;

    private int dstPictureCard;
    private BounceBombData bounceBombData;
    private int box_status;
    /**
     * Starts at -1 and is written only through setValentinesType; no parse branch sets it.
     */
    private int valentinesType = -1;
    private int less;
    private int guideType;
    private String week_gift_tag;
    private int countdown;
    private int giftNum;//礼物数量
    private int robotoffset;
    private int isluck;
    private int lucktime;
    private ContributionTopUserList contributionTopUserList;
    private RedBagBean redBagBean;
    private int isSend;
    /**
     * Filled from different keys per message: minutes for 34 and 35, and time for 40.
     */
    private long seconds;
    private UpgradeEffectsData upgradeEffectsData;
    private String redbag_key;
    /**
     * Holds the raw msgbody array of a 51 message; for every other msgId it stays null.
     */
    private JSONArray jsonArray;
    /**
     * Starts at 0 here, while srcwealth starts at -1; parse branches that read dstwealth use "-1"
     * as their missing-key default, so a parsed message without the key ends at -1, not 0.
     */
    private BigInteger dstwealth = BigInteger.valueOf(0);
    private long accept_cake_time;
    /**
     * The field starts at -1, but parseChatJson, the 3/-33 branch and the 1022 nested messages
     * read emotionType with 0 as the default, so a parsed message without the key ends at 0.
     */
    private int emotionType = -1;
    private String mvpuid;
    private List<String> sendSuccessUids;
    private List<Prizes> prizes;
    /**
     * The field starts at 0, but parseChatJson, the 4 branch and the 3/-33 branch read emojiId
     * with -1 as the default, so a missing key after parsing gives -1.
     */
    private int emojiId = 0;
    private int specialeffect;

    private String posterurl;
    private String posterbg;

    private long newhotprice;
    private String pic;
    /**
     * Holds the body sockType for 280, 281, 230 and 235, and selects which PK object in this bean
     * gets filled.
     */
    private int sockType;
    private GameData gameData;
    /**
     * Starts as an empty string; only the 1001 and 34 branches replace it from the user object.
     */
    private String intoRoomIdentity = "";
    private int sendType = 0;
    private String giftName;//礼物名称
    private int giftCount;
    private long giftPrice;

    private int mei_li_value;
    private int xTime = 0;

    private SpecialSvgInfo specialSvgInfo;

    private String specialId;

    /**
     * Public and set only by the 280/281 branch for sockType 103; the 230/235 branch with the same
     * sockType leaves it alone.
     */
    public int showdialog;
    public int show;
    private int card_type = 0;
    private String card_text;

    private String toast;

    private int needLogin;

    private String party_topic;
    private int is_all_kick;
    private String gift_exhibition_svg;
    private PartyLiveData partyLiveData;
    private int robotLevelHidden = 0;
    private RankDataInfo rankDataInfo;
    private S2RankFirstKillBean s2RankFirstKillBean;
    private S2RankSlayKillBean s2RankSlayKillBean;
    private String s2RankType;

    private String pkPrice;

    private String userImg;
    private int curGeneration;
    private int totalGeneration;
    private PKResult pkresult;
    /**
     * Shared target of many PK messages (83, 183, 94, 194 and several sockType cases), each of
     * which replaces it with a newly parsed PKData.
     */
    private PKData mPkData;//pk信息
    private ChatPkSocketMsgData chatPkSocketMsgData;
    private int is_gift_panel_priority;
    private int show_type;

    /**
     * Stays null unless msghead carries a user_list array; an empty array gives an empty list.
     */
    private List<String> user_list;

    private int chatGuideType;

    private long dsttokencoin;

    private int subType;
    private int isSuperposeGift;

    private int box_tm;

    private int growNum;
    /**
     * Kept apart from event_type below: the runway branch fills this one from eventType, while the
     * 132 type 999 case fills event_type.
     */
    private int eventType;
    private String hotWordId;
    private int yearBossType;
    private int bagNum;
    private int bagFlag;
    private String game_id;

    private YearPageantryBean yearPageantryBean;
    private int switchPk;
    private int is_claim;
    private String pkid;

    private TotalRechargeMessageBean totalRechargeMessageBean;

    private String special_bit_map;

    private String jump_url;
    private int userType;
    private VoiceChaosResult voiceChaosResult;

    private int interactionType;

    private String specialPath;
    private String specialPathSao;
    private String specialPathIcon;

    private int tickets = 0;
    private SuperFlyScreen superFlyScreen;

    private LuckyBagInfo luckyBagInfo;
    private LuckyBagPrizeInfo luckyBagPrizeInfo;

    private MBLive3V3DataBean mbLive3V3DataBean;

    private RankUpdateUserBean rankUpdateUserBean;
    private int rankType;
    private int rankTime;
    private String voiceWingsBgUrl;
    private List<SvgResBean> svgRes;
    private MBLive3V3StageBean mBLive3V3StageBean;
    private MBLive3V3ResultBean mBLive3V3ResultBean;
    private TenYearDanmuListBean tenYearDanmuListBean;
    private String tenYearDanmuBgUrl;
    private DanmuItem danmuItem;
    private List<DanmuItem> danmuItems;
    private WatchTask watchTask;
    private NewHeadLineBean mNewHeadLineBean;
    public int cancelType;
    private int danmuType;

    private String send_gift_background_url;

    private NobilityChatBean nobilityChatBean;

    private AllRoomUpgradeBean allRoomUpgradeBean;

    private ValentineBean valentineChat;

    private String giftUrl;
    private UserAffectionBean userAffectionBean;

    private MessagePkHotWords updateHorWord;
    private ActiveGuildGameResult activeGuildGameResult;
    private int liveStatus;
    private SvgData svgData;

    private VoiceChaosPkReportResult voiceChaosPkReportResult;

    private String gm_name;

    private NamingData namingData;
    private int gepktype;

    private WealthGradeResult wealthGradeResult;

    private List<String> danmu_content;
    private List<String> danmuBgUrl;

    private String partyVoiceImg;

    private int m3v3Time;

    private int hideSmallAnimation = 0;

    private String act_desc;
    private ActivitiesData activitiesData;
    private ActivityInformation activityInformation;
    private String anchorImg;
    private String anchorNickname;
    private String anchorUid;
    private AnchorWishInfoBean anchorWishBean;
    private String anchorid;
    private int attCount;
    private VoiceData audoData;
    private String backgroundimg;
    private RoomBossData bossData;
    private CelebrationBean celebrationBean;
    private int celebration_party_notice;
    private List<String> chat_path;
    private int code;
    /**
     * Filled only by the 1022 type 2 branch with one ChatMessage per object in the body's content
     * array.
     */
    private List<ChatMessage> contentMessage;
    private CustomSystemMsgBubble customSystemMsgBubble;
    private int danmuIsVideoBottom;
    private String desc;
    private int dstLoveBadge;
    private int dstLoveFansPointsRank;
    private int dstLoveLevel;
    private int dstLoveRep;
    private String dstLoveTitle;
    private String dstcredit;
    private long dstmoney;
    private long dstuid;
    private String dstusername;
    private Emojis emojis;
    private int emotionResult;
    private String enterFrom;
    private String enterMsg;
    private int event_type;
    private GiftExhibitionBSocketBean exhibitionBSocketBean;
    public FirstRechargeNewGetBean firstRechargeNewGetBean;
    private FoolFestivalPlayBean foolFestivalPlayBean;
    private FoolFestivalRankChangeBean foolFestivalRankChangeBean;
    private String gameName;
    private int gameType;
    private GiftEffectsTextModel giftEffectsText;
    private String gifttype;
    private String gm_award_day;
    private int group;

    /**
     * Set only for runway type 32, and only when highlight is a non-empty array; otherwise it
     * keeps its earlier value.
     */
    private ArrayList<String> highlight;
    private long hotprice;
    private String icon;
    private String img;
    private int isFly;
    private int isGroup;
    private int is_hide_chat;
    private int is_pk;
    private String isplay;
    private int lastTime;
    private String levelBadge;
    private String link;
    private LiveTaskBean liveTaskBean;
    private int m3v3Type;
    private NewHeadLineBean mGameHeadLineBean;
    private int max_time;
    private String micIndex;
    private int micStatus;
    private String msg_level;
    private MusicOfYearData musicOfYearData;
    private MusicOfYearGiftUserDetail musicOfYearGiftUserDetail;
    private NewWatchTask newWatchTask;
    private String nobleHeadImage;
    private String noblelevelName;
    private int on_off;
    private PartyFlyData partyFlyData;
    private PartyKingData partyKingData;
    private int partyType;
    private String party_type;
    private long pkPriceAnchorUid;
    private String pkType;
    private int rabbitRedRainLastTime;

    public int red;
    private int redbag_count;
    private int redbag_downtime;
    private int redbag_status;
    private int repeat;
    private String resource;
    private String runWayDes;
    private MBLiveS12ResultBean s12ResultBean;
    private S13RankUpBean s13RankUpBean;
    private int s9Cardtime;
    private S9PKAwardBean s9PKAwardBean;
    private S9PKCardBean s9PKCardBean;
    private S9PKPropsBean s9PKPropsBean;
    private String sevenPic;
    private StarWishBannerBean.DataBean starWishBannerBean;
    private int status;
    private long stickerId;
    private int thestarnum;
    private int timingRedRainLastTime;
    private String truelove_numberone;
    /**
     * Text type shared by many branches; some copy a string key, others turn an int into text
     * (424, 535, 623), and 408 stores the constant -19.
     */
    private String type;
    private String user_svg;
    private SocketValentinesDay valentinesDay;
    private String video_domain;
    private String video_flow;
    private String video_line;
    private String video_linedown;
    private ConnectVoiceInfo voiceLianMaiInfo;
    private String vote_url;
    private String wish_gift_tag;
    private YearRoomPkChatMessage yearRoomPkChatMessage;
    private int year_2021race;
    /**
     * Log tag for this class; the simple class name gives ChatMessage.
     */
    private final String Tag = ChatMessage.class.getSimpleName();
    /**
     * Starts at -1; the dst blocks read wealthlevel with -1 as the default, while the 34 and 35
     * branches read dstlevel with 0 as the default.
     */
    private int dstlevel = -1;
    /**
     * Starts at -1 and is set only by the 1006 branch.
     */
    private int playTime = -1;
    /**
     * Starts at -1, and the runway branch reads roomheader with -1 as the default; a value of 518
     * there adds specialId, content and room_type.
     */
    private int roomheader = -1;
    public int source_type = 0;
    /**
     * Set only in the 94/194 is_pk 2 path when type is 31 or 32.
     */
    private long failPunishId = 0L;
    /**
     * Starts at -1; the chat reads also default to -1, so -1 means no emotion.
     */
    private int emotionId = -1;
    private int childType = 0;
    /**
     * Starts as "1"; several reads default to "1" again, but parseChatJson, the 3/-33 src block,
     * 1014 and 212 read identity without a default, so a missing key there gives an empty string.
     */
    private String srcidentity = "1";
    private String dstidentity = "1";
    /**
     * Starts at -1 as a BigInteger, so wealth values longer than a long can be held; parse
     * branches build it with new BigInteger from the sent text.
     */
    private BigInteger srcwealth = BigInteger.valueOf(-1L);
    public boolean isShowCollectBtn = false;
    private int collectCardType = 0;
    private int number = 0;
    private int incrtime = 0;
    private int timer_num = 0;
    /**
     * Starts at 2, but the 79 branch replaces it with optInt, so an activity entry without
     * activity_type gives 0.
     */
    private int activity_type = 2;
    private int openType = 0;

    /**
     * 昵称去掉html标签，空昵称返回一个空格
     */
    private String parseNickName(String nickName) {
        // Html.fromHtml strips markup and decodes entities, e.g. "<b>Tom</b>" gives "Tom" and
        // "&amp;" gives "&".
        String text = Html.fromHtml(nickName).toString();
        // Example: "<b>Tom</b>" gives "Tom", while "" or "   " gives a single space, so callers
        // always get non-empty display text.
        return text == null || text.trim().equals("") ? " " : text;
    }

    /**
     *  天赋兑卷消息
     */
    private void tempTalentTicket(JSONObject json) {
        // Catches every Exception type, so one bad key ends this method, keeps the fields set so
        // far and only logs a warning.
        try{
            // Replaces msgId with 8, so a 523 type 57 message that reaches here reports msgId 8
            // from then on.
            setMsgId(8);
            setBox_status(json.optInt("box_status"));
            setStatus(json.optInt("status"));
            setThestarnum(json.optInt("thestarnum"));
            setNickname(parseNickName(json.optString("srcnickname")));
            setHeadimage120(json.optString("srcheadimage"));
            setIsShowHead(json.optInt("isShowHead"));
            setUid(json.optLong("srcuid"));
            setDstuid(json.optLong("dstuid"));
            setDstusername(parseNickName(json.optString("dstnickname")));
            setGiftName(json.optString("giftname"));
            setGiftCount(json.optInt("giftcount"));
            setGiftPrice(json.optInt("giftprice"));
            // The gid is fixed to this constant rather than read from json.
            setGid(-2000765);
            setResType(json.optInt("restype"));
            setDstcredit(json.optString("dstcredit"));
            setGroup(json.optInt("group"));
            setIsGroup(json.optInt("isGroup"));
            setStreamerId(json.optInt("streamerId"));
            setStreamerNum(json.optInt("streamerNum"));
            setHotprice(json.optLong("hotprice"));
            setSrcidentity(json.optString("srcidentity", "1"));
            setDstidentity(json.optString("dstidentity", "1"));
            // Missing key gives "-1" and an empty value is skipped; any other non-numeric text
            // throws NumberFormatException, which the catch below logs before the remaining fields
            // are set.
            String srcwealth = json.optString("srcwealth", "-1");
            if (!TextUtils.isEmpty(srcwealth)) {
                setSrcwealth(new BigInteger(srcwealth));
            }
            String dstwealth = json.optString("dstwealth", "-1");
            if (!TextUtils.isEmpty(dstwealth)) {
                setDstwealth(new BigInteger(dstwealth));
            }
            // 守护
            setVipId(Integer.parseInt(parseRealData(json, "srcVipId")));
            setNoble_badge(json.optString("noble_badge", ""));
            // Like srcVipId above, these go through parseRealData and Integer.parseInt, so 3.0
            // becomes 3, while a missing key gives "" and throws NumberFormatException, ending
            // this method through the catch.
            setGuardId(Integer.parseInt(parseRealData(json, "srcGuardId")));
            setGuardLevel(Integer.parseInt(parseRealData(json, "srcGuardLevel")));
            // 爱心等级
            setLoveLevel(Integer.parseInt(parseRealData(json, "srcLoveLevel")));
            setLoveFansPointsRank(json.optInt("srcloveFansPointsRank", 0));
            setLoveRep(json.optInt("srcloveRep", 0));
            // 主播段位
            setDstDan(json.optInt("dstdan", 0));
            setDstGrade(json.optInt("dstgrade", 0));
            setDstGradeStar(json.optInt("dstGradeStar", 0));
            // 游戏段位
            setDan(json.optInt("srcdan", 0));
            setGrade(json.optInt("srcgrade", 0));
            setGradeStar(json.optInt("srcGradeStar", 0));
            // 情圣勋章
            setSrcLoveTitle(json.optString("srcLoveTitle"));
            setSrcLoveBadge(json.optInt("srcLoveBadge", 0));
            setSrcLoveLevel(json.optInt("srcLoveLevel", 0));
            setSrcPictureCard(json.optInt("srcPictureCard", 0));
            setSource_type(json.optInt("source_type", 0));
            setAct_desc(json.optString("act_desc"));
            setIs_hide_chat(json.optInt("is_hide_chat"));

            setUrl(json.optString("url"));

            // If src is missing, the second lookup throws NullPointerException, which the catch
            // below handles, so managerlevel, accountid and badges are left unset.
            JSONObject user = json.optJSONObject("src").optJSONObject("user");
            if (user != null) {
                setManagerLevel(user.optInt("managerlevel"));
                setAccountid(user.optString("accountid"));
                JSONArray badge = user.optJSONArray("badge");
                Badge a_badge;
                ArrayList<Badge> mBadges = new ArrayList<Badge>();
                // The badge array is not null-checked, so a user without badge ends here through
                // the catch; each entry takes badge_id and falls back to id when badge_id is
                // empty.
                for (int i = 0; i < badge.length(); i++) {
                    JSONObject item = badge.getJSONObject(i);
                    a_badge = new Badge();
                    String badge_id = item.optString("badge_id");
                    if (!TextUtils.isEmpty(badge_id)) {
                        a_badge.setId(badge_id);
                    } else {
                        a_badge.setId(item.optString("id"));
                    }
                    mBadges.add(a_badge);
                }
                setBadge(mBadges);
            }
        }  catch (Exception e) {
            // Logs and swallows the exception, so this message keeps the fields assigned before
            // the failing read.
            LogUtil.logWarnWithTag(Tag, "fat  e = " + e.toString());
        }
    }

    /**
     * Lazily fills time with the current HH:mm when empty and returns it; when parseJson stored a
     * body time, that text is returned instead, so a time of 42 gives "42" and a missing time
     * gives "0".
     */
    public String getGoodTime() {
        if (TextUtils.isEmpty(time)) {
            time = getTimeByDate();
        }
        return time;
    }

    /**
     * Fills time the same way getGoodTime does when it is empty, but always returns an empty
     * string; getGoodTime returns the stored text.
     */
    @SuppressLint("SimpleDateFormat") public String getTime() {
        if (TextUtils.isEmpty(time)) {
            time = getTimeByDate();
        }
        return "";
    }

    /**
     * @return 当前时间
     */
    @SuppressLint("SimpleDateFormat") public String getTimeByDate() {
        // Builds a new 24-hour HH:mm formatter on each call using the device's default time zone,
        // so 2:05 pm gives "14:05".
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /**
     * Parse part of the chat message
     *
     * @param json json
     */
    public void parseChatJson(JSONObject json) {
        // Works on one chat object rather than a socket envelope, and catches only JSONException,
        // NullPointerException and IllegalStateException, so a missing src or dst object just
        // skips its block.
        try {
            setUid(json.optLong("srcuid"));
            // A missing dstuid gives -1 here, while most parseJson branches read it with the 0
            // default.
            setDstuid(json.optLong("dstuid", -1));
            // Fixes msgId to 3 whatever the object holds, so callers treat it like a 3/-33 chat
            // message.
            setMsgId(3);
            setEmotionId(json.optInt("emotionId", -1));
            setEmotionType(json.optInt("emotionType", 0));
            setEmotionResult(json.optInt("emotionResult", -1));
            setIsFly(json.optInt("isFly", 0));
            setContent(json.optString("content"));
            setNickname(parseNickName(json.optString("srcnickname")));
            setOs(json.optInt("os"));
            // Emojis are parsed from extras only when extras is a JSON object; otherwise the
            // earlier emojis value stays.
            JSONObject jsonObject = json.optJSONObject("extras");
            if (null != jsonObject) {
                setEmojis(GsonIteratorUtil.fromJson(jsonObject.toString(), Emojis.class));
            }

            setUid(json.optLong("srcuid")); //获取用户Uid
            setDstusername(parseNickName(json.optString("dstnickname"))); // 昵称

            // 守护
            setVipId(json.optInt("srcVipId", 0));
            setNoble_badge(json.optString("noble_badge", ""));
            setGuardId(json.optInt("srcGuardId", 0));
            setGuardLevel(json.optInt("srcGuardLevel", 0));
            // 爱心等级
            setLoveLevel(json.optInt("srcLoveLevel", 0));
            setLoveFansPointsRank(json.optInt("srcloveFansPointsRank", 0));
            setLoveRep(json.optInt("srcloveRep", 0));
            setLoveTagStyle(json.optInt("loveTagStyle", 0));

            // The dst love fields are read with 0 defaults except dstLoveTitle, which falls back
            // to an empty string.
            setDstLoveFansPointsRank(json.optInt("dstloveFansPointsRank", 0));
            setDstLoveRep(json.optInt("dstloveRep", 0));
            setDstLoveBadge(json.optInt("dstLoveBadge", 0));
            setDstLoveLevel(json.optInt("dstLoveLevel", 0));
            setDstLoveTitle(json.optString("dstLoveTitle", ""));


            setSrcPictureCard(json.optInt("srcPictureCard", 0));


            // 主播段位
            setDstDan(json.optInt("dstDan", 0));
            setDstGrade(json.optInt("dstGrade", 0));
            setDstGradeStar(json.optInt("dstGradeStar", 0));
            // 游戏段位
            setDan(json.optInt("srcDan", 0));
            setGrade(json.optInt("srcGrade", 0));
            setGradeStar(json.optInt("srcGradeStar", 0));
            // 魔法表情
            setEmojiId(json.optInt("emojiId", -1));
            // 情圣勋章
            setSrcLoveTitle(json.optString("srcLoveTitle"));
            setSrcLoveBadge(json.optInt("srcLoveBadge", 0));
            setSrcLoveLevel(json.optInt("srcLoveLevel", 0));
            setAccountid(json.optString("accountid"));
            setIsVipSeat(json.optInt("isVipSeat"));
            // Always stores a list, empty when chat_path is missing or not an array, so
            // getChat_path is never null after this method runs.
            JSONArray chatJsonArray = json.optJSONArray("chat_path");
            List<String> chat_path = new ArrayList<String>();
            if (chatJsonArray != null) {
                for (int i = 0; i < chatJsonArray.length(); i++) {
                    chat_path.add(chatJsonArray.optString(i));
                }
            }
            setChat_path(chat_path);


            // src.user carries level, identity, headimage, wealth and badges for the sender; each
            // nested lookup is null-checked, so a missing level skips only its block.
            JSONObject subJson = json.optJSONObject("src");
            if (null != subJson) {
                JSONObject subsubJson = subJson.optJSONObject("user");
                if (null != subsubJson) {
                    // The key here is camel-case wealthLevel with -1 as the default, unlike the
                    // lower-case wealthlevel read in the dst block and in parseJson.
                    setSrclevel(subsubJson.optInt("wealthLevel", -1));
                    // Read without a default, so a missing identity replaces the field's "1" with
                    // an empty string.
                    setSrcidentity(subsubJson.optString("identity"));
                    setManagerLevel(subsubJson.optInt("managerlevel"));
                    setCreditlevel(subsubJson.optInt("creditlevel"));
                    setHeadimage(subsubJson.optString("headimage"));
                    setStealthCard(subsubJson.optInt("stealthCard", 0)); //隐身状态
                    // A non-empty wealth value that does not parse as a long throws NumberFormatException.
                    // None of the three catches below handles that type, so it leaves this method
                    // and the remaining src and dst fields stay unset.
                    String wealth = parseRealData(subsubJson, "wealth");
                    if (!TextUtils.isEmpty(wealth)) {
                        setWealth(Long.parseLong(wealth)); //财富值
                    }
                    ArrayList<Badge> mBadges = new ArrayList<Badge>();
                    JSONArray badgeArray = subsubJson.optJSONArray("badge");
                    if (null != badgeArray) {
                        for (int i = 0; i < badgeArray.length(); i++) {
                            JSONObject item = badgeArray.getJSONObject(i);
                            Badge a_badge = new Badge();
                            String badge_id = item.optString("badge_id");
                            if (!TextUtils.isEmpty(badge_id)) {
                                a_badge.setId(badge_id);
                            } else {
                                a_badge.setId(item.optString("id"));
                            }
                            mBadges.add(a_badge);
                        }
                    }
                    setBadge(mBadges);
                }
            }

            // Reuses subJson for the dst object and then its user object; only identity and wealth
            // level are read from it.
            subJson = json.optJSONObject("dst");
            if (null != subJson) {
                subJson = subJson.optJSONObject("user");
                if (null != subJson) {
                    // Reads lower-case wealthlevel with -1 as the default, while the src block
                    // above reads wealthLevel.
                    setDstlevel(subJson.optInt("wealthlevel", -1));
                    setDstidentity(subJson.optString("identity"));
                }
            }
        } catch (JSONException e) {
            LogUtil.logWarnSafe("json  ->-------JSONException-------" + e.toString());
            e.printStackTrace();
        } catch (NullPointerException e) {
            LogUtil.logWarnSafe("json  ->-------NullPointerException-------" + e.toString());
        } catch (IllegalStateException e) {
            LogUtil.logWarnSafe("json  ->-------IllegalStateException-------" + e.toString());
        }
    }

    /**
     * Parses one socket frame. The head is read first so msgId can choose the branch; the body is
     * then read as an array for 24 and 51 and as an object for all other ids. The whole method
     * sits in one try whose catches log and swallow JSONException, NullPointerException and
     * IllegalStateException; other exception types, such as NumberFormatException from parseLong
     * or valueOf, leave this method.
     */
    public void parseJson(String json) {
        // null or empty text leaves every field untouched.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            LogUtil.logDebug("json ChatMessage ->   " + json);

            // Malformed text throws JSONException here, which is logged by the catch at the end
            // along with the raw json.
            JSONObject jsonObject = new JSONObject(json);
            // 消息头部
            JSONObject msghead = jsonObject.optJSONObject("msghead");
            // A frame without msghead makes this call throw NullPointerException, so nothing
            // beyond it is set; a head without msgid gives 0, which no branch matches.
            setMsgId(msghead.optInt("msgid"));
            LogUtil.logDebug("msgid:" + msgId);
            setRid(msghead.optString("rid"));
            // The head uid is only a starting value; many branches later overwrite it with srcuid
            // or uid from the body.
            setUid(msghead.optLong("uid"));
            setMsg_level(msghead.optString("msg_level"));
            // Each element is taken with optString, so non-string entries become their text form.
            JSONArray usearray = msghead.optJSONArray("user_list");
            if (usearray != null) {
                List<String> userList = new ArrayList<String>();
                for (int i = 0; i < usearray.length(); i++) {
                    userList.add(usearray.optString(i));
                }
                setUser_list(userList);
            }
            // 同步钱和代币
            if (msgId == 24) {
                // For 24 the body is an array of per-user money and tokencoin updates; each
                // becomes a separate UserBase and the method returns without reading anything
                // else.
                JSONArray msgbody = jsonObject.optJSONArray("msgbody");
                List<UserBase> targetList = new ArrayList<>();
                // A missing or non-array msgbody makes this throw NullPointerException, which is
                // logged at the end, and updateUsers stays unset.
                for (int i = 0; i < msgbody.length(); i++) {
                    JSONObject user = msgbody.getJSONObject(i);
                    UserBase userBase = new UserBase();
                    userBase.setUid(user.optLong("uid"));
                    userBase.setMoney(user.optLong("money"));
                    userBase.setTokencoin(user.optLong("tokencoin"));
                    targetList.add(userBase);
                }
                setUpdateUsers(targetList);
                return;
            }
            // For 51 the body array is kept as it is for the caller, and nothing else is read.
            if (msgId == 51) {
                JSONArray msgbody = jsonObject.optJSONArray("msgbody");
                setJsonArray(msgbody);
                return;
            }
            // 消息body
            JSONObject msgbody = jsonObject.optJSONObject("msgbody");
            // From here on the body must be a JSON object; any other message without one returns
            // with only the head fields set.
            if (msgbody == null) return;
            // 3001 and 4001 return early with just the result code, and 3001 also keeps the text
            // as message.
            if (msgId == 3001) {
                setCode(msgbody.optInt("result"));
                setMessage(msgbody.optString("text"));
                return;
            }
            if (msgId == 4001) {
                setCode(msgbody.optInt("result"));
                return;
            }
            // Fields for 1100 come straight from the body rather than from a nested user object.
            if (msgId == 1100) {
                setUid(msgbody.optLong("uid"));
                // accountid is prefixed with "00", so "123" becomes "00123" and a missing value
                // gives "00".
                setAccountid("00" + msgbody.optString("accountid"));
                setCarId(msgbody.optInt("carId"));
                setNickname(parseNickName(msgbody.optString("nickname")));
                setAvatarUrl120(msgbody.optString("headimage"));
                setHeadimage120(msgbody.optString("headimage"));
                setCarName(msgbody.optString("carName"));
                setWealth(msgbody.optLong("wealth"));
                setWealthlevel(msgbody.optInt("wealthlevel"));
                setCreditlevel(msgbody.optInt("creditlevel"));
                setRobotLevelHidden(msgbody.optInt("robotLevelHidden"));
                setOs(msgbody.optInt("os"));
                // roomcount replaces the field only when positive, so a 0 or missing count keeps
                // the earlier value.
                int roomcount = msgbody.optInt("roomcount");
                if (roomcount > 0) {
                    setRoomcount(roomcount);
                }
            } else if (msgId == 1001) {
                // 1001 carries the entering user under userinfo.user, plus weight, roomcount and
                // robotoffset on userinfo itself.
                setRepeat(msgbody.optInt("repeat"));
                // A body without userinfo makes this chained lookup throw NullPointerException,
                // which ends parsing for this message; a userinfo without user only skips the
                // block below.
                JSONObject userinfo = msgbody.optJSONObject("userinfo").optJSONObject("user");
                if (userinfo != null) {
                    // weight is read from userinfo, one level above the user object used for the
                    // other fields.
                    super.setWeight(msgbody.optJSONObject("userinfo").optInt("weight"));
                    setIs_stealth(userinfo.optInt("is_stealth"));
                    setAccountid(userinfo.optString("accountid"));
                    setCarId(userinfo.optInt("carId"));
                    setNickname(parseNickName(userinfo.optString("nickname")));
                    setAvatarUrl120(userinfo.optString("headimage120"));
                    setHeadimage120(userinfo.optString("headimage120"));
                    setHeadimage(userinfo.optString("headimage"));
                    setCarName(userinfo.optString("carName"));
                    setVipId(userinfo.optInt("vipId"));
                    setViplevel(userinfo.optInt("viplevel"));
                    setNoble_badge(userinfo.optString("noble_badge", ""));
                    setWealthlevel(userinfo.optInt("wealthlevel"));
                    setCreditlevel(userinfo.optInt("creditlevel"));
                    setWealth(userinfo.optLong("wealth"));
                    setOs(userinfo.optInt("os"));
                    setManagerLevel(userinfo.optInt("managerlevel"));
                    //守护id和等级
                    setGuardId(userinfo.optInt("guardId"));
                    setGuardLevel(userinfo.optInt("guardLevel"));
                    setDan(userinfo.optInt("dan", 0));
                    setGrade(userinfo.optInt("grade", 0));
                    setGradeStar(userinfo.optInt("gradeStar", 0));
                    setLoveLevel(userinfo.optInt("loveLevel"));
                    setScore(userinfo.optLong("score"));
                    //隐身卡
                    setStealthCard(userinfo.optInt("stealthCard", 0));
                    setIntoRoomIdentity(userinfo.optString("intoRoomIdentity"));
                    setSrclevel(userinfo.optInt("wealthlevel", -1));
                    setStar(userinfo.optInt("star", 0));
                    // The user's uid replaces the head uid a few lines below and is the key for
                    // syncing AppContext.currentUser.
                    long srcuid = userinfo.optLong("uid");
                    setSrcidentity(userinfo.optString("identity", "1"));
                    setSrcPictureCard(userinfo.optInt("pictureCard", 0));
                    setUid(srcuid);
                    //情侣相关设置
                    setSrcLoveTitle(userinfo.optString("loveTitle"));
                    setSrcLoveBadge(userinfo.optInt("loveBadge", 0));
                    setSrcLoveLevel(userinfo.optInt("loveLevel", 0));
                    setLoveTagStyle(userinfo.optInt("loveTagStyle", 0));
                    setIsVipSeat(userinfo.optInt("isVipSeat", 0));
                    setSpecialId(userinfo.optString("specialId"));
                    setSpecial_bit_map(userinfo.optString("special_bit_map"));
                    setRoomType(userinfo.optInt("roomType"));
                    setLoveFansPointsRank(userinfo.optInt("loveFansPointsRank"));
                    setLoveRep(userinfo.optInt("loveRep"));
                    setEnterMsg(userinfo.optString("enterMsg"));
                    setIplocation(userinfo.optString("iplocation"));
                    setCity(userinfo.optString("city"));
                    setForward(userinfo.optString("forward"));
                    setEnterfrom(userinfo.optString("enterFrom"));
                    setFool(userinfo.optString("fool"));
                    setIsnew(userinfo.optInt("isnew"));
                    setIsOld(userinfo.optInt("isOld"));
                    setIsfollow(userinfo.optInt("isfollow"));
                    setSpecialPath(userinfo.optString("specialPath"));
                    setSpecialPathSao(userinfo.optString("specialPathSao"));
                    setSpecialPathIcon(userinfo.optString("specialPathIcon"));
                    // robotLevelHidden and card_type come from msgbody, not from the user object.
                    setRobotLevelHidden(msgbody.optInt("robotLevelHidden"));
                    setCard_type(msgbody.optInt("card_type"));
                    // specialSvgInfo is parsed only when it is a JSON object; otherwise the field
                    // keeps its earlier value.
                    JSONObject specialSvgInfoJson = userinfo.optJSONObject("specialSvgInfo");
                    if (specialSvgInfoJson != null) {
                        setSpecialSvgInfo(GsonIteratorUtil.parseObject(specialSvgInfoJson.toString(), SpecialSvgInfo.class));
                    }
                    JSONArray badge = userinfo.optJSONArray("badge");
                    ArrayList<Badge> badgeList = new ArrayList<>();
                    if (badge != null) {
                        for (int i = 0; i < badge.length(); i++) {
                            JSONObject badgeobj = badge.getJSONObject(i);
                            Badge badgeE = new Badge();
                            String badge_id = badgeobj.optString("badge_id");
                            if (!TextUtils.isEmpty(badge_id)) {
                                badgeE.setId(badge_id);
                            } else {
                                badgeE.setId(badgeobj.optString("id"));
                            }
                            badgeList.add(badgeE);
                        }
                    }
                    setBadge(badgeList);
                    // 当前登录用户的可变信息同步到 AppContext.currentUser
                    if (AppContext.currentUser != null && AppContext.currentUser.getUid() == srcuid) {
                        // Runs only when this entry is the logged-in user: love title, badge and
                        // level, stealth state and the badge list just built are written onto the
                        // shared AppContext.currentUser, so the change is seen outside this
                        // message.
                        AppContext.currentUser.setSrcLoveTitle(userinfo.optString("loveTitle"));
                        AppContext.currentUser.setSrcLoveBadge(userinfo.optInt("loveBadge", 0));
                        AppContext.currentUser.setSrcLoveLevel(userinfo.optInt("loveLevel", 0));
                        AppContext.currentUser.setStealthState(userinfo.optInt("stealthCard", 0));
                        AppContext.currentUser.setBadge(badgeList);

                        // badgeNew entries keep only their id, and a missing array gives an empty
                        // list that still replaces the user's earlier list.
                        JSONArray badgeNew = userinfo.optJSONArray("badgeNew");
                        ArrayList<BadgeNewBean> badgeNewList = new ArrayList<>();
                        JSONObject objBadgeNew;
                        for (int i = 0; badgeNew != null && i < badgeNew.length(); i++) {
                            objBadgeNew = badgeNew.getJSONObject(i);
                            BadgeNewBean bean = new BadgeNewBean();
                            bean.setId(objBadgeNew.optString("id"));
                            badgeNewList.add(bean);
                        }
                        AppContext.currentUser.setBadgeNew(badgeNewList);
                    }
                }

                // userinfo is known to exist here, since the chained lookup above throws
                // otherwise; roomcount and robotoffset live on userinfo, not on its user object.
                int roomcount = msgbody.optJSONObject("userinfo").optInt("roomcount");
                if (roomcount > 0) {
                    setRoomcount(roomcount);
                }

                // Integer.valueOf throws NumberFormatException for non-numeric text, which none of
                // the catches handles; an empty value is skipped and keeps the earlier offset.
                String robotoffset = msgbody.optJSONObject("userinfo").optString("robotoffset");
                if (!TextUtils.isEmpty(robotoffset)) {
                    setRobotoffset(Integer.valueOf(robotoffset));
                }
            } else if (msgId == 1011) {
                // 1011 keeps the body uid as text in truelove_numberone and sets nothing else.
                setTruelove_numberone(msgbody.optString("uid"));

            } else if (msgId == 1009) {
                // 无需处理
            } else if (msgId == 1008 || msgId == 1010 || msgId == 8 || msgId == 1021 || msgId == 11) {
                // Gift-style messages 1008, 1010, 8, 1021 and 11 share this block; sender and
                // receiver fields are flat on the body, with managerlevel, accountid and badges
                // under src.user.
                setBox_status(msgbody.optInt("box_status"));
                setStatus(msgbody.optInt("status"));
                setThestarnum(msgbody.optInt("thestarnum"));
                // hit_count and hit_time default to 0 here, so a message without them resets the
                // values.
                setHit_count(msgbody.optInt("hit_count", 0));
                setHit_time(msgbody.optInt("hit_time", 0));
                setIsSuperposeGift(msgbody.optInt("isSuperposeGift", 0));
                setNickname(parseNickName(msgbody.optString("srcnickname")));
                setHeadimage120(msgbody.optString("srcheadimage"));
                setHeadimage(msgbody.optString("srcheadimage"));
                setIsShowHead(msgbody.optInt("isShowHead"));
                setUid(msgbody.optLong("srcuid"));
                setDstuid(msgbody.optLong("dstuid"));
                setDstusername(parseNickName(msgbody.optString("dstnickname")));
                setGiftName(msgbody.optString("giftname"));
                setGiftCount(msgbody.optInt("giftcount"));
                setGiftPrice(msgbody.optInt("giftprice"));
                setGid(msgbody.optInt("gid"));
                setResType(msgbody.optInt("restype"));
                setDstcredit(msgbody.optString("dstcredit"));
                setHideSmallAnimation(msgbody.optInt("hideSmallAnimation"));
                setGroup(msgbody.optInt("group"));
                setIsGroup(msgbody.optInt("isGroup"));
                setStreamerId(msgbody.optInt("streamerId"));
                setStreamerNum(msgbody.optInt("streamerNum"));
                setHotprice(msgbody.optLong("hotprice"));
                setSrcidentity(msgbody.optString("srcidentity", "1"));
                setDstidentity(msgbody.optString("dstidentity", "1"));
                // A missing key gives "-1" and an empty value is skipped, but other non-numeric
                // text makes new BigInteger throw NumberFormatException, which is not among the
                // caught types.
                String srcwealth = msgbody.optString("srcwealth", "-1");
                if (!TextUtils.isEmpty(srcwealth)) {
                    setSrcwealth(new BigInteger(srcwealth));
                }
                String dstwealth = msgbody.optString("dstwealth", "-1");
                if (!TextUtils.isEmpty(dstwealth)) {
                    setDstwealth(new BigInteger(dstwealth));
                }
                // These values are read with optInt, so a missing or non-numeric value gives 0.
                setVipId(msgbody.optInt("srcVipId", 0));
                setNoble_badge(msgbody.optString("noble_badge", ""));
                setGuardId(msgbody.optInt("srcGuardId", 0));
                setGuardLevel(msgbody.optInt("srcGuardLevel", 0));
                setLoveLevel(msgbody.optInt("srcLoveLevel", 0));
                setLoveFansPointsRank(msgbody.optInt("srcloveFansPointsRank", 0));
                setLoveRep(msgbody.optInt("srcloveRep", 0));
                setNoble_badge(msgbody.optString("noble_badge"));
                setDstDan(msgbody.optInt("dstdan", 0));
                setDstGrade(msgbody.optInt("dstgrade", 0));
                setDstGradeStar(msgbody.optInt("dstGradeStar", 0));
                setDan(msgbody.optInt("srcdan", 0));
                setGrade(msgbody.optInt("srcgrade", 0));
                setGradeStar(msgbody.optInt("srcGradeStar", 0));
                setSrcLoveTitle(msgbody.optString("srcLoveTitle"));
                setSrcLoveBadge(msgbody.optInt("srcLoveBadge", 0));
                setSrcLoveLevel(msgbody.optInt("srcLoveLevel", 0));
                setSrcPictureCard(msgbody.optInt("srcPictureCard", 0));

                setSource_type(msgbody.optInt("source_type", 0));
                setCreditlevel(msgbody.optInt("creditLevel"));
                setAct_desc(msgbody.optString("act_desc"));
                setIs_hide_chat(msgbody.optInt("is_hide_chat"));
                setSend_gift_background_url(msgbody.optString("send_gift_background_url"));
                setGift_exhibition_svg(msgbody.optString("gift_exhibition_svg"));
                setWish_gift_tag(msgbody.optString("wish_gift_tag"));
                setWeek_gift_tag(msgbody.optString("week_gift_tag"));
                setSpecialeffect(msgbody.optInt("specialeffect", 0));

                // A non-empty user_svg also replaces send_gift_background_url, so it takes
                // priority over the background sent under its own key.
                String user_svg = msgbody.optString("user_svg");
                if (!TextUtils.isEmpty(user_svg)) {
                    setUser_svg(user_svg);
                    setSend_gift_background_url(user_svg);
                }

                // A body without src throws NullPointerException on this chain, and parsing stops,
                // so svgResNew and gift_effects_text are read only when src is present.
                JSONObject userinfo = msgbody.optJSONObject("src").optJSONObject("user");
                if (userinfo != null) {
                    setManagerLevel(userinfo.optInt("managerlevel"));
                    setAccountid(userinfo.optString("accountid"));

                    JSONArray badge = userinfo.optJSONArray("badge");
                    ArrayList<Badge> badgeList = new ArrayList<>();
                    for (int i = 0; badge != null && i < badge.length(); i++) {
                        JSONObject badgeobj = badge.getJSONObject(i);
                        Badge badgeE = new Badge();
                        String badge_id = badgeobj.optString("badge_id");
                        if (!TextUtils.isEmpty(badge_id)) {
                            badgeE.setId(badge_id);
                        } else {
                            badgeE.setId(badgeobj.optString("id"));
                        }
                        badgeList.add(badgeE);
                    }
                    setBadge(badgeList);

                }
                // Each entry is parsed separately, and the list replaces svgRes only when
                // svgResNew is an array.
                JSONArray svgResNew = msgbody.optJSONArray("svgResNew");
                if (svgResNew != null) {
                    ArrayList<SvgResBean> resBeans = new ArrayList<>();
                    for (int i = 0; i < svgResNew.length(); i++) {
                        JSONObject object = svgResNew.optJSONObject(i);
                        SvgResBean resBean = GsonIteratorUtil.parseObject(object.toString(), SvgResBean.class);
                        resBeans.add(resBean);
                    }
                    setSvgRes(resBeans);
                }

                // The effects text object is stored only when present and parsed to a non-null
                // model.
                JSONObject giftEffectsTextJson = msgbody.optJSONObject("gift_effects_text");
                if (giftEffectsTextJson != null) {
                    GiftEffectsTextModel giftEffectsTextModel = JsonUtilsKt.parseJsonBean(giftEffectsTextJson.toString(), GiftEffectsTextModel.class);
                    if (giftEffectsTextModel != null) {
                        setGiftEffectsText(giftEffectsTextModel);
                    }
                }
            } else if (msgId == 4) {
                // 4 keeps the content with sender and receiver names and ids; emojiId uses -1 when
                // missing.
                setContent(msgbody.optString("content"));
                setNickname(parseNickName(msgbody.optString("srcnickname")));
                setDstuid(msgbody.optLong("dstuid"));
                setOs(msgbody.optInt("os"));
                setUid(msgbody.optLong("srcuid"));
                setDstusername(parseNickName(msgbody.optString("dstnickname")));
                setSrcPictureCard(msgbody.optInt("srcPictureCard", 0));
                setEmojiId(msgbody.optInt("emojiId", -1));
            } else if (msgId == 1023) {
                setType(msgbody.optString("type"));

            } else if (msgId == 3 || msgId == -33) {
                // 3 and -33 are the chat text messages; they fill the same fields as parseChatJson
                // but read the body of the socket frame.
                setUid(msgbody.optLong("srcuid"));
                setEmotionId(msgbody.optInt("emotionId", -1));
                setEmotionType(msgbody.optInt("emotionType", 0));
                setEmotionResult(msgbody.optInt("emotionResult", -1));
                setIsFly(msgbody.optInt("isFly", 0));
                JSONObject extras = msgbody.optJSONObject("extras");
                if (extras != null) {
                    setEmojis(GsonIteratorUtil.parseObject(extras.toString(), Emojis.class));
                }
                setContent(msgbody.optString("content"));
                setNickname(parseNickName(msgbody.optString("srcnickname")));
                // dstuid defaults to -1 here, the same as parseChatJson.
                setDstuid(msgbody.optLong("dstuid", -1L));
                setOs(msgbody.optInt("os"));
                setUid(msgbody.optLong("srcuid"));
                // Receiver names longer than 11 characters are cut to their first 11, so a
                // 14-letter name keeps 11 letters; shorter names and the single space from
                // parseNickName stay unchanged.
                String dstnickname = parseNickName(msgbody.optString("dstnickname"));
                if (!TextUtils.isEmpty(dstnickname) && dstnickname.length() > 11) {
                    setDstusername(dstnickname.substring(0, 11));
                } else {
                    setDstusername(dstnickname);
                }
                setVipId(msgbody.optInt("srcVipId", 0));
                setNoble_badge(msgbody.optString("noble_badge", ""));
                setGuardId(msgbody.optInt("srcGuardId", 0));
                setGuardLevel(msgbody.optInt("srcGuardLevel", 0));
                setLoveLevel(msgbody.optInt("srcLoveLevel", 0));
                setLoveFansPointsRank(msgbody.optInt("srcloveFansPointsRank", 0));
                setLoveRep(msgbody.optInt("srcloveRep", 0));
                setLoveTagStyle(msgbody.optInt("loveTagStyle", 0));
                setDstLoveFansPointsRank(msgbody.optInt("dstloveFansPointsRank", 0));
                setDstLoveRep(msgbody.optInt("dstloveRep", 0));
                setDstLoveBadge(msgbody.optInt("dstLoveBadge", 0));
                setDstLoveLevel(msgbody.optInt("dstLoveLevel", 0));
                setDstLoveTitle(msgbody.optString("dstLoveTitle", ""));

                setSrcPictureCard(msgbody.optInt("srcPictureCard", 0));

                setDstDan(msgbody.optInt("dstDan", 0));
                setDstGrade(msgbody.optInt("dstGrade", 0));
                setDstGradeStar(msgbody.optInt("dstGradeStar", 0));
                setDan(msgbody.optInt("srcDan", 0));
                setGrade(msgbody.optInt("srcGrade", 0));
                setGradeStar(msgbody.optInt("srcGradeStar", 0));
                setEmojiId(msgbody.optInt("emojiId", -1));

                setSrcLoveTitle(msgbody.optString("srcLoveTitle"));
                setSrcLoveBadge(msgbody.optInt("srcLoveBadge", 0));
                setSrcLoveLevel(msgbody.optInt("srcLoveLevel", 0));

                setIsVipSeat(msgbody.optInt("isVipSeat"));

                // chat_path is always replaced by a list, empty when the key is missing.
                JSONArray chatPaths = msgbody.optJSONArray("chat_path");
                List<String> chatPathList = new ArrayList<>();
                if (chatPaths != null) {
                    for (int i = 0; i < chatPaths.length(); i++) {
                        chatPathList.add(chatPaths.optString(i));
                    }
                }
                setChat_path(chatPathList);

                setHotWordId(msgbody.optString("hot_word_id"));//热词id

                // objectSrc and objectSrcUser are null-checked step by step, so a missing src
                // skips only this block.
                JSONObject objectSrc = msgbody.optJSONObject("src");
                JSONObject objectSrcUser = null;
                if (objectSrc != null) {
                    objectSrcUser = objectSrc.optJSONObject("user");
                    if (objectSrcUser != null) {
                        // wealthlevel is read here with a 0 default, unlike the -1 used in the dst
                        // block and in parseChatJson.
                        setSrclevel(objectSrcUser.optInt("wealthlevel"));
                        setManagerLevel(objectSrcUser.optInt("managerlevel"));
                        setCreditlevel(objectSrcUser.optInt("creditlevel"));
                        // identity is read without a default, so a missing key gives an empty
                        // string.
                        setSrcidentity(objectSrcUser.optString("identity"));
                        setAccountid(objectSrcUser.optString("accountid"));
                        setHeadimage(objectSrcUser.optString("headimage"));
                        setStealthCard(objectSrcUser.optInt("stealthCard", 0));
                        // Wealth goes through parseRealData and then Long.parseLong. An empty value
                        // is skipped; other non-numeric text throws NumberFormatException.
                        String srcWealthText = parseRealData(objectSrcUser, "wealth");
                        if (!TextUtils.isEmpty(srcWealthText)) {
                            setWealth(Long.parseLong(srcWealthText));
                        }
                        ArrayList<Badge> badgeList = new ArrayList<>();
                        JSONArray jsonArray = objectSrcUser.optJSONArray("badge");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject badgeJson = jsonArray.getJSONObject(i);
                                Badge badge = new Badge();
                                String badge_id = badgeJson.optString("badge_id");
                                if (!TextUtils.isEmpty(badge_id)) {
                                    badge.setId(badge_id);
                                } else {
                                    badge.setId(badgeJson.optString("id"));
                                }
                                badgeList.add(badge);
                            }
                        }
                        setBadge(badgeList);
                    }
                }
                // Only identity and wealth level are taken from dst.user, with -1 as the level
                // default.
                JSONObject objectDst = msgbody.optJSONObject("dst");
                JSONObject objectDstUser = null;
                if (objectDst != null) {
                    objectDstUser = objectDst.optJSONObject("user");
                    if (objectDstUser != null) {
                        setDstidentity(objectDstUser.optString("identity"));
                        setDstlevel(objectDstUser.optInt("wealthlevel", -1));
                    }
                }
            } else if (msgId == 9) {
                // 9 reports a gift win: multiplier, total price and win count come from
                // win_beishu, win_totalprice and win_nums.
                setNickname(parseNickName(msgbody.optString("srcnickname")));
                setUid(msgbody.optLong("srcuid"));
                setDstuid(msgbody.optLong("dstuid"));
                setDstusername(parseNickName(msgbody.optString("dstnickname")));
                setGiftName(msgbody.optString("giftname"));
                setGiftCount(msgbody.optInt("count"));
                // The body time is stored as decimal text, so a missing time gives "0";
                // getGoodTime then returns "0" instead of the clock.
                setTime("" + msgbody.optLong("time"));
                setGid(msgbody.optInt("gid"));
                setWin_price(msgbody.optLong("win_totalprice"));
                setWin_beishu(msgbody.optInt("win_beishu"));
                setWin_num(msgbody.optInt("win_nums"));
            } else if (msgId == 431) {
                // 431 uses its own key names: user_name for the sender, anchor_name for the
                // receiver and gname for the gift.
                setNickname(parseNickName(msgbody.optString("user_name")));
                setDstusername(parseNickName(msgbody.optString("anchor_name")));
                setGiftName(msgbody.optString("gname"));
            } else if (msgId == 18 || msgId == 16 || msgId == 17 || msgId == 14 || msgId == 15) {
                // 14 to 18 share the sender, receiver and banTimeDesc fields, and nothing else is
                // read.
                setNickname(parseNickName(msgbody.optString("srcnickname")));
                setDstuid(msgbody.optLong("dstuid"));
                setUid(msgbody.optLong("srcuid"));
                setDstusername(parseNickName(msgbody.optString("dstnickname")));
                setBanTimeDesc(msgbody.optString("banTimeDesc"));
            } else if (msgId == 2 || msgId == 1101) {
                // The whole body is kept in jsonObj for the caller, and only roomcount is copied,
                // when positive.
                setJsonObj(msgbody);

                int roomcount = msgbody.optInt("roomcount");
                if (roomcount > 0) {
                    setRoomcount(roomcount);
                }
            } else if (msgId == 12 || msgId == 13 || msgId == 423) {
                // Danmu messages 12, 13 and 423 store type and isVideoBottom; types 1 to 3 also
                // parse the whole body into a DanmuItem.
                setDanmuType(msgbody.optInt("type"));
                setDanmuIsVideoBottom(msgbody.optInt("isVideoBottom"));
                if (danmuType == 1 || danmuType == 2 || danmuType == 3) {
                    setDanmuItem(JsonUtilsKt.parseJsonBean(msgbody.toString(), DanmuItem.class));
                }
                // srcnickname is stored as sent here, without parseNickName, so markup stays and
                // an empty name stays empty.
                setNickname(msgbody.optString("srcnickname"));
                setContent(msgbody.optString("content"));
                setRid(msgbody.optString("rid"));
                setDstusername(parseNickName(msgbody.optString("dstnickname")));
                setRoomType(msgbody.optInt("roomtype"));
                if (msgId == 13 || msgId == 423) {
                    // Only 13 and 423 carry the sender's 120 px avatar.
                    setAvatarUrl120(msgbody.optString("srcheadimage120"));
                }
                setNoble_badge(msgbody.optString("noble_badge", ""));
                // Sender level is derived from the srcwealth text through
                // CommonUtils.getWealthLevel, not read from a level key.
                setSrclevel(CommonUtils.getWealthLevel(msgbody.optString("srcwealth")));
                setUid(msgbody.optLong("srcuid"));
                setDstuid(msgbody.optLong("dstuid"));
                setBackgroundimg(msgbody.optString("backgroundimg"));
                setHotprice(msgbody.optLong("hotprice"));
            } else if (msgId == 25) {
                LogUtil.logDebug("跑道 == " + msgbody.toString());
                // Runway messages carry type as text; a missing type gives "" and takes the
                // general path below.
                String runwayType = msgbody.optString("type");
                // roomheader defaults to -1, and 518 adds the extra fields at the end of this
                // branch.
                int roomheader = msgbody.optInt("roomheader", -1);
                setRoomheader(roomheader);
                setLink(msgbody.optString("link"));
                setGame_id(msgbody.optString("gameid"));
                // gameid is read first; a game_id object with a non-empty and entry then replaces
                // it.
                JSONObject gameIdObj = msgbody.optJSONObject("game_id");
                if (gameIdObj != null) {
                    String androidGameId = gameIdObj.optString("and");
                    if (!TextUtils.isEmpty(androidGameId)) {
                        setGame_id(androidGameId);
                    }
                }
                // Type 19 keeps only names, result (stored as resType), type and rid; every other
                // type takes the general path below.
                if (runwayType.equals("19")) {
                    setNickname(parseNickName(msgbody.optString("srcnickname")));
                    setDstusername(parseNickName(msgbody.optString("dstnickname")));
                    setResType(msgbody.optInt("result"));
                    setType(runwayType);
                    setRid(msgbody.optString("rid"));
                } else {
                    // 这里读取的是整条消息（而非 msgbody）里的 srcuid
                    setUid(jsonObject.optLong("srcuid"));
                    // Types 1, 6, 13 and 9 take the sender from srcnickname and other types from
                    // nickname; 37 and 10100 switch back to srcnickname below, and 34 keeps
                    // nickname.
                    if (!runwayType.equals("1") && !runwayType.equals("6")
                            && !runwayType.equals("13") && !runwayType.equals("9")) {
                        setNickname(parseNickName(msgbody.optString("nickname")));
                    } else {
                        setNickname(parseNickName(msgbody.optString("srcnickname")));
                    }
                    // Type 32 adds content and, when highlight is a non-empty array, the highlight
                    // list with each element's text form.
                    if (TextUtils.equals("32", runwayType)) {
                        setContent(msgbody.optString("content"));
                        JSONArray highlightArr = msgbody.optJSONArray("highlight");
                        if (highlightArr != null && highlightArr.length() > 0) {
                            ArrayList<String> highlightList = new ArrayList<>();
                            for (int i = 0; i < highlightArr.length(); i++) {
                                highlightList.add(highlightArr.get(i).toString());
                            }
                            setHighlight(highlightList);
                        }
                    }
                    // 37, 34, 36 and 10100 each add their own keys on top of the nickname already
                    // chosen.
                    if (TextUtils.equals("37", runwayType)) {
                        setNickname(parseNickName(msgbody.optString("srcnickname")));
                        setContent(msgbody.optString("content"));
                    }
                    if (TextUtils.equals("34", runwayType)) {
                        setNickname(parseNickName(msgbody.optString("nickname")));
                        setContent(msgbody.optString("content"));
                        setGameType(msgbody.optInt("gameType"));
                    }
                    if (TextUtils.equals("36", runwayType)) {
                        setGm_name(msgbody.optString("gm_name"));
                        setGm_award_day(msgbody.optString("gm_award_day"));
                    }
                    if (TextUtils.equals("10100", runwayType)) {
                        setNickname(parseNickName(msgbody.optString("srcnickname")));
                        setMessage(msgbody.optString("message"));
                    }
                    // These fields are read for every runway type except 19, so a key missing for
                    // a given type gives its empty default.
                    setDstuid(msgbody.optLong("dstuid"));
                    setDstusername(parseNickName(msgbody.optString("dstnickname")));
                    setGiftName(msgbody.optString("giftname"));
                    setGiftCount(msgbody.optInt("count"));
                    setGid(msgbody.optInt("gid"));
                    setType(runwayType);
                    setSubType(msgbody.optInt("subType"));
                    setPrice(msgbody.optLong("price"));
                    setRid(msgbody.optString("rid"));
                    setRoomType(msgbody.optInt("roomtype"));
                    setWin_price(msgbody.optLong("win_totalprice"));
                    setWin_beishu(msgbody.optInt("win_beishu"));
                    setNumber(msgbody.optInt("number"));
                    setHit_count(msgbody.optInt("hit_count"));
                    setGameName(msgbody.optString("gamename"));
                    setEventType(msgbody.optInt("eventType"));
                    setUrl(msgbody.optString("url"));
                    // With roomheader 518, room_type replaces the roomtype read just above, and
                    // specialId and content are added.
                    if (roomheader == 518) {
                        setSpecialId(msgbody.optString("specialId"));
                        setContent(msgbody.optString("content"));
                        setRoomType(msgbody.optInt("room_type"));
                    }
                }
            } else if (msgId == 31) {
                // 31 only updates attCount from count.
                setAttCount(msgbody.optInt("count"));
            } else if (msgId == 23) {
                // 23 reads a fixed gift with the gift name set to a constant, plus sender,
                // receiver and rank fields.
                setNickname(parseNickName(msgbody.optString("srcnickname")));
                setHeadimage120(msgbody.optString("srcheadimage"));
                setUid(msgbody.optLong("srcuid"));
                setDstuid(msgbody.optLong("dstuid"));
                setDstusername(parseNickName(msgbody.optString("dstnickname")));
                setGiftCount(msgbody.optInt("giftcount"));
                setGid(msgbody.optInt("gid"));
                setDstcredit(msgbody.optString("dstcredit"));
                setHeadframe(msgbody.optString("headframe"));
                setGiftName("沙发");
                setStealthState(msgbody.optInt("stealthState"));
                setAvatarUrl120(msgbody.optString("srcheadimage120"));
                setWealth(msgbody.optLong("wealth", -1L));
                // Unlike the gift branch, srcwealth and dstwealth are not checked for empty text
                // here, so an empty value makes new BigInteger throw NumberFormatException, which
                // is not caught.
                setSrcwealth(new BigInteger(msgbody.optString("srcwealth", "-1")));
                setDstwealth(new BigInteger(msgbody.optString("dstwealth", "-1")));
                setVipId(msgbody.optInt("srcVipId", 0));
                setNoble_badge(msgbody.optString("noble_badge", ""));
                setGuardId(msgbody.optInt("srcGuardId", 0));
                setGuardLevel(msgbody.optInt("srcGuardLevel", 0));
                setLoveLevel(msgbody.optInt("srcLoveLevel", 0));
                setDstDan(msgbody.optInt("dstdan", 0));
                setDstGrade(msgbody.optInt("dstgrade", 0));
                setDstGradeStar(msgbody.optInt("dstGradeStar", 0));
                setDan(msgbody.optInt("srcdan", 0));
                setGrade(msgbody.optInt("srcgrade", 0));
                setGradeStar(msgbody.optInt("srcGradeStar", 0));
                setSrcPictureCard(msgbody.optInt("srcPictureCard", 0));
            } else if (msgId == 41) {
                // A body without an activity array throws NullPointerException here; otherwise the
                // array's JSON text is kept.
                setActivity(msgbody.optJSONArray("activity").toString());
            } else if (msgId == 210) {
                // The whole body becomes a VoiceData, and the same text is logged.
                setAudoData(JsonUtilsKt.parseJsonBean(msgbody.toString(), VoiceData.class));
                LogUtil.logWarnSafe("打印语音直播间广播" + msgbody.toString());
            } else if (msgId == 21) {
                // type 3 reads dstcredit from bill; a type 3 body without bill throws
                // NullPointerException, which is caught at the end.
                setType(msgbody.optString("type"));
                setContent(msgbody.optString("content"));
                if ("2".equals(type)) {
                    msgbody.optJSONObject("asset");
                } else if ("3".equals(type)) {
                    // Reached only for type 3; the bill object must exist or the lookup throws.
                    setDstcredit(msgbody.optJSONObject("bill").optString("dstcredit"));
                }
            } else if (msgId == 39) {
                // 39 maps less_singleman to less and rank_singleman to rank.
                setLess(msgbody.optInt("less_singleman"));
                setRank(msgbody.optInt("rank_singleman"));
            } else if (msgId == 34) {
                // With srcuser present, content is built as srcuser, " 把 ", dstuser and " 抱", then
                // "上了" for mictype 1 or "下了" for 2, then mic; "A", "B", mictype "1" and mic "2"
                // give "A 把 B 抱上了2". Without srcuser the sent content is used.
                StringBuffer buffer = new StringBuffer();
                if (!TextUtils.isEmpty(msgbody.optString("srcuser"))) {
                    buffer.append(msgbody.optString("srcuser") + " 把 ");
                    buffer.append(msgbody.optString("dstuser") + " 抱");
                    if ("1".equals(msgbody.optString("mictype"))) {
                        buffer.append("上了");
                    } else if ("2".equals(msgbody.optString("mictype"))) {
                        buffer.append("下了");
                    }
                    setContent(buffer.append(msgbody.optString("mic")).toString());
                } else {
                    setContent(msgbody.optString("content"));
                }
                // The url chooses the rid: an http or https link returns early, a path with "/"
                // becomes the rid, and anything else gives "0".
                if (!TextUtils.isEmpty(msgbody.optString("url"))) {
                    if (msgbody.optString("url").contains("http:")
                            || msgbody.optString("url").contains("https:")) {
                        setFool_flag(msgbody.optInt("fool_flag", 0));
                        // rid is cleared and the link is kept as activityUrl; returning here
                        // leaves every field below unset.
                        setRid(null);
                        setActivityUrl(msgbody.optString("url"));
                        return;
                    }
                    if (msgbody.optString("url").contains("/")) {
                        // Every "/" is removed, so "/12345" gives "12345" and "a/b/c" gives "abc".
                        setRid(msgbody.optString("url").replace("/", ""));
                    } else {
                        setRid("0");
                    }
                } else {
                    setRid("0");
                }
                // A non-empty rid key replaces whatever the url gave.
                String rid = msgbody.optString("rid");
                if (!TextUtils.isEmpty(rid)) {
                    setRid(rid);
                }
                setAnchorImg(msgbody.optString("anchorImg"));
                setUserImg(msgbody.optString("userImg"));
                setSrcname(msgbody.optString("srcname"));
                setGame_id(msgbody.optString("game_id"));
                setNoble_badge(msgbody.optString("noble_badge"));
                // Nickname comes from srcname here and is replaced by the user object's nickname
                // further down when userinfo.user exists.
                setNickname(msgbody.optString("srcname"));
                setGid(msgbody.optInt("gid"));
                setType(msgbody.optString("type"));
                setGiftName(msgbody.optString("giftname"));
                setDstusername(msgbody.optString("dstname"));
                setRoomType(msgbody.optInt("room_type"));
                // The wealth key is stored as wealthlevel here, not as the wealth amount.
                setWealthlevel(msgbody.optInt("wealth"));
                setGiftCount(msgbody.optInt("count"));
                setIsplay(msgbody.optString("is_play"));
                setEnterMsg(msgbody.optString("enterMsg"));
                // seconds comes from minutes.
                setSeconds(msgbody.optInt("minutes"));
                setDstlevel(msgbody.optInt("dstlevel"));
                setSrclevel(msgbody.optInt("srclevel"));
                // uid here is still the head uid, since this branch has not set uid from the body
                // yet.
                if (AppContext.currentUser != null && AppContext.currentUser.getUid() == uid) {
                    AppContext.currentUser.setSrcLoveLevel(msgbody.optInt("srcLoveLevel", 0));
                }
                JSONObject userinfo;
                // userinfo is optional here: both lookups are null-checked, so a body without it
                // keeps the flat fields above.
                if (msgbody.optJSONObject("userinfo") != null) {
                    userinfo = msgbody.optJSONObject("userinfo").optJSONObject("user");
                } else {
                    userinfo = null;
                }
                if (userinfo != null) {
                    super.setWeight(msgbody.optJSONObject("userinfo").optInt("weight"));
                    setAccountid(userinfo.optString("accountid"));
                    setCarId(userinfo.optInt("carId"));
                    setNickname(parseNickName(userinfo.optString("nickname")));
                    setAvatarUrl120(userinfo.optString("headimage120"));
                    setHeadimage120(userinfo.optString("headimage120"));
                    setCarName(userinfo.optString("carName"));
                    setVipId(userinfo.optInt("vipId"));
                    setViplevel(userinfo.optInt("viplevel"));
                    setNoble_badge(userinfo.optString("noble_badge", ""));
                    setWealthlevel(userinfo.optInt("wealthlevel"));
                    setCreditlevel(userinfo.optInt("creditlevel"));
                    setWealth(userinfo.optLong("wealth"));
                    setOs(userinfo.optInt("os"));
                    setManagerLevel(userinfo.optInt("managerlevel"));
                    setGuardId(userinfo.optInt("guardId"));
                    setGuardLevel(userinfo.optInt("guardLevel"));
                    setDan(userinfo.optInt("dan", 0));
                    setGrade(userinfo.optInt("grade", 0));
                    setGradeStar(userinfo.optInt("gradeStar", 0));
                    setLoveLevel(userinfo.optInt("loveLevel"));
                    setScore(userinfo.optLong("score"));
                    setStealthCard(userinfo.optInt("stealthCard", 0));
                    setIntoRoomIdentity(userinfo.optString("intoRoomIdentity"));
                    setSrclevel(userinfo.optInt("wealthlevel", -1));
                    setStar(userinfo.optInt("star", 0));
                    long srcuid = userinfo.optLong("uid");
                    setSrcidentity(userinfo.optString("identity", "1"));
                    setSrcPictureCard(userinfo.optInt("pictureCard", 0));
                    setUid(srcuid);
                    setSrcLoveTitle(userinfo.optString("loveTitle"));
                    setSrcLoveBadge(userinfo.optInt("loveBadge", 0));
                    setSrcLoveLevel(userinfo.optInt("loveLevel", 0));
                    setIsVipSeat(userinfo.optInt("isVipSeat", 0));
                    setSpecialId(userinfo.optString("specialId"));
                    setRoomType(userinfo.optInt("roomType"));
                    setLoveFansPointsRank(userinfo.optInt("loveFansPointsRank"));
                    setLoveRep(userinfo.optInt("loveRep"));
                    setEnterMsg(userinfo.optString("enterMsg"));
                    setIplocation(userinfo.optString("iplocation"));
                    setCity(userinfo.optString("city"));
                    setEnterfrom(userinfo.optString("enterFrom"));
                    setFool(userinfo.optString("fool"));
                    setIsnew(userinfo.optInt("isnew"));
                    // The anchor's nickname becomes the receiver name.
                    setAnchorNickname(userinfo.optString("anchorNickname"));
                    setDstusername(anchorNickname);
                    setAnchorUid(userinfo.optString("anchorUid"));
                    // The string anchorUid becomes dstuid unless empty or the text "null"; other
                    // non-numeric text makes Long.parseLong throw NumberFormatException, which is
                    // not caught.
                    if (!TextUtils.isEmpty(anchorUid) && !TextUtils.equals("null", anchorUid)) {
                        setDstuid(Long.parseLong(anchorUid));
                    }
                    JSONArray badge = userinfo.optJSONArray("badge");
                    ArrayList<Badge> badgeList = new ArrayList<>();
                    for (int i = 0; badge != null && i < badge.length(); i++) {
                        JSONObject badgeobj = badge.getJSONObject(i);
                        Badge badgeE = new Badge();
                        String badge_id = badgeobj.optString("badge_id");
                        if (!TextUtils.isEmpty(badge_id)) {
                            badgeE.setId(badge_id);
                        } else {
                            badgeE.setId(badgeobj.optString("id"));
                        }
                        badgeList.add(badgeE);
                    }
                    setBadge(badgeList);
                    // Same currentUser sync as in 1001: love fields, stealth state, badges and
                    // badgeNew are copied only when this user is the logged-in one.
                    if (AppContext.currentUser != null && AppContext.currentUser.getUid() == srcuid) {
                        AppContext.currentUser.setSrcLoveTitle(userinfo.optString("loveTitle"));
                        AppContext.currentUser.setSrcLoveBadge(userinfo.optInt("loveBadge", 0));
                        AppContext.currentUser.setSrcLoveLevel(userinfo.optInt("loveLevel", 0));
                        AppContext.currentUser.setStealthState(userinfo.optInt("stealthCard", 0));
                        AppContext.currentUser.setBadge(badgeList);

                        JSONArray badgeNew = userinfo.optJSONArray("badgeNew");
                        ArrayList<BadgeNewBean> badgeNewList = new ArrayList<>();
                        for (int i = 0; badgeNew != null && i < badgeNew.length(); i++) {
                            JSONObject objBadgeNew = badgeNew.getJSONObject(i);
                            BadgeNewBean bean = new BadgeNewBean();
                            bean.setId(objBadgeNew.optString("id"));
                            badgeNewList.add(bean);
                        }
                        AppContext.currentUser.setBadgeNew(badgeNewList);
                    }
                }
            } else if (msgId == 35) {
                // 35 keeps flat fields only; the wealth key is stored as wealthlevel, the same as
                // 34.
                setContent(msgbody.optString("content"));
                setNickname(msgbody.optString("srcname"));
                setType(msgbody.optString("type"));
                setGiftName(msgbody.optString("giftname"));
                setDstusername(msgbody.optString("dstname"));
                setWealthlevel(msgbody.optInt("wealth"));
                setCreditlevel(msgbody.optInt("creditlevel"));
                LogUtil.logInfoWithTag("ChatMessage", "财富等级" + msgbody.optInt("wealth"));
                setGiftCount(msgbody.optInt("count"));
                // The rid is the url with every "/" removed, so "/88" gives "88"; a missing url
                // gives an empty rid.
                setRid(msgbody.optString("url").replace("/", ""));
                setIsplay(msgbody.optString("is_play"));
                setSeconds(msgbody.optInt("minutes"));
                setDstlevel(msgbody.optInt("dstlevel"));
                setSrclevel(msgbody.optInt("srclevel"));
                // less comes from zhu.
                setLess(msgbody.optInt("zhu"));
            } else if (msgId == 26 || msgId == 78 || msgId == 1013 || msgId == 1016 || msgId == 1017) {
                // 26, 78, 1013, 1016 and 1017 share this reward block; giftArr entries become
                // GiftInfo objects.
                setGid(msgbody.optInt("gid"));
                setContent(msgbody.optString("content"));
                setNickname(parseNickName(msgbody.optString("nickname")));
                setGiftName(msgbody.optString("giftname"));
                setGiftCount(msgbody.optInt("count"));
                setTime("" + msgbody.optLong("time"));
                setUid(msgbody.optLong("srcuid"));
                // getJSONArray throws JSONException when giftArr is missing, which ends parsing,
                // so awardGiftName, awardCount, gm fields and show_type are set only when giftArr
                // exists.
                JSONArray giftArr = msgbody.getJSONArray("giftArr");
                if (giftArr.length() > 0) {
                    List<GiftInfo> giftInfoList = new ArrayList<>();
                    for (int i = 0; i < giftArr.length(); i++) {
                        GiftInfo info = new GiftInfo();
                        // Each element is cast to JSONObject; an array entry of another type
                        // throws ClassCastException, which is not among the caught types.
                        JSONObject giftJson = (JSONObject) giftArr.get(i);
                        info.setGid(giftJson.optInt("giftgid"));
                        info.setName(giftJson.optString("giftname"));
                        info.setNum(giftJson.optInt("giftcount"));
                        giftInfoList.add(info);
                    }
                    setEggRewardList(giftInfoList);
                }
                setAwardGiftName(msgbody.optString("awardGiftName"));
                setAwardCount(msgbody.optInt("awardCount"));
                setGm_name(msgbody.optString("gm_name"));
                setGm_award_day(msgbody.optString("gm_award_day"));
                setShow_type(msgbody.optInt("show_type"));
            } else if (msgId == 1014) {
                // 1014 adds receiver, room type, wealth level, identity and star to the same
                // giftArr handling, with the same rule that a missing giftArr ends parsing.
                setGid(msgbody.optInt("gid"));
                setNickname(parseNickName(msgbody.optString("nickname")));
                setGiftName(msgbody.optString("giftname"));
                setGiftCount(msgbody.optInt("count"));
                setTime("" + msgbody.optLong("time"));
                setUid(msgbody.optLong("srcuid"));
                setDstuid(msgbody.optLong("dstuid"));
                setRoomType(msgbody.optInt("roomtype"));
                setWealthlevel(msgbody.optInt("wealth"));
                setSrcidentity(msgbody.optString("identity"));
                setStar(msgbody.optInt("star"));
                JSONArray giftArr = msgbody.getJSONArray("giftArr");
                if (giftArr.length() > 0) {
                    List<GiftInfo> giftInfoList = new ArrayList<>();
                    for (int i = 0; i < giftArr.length(); i++) {
                        GiftInfo info = new GiftInfo();
                        JSONObject giftJson = (JSONObject) giftArr.get(i);
                        info.setGid(giftJson.optInt("giftgid"));
                        info.setName(giftJson.optString("giftname"));
                        info.setNum(giftJson.optInt("giftcount"));
                        giftInfoList.add(info);
                    }
                    setEggRewardList(giftInfoList);
                }
                setAwardGiftName(msgbody.optString("awardGiftName"));
                setAwardCount(msgbody.optInt("awardCount"));
                setGameType(msgbody.optInt("gameType"));
            } else if (msgId == 90) {
                // 90 reads count through parseRealData so that a count sent as 5.0 parses as 5.
                setGid(msgbody.optInt("gid"));
                setNickname(parseNickName(msgbody.optString("nickname")));
                setGiftName(msgbody.optString("giftname"));
                // The text "null" and an empty value are both skipped and leave giftCount
                // unchanged; text such as "2.5" makes Integer.parseInt throw
                // NumberFormatException.
                String giftCount = parseRealData(msgbody, "count");
                if (!TextUtils.equals("null", giftCount) && !TextUtils.isEmpty(giftCount)) {
                    setGiftCount(Integer.parseInt(giftCount));
                }
                setAwardGiftName(msgbody.optString("awardGiftName"));

                setGm_name(msgbody.optString("gm_name"));
                setShow_type(msgbody.optInt("show_type"));
                setTime("" + msgbody.optLong("time"));
                setAwardCount(msgbody.optInt("awardCount"));
            } else if (msgId == 40) {
                // 40 stores the body time in seconds.
                setSeconds(msgbody.optLong("time"));
            } else if (msgId == 36) {
                // 36 keeps the gift id and its count from nums.
                setGid(msgbody.optInt("gid"));
                setGiftCount(msgbody.optInt("nums"));
            } else if (msgId == 19) {
                // 19 stores the body result in code, the same field used by 3001 and 4001.
                setCode(msgbody.optInt("result"));
            } else if (msgId == 48) {
                // mic is kept as text.
                setMicIndex(msgbody.optString("mic"));
                // status must be numeric text; an empty or missing status makes Integer.valueOf
                // throw NumberFormatException, which is not caught.
                setMicStatus(Integer.valueOf(msgbody.optString("status")));
            } else if (msgId == 46) {
                // 46 carries one mic user's stream lines; 47 and 45 are shorter forms with uid,
                // mic and rid.
                setUid(msgbody.optLong("uid"));
                setMicIndex(msgbody.optString("mic"));
                setAnchorRid(msgbody.optInt("anchorRid"));
                setNickname(msgbody.optString("nickname"));
                setVideo_linedown(msgbody.optString("video_linedown"));
                setVideo_flow(msgbody.optString("video_flow"));
                setVideo_line(msgbody.optString("video_line"));
            } else if (msgId == 47) {
                setUid(msgbody.optLong("uid"));
                setMicIndex(msgbody.optString("mic"));
                setRid(msgbody.optString("rid"));
            } else if (msgId == 45) {
                setUid(msgbody.optLong("uid"));
            } else if (msgId == 49) {
                // 49 only updates on_off.
                setOn_off(msgbody.optInt("on_off"));
            } else if (msgId == 56) {
                // 56 keeps the whole body for the caller.
                setJsonObj(msgbody);
            } else if (msgId == 57) {
                // video_line is stored as video_domain here, unlike 46, which stores it as
                // video_line.
                setVideo_domain(msgbody.optString("video_line"));
                setVideo_flow(msgbody.optString("video_flow"));
            } else if (msgId == 38) {
                // pkSwitch is kept as switchPk.
                setSwitchPk(msgbody.optInt("pkSwitch"));
            } else if (msgId == 93) {
                String type=msgbody.optString("type");
                setType(type);
            } else if (msgId == 92) {
                // 92 keeps the PK type as text in pkType and the other-side sender's name and
                // image.
                setGepktype(msgbody.optInt("gepktype"));
                setPkType(msgbody.optString("type"));
                setSrcnickname(msgbody.optString("srcnickname"));
                setPkid(msgbody.optString("pkid"));
                setSrcheadimage(msgbody.optString("srcheadimage"));
            } else if (msgId == 59) {
                // 59 only updates sendType.
                setSendType(msgbody.optInt("sendType"));

            } else if (msgId == 79) {
                // Only the first activity entry is read; an empty or missing array leaves the
                // fields unchanged.
                JSONArray activity = msgbody.optJSONArray("activity");
                if (activity != null && activity.length() > 0) {
                    JSONObject object = (JSONObject) activity.get(0);
                    setId(object.optInt("id"));
                    setGid(object.optInt("gid"));
                    setCurGeneration(object.optInt("curGeneration"));
                    setPosterurl(object.optString("posterurl"));
                    setPosterbg(object.optString("posterbg"));
                    // optInt gives 0 for a missing activity_type, replacing the field's starting
                    // 2.
                    setActivity_type(object.optInt("activity_type"));
                    setOpenType(object.optInt("openType"));
                    setTotalGeneration(object.optInt("totalGeneration"));
                }
            } else if (msgId == 71) {
                // 71 keeps red bag count, countdown, status and key.
                setRedbag_count(msgbody.optInt("redbag_count"));
                setRedbag_downtime(msgbody.optInt("redbag_downtime"));
                setRedbag_status(msgbody.optInt("redbag_status"));
                setRedbag_key(msgbody.optString("redbag_key"));
            } else if (msgId == 95) {
                // time goes to timer_num and xtime to xTime.
                setTimer_num(msgbody.optInt("time"));
                setxTime(msgbody.optInt("xtime"));
            } else if (msgId == 201) {
                // 201 keeps type and stickerId.
                setType(msgbody.optString("type"));
                setStickerId(msgbody.optLong("stickerId"));
            } else if (msgId == 96) {
                // A new PkUpDateData is built for each message; totalprice and uid are always set,
                // and the body type decides which other parts get filled.
                PkUpDateData pkUpDateData = new PkUpDateData(0, 0, "", 0, "", 0, 1L, "", "", null, 1, null);
                pkUpDateData.setTotalprice(msgbody.optString("totalprice"));
                pkUpDateData.setUid(msgbody.optString("uid"));
                String userReward = msgbody.optString("userReward");
                // Types 31 and 32 parse userReward from its JSON text.
                if (msgbody.optInt("type") == 31 || msgbody.optInt("type") == 32) {
                    pkUpDateData.setUserReward(GsonIteratorUtil.parseObject(userReward, UserRewardBean.class));

                } else if (msgbody.optInt("type") == 6) {  //排位赛更新
                    LogUtil.logWarnSafe(msgbody.toString() + "打印排位赛更新数据");
                    UserRewardBean userBean = new UserRewardBean();
                    // Type 6 reads processbar as one PKAnchorInfo and equip as a list of them,
                    // wraps both in a PKRankBean, and stores that as the user reward.
                    String processbar = msgbody.optString("processbar");
                    String equip = msgbody.optString("equip");
                    PKAnchorInfo anchorInfo = GsonIteratorUtil.parseObject(processbar, PKAnchorInfo.class);
                    ArrayList<PKAnchorInfo> PKAnchorInfoList = (ArrayList<PKAnchorInfo>) GsonIteratorUtil.fromJson(equip, new TypeToken<ArrayList<PKAnchorInfo>>() {
                    }.getType());
                    PKRankBean pkRankBean = new PKRankBean();
                    pkRankBean.setProcessbar(anchorInfo);
                    pkRankBean.setEquip(PKAnchorInfoList);
                    userBean.setRankbean(pkRankBean);
                    pkUpDateData.setUserReward(userBean);
                } else if (msgbody.optInt("type") == 91 || msgbody.optInt("type") == 92) {
                    // Types 91 and 92 read the blood, death and consumer fields, each with a 0
                    // default.
                    pkUpDateData.setTotalprice_blood(msgbody.optInt("totalprice_blood", 0));
                    pkUpDateData.setSpecial(msgbody.optInt("special", 0));
                    pkUpDateData.setDie1(msgbody.optInt("die1", 0));
                    pkUpDateData.setOtherDie(msgbody.optInt("otherDie", 0));
                    pkUpDateData.setTotalprice_consumer(msgbody.optLong("totalprice_consumer", 0L));
                    pkUpDateData.setAttribute(msgbody.optInt("attribute", 0));
                    JSONObject mvpUserJson = msgbody.optJSONObject("mvp_user");
                    // mvp_user is parsed only when it is a JSON object.
                    if (mvpUserJson != null && !TextUtils.isEmpty(mvpUserJson.toString()))
                        pkUpDateData.setMvp_user(GsonIteratorUtil.fromJson(mvpUserJson.toString(), PkMvpUser.class));
                }
                setPkUpDateData(pkUpDateData);
            } else if (msgId == 83 || msgId == 183) {
                // 83 and 183 parse the whole body as PKData.
                setmPkData(GsonIteratorUtil.fromJson(msgbody.toString(), PKData.class));
            } else if (msgId == 94 || msgId == 194) {
                // is_pk 1 carries PK data, 2 carries data plus a result, and 3 carries both from
                // the same body.
                setIs_pk(msgbody.optInt("is_pk"));
                setType(msgbody.optString("type"));
                setPkid(msgbody.optString("pkid"));
                if (msgbody.optInt("is_pk") == 1) {
                    setIs_pk(1);
                    setmPkData(GsonIteratorUtil.fromJson(msgbody.toString(), PKData.class));
                    AppLog.logDebug("1-->结束打印PK" + des);

                } else if (msgbody.optInt("is_pk") == 2) {
                    // Both the PKResult and PKData are parsed from the same body; a result without
                    // its pkresult list throws NullPointerException on size, which is caught at
                    // the end.
                    PKResult pkResult = GsonIteratorUtil.fromJson(msgbody.toString(), PKResult.class);
                    LogUtil.logDebug("结束打印PK" + pkResult.getPkresult().size());
                    // type was set a few lines above from the same body, so this compares the
                    // body's type.
                    if (getType().equals("32") || getType().equals("31")) {
                        setFailPunishId(msgbody.optLong("failPunishId"));
                        pkResult.setMvpuid(msgbody.optString("mvpuid"));
                    }
                    setmPkData(GsonIteratorUtil.fromJson(msgbody.toString(), PKData.class));
                    setPkresult(pkResult);
                    setType(msgbody.optString("type"));
                    AppLog.logDebug("2-->结束打印PK" + des);
                    AppLog.logDebug("2-->结束打印PK----pkResult" + pkResult.toString());
                } else if (msgbody.optInt("is_pk") == 3) {
                    // The result is stored and then logged through getPkresult.
                    setmPkData(GsonIteratorUtil.fromJson(msgbody.toString(), PKData.class));
                    setPkresult(GsonIteratorUtil.fromJson(msgbody.toString(), PKResult.class));
                    LogUtil.logWarnSafe(("3-->结束打印PK----pkResult" + getPkresult()));
                }
                LogUtil.logWarnSafe("结束打印PK" + msgbody.toString());
            } else if (msgId == 200) {
                // applyuid is kept as userid.
                setType(msgbody.optString("type"));
                setUserid(msgbody.optString("applyuid"));

            } else if (msgId == 97) {
                // type is stored first so the checks below read it back through getSaveType.
                setSaveType(msgbody.optInt("type"));
                if (getSaveType() == 1 || getSaveType() == 2) {
                    setSaveRid(msgbody.optString("rid"));
                }
                if (getSaveType() == 3 || getSaveType() == 4) {
                    setBhouse(GsonIteratorUtil.fromJson(msgbody.optString("bhouse"), PKBlackHouse.class));
                }
            } else if (msgId == 98) {
                // 98 keeps resource, hotprice and content.
                setResource(msgbody.optString("resource"));
                setHotprice(msgbody.optLong("hotprice"));
                setContent(msgbody.optString("content"));
            } else if (msgId == 99) {
                // A body without user throws NullPointerException here, which is caught at the
                // end.
                JSONObject user = msgbody.optJSONObject("user");
                setScore(user.optLong("score"));
                setLoveLevel(user.optInt("loveLevel"));
            } else if (msgId == 1006) {
                // 1006 keeps gid and playTime.
                setGid(msgbody.optInt("gid"));
                setPlayTime(msgbody.optInt("playTime"));
            } else if (msgId == 80) {
                // 80 and 81 take dan from nested objects; a missing level on either path throws
                // NullPointerException, which is caught.
                setDan(msgbody.optJSONObject("anchorData").optJSONObject("anchorDan").optInt("dan"));
            } else if (msgId == 81) {
                setDan(msgbody.optJSONObject("userData").optJSONObject("userDan").optInt("dan"));
            } else if (msgId == 212) {
                // 212 builds a ConnectVoiceInfo; its type decides which uid key and extra fields
                // are read before the common fields below.
                ConnectVoiceInfo info = new ConnectVoiceInfo();
                info.type = msgbody.optInt("type");
                info.rid = msgbody.optInt("rid");
                // Most types take srcuid from uid; type 12 uses vipUid, 16 to 18 prefer micUid,
                // and 21, 15 and the default branch use srcuid.
                if (info.type == 14) {
                    info.srcuid = msgbody.optLong("uid");
                    info.srcMicNum = msgbody.optInt("micNum");
                    info.speakType = msgbody.optInt("speakType");
                } else if (info.type == 11) {
                    info.srcuid = msgbody.optLong("uid");
                } else if (info.type == 12) {
                    info.srcuid = msgbody.optLong("vipUid");
                } else if (info.type == 19) {
                    info.srcuid = msgbody.optLong("uid");
                    info.srcMicNum = msgbody.optInt("micNum");
                } else if (info.type == 16 || info.type == 17 || info.type == 18) {
                    String micUid = msgbody.optString("micUid");
                    if (!TextUtils.isEmpty(micUid)) {
                        // A non-empty micUid must be numeric text, or Long.valueOf throws
                        // NumberFormatException, which is not caught.
                        info.srcuid = Long.valueOf(micUid);
                    } else {
                        info.srcuid = msgbody.optLong("srcuid");
                    }
                    info.srcMicNum = msgbody.optInt("micNum");
                } else if (info.type == 6 || info.type == 7) {
                    info.srcuid = msgbody.optLong("uid");
                    info.dstuid = msgbody.optInt("dstuid");
                    info.srcMicNum = msgbody.optInt("micNum");
                    info.actRes = msgbody.optInt("actRes");
                    info.actType = msgbody.optInt("actType");
                } else if (info.type == 21) {
                    info.srcuid = msgbody.optLong("srcuid");
                    info.dstuid = msgbody.optInt("dstuid");
                } else if (info.type == 15) {
                    info.srcuid = msgbody.optLong("srcuid");
                    info.srcNickname = msgbody.optString("srcNickname");
                    info.srcWealthLevel = msgbody.optInt("srcWealthLevel");
                    info.content = msgbody.optString("content");
                } else if (info.type == 30) {
                    info.grapHatInfo = GsonIteratorUtil.parseObject(msgbody.toString(), GrapHatInfoBean.class);
                } else if (info.type == 31) {
                    info.gameStatus = msgbody.optInt("gameStatus");
                    JSONObject heartResult = msgbody.optJSONObject("heartResult");
                    if (heartResult != null) {
                        info.heartResult = GsonIteratorUtil.parseObject(heartResult.toString(), HeartResultBean.class);
                    }
                } else if (info.type == 32) {
                    JSONObject heartResult = msgbody.optJSONObject("heartResult");
                    if (heartResult != null) {
                        info.heartResult = GsonIteratorUtil.parseObject(heartResult.toString(), HeartResultBean.class);
                    }
                } else if (info.type == 41) {
                    info.gameStatus = msgbody.optInt("gameStatus");
                    info.pkResult = msgbody.optInt("pkResult");
                    info.topic = msgbody.optString("topic");
                    info.overTime = msgbody.optLong("overTime");
                    info.currentTime = msgbody.optLong("currentTime");
                } else if (info.type == 42) {
                    info.grapHatInfo = GsonIteratorUtil.parseObject(msgbody.toString(), GrapHatInfoBean.class);
                } else {
                    info.srcuid = msgbody.optLong("srcuid");
                    info.srcMicNum = msgbody.optInt("srcMicNum");
                }

                // These run after the type branch and use the same keys, so they change a branch's
                // value only through a different default; type 15's srcWealthLevel, read as 0 when
                // absent, ends as -1.
                info.dstuid = msgbody.optInt("dstuid");
                info.srcNickname = msgbody.optString("srcNickname");
                info.dstNickname = msgbody.optString("dstNickname");
                info.setQuietUid = msgbody.optString("setQuietUid");
                info.srcOldMicNum = msgbody.optInt("srcOldMicNum");
                info.srcNewMicNum = msgbody.optInt("srcNewMicNum");
                info.srcWealthLevel = msgbody.optInt("srcWealthLevel", -1);
                info.dstMoney = msgbody.optInt("dstMoney", -1);
                info.actRes = msgbody.optInt("actRes");
                // srclevel first takes srcWealthLevel, but the identity check below replaces it
                // with level unless srcidentity is "2".
                setSrclevel(info.srcWealthLevel);
                setVipId(msgbody.optInt("vipid"));
                setNoble_badge(msgbody.optString("noble_level"));

                // For srcidentity "2", level goes to creditlevel and srclevel keeps
                // srcWealthLevel; otherwise level, or -1 when absent, becomes srclevel, so
                // identity "1" with level 5 gives srclevel 5.
                if (TextUtils.equals(msgbody.optString("srcidentity"), "2")) {
                    setCreditlevel(msgbody.optInt("level", 0));
                } else {
                    setSrclevel(msgbody.optInt("level", -1));
                }

                setSrcidentity(msgbody.optString("srcidentity"));
                // The nickname comes from srcNickname, so types that do not send it get an empty
                // name.
                setNickname(info.srcNickname);
                LogUtil.logWarnWithTag("MessageLoveUtil.MESSAGE_VOICE_CONNECT----", msgbody.toString());
                setVoiceLianMaiInfo(info);
            } else if (msgId == 74) {
                // 74 keeps nickname, time and giftArr, and a missing giftArr throws JSONException,
                // which is caught.
                setNickname(parseNickName(msgbody.optString("nickname")));
                setTime("" + msgbody.optLong("time"));
                JSONArray giftArr = msgbody.getJSONArray("giftArr");
                if (giftArr.length() > 0) {
                    List<GiftInfo> giftInfoList = new ArrayList<>();
                    for (int i = 0; i < giftArr.length(); i++) {
                        GiftInfo info = new GiftInfo();
                        JSONObject giftJson = (JSONObject) giftArr.get(i);
                        info.setGid(giftJson.optInt("giftgid"));
                        info.setName(giftJson.optString("giftname"));
                        info.setNum(giftJson.optInt("giftcount"));
                        giftInfoList.add(info);
                    }
                    setEggRewardList(giftInfoList);
                }
            }

            // This second chain is tested after the first one whatever matched there, so a msgId
            // must appear in only one of the two chains, or both branches run.
            if (msgId == 135) {
                // time becomes the boxed card countdown, along with card_type and card_text.
                setAnchoruseCardDownTime(msgbody.optLong("time"));
                setCard_type(msgbody.optInt("card_type"));
                setCard_text(msgbody.optString("card_text"));
                LogUtil.logDebugWithTag("svsdvsdvs", "" + msgbody.optLong("time"));
            } else if (msgId == 132) {
                // Unlike most branches, 132 has its own try that catches every Exception, so a
                // failure inside only prints a stack trace and the method goes on to its end.
                try {
                    int fridgetype = msgbody.optInt("type");
                    setRankType(fridgetype);
                    if (getRankType() == 1 || getRankType() == 3)
                        setRankDataInfo(GsonIteratorUtil.parseObject(msgbody.toString(), RankDataInfo.class));
                    else if (getRankType() == 2) {
                        setRankResultBean(
                                GsonIteratorUtil.parseObject(msgbody.toString(), RankResultBean.class));
                    } else if (getRankType() == 4) {  // 刷新自己排位赛积分
                        setRankTime(msgbody.optInt("time"));
                    } else if (getRankType() == 18) {
                        // Type 18 parses the whole body as S9PKCardDataBean and keeps only its
                        // data part; a null result throws NullPointerException, which the inner
                        // catch handles.
                        setS9PKCardBean(GsonIteratorUtil.parseObject(msgbody.toString(), S9PKCardDataBean.class).getData());
                    } else if (getRankType() == 19) {
                        setS9PKAwardBean(GsonIteratorUtil.parseObject(msgbody.toString(), S9PKAwardBean.class));
                    } else if (getRankType() == 20) {
                        setS9PKPropsBean(GsonIteratorUtil.parseObject(msgbody.toString(), S9PKPropsBean.class));
                    } else if (getRankType() == 21) {
                        JSONObject objData = msgbody.optJSONObject("data");
                        if (objData != null) {
                            setRankUpdateUserBean(GsonIteratorUtil.parseObject(objData.toString(), RankUpdateUserBean.class));
                        }
                    } else if (getRankType() == 25) {
                        setS9Cardtime(msgbody.optInt("cardtime"));
                    } else if (getRankType() == 27) {
                        setIs_claim(msgbody.optInt("is_claim"));
                    } else if (fridgetype == 23) {
                        setBox_tm(msgbody.optInt("box_tm"));
                    } else if (fridgetype == 24) {
                        setS12ResultBean(
                                GsonIteratorUtil.parseObject(msgbody.toString(), MBLiveS12ResultBean.class));
                    } else if (fridgetype == 5) {
                        setIs_claim(msgbody.optInt("is_claim"));
                    } else if (fridgetype == 6) {
                        setYear_2021race(msgbody.optInt("year_2021race"));
                        setContent(msgbody.optString("content"));
                    } else if (fridgetype == 50) {
                        JSONObject objData = msgbody.optJSONObject("data");
                        // Type 50 builds two beans from data; a body without data throws
                        // NullPointerException here, which the inner catch handles.
                        S13RankUpBean s13RankUpBean = new S13RankUpBean();
                        s13RankUpBean.setMsg(objData.optString("msg"));
                        s13RankUpBean.setType(objData.optInt("type"));
                        s13RankUpBean.setName(objData.optString("name"));
                        s13RankUpBean.setUid(objData.optLong("uid"));
                        setS13RankUpBean(s13RankUpBean);

                        S2RankFirstKillBean rankFirstKillBean = new S2RankFirstKillBean(objData.optString("headimage"),
                                objData.optInt("totalprice"));

                        setS2RankFirstKillBean(rankFirstKillBean);


                    } else if (fridgetype == 51) {
                        JSONObject objData = msgbody.optJSONObject("data");
                        // Type 51 builds RoomBossData from tally, total and type inside data.
                        RoomBossData roomBossData = new RoomBossData(objData.optLong("tally"), objData.optLong("total"), objData.optInt("type"));
                        setBossData(roomBossData);
                    } else if (fridgetype == 52 ||
                            fridgetype == 53 ||
                            fridgetype == 54) {
                        JSONObject objData = msgbody.optJSONObject("data");
                        // Types 52, 53 and 54 share one bean, which remembers which of the three
                        // it came from through setMsgType.
                        S2RankSlayKillBean s2RankSlayKillBean = GsonIteratorUtil.parseObject(objData.toString(), S2RankSlayKillBean.class);
                        s2RankSlayKillBean.setMsgType(fridgetype);
                        s2RankSlayKillBean.setMessage(msgbody.optString("message"));
                        setS2RankSlayKillBean(s2RankSlayKillBean);
                    } else if (fridgetype == 56) {
                        setType(msgbody.optString("effectType"));
                    } else if (fridgetype == 999) {
                        setContent(msgbody.optString("content"));
                        setTitle(msgbody.optString("title"));
                        setPecial_text(msgbody.optString("pecial_text"));
                        setIcon(msgbody.optString("icon"));
                        setUrl(msgbody.optString("url"));
                        setEvent_type(msgbody.optInt("event_type"));
                    }
                } catch (Exception e) {
                    // Any failure in the 132 block lands here, and fields set before the failure
                    // stay set.
                    e.printStackTrace();
                }
            } else if (msgId == 221) {
                // 221 also has its own catch-all try; its type picks a data bean (1 or 3),
                // remaining time and status (4), stage (6) or result (9).
                try {
                    setM3v3Type(msgbody.optInt("type"));
                    if (getM3v3Type() == 1 || getM3v3Type() == 3) {
                        setMbLive3V3DataBean(
                                GsonIteratorUtil.parseObject(msgbody.toString(), MBLive3V3DataBean.class));
                    } else if (getM3v3Type() == 4) {
                        setM3v3Time(msgbody.optInt("remainTime"));
                        setM3v3Status(msgbody.optInt("status"));
                    } else if (getM3v3Type() == 6) {
                        setmBLive3V3StageBean(
                                GsonIteratorUtil.parseObject(msgbody.toString(), MBLive3V3StageBean.class));
                    } else if (getM3v3Type() == 9) {
                        setmBLive3V3ResultBean(
                                GsonIteratorUtil.parseObject(msgbody.toString(), MBLive3V3ResultBean.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msgId == 222) {
                // 222 only keeps the result type.
                setM3v3ResultType(msgbody.optInt("type"));
            } else if (msgId == 240) {
                // 240 wraps status and tm in a new LiveTaskBean with code fixed to 200.
                LiveTaskBean liveTaskBean = new LiveTaskBean();
                liveTaskBean.setCode(200);
                LiveTaskBean.DataBean dataBean = new LiveTaskBean.DataBean();
                dataBean.setStatus(msgbody.optInt("status"));
                dataBean.setTm(msgbody.optInt("tm"));
                liveTaskBean.setData(dataBean);
                setLiveTaskBean(liveTaskBean);
            } else if (msgId == 335) {
                // 335 passes gamename through parseNickName, so markup is removed and an empty
                // name becomes a space.
                setGameName(parseNickName(msgbody.optString("gamename")));
                setNickname(parseNickName(msgbody.optString("nickname")));
                setUid(msgbody.optLong("srcuid"));
                setGiftName(msgbody.optString("giftname"));
                setGid(msgbody.optInt("gid"));
                setGiftCount(msgbody.optInt("count"));
                setWealthlevel(msgbody.optInt("wealth"));
                setCreditlevel(msgbody.optInt("creditlevel"));
                setSrcidentity(msgbody.optString("identity", "1"));
            } else if (msgId == 501) {
                // 501 copies six numeric keys into a new ActiveGuildGameResult.
                ActiveGuildGameResult guildGameResult = new ActiveGuildGameResult();
                guildGameResult.setType(msgbody.optInt("type"));
                guildGameResult.setTotalPrice(msgbody.optInt("totalPrice"));
                guildGameResult.setNum(msgbody.optInt("num"));
                guildGameResult.setTopNum(msgbody.optInt("topNum"));
                guildGameResult.setMoonNum(msgbody.optInt("moonNum"));
                guildGameResult.setMoonCardNum(msgbody.optInt("moonCardNum"));
                setActiveGuildGameResult(guildGameResult);
            } else if (msgId == 421) {
                // 421 copies the grade fields and then computes a priority from the type and from
                // whether the uid matches the logged-in user.
                WealthGradeResult gradeResult = new WealthGradeResult();
                gradeResult.setType(msgbody.optInt("type"));
                gradeResult.setGardeName(msgbody.optString("gardeName"));
                gradeResult.setGrade(msgbody.optInt("grade"));
                gradeResult.setNickname(msgbody.optString("nickname"));
                gradeResult.setIsStealth(msgbody.optInt("isStealth"));
                gradeResult.setUid(msgbody.optString("uid"));
                gradeResult.setGardeName(msgbody.optString("gardeName"));
                gradeResult.setGradeDesc(msgbody.optString("gradeDesc"));
                gradeResult.setHeadimg(msgbody.optString("headimg"));
                gradeResult.setRid(msgbody.optString("rid"));
                gradeResult.setSvga_url(msgbody.optString("svga_url"));
                gradeResult.setBg_url(msgbody.optString("bg_url"));
                // 优先级：未登录 -1；type 为 2 时本人 4、他人 2；其他本人 3、他人 1
                gradeResult.setPriority(AppContext.currentUser != null
                        ? gradeResult.getType() == 2
                        ? TextUtils.equals("" + AppContext.currentUser.getUid(), gradeResult.getUid()) ? 4 : 2
                        : TextUtils.equals("" + AppContext.currentUser.getUid(), gradeResult.getUid()) ? 3 : 1 : -1);
                // Example: with the logged-in uid 42 and a grade uid of "42", type 2 gives 4 and
                // type 1 gives 3; with a grade uid of "7" they give 2 and 1; no logged-in user
                // gives -1.
                setWealthGradeResult(gradeResult);
            } else if (msgId == 27) {
                // 27 keeps wealth, identity, credit, upgrade flags and stealth state for one user.
                setNickname(parseNickName(msgbody.optString("nickname")));
                setUid(msgbody.optLong("uid"));
                setWealth(msgbody.optLong("wealth"));
                setIdentity(msgbody.optString("identity", ""));
                setCredit(msgbody.optString("credit", ""));
                setIsUpWealthLevel(msgbody.optInt("isUpWealthLevel"));
                setUpgrade(msgbody.optInt("upgrade"));
                setStealthState(msgbody.optInt("isStealth"));
            } else if (msgId == 336) {
                // 336 keeps url and voiceWingsBgUrl.
                setUrl(msgbody.optString("url"));
                setVoiceWingsBgUrl(msgbody.optString("voiceWingsBgUrl"));
            } else if (msgId == 406) {
                // type "2" stores a fixed ContributionTopUserList built from constants; any other
                // type parses the whole body.
                if (TextUtils.equals(msgbody.optString("type"), "2")) {
                    ContributionTopUserList contributionTopUserList = new ContributionTopUserList(2, 0, null, 0);
                    setContributionTopUserList(contributionTopUserList);
                } else {
                    ContributionTopUserList contributionTopUserList = GsonIteratorUtil.parseObject(msgbody.toString(), ContributionTopUserList.class);
                    setContributionTopUserList(contributionTopUserList);
                }
            } else if (msgId == 407) {
                // Only type "3" builds a NewWatchTask, with countdown defaulting to 0 and h5_url
                // to an empty string.
                setType(msgbody.optString("type"));
                if ("3".equals(type)) {
                    NewWatchTask newWatchTask = new NewWatchTask(0,msgbody.optInt("countdown",0),msgbody.optString("h5_url",""));
                    setNewWatchTask(newWatchTask);
                }
            }else if(msgId == 408){
                // 408 sets type to the constant -19 rather than reading it from the body.
                setRid(msgbody.optString("rid"));
                setNickname(msgbody.optString("nickname"));
                setContent(msgbody.optString("content"));
                setRoomType(msgbody.optInt("room_type"));
                setType("-19");
            }else if(msgId == 452){
                // 452 updates process-wide state instead of this bean: two static PkConfig flags
                // and two values in AppPrefs.
                PkConfig.sendChatStatus = msgbody.optInt("send_chat_status");
                PkConfig.sendGiftStatus = msgbody.optInt("send_gift_status");
                AppPrefs.getInstance().setCommonStatus(msgbody.optInt("common_status"));
                AppPrefs.getInstance().setSkin71Status(msgbody.optInt("skin_71_status"));
            }else if(msgId == 450){
                // 450 keeps is_all_kick, rid and message.
                setIs_all_kick(msgbody.optInt("is_all_kick"));
                setRid(msgbody.optString("rid"));
                setMessage(msgbody.optString("message"));
            }else if(msgId == 451){
                // 451 also keeps time in timer_num.
                setIs_force(msgbody.optInt("is_force"));
                setRid(msgbody.optString("rid"));
                setMessage(msgbody.optString("message"));
                setTimer_num(msgbody.optInt("time"));
            }else if(msgId == 518){
                // 无需处理
            }else if(msgId == 520){
                // 520 parses the whole body as TrueLoveGroupBean.
                setTrueLoveGroupBean(GsonIteratorUtil.parseObject(msgbody.toString(), TrueLoveGroupBean.class));
            }else if(msgId == 521){
                // A missing type gives -1, which none of the cases below matches, so
                // voiceChaosResult stays as it was.
                int  type  = msgbody.optInt("type",-1);
                if (type == 1) {
                    // Type 1 builds a result with no content part, reading next_time, over_second
                    // and both sides' uid, nickname and head image.
                    setVoiceChaosResult(new VoiceChaosResult(type, msgbody.optString("next_time", ""),
                            msgbody.optInt("over_second", 0), null, msgbody.optString("leftuid", ""),
                            msgbody.optString("leftnickname", ""), msgbody.optString("leftheadimage", ""),
                            msgbody.optString("rightuid", ""), msgbody.optString("rightnickname", ""),
                            msgbody.optString("rightheadimage", "")));
                } else if (type == 2 || type == 3) {
                    // Types 2 and 3 store null unless data holds a user array, clearing any
                    // earlier result.
                    VoiceChaosResult voiceChaosResult = null;
                    JSONObject dataObj = msgbody.optJSONObject("data");
                    if (dataObj != null) {
                        String dataType = dataObj.optString("type", "");
                        String state = dataObj.optString("state", "");
                        int isPk = dataObj.optInt("is_pk", -1);
                        String pkid = dataObj.optString("pkid", "");
                        String startime = dataObj.optString("startime", "");
                        long nowtime = dataObj.optLong("nowtime", -1L);
                        int remaintime = dataObj.optInt("remaintime", 0);
                        int restTime = dataObj.optInt("rest_time", 0);
                        int rewardTime = dataObj.optInt("reward_time", 0);
                        String successPath = dataObj.optString("success_path", "");
                        String failUid = dataObj.optString("failUid", "");
                        String failRid = dataObj.optString("failRid", "");
                        JSONArray userArr = dataObj.optJSONArray("user");
                        if (userArr != null) {
                            List<VoiceChaosUserResult> userResults = new ArrayList<>();
                            for (int i = 0; i < userArr.length(); i++) {
                                // Each user entry has its own catch, so a non-object entry is
                                // logged with the whole json and skipped while the rest are kept.
                                try {
                                    JSONObject user = userArr.getJSONObject(i);
                                    if (user != null) {
                                        String uid = user.optString("uid", "");
                                        String headimage = user.optString("headimage", "");
                                        String nickname = user.optString("nickname", "");
                                        String level = user.optString("level", "");
                                        String rid = user.optString("rid", "");
                                        String roomtype = user.optString("roomtype", "");
                                        String totalprice = user.optString("totalprice", "0");
                                        String mvpuid = user.optString("mvpuid", "");
                                        String mvpNickname = user.optString("mvp_nickname", "");
                                        String mvpHeadimage = user.optString("mvp_headimage", "");
                                        // box_level, win_box_level and jinzhu_over_second default
                                        // to 1, result to "1" and totalprice to "0" when missing.
                                        int boxLevel = user.optInt("box_level", 1);
                                        long limitOverScore = user.optLong("limit_over_score", 0L);
                                        String userResult = user.optString("result", "1");
                                        int winBoxLevel = user.optInt("win_box_level", 1);
                                        int jinzhuOverSecond = user.optInt("jinzhu_over_second", 1);
                                        userResults.add(new VoiceChaosUserResult(mvpuid, mvpNickname, mvpHeadimage,
                                                uid, headimage, nickname, level, rid, roomtype, totalprice,
                                                boxLevel, limitOverScore, userResult, winBoxLevel, jinzhuOverSecond));
                                    }
                                } catch (JSONException e) {
                                    LogUtil.logWarnSafe("-------JSONException-------" + e.toString() + "json = " + json);
                                    e.printStackTrace();
                                }
                            }
                            // The content result uses the data-level fields read above plus the
                            // user results built so far.
                            VoiceChaosContentResult contentResult = new VoiceChaosContentResult(dataType, state, isPk,
                                    pkid, startime, nowtime, remaintime, restTime, rewardTime, successPath, failUid,
                                    failRid, userResults);
                            voiceChaosResult = new VoiceChaosResult(type, "", 0, contentResult,
                                    msgbody.optString("leftuid", ""),
                                    msgbody.optString("leftnickname", ""),
                                    msgbody.optString("leftheadimage", ""),
                                    msgbody.optString("rightuid", ""),
                                    msgbody.optString("rightnickname", ""),
                                    msgbody.optString("rightheadimage", ""));
                        }
                    }
                    // Stored even when null, so a 2 or 3 message without data or a user array
                    // clears the previous value.
                    setVoiceChaosResult(voiceChaosResult);
                } else if (type == 4) {
                    // Type 4 keeps the sign-up report with sign_up_result defaulting to 2.
                    String uid = msgbody.optString("uid", "");
                    int signUpResult = msgbody.optInt("sign_up_result", 2);
                    String reportMessage = msgbody.optString("message", "");
                    setVoiceChaosPkReportResult(new VoiceChaosPkReportResult(type, uid, signUpResult, reportMessage));
                }
            } else if (msgId == 523) {
                // 523 stores its type in yearBossType and picks one part to fill; types not listed
                // fill nothing more.
                int type = msgbody.optInt("type");
                setYearBossType(type);
                switch (type) {
                    case 5:
                        setIs_claim(msgbody.optInt("is_claim"));
                        break;
                    case 6:
                        setYear_2021race(msgbody.optInt("year_2021race"));
                        break;
                    case 21:
                        // Case 21 reads data without a null check, so a missing data throws
                        // NullPointerException, which is caught at the end.
                        JSONObject objData = msgbody.optJSONObject("data");
                        RoomBossData roomBossData = new RoomBossData(objData.optLong("tally"), objData.optLong("total"), objData.optInt("type"));
                        setBossData(roomBossData);
                        break;
                    case 50:
                        setMusicOfYearData(GsonIteratorUtil.parseObject(msgbody.toString(), MusicOfYearData.class));
                        break;
                    case 51:
                        setContent(msgbody.optString("content"));
                        break;
                    case 53:
                        // Case 53 keeps only tm, defaulting to -1, with no PK bean.
                        setYearRoomPkChatMessage(new YearRoomPkChatMessage(type, msgbody.optInt("tm", -1), null));

                        break;
                    case 54:
                        // Cases 54 and 55 build the same YearRoomPkBean from identical keys, with
                        // percent defaulting to 50.
                        YearRoomPkBean pkBean = new YearRoomPkBean(msgbody.optInt("thread", 0), msgbody.optString("nickname", ""),
                                msgbody.optString("headimage", ""), msgbody.optString("score", ""), msgbody.optInt("time_lenth", 0),
                                msgbody.optInt("percent", 50), msgbody.optString("pk_nickname", ""), msgbody.optString("pk_headimage", ""),
                                msgbody.optString("pk_score", ""), msgbody.optInt("pk_uid", 0), msgbody.optInt("pk_rid", 0), msgbody.optString("pk_room_type", ""));
                        setYearRoomPkChatMessage(new YearRoomPkChatMessage(type, msgbody.optInt("tm", -1), pkBean));
                        break;
                    case 55:
                        YearRoomPkBean pkDownBean = new YearRoomPkBean(msgbody.optInt("thread", 0), msgbody.optString("nickname", ""),
                                msgbody.optString("headimage", ""), msgbody.optString("score", ""), msgbody.optInt("time_lenth", 0),
                                msgbody.optInt("percent", 50), msgbody.optString("pk_nickname", ""), msgbody.optString("pk_headimage", ""),
                                msgbody.optString("pk_score", ""), msgbody.optInt("pk_uid", 0), msgbody.optInt("pk_rid", 0), msgbody.optString("pk_room_type", ""));
                        setYearRoomPkChatMessage(new YearRoomPkChatMessage(type, msgbody.optInt("tm", -1), pkDownBean));
                        break;

                    case 56:
                        setMusicOfYearGiftUserDetail(GsonIteratorUtil.parseObject(msgbody.toString(), MusicOfYearGiftUserDetail.class));
                        break;
                    case 57:
                        // Hands the body to tempTalentTicket, which changes msgId to 8 and fixes
                        // gid, so callers see this as an 8 message.
                        tempTalentTicket(msgbody);
                        break;
                }
            } else if (msgId == 223) {
                // The bean is assigned to the field directly and then again through the setter, so
                // both leave the same object.
                anchorWishBean = GsonIteratorUtil.parseObject(msgbody.toString(), AnchorWishInfoBean.class);
                setAnchorWishBean(anchorWishBean);
            } else if (msgId == 532) {
                // 532 parses the whole body into the rain data.
                setmRainDatas(GsonIteratorUtil.parseObject(msgbody.toString(), RainLongLinksData.class));
            } else if (msgId == 531) {
                // 531 keeps type, headimage and nickname.
                setType(msgbody.optString("type"));
                setHeadimage(msgbody.optString("headimage"));
                setNickname(msgbody.optString("nickname"));
            } else if (msgId == 432) {
                // 432 and 433 both parse a NewHeadLineBean, into separate fields.
                setNewHeadLineBean(GsonIteratorUtil.parseObject(msgbody.toString(), NewHeadLineBean.class));
            } else if (msgId == 433) {
                setGameHeadLineBean(GsonIteratorUtil.parseObject(msgbody.toString(), NewHeadLineBean.class));
            } else if (msgId == 1018) {
                // 1018 keeps type and content.
                setType(msgbody.optString("type"));
                setContent(msgbody.optString("content"));
            } else if (msgId == 536) {
                // 536 keeps type and message.
                setType(msgbody.optString("type"));
                setMessage(msgbody.optString("message"));
            } else if (msgId == 535) {
                // type is read as an int and stored as text, so a missing type gives "0" and falls
                // to the default case below.
                int type = msgbody.optInt("type");
                setType(String.valueOf(type));
                // Each return here leaves parseJson right away, the same as falling out of the
                // chain, since nothing follows it.
                if (type == 7) {
                    setPartyFlyData(GsonIteratorUtil.parseObject(msgbody.toString(), PartyFlyData.class));
                    return;
                } else if (type == 8) {
                    setCelebration_party_notice(msgbody.optInt("celebration_party_notice"));
                    return;
                } else if (type == 1000) {
                    setUpgradeEffectsData(GsonIteratorUtil.parseObject(msgbody.toString(), UpgradeEffectsData.class));
                    return;
                } else if (type == 2000) {
                    setCelebrationBean(GsonIteratorUtil.parseObject(msgbody.toString(), CelebrationBean.class));
                    return;
                } else if (type == 3000) {
                    setPartyKingData(GsonIteratorUtil.parseObject(msgbody.toString(), PartyKingData.class));
                    return;
                } else if (type == 5000) {
                    setOpenFlag(msgbody.optBoolean("openFlag"));
                    setPartyType(msgbody.optInt("partyType"));
                    return;
                }

                // Types 20 and the default set nothing further; 21 adds url and chat_path, and 22
                // adds the party voice fields.
                switch (type) {
                    case 20:
                        break;
                    case 21: {
                        setUrl(msgbody.optString("url"));
                        JSONArray chatPaths = msgbody.optJSONArray("chat_path");
                        List<String> chatPathList = new ArrayList<>();
                        if (chatPaths != null) {
                            for (int i = 0; i < chatPaths.length(); i++) {
                                chatPathList.add(chatPaths.optString(i));
                            }
                        }
                        setChat_path(chatPathList);
                    }
                    break;
                    case 22:
                        setContent(msgbody.optString("content"));
                        setRid(msgbody.optString("rid"));
                        setDstusername(parseNickName(msgbody.optString("dstnickname")));
                        setRoomType(msgbody.optInt("roomtype"));
                        setNickname(msgbody.optString("srcnickname"));
                        setPartyVoiceImg(msgbody.optString("partyVoiceImg"));
                        break;
                    case 23:
                        setLastTime(msgbody.optInt("lastTime"));
                        break;
                    case 24:
                        setUrl(msgbody.optString("url"));
                        break;
                    // Types 31 and 33 to 36 only carry toast text.
                    case 31:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        setToast(msgbody.optString("toast"));
                        break;
                    case 32:
                        // Type 32 parses the whole body as PartyLiveData.
                        setPartyLiveData(GsonIteratorUtil.parseObject(msgbody.toString(), PartyLiveData.class));
                        return;
                    default:
                        break;
                }
            } else if (msgId == -535) {
                // -535 keeps party_type, party_topic and url.
                setParty_type(msgbody.optString("party_type"));
                setParty_topic(msgbody.optString("party_topic"));
                setUrl(msgbody.optString("url"));
            } else if (msgId == 563) {
                // 563 parses the whole body as NewWatchTask.
                setNewWatchTask(GsonIteratorUtil.fromJson(msgbody.toString(), NewWatchTask.class));
            } else if (msgId == 564) {
                // 564 writes the public firstRechargeNewGetBean field directly.
                firstRechargeNewGetBean = GsonIteratorUtil.fromJson(msgbody.toString(), FirstRechargeNewGetBean.class);
            } else if (msgId == 413) {
                // 413 only keeps type.
                setType(msgbody.optString("type"));
            } else if (msgId == 134 || msgId == 164) {
                // 134 and 164 parse the whole body as MessageOpenWebBean; 415 type 3008 fills the
                // same field.
                setMessageOpenWebBean(GsonIteratorUtil.parseObject(msgbody.toString(), MessageOpenWebBean.class));
            } else if (msgId == 414) {
                // 414 keeps the noble name, type, level, level name, image, badge and stealth
                // state.
                setNickname(msgbody.optString("name"));
                setNobleType(msgbody.optInt("type"));
                setNobleLevel(msgbody.optInt("level"));
                setNoblelevelName(msgbody.optString("levelName"));
                setNobleHeadImage(msgbody.optString("image"));
                setLevelBadge(msgbody.optString("levelBadge"));
                setStealthState(msgbody.optInt("stealthState"));
            } else if (msgId == 415) {
                // type is stored only after the activity_type handling below, and then it selects
                // which body parts are read.
                String type = msgbody.optString("type");
                String activity_type = msgbody.optString("activity_type");
                setActivityType(activity_type);
                setIs_gift_panel_priority(msgbody.optInt("is_gift_panel_priority"));
                setDoublepackbag(msgbody.optInt("doublepackbag"));
                // For 2023-s2pk, icon_info's type, status and content fields are read when
                // present; other activity types skip this part.
                if (TextUtils.equals(activity_type, "2023-s2pk")) {
                    JSONObject dataObj = msgbody.optJSONObject("icon_info");
                    if (dataObj != null) {
                        JSONObject contentObj = dataObj.optJSONObject("content");
                        setS2RankType(dataObj.optString("type"));
                        setStatus(dataObj.optInt("status"));
                        if (contentObj != null) {
                            setResult(contentObj.optInt("result"));
                            setAuto(contentObj.optInt("auto"));
                            setDan(contentObj.optInt("dan"));
                        }
                    }
                } else if (TextUtils.equals(activity_type, TimerSpringFestivalManager.Companion.getActivityKey())) {
                    // Two activity types parse icon_info into ActivitiesData, one matched through
                    // TimerSpringFestivalManager's key and one as a literal string.
                    setActivitiesData(JsonUtilsKt.parseJsonBean(msgbody.optString("icon_info"), ActivitiesData.class));
                } else if (TextUtils.equals(activity_type, "2024_preliminary_pk")) {
                    setActivitiesData(JsonUtilsKt.parseJsonBean(msgbody.optString("icon_info"), ActivitiesData.class));
                }
                setType(type);
                setUserType(msgbody.optInt("userType"));
                setLiveStatus(msgbody.optInt("liveStatus"));
                setNeedLogin(msgbody.optInt("needLogin"));

                // Type 2 keeps the subType, needTop, background source, openurl and game name,
                // plus the whole message text.
                if (TextUtils.equals(type, "2")) {
                    setSubType(msgbody.optInt("subType"));
                    setNeedTop(msgbody.optInt("needTop"));
                    setBgInfo(GsonIteratorUtil.fromJson(msgbody.optString("bgInfo"), DownloadSource.class));
                    setOpenurl(msgbody.optString("openurl"));
                    setGameName(msgbody.optString("gmname"));
                    // The whole message, head included, is kept as text for the caller.
                    setJsonStr(jsonObject.toString());
                } else if (TextUtils.equals(type, "3")) {
                    // For the three Halloween activity types, url comes from data.special_pic
                    // before the location data is parsed.
                    if (TextUtils.equals(activity_type, "2023_halloween_game_start") || TextUtils.equals(activity_type, "2023_halloween_cancel") || TextUtils.equals(activity_type, "2023_halloween_game_end")) {
                        JSONObject dataObj = msgbody.optJSONObject("data");
                        if (dataObj != null) {
                            setUrl(dataObj.optString("special_pic"));
                        }
                    }
                    // The whole body is parsed into LiveActivityLocationData and stored only when
                    // the result is not null.
                    LiveActivityLocationData data = JsonUtilsKt.parseJsonBean(msgbody.toString(), LiveActivityLocationData.class);
                    if (data != null) {
                        setLiveActivityLocationData(data);
                    }
                } else if (TextUtils.equals(type, "3003")) {
                    // 3003 builds LuckyBagInfo from body keys, with the first argument null and
                    // the last 0.
                    LuckyBagInfo luckyBagInfo = new LuckyBagInfo
                            (
                                    null,
                                    msgbody.optString("uid"),
                                    msgbody.optInt("num"),
                                    msgbody.optInt("lastTime"),
                                    msgbody.optInt("roomOneLuckyBagId"),
                                    msgbody.optString("url"),
                                    msgbody.optInt("addFlag"),
                                    0
                            );
                    setLuckyBagInfo(luckyBagInfo);
                } else if (TextUtils.equals(type, "3004") || TextUtils.equals(type, "3005")) {
                    // 3004 and 3005 build the prize info from seven string keys.
                    LuckyBagPrizeInfo luckyBagPrizeInfo = new LuckyBagPrizeInfo
                            (
                                    msgbody.optString("rid"),
                                    msgbody.optString("content"),
                                    msgbody.optString("prizeName"),
                                    msgbody.optString("prizeNum"),
                                    msgbody.optString("prizePic"),
                                    msgbody.optString("luckyBagId"),
                                    msgbody.optString("prizeLogUrl")
                            );
                    setLuckyBagPrizeInfo(luckyBagPrizeInfo);

                }else if(TextUtils.equals(type, "3007")){
                    setContent(msgbody.optString("content"));
                }else if(TextUtils.equals(type, "3008")){
                    setMessageOpenWebBean(GsonIteratorUtil.parseObject(msgbody.toString(), MessageOpenWebBean.class));
                } else if (TextUtils.equals(type, "101")) {
                    // Type 101 keeps the whole message text and builds a task list only when
                    // source is a non-empty array.
                    setJsonStr(jsonObject.toString());

                    JSONArray jsonArray = msgbody.optJSONArray("source");
                    String url = msgbody.optString("openUrl");
                    int subType = msgbody.optInt("subType");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<DownloadSource> downloadSources = GsonIteratorUtil.parseList(jsonArray.toString(), DownloadSource.class);
                        // gameName is this bean's current field value; this path does not set it.
                        WebPageTaskList webPageTaskList = new WebPageTaskList(url, gameName, subType, jsonObject.toString(), downloadSources);
                        setWebPageTaskList(webPageTaskList);
                    }

                } else {
                    // Any other type keeps only the whole message text.
                    setJsonStr(jsonObject.toString());
                }
            } else if (msgId == 546) {
                // 546 parses a WatchTask for type "2" and a TotalRechargeMessageBean for any other
                // type.
                setType(msgbody.optString("type"));

                if (TextUtils.equals(getType(), "2")) {
                    setWatchTask(GsonIteratorUtil.fromJson(msgbody.toString(), WatchTask.class));
                } else {
                    setTotalRechargeMessageBean(GsonIteratorUtil.fromJson(msgbody.toString(), TotalRechargeMessageBean.class));
                }
            } else if (msgId == 1022) {
                // 1022 type 1 carries danmu text and backgrounds, type 2 nested chat messages, and
                // type 3 a ten-year danmu list.
                String type = msgbody.optString("type");
                setType(type);
                if (TextUtils.equals(type, "1")) {
                    setHeadimage(msgbody.optString("headimage"));
                    setNickname(msgbody.optString("nickname"));
                    setGid(msgbody.optInt("gid"));
                    setMin_time(msgbody.optInt("min_time"));
                    setMax_time(msgbody.optInt("max_time"));
                    // content is an array of strings here; a missing array gives an empty list.
                    JSONArray contentArr = msgbody.optJSONArray("content");
                    List<String> danmuContent = new ArrayList<>();
                    if (contentArr != null) {
                        for (int i = 0; i < contentArr.length(); i++) {
                            danmuContent.add(contentArr.optString(i));
                        }
                    }
                    setDanmu_content(danmuContent);
                    JSONArray bgArr = msgbody.optJSONArray("list");
                    String url = msgbody.optString("url");
                    List<String> danmuBgUrl = new ArrayList<>();
                    if (bgArr != null) {
                        for (int i = 0; i < bgArr.length(); i++) {
                            JSONObject danmuBg = bgArr.optJSONObject(i);
                            // 背景地址由 url 前缀拼接 bg 路径
                            String bgUrl = url + danmuBg.optString("bg");
                            // For example, url "p/" and bg "a.png" give "p/a.png"; a missing url
                            // gives an empty prefix, and a non-object entry throws
                            // NullPointerException.
                            danmuBgUrl.add(bgUrl);
                        }
                    }
                    setDanmuBgUrl(danmuBgUrl);
                } else if (TextUtils.equals(type, "2")) {

                    // Each object in content becomes a new ChatMessage filled like a 3/-33 chat,
                    // and the list replaces contentMessage even when empty.
                    List<ChatMessage> contentMessageList = new ArrayList<>();
                    JSONArray arrayContent = msgbody.optJSONArray("content");
                    ChatMessage chatMsg;
                    if (arrayContent != null) {
                        for (int i = 0; i < arrayContent.length(); i++) {
                            JSONObject object = arrayContent.getJSONObject(i);
                            if (object != null) {
                                chatMsg = new ChatMessage();
                                // Nested messages carry msgId 1022, not 3.
                                chatMsg.setMsgId(msgId);
                                chatMsg.setUid(object.optLong("srcuid"));
                                chatMsg.setEmotionId(object.optInt("emotionId", -1));
                                chatMsg.setEmotionType(object.optInt("emotionType", 0));
                                chatMsg.setEmotionResult(object.optInt("emotionResult", -1));
                                chatMsg.setIsFly(object.optInt("isFly", 0));
                                chatMsg.setContent(object.optString("content"));
                                chatMsg.setNickname(parseNickName(object.optString("srcnickname")));
                                chatMsg.setDstuid(object.optLong("dstuid", -1L));
                                chatMsg.setOs(object.optInt("os"));
                                String dstnickname = parseNickName(object.optString("dstnickname"));
                                // Names longer than 11 characters are cut to 11, the same as the
                                // 3/-33 branch.
                                if (!TextUtils.isEmpty(dstnickname) && dstnickname.length() > 11) {
                                    chatMsg.setDstusername(dstnickname.substring(0, 11));
                                } else {
                                    chatMsg.setDstusername(dstnickname);
                                }
                                // Here srcLoveLevel comes from loveLevel and loveLevel from
                                // srcLoveLevel, and both use 0 when absent.
                                chatMsg.setSrcLoveLevel(object.optInt("loveLevel", 0));
                                chatMsg.setLoveTagStyle(object.optInt("loveTagStyle", 0));
                                chatMsg.setNoble_badge(object.optString("noble_badge", ""));
                                //添加显示情侣徽章
                                JSONObject src = object.optJSONObject("src");
                                if (src != null) {
                                    JSONObject srcUser = src.optJSONObject("user");
                                    if (srcUser != null) {
                                        chatMsg.setSrcLoveBadge(srcUser.optInt("loveBadge"));
                                        chatMsg.setSrcLoveTitle(srcUser.optString("loveTitle"));
                                    }
                                }
                                chatMsg.setLoveLevel(object.optInt("srcLoveLevel", 0));
                                // dstlevel and srclevel default to -1; the love badge and title
                                // come from src.user when present.
                                chatMsg.setDstlevel(object.optInt("dstlevel", -1));
                                chatMsg.setSrclevel(object.optInt("srclevel", -1));
                                chatMsg.setCreditlevel(object.optInt("creditlevel"));
                                chatMsg.setVipId(object.optInt("srcVipId", 0));
                                chatMsg.setGuardId(object.optInt("srcGuardId", 0));
                                chatMsg.setGuardLevel(object.optInt("srcGuardLevel", 0));
                                chatMsg.setLoveFansPointsRank(object.optInt("srcloveFansPointsRank", 0));
                                chatMsg.setLoveRep(object.optInt("srcloveRep", 0));
                                chatMsg.setLoveTagStyle(object.optInt("loveTagStyle", 0));

                                JSONArray chatPaths = object.optJSONArray("chat_path");
                                List<String> chatPathList = new ArrayList<>();
                                if (chatPaths != null) {
                                    for (int j = 0; j < chatPaths.length(); j++) {
                                        chatPathList.add(chatPaths.optString(j));
                                    }
                                }
                                chatMsg.setChat_path(chatPathList);

                                contentMessageList.add(chatMsg);
                            }

                        }
                    }
                    setContentMessage(contentMessageList);
                } else if (TextUtils.equals(type, "3")) {
                    // Type 3 parses the whole body as TenYearDanmuListBean.
                    setTenYearDanmuListBean(GsonIteratorUtil.fromJson(msgbody.toString(), TenYearDanmuListBean.class));
                }
            } else if (msgId == 545) {
                // childType is a field, so the switch below reads the value just set.
                setChildType(msgbody.optInt("type", 0));
                switch (childType) {
                    case 1:
                        setPic(msgbody.optString("pic"));
                        setLastTime(msgbody.optInt("lastTime", 0));
                        setRid(msgbody.optString("rid", ""));
                        msgbody.optJSONObject("prizes");
                        setAnchorUid(msgbody.optString("anchorUid", ""));
                        break;
                    case 2:
                        setRid(msgbody.optString("rid", ""));
                        setAnchorUid(msgbody.optString("anchorUid", ""));
                        // Cases 2 and 3 set the username and content from userName and desc; case
                        // 3 also sets url.
                        setUsername(msgbody.optString("userName", ""));
                        setUid(msgbody.optLong("uid", 0L));
                        setContent(msgbody.optString("desc", ""));
                        break;
                    case 3:
                        setRid(msgbody.optString("rid", ""));
                        setAnchorUid(msgbody.optString("anchorUid", ""));
                        setUsername(msgbody.optString("userName", ""));
                        setUid(msgbody.optLong("uid", 0L));
                        setContent(msgbody.optString("desc", ""));
                        setUrl(msgbody.optString("url", ""));
                        break;
                    case 4:
                        setRid(msgbody.optString("rid", ""));
                        // Case 4 keeps rid and runWayDes.
                        setRunWayDes(msgbody.optString("runWayDes"));
                        break;
                    case 5:
                        // Case 5 parses the whole body as NamingData.
                        setNamingData(GsonIteratorUtil.fromJson(String.valueOf(msgbody), NamingData.class));
                        break;
                }
            } else if (msgId == 100) {
                // 100 keeps count in trueLoveCount and loveLevel.
                setTrueLoveCount(msgbody.optInt("count"));
                setLoveLevel(msgbody.optInt("loveLevel"));
            } else if (msgId == 101) {
                // 101 keeps guard count, level and id.
                setGuardCount(msgbody.optInt("count"));
                setGuardLevel(msgbody.optInt("guardLevel"));
                setGuardId(msgbody.optInt("guardId"));
            } else if (msgId == 416) {
                // 416, 234 and 621 each parse the whole body into a single bean.
                setSuperFlyScreen(GsonIteratorUtil.parseObject(msgbody.toString(), SuperFlyScreen.class));
            } else if (msgId == 234) {
                setAllRoomUpgradeBean(GsonIteratorUtil.parseObject(msgbody.toString(), AllRoomUpgradeBean.class));
            } else if (msgId == 621) {
                setSvgData(GsonIteratorUtil.parseObject(msgbody.toString(), SvgData.class));
            } else if (msgId == 551) {
                // 551 stores its type in childType and reads different red rain or bag fields for
                // types 1 to 8.
                setChildType(msgbody.optInt("type",0));
                switch (childType) {
                    case 1: {
                        setRid(msgbody.optString("rid",""));
                        setAnchorUid(msgbody.optString("anchorUid",""));
                        setBagNum(msgbody.optInt("bagNum",0));

                        // prizes entries become Prizes objects; a non-object entry makes
                        // getJSONObject throw JSONException, which ends parsing.
                        JSONArray prizesArr = msgbody.optJSONArray("prizes");

                        List<Prizes> prizesList = new ArrayList<>();
                        if (prizesArr != null) {
                            for (int i = 0; i <prizesArr.length(); i++) {
                                JSONObject prize = prizesArr.getJSONObject(i);
                                if(prize != null ){
                                    int gid  = prize.optInt("gid", 0);
                                    String type = prize.optString("type", "");
                                    String name = prize.optString("name", "");
                                    int count = prize.optInt("count", 0);
                                    String desc = prize.optString("desc", "");
                                    String Pic = prize.optString("pic", "");
                                    int days = prize.optInt("days", 0);

                                    Prizes prizes = new Prizes(gid,type,name,count,desc,Pic,days);

                                    prizesList.add(prizes);
                                }

                            }

                            // The prize list is stored only when prizes is an array, so a message
                            // without it keeps the earlier list.
                            setPrizes(prizesList);
                        }
                        break;
                    }
                    case 2:
                        setRid(msgbody.optString("rid",""));
                        setUid(msgbody.optLong("uid",0L));
                        setContent(msgbody.optString("content",""));
                        setBagFlag(msgbody.optInt("bagFlag",0));
                        break;
                    case 3:
                        setRid(msgbody.optString("rid",""));
                        setUid(msgbody.optLong("uid",0L));
                        // Cases 3 and 4 default redRainType to 1 and their last-time counters to
                        // 0.
                        setRabbitRedRainLastTime(msgbody.optInt("rabbitRedRainLastTime",0));
                        setRedRainType(msgbody.optInt("redRainType",1));
                        break;
                    case 4:
                        setRid(msgbody.optString("rid",""));
                        setUid(msgbody.optLong("uid",0L));
                        setTimingRedRainLastTime(msgbody.optInt("timingRedRainLastTime",0));
                        setRedRainType(msgbody.optInt("redRainType",1));
                        break;
                    case 5:
                        setRid(msgbody.optString("rid",""));
                        setBagNum(msgbody.optInt("bagNum",0));
                        break;
                    case 6:
                        setRid(msgbody.optString("rid",""));
                        setUid(msgbody.optLong("uid",0L));
                        setGrowNum(msgbody.optInt("growNum",0));
                        break;
                    case 7: {
                        // The uid list is stored only when sendSuccessUids is an array.
                        JSONArray sendSuccessUids = msgbody.optJSONArray("sendSuccessUids");
                        List<String> sendSuccessUidsList = new ArrayList<>();
                        if (sendSuccessUids != null) {
                            for (int i = 0; i <sendSuccessUids.length(); i++) {
                                sendSuccessUidsList.add(sendSuccessUids.optString(i));
                            }
                            setSendSuccessUids(sendSuccessUidsList);
                        }
                        break;
                    }
                    case 8:
                        setRid(msgbody.optString("rid", ""));
                        setBagNum(msgbody.optInt("bagNum", 0));
                        // Case 8 keeps rid, bagNum and desc.
                        setDesc(msgbody.optString("desc", ""));
                        break;
                    default:
                        break;
                }
            } else if (msgId == 561) {
                // 561 type "1" parses the flower car bean, "4" keeps the gift count and url, and
                // "5" keeps showPic and jumpUrl.
                setType(msgbody.optString("type"));
                if (TextUtils.equals("1", type)) {
                    LoveRevelationFlowersCarBean loveRevelationAnimationBean = GsonIteratorUtil.fromJson(msgbody.toString(), LoveRevelationFlowersCarBean.class);
                    setLoveRevelationFlowersCarBean(loveRevelationAnimationBean);
                }
                  else if (TextUtils.equals("4", type)){
                    setGiftNum(msgbody.optInt("giftNum", 0));
                    setGiftUrl(msgbody.optString("giftUrl"));
                }
                 else if (TextUtils.equals("5", type)) {
                  setShowPic(msgbody.optString("showPic"));
                  setJumpUrl(msgbody.optString("jumpUrl"));
                }
            } else if (msgId == 562) {
                // 562 stores appContent as content and its type as chatGuideType.
                setContent(msgbody.optString("appContent"));
                setImg(msgbody.optString("img"));
                setChatGuideType(msgbody.optInt("type"));
            } else if (msgId == 610) {
                // 610 only updates roomType.
                setRoomType(msgbody.optInt("roomType"));
            } else if (msgId == 706 || msgId == 419) {
                // 706 and 419 only keep content.
                setContent(msgbody.optString("content"));
            } else if (msgId == 556) {
                // 556 keeps type, picture, link, num, red and show.
                setType(msgbody.optString("type"));
                setSevenPic(msgbody.optString("sevenPic"));
                setJump_url(msgbody.optString("jump_url"));
                setNum(msgbody.optInt("num"));
                setRed(msgbody.optInt("red"));
                setShow(msgbody.optInt("show"));
            } else if (msgId == 558) {
                // 558 only keeps type.
                setType(msgbody.optString("type"));
            } else if (msgId == 417) {
                // 417 and 418 each parse the whole body into one bean.
                setCommonNoticeChat(GsonIteratorUtil.fromJson(msgbody.toString(), CommonNoticeChat.class));
            } else if (msgId == 418) {
                setValentineChat(GsonIteratorUtil.fromJson(msgbody.toString(), ValentineBean.class));
            } else if (msgId == 300) {
                // The bubble's chat_path replaces this bean's chat_path only when parsing gave a
                // bubble; the bubble itself is stored even when null.
                CustomSystemMsgBubble bubble = GsonIteratorUtil.parseObject(msgbody.toString(), CustomSystemMsgBubble.class);
                if (bubble != null) {
                    setChat_path(bubble.getChat_path());
                }
                setCustomSystemMsgBubble(bubble);
            } else if (msgId == 231) {
                // 231 keeps hot, defaulting to 0, as newhotprice.
                setNewhotprice(msgbody.optLong("hot", 0L));
            } else if (msgId == 568) {
                // 568 parses the whole body as ActivityInformation.
                setActivityInformation(GsonIteratorUtil.parseObject(msgbody.toString(), ActivityInformation.class));
            } else if (msgId == 777) {
                // 777 always keeps type, subType, bottomGm and showMsg as content; types 1, 2 and
                // 4 also parse GameData.
                setType(msgbody.optString("type"));
                setSubType(msgbody.optInt("subType"));
                setBottomGm(msgbody.optInt("bottomGm"));
                setContent(msgbody.optString("showMsg"));
                // optString never gives null, so this switch always has a string to compare.
                switch (type) {
                    case "1":
                    case "2":
                    case "4":
                        setGameData(GsonIteratorUtil.parseObject(msgbody.toString(), GameData.class));
                        break;
                    default:
                        break;
                }

            } else if (msgId == 1025) {
                // 1025 parses the whole body as WordCombo.
                setWordCombo(GsonIteratorUtil.parseObject(msgbody.toString(), WordCombo.class));
            } else if (msgId == 5101) {
                if (!TextUtils.isEmpty(msgbody.toString())) {
                    // 5101 keeps giftCount, hit time and count, uid and the two text lines.
                    setGiftCount(msgbody.optInt("giftCount"));
                    setHit_time(msgbody.optInt("hit_time"));
                    setHit_count(msgbody.optInt("hit_count"));
                    setUid(msgbody.optLong("uid"));
                    setText_up(msgbody.optString("text_up"));
                    setText_down(msgbody.optString("text_down"));
                }
            } else if (msgId == 5110){
                if (!TextUtils.isEmpty(msgbody.toString())) {
                    // 5110 parses the hot word update from the whole body.
                    setUpdateHorWord(GsonIteratorUtil.parseObject(msgbody.toString(), MessagePkHotWords.class));
                }
            } else if (msgId == 420){
                if (!TextUtils.isEmpty(msgbody.toString())) {
                    // 420 and 422 each parse the whole body into one bean.
                    setUserAffectionBean(GsonIteratorUtil.parseObject(msgbody.toString(), UserAffectionBean.class));
                }
            }else if (msgId == 422) {
                if (!TextUtils.isEmpty(msgbody.toString())) {
                    setNobilityChatBean(GsonIteratorUtil.parseObject(msgbody.toString(), NobilityChatBean.class));
                }
            }else if (msgId == 424) {
                if (!TextUtils.isEmpty(msgbody.toString())) {
                    // type is read as an int and stored as text, so 4 becomes "4" and matches the
                    // case below; a missing type gives "0" and goes to the default.
                    setType("" + msgbody.optInt("type", 0));
                    switch (type) {
                        case "4":
                            setRid(msgbody.optString("rid", ""));
                            setAnchorUid(msgbody.optString("anchorUid", ""));
                            setRunWayDes(msgbody.optString("runWayDes"));
                            break;
                        case "5":
                            setNamingData(GsonIteratorUtil.fromJson(String.valueOf(msgbody), NamingData.class));
                            break;
                        default:
                            setExhibitionBSocketBean(GsonIteratorUtil.parseObject(msgbody.toString(), GiftExhibitionBSocketBean.class));
                            break;
                    }
                }
            }
            else if (msgId == 623) {
                // 623 parses LuckyBagInfo for types 1, 4 and 5 and PartyDressUpData for 2 and 3;
                // other types set only the type text.
                int type = msgbody.optInt("type");
                setType("" + type);
                switch (type) {
                    case 1:
                    case 4:
                    case 5:
                        setLuckyBagInfo(GsonIteratorUtil.parseObject(msgbody.toString(), LuckyBagInfo.class));
                        break;
                    case 2:
                    case 3:
                        setPartyDressUpData(GsonIteratorUtil.parseObject(msgbody.toString(), PartyDressUpData.class));
                        break;

                }
            }
            else if (msgId == 624) {
                // The data value's text is parsed, so a missing data gives an empty string to the
                // parser.
                setRedBagBean(GsonIteratorUtil.parseObject(msgbody.optString("data"), RedBagBean.class));

            }else if (msgId == 569) {
                // A body without data throws NullPointerException here, which is caught at the
                // end.
                int fans_group_status = msgbody.optJSONObject("data").optInt("fans_group_status");
                setFans_group_status(fans_group_status);
            } else if (msgId == 280 || msgId == 281) {
                // 280 and 281 pick the PK part by sockType; unlisted sockTypes set only sockType.
                int type = msgbody.optInt("sockType");
                setSockType(type);
                switch (type) {
                    case 101:
                        setmPkData(GsonIteratorUtil.fromJson(msgbody.toString(), PKData.class));
                        break;
                    case 103:
                        {
                        // A cancel message keeps cancelType, showdialog and message, and stamps
                        // cancelUid onto the parsed pkData.
                        int cancelType = msgbody.optInt("cancelType");
                        int cancelUid = msgbody.optInt("cancelUid");
                        int showdialog = msgbody.optInt("showdialog");
                        String message = msgbody.optString("message");
                        setCancelType(cancelType);
                        setShowdialog(showdialog);
                        setMessage(message);
                        String pkData = msgbody.optString("pkData");
                        // pkData is skipped when empty or "[]", so mPkData keeps its earlier value
                        // in that case.
                        if (!TextUtils.isEmpty(pkData) && !TextUtils.equals(pkData, "[]")) {
                            PKData data = GsonIteratorUtil.fromJson(pkData, PKData.class);
                            data.setCancelUid(cancelUid);
                            setmPkData(data);
                        }
                    }
                    break;
                    // 501 keeps the three timer values.
                    case 501:
                        setTimer_num(msgbody.optInt("time"));
                        setIncrtime(msgbody.optInt("incrtime"));
                        setxTime(msgbody.optInt("xtime"));
                        break;
                    case 601:
                    case 801:
                        {
                        // pkData is parsed only when it is neither empty nor "[]".
                        String pkData = msgbody.optString("pkData");
                        if (!TextUtils.isEmpty(pkData) && !TextUtils.equals(pkData, "[]")) {
                            setmPkData(GsonIteratorUtil.parseObject(pkData, PKData.class));
                        }
                    }
                    break;
                    // 401 marks is_pk as 1 and parses the whole body as PKData.
                    case 401:
                        setIs_pk(1);
                        setmPkData(GsonIteratorUtil.fromJson(msgbody.toString(), PKData.class));
                        break;
                    case 402:
                        // 402 parses both the result and the data from the same body.
                        PKResult pkResult = GsonIteratorUtil.parseObject(msgbody.toString(), PKResult.class);
                        setmPkData(GsonIteratorUtil.fromJson(msgbody.toString(), PKData.class));
                        setPkresult(pkResult);
                        break;
                    case 305:
                    case 901:
                    case 301:
                    case 302:
                    case 308:
                    case 309:
                    case 310:
                    case 311:
                        // These sockTypes all parse the whole body into ChatPkSocketMsgData.
                        setChatPkSocketMsgData(GsonIteratorUtil.parseObject(msgbody.toString(), ChatPkSocketMsgData.class));
                        break;
                }
            } else if (msgId == 230 || msgId == 235) {
                // 230 and 235 mirror 280 and 281, with sockType 304 added for TeamInfo and no
                // showdialog on cancel.
                int type = msgbody.optInt("sockType");
                setSockType(type);
                switch (type) {
                    case 101:
                        setmPkData(GsonIteratorUtil.fromJson(msgbody.toString(), PKData.class));
                        break;
                    case 103: {
                        int cancelType = msgbody.optInt("cancelType");
                        int cancelUid = msgbody.optInt("cancelUid");//取消pk的主播id
                        String message = msgbody.optString("message");
                        setCancelType(cancelType);
                        setMessage(message);
                        String pkData = msgbody.optString("pkData");
                        if (!TextUtils.isEmpty(pkData) && !TextUtils.equals(pkData, "[]")) {
                            PKData data = GsonIteratorUtil.fromJson(pkData, PKData.class);
                            data.setCancelUid(cancelUid);
                            setmPkData(data);
                        }
                        break;
                    }
                    case 501:
                        setTimer_num(msgbody.optInt("time"));
                        setIncrtime(msgbody.optInt("incrtime"));
                        setxTime(msgbody.optInt("xtime"));
                        break;
                    case 601:
                    case 801:
                        String pkData = msgbody.optString("pkData");
                        if (!TextUtils.isEmpty(pkData) && !TextUtils.equals(pkData, "[]")) {
                            setmPkData(GsonIteratorUtil.fromJson(pkData, PKData.class));
                        }

                        break;
                    // Only this chain handles sockType 304, parsing the whole body as TeamInfo.
                    case 304:
                        setTeamInfo(GsonIteratorUtil.fromJson(msgbody.toString(), TeamInfo.class));
                        break;
                    case 401:
                        setIs_pk(1);
                        setmPkData(GsonIteratorUtil.fromJson(msgbody.toString(), PKData.class));
                        break;
                    case 402:
                        PKResult pkResult = GsonIteratorUtil.fromJson(msgbody.toString(), PKResult.class);
                        setmPkData(GsonIteratorUtil.fromJson(msgbody.toString(), PKData.class));
                        setPkresult(pkResult);
                        break;
                    case 901:
                    case 301:
                    case 302:
                    case 305:
                    case 308:
                    case 309:
                    case 310:
                    case 311:
                        setChatPkSocketMsgData(GsonIteratorUtil.fromJson(msgbody.toString(), ChatPkSocketMsgData.class));
                        break;
                }
            }
        } catch (JSONException e) {
            // The raw json is logged with the error; the bean keeps the fields set before the
            // failure.
            LogUtil.logWarnWithTag(Tag, "chat=-------JSONException-------" + e.toString() + "json = " + json);
            e.printStackTrace();
        } catch (NullPointerException e) {
            // A missing nested object lands here; the error is logged and the partly filled bean
            // is kept.
            LogUtil.logWarnWithTag(Tag, "chat=-------NullPointerException-------" + e.toString());
        } catch (IllegalStateException e) {
            LogUtil.logWarnWithTag(Tag, "chat=-------IllegalStateException-------" + e.toString());
        }
    }

    public String getAct_desc() {
        return act_desc;
    }

    public ActiveGuildGameResult getActiveGuildGameResult() {
        return activeGuildGameResult;
    }

    public ActivitiesData getActivitiesData() {
        return activitiesData;
    }

    public ActivityInformation getActivityInformation() {
        return activityInformation;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    /**
     * 2 unless a 79 message arrives, which replaces it with the entry's activity_type or 0.
     */
    public int getActivity_type() {
        return activity_type;
    }

    public AllRoomUpgradeBean getAllRoomUpgradeBean() {
        return allRoomUpgradeBean;
    }

    public String getAnchorNickname() {
        return anchorNickname;
    }

    public int getAnchorRid() {
        return anchorRid;
    }

    public AnchorWishInfoBean getAnchorWishBean() {
        return anchorWishBean;
    }
    public void setAnchorWishBean(AnchorWishInfoBean anchorWishBean) { this.anchorWishBean = anchorWishBean; }

    /**
     * null until a 135 message arrives.
     */
    public Long getAnchoruseCardDownTime() {
        return AnchoruseCardDownTime;
    }

    public int getAttCount() {
        return attCount;
    }

    public VoiceData getAudoData() {
        return audoData;
    }

    public int getAuto() {
        return auto;
    }

    public int getAwardCount() {
        return awardCount;
    }

    public String getAwardGiftName() {
        return awardGiftName;
    }

    public String getBackgroundimg() {
        return backgroundimg;
    }

    public String getBanTimeDesc() {
        return banTimeDesc;
    }

    public DownloadSource getBgInfo() {
        return bgInfo;
    }

    public PKBlackHouse getBhouse() {
        return bhouse;
    }

    public int getBottomGm() {
        return bottomGm;
    }

    public int getCancelType() {
        return cancelType;
    }

    public String getCard_text() {
        return card_text;
    }

    public int getCard_type() {
        return card_type;
    }

    public CelebrationBean getCelebrationBean() {
        return celebrationBean;
    }

    public int getCelebration_party_notice() {
        return celebration_party_notice;
    }

    public int getChatGuideType() {
        return chatGuideType;
    }

    public ChatPkSocketMsgData getChatPkSocketMsgData() {
        return chatPkSocketMsgData;
    }

    /**
     * parseChatJson and the 3/-33 branch always leave a list here, empty if none was sent; 535
     * type 21 and 300 can also set it.
     */
    public List<String> getChat_path() {
        return chat_path;
    }

    public int getChildType() {
        return childType;
    }

    /**
     * Holds the result of a 3001, 4001 or 19 message; other messages leave it at 0.
     */
    public int getCode() {
        return code;
    }

    public CommonNoticeChat getCommonNoticeChat() {
        return commonNoticeChat;
    }

    public String getContent() {
        return content;
    }

    /**
     * One nested ChatMessage per 1022 type 2 content entry, each with msgId 1022.
     */
    public List<ChatMessage> getContentMessage() {
        return contentMessage;
    }

    public ContributionTopUserList getContributionTopUserList() {
        return contributionTopUserList;
    }

    public int getCurGeneration() {
        return curGeneration;
    }

    public CustomSystemMsgBubble getCustomSystemMsgBubble() {
        return customSystemMsgBubble;
    }

    public List<String> getDanmuBgUrl() {
        return danmuBgUrl;
    }

    public int getDanmuIsVideoBottom() {
        return danmuIsVideoBottom;
    }

    public DanmuItem getDanmuItem() {
        return danmuItem;
    }

    public int getDanmuType() {
        return danmuType;
    }

    public List<String> getDanmu_content() {
        return danmu_content;
    }

    public int getDoublepackbag() {
        return doublepackbag;
    }

    /**
     * A receiver uid; 0 by default, and -1 from parseChatJson or the 3/-33 branch when dstuid was
     * missing.
     */
    public long getDstuid() {
        return dstuid;
    }

    public String getDstusername() {
        return dstusername;
    }

    /**
     * null unless giftArr had at least one entry.
     */
    public List<GiftInfo> getEggRewardList() {
        return eggRewardList;
    }

    /**
     * -1 after a chat parse without emojiId, and 0 when no branch touched it.
     */
    public int getEmojiId() {
        return emojiId;
    }

    public Emojis getEmojis() {
        return emojis;
    }

    /**
     * -1 when unset or not sent.
     */
    public int getEmotionId() {
        return emotionId;
    }

    public int getEmotionResult() {
        return emotionResult;
    }

    public int getEmotionType() {
        return emotionType;
    }

    public String getEnterMsg() {
        return enterMsg;
    }

    public String getEnterfrom() {
        return enterFrom;
    }

    public int getEventType() {
        return eventType;
    }

    public int getEvent_type() {
        return event_type;
    }

    public GiftExhibitionBSocketBean getExhibitionBSocketBean() {
        return exhibitionBSocketBean;
    }

    public int getFans_group_status() {
        return fans_group_status;
    }

    public String getFool() {
        return fool;
    }

    public String getForward() {
        return forward;
    }

    public GameData getGameData() {
        return gameData;
    }

    public NewHeadLineBean getGameHeadLineBean() {
        return mGameHeadLineBean;
    }

    public String getGameName() {
        return gameName;
    }

    public int getGameType() {
        return gameType;
    }

    public String getGame_id() {
        return game_id;
    }

    public int getGepktype() {
        return gepktype;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public GiftEffectsTextModel getGiftEffectsText() {
        return giftEffectsText;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public long getGiftPrice() {
        return giftPrice;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getGift_exhibition_svg() {
        return gift_exhibition_svg;
    }

    public String getGm_award_day() {
        return gm_award_day;
    }

    public String getGm_name() {
        return gm_name;
    }

    public int getGuardCount() {
        return guardCount;
    }

    public int getGuideType() {
        return guideType;
    }

    public int getHideSmallAnimation() {
        return hideSmallAnimation;
    }

    /**
     * Runway type 32 only, and only when the array was non-empty.
     */
    public ArrayList<String> getHighlight() {
        return highlight;
    }

    public int getHit_count() {
        return hit_count;
    }

    public int getHit_time() {
        return hit_time;
    }

    public String getHotWordId() {
        return hotWordId;
    }

    public long getHotprice() {
        return hotprice;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIncrtime() {
        return incrtime;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public String getIplocation() {
        return iplocation;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public int getIsOld() {
        return isOld;
    }

    public int getIsSend() {
        return isSend;
    }

    public int getIsSuperposeGift() {
        return isSuperposeGift;
    }

    public int getIs_all_kick() {
        return is_all_kick;
    }

    public int getIs_force() {
        return is_force;
    }

    public int getIs_gift_panel_priority() {
        return is_gift_panel_priority;
    }

    public int getIs_pk() {
        return is_pk;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public int getIsnew() {
        return isnew;
    }

    public String getIsplay() {
        return isplay;
    }

    /**
     * The raw body array of a 51 message.
     */
    public JSONArray getJsonArray() {
        return jsonArray;
    }

    /**
     * The raw body object of a 2, 1101 or 56 message.
     */
    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getLevelBadge() {
        return levelBadge;
    }

    public LiveActivityLocationData getLiveActivityLocationData() {
        return liveActivityLocationData;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public LiveTaskBean getLiveTaskBean() {
        return liveTaskBean;
    }

    public int getLoveLeaderState() {
        return loveLeaderState;
    }

    public LuckyBagInfo getLuckyBagInfo() {
        return luckyBagInfo;
    }

    public LuckyBagPrizeInfo getLuckyBagPrizeInfo() {
        return luckyBagPrizeInfo;
    }

    public int getM3v3ResultType() {
        return m3v3ResultType;
    }

    public int getM3v3Status() {
        return m3v3Status;
    }

    public int getM3v3Time() {
        return m3v3Time;
    }

    public int getM3v3Type() {
        return m3v3Type;
    }

    public int getMax_time() {
        return max_time;
    }

    public MBLive3V3DataBean getMbLive3V3DataBean() {
        return mbLive3V3DataBean;
    }

    public String getMessage() {
        return message;
    }

    public MessageOpenWebBean getMessageOpenWebBean() {
        return messageOpenWebBean;
    }

    public int getMin_time() {
        return min_time;
    }

    /**
     * The head msgid, 3 after parseChatJson, or 8 after a 523 type 57 message.
     */
    public int getMsgId() {
        return msgId;
    }

    public String getMsg_level() {
        return msg_level;
    }

    public NamingData getNamingData() {
        return namingData;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public int getNeedTop() {
        return needTop;
    }

    public NewHeadLineBean getNewHeadLineBean() {
        return mNewHeadLineBean;
    }

    public NewWatchTask getNewWatchTask() {
        return newWatchTask;
    }

    public long getNewhotprice() {
        return newhotprice;
    }

    public NobilityChatBean getNobilityChatBean() {
        return nobilityChatBean;
    }

    public String getNobleHeadImage() {
        return nobleHeadImage;
    }

    public int getNobleType() {
        return nobleType;
    }

    public String getNoblelevelName() {
        return noblelevelName;
    }

    public int getNumber() {
        return number;
    }

    public int getOn_off() {
        return on_off;
    }

    /**
     * true only after a 535 type 5000 message with openFlag true.
     */
    public boolean getOpenFlag() {
        return openFlag;
    }

    public int getOpenType() {
        return openType;
    }

    public String getOpenurl() {
        return openurl;
    }

    public PartyKingData getPartyKingData() {
        return partyKingData;
    }

    public PartyLiveData getPartyLiveData() {
        return partyLiveData;
    }

    public int getPartyType() {
        return partyType;
    }

    public String getPartyVoiceImg() {
        return partyVoiceImg;
    }

    public String getParty_topic() {
        return party_topic;
    }

    public String getParty_type() {
        return party_type;
    }

    public String getPecial_text() {
        return pecial_text;
    }

    public String getPkType() {
        return pkType;
    }

    public PkUpDateData getPkUpDateData() {
        return pkUpDateData;
    }

    public String getPkid() {
        return pkid;
    }

    /**
     * Set by 94/194 is_pk 2 and 3, and by sockType 402.
     */
    public PKResult getPkresult() {
        return pkresult;
    }

    /**
     * -1 unless a 1006 message arrived.
     */
    public int getPlayTime() {
        return playTime;
    }

    public String getPosterbg() {
        return posterbg;
    }

    public String getPosterurl() {
        return posterurl;
    }

    public long getPrice() {
        return price;
    }

    public RankDataInfo getRankDataInfo() {
        return rankDataInfo;
    }

    public RankResultBean getRankResultBean() {
        return rankResultBean;
    }

    public int getRankTime() {
        return rankTime;
    }

    public int getRankType() {
        return rankType;
    }

    public RankUpdateUserBean getRankUpdateUserBean() {
        return rankUpdateUserBean;
    }

    public RedBagBean getRedBagBean() {
        return redBagBean;
    }

    public int getRedbag_count() {
        return redbag_count;
    }

    public int getRedbag_downtime() {
        return redbag_downtime;
    }

    public String getRedbag_key() {
        return redbag_key;
    }

    public int getRedbag_status() {
        return redbag_status;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getResType() {
        return resType;
    }

    public String getResource() {
        return resource;
    }

    public int getResult() {
        return result;
    }

    public int getRobotLevelHidden() {
        return robotLevelHidden;
    }

    /**
     * The last positive roomcount seen, or 0.
     */
    public int getRoomcount() {
        return roomcount;
    }

    /**
     * -1 unless a runway message carried roomheader.
     */
    public int getRoomheader() {
        return roomheader;
    }

    public String getRunWayDes() {
        return runWayDes;
    }

    public S2RankFirstKillBean getS2RankFirstKillBean() {
        return s2RankFirstKillBean;
    }

    public S2RankSlayKillBean getS2RankSlayKillBean() {
        return s2RankSlayKillBean;
    }

    public String getS2RankType() {
        return s2RankType;
    }

    public String getSaveRid() {
        return saveRid;
    }

    public int getSaveType() {
        return saveType;
    }

    public List<String> getSendSuccessUids() {
        return sendSuccessUids;
    }

    public int getSendType() {
        return sendType;
    }

    public String getSend_gift_background_url() {
        return send_gift_background_url;
    }

    public String getSevenPic() {
        return sevenPic;
    }

    public String getShowPic() {
        return showPic;
    }

    public int getShow_type() {
        return show_type;
    }

    public int getShowdialog() {
        return showdialog;
    }

    public int getSockType() {
        return sockType;
    }

    public int getSource_type() {
        return source_type;
    }

    public String getSpecialId() {
        return specialId;
    }

    public String getSpecialPath() {
        return specialPath;
    }

    public String getSpecialPathIcon() {
        return specialPathIcon;
    }

    public String getSpecialPathSao() {
        return specialPathSao;
    }

    public SpecialSvgInfo getSpecialSvgInfo() {
        return specialSvgInfo;
    }

    public String getSpecial_bit_map() {
        return special_bit_map;
    }

    public int getSpecialeffect() {
        return specialeffect;
    }

    public String getSrcheadimage() {
        return srcheadimage;
    }

    /**
     * "1" by default, but an empty string after a read without a default and no identity key.
     */
    public String getSrcidentity() {
        return srcidentity;
    }

    /**
     * -1 by default; which key fills it depends on the branch.
     */
    public int getSrclevel() {
        return srclevel;
    }

    public String getSrcnickname() {
        return srcnickname;
    }

    /**
     * -1 unless the message sent srcwealth.
     */
    public BigInteger getSrcwealth() {
        return srcwealth;
    }

    public int getStatus() {
        return status;
    }

    public int getStreamerId() {
        return streamerId;
    }

    public int getSubType() {
        return subType;
    }

    public SuperFlyScreen getSuperFlyScreen() {
        return superFlyScreen;
    }

    public SvgData getSvgData() {
        return svgData;
    }

    public List<SvgResBean> getSvgRes() {
        return svgRes;
    }

    public TenYearDanmuListBean getTenYearDanmuListBean() {
        return tenYearDanmuListBean;
    }

    public String getText_down() {
        return text_down;
    }

    public String getText_up() {
        return text_up;
    }

    public int getTimer_num() {
        return timer_num;
    }

    public String getTitle() {
        return title;
    }

    public String getToast() {
        return toast;
    }

    public int getTotalGeneration() {
        return totalGeneration;
    }

    public int getTrueLoveCount() {
        return trueLoveCount;
    }

    public String getTruelove_numberone() {
        return truelove_numberone;
    }

    /**
     * The text type from whichever branch ran last; numeric types are stored as decimal text.
     */
    public String getType() {
        return type;
    }

    public MessagePkHotWords getUpdateHorWord() {
        return updateHorWord;
    }

    /**
     * One UserBase per entry of a 24 message, holding uid, money and tokencoin.
     */
    public List<UserBase> getUpdateUsers() {
        return updateUsers;
    }

    public UpgradeEffectsData getUpgradeEffectsData() {
        return upgradeEffectsData;
    }

    public String getUrl() {
        return url;
    }

    public UserAffectionBean getUserAffectionBean() {
        return userAffectionBean;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * null unless msghead sent user_list.
     */
    public List<String> getUser_list() {
        return user_list;
    }

    public ValentineBean getValentineChat() {
        return valentineChat;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public String getVideo_line() {
        return video_line;
    }

    public String getVideo_linedown() {
        return video_linedown;
    }

    /**
     * Built only by the 212 branch.
     */
    public ConnectVoiceInfo getVoiceLianMaiInfo() {
        return voiceLianMaiInfo;
    }

    public String getVoiceWingsBgUrl() {
        return voiceWingsBgUrl;
    }

    public String getVote_icon() {
        return vote_icon;
    }

    public String getVote_url() {
        return vote_url;
    }

    /**
     * Built only by the 421 branch, with its priority already computed.
     */
    public WealthGradeResult getWealthGradeResult() {
        return wealthGradeResult;
    }

    public WebPageTaskList getWebPageTaskList() {
        return webPageTaskList;
    }

    public String getWeek_gift_tag() {
        return week_gift_tag;
    }

    /**
     * null unless set through setWelcome.
     */
    public String getWelcome() {
        return welcome;
    }

    public int getWin_beishu() {
        return win_beishu;
    }

    public long getWin_price() {
        return win_price;
    }

    public String getWish_gift_tag() {
        return wish_gift_tag;
    }

    public WordCombo getWordCombo() {
        return wordCombo;
    }

    public int getYearBossType() {
        return yearBossType;
    }

    public MBLive3V3ResultBean getmBLive3V3ResultBean() {
        return mBLive3V3ResultBean;
    }

    public MBLive3V3StageBean getmBLive3V3StageBean() {
        return mBLive3V3StageBean;
    }

    /**
     * The PKData from the last PK message parsed into this bean.
     */
    public PKData getmPkData() {
        return mPkData;
    }

    public RainLongLinksData getmRainDatas() {
        return mRainDatas;
    }

    public int getxTime() {
        return xTime;
    }

    public void setAct_desc(String act_desc) {
        this.act_desc = act_desc;
    }

    public void setActiveGuildGameResult(ActiveGuildGameResult activeGuildGameResult) {
        this.activeGuildGameResult = activeGuildGameResult;
    }

    public void setActivitiesData(ActivitiesData activitiesData) {
        this.activitiesData = activitiesData;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setActivityInformation(ActivityInformation activityInformation) {
        this.activityInformation = activityInformation;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }

    public void setAllRoomUpgradeBean(AllRoomUpgradeBean allRoomUpgradeBean) {
        this.allRoomUpgradeBean = allRoomUpgradeBean;
    }

    public void setAnchorImg(String anchorImg) {
        this.anchorImg = anchorImg;
    }

    public void setAnchorNickname(String anchorNickname) {
        this.anchorNickname = anchorNickname;
    }

    public void setAnchorRid(int anchorRid) {
        this.anchorRid = anchorRid;
    }

    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }

    public void setAnchoruseCardDownTime(Long anchoruseCardDownTime) {
        this.AnchoruseCardDownTime = anchoruseCardDownTime;
    }

    public void setAttCount(int attCount) {
        this.attCount = attCount;
    }

    public void setAudoData(VoiceData audoData) {
        this.audoData = audoData;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }

    public void setAwardCount(int awardCount) {
        this.awardCount = awardCount;
    }

    public void setAwardGiftName(String awardGiftName) {
        this.awardGiftName = awardGiftName;
    }

    public void setBackgroundimg(String backgroundimg) {
        this.backgroundimg = backgroundimg;
    }

    public void setBagFlag(int bagFlag) {
        this.bagFlag = bagFlag;
    }

    public void setBagNum(int bagNum) {
        this.bagNum = bagNum;
    }

    public void setBanTimeDesc(String banTimeDesc) {
        this.banTimeDesc = banTimeDesc;
    }

    public void setBgInfo(DownloadSource bgInfo) {
        this.bgInfo = bgInfo;
    }

    public void setBhouse(PKBlackHouse bhouse) {
        this.bhouse = bhouse;
    }

    public void setBossData(RoomBossData bossData) {
        this.bossData = bossData;
    }

    public void setBottomGm(int bottomGm) {
        this.bottomGm = bottomGm;
    }

    public void setBox_status(int box_status) {
        this.box_status = box_status;
    }

    public void setBox_tm(int box_tm) {
        this.box_tm = box_tm;
    }

    public void setCancelType(int cancelType) {
        this.cancelType = cancelType;
    }

    public void setCard_text(String card_text) {
        this.card_text = card_text;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public void setCelebrationBean(CelebrationBean celebrationBean) {
        this.celebrationBean = celebrationBean;
    }

    public void setCelebration_party_notice(int celebration_party_notice) {
        this.celebration_party_notice = celebration_party_notice;
    }

    public void setChatGuideType(int chatGuideType) {
        this.chatGuideType = chatGuideType;
    }

    public void setChatPkSocketMsgData(ChatPkSocketMsgData chatPkSocketMsgData) {
        this.chatPkSocketMsgData = chatPkSocketMsgData;
    }

    public void setChat_path(List<String> chat_path) {
        this.chat_path = chat_path;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCommonNoticeChat(CommonNoticeChat commonNoticeChat) {
        this.commonNoticeChat = commonNoticeChat;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentMessage(List<ChatMessage> contentMessage) {
        this.contentMessage = contentMessage;
    }

    public void setContributionTopUserList(ContributionTopUserList contributionTopUserList) {
        this.contributionTopUserList = contributionTopUserList;
    }

    public void setCurGeneration(int curGeneration) {
        this.curGeneration = curGeneration;
    }

    public void setCustomSystemMsgBubble(CustomSystemMsgBubble customSystemMsgBubble) {
        this.customSystemMsgBubble = customSystemMsgBubble;
    }

    public void setDanmuBgUrl(List<String> danmuBgUrl) {
        this.danmuBgUrl = danmuBgUrl;
    }

    public void setDanmuIsVideoBottom(int danmuIsVideoBottom) {
        this.danmuIsVideoBottom = danmuIsVideoBottom;
    }

    public void setDanmuItem(DanmuItem danmuItem) {
        this.danmuItem = danmuItem;
    }

    public void setDanmuType(int danmuType) {
        this.danmuType = danmuType;
    }

    public void setDanmu_content(List<String> danmu_content) {
        this.danmu_content = danmu_content;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDoublepackbag(int doublepackbag) {
        this.doublepackbag = doublepackbag;
    }

    public void setDstLoveBadge(int dstLoveBadge) {
        this.dstLoveBadge = dstLoveBadge;
    }

    public void setDstLoveFansPointsRank(int dstLoveFansPointsRank) {
        this.dstLoveFansPointsRank = dstLoveFansPointsRank;
    }

    public void setDstLoveLevel(int dstLoveLevel) {
        this.dstLoveLevel = dstLoveLevel;
    }

    public void setDstLoveRep(int dstLoveRep) {
        this.dstLoveRep = dstLoveRep;
    }

    public void setDstLoveTitle(String dstLoveTitle) {
        this.dstLoveTitle = dstLoveTitle;
    }

    public void setDstcredit(String dstcredit) {
        this.dstcredit = dstcredit;
    }

    public void setDstidentity(String dstidentity) {
        this.dstidentity = dstidentity;
    }

    public void setDstlevel(int dstlevel) {
        this.dstlevel = dstlevel;
    }

    public void setDstuid(long dstuid) {
        this.dstuid = dstuid;
    }

    public void setDstusername(String dstusername) {
        this.dstusername = dstusername;
    }

    public void setDstwealth(BigInteger dstwealth) {
        this.dstwealth = dstwealth;
    }

    public void setEggRewardList(List<GiftInfo> eggRewardList) {
        this.eggRewardList = eggRewardList;
    }

    public void setEmojiId(int emojiId) {
        this.emojiId = emojiId;
    }

    public void setEmojis(Emojis emojis) {
        this.emojis = emojis;
    }

    public void setEmotionId(int emotionId) {
        this.emotionId = emotionId;
    }

    public void setEmotionResult(int emotionResult) {
        this.emotionResult = emotionResult;
    }

    public void setMusicOfYearData(MusicOfYearData musicOfYearData) {
        this.musicOfYearData = musicOfYearData;
    }

    public void setMusicOfYearGiftUserDetail(MusicOfYearGiftUserDetail musicOfYearGiftUserDetail) {
        this.musicOfYearGiftUserDetail = musicOfYearGiftUserDetail;
    }

    public void setTrueLoveGroupBean(TrueLoveGroupBean trueLoveGroupBean) {
        this.trueLoveGroupBean = trueLoveGroupBean;
    }

    /**
     * The value under key as text. A whole number sent as a double (3.0) comes back as "3", so that
     * it parses as an int or a long; anything else comes back as optString gives it.
     */
    private String parseRealData(JSONObject json, String key) {
        // opt returns the raw value, so its runtime type tells a double apart from an int or
        // string.
        Object value = json.opt(key);
        if (value instanceof Double || value instanceof Float) {
            double real = ((Number) value).doubleValue();
            // Example: 3.0 gives "3", while 2.5 fails the rint check and comes back as "2.5"; NaN
            // and infinities also fall through, and a whole double beyond the long range is
            // clamped by the cast.
            if (real == Math.rint(real) && !Double.isInfinite(real)) {
                return String.valueOf((long) real);
            }
        }
        // Ints, longs and strings come back as their text, and a missing key gives an empty
        // string.
        return json.optString(key);
    }

    public void setEmotionType(int emotionType) {
        this.emotionType = emotionType;
    }

    public void setEnterMsg(String enterMsg) {
        this.enterMsg = enterMsg;
    }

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

    public void setFool_flag(int fool_flag) {
        this.fool_flag = fool_flag;
    }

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

    public void setNewHeadLineBean(NewHeadLineBean mNewHeadLineBean) {
        this.mNewHeadLineBean = mNewHeadLineBean;
    }

    public void setS2RankSlayKillBean(S2RankSlayKillBean s2RankSlayKillBean) {
        this.s2RankSlayKillBean = s2RankSlayKillBean;
    }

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

    /**
     * parseJson reads the msgId field right after this call to choose a branch, so the order
     * matters.
     */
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

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimingRedRainLastTime(int timingRedRainLastTime) {
        this.timingRedRainLastTime = timingRedRainLastTime;
    }

    public void setxTime(int xTime) {
        this.xTime = xTime;
    }

    public void setSvgRes(List<SvgResBean> svgRes) {
        this.svgRes = svgRes;
    }

    public void setTotalRechargeMessageBean(TotalRechargeMessageBean totalRechargeMessageBean) {
        this.totalRechargeMessageBean = totalRechargeMessageBean;
    }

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

    public void setUpdateUsers(List<UserBase> updateUsers) {
        this.updateUsers = updateUsers;
    }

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

    /**
     * Branches that read an int type convert it to text before calling here.
     */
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
     * Lists a subset of fields, mixing this class's own with inherited ones such as uid, os, gid,
     * star, rank, roomType and stealthCard.
     */
    @Override
    public String toString() {
        // Built by plain concatenation; nested beans print through their own toString, and null
        // references print as null.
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
