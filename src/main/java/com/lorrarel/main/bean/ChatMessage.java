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

/**
 * 聊天室消息bean
 */
public class ChatMessage extends UserBase {

    private String banTimeDesc;
    private JSONArray  rankingList;
    private RankResultBean rankResultBean;
    private String vote_icon;
    private String activityUrl;
    private LiveActivityLocationData liveActivityLocationData;
    private RainLongLinksData mRainDatas;
    private String fool;
    private String text_up;
    private String text_down;
    private int anchorRid;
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
    private String welcome = null;
    private int saveType;
    private String saveRid;
    private WordCombo wordCombo;
    private int doublepackbag;
    private PkUpDateData pkUpDateData;
    private String time;
    private String title;
    private List<GiftInfo> eggRewardList;
    private WebPageTaskList webPageTaskList;
    private int hit_time = 0;
    private int hit_count = 0;
    private LoveRevelationFlowersCarBean loveRevelationFlowersCarBean;
    private Long AnchoruseCardDownTime;
    private int fans_group_status = 0;
    private TrueLoveGroupBean trueLoveGroupBean;
    private int nobleType;
    private int nobleLevel;
    private int trueLoveCount;
    private UserRewardBean userReward;
    private boolean openFlag;
    private int isOld;
    private int loveLeaderState = -1;
    private MessageOpenWebBean messageOpenWebBean;
    private PartyDressUpData partyDressUpData;
    private int resType;
    private JSONObject jsonObj;
    private String jumpUrl;
    private String url;
    private String showPic;
    private long price;
    private int roomcount;
    private int win_beishu;
    private long win_price;
    private int win_num;
    private int result;
    private String srcheadimage;

    private int srcPictureCard;
    private int awardCount;
    private String awardGiftName;
    private int auto;
    private int m3v3Status;
    private int m3v3ResultType;
    private String openurl;
    private int min_time;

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
     * srclevel stays -1 when src.user has no wealthLevel.
     */
    private int srclevel = -1;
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
    private int valentinesType = -1;
    private int less;
    private int guideType;
    private String week_gift_tag;
    private int countdown;
    private int giftNum;
    private int robotoffset;
    private int isluck;
    private int lucktime;
    private ContributionTopUserList contributionTopUserList;
    private RedBagBean redBagBean;
    private int isSend;
    private long seconds;
    private UpgradeEffectsData upgradeEffectsData;
    private String redbag_key;
    private JSONArray jsonArray;
    /**
     * The default here is 0, while srcwealth defaults to -1. An empty dstwealth in the JSON keeps
     * 0.
     */
    private BigInteger dstwealth = BigInteger.valueOf(0);
    private long accept_cake_time;
    private int emotionType = -1;
    private String mvpuid;
    private List<String> sendSuccessUids;
    private List<Prizes> prizes;
    private int emojiId = 0;
    private int specialeffect;

    private String posterurl;
    private String posterbg;

    private long newhotprice;
    private String pic;
    private int sockType;
    private GameData gameData;

    private String intoRoomIdentity = "";
    private int sendType = 0;

    private String giftName;
    private int giftCount;
    private long giftPrice;

    private int mei_li_value;
    private int xTime = 0;

    private SpecialSvgInfo specialSvgInfo;

    private String specialId;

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
    private PKData mPkData;
    private ChatPkSocketMsgData chatPkSocketMsgData;
    private int is_gift_panel_priority;
    private int show_type;

    private List<String> user_list;

    private int chatGuideType;

    private long dsttokencoin;

    private int subType;
    private int isSuperposeGift;

    private int box_tm;

    private int growNum;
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
    private final String Tag = ChatMessage.class.getSimpleName();
    /**
     * dstlevel stays -1 when dst.user is missing or has no wealthlevel.
     */
    private int dstlevel = -1;
    private int playTime = -1;
    private int roomheader = -1;
    public int source_type = 0;
    private long failPunishId = 0L;
    private int emotionId = -1;
    private int childType = 0;
    /**
     * This matches the "1" fallback used for srcidentity and dstidentity in tempTalentTicket.
     */
    private String srcidentity = "1";
    private String dstidentity = "1";
    /**
     * This stays -1 when srcwealth is present but empty in tempTalentTicket.
     */
    private BigInteger srcwealth = BigInteger.valueOf(-1L);
    public boolean isShowCollectBtn = false;
    private int collectCardType = 0;
    private int number = 0;
    private int incrtime = 0;
    private int timer_num = 0;
    private int activity_type = 2;
    private int openType = 0;

    /**
     * 昵称去掉html标签，空昵称返回一个空格
     */
    private String parseNickName(String nickName) {
        // Html.fromHtml strips markup and decodes entities, e.g. "<b>Tom</b>" gives "Tom" and
        // "&amp;" gives "&".
        String text = Html.fromHtml(nickName).toString();
        // Blank results become a single space, e.g. "   " gives " ", so callers always get a
        // non-empty name.
        return text == null || text.trim().equals("") ? " " : text;
    }

    /**
     *  天赋兑卷消息
     */
    private void tempTalentTicket(JSONObject json) {
        try{
            // msgId is fixed to 8 for every message parsed here, whatever the JSON holds. gid is
            // likewise fixed below.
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
            setGid(-2000765);
            setResType(json.optInt("restype"));
            setDstcredit(json.optString("dstcredit"));
            setGroup(json.optInt("group"));
            setIsGroup(json.optInt("isGroup"));
            setStreamerId(json.optInt("streamerId"));
            setStreamerNum(json.optInt("streamerNum"));
            setHotprice(json.optLong("hotprice"));
            // The fallback "1" matches the field default at srcidentity, so a missing key leaves
            // the identity as "1".
            setSrcidentity(json.optString("srcidentity", "1"));
            setDstidentity(json.optString("dstidentity", "1"));
            // The "-1" fallback applies only when the key is absent; then the field gets
            // BigInteger -1. A present but empty value skips the setter, keeping the field default
            // (-1 for srcwealth, 0 for dstwealth). Non-numeric text throws and ends parsing
            // through the catch below.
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

            // A message without "src" makes the first optJSONObject return null, and the chained
            // call throws NullPointerException. The catch below stops parsing there; fields set
            // above keep their values, while url and the fields after it do not.
            JSONObject user = json.optJSONObject("src").optJSONObject("user");
            if (user != null) {
                setManagerLevel(user.optInt("managerlevel"));
                setAccountid(user.optString("accountid"));
                JSONArray badge = user.optJSONArray("badge");
                Badge a_badge;
                ArrayList<Badge> mBadges = new ArrayList<Badge>();
                // If the user object has no "badge" array, badge is null and this loop throws.
                // setBadge is then never called and any earlier badge list stays in place.
                for (int i = 0; i < badge.length(); i++) {
                    JSONObject item = badge.getJSONObject(i);
                    a_badge = new Badge();
                    // badge_id wins when it is non-empty; otherwise "id" is used, which gives ""
                    // if that key is missing too.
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
            // Catching Exception makes any parse failure end the method quietly. The message keeps
            // msgId 8 and gid -2000765, plus whatever fields were set before the failure.
            LogUtil.logWarnWithTag(Tag, "fat  e = " + e.toString());
        }
    }

    public String getGoodTime() {
        // The first call caches the current HH:mm. Later calls return that cached value, not the
        // time of the call. For example, a first call at 09:05 keeps "09:05" from then on.
        if (TextUtils.isEmpty(time)) {
            time = getTimeByDate();
        }
        return time;
    }

    /**
     * Fills the cached time as a side effect, so a later getGoodTime returns this moment's value
     * rather than the moment of that later call.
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
        // This builds a fresh formatter on each call instead of sharing one, since
        // SimpleDateFormat is not thread-safe. It uses 24-hour time in the default time zone, e.g.
        // "21:07".
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /**
     * Parse part of the chat message
     *
     * @param json json
     */
    public void parseChatJson(JSONObject json) {
        try {
            setUid(json.optLong("srcuid"));
            // dstuid falls back to -1 when absent, unlike tempTalentTicket, which falls back to 0.
            setDstuid(json.optLong("dstuid", -1));
            // msgId is fixed to 3 for every message parsed here.
            setMsgId(3);
            // emotionId and emotionResult fall back to -1 when absent, while emotionType falls
            // back to 0.
            setEmotionId(json.optInt("emotionId", -1));
            setEmotionType(json.optInt("emotionType", 0));
            setEmotionResult(json.optInt("emotionResult", -1));
            setIsFly(json.optInt("isFly", 0));
            setContent(json.optString("content"));
            setNickname(parseNickName(json.optString("srcnickname")));
            setOs(json.optInt("os"));
            JSONObject jsonObject = json.optJSONObject("extras");
            // extras is converted only when it is a JSON object; otherwise the previous emojis
            // value is kept.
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
            JSONArray chatJsonArray = json.optJSONArray("chat_path");
            // chat_path is always replaced, with an empty list when the key is missing or not an
            // array.
            List<String> chat_path = new ArrayList<String>();
            if (chatJsonArray != null) {
                for (int i = 0; i < chatJsonArray.length(); i++) {
                    chat_path.add(chatJsonArray.optString(i));
                }
            }
            setChat_path(chat_path);


            JSONObject subJson = json.optJSONObject("src");
            if (null != subJson) {
                JSONObject subsubJson = subJson.optJSONObject("user");
                if (null != subsubJson) {
                    // This reads "wealthLevel" with a capital L, while the dst side below reads
                    // "wealthlevel". A key with the other casing is not found, and the level falls
                    // back to -1.
                    setSrclevel(subsubJson.optInt("wealthLevel", -1));
                    // There is no fallback here, unlike tempTalentTicket. A missing identity gives
                    // an empty string and replaces the field's default "1".
                    setSrcidentity(subsubJson.optString("identity"));
                    setManagerLevel(subsubJson.optInt("managerlevel"));
                    setCreditlevel(subsubJson.optInt("creditlevel"));
                    setHeadimage(subsubJson.optString("headimage"));
                    setStealthCard(subsubJson.optInt("stealthCard", 0)); //隐身状态
                    // A wealth value that does not parse as a long throws NumberFormatException.
                    // None of the three catches below handles that type, so it leaves this method
                    // and the remaining src and dst fields stay unset.
                    setWealth(Long.parseLong(parseRealData(subsubJson, "wealth"))); //财富值
                    // When src.user exists, the badge list is always replaced, and it is empty if
                    // "badge" is missing.
                    ArrayList<Badge> mBadges = new ArrayList<Badge>();
                    JSONArray badgeArray = subsubJson.optJSONArray("badge");
                    if (null != badgeArray) {
                        for (int i = 0; i < badgeArray.length(); i++) {
                            // A badge entry that is not an object throws JSONException. The first
                            // catch below handles it, and the remaining fields are left unset.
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

            subJson = json.optJSONObject("dst");
            if (null != subJson) {
                subJson = subJson.optJSONObject("user");
                if (null != subJson) {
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
}
