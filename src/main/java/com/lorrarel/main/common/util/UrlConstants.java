/*
 * Collects the addresses and shared strings the app reads, and has no methods, so the classes that
 * read it do all the joining, formatting and parsing. The strings come in several shapes. Some are
 * complete request or page URLs, some are host-only or directory bases, and some are prefixes that
 * stop inside a path, inside a file name or at an open query parameter and need a value appended.
 * Others are leading-slash paths, bare file names, numbers held as text, and key strings matched
 * by their exact characters. The complete URLs write out their host in full rather than joining a
 * base constant, so editing a base changes no other string. Near the end, three arrays of drawable
 * resource IDs hold shared state, two of them together repeating the third in the same order, and
 * only the last few page URLs depend on the running application object.
 */
package com.lorrarel.main.common.util;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;

/**
 * Holds the app's endpoint URLs, resource bases, keys and small codes as public statics. Most
 * members are static final Strings set from literals or constant expressions. The compiler copies
 * each of those into every class that reads it, so changing one needs all callers rebuilt, and
 * reading only such members never runs this class's static initialiser. The Integer arrays, the
 * non-final Strings and the NineShowApplication-based URLs at the bottom are real fields. The first
 * read of any of them runs the initialiser in textual order, including the
 * NineShowApplication.getInstance() calls.
 */
public class UrlConstants {
    /**
     * Key text, not an address. Whoever stores a value under this key and whoever reads it back
     * must use identical characters. Both sides should read this constant instead of retyping the
     * literal: under String.equals, a retyped "mbLive" would not match "mblive".
     */
    public static final String MbLiveKey = "mblive";
    /**
     * Prefix that stops inside a file name, at the trailing underscore. Appending "3" gives
     * ".../anchor_grade_upgrade_3", so any extension has to be part of the appended text.
     */
    public static final String AnchorGradeUpgradeImageBase = "https://img.liveshow.example/resource/mobile/grade/live/anchor_grade_upgrade_";
    /**
     * Complete request URL with the API host written out. It is not built from ApiBaseUrl, so
     * changing that base leaves this string unchanged, along with every other literal on the same
     * host.
     */
    public static final String FamilySetNoticeUrl = "https://api.liveshow.example/family/familyManage/setNotice";
    /**
     * Request URL on the www host rather than the api host. The hosts are separate literals, so
     * moving this endpoint means editing the text here; changing WebBaseUrl does not move it.
     */
    public static final String UpCoordinateUrl = "https://www.liveshow.example/usercenter/userPerson/upCoordinate";
    /**
     * One of the dynamic/dynamic endpoints on the api host. No constant holds that directory, so
     * each endpoint under it carries the full path itself.
     */
    public static final String SetShareDynamicUrl = "https://api.liveshow.example/dynamic/dynamic/setShareDynamic";
    /**
     * Part of a group of dynamic/videoshort endpoints, such as followList, getFansList and
     * deleteVideo, each spelled out in full with no shared base.
     */
    public static final String VideoShortFollowListUrl = "https://api.liveshow.example/dynamic/videoshort/followList";
    public static final String RoomPkSubjectListUrl = "https://api.liveshow.example/live/roompk/getPkSubjectList";
    /**
     * As a string it equals FriendBaseUrl + "/getRankInfo", yet it is written as its own literal.
     * The two stay in step only if both are edited together.
     */
    public static final String FriendRankInfoUrl = "https://api.liveshow.example/v2/friend/getRankInfo";
    /**
     * Holds only a file name, with no scheme, host or path. Its right-hand counterpart is
     * DogNormalRightSvga further down. The two are separate constants, so renaming one file leaves
     * the other untouched.
     */
    public static final String DogNormalLeftSvga = "dog_normal_left.svga";
    public static final String TrueLovePrivilegesUrl = "https://api.liveshow.example/api/truelove/privileges";
    public static final String Love520VoiceRoomDataUrl = "https://www.liveshow.example/activity/activity_2022Love520/getVoiceRoomData";
    public static final String NewUserGiftPackCheckUrl = "https://www.liveshow.example/user/isNewUserGiftPack";
    public static final String JiMiaoRainAwardUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/getRainAward";
    public static final String CelebratePartyLastMsgUrl = "https://www.liveshow.example/activity/activity_2022CelebrateParty/getLastOtherMsgInfo";
    public static final String RecruitQQUrl = "https://api.liveshow.example/common/getRecruitQQ";
    public static final String DiamondShopInitTaskCenterUrl = "https://www.liveshow.example/mobileapp/diamondShopV2/initTaskCenter";
    /**
     * Sits under the v2/common directory, as do MyPageBannerUrl and AppConfUrl. All of them are
     * written out in full rather than joined from a shared v2/common base.
     */
    public static final String CommonPkListUrl = "https://api.liveshow.example/v2/common/getPkList";
    public static final String PreliminaryPkDataUrl = "https://www.liveshow.example/activity/activity_2024Preliminary/getPkData";
    public static final String HelpChatMenuConfigUrl = "https://www.liveshow.example/im/helpChat/getMenuConfig";
    public static final String RegimentPkRefuseFriendInviteUrl = "https://api.liveshow.example/live/regimentPk/refuseFriendInvite";
    /**
     * Key text in the same lowercase-with-underscore form as RoomIdKey. It matches another key
     * only when the characters are exactly the same.
     */
    public static final String MicroVideoKey = "micro_video";
    /**
     * Prefix ending in "mgift" with no slash, so appended text continues the last path segment.
     * Adding "12.png" gives ".../sendgift/mgift12.png", while "/12.png" gives
     * ".../sendgift/mgift/12.png", which is a different path.
     */
    public static final String SendGiftMgiftImageBase = "https://img.liveshow.example/resource/mobile/image/sendgift/mgift";
    public static final String FamilySetDescUrl = "https://api.liveshow.example/family/familyManage/setFdesc";
    public static final String CheckNickUrl = "https://api.liveshow.example/userPerson/checkNick";
    public static final String ChannelFollowShareDataUrl = "https://api.liveshow.example/channel/follow/getShareData";
    public static final String VideoShortStatisticShareUrl = "https://api.liveshow.example/dynamic/videoshort/statisticShare";
    public static final String RoomPkDesListUrl = "https://api.liveshow.example/live/roompk/getPkDesList";
    public static final String TimUserSigUrl = "https://api.liveshow.example/tcmsg/tim/getUserSig";
    /**
     * Bare file name. DogDeadRightSvga further down differs from it only in the left/right part of
     * the name.
     */
    public static final String DogDeadLeftSvga = "dog_dead_left.svga";
    public static final String TrueLoveTaskListUrl = "https://api.liveshow.example/api/truelove/taskList";
    /**
     * Differs from V2RoomUserListUrl only by the trailing "V2" in the last segment. So
     * endsWith("getUserList") is true for V2RoomUserListUrl and false for this string.
     */
    public static final String V2RoomUserListV2Url = "https://api.liveshow.example/v2/room_userlist/getUserListV2";
    public static final String NewUserGiftPackUrl = "https://www.liveshow.example/user/getNewUserGiftPack";
    /**
     * Everything after "#" is the fragment, which the client keeps and does not send in the HTTP
     * request. So "/rainAward" selects a view inside the loaded page; it is not a path on the
     * server.
     */
    public static final String RainAwardPageUrl = "https://www.liveshow.example/jiuxiuActivity/index.html#/rainAward";
    public static final String CelebratePartyIsReadMsgUrl = "https://www.liveshow.example/activity/activity_2022CelebrateParty/isReadMsg";
    public static final String CustomerServiceUrl = "https://www.liveshow.example/mobileapp/mobile_customer/index";
    public static final String NewUserWatchRechargeTanInfoUrl = "https://www.liveshow.example/activity/activity_newUserWatch/getRechargeTanInfo";
    public static final String AnchorVideoPkTeamInitUrl = "https://api.liveshow.example/live/anchorVideoPk/getTeamInitInfo";
    public static final String RobStarNamingPanelInfoUrl = "https://www.liveshow.example/activity/activity_robstarv2/getNamingPanelInfo";
    public static final String HelpChatAnswerUrl = "https://www.liveshow.example/im/helpChat/getAnswer";
    public static final String RegimentPkCancelFriendMatchUrl = "https://api.liveshow.example/live/regimentPk/cancelFriendMatch";
    /**
     * Key string. As a compile-time constant, each reader holds its own copy of "room_id", and
     * keys in different classes match only because their characters are identical.
     */
    public static final String RoomIdKey = "room_id";
    /**
     * Another mgift prefix without a trailing slash, in the Package directory. Appended text runs
     * straight on from "mgift".
     */
    public static final String PackageMgiftBase = "https://img.liveshow.example/resource/mobile/Package/mgift";
    public static final String FamilySetBackgroundUrl = "https://api.liveshow.example/family/familyManage/setFbackground";
    public static final String DynamicCommentListUrl = "https://api.liveshow.example/dynamic/comment/getDynamicCommentList";
    /**
     * Lives on the stat host. It equals StatBaseUrl + "/api/ard_activate.php" character for
     * character, but it is spelled out, so the base constant does not govern it.
     */
    public static final String ActivateStatUrl = "https://stat.liveshow.example/api/ard_activate.php";
    public static final String VideoShortFansListUrl = "https://api.liveshow.example/dynamic/videoshort/getFansList";
    public static final String RoomPkCancelUrl = "https://api.liveshow.example/live/roompk/cancelPk";
    /**
     * Differs from TimSendFriendRequestUrl2 only in letter case, "sendfriendrequest" against
     * "sendFriendRequest". equals between them is false and equalsIgnoreCase is true, so a lookup
     * keyed on one string does not find the other.
     */
    public static final String TimSendFriendRequestUrl = "https://api.liveshow.example/tcmsg/tim/sendfriendrequest";
    /**
     * Bare file name. CatNormalLeftSvga holds the left-hand version, and the pair differ only in
     * that word.
     */
    public static final String CatNormalRightSvga = "cat_normal_right.svga";
    /**
     * TrueLoveInfoUrl2 holds the same text, so both names lead to one endpoint. Changing the
     * address means editing both literals.
     */
    public static final String TrueLoveInfoUrl = "https://api.liveshow.example/api/truelove/getTrueLoveInfo";
    public static final String SendGiftHistoryUrl = "https://api.liveshow.example/room/getSendGiftHistory";
    public static final String ContinuityRewardListUrl = "https://www.liveshow.example/user/getContinuityRewardList";
    /**
     * Ends with a slash, so a file name is appended directly: + "bg.png" gives
     * ".../cat2021/bg.png". SendGiftMgiftImageBase, by contrast, has no slash and needs the
     * separator in the appended text.
     */
    public static final String Cat2021ActivityImageBase = "https://img.liveshow.example/resource/mobile/activity/cat2021/";
    public static final String CelebratePartyAddClickUrl = "https://www.liveshow.example/activity/activity_2022CelebrateParty/addClickNum";
    public static final String AnchorApplyIndexUrl = "https://www.liveshow.example/mobileapp/anchorApplyV2/applyIndex";
    /**
     * The route "/new-users" sits in the fragment after "#". The server receives only
     * ".../mActive/index.html", and the page's own script reads the route.
     */
    public static final String NewUsersPageUrl = "https://www.liveshow.example/mActive/index.html#/new-users";
    public static final String AnchorVideoPkInitUrl = "https://api.liveshow.example/live/anchorVideoPk/getPkInitInfo";
    public static final String RobStarWeekStarGiftLastInfoUrl = "https://www.liveshow.example/activity/activity_robstarv2/getWeekStarGiftLastInfo";
    public static final String HelpChatLogUrl = "https://www.liveshow.example/im/helpChat/getChatLog";
    public static final String RegimentPkDeleteTeamRequestUrl = "https://api.liveshow.example/live/regimentPk/deleteTeamMemerRequest";
    /**
     * Key text for a filter value, matched by its exact characters. ReceiverUserFilter, with
     * "user" in place of "anchor", is a separate key.
     */
    public static final String ReceiverAnchorFilter = "receiver_anchor_filter";
    /**
     * A complete image URL used as it stands. It sits under css-js/others rather than under the
     * resource/mobile tree that most image constants here use.
     */
    public static final String ZhongqiuTigerImageUrl = "https://img.liveshow.example/css-js/others/images/ac2020/zhongqiu/m/tiger.png";
    public static final String FamilyApplyListsUrl = "https://api.liveshow.example/family/familyManage/applyLists";
    public static final String DynamicDetailUrl = "https://api.liveshow.example/dynamic/dynamic/getDynamicDetail";
    /**
     * Shares the stat host and its "/api/" directory with ActivateStatUrl. Only the file name
     * differs: "ard_activate_stat.php" against "ard_activate.php".
     */
    public static final String ActivateStatReportUrl = "https://stat.liveshow.example/api/ard_activate_stat.php";
    public static final String PraiseMeUrl = "https://api.liveshow.example/ucenter/my/praiseMe";
    public static final String RoomPkAcceptInviteUrl = "https://api.liveshow.example/live/roompk/acceptPkInvite";
    public static final String TimAssentFriendRequestUrl = "https://api.liveshow.example/tcmsg/tim/assentfriendrequest";
    /**
     * Bare file name. AddBloodLeftSvga further down is its left-hand twin.
     */
    public static final String AddBloodRightSvga = "add_blood_right.svga";
    public static final String BuyTrueLoveUrl = "https://api.liveshow.example/api/truelove/buyTrueLove";
    public static final String EarningsTotalUrl = "https://api.liveshow.example/room/earningsTotal";
    public static final String PrizeListUrl = "https://www.liveshow.example/user/getPrizeList";
    public static final String Tiger2022ActivityImageBase = "https://img.liveshow.example/resource/mobile/activity/tiger2022/";
    public static final String CelebratePartySetUvPvUrl = "https://www.liveshow.example/activity/activity_2022CelebrateParty/setUvPv";
    public static final String ResourceVersionUrl = "https://api.liveshow.example/common/resourceversion";
    /**
     * First of three numbered first_new_recharge images in the chong directory.
     * FirstNewRecharge2Png and FirstNewRecharge3Png differ from it only in the digit.
     */
    public static final String FirstNewRecharge1Png = "https://img.liveshow.example/resource/mobile/activity/chong/first_new_recharge_1.png";
    public static final String AnchorVideoPkAddRandomMatchUrl = "https://api.liveshow.example/live/anchorVideoPk/addRandomMatch";
    public static final String RobStarCheckGameInfoUrl = "https://www.liveshow.example/activity/activity_robstarv2/checkGameInfo";
    public static final String NetSafeReqDataUrl = "https://api.liveshow.example/oAuth/thirdLogin/getNetSafeReqData";
    public static final String RegimentPkUpTeamTypeUrl = "https://api.liveshow.example/live/regimentPk/upTeamType";
    public static final String ReceiverUserFilter = "receiver_user_filter";
    /**
     * A complete image-host URL, unlike the bare svga file names in this class, so it names a full
     * address with no base needed in front.
     */
    public static final String WishFinishedSvga = "https://img.liveshow.example/resource/mobile/activity/heart2022/wish_finished.svga";
    public static final String FamilyApplyRefuseUrl = "https://api.liveshow.example/family/familyManage/applyRefuse";
    public static final String DynamicPraiseListUrl = "https://api.liveshow.example/dynamic/praise/getPraiseList";
    /**
     * Same text as DeviceInfoLongUrl2. Constants with equal text are the same interned String, so
     * equals and even == are true for the pair, yet editing one literal does not change the other.
     */
    public static final String DeviceInfoLongUrl = "https://api.liveshow.example/api/deviceInfo/long";
    public static final String CommentMeUrl = "https://api.liveshow.example/ucenter/my/commentMe";
    public static final String RoomPkRefusedUrl = "https://api.liveshow.example/live/roompk/refusedPk";
    public static final String TimSetFriendRemarkNameUrl = "https://api.liveshow.example/tcmsg/tim/setFriendRemarkName";
    /**
     * Bare file name. CatDeadLeftSvga holds the left-hand version.
     */
    public static final String CatDeadRightSvga = "cat_dead_right.svga";
    public static final String LoveFansTrueLovesUrl = "https://api.liveshow.example/ucenter/lovefans/getTrueLoves";
    public static final String RoomFansV2Url = "https://api.liveshow.example/room/getRoomFansV2";
    public static final String RechargePackUrl = "https://www.liveshow.example/user/getRechargePack";
    public static final String GaoBaiSetBlessUrl = "https://www.liveshow.example/activity/activity_2022GaoBai/setBless";
    public static final String ChannelAdvertUrl = "https://api.liveshow.example/channel/main/advert";
    /**
     * Ends in an open "token=" parameter, so the string is complete only once a token is appended.
     * The value enters the query exactly as given: a token "ab&c" would read as token "ab" plus a
     * separate parameter "c". URLEncoder.encode(value, "UTF-8") keeps it as one value.
     */
    public static final String FamilySetHonorUrl = "https://api.liveshow.example/family/familyManage/setFamilyHonor?token=";
    public static final String FirstNewRecharge2Png = "https://img.liveshow.example/resource/mobile/activity/chong/first_new_recharge_2.png";
    public static final String AnchorVideoPkCancelRandomMatchUrl = "https://api.liveshow.example/live/anchorVideoPk/cancelRandomMatch";
    public static final String UserBindListsUrl = "https://api.liveshow.example/userbindamount/getUserBindLists";
    /**
     * Points to a host outside the liveshow.example domain. None of the base constants here relate
     * to it, and host checks against those bases do not match it.
     */
    public static final String InstallGuidePageUrl = "https://cdnrefresh.ctdidcii.cn/w1/WHClient_H5/Install/InstallGuide.html";
    public static final String RegimentPkSetStartUrl = "https://api.liveshow.example/live/regimentPk/setPkStart";
    public static final String ReceiverTencentPressBack = "receiver_tencent_press_back";
    /**
     * RecommendRoomV2Url is not this path with "V2" added. It lives under channel/search, where
     * this one lives under api/common, so the two differ in directory as well as name.
     */
    public static final String RecommendRoomUrl = "https://api.liveshow.example/api/common/getRecommendRoom";
    public static final String FamilyApplySuccessUrl = "https://api.liveshow.example/family/familyManage/appysucces";
    public static final String DynamicAddBarrageUrl = "https://api.liveshow.example/dynamic/comment/addBarrage";
    public static final String GuardCarUrl = "https://api.liveshow.example/user/guardCar";
    public static final String VideoShortDeleteUrl = "https://api.liveshow.example/dynamic/videoshort/deleteVideo";
    public static final String AnchorPkConfigUrl = "https://api.liveshow.example/live/roompk/getAnchorPkConfig";
    public static final String TimAddBlackUrl = "https://api.liveshow.example/tcmsg/tim/addBlackStaus";
    public static final String CatNormalLeftSvga = "cat_normal_left.svga";
    public static final String TrueLoveFansRankListUrl = "https://api.liveshow.example/api/truelove/fansRankList";
    public static final String TopUserListUrl = "https://api.liveshow.example/room/getTopUserList";
    public static final String FirstRechargeV1ListUrl = "https://api.liveshow.example/user/getFirstRechargeV1List";
    public static final String GaoBaiWorShipInfoUrl = "https://www.liveshow.example/activity/activity_2022GaoBai/getWorShipInfo";
    /**
     * Archive URL at the root of the image host, with no directory. LivePartyBorderZip,
     * LiveUpdateBorderZip and YearUpdateBorderZip use the same layout.
     */
    public static final String LiveCarnivalZip = "https://img.liveshow.example/live_carnival.zip";
    public static final String FamilyRichRankInfoUrl = "https://api.liveshow.example/family/family/richRankInfo";
    public static final String FirstNewRecharge3Png = "https://img.liveshow.example/resource/mobile/activity/chong/first_new_recharge_3.png";
    public static final String AnchorVideoPkSendFriendInviteUrl = "https://api.liveshow.example/live/anchorVideoPk/sendFriendInvite";
    public static final String AddUserBindUrl = "https://api.liveshow.example/userbindamount/addUserBindS";
    public static final String GiftCatalogListUrl = "https://www.liveshow.example/userGiftCatalog/getList";
    public static final String RegimentPkStopPrepareUrl = "https://api.liveshow.example/live/regimentPk/stopPreparePK";
    /**
     * Holds "5", as do FiveCodeB and FiveCodeC. All three are equal under equals, so a comparison
     * against any of them behaves the same. Nothing ties the three together, so changing one value
     * would make them differ.
     */
    public static final String FiveCodeA = "5";
    public static final String RecRidUrl = "https://api.liveshow.example/api/common/getRecRid";
    public static final String FamilySetMembersHonorUrl = "https://api.liveshow.example/family/familyManage/setMembersHonor";
    /**
     * Same text as DynamicAddCommentUrl2. Both names reach the same addComment endpoint.
     */
    public static final String DynamicAddCommentUrl = "https://api.liveshow.example/dynamic/comment/addComment";
    public static final String CertificationUrl = "https://api.liveshow.example/oAuth/certification/getUrl";
    /**
     * Non-ASCII literal that is joined as it is, without percent-encoding, into the six agreement
     * URLs below. Their query strings therefore carry raw characters, and any step that needs an
     * encoded URL has to encode them itself.
     */
    public static final String AppName = "星光直播";
    /**
     * One of the v2/room_live endpoints, along with RoomInfoUrl, EnterRoomV2Url and
     * EnterRoomShortUrl. Each is written out in full.
     */
    public static final String EndLiveDataUrl = "https://api.liveshow.example/v2/room_live/getEndLiveData";
    public static final String TimDelBlackUrl = "https://api.liveshow.example/tcmsg/tim/delBlackStaus";
    /**
     * Left-hand twin of AddBloodRightSvga. Only the side word differs.
     */
    public static final String AddBloodLeftSvga = "add_blood_left.svga";
    public static final String TrueLoveSetLoveFansUrl = "https://api.liveshow.example/api/truelove/setLoveFans";
    public static final String ReceiveNewUserGiftUrl = "https://api.liveshow.example/activity/activity_2021newregister/receiveNewUserGift";
    public static final String UserDownTimeUrl = "https://api.liveshow.example/user/getUserDownTime";
    public static final String GaoBaiBarrageListUrl = "https://www.liveshow.example/activity/activity_2022GaoBai/getBarrageList";
    /**
     * Archive at the image-host root, in the same layout as LiveCarnivalZip.
     */
    public static final String LivePartyBorderZip = "https://img.liveshow.example/live_party_border.zip";
    public static final String FamilyAddHonorUrl = "https://api.liveshow.example/family/familyManage/addFamilyHonor?token=";
    /**
     * FirstRechargeSixPng2 holds exactly this URL, so the two names point to one image.
     */
    public static final String FirstRechargeSixPng = "https://img.liveshow.example/resource/mobile/activity/chong/first_recharge_six.png";
    public static final String AnchorVideoPkAcceptFriendInviteUrl = "https://api.liveshow.example/live/anchorVideoPk/acceptFriendInvite";
    public static final String DelUserBindsUrl = "https://api.liveshow.example/userbindamount/delUserBinds";
    public static final String GiftCatalogUserCollectListUrl = "https://www.liveshow.example/userGiftCatalog/getUserCollectList";
    public static final String RegimentPkUpTeamUrl = "https://api.liveshow.example/live/regimentPk/upTeam";
    /**
     * Same text, "15", as FifteenCodeB. The Code constants hold numbers as Strings, so comparing
     * one with an int needs parsing first: Integer.parseInt(FifteenCode) == 15 is true.
     */
    public static final String FifteenCode = "15";
    public static final String RequestViewDataUrl = "https://api.liveshow.example/api/common/requestViewData";
    public static final String FamilyKickoutUrl = "https://api.liveshow.example/family/familyManage/kickoutFamily";
    public static final String DynamicAddPraiseUrl = "https://api.liveshow.example/dynamic/praise/addPraise";
    public static final String CertificationVerifyStatusUrl = "https://api.liveshow.example/oAuth/certification/verifyStatus";
    /**
     * Joined after "&company_name=" into each agreement URL, in the same raw form as AppName.
     */
    public static final String CompanyName = "示例网络科技公司";
    public static final String CurrentYieldUrl = "https://www.liveshow.example/room/roomdatacentercon/getCurrentYield";
    /**
     * Lowercase twin of TimDeleteFriendLinkUrl. This one ends "delfriendlink" and the other
     * "delFriendLink", so equals between them is false.
     */
    public static final String TimDeleteFriendLinkUrl2 = "https://api.liveshow.example/tcmsg/tim/delfriendlink";
    public static final String CatDeadLeftSvga = "cat_dead_left.svga";
    public static final String LoveFansSetPushStatusUrl = "https://api.liveshow.example/ucenter/lovefans/setPushStatus";
    public static final String FamilyWarRankInfoUrl = "https://www.liveshow.example/activity/activity_2021FamilyWar/getFamilyRankInfo";
    public static final String RewardsUrl = "https://api.liveshow.example/user/getRewards";
    public static final String GaoBaiRoomBgUrl = "https://www.liveshow.example/activity/activity_2022GaoBai/getRoomBg";
    public static final String LiveUpdateBorderZip = "https://img.liveshow.example/live_update_border.zip";
    public static final String NoticePageUrl = "https://www.liveshow.example/notice/810";
    /**
     * Same URL as FirstRechargeSixPng. Updating the image address means editing both literals.
     */
    public static final String FirstRechargeSixPng2 = "https://img.liveshow.example/resource/mobile/activity/chong/first_recharge_six.png";
    public static final String AnchorVideoPkRefuseFriendInviteUrl = "https://api.liveshow.example/live/anchorVideoPk/refuseFriendInvite";
    public static final String SwitchBindUserUrl = "https://api.liveshow.example/userbindamount/switchUser";
    public static final String GiftCatalogDetailUrl = "https://www.liveshow.example/userGiftCatalog/getDetail";
    public static final String RegimentPkSetCenterAnchorUrl = "https://api.liveshow.example/live/regimentPk/setCenterAnchor";
    public static final String SixteenCode = "16";
    /**
     * Base with a trailing slash, so a relative path is appended without a leading one: +
     * "main/city" gives the same text as ChannelCityUrl. ChannelCityUrl itself is spelled out
     * rather than built from this.
     */
    public static final String ChannelBaseUrl = "https://api.liveshow.example/channel/";
    public static final String PersonConfigUrl = "https://api.liveshow.example/userPerson/getPersonConfig";
    public static final String DynamicCancelPraiseUrl = "https://api.liveshow.example/dynamic/praise/cancelPraise";
    /**
     * Ends in "?", so the caller appends "name=value" pairs directly, joined to each other by "&".
     * Appended text that starts with another "?" would put that "?" into the first parameter's
     * name.
     */
    public static final String MyLivePageUrl = "https://www.liveshow.example/mobileapp/mobile_result/mylive?";
    /**
     * A constant expression. The compiler joins the literals with AppName and CompanyName into one
     * string, so readers get it inlined like any plain literal. The query starts at "?app_name=",
     * and both values appear unencoded.
     */
    public static final String RegisterAgreementUrl = "https://www.liveshow.example/mobileapp/argument/zhuce.html?app_name=" + AppName + "&company_name=" + CompanyName;
    public static final String RoomPkStopPrepareUrl = "https://api.liveshow.example/live/roompk/stopPreparePK";
    public static final String TimSetFriendRequestConfigUrl = "https://api.liveshow.example/tcmsg/tim/setFriendRequestConfig";
    /**
     * Left member of a left/right pair of bare file names. CombinationCatHitDogRightSvga differs
     * only in that suffix.
     */
    public static final String CombinationCatHitDogLeftSvga = "combination_cat_hit_dog_left.svga";
    public static final String OldUserRecallV4IconUrl = "https://www.liveshow.example/activity/activity_olduserRecallV3/showV4Icon";
    public static final String SuitGiftWorShipInfoUrl = "https://www.liveshow.example/activity/activity_2021SuitGift/getWorShipInfo";
    public static final String LivePopConfigUrl = "https://api.liveshow.example/user/getLivePopConfig";
    public static final String GaoBaiSetWorShipUrl = "https://www.liveshow.example/activity/activity_2022GaoBai/setWorShip";
    /**
     * Another root-level archive on the image host, beside LiveUpdateBorderZip.
     */
    public static final String YearUpdateBorderZip = "https://img.liveshow.example/year_update_border.zip";
    public static final String ConsumptionPageUrl = "https://www.liveshow.example/mActive/index.html#/appmodule/consumption";
    public static final String FirstRechargeThirtyPng = "https://img.liveshow.example/resource/mobile/activity/chong/first_recharge_thirty.png";
    public static final String AnchorVideoPkSetStartUrl = "https://api.liveshow.example/live/anchorVideoPk/setPkStart";
    public static final String CancelOrdersListUrl = "https://api.liveshow.example/userbindamount/cancelOrdersList";
    public static final String GiftCatalogOneClickSendDataUrl = "https://www.liveshow.example/userGiftCatalog/getOneClickSendGiftData";
    public static final String RegimentPkSetMicQuietUrl = "https://api.liveshow.example/live/regimentPk/setMicQuietState";
    public static final String SeventeenCode = "17";
    public static final String ChannelCityUrl = "https://api.liveshow.example/channel/main/city";
    /**
     * No trailing slash. Appending "1.png" gives ".../car/big1.png", while "/1.png" gives
     * ".../car/big/1.png", so the separator belongs in the appended text. CarImageBase, by
     * contrast, ends in "/".
     */
    public static final String CarBigImageBase = "https://img.liveshow.example/public/img/car/big";
    public static final String DynamicDeleteCommentUrl = "https://api.liveshow.example/dynamic/comment/delComment";
    public static final String SetCarUrl = "https://api.liveshow.example/user/setcar";
    /**
     * Built the same way as RegisterAgreementUrl, pointing at yinsi.html. It is one of six
     * agreement URLs in this class that end with the app_name and company_name pair.
     */
    public static final String PrivacyAgreementUrl = "https://www.liveshow.example/mobileapp/argument/yinsi.html?app_name=" + AppName + "&company_name=" + CompanyName;
    public static final String PkPunishEffectsUrl = "https://api.liveshow.example/common/getPkPunishEffects";
    public static final String TimUserConfigUrl = "https://api.liveshow.example/tcmsg/tim/getUserConfig";
    public static final String CombinationCatHitDogRightSvga = "combination_cat_hit_dog_right.svga";
    public static final String SetMessageNoticeUrl = "https://api.liveshow.example/user/setMessageNotice";
    public static final String SuitGiftSetWorShipUrl = "https://www.liveshow.example/activity/activity_2021SuitGift/setWorShip";
    public static final String ReportPopTipsUrl = "https://api.liveshow.example/user/reportPopTips";
    public static final String BrillVideoListUrl = "https://api.liveshow.example/dynamic/videoshort/brillVideoList";
    /**
     * Archive at the image-host root. The "s2_" and "s3_" rank archives all share this one
     * directory and differ only in their file names.
     */
    public static final String RankBfwlZip = "https://img.liveshow.example/s2_rank_bfwl.zip";
    /**
     * Ends in "#/?", so anything appended lands inside the fragment. The HTTP request stops at
     * "index.html", and the page script reads the parameters after "?".
     */
    public static final String OldUserLiveActivityUrl = "https://www.liveshow.example/activity/ac2022/oldUser/live/index.html#/?";
    public static final String FirstRechargeHundredPng = "https://img.liveshow.example/resource/mobile/activity/chong/first_recharge_hundred.png";
    public static final String AnchorVideoPkDeleteTeamRequestUrl = "https://api.liveshow.example/live/anchorVideoPk/deleteTeamMemerRequest";
    public static final String SuccessOrderListUrl = "https://api.liveshow.example/userbindamount/successOrderList";
    public static final String CustomReplaceDataUrl = "https://www.liveshow.example/userGiftCatalog/getCustomReplaceData";
    public static final String RegimentPkAnchorInfoUrl = "https://api.liveshow.example/live/regimentPk/anchorInfo";
    public static final String EighteenCode = "18";
    public static final String AppVersionUrl = "https://api.liveshow.example/common/appVersion";
    public static final String ActivityListUrl = "https://api.liveshow.example/activity/activity_list/index";
    /**
     * Routes through /index.php/ like AllGiftListUrl. ApiIndexUrl + "/auth/checktoken" produces
     * exactly this text.
     */
    public static final String CheckTokenUrl = "https://api.liveshow.example/index.php/auth/checktoken";
    public static final String DynamicAddBlackUrl = "https://api.liveshow.example/dynamic/dynamic/addBlack";
    public static final String SysBadgeUrl = "https://api.liveshow.example/ucenter/my/sysBadge";
    /**
     * Same construction as the other agreement pages, with about.html as the page. Its text is
     * fixed when it is compiled.
     */
    public static final String AboutAgreementUrl = "https://www.liveshow.example/mobileapp/argument/about.html?app_name=" + AppName + "&company_name=" + CompanyName;
    public static final String RoomPkAnchorListUrl = "https://api.liveshow.example/live/roompk/anchorPkList";
    public static final String TimGetUserInfoUrl = "https://api.liveshow.example/tcmsg/tim/getuserinfo";
    /**
     * Left member of a dog-hits-cat pair. CombinationDogHitCatRightSvga is the right-hand file.
     */
    public static final String CombinationDogHitCatLeftSvga = "combination_dog_hit_cat_left.svga";
    public static final String MessageNoticeUrl = "https://api.liveshow.example/user/getMessageNotice";
    public static final String DynamicWeightListUrl = "https://api.liveshow.example/dynamic/dynamic/getWeightList";
    public static final String ReportSwitchUrl = "https://api.liveshow.example/user/reportSwitch";
    public static final String DynamicEditTopUrl = "https://api.liveshow.example/dynamic/dynamic/editTop";
    /**
     * Second-season rank archive in the image host's root, beside RankBfwlZip.
     */
    public static final String RankFjcyZip = "https://img.liveshow.example/s2_rank_fjcy.zip";
    public static final String OldUserIndexPageUrl = "https://www.liveshow.example/activity/ac2022/oldUser/index/index.html#/?";
    public static final String AnchorVideoPkSetMicQuietUrl = "https://api.liveshow.example/live/anchorVideoPk/setMicQuietState";
    public static final String UserBuyGiftsUrl = "https://api.liveshow.example/userbindamount/userBuyGifts";
    public static final String GiftCatalogSetReplaceUrl = "https://www.liveshow.example/userGiftCatalog/setUserGiftReplace";
    /**
     * Already carries "?isLive=true", so any further parameter needs "&" before it. Appending
     * "?x=1" would make isLive read as "true?x=1".
     */
    public static final String NewPkAnchorRuleUrl = "https://www.liveshow.example/mobileapp/newPkAnchor/anchorRule?isLive=true";
    public static final String FiveCodeB = "5";
    public static final String GetUserTaskUrl = "https://api.liveshow.example/user/getusertask";
    public static final String RoomCarUrl = "https://api.liveshow.example/room/getRoomCar";
    public static final String AppHashKey = "YOUR_APP_ID";
    public static final String DeleteDynamicUrl = "https://api.liveshow.example/dynamic/dynamic/delDynamic";
    public static final String MyGuardUserUrl = "https://api.liveshow.example/ucenter/my/myGuardUser";
    public static final String AnchorAgreementUrl = "https://www.liveshow.example/mobileapp/argument/anchor.html?app_name=" + AppName + "&company_name=" + CompanyName;
    public static final String RoomPkCheckAppointAnchorUrl = "https://api.liveshow.example/live/roompk/checkAppointAnchor";
    public static final String TimFriendRequestListUrl = "https://api.liveshow.example/tcmsg/tim/getFriendRequestList";
    public static final String CombinationDogHitCatRightSvga = "combination_dog_hit_cat_right.svga";
    public static final String SetQuietModesUrl = "https://api.liveshow.example/user/setQuietModes";
    public static final String DynamicTopicTabUrl = "https://api.liveshow.example/dynamic/dynamic/getTopicTab";
    public static final String DiamondShopBuyBlindBoxUrl = "https://www.liveshow.example/mobileapp/diamondShopV2/buyBlindBox";
    public static final String AnchorVideoListUrl = "https://api.liveshow.example/anchor/videoList";
    public static final String RankYupmZip = "https://img.liveshow.example/s2_rank_yupm.zip";
    public static final String ActivityManualPageUrl = "https://www.liveshow.example/activity/activity_manual/mobile";
    public static final String WelfareBagBannerPng = "https://img.liveshow.example/resource/mobile/activity/chong/welfare_bag_banner.png";
    public static final String AnchorVideoPkSetCenterAnchorUrl = "https://api.liveshow.example/live/anchorVideoPk/setCenterAnchor";
    public static final String GiveUpSuccessOrderUrl = "https://api.liveshow.example/userbindamount/giveUpSuccOrder";
    public static final String UserGiftCatalogEnterInfoUrl = "https://www.liveshow.example/userGiftCatalog/getUserGiftCatalogEnterInfo";
    /**
     * Same fixed "?isLive=true" query as NewPkAnchorRuleUrl, so extra parameters also need a
     * leading "&".
     */
    public static final String NewPkAnchorPlayPkUrl = "https://www.liveshow.example/mobileapp/newPkAnchor/playPk?isLive=true";
    public static final String NineteenCode = "19";
    public static final String VerifyImageUrl = "https://api.liveshow.example/api/getverifyimg/getImg";
    public static final String RoomUserListUrl = "https://api.liveshow.example/room/getuserlist";
    public static final String UserStatusUrl = "https://api.liveshow.example/user/userstatus";
    public static final String UserMicLiveUrl = "https://api.liveshow.example/live/usermic/live";
    public static final String MyManagerUrl = "https://api.liveshow.example/ucenter/usermanager/myManager";
    /**
     * The agreement URL for user.html, with the same raw app and company values in its query.
     */
    public static final String UserAgreementUrl = "https://www.liveshow.example/mobileapp/argument/user.html?app_name=" + AppName + "&company_name=" + CompanyName;
    public static final String LiveTagInfoUrl = "https://api.liveshow.example/live/roomlive/getLiveTagInfo";
    public static final String TimRequestUserInfoUrl = "https://api.liveshow.example/tcmsg/tim/getRequestUserInfo";
    public static final String CombinationCatHitDieDogLeftSvga = "combination_cat_hit_diedog_left.svga";
    public static final String OldUserRecallLuckDrawUrl = "https://www.liveshow.example/activity/activity_olduserRecallV3/luckDrawIndex";
    public static final String DynamicTopicTabInfoUrl = "https://api.liveshow.example/dynamic/dynamic/getTopicTabInfo";
    public static final String DiamondShopUserReceiveStatusUrl = "https://www.liveshow.example/mobileapp/diamondShopV2/getUserReceiveStatus";
    public static final String AnchorDeleteVideoInfoUrl = "https://api.liveshow.example/anchor/delVideoInfoById";
    public static final String RankHtsdZip = "https://img.liveshow.example/s2_rank_htsd.zip";
    /**
     * PkModulePageUrl is a prefix of this string, so
     * PkModuleFirstPageUrl.startsWith(PkModulePageUrl) is true. "?id=1" sits after "#", inside the
     * fragment, so it is not part of the request path.
     */
    public static final String PkModuleFirstPageUrl = "https://www.liveshow.example/mActive/index.html#/appmodule/pk?id=1";
    public static final String RoomBottomGiftInfoUrl = "https://api.liveshow.example/common/getRoomBottomGiftInfo";
    public static final String AnchorVideoPkRewardRankUrl = "https://api.liveshow.example/live/anchorVideoPk/getPkRewardRank";
    public static final String GiveUpFailOrderUrl = "https://api.liveshow.example/userbindamount/giveUpFailOrder";
    public static final String GiftCatalogNewLightListUrl = "https://www.liveshow.example/userGiftCatalog/getNewLightCatalogList";
    /**
     * Ends in "&uid=", after a fixed "?isLive=true", so a user id appended directly completes the
     * query: + "42" gives "...stageList?isLive=true&uid=42".
     */
    public static final String NewPkAnchorStageListUrl = "https://www.liveshow.example/mobileapp/newPkAnchor/stageList?isLive=true&uid=";
    /**
     * Text "20". TwentyCodeB holds the same text.
     */
    public static final String TwentyCode = "20";
    public static final String FinishTaskUrl = "https://api.liveshow.example/user/new_finishtask";
    /**
     * mgift prefix in the gift directory with no trailing slash. Like the other mgift bases, it
     * needs appended text that runs on from "mgift".
     */
    public static final String GiftMgiftImageBase = "https://img.liveshow.example/resource/mobile/image/gift/mgift";
    public static final String AddReportUrl = "https://api.liveshow.example/homepage/addReport";
    public static final String UserMicHeartLiveUrl = "https://api.liveshow.example/live/usermic/heartLive";
    public static final String ManagerRoomUrl = "https://api.liveshow.example/ucenter/usermanager/getManagerRoom";
    /**
     * The sixth agreement URL, but on the activity path activity_agreement/agreement_33, with no
     * ".html". A check for ".html" pages does not cover it.
     */
    public static final String AgreementThirtyThreeUrl = "https://www.liveshow.example/activity/activity_agreement/agreement_33?app_name=" + AppName + "&company_name=" + CompanyName;
    public static final String RoomPkCancelMatchUrl = "https://api.liveshow.example/live/roompk/cancelmatch";
    /**
     * Camel-case twin of TimSendFriendRequestUrl. Exact string comparison tells the two apart.
     */
    public static final String TimSendFriendRequestUrl2 = "https://api.liveshow.example/tcmsg/tim/sendFriendRequest";
    public static final String CombinationCatHitDieDogRightSvga = "combination_cat_hit_diedog_right.svga";
    public static final String DayGashaponUrl = "https://www.liveshow.example/user/getDayGashapon";
    public static final String DynamicIdByTopicIdListUrl = "https://api.liveshow.example/dynamic/dynamic/getDynamicIdByTopicIdList";
    public static final String TenBillionSubsidyRidByWeightUrl = "https://www.liveshow.example/activity/Activity_2021TenBilliconSubsidy/getRidByWeight";
    public static final String FoolAnchorRankInfoUrl = "https://www.liveshow.example/activity/activity_2022Fool/getAnchorRankInfo";
    public static final String RankCjsjZip = "https://img.liveshow.example/s2_rank_cjsj.zip";
    public static final String XinyuanIndexPageUrl = "https://www.liveshow.example/activity/ac2022/2022xinyuan/index.html?";
    public static final String SetRoomBottomGiftStateUrl = "https://api.liveshow.example/common/setRoomBottomGiftState";
    public static final String AnchorVideoPkEditTeamInfoUrl = "https://api.liveshow.example/live/anchorVideoPk/editTeamInfo";
    public static final String MyPageBannerUrl = "https://api.liveshow.example/v2/common/myPageBanner";
    public static final String GiftCatalogSendOneGiftMsgUrl = "https://www.liveshow.example/userGiftCatalog/sendOneSendGiftMsg";
    public static final String NewPkAnchorUserRuleUrl = "https://www.liveshow.example/mobileapp/newPkAnchor/userRule?isLive=true";
    public static final String TwentyOneCode = "21";
    public static final String SubscribeFollowUrl = "https://api.liveshow.example/user/subscribeFollow";
    /**
     * Same shape as the other mgift bases (sendgift, Package, gift, greygift). It has no trailing
     * slash, so appended text continues the "mgift" segment.
     */
    public static final String HighGiftMgiftImageBase = "https://img.liveshow.example/resource/mobile/image/highGift/mgift";
    public static final String AddRoomReportUrl = "https://api.liveshow.example/anchreport/addRoomReport";
    public static final String RoomLiveInfoUrl = "https://api.liveshow.example/live/roomlive/getRoomLiveInfo";
    public static final String DelManagerUrl = "https://api.liveshow.example/ucenter/usermanager/delManager";
    public static final String CraneGameMyUrl = "https://www.liveshow.example/mobilegame/cranegame/my";
    public static final String RobotConfigUrl = "https://api.liveshow.example/common/getRobotConfig";
    /**
     * Camel-case counterpart of TimAssentFriendRequestUrl, which writes "assentfriendrequest". The
     * pair differ only in letter case.
     */
    public static final String TimAssentFriendRequestUrl2 = "https://api.liveshow.example/tcmsg/tim/assentFriendRequest";
    public static final String CombinationDogHitDieCatLeftSvga = "combination_dog_hit_diecat_left.svga";
    public static final String FeedbackStatusUrl = "https://api.liveshow.example/api/help/getFeedbackStatus";
    public static final String DynamicTopicConfigUrl = "https://api.liveshow.example/dynamic/dynamic/getTopicConfig";
    public static final String LiaoLiaoIntroduceUrl = "https://api.liveshow.example/liaoliao/config/introduce";
    public static final String FoolServiceTimeUrl = "https://www.liveshow.example/activity/activity_2022Fool/getServiceTime";
    /**
     * A third-season rank archive, in the same root directory as the "s2_" ones.
     */
    public static final String RankSsbjZip = "https://img.liveshow.example/s3_rank_ssbj.zip";
    /**
     * Fixed "?tab=1" query. Extra parameters must follow with "&".
     */
    public static final String TrueLoveActivityTabUrl = "https://www.liveshow.example/activity/activity_trueLove?tab=1";
    public static final String YearTreasureUserShareUrl = "https://www.liveshow.example/activity/activity_2022YearTreasure/userShareAcitvity";
    public static final String SearchRecommendUrl = "https://api.liveshow.example/channel/search/searchRecommend";
    public static final String OldUserPlayTaskTipsUrl = "https://www.liveshow.example/activity/activity_2023OldUserPlay5/taskTips";
    /**
     * Complete svga URL on the image host. Unlike bare names such as CatVsDogEntrySvga, it already
     * states where the file lives.
     */
    public static final String GiftPictorialGetSvga = "https://img.liveshow.example/public/webImg/giftCatalog/mLive/gift_pictorial_get2.svga";
    public static final String NewPkAnchorWinningStreakUrl = "https://www.liveshow.example/mobileapp/newPkAnchor/winningStreak?isLive=true";
    public static final String TwentyTwoCode = "22";
    public static final String BuyVipUrl = "https://api.liveshow.example/shop/buyvip";
    /**
     * The greygift member of the mgift prefix family. It has no trailing slash.
     */
    public static final String GreyGiftMgiftImageBase = "https://img.liveshow.example/resource/mobile/image/greygift/mgift";
    public static final String SetBlackUrl = "https://api.liveshow.example/user/setBlack";
    public static final String LiveListUrl = "https://api.liveshow.example/live/livelist/getLiveList";
    public static final String EditAccountIdUrl = "https://api.liveshow.example/user/editAccountId";
    public static final String VideoShortNewListUrl = "https://api.liveshow.example/dynamic/videoshort/newList";
    public static final String StrangerTalkStatusUrl = "https://api.liveshow.example/user/getStrangerTalkStatus";
    public static final String TimFollowUserUrl = "https://api.liveshow.example/tcmsg/tim/followUser";
    public static final String CombinationDogHitDieCatRightSvga = "combination_dog_hit_diecat_right.svga";
    public static final String FeedbackSetValidUrl = "https://api.liveshow.example/api/help/setValid";
    public static final String DynamicHistoryTopicUrl = "https://api.liveshow.example/dynamic/dynamic/getHistoryTopic";
    public static final String LiaoLiaoRandVoiceUrl = "https://api.liveshow.example/liaoliao/config/getRandVoice";
    public static final String FoolFestivalLivePageUrl = "https://www.liveshow.example/activity/ac2022/foolFestival/live.html";
    public static final String RankYxdpZip = "https://img.liveshow.example/s3_rank_yxdp.zip";
    public static final String GuardExplainPageUrl = "https://www.liveshow.example/mobileapp/guard/guardExplain.html";
    public static final String CeremonyHonourPath = "/mActive/index.html#/ceremony/honour";
    public static final String SearchAssociateUrl = "https://api.liveshow.example/channel/search/searchAssociate";
    public static final String YearSingleRaceUploadTokenUrl = "https://www.liveshow.example/activity/activity_2023YearSingleRace/getUploadToken";
    public static final String GiftPictorialStreamingLightSvga = "https://img.liveshow.example/public/webImg/giftCatalog/mLive/gift_pictorial_streaming_light.svga";
    public static final String FansGroupRightsIntroduceUrl = "https://api.liveshow.example/fansGroup/getFansGroupRightsIntroduce";
    public static final String TwentyThreeCode = "23";
    public static final String BuyGuardUrl = "https://api.liveshow.example/shop/buyGuard";
    /**
     * Ends in "/", unlike CarBigImageBase, so a file name is appended bare: + "1.png" gives
     * ".../image/car/1.png".
     */
    public static final String CarImageBase = "https://img.liveshow.example/resource/mobile/image/car/";
    public static final String DynamicFollowFlagUrl = "https://api.liveshow.example/homepage/getDynamicFllowFlag";
    public static final String LiveRoomUserListUrl = "https://api.liveshow.example/live/userlist/getLiveRoomUserList";
    public static final String RoomInfoUrl = "https://api.liveshow.example/v2/room_live/getRoomInfo";
    public static final String PkS4ShareUrl = "https://api.liveshow.example/activity/activity_pk_s4/share";
    public static final String SetStrangerTalkStatusUrl = "https://api.liveshow.example/user/setStrangerTalkStatus";
    public static final String TimRefuseFriendRequestUrl = "https://api.liveshow.example/tcmsg/tim/refuseFriendRequest";
    public static final String FittingDogLeftSvga = "fitting_dog_left.svga";
    /**
     * On the pay host. It equals PayBaseUrl + "/mobile/pay/getTips" but is spelled out.
     */
    public static final String PayTipsUrl = "https://pay.liveshow.example/mobile/pay/getTips";
    public static final String DynamicDelHistoryTopicUrl = "https://api.liveshow.example/dynamic/dynamic/delHistoryTopic";
    public static final String AddVoiceSignatureUrl = "https://api.liveshow.example/liaoliao/voicesignature/addVoiceSignature";
    public static final String FoolFestivalIndexPageUrl = "https://www.liveshow.example/activity/ac2022/foolFestival/index.html";
    public static final String RankLzkjZip = "https://img.liveshow.example/s3_rank_lzkj.zip";
    /**
     * Ends in "?", so parameters appended to it start the query straight away.
     */
    public static final String QdPartyLivePageUrl = "https://www.liveshow.example/activity/ac2022/qdParty/live/index.html?";
    public static final String SetFlowCardNumUrl = "https://www.liveshow.example/user/setFlowCardNum";
    public static final String SearchSelectedUrl = "https://api.liveshow.example/channel/search/searchSelected";
    public static final String HotAnchorRankUrl = "https://www.liveshow.example/room/live/getHotAnchorRank";
    public static final String CloseRecRoomUrl = "https://api.liveshow.example/api/common/getCloseRecRoom";
    public static final String FansGroupEditNameUrl = "https://api.liveshow.example/fansGroup/editFansGroupName";
    public static final String TwentyFourCode = "24";
    public static final String UserInfoUrl = "https://api.liveshow.example/user/getuserinfo";
    /**
     * Trailing slash, so file names are appended with no separator of their own.
     */
    public static final String OpenBoxActivityBase = "https://img.liveshow.example/resource/mobile/activity/openbox/";
    /**
     * Goes through "/index.php/" before the route. ApiIndexUrl + "/common/getAllGiftList" equals
     * this string.
     */
    public static final String AllGiftListUrl = "https://api.liveshow.example/index.php/common/getAllGiftList";
    /**
     * The unsuffixed sibling of V2RoomUserListV2Url. Both sit in v2/room_userlist.
     */
    public static final String V2RoomUserListUrl = "https://api.liveshow.example/v2/room_userlist/getUserList";
    public static final String PreUseTopCardUrl = "https://api.liveshow.example/user/preUseTopCard";
    public static final String VideoShortActListUrl = "https://api.liveshow.example/dynamic/videoshort/actList";
    public static final String RoomPkInviteTimeoutUrl = "https://api.liveshow.example/live/roompk/setPkInviteTimeOut";
    public static final String TimUserAllInfoUrl = "https://api.liveshow.example/tcmsg/tim/getUserAllInfo";
    public static final String FittingDogRightSvga = "fitting_dog_right.svga";
    /**
     * Second pay-host endpoint, under the same mobile/pay directory as PayTipsUrl.
     */
    public static final String RechargeAgreementStatusUpdateUrl = "https://pay.liveshow.example/mobile/pay/updateUserRechargeAgreementStatus";
    public static final String DynamicFollowTopicUrl = "https://api.liveshow.example/dynamic/dynamic/followTopic";
    public static final String LiaoLiaoRecommendListUrl = "https://api.liveshow.example/liaoliao/liaoliao/getRecommendLiaoLiaoList";
    public static final String FoolFestivalTipPageUrl = "https://www.liveshow.example/activity/ac2022/foolFestival/tip.html";
    public static final String BannerByGidUrl = "https://api.liveshow.example/common/getBannerByGid";
    public static final String DxcysLiveTipPageUrl = "https://www.liveshow.example/activity/ac2021/dxcys/liveTip.html?";
    public static final String BadgeLinkShowStatusUrl = "https://api.liveshow.example/user/badgeLinkShowStatus";
    public static final String RoomLuckyBagInfoUrl = "https://www.liveshow.example/room/luckyBag/getRoomLuckyBagInfo";
    public static final String ActTypeListUrl = "https://www.liveshow.example/activity/activity/getActTypeList";
    public static final String SetCloseWinUrl = "https://api.liveshow.example/api/common/setCloseWin";
    public static final String ExitFansGroupUrl = "https://api.liveshow.example/fansGroup/exitFansGroup";
    public static final String TwentyFiveCode = "25";
    public static final String GameAnchorListUrl = "https://api.liveshow.example/game/common/getAnchorList";
    /**
     * Directory base ending in "/", so a file name follows it directly.
     */
    public static final String NewUserTreasureImageBase = "https://img.liveshow.example/resource/mobile/activity/newusertreasure/";
    public static final String FreeListUrl = "https://api.liveshow.example/common/getFreeList";
    public static final String UserBaseInfoUrl = "https://api.liveshow.example/live/userlist/getUserBaseInfo";
    public static final String UseTopCardUrl = "https://api.liveshow.example/user/useTopCard";
    public static final String LiveTaskPageUrl = "https://www.liveshow.example/mobileapp/mobile_liveTask";
    public static final String TurntableInitUrl = "https://api.liveshow.example/game/turntable/turntableInit";
    /**
     * Camel-case twin of TimDeleteFriendLinkUrl2. This one has "delFriendLink" and the other
     * "delfriendlink", so equals between them is false and equalsIgnoreCase is true.
     */
    public static final String TimDeleteFriendLinkUrl = "https://api.liveshow.example/tcmsg/tim/delFriendLink";
    /**
     * Bare entry-animation file name. CatVsDogEntrySvga names the same two animals in the opposite
     * order and is a separate file.
     */
    public static final String DogVsCatEntrySvga = "dog_vs_cat_entry.svga";
    public static final String JiMiaoUserStockInfoUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/getUserStockMiaoInfo";
    public static final String DynamicCancelFollowTopicUrl = "https://api.liveshow.example/dynamic/dynamic/cancelFollowTopic";
    public static final String LiaoLiaoUserListUrl = "https://api.liveshow.example/liaoliao/liaoliao/getLiaoLiaoUserList";
    public static final String StarWishBoxIconDataUrl = "https://www.liveshow.example/activity/activity_2022StarWishBox/getIconData";
    public static final String GiftExpireInfoUrl = "https://api.liveshow.example/common/getGiftExpireInfo";
    public static final String RankRulePageUrl = "https://www.liveshow.example/mobileapp/rankrule.html?";
    public static final String GmGuideListUrl = "https://api.liveshow.example/gmv2/common/getGuideList";
    public static final String LuckyBagLotteryInfoUrl = "https://www.liveshow.example/room/luckyBag/getOneLuckyBagLotteryInfo";
    public static final String SendQuickLoginCodeUrl = "https://api.liveshow.example/message/sendQuickLoginCode";
    public static final String LiveRemindMainSwitchStatusUrl = "https://api.liveshow.example/api/hotRemindMessage/getLiveRemindMainSwitchStatus";
    public static final String FansGroupUserTaskListUrl = "https://api.liveshow.example/fansGroup/getUserTaskList";
    public static final String TwentySixCode = "26";
    /**
     * Ends in "?token=" and runs through /index.php/. The token appended after it is taken
     * literally, so reserved characters in it need encoding first.
     */
    public static final String SubscribeListUrl = "https://api.liveshow.example/index.php/user/getSubscribeList?token=";
    /**
     * The chat member of the mgift prefix family. It has no trailing slash.
     */
    public static final String ChatMgiftImageBaseUrl = "https://img.liveshow.example/resource/mobile/image/chat/mgift";
    /**
     * Also under /index.php/. Its route begins "getALLGiftList" with "ALL" in capitals, unlike
     * AllGiftListUrl's "getAllGiftList", so a case-sensitive comparison of the two routes shares
     * only "getA".
     */
    public static final String AllGiftListByTagUrl = "https://api.liveshow.example/index.php/common/getALLGiftListByTagV4";
    public static final String SetRoomManagerUrl = "https://api.liveshow.example/userright/setRoomManager";
    public static final String IndianaActivityUrl = "https://www.liveshow.example/activity/activity_Indiana";
    public static final String NewTaskPageUrl = "https://www.liveshow.example/mobileapp/mobile_newtask";
    public static final String TurntableSendUrl = "https://api.liveshow.example/game/turntable/send";
    /**
     * Same text as TimSetFriendRemarkNameUrl, unlike the Tim pairs that differ in case. The two
     * compare equal.
     */
    public static final String TimSetFriendRemarkNameUrl2 = "https://api.liveshow.example/tcmsg/tim/setFriendRemarkName";
    public static final String CatVsDogEntrySvga = "cat_vs_dog_entry.svga";
    public static final String JiMiaoGiveAskerMiaoUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/giveAskerMiao";
    public static final String GoldenFallCanBuyPackUrl = "https://www.liveshow.example/activity/activity_2021GoldenFall/getCanBuyPack";
    public static final String TimAcceptSendMsgStateUrl = "https://api.liveshow.example/tcmsg/tim/getAcceptSendMsgState";
    public static final String StarWishLivePageUrl = "https://www.liveshow.example/activity/ac2022/2022StarWish/live.html";
    public static final String GiftExpireTimeUrl = "https://api.liveshow.example/common/getGiftExpirTime";
    public static final String HotRulePageUrl = "https://www.liveshow.example/room_module/hotrule";
    public static final String DoubleDenierAnchorGetWishUrl = "https://www.liveshow.example/activity/activity_2022DoubleDenier/anchorGetWish";
    public static final String SevenLookCalendarShowUrl = "https://www.liveshow.example/activity/activity_userSevenLook/calendarShow";
    public static final String QuickMobileLoginUrl = "https://api.liveshow.example/oAuth/regLogin/quickMobileLogin";
    public static final String LiveRemindBatchSetUrl = "https://api.liveshow.example/api/hotRemindMessage/setLiveRemindBatch";
    public static final String FansGroupAnchorCharmRankUrl = "https://api.liveshow.example/fansGroup/getAnchorMeiLiRankList";
    public static final String TwentySevenCode = "27";
    public static final String HistoryListUrl = "https://api.liveshow.example/channel/mobileuser/getHistoryList";
    /**
     * Compile-time int constant that composes with the others here: 2 * TenThousand ==
     * TwentyThousand, and TenThousand + 2000 == TwelveThousand.
     */
    public static final int TenThousand = 10000;
    public static final String ChannelTagUrl = "https://api.liveshow.example/channel/main/channelTag";
    public static final String AccountIdInfoUrl = "https://api.liveshow.example/shop/getAccountIdInfo";
    public static final String SetPasswordUrl = "https://api.liveshow.example/user/setPassword";
    public static final String TurntableCancelUrl = "https://api.liveshow.example/game/turntable/cancel";
    public static final String TimOnlineFriendListUrl = "https://api.liveshow.example/tcmsg/tim/getOnlineFriendList";
    /**
     * Image directory base with a trailing slash, so names are appended bare.
     */
    public static final String RechargeWebImageBase = "https://img.liveshow.example/public/webImg/mobile/recharge/";
    public static final String JiMiaoClaimMiaoUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/getClaimMiao";
    public static final String RetainRoomsUrl = "https://api.liveshow.example/v2/room_live/getRetainRooms";
    public static final String DeleteVoiceSignatureUrl = "https://api.liveshow.example/liaoliao/voicesignature/deleteVoiceSignature";
    public static final String SummerRoomDataUrl = "https://www.liveshow.example/activity/activity_2022SummerEvent/getSummerRoomData";
    public static final String FirstRechargeDrawGiftsUrl = "https://www.liveshow.example/room/firstRecharge/drawGifts";
    public static final String AnnualEventPageUrl = "https://www.liveshow.example/activity/ac2021/20221AnnualEvent/index.html";
    public static final String DoubleDenierChristmasTreeUrl = "https://www.liveshow.example/activity/activity_2022DoubleDenier/getAnchorChristmasTree";
    public static final String Love520PushConsumeTipUrl = "https://www.liveshow.example/activity/activity_2023Love520/pushConsumeTip";
    public static final String ProofUserUrl = "https://api.liveshow.example/user/proofUser";
    public static final String YearSingleBagInitUrl = "https://www.liveshow.example/activity/activity_2024YearSingle/bagInit";
    public static final String FansGroupUserRankListUrl = "https://api.liveshow.example/fansGroup/getUserRankList";
    public static final int Nine = 9;
    public static final String DeleteHistoryListUrl = "https://api.liveshow.example/channel/mobileuser/deleteHistoryList";
    /**
     * Host plus "/index.php". Endpoints that route through index.php, such as AllGiftListUrl,
     * CheckTokenUrl, SubscribeListUrl, UserFollowListUrl and AllGiftListByTagUrl, begin with this
     * text but are written out in full.
     */
    public static final String ApiIndexUrl = "https://api.liveshow.example/index.php";
    public static final String OpenFollowUrl = "https://api.liveshow.example/channel/main/openFollow";
    public static final String SearchAccountIdUrl = "https://api.liveshow.example/shop/searchAccountid";
    /**
     * Identical text to TrueLoveInfoUrl, so the pair compare equal.
     */
    public static final String TrueLoveInfoUrl2 = "https://api.liveshow.example/api/truelove/getTrueLoveInfo";
    public static final String TurntableAddItemUrl = "https://api.liveshow.example/game/turntable/addItem";
    public static final String TimFriendListUrl = "https://api.liveshow.example/tcmsg/tim/getfriendlist";
    /**
     * Directory base ending in "/", so a file name follows it directly.
     */
    public static final String S14ActivityImageBase = "https://img.liveshow.example/resource/mobile/activity/s14/";
    /**
     * Same text as DeviceInfoLongUrl.
     */
    public static final String DeviceInfoLongUrl2 = "https://api.liveshow.example/api/deviceInfo/long";
    public static final String AnchorInfoCloseRoomUrl = "https://api.liveshow.example/v2/main/getAnchorInfoCloseRoom";
    public static final String PicLiveUrlSetUrl = "https://api.liveshow.example/live/roomlive/setPicLiveUrl";
    public static final String SummerEventHuntUrl = "https://www.liveshow.example/activity/activity_2022SummerEvent/getHunt";
    public static final String FirstRechargeOpenSubscribeUrl = "https://www.liveshow.example/room/firstRecharge/openSubscribeMsg";
    public static final String XinyuanAddPageUrl = "https://www.liveshow.example/activity/ac2022/2022xinyuan/add.html?";
    public static final String DoubleDenierOpenGiftPackUrl = "https://www.liveshow.example/activity/activity_2022DoubleDenier/openGiftPack";
    public static final String RegistChatUserConfInitUrl = "https://api.liveshow.example/userRegistChat/getUserConfInit";
    public static final String UserPackageShowStatusUrl = "https://www.liveshow.example/room/userRechargePackage/getUserPackageShowStatus";
    public static final String YearSingleRoomDressUpUrl = "https://www.liveshow.example/activity/activity_2024YearSingle/getRoomDressUp";
    public static final String FansGroupSendGiftLightUpUrl = "https://api.liveshow.example/fansGroup/sendGiftLightUp";
    /**
     * Host only, with no trailing slash, so paths are joined with a leading "/": ApiBaseUrl +
     * "/user/getuserinfo" equals UserInfoUrl. Joining "user/getuserinfo" without the slash would
     * give "...exampleuser/getuserinfo", which changes the host name.
     */
    public static final String ApiBaseUrl = "https://api.liveshow.example";
    public static final String ChannelNewSearchUrl = "https://api.liveshow.example/channel/search/newSearch";
    public static final String BindingMobileUrl = "https://api.liveshow.example/user/bindingMobile";
    public static final String ChannelAdUrl = "https://api.liveshow.example/channel/main/ad";
    public static final String RoomPkStateUrl = "https://api.liveshow.example/room/getRoomPkState";
    public static final String RoomPkMatchStatusUrl = "https://api.liveshow.example/live/roompk/getPkMatchStatus";
    /**
     * Same text as TrueLoveTaskListUrl.
     */
    public static final String TrueLoveTaskListUrl2 = "https://api.liveshow.example/api/truelove/taskList";
    public static final String TurntableDelItemUrl = "https://api.liveshow.example/game/turntable/delItem";
    public static final String TimUserInfoUrl = "https://api.liveshow.example/tcmsg/tim/getUserInfo";
    /**
     * Trailing-slash image directory. File names are appended straight after it.
     */
    public static final String Xingyuan2022ActivityImageBase = "https://img.liveshow.example/resource/mobile/activity/xingyuan2022/";
    public static final String GoddessActivityListUrl = "https://www.liveshow.example/activity/activity_2021goddess/getActivityList";
    public static final String MyStockV2Url = "https://api.liveshow.example/user/myStockV2";
    public static final String OneRechargeShowNewUserBagUrl = "https://www.liveshow.example/activity/Activity_2021OneRecharge/showNewUserBag";
    public static final String ConnectMicIconUrl = "https://api.liveshow.example/live/connectMicPay/getIcon";
    public static final String FirstRechargeStatusUrl = "https://www.liveshow.example/room/firstRecharge/getRechargeStatus";
    public static final String VideoCoverPageUrl = "https://www.liveshow.example/mActive/index.html#/video_cover";
    public static final String DoubleDenierSetConfessionsWordUrl = "https://www.liveshow.example/activity/activity_2022DoubleDenier/setConfessionsWord";
    public static final String RegistChatUserNoticeInitUrl = "https://api.liveshow.example/userRegistChat/getUserNoticeInit";
    public static final String GmGetCodeUrl = "https://www.liveshow.example/gm/thirdGm/getcode";
    public static final String YearSingleHomeRecommendUrl = "https://www.liveshow.example/activity/activity_2024YearSingle/getHomePageRecommend";
    public static final String BuyFansGroupUrl = "https://api.liveshow.example/fansGroup/buyFansGroup";
    /**
     * Host-only base for the www site, again with no trailing slash. It pairs with leading-slash
     * paths such as CeremonyHonourPath.
     */
    public static final String WebBaseUrl = "https://www.liveshow.example";
    /**
     * Lives under channel/search, not api/common, so it is not RecommendRoomUrl with a suffix.
     */
    public static final String RecommendRoomV2Url = "https://api.liveshow.example/channel/search/getRecommendRoomV2";
    public static final String OneKeyBindMobileUrl = "https://api.liveshow.example/user/oneKeyBindMobile";
    public static final String UserChargeBannerUrl = "https://api.liveshow.example/channel/main/getUserChargeBanner";
    public static final String PushSubscribeListUrl = "https://api.liveshow.example/user/getPushSubscribeList";
    public static final String LoveFansCancelLoveUrl = "https://api.liveshow.example/ucenter/lovefans/cancleLove";
    public static final String MyTrueLoveListUrl = "https://api.liveshow.example/api/truelove/myTrueLoveList";
    public static final String TurntablePlayUrl = "https://api.liveshow.example/game/turntable/play";
    public static final String TimRequestFriendLimitUrl = "https://api.liveshow.example/tcmsg/tim/getRequestFriendLimit";
    public static final String UserLiveTaskUrl = "https://api.liveshow.example/user/userLiveTask";
    public static final String GoddessChestUrl = "https://www.liveshow.example/activity/activity_2021goddess/getChest";
    public static final String GoodsTypeUrl = "https://api.liveshow.example/shop/getGoodsType";
    /**
     * Directory base ending in "/", so names are appended bare.
     */
    public static final String DialogActivityImageBase = "https://img.liveshow.example/resource/mobile/activity/dialog/";
    public static final String ConnectMicUserApplyIndexUrl = "https://api.liveshow.example/live/connectMicPay/userApplyIndex";
    public static final String UpdateUserAccountInfoUrl = "https://api.liveshow.example/auth/updateUserAccountInfo";
    /**
     * Ends in "?type=", so the page is complete only once a type value is appended.
     */
    public static final String AutumnIntroductionUrl = "https://www.liveshow.example/activity/ac2021/AutumnAnchor/Introduction.html?type=";
    public static final String ConfessionsWallTopUrl = "https://www.liveshow.example/activity/activity_2022DoubleDenier/confessionsWallTop";
    public static final String RegistChatUserChatListUrl = "https://api.liveshow.example/userRegistChat/getUserChatList";
    public static final String GmListUrl = "https://www.liveshow.example/gm/thirdGm/getGmList";
    public static final String InfoFromProtocolPageUrl = "https://www.liveshow.example/mActive/index.html#/protocol/infoFrom";
    public static final String FansGroupInfoUrl = "https://api.liveshow.example/fansGroup/getFansGroupInfo";
    /**
     * Image host with no trailing slash. ImageBaseUrl2 holds identical text, and both compare
     * equal.
     */
    public static final String ImageBaseUrl = "https://img.liveshow.example";
    public static final String EnterRoomV2Url = "https://api.liveshow.example/v2/room_live/enterRoomV2";
    public static final String ReplaceBindMobileUrl = "https://api.liveshow.example/user/replaceBindMobile";
    public static final String ChannelFollowUrl = "https://api.liveshow.example/channel/follow";
    public static final String OpenRemindUrl = "https://api.liveshow.example/user/openRemind";
    public static final String LoveFansSetGroupFansUrl = "https://api.liveshow.example/ucenter/lovefans/setGroupFans";
    public static final String CharmPageUrl = "https://www.liveshow.example/mobileapp/mobile_charm";
    public static final String TurntableInfoUrl = "https://api.liveshow.example/game/turntable/getTurntableInfo";
    public static final String TimSendMsgStateUrl = "https://api.liveshow.example/tcmsg/tim/getSendMsgState";
    public static final String LegalItemListUrl = "https://api.liveshow.example/common/legal/itemlist";
    public static final String SpringGameOutingUrl = "https://www.liveshow.example/activity/activity_2021springGame/getSpringOuting";
    public static final String GoodsResultListUrl = "https://api.liveshow.example/shop/getGoodsResultList";
    public static final String GiftWallMyIndexUrl = "https://api.liveshow.example/giftWall/giftWall/myIndex";
    public static final String ConnectMicUserApplyUrl = "https://api.liveshow.example/live/connectMicPay/userApplyMic";
    public static final String LogoutUrl = "https://api.liveshow.example/auth/loginout";
    public static final String ZodiacGamePageUrl = "https://www.liveshow.example/activity/ac2022/zodiac/game/index.html#/?";
    public static final String WebViewAssemblyInfoUrl = "https://api.liveshow.example/v2/room_web_view/webViewAssemblyInfo";
    public static final String RegistChatAnchorChatListUrl = "https://api.liveshow.example/userRegistChat/getAnchorChatList";
    public static final String GmInviteUserPageUrl = "https://www.liveshow.example/gm/thirdGm/inviteUser";
    /**
     * Route "/protocol/threeSDKFrom" is in the fragment, so the request goes to
     * ".../mActive/index.html" and the page script picks the view.
     */
    public static final String ThreeSdkFromPageUrl = "https://www.liveshow.example/mActive/index.html#/protocol/threeSDKFrom";
    public static final String FansGroupIdentityUrl = "https://api.liveshow.example/fansGroup/getIdentity";
    /**
     * Same text as ImageBaseUrl.
     */
    public static final String ImageBaseUrl2 = "https://img.liveshow.example";
    public static final String EnterRoomIconUrl = "https://api.liveshow.example/v2/room_live/enterRoomIcon";
    public static final String CheckReplaceCodeUrl = "https://api.liveshow.example/user/checkReplaceCode";
    public static final String DynamicHallListUrl = "https://api.liveshow.example/dynamic/dynamic/getHallList";
    public static final String CloseRemindUrl = "https://api.liveshow.example/user/closeRemind";
    public static final String FollowDataUrl = "https://api.liveshow.example/v2/room_userlist/getFollowData";
    public static final String FansPageUrl = "https://www.liveshow.example/mobileapp/mobile_fans";
    public static final String TurntableNoticeUrl = "https://api.liveshow.example/game/turntable/notice";
    public static final String TimClearMsgRecordUrl = "https://api.liveshow.example/tcmsg/tim/setClearMsgRecord";
    public static final String ImUserFaceInfoUrl = "https://api.liveshow.example/tcmsg/imFace/getUserFaceInfo";
    public static final String SpringGameOpenBoxUrl = "https://www.liveshow.example/activity/activity_2021springGame/openBox";
    public static final String DressUpTypeUrl = "https://api.liveshow.example/user/getDressUpType";
    public static final String GiftWallAnchorIndexUrl = "https://api.liveshow.example/giftWall/giftWall/anchorIndex";
    public static final String ConnectMicCancelApplyUrl = "https://api.liveshow.example/live/connectMicPay/cancelUserApply";
    public static final String StatPushUrl = "https://api.liveshow.example/push/statPush";
    public static final String AgreementIndexPageUrl = "https://www.liveshow.example/activity/agreement/agreement/index";
    public static final String SkinConfigUrl = "https://api.liveshow.example/v2/common/getSkinConfig";
    public static final String RegistChatAnchorChatInfoUrl = "https://api.liveshow.example/userRegistChat/getAnchorChatInfo";
    public static final String GmCancelInvitePageUrl = "https://www.liveshow.example/gm/thirdGm/cancleInvite";
    public static final String NormalPkSwitchUrl = "https://api.liveshow.example/live/normalPk/pkSwitch";
    public static final String UserFansGroupListUrl = "https://api.liveshow.example/fansGroup/getUserFansGroupList";
    public static final int TwelveThousand = 12000;
    /**
     * Pay host alone. PayTipsUrl and RechargeAgreementStatusUpdateUrl start with it but are
     * spelled out in full.
     */
    public static final String PayBaseUrl = "https://pay.liveshow.example";
    public static final String EnterRoomShortUrl = "https://api.liveshow.example/v2/room_live/enterRoomShort";
    public static final String UnBindingUrl = "https://api.liveshow.example/message/unBinding";
    public static final String ArtistRankUrl = "https://api.liveshow.example/rank/getartistrank";
    public static final String SetStealthSettingUrl = "https://api.liveshow.example/ucenter/userSetting/setStealthSetting";
    public static final String RecordPhotoUrl = "https://api.liveshow.example/v2/room_live/recordPhoto";
    public static final String LovePageUrl = "https://www.liveshow.example/mobileapp/mobile_love";
    public static final String RoomPkAddBlackUrl = "https://api.liveshow.example/live/roompk/addPkBlack";
    public static final String TimPushMessageListUrl = "https://api.liveshow.example/tcmsg/tim/getPushMessageList";
    public static final String UploadImImageFaceUrl = "https://api.liveshow.example/tcmsg/imFace/uploadImImageFace";
    public static final String SpringGameFindTreasureUrl = "https://www.liveshow.example/activity/activity_2021springGame/setFindTreasure";
    public static final String MyDressUpListUrl = "https://api.liveshow.example/user/getMyDressUpList";
    public static final String GiftWallCardInfoIndexUrl = "https://api.liveshow.example/giftWall/giftWall/cardInfoIndex";
    public static final String ConnectMicUserMicDownUrl = "https://api.liveshow.example/live/connectMicPay/userMicDown";
    public static final String DeletePhotoUrl = "https://api.liveshow.example/dynamic/photo/delPhoto";
    /**
     * Directory base with no trailing slash: AgreementBaseUrl + "/agreement/index" equals
     * AgreementIndexPageUrl.
     */
    public static final String AgreementBaseUrl = "https://www.liveshow.example/activity/agreement";
    public static final String WebNewUserRoomUrl = "https://www.liveshow.example/room/webNewUser/getRooom";
    public static final String RegistChatUserChatInfoUrl = "https://api.liveshow.example/userRegistChat/getUserChatInfo";
    public static final String GmQuitPageUrl = "https://www.liveshow.example/gm/thirdGm/quitGm";
    public static final String NormalPkingDataUrl = "https://api.liveshow.example/live/normalPk/getPkingData";
    public static final String FansGroupReduceNoticeSwitchUrl = "https://api.liveshow.example/fansGroup/reduceNoticeSwitch";
    /**
     * Equal to 2 * TenThousand. The two are independent literals, so changing either one breaks
     * that equality.
     */
    public static final int TwentyThousand = 20000;
    /**
     * Upload host. UploadBaseUrl + "/upload.php" equals UploadUrl, and + "/uploadImage.php" equals
     * UploadImageUrl.
     */
    public static final String UploadBaseUrl = "https://upload.liveshow.example";
    public static final String RecommendListUrl = "https://api.liveshow.example/v2/main/getRecommendList";
    public static final String MsgRegisterSendUrl = "https://api.liveshow.example/message/msgRegistSend";
    public static final String RichRankUrl = "https://api.liveshow.example/rank/getrichrank";
    public static final String GetStealthSettingUrl = "https://api.liveshow.example/ucenter/userSetting/getStealthSetting";
    public static final String FlowListUrl = "https://api.liveshow.example/api/getflow/getFlowList";
    /**
     * Ends in "?" after rules1.html. GiftRules2PageUrl has the same form for rules2.
     */
    public static final String GiftRules1PageUrl = "https://www.liveshow.example/application/views/template/mobileapp/giftRules/rules1.html?";
    public static final String RoomPkDelBlackUrl = "https://api.liveshow.example/live/roompk/delPkBlack";
    public static final String TimPushMessageInfoUrl = "https://api.liveshow.example/tcmsg/tim/getPushMessageInfo";
    public static final String DeleteImImageFaceUrl = "https://api.liveshow.example/tcmsg/imFace/delImImageFace";
    public static final String UserCertifyTipsUrl = "https://api.liveshow.example/ucenter/userCertify/tips";
    public static final String VipListV2Url = "https://api.liveshow.example/shop/getVipListV2";
    public static final String GiftWallLightIndexUrl = "https://api.liveshow.example/giftWall/giftWall/giftLightIndex";
    public static final String ConnectMicAddCommentUrl = "https://api.liveshow.example/live/connectMicPay/addComment";
    public static final String AudoSendRequestUrl = "https://api.liveshow.example/live/audoconnectV2/sendRequest";
    public static final String UserAgreementActivityUrl = "https://www.liveshow.example/activity/activity_useragreement";
    public static final String TwistEggPageUrl = "https://www.liveshow.example/mobilegame/twistEgg/index";
    public static final String RegistChatActReportUrl = "https://api.liveshow.example/userRegistChat/setActReport";
    public static final String GmSetMacStatUrl = "https://www.liveshow.example/gm/thirdGm/setMacStat";
    public static final String NormalPkAddRandomMatchUrl = "https://api.liveshow.example/live/normalPk/addRandomMatch";
    public static final String FansRulePageUrl = "https://www.liveshow.example/mActive/index.html#/fansRule";
    /**
     * Third field holding "5", with FiveCodeA and FiveCodeB.
     */
    public static final String FiveCodeC = "5";
    /**
     * Stat host. Both ard_activate URLs sit under its "/api/" directory.
     */
    public static final String StatBaseUrl = "https://stat.liveshow.example";
    public static final String BatchRoomStatusUrl = "https://api.liveshow.example/v2/main/getBatchRoomStatus";
    public static final String MsgBindingSendUrl = "https://api.liveshow.example/message/msgBindingSend";
    public static final String PkRankUrl = "https://api.liveshow.example/rank/getPkRank";
    public static final String AppLogUrl = "https://api.liveshow.example/api/statlog/appLog";
    public static final String FlowRechargeProductUrl = "https://api.liveshow.example/api/getflow/rechangeProduct";
    public static final String GiftRules2PageUrl = "https://www.liveshow.example/application/views/template/mobileapp/giftRules/rules2.html?";
    public static final String RoomPkBlackListUrl = "https://api.liveshow.example/live/roompk/getPkBlackList";
    public static final String TimIsReadPushMessageUrl = "https://api.liveshow.example/tcmsg/tim/isReadPushMessage";
    public static final String VoiceMessageIsSendUrl = "https://api.liveshow.example/tcmsg/imVoice/isSendUserVoiceMessage";
    public static final String UserCertifyVerifyV2Url = "https://api.liveshow.example/ucenter/userCertify/verifyV2";
    public static final String BuyChatUrl = "https://api.liveshow.example/shop/buyChat";
    public static final String GiftWallNotLightIndexUrl = "https://api.liveshow.example/giftWall/giftWall/giftNotLightIndex";
    public static final String ConnectMicSetUserQuietUrl = "https://api.liveshow.example/live/connectMicPay/setUserMicQuiet";
    public static final String AudoCancelRequestUrl = "https://api.liveshow.example/live/audoconnectV2/cancelRequest";
    /**
     * The type parameter picks the page variant. Types 1 to 5 each have their own constant,
     * declared in the order 1, 2, 3, 5, 4.
     */
    public static final String PrivacyType1PageUrl = "https://www.liveshow.example/mobileapp/mobile_privacy?type=1";
    public static final String KickTimeConfigUrl = "https://api.liveshow.example/userright/getKickTimeConfig";
    public static final String DiamondShopChatGuideUrl = "https://www.liveshow.example/mobileapp/diamondShopV2/chatGuide";
    /**
     * Image directory with a trailing slash.
     */
    public static final String GameLiveImageBase = "https://img.liveshow.example/public/webImg/gameLive/";
    public static final String NormalPkCancelRandomMatchUrl = "https://api.liveshow.example/live/normalPk/cancelRandomMatch";
    public static final String AnchorTaskPageUrl = "https://www.liveshow.example/room_module/anchorTask";
    /**
     * Text "3", matching the int Three. String.valueOf(Three).equals(ThreeCode) is true, while
     * ThreeCode.equals(Three) compiles but is false, because it compares a String with an Integer.
     */
    public static final String ThreeCode = "3";
    /**
     * Same host as WebBaseUrl but with the http scheme instead of https. startsWith(WebBaseUrl) is
     * false for any URL built on this base, so code that accepts both has to check each.
     */
    public static final String HttpWebBaseUrl = "http://www.liveshow.example";
    public static final String GetRoomCUrl = "https://api.liveshow.example/api/getroomc/get";
    public static final String MsgUnBindingSendUrl = "https://api.liveshow.example/message/msgUnBindingSend";
    public static final String CharmRankUrl = "https://api.liveshow.example/rank/getCharmRank";
    public static final String RecordVideoCheckTimesUrl = "https://api.liveshow.example/live/recordvideo/checkTimes";
    public static final String RoomVideoDownUrl = "https://api.liveshow.example/api/roomvideo/getVideoDownUrl";
    public static final String SetRepresentUrl = "https://api.liveshow.example/api/truelove/setRepresent";
    public static final String RoomPkSearchBlackListUrl = "https://api.liveshow.example/live/roompk/searchPkBlcakList";
    public static final String HotRemindMessageUrl = "https://api.liveshow.example/api/hotRemindMessage";
    public static final String IsSendUserVoiceUrl = "https://api.liveshow.example/tcmsg/imVoice/isSendUserVoice";
    public static final String ReportFaceCertifyUrl = "https://api.liveshow.example/ucenter/userCertify/reportFaceCertify";
    public static final String SetChatUrl = "https://api.liveshow.example/user/setChat";
    public static final String GiftWallPartLightIndexUrl = "https://api.liveshow.example/giftWall/giftWall/giftPartLightIndex";
    public static final String ConnectMicUpNotifyUrl = "https://api.liveshow.example/live/connectMicPay/userMicUpNotify";
    public static final String AudoConnectDataUrl = "https://api.liveshow.example/live/audoconnectV2/getConnectData";
    public static final String PrivacyType2PageUrl = "https://www.liveshow.example/mobileapp/mobile_privacy?type=2";
    public static final String BanTimeConfigUrl = "https://api.liveshow.example/userright/getBanTimeConfig";
    public static final String DiamondShopChatWordUrl = "https://www.liveshow.example/mobileapp/diamondShopV2/chatWord";
    public static final String GmLiveRuleUrl = "https://www.liveshow.example/mobileapp/mobile_load/gmLiveRule";
    public static final String NormalPkSendFriendInviteUrl = "https://api.liveshow.example/live/normalPk/sendFriendInvite";
    public static final String ApplyProtocolPageUrl = "https://www.liveshow.example/mActive/index.html#/appmodule/apply/protocol";
    /**
     * Text "2". The int counterpart is Two.
     */
    public static final String TwoCode = "2";
    /**
     * H5 host with no trailing slash. H5LiveIndexUrl begins with it but is written out.
     */
    public static final String H5BaseUrl = "https://h5.liveshow.example";
    public static final String RoomGuardListUrl = "https://api.liveshow.example/room/getGuardList";
    public static final String MsgFindPwdSendUrl = "https://api.liveshow.example/message/msgFindPwdSend";
    public static final String PositiveEnergyRecommendUrl = "https://api.liveshow.example/mobileapp/positiveEnergy/getRecommendList";
    public static final String RecordVideoCheckTitleUrl = "https://api.liveshow.example/live/recordvideo/checkTitle";
    public static final String PersonTokenUrl = "https://api.liveshow.example/userPerson/getPersonToken";
    public static final String NoblePageUrl = "https://www.liveshow.example/mActive/index.html#/noble";
    public static final String SetRoomAudoDataUrl = "https://api.liveshow.example/live/roomlive/setRoomAudoData";
    public static final String SetLiveRemindUrl = "https://api.liveshow.example/api/hotRemindMessage/setLiveRemind";
    public static final String ImVoiceUserConfigUrl = "https://api.liveshow.example/tcmsg/imVoice/getUserConfig";
    public static final String UserCertifyVerifyUrl = "https://api.liveshow.example/ucenter/userCertify/verify";
    public static final String BuyVoiceCircleUrl = "https://api.liveshow.example/shop/buyVoiceCircle";
    public static final String GiftWallMonthListUrl = "https://api.liveshow.example/giftWall/giftWall/monthList";
    public static final String ConnectMicAudioInfoUrl = "https://api.liveshow.example/live/connectMicPay/getAudioMicInfo";
    public static final String AudoAcceptRequestActionUrl = "https://api.liveshow.example/live/audoconnectV2/acceptRequestAction";
    public static final String PrivacyType3PageUrl = "https://www.liveshow.example/mobileapp/mobile_privacy?type=3";
    public static final String BanListUrl = "https://api.liveshow.example/userright/getBanList";
    public static final String CustomizedPackUrl = "https://www.liveshow.example/user/getCustomizedPackUrl";
    public static final String DownloadSourceUrl = "https://api.liveshow.example/common/getDownloadSource";
    public static final String NormalPkRefuseFriendInviteUrl = "https://api.liveshow.example/live/normalPk/refuseFriendInvite";
    public static final String RegisterProtocolPageUrl = "https://www.liveshow.example/mActive/index.html#/protocol/register";
    /**
     * Text "1", so Integer.parseInt(OneCode) == One holds. Every Code constant in this class is
     * plain digits, so parsing any of them succeeds.
     */
    public static final String OneCode = "1";
    /**
     * Everything after "#" is the fragment, including "?isHead=false". The server sees only
     * "/h5live/v4/index.html", and isHead is read by the page script.
     */
    public static final String H5LiveIndexUrl = "https://h5.liveshow.example/h5live/v4/index.html#/index?isHead=false";
    public static final String KickUserUrl = "https://api.liveshow.example/userright/kickuser";
    public static final String ResetPasswordUrl = "https://api.liveshow.example/message/resetPWD";
    public static final String PositiveEnergyWonderfulVideoUrl = "https://www.liveshow.example/mobileapp/positiveEnergy/getWonderfulVideoList";
    public static final String RecordVideoSetTimeUrl = "https://api.liveshow.example/live/recordvideo/setVideoTime";
    public static final String PhotoUploadTokenUrl = "https://api.liveshow.example/dynamic/photo/getUploadToken";
    public static final String AnchorCenterPageUrl = "https://www.liveshow.example/mActive/index.html#/anchorCenter/index";
    public static final String HomeTagListUrl = "https://api.liveshow.example/common/getHomeTagList";
    public static final String TimSetClientIdUrl = "https://api.liveshow.example/tcmsg/tim/setClientId";
    public static final String UserVoiceListUrl = "https://api.liveshow.example/tcmsg/imVoice/getUserVoiceList";
    public static final String CertifyResultUrl = "https://api.liveshow.example/ucenter/userCertify/getCertifyResult";
    public static final String SetVoiceCircleUrl = "https://api.liveshow.example/user/setVoiceCircle";
    public static final String GiftWallSweetRankUrl = "https://api.liveshow.example/giftWall/giftWall/getSweetRankIndex";
    public static final String LineMaiIndexPageUrl = "https://www.liveshow.example/mobileapp/lineMai/index.html";
    public static final String AudoRequestListUrl = "https://api.liveshow.example/live/audoconnectV2/getRequestList";
    public static final String PrivacyType5PageUrl = "https://www.liveshow.example/mobileapp/mobile_privacy?type=5";
    public static final String SetRemoveBanListUrl = "https://api.liveshow.example/userright/setRemoveBanList";
    public static final String RechargeAnimationUrl = "https://api.liveshow.example/room/getRechargeAnimation";
    /**
     * Directory with a trailing slash. Joining a leading-slash path to it doubles the slash: +
     * SpringFestivalBgPath gives ".../appSvga//bg_spring_festival.webp".
     */
    public static final String SpringFestivalLiveSvgaBase = "https://img.liveshow.example/public/activity/2024/springFestival/liveRoom/appSvga/";
    public static final String NormalPkCancelFriendMatchUrl = "https://api.liveshow.example/live/normalPk/cancelFriendMatch";
    public static final String PrivacyProtocolPageUrl = "https://www.liveshow.example/mActive/index.html#/protocol/privacy";
    /**
     * Text "4". The int counterpart is Four.
     */
    public static final String FourCode = "4";
    /**
     * Format pattern for String.format with one positional argument:
     * String.format(FaceSvgaUrlFormat, "smile") gives ".../face/svga/smile.svga". With no argument
     * String.format throws MissingFormatArgumentException, and a null argument is printed as
     * "null".
     */
    public static final String FaceSvgaUrlFormat = "https://img.liveshow.example/resource/mobile/image/face/svga/%1$s.svga";
    public static final String BanSpeakUrl = "https://api.liveshow.example/userright/banspeak";
    public static final String BuyLoverCardUrl = "https://api.liveshow.example/shop/buyLoverCard";
    /**
     * Ends in "?type=", so the appended value becomes the type parameter.
     */
    public static final String FamilyRankUrl = "https://api.liveshow.example/family/family/getFamilyRank?type=";
    public static final String RecordVideoSendUrl = "https://api.liveshow.example/live/recordvideo/sendVideo";
    public static final String MyUploadTokenUrl = "https://api.liveshow.example/ucenter/my/getUploadToken";
    public static final String AnchorBillPageUrl = "https://www.liveshow.example/mobileapp/mobile_load/anchorBill";
    public static final String LogFileUploadTokenUrl = "https://api.liveshow.example/homepage/getLogFileUploadToken";
    public static final String TimTakeMsgErrorUrl = "https://api.liveshow.example/tcmsg/tim/takeMsgError";
    public static final String SetImVoiceUrl = "https://api.liveshow.example/tcmsg/imVoice/setImVoice";
    public static final String BindThirdAccountUrl = "https://api.liveshow.example/oAuth/thirdLogin/bindThirdAccount";
    public static final String BuyNameplateUrl = "https://api.liveshow.example/shop/buyNameplate";
    public static final String GiftWallAnchorRankUrl = "https://api.liveshow.example/giftWall/giftWall/getAnchorRankIndex";
    public static final String LineMaiUserPageUrl = "https://www.liveshow.example/mobileapp/lineMai/user.html";
    public static final String AudoExitConnectActionUrl = "https://api.liveshow.example/live/audoconnectV2/exitConnectAction";
    /**
     * Type 4 of the privacy pages, declared after type 5, so scanning the file in order does not
     * give the numbers in sequence.
     */
    public static final String PrivacyType4PageUrl = "https://www.liveshow.example/mobileapp/mobile_privacy?type=4";
    public static final String SetUserDeleteRoomManagerUrl = "https://api.liveshow.example/userright/setUserDeleteRoomManager";
    public static final String PackRechargeConfigUrl = "https://api.liveshow.example/room/getPackRechargeConfig";
    public static final String ShopCarFreeActiveUrl = "https://www.liveshow.example/room/wealthV3/setShopCarFreeActive";
    public static final String NormalPkStopPrepareUrl = "https://api.liveshow.example/live/normalPk/stopPreparePK";
    /**
     * The "?name=" here lies inside the fragment, after "#/protocol/basic". The appended name is
     * never sent to the server; only the page script sees it.
     */
    public static final String BasicProtocolPageUrl = "https://www.liveshow.example/mActive/index.html#/protocol/basic?name=";
    /**
     * Same text as FifteenCode.
     */
    public static final String FifteenCodeB = "15";
    /**
     * A host name with no scheme or path. It matches the host part of a parsed URL, not the start
     * of a URL string.
     */
    public static final String VideoDownTxHost = "videodowntx.liveshow.example";
    public static final String SeatUserUrl = "https://api.liveshow.example/room/getSeatUser";
    public static final String BuyStealthCardUrl = "https://api.liveshow.example/shop/buyStealthCard";
    public static final String FollowDynamicListUrl = "https://api.liveshow.example/dynamic/dynamic/getFollowDynamicList";
    public static final String RoomUserInfoUrl = "https://api.liveshow.example/v2/room_userlist/getUserInfo";
    public static final String VideoShortUploadTokenUrl = "https://api.liveshow.example/dynamic/videoshort/getUploadToken";
    public static final String NewPhotoListUrl = "https://api.liveshow.example/dynamic/photo/getNewPhotoList";
    public static final String SubmitAdClickUrl = "https://api.liveshow.example/v2/common/submitAdClick";
    public static final String GiftListBySvgUrl = "https://api.liveshow.example/common/getGiftListBySvg";
    public static final String SetUserVoiceUrl = "https://api.liveshow.example/tcmsg/imVoice/setUserVoice";
    public static final String UnbindThirdAccountUrl = "https://api.liveshow.example/oAuth/thirdLogin/unBindThirdAccount";
    public static final String SetNameplateUrl = "https://api.liveshow.example/user/setNameplate";
    public static final String GiftWallRandomGiftUrl = "https://api.liveshow.example/giftWall/giftWall/randomGift";
    public static final String TimSetTpnsUserAccountUrl = "https://api.liveshow.example/tcmsg/tim/setTpnsUserAccount";
    public static final String AudoOpenQuietActionUrl = "https://api.liveshow.example/live/audoconnectV2/openQuietAction";
    public static final String SetUserConfigOnOffUrl = "https://api.liveshow.example/user/setUserConfigOnOff";
    public static final String StarPkSendRandomMatchUrl = "https://www.liveshow.example/activity/activity_2024S3pk/sendRandomMatchRequest";
    public static final String SetRechargeAnimationStatusUrl = "https://api.liveshow.example/room/setRechargeAnimationStatus";
    public static final String InitInfoUrl = "https://www.liveshow.example/ajax/index/getInitInfo";
    /**
     * Same text as NormalPkAcceptFriendInviteUrl2, declared near the end of the constants.
     */
    public static final String NormalPkAcceptFriendInviteUrl = "https://api.liveshow.example/live/normalPk/acceptFriendInvite";
    /**
     * Route "#/appmodule/pk" with no parameters. PkModuleFirstPageUrl is this string followed by
     * "?id=1".
     */
    public static final String PkModulePageUrl = "https://www.liveshow.example/mActive/index.html#/appmodule/pk";
    public static final String SixteenCodeB = "16";
    public static final String NewGameListUrl = "https://api.liveshow.example/game/common/newGameList";
    public static final String BuySeatUrl = "https://api.liveshow.example/send/buySeat";
    public static final String BuyPictureCardUrl = "https://api.liveshow.example/shop/buyPictureCard";
    public static final String ArtistDynamicListUrl = "https://api.liveshow.example/dynamic/dynamic/getArtistDynamicList";
    public static final String RoomAnchorInfoUrl = "https://api.liveshow.example/v2/room_userlist/getAnchorInfo";
    public static final String DynamicUploadTokenUrl = "https://api.liveshow.example/dynamic/dynamic/getUploadToken";
    public static final String MemberPageUrl = "https://www.liveshow.example/mobileapp/mobile_member";
    public static final String StatDssUrl = "https://api.liveshow.example/v2/common/statDss";
    public static final String UserHeartCheckUrl = "https://api.liveshow.example/api/userHeart/check";
    public static final String ImShareVideoInfoUrl = "https://api.liveshow.example/tcmsg/imFace/imShareVideoInfo";
    /**
     * Same text as GetStealthSettingUrl.
     */
    public static final String GetStealthSettingUrl2 = "https://api.liveshow.example/ucenter/userSetting/getStealthSetting";
    public static final String BuySpecialUrl = "https://api.liveshow.example/shop/buySpecial";
    public static final String GiftWallGiftInfoUrl = "https://api.liveshow.example/giftWall/giftWall/giftInfo";
    public static final String TimTpnsRoomByIdUrl = "https://api.liveshow.example/tcmsg/tim/getTpnsRoomById";
    public static final String AudoOpenQuietReportUrl = "https://api.liveshow.example/live/audoconnectV2/openQuietReport";
    public static final String HonorIndexPageUrl = "https://www.liveshow.example/mobileapp/mobile_load/honorIndex";
    public static final String StarPkCancelRandomMatchUrl = "https://www.liveshow.example/activity/activity_2024S3pk/cancelRandomMatchRequest";
    /**
     * Sibling of ChargeAppImageBase. The directories differ as "app-svga/" and "app/", and both
     * end in a slash.
     */
    public static final String ChargeAppSvgaBase = "https://img.liveshow.example/public/webImg/liveRoom/charge/app-svga/";
    public static final String MobileWidgetIconUrl = "https://api.liveshow.example/v2/main/mobileWidgetIcon";
    public static final String NormalPkFriendInviteQueryUrl = "https://api.liveshow.example/live/normalPk/getFriendInvitePk";
    public static final String LogoutPageUrl = "https://www.liveshow.example/mActive/index.html#/protocol/logout";
    public static final String SeventeenCodeB = "17";
    public static final String PlayTypeGmListUrl = "https://api.liveshow.example/gmv2/common/playTypeGmList";
    public static final String RoomFansUrl = "https://api.liveshow.example/room/getroomfans";
    public static final String BuyCarUrl = "https://api.liveshow.example/shop/buyCar";
    public static final String DynamicWarnCommentListUrl = "https://api.liveshow.example/dynamic/dynamic/getWarnCommentList";
    /**
     * Directory base with no trailing slash: MainV2Url + "/getHotRoom" equals HotRoomUrl, though
     * HotRoomUrl is written out.
     */
    public static final String MainV2Url = "https://api.liveshow.example/v2/main";
    public static final String MusicTypeListUrl = "https://api.liveshow.example/dynamic/music/getMusicTypeList";
    public static final String UserFollowListUrl = "https://api.liveshow.example/index.php/user/getUserFollowList";
    public static final String OpenAppAdRandUrl = "https://api.liveshow.example/channel/mobileartist/openAppAdRand";
    /**
     * Trailing-slash svga directory, so file names are appended bare.
     */
    public static final String ActiveSvgaBase = "https://img.liveshow.example/resource/mobile/activeSvga/";
    public static final String ImUsertalkUrl = "https://api.liveshow.example/tcmsg/imFace/imUsertalk";
    /**
     * Same text as SetStealthSettingUrl.
     */
    public static final String SetStealthSettingUrl2 = "https://api.liveshow.example/ucenter/userSetting/setStealthSetting";
    public static final String SetSpecialUrl = "https://api.liveshow.example/user/setSpecial";
    public static final String LoveDayRoomDataUrl = "https://www.liveshow.example/activity/activity_2022LoveDay/getLoveDayRoomData";
    public static final String RegUserInteractSendChatUrl = "https://www.liveshow.example/room/regUserInteract/sendChatMessage";
    public static final String AudoCloseQuietActionUrl = "https://api.liveshow.example/live/audoconnectV2/closeQuietAction";
    public static final String HonorLivePageUrl = "https://www.liveshow.example/mobileapp/mobile_load/honorLive";
    public static final String StarPkInitInfoUrl = "https://www.liveshow.example/activity/activity_2024S3pk/getPkInitInfo";
    public static final String ChargeAppImageBase = "https://img.liveshow.example/public/webImg/liveRoom/charge/app/";
    public static final String PersonRelationUrl = "https://api.liveshow.example/userPerson/getRelation";
    public static final String NormalPkFriendInvitePkUrl = "https://api.liveshow.example/live/normalPk/friendInvitePk";
    public static final String BillPageUrl = "https://www.liveshow.example/mActive/index.html#/appmodule/bill";
    public static final String TwentyFourCodeB = "24";
    /**
     * Path starting with "/" and carrying no host. Joined to a base that ends in "/", it yields a
     * double slash before the file name.
     */
    public static final String SpringFestivalMainBgPath = "/bg_spring_festival_main_bg.webp";
    public static final String AudioGameUserRankListUrl = "https://api.liveshow.example/live/audiogame/getGameUserRankList";
    public static final String FamilyHonorListUrl = "https://api.liveshow.example/family/familyManage/honorList";
    public static final String DynamicWarnCommentCountUrl = "https://api.liveshow.example/dynamic/dynamic/getWarnCommentCount";
    public static final String HotRoomUrl = "https://api.liveshow.example/v2/main/getHotRoom";
    public static final String SearchMusicUrl = "https://api.liveshow.example/dynamic/music/searchMusic";
    public static final String SignInfoUrl = "https://api.liveshow.example/v2/sign/getSignInfo";
    public static final String ComebackReceiveWelfareUrl = "https://api.liveshow.example/activity/comeback/receWelfrea";
    public static final String Old2020ActivityImageBase = "https://img.liveshow.example/resource/mobile/activity/old2020/";
    public static final String ImFaceTokenUrl = "https://api.liveshow.example/tcmsg/imFace/getImFaceToken";
    public static final String LookedMeListUrl = "https://api.liveshow.example/userPerson/getLookedMeList";
    public static final String SetSiteSpecialUrl = "https://api.liveshow.example/user/setSiteSpecial";
    public static final String JiMiaoActivityDescUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/getActivityDesc";
    public static final String RegUserInteractSendGiftUrl = "https://www.liveshow.example/room/regUserInteract/sendGift";
    public static final String AudoCloseQuietReportUrl = "https://api.liveshow.example/live/audoconnectV2/closeQuietReport";
    public static final String MyMedalUrl = "https://www.liveshow.example/usercenter/dressUp/getMymedal";
    public static final String StarPkTeamInitInfoUrl = "https://www.liveshow.example/activity/activity_2024S3pk/getTeamInitInfo";
    public static final String UseExpireCardUrl = "https://api.liveshow.example/user/useExpireCard";
    public static final String UserShareRoomAfterUrl = "https://www.liveshow.example/user/userShareRoomAfter";
    public static final String NormalPkFriendListUrl = "https://api.liveshow.example/live/normalPk/getPkFriendList";
    public static final String EmptyModulePageUrl = "https://www.liveshow.example/mActive/index.html#/appmodule/empty";
    public static final String EighteenCodeB = "18";
    /**
     * Same leading-slash form as SpringFestivalMainBgPath, for a different webp file.
     */
    public static final String SpringFestivalBgPath = "/bg_spring_festival.webp";
    public static final String FamilyListUrl = "https://api.liveshow.example/family/family/getFamilyList";
    public static final String CarListUrl = "https://api.liveshow.example/shop/getCarList";
    public static final String ArtistInfoUrl = "https://api.liveshow.example/dynamic/artist/getArtistInfo";
    public static final String RedBagGrabUrl = "https://api.liveshow.example/api/redbag/grab";
    public static final String MusicListUrl = "https://api.liveshow.example/dynamic/music/getMusicList";
    public static final String SignInUrl = "https://api.liveshow.example/v2/sign/signIn";
    public static final String UseCardInfoUrl = "https://api.liveshow.example/api/useCard/getCardInfo";
    public static final String NiudanActivityImageBase = "https://img.liveshow.example/resource/mobile/activity/niudan/";
    public static final String PushStatClickUrl = "https://api.liveshow.example/push/statPush/pushstatClick";
    public static final String PerfectLookedUrl = "https://api.liveshow.example/userPerson/getPerfectLooked";
    public static final String StealthCardUrl = "https://api.liveshow.example/shop/getStealthCard";
    public static final String JiMiaoUserStockListUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/getUserStockMiaoList";
    public static final String RegUserInteractGiftInfoUrl = "https://www.liveshow.example/room/regUserInteract/getGiftInfo";
    public static final String AudoChangeConnectUrl = "https://api.liveshow.example/live/audoconnectV2/changeConnect";
    public static final String AnchorExhibitionInfoUrl = "https://www.liveshow.example/room/giftExhibition/getAnchorExhibitionInfo";
    public static final String QualifierLivePageUrl = "https://www.liveshow.example/mActive/index.html#/qualifier/live?isLive=true";
    public static final String ShowOpenViewUrl = "https://www.liveshow.example/user/getShowOpenView";
    public static final String AnchorLightInfoUrl = "https://www.liveshow.example/room/giftExhibition/getAnchorLightInfo";
    public static final String NormalPkRecommendListUrl = "https://api.liveshow.example/live/normalPk/getPkRecommendList";
    public static final String ManageRulePageUrl = "https://www.liveshow.example/mActive/index.html#/appmodule/managerule";
    public static final String NineteenCodeB = "19";
    /**
     * Third spring-festival background path, in the same leading-slash form.
     */
    public static final String SpringFestivalTopBgPath = "/bg_spring_festival_top.webp";
    public static final String FamilySearchUrl = "https://api.liveshow.example/familySearch";
    /**
     * Equal to UploadBaseUrl + "/upload.php", spelled out.
     */
    public static final String UploadUrl = "https://upload.liveshow.example/upload.php";
    public static final String PersonIndexUrl = "https://api.liveshow.example/userPerson/index";
    public static final String RedBagCheckTimeUrl = "https://api.liveshow.example/api/redbag/checkTime";
    public static final String VideoShortShareUrl = "https://api.liveshow.example/dynamic/videoshort/shareUrl";
    public static final String RepSignInUrl = "https://api.liveshow.example/v2/sign/repSignin";
    public static final String UseCardAnchorUseUrl = "https://api.liveshow.example/api/useCard/anchorUse";
    /**
     * Directory base with a trailing slash.
     */
    public static final String UpgradeImageBase = "https://img.liveshow.example/resource/mobile/upgrade/";
    public static final String MedalSendMsgUrl = "https://www.liveshow.example/usercenter/dressUp/medalSendMsg";
    public static final String DynamicSetViewNumUrl = "https://api.liveshow.example/dynamic/dynamic/setViewNum";
    public static final String CheckVipByUidUrl = "https://api.liveshow.example/shop/checkVipByUid";
    public static final String ChatFriendListUrl = "https://api.liveshow.example/tcmsg/tim/getChatFriendList";
    public static final String RegUserInteractThrustWordUrl = "https://www.liveshow.example/room/regUserInteract/getThrustWord";
    public static final String AudoCleanUserMicScoreUrl = "https://api.liveshow.example/live/audoconnectV2/cleanUserMicScore";
    public static final String MyMedalPcUrl = "https://www.liveshow.example/usercenter/dressUp/getMymedalPc";
    public static final String QualifierCompetitionSystemUrl = "https://www.liveshow.example/pcActive/qualifier/competitionSystem";
    public static final String ChatTextUrl = "https://api.liveshow.example/v2/room_live/getChatText";
    public static final String SignPageUrl = "https://www.liveshow.example/mobileapp/mobile_load/sign";
    public static final String NormalPkSearchAnchorUrl = "https://api.liveshow.example/live/normalPk/searchAnchor";
    public static final String RecommendModulePageUrl = "https://www.liveshow.example/room_module/recommend";
    public static final String TwentyCodeB = "20";
    /**
     * Leading-slash webp path of the same kind as the spring-festival ones. It needs a base
     * without a trailing slash in front of it.
     */
    public static final String ActivityMainBottomBgPath = "/bg_activity_main_bottom.webp";
    public static final String FamilyInfoUrl = "https://api.liveshow.example/family/family/getFamilyInfo";
    public static final String UpdateUserInfoUrl = "https://api.liveshow.example/user/updateuserinfo";
    public static final String ImbiUrl = "https://api.liveshow.example/userPerson/getImbi";
    public static final String ReceiveRedPackUrl = "https://api.liveshow.example/api/redbag/reveiveRedPack";
    public static final String VideoSquareUrl = "https://api.liveshow.example/dynamic/videoshort/videoSquare";
    public static final String ChangeSignNoticeUrl = "https://api.liveshow.example/v2/sign/changeSignNotice";
    public static final String UseCardHaveTimeUrl = "https://api.liveshow.example/api/useCard/getCardHaveTime";
    /**
     * Trailing slash. NewSvgaMgiftBase and NewSvgaMgiftPrefix further down end inside a file name
     * instead.
     */
    public static final String NewSvgaHeadBase = "https://img.liveshow.example/resource/mobile/newSvga/head/";
    public static final String GoldMasterTimeUrl = "https://api.liveshow.example/user/getGoldMasterTm";
    public static final String DynamicMenuUrl = "https://api.liveshow.example/dynamic/dynamic/getMenu";
    public static final String AccountListUrl = "https://api.liveshow.example/shop/accountList";
    public static final String JiMiaoSendFriendUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/sendFriendMiao";
    public static final String RoomWishInfoUrl = "https://www.liveshow.example/room/wishGift/getRoomWishInfo";
    public static final String AudoHostRoomListUrl = "https://api.liveshow.example/live/audoconnectV2/getHostRoomList";
    public static final String RobStarOpenBoxUrl = "https://www.liveshow.example/activity/activity_robstarv2/openBox";
    /**
     * Image directory ending in "/".
     */
    public static final String Season2ActivityImageBase = "https://img.liveshow.example/resource/mobile/activity/2023s2/";
    public static final String DiamondShopBoxTipStatUrl = "https://www.liveshow.example/mobileapp/diamondShopV2/boxTipStat";
    public static final String UserBatInfoUrl = "https://www.liveshow.example/activity/activity_2024Halloween/getUserBatInfo";
    public static final String NormalPkAddBlackUrl = "https://api.liveshow.example/live/normalPk/addPkBlack";
    public static final String ContactInfoConfUrl = "https://api.liveshow.example/v2/common/contactInfoConf";
    public static final String SevenCode = "7";
    /**
     * Badge image directory ending in "/", so a badge file name is appended bare.
     */
    public static final String BadgeImageBase = "https://img.liveshow.example/public/img/badge/";
    /**
     * Ends in "?fid=", so the appended value becomes the fid query parameter.
     */
    public static final String FamilyHonorUrl = "https://api.liveshow.example/family/family/familyHonor?fid=";
    public static final String ChangePasswordUrl = "https://api.liveshow.example/user/changepassword";
    public static final String VideosUrl = "https://api.liveshow.example/dynamic/video/getVideos";
    public static final String ShuffleRecommendUrl = "https://api.liveshow.example/v2/main/shuffleRecommend";
    public static final String VideoShortRecommendListUrl = "https://api.liveshow.example/dynamic/videoshort/recommendList";
    public static final String SignOpenBoxUrl = "https://api.liveshow.example/v2/sign/openBox";
    public static final String UseCardRoomUrl = "https://api.liveshow.example/v2/main/getUseCardRoom";
    /**
     * Same text as PkActivityImageBase2.
     */
    public static final String PkActivityImageBase = "https://img.liveshow.example/resource/mobile/activity/pk/";
    public static final String AllBadgeUrl = "https://www.liveshow.example/usercenter/dressUp/getAllBadge";
    public static final String RoomChatLogUrl = "https://api.liveshow.example/live/roomChatlog/getChatlog";
    public static final String BuyAccountIdUrl = "https://api.liveshow.example/shop/buyAccoutid";
    public static final String JiMiaoAskUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/askMiao";
    public static final String RoomWishIconInfoUrl = "https://www.liveshow.example/room/wishV2/getRoomWishIconInfo";
    public static final String AudoSetHostLiveActionUrl = "https://api.liveshow.example/live/audoconnectV2/setHostLiveAction";
    public static final String RobStarRoomBoxInfoUrl = "https://www.liveshow.example/activity/activity_robstarv2/getRoomBoxInfoByRid";
    /**
     * Same text as Season2AppSvgaBase2.
     */
    public static final String Season2AppSvgaBase = "https://img.liveshow.example/public/activity/2023/s2/appSvga/";
    public static final String DiamondShopTaskStatUrl = "https://www.liveshow.example/mobileapp/diamondShopV2/taskStat";
    public static final String LandlordsActivityUrl = "https://www.liveshow.example/activity/activity_2024Landlords";
    public static final String NormalPkDelBlackUrl = "https://api.liveshow.example/live/normalPk/delPkBlack";
    public static final String LeftIconListUrl = "https://api.liveshow.example/ucenter/my/getLeftIconList";
    /**
     * Held as the String "105", while its neighbours OneOhThree, OneOhOne and OneOhTwo are ints.
     * This one compares by text with equals, the others by value with ==.
     */
    public static final String OneOhFive = "105";
    /**
     * Chat-bubble image directory ending in "/".
     */
    public static final String ChatBubbleImageBase = "https://img.liveshow.example/public/mobile/mobileapp/chatbubble/";
    public static final String FamilyMemberUrl = "https://api.liveshow.example/family/family/getFamilyMember";
    public static final String UserBlackListUrl = "https://api.liveshow.example/user/getUserBlackList";
    public static final String PlayVideoInfoUrl = "https://api.liveshow.example/dynamic/video/getPlayVideoInfo";
    public static final String RandOpenRidUrl = "https://api.liveshow.example/v2/main/rand_open_rid";
    public static final String VideoShortVideoFollowUrl = "https://api.liveshow.example/dynamic/videoshort/videoFollow";
    public static final String AllAnchorImgUrl = "https://www.liveshow.example/room/diamondShop/getAllAnchorImg";
    public static final String ShowJumpFourRoomUrl = "https://api.liveshow.example/api/common/showJumpFourRoom";
    /**
     * Same text as PkActivityImageBase.
     */
    public static final String PkActivityImageBase2 = "https://img.liveshow.example/resource/mobile/activity/pk/";
    public static final String UserHaveBadgeUrl = "https://www.liveshow.example/usercenter/dressUp/getUserHaveBadge";
    public static final String ChatWordUrl = "https://api.liveshow.example/v2/room_live/getChatWord";
    public static final String ShopSearchUrl = "https://api.liveshow.example/shop/search";
    public static final String JiMiaoAnchorTasksUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/getAnchorTasks";
    public static final String Love520VoiceAnchorDataUrl = "https://www.liveshow.example/activity/activity_2022Love520/getVoiceAnchorData";
    public static final String AudoSetHostLiveReportUrl = "https://api.liveshow.example/live/audoconnectV2/setHostLiveReport";
    public static final String JusungIndexPageUrl = "https://www.liveshow.example/activity/ac2022/jusung/index/index.html?type=1";
    /**
     * Ends in "?uid=", so appending an id completes the page address.
     */
    public static final String S2MatchUserInfoPageUrl = "https://www.liveshow.example/activity/ac2023/s2_match/userInfo.html?uid=";
    public static final String CalendarSetUrl = "https://api.liveshow.example/calendar/set";
    public static final String LandlordsPkInitInfoUrl = "https://www.liveshow.example/activity/activity_2024Landlords/getPkInitInfo";
    public static final String NormalPkBlackListUrl = "https://api.liveshow.example/live/normalPk/getPkBlackList";
    public static final String RightIconListUrl = "https://api.liveshow.example/ucenter/my/getRightIconList";
    /**
     * int 103. Unlike OneOhFive it is a number, not text.
     */
    public static final int OneOhThree = 103;
    /**
     * mgift prefix under phoneGiftCar with no trailing slash, so appended text continues "mgift".
     */
    public static final String PhoneGiftCarMgiftBase = "https://img.liveshow.example/resource/mobile/phoneGiftCar/mgift";
    public static final String SearchFamilyMemberUrl = "https://api.liveshow.example/family/family/searchFamilyMember";
    public static final String OpenAppAdUrl = "https://api.liveshow.example/channel/mobileartist/openappad";
    public static final String DynamicBarrageUrl = "https://api.liveshow.example/dynamic/comment/getBarrage";
    public static final String ShuffleRecommendCloseRoomUrl = "https://api.liveshow.example/v2/main/shuffleRecommendCloseRoom";
    public static final String VideoShortTopicActUrl = "https://api.liveshow.example/dynamic/videoshort/getTopicAct";
    public static final String ProviderKeyConstant = "YOUR_APP_KEY";
    public static final String AudioGameSetStatusUrl = "https://api.liveshow.example/live/audiogame/setGameStatus";
    /**
     * Directory base with a trailing slash.
     */
    public static final String HappyPkFileBase = "https://img.liveshow.example/resource/mobile/pkFile/happy/";
    public static final String SetBadgeShowInfoUrl = "https://www.liveshow.example/usercenter/dressUp/setBadgeShowInfo";
    public static final String StarWishBoxClickCountsUrl = "https://www.liveshow.example/activity/activity_2021StarWishBox/setClickCounts";
    public static final String GuardListV2Url = "https://api.liveshow.example/shop/getGuardListV2";
    public static final String JiMiaoSendAssistUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/sendAssistMiao";
    public static final String SetNoticeStatusUrl = "https://api.liveshow.example/user/setNoticeStatus";
    public static final String AudoAcceptRequestReportUrl = "https://api.liveshow.example/live/audoconnectV2/acceptRequestReport";
    public static final String RecommendWecomPageUrl = "https://www.liveshow.example/activity/ac2022/recommend/index.html?from_wecom=1";
    /**
     * Same text as Season2AppSvgaBase.
     */
    public static final String Season2AppSvgaBase2 = "https://img.liveshow.example/public/activity/2023/s2/appSvga/";
    public static final String CalendarGetUrl = "https://api.liveshow.example/calendar/get";
    public static final String LandlordsPkRewardRankUrl = "https://www.liveshow.example/activity/activity_2024Landlords/getPkRewardRank";
    public static final String NormalPkSetCenterAnchorUrl = "https://api.liveshow.example/live/normalPk/setCenterAnchor";
    public static final String MainIconListUrl = "https://api.liveshow.example/ucenter/my/getMainIconList";
    public static final int OneOhOne = 101;
    /**
     * Prefix ending mid-name at "user_pho", so appended text continues that file name: + "1.png"
     * gives ".../avatar/user_pho1.png".
     */
    public static final String UserPhotoAvatarBase = "https://img.liveshow.example/public/img/avatar/user_pho";
    public static final String FamilyCheckNameAndBadgeUrl = "https://api.liveshow.example/family/family/checkNameAndBadge";
    public static final String DynamicCommentUrl = "https://api.liveshow.example/dynamic/comment/getComment";
    public static final String RegisterUrl = "https://api.liveshow.example/oAuth/regLogin/register";
    public static final String VideoShortPlayUrl = "https://api.liveshow.example/dynamic/videoshort/playVideo";
    public static final String GiftVersionUrl = "https://api.liveshow.example/common/giftVersion";
    public static final String AudioGameHeartBeatGuestUrl = "https://api.liveshow.example/live/audiogame/setHeartBeatGuest";
    /**
     * Directory base ending in "/".
     */
    public static final String NewPkAppImageBase = "https://img.liveshow.example/public/liveshow/liveRoom/newPk/pc/APP/";
    public static final String AllFrameUrl = "https://www.liveshow.example/usercenter/dressUp/getAllFrame";
    public static final String TimUserTrendsUrl = "https://api.liveshow.example/tcmsg/tim/getUserTrends";
    public static final String MidAutumnCheckRoomShowImgUrl = "https://www.liveshow.example/activity/activity_2021MidAutumnFestival/checkRoomShowImg";
    public static final String JiMiaoConvertUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/converMiao";
    public static final String SendGiftRemindOptionUrl = "https://api.liveshow.example/ucenter/userSetting/getSendGiftRemaindOption";
    public static final String AudoExitConnectReportUrl = "https://api.liveshow.example/live/audoconnectV2/exitConnectReport";
    /**
     * svga directory ending in "/".
     */
    public static final String ParagraphAppSvgaBase = "https://img.liveshow.example/public/activity/2024/paragraph/liveRoom/appSvga/";
    public static final String YoungstersVisitorReportUrl = "https://www.liveshow.example/useryoungsters/setVisitorReport";
    /**
     * Complete svga URL. The Landlord svga constants share the pk_svga directory, and this battle
     * file differs from LandlordBattlePkRightSvga only in the side word.
     */
    public static final String LandlordBattlePkLeftSvga = "https://img.liveshow.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_battle_pk_left_app.svga";
    public static final String NormalPkSetMicQuietUrl = "https://api.liveshow.example/live/normalPk/setMicQuietState";
    public static final String CheckCanAnchorUrl = "https://api.liveshow.example/user/checkCanAnchor";
    public static final int OneOhTwo = 102;
    /**
     * mgift prefix under phoneGiftMp4, again with no trailing slash.
     */
    public static final String PhoneGiftMp4MgiftBase = "https://img.liveshow.example/resource/mobile/phoneGiftMp4/mgift";
    public static final String FamilyCheckCreateUrl = "https://api.liveshow.example/family/family/checkcreate";
    public static final String VideoHotRankUrl = "https://api.liveshow.example/dynamic/video/getHotRank";
    public static final String LoginUrl = "https://api.liveshow.example/oAuth/regLogin/login";
    public static final String VideoShortUserIndexUrl = "https://api.liveshow.example/dynamic/videoshort/userIndex";
    /**
     * Ends with "?uid=" inside the fragment after "#/wealthLevel/illustrate". The appended uid is
     * read by the page script and is not sent to the server.
     */
    public static final String WealthLevelIllustrateUrl = "https://www.liveshow.example/mActive/index.html#/wealthLevel/illustrate?uid=";
    /**
     * Same text as AudioGameSetStatusUrl.
     */
    public static final String AudioGameSetStatusUrl2 = "https://api.liveshow.example/live/audiogame/setGameStatus";
    public static final String ReturnOldUsersImageBase = "https://img.liveshow.example/public/activity/2023/returnOldUsers/index/";
    public static final String UserHaveFrameUrl = "https://www.liveshow.example/usercenter/dressUp/getUserHaveFrame";
    public static final String TimSendSayIdUrl = "https://api.liveshow.example/tcmsg/tim/sendSayId";
    public static final String TrueLoveGroupDayBuyGiftBagUrl = "https://www.liveshow.example/activity/activity_2021TrueLoveGroupDay/userBuyTrueLoveGiftBag";
    public static final String JiMiaoStarUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/getMiaoStar";
    public static final String ClientResourceAcsUrl = "https://api.liveshow.example/ClientResource/acsV2";
    public static final String AudoSetHeartLiveUrl = "https://api.liveshow.example/live/audoconnectV2/setHeartLive";
    public static final String HonorRulePageUrl = "https://www.liveshow.example/mActive/index.html#/appmodule/honorRule";
    public static final String S2PkTopTreeUserUrl = "https://www.liveshow.example/activity/activity_2023S2pk/getToptreeUser";
    public static final String YoungstersOffsiteSendMessageUrl = "https://api.liveshow.example/useryoungsters/offsiteSendMessage";
    public static final String LandlordBattlePkRightSvga = "https://img.liveshow.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_battle_pk_right_app.svga";
    public static final String NormalPkAnchorRecordUrl = "https://api.liveshow.example/live/normalPk/anchorPkRecord";
    /**
     * Key text compared by exact characters. FromKey and DataBeanKey below use the same lowercase
     * form.
     */
    public static final String WhichTabKey = "which_tab";
    /**
     * The html5 member of the mgift prefix family, with no trailing slash.
     */
    public static final String Html5MgiftBase = "https://img.liveshow.example/resource/mobile/html5/mgift";
    public static final String FamilyCheckNoticeUrl = "https://api.liveshow.example/family/family/checkNotice";
    public static final String VideoSendGiftUrl = "https://api.liveshow.example/dynamic/video/sendGift";
    public static final String ThirdLoginUrl = "https://api.liveshow.example/oAuth/thirdLogin";
    public static final String VideoShortTopicListUrl = "https://api.liveshow.example/dynamic/videoshort/getTopicList";
    public static final String NetEaseCodeStatusUrl = "https://api.liveshow.example/common/getNetEaseCodeStatus";
    public static final String VoiceRoomScoreDateUrl = "https://www.liveshow.example/room/voiceroom/getVoiceRoomScoreDate";
    /**
     * Directory base ending in "/".
     */
    public static final String MayDayAppImageBase = "https://img.liveshow.example/public/activity/2024/MayDay/liveRoom/APP/";
    public static final String SetFrameShowInfoUrl = "https://www.liveshow.example/usercenter/dressUp/setFrameShowInfo";
    public static final String SayHiInitUrl = "https://api.liveshow.example/userRegistChat/getSayHiInit";
    public static final String TrueLoveGroupDayEnterRoomUrl = "https://www.liveshow.example/activity/activity_2021TrueLoveGroupDay/enterRoom";
    public static final String JiMiaoAnchorRankUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/getAnchorRank";
    public static final String AudioGameConfigUrl = "https://api.liveshow.example/live/audiogame/getGameConfig";
    public static final String AudoSetVipSeatUrl = "https://api.liveshow.example/live/audoconnectV2/setVipSeat";
    public static final String S2PkAssaultStartUrl = "https://www.liveshow.example/activity/activity_2023S2pkExtend/assaulStart";
    public static final String YoungstersCheckCodeUrl = "https://api.liveshow.example/useryoungsters/checkCode";
    public static final String LandlordVictorySvga = "https://img.liveshow.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_victory_app2.svga";
    public static final String NormalPkAnchorInfoUrl = "https://api.liveshow.example/live/normalPk/anchorInfo";
    /**
     * int 1, paired with the text OneCode. Two, Three and Four follow the same pattern.
     */
    public static final int One = 1;
    /**
     * Ends at "mgift" with no separator, so NewSvgaMgiftBase + "_7" equals NewSvgaMgiftPrefix +
     * "7". The prefix just moves the underscore into the constant.
     */
    public static final String NewSvgaMgiftBase = "https://img.liveshow.example/resource/mobile/newSvga/mgift";
    public static final String CreateFamilyUrl = "https://api.liveshow.example/family/family/createFamily";
    public static final String GuardListUrl = "https://api.liveshow.example/shop/getGuardList";
    public static final String ArchivesUrl = "https://api.liveshow.example/dynamic/archives/getArchives";
    public static final String CheckPasswordUrl = "https://api.liveshow.example/user/checkPassword";
    /**
     * Head-frame image directory ending in "/".
     */
    public static final String HeadFrameImageBase = "https://img.liveshow.example/public/img/headframe/";
    public static final String RoomPkOpenFriendInviteUrl = "https://api.liveshow.example/live/roompk/openFriendInvitePk";
    public static final String VoiceRoomUserScoreToAnchorUrl = "https://www.liveshow.example/room/voiceroom/userScoreToAnthor";
    /**
     * Bare file name. DogsBeatenUpLeftSvga is the left-hand version.
     */
    public static final String DogsBeatenUpRightSvga = "dogs_get_beaten_up_right.svga";
    public static final String BadgeStateUrl = "https://www.liveshow.example/usercenter/dressUp/getBadgeState";
    public static final String SetSayHiContentUrl = "https://api.liveshow.example/userRegistChat/setSayHiContent";
    public static final String TrueLoveFullScreenPageUrl = "https://www.liveshow.example/activity/ac2021/truelove/mFullScreen.html";
    public static final String JiMiaoRedPackageAwardUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/getRedPackageAward";
    public static final String StealthCardInfoUrl = "https://www.liveshow.example/room/stealth/stealthCardInfo";
    public static final String AudoVipSeatUrl = "https://api.liveshow.example/live/audoconnectV2/getVipSeat";
    /**
     * Both parameters, isLive and type, sit inside the fragment after "#/s2Match/page2", so they
     * reach only the page script.
     */
    public static final String S2MatchPage2Url = "https://www.liveshow.example/mActive/index.html#/s2Match/page2?isLive=true&type=3";
    public static final String SetVoiceGiftUrl = "https://api.liveshow.example/send/setVoiceGift";
    public static final String LandlordSpringSvga = "https://img.liveshow.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_spring_app2.svga";
    public static final String RegimentPkingDataUrl = "https://api.liveshow.example/live/regimentPk/getPkingData";
    public static final int Two = 2;
    /**
     * Ends with an underscore, so the appended text supplies the rest of the file name directly.
     */
    public static final String NewSvgaMgiftPrefix = "https://img.liveshow.example/resource/mobile/newSvga/mgift_";
    public static final String FamilyAnchorsUrl = "https://api.liveshow.example/family/family/getFamilyAnchors";
    public static final String OneRechargeListUrl = "https://api.liveshow.example/room/getOneRechargeList";
    public static final String MyLiveUrl = "https://api.liveshow.example/dynamic/mylive/getMylive";
    public static final String UploadImageUrl = "https://upload.liveshow.example/uploadImage.php";
    public static final String VideoShortFollowUserUrl = "https://api.liveshow.example/dynamic/videoshort/followUser";
    public static final String RoomPkCloseFriendInviteUrl = "https://api.liveshow.example/live/roompk/closeFriendInvitePk";
    public static final String AnchorTeamPkInitInfoUrl = "https://api.liveshow.example/live/anchorTeampk/getPkInitInfo";
    /**
     * Left-hand twin of DogsBeatenUpRightSvga.
     */
    public static final String DogsBeatenUpLeftSvga = "dogs_get_beaten_up_left.svga";
    public static final String FrameStateUrl = "https://www.liveshow.example/usercenter/dressUp/getFrameState";
    public static final String SetSayHiConfigUrl = "https://api.liveshow.example/userRegistChat/setSayHiConfig";
    public static final String AudioPkRoomInfoUrl = "https://www.liveshow.example/activity/activity_2021AudioPk/getRoomPkInfo";
    public static final String SpringFestivalTaskPageUrl = "https://www.liveshow.example/activity/ac2021/2021springFestival/task.html";
    public static final String StealthCheckRankListUrl = "https://www.liveshow.example/room/stealth/checkRankListIfShow";
    public static final String AudoSpeakCallbackUrl = "https://api.liveshow.example/live/audoconnectV2/speakCallback";
    public static final String ParagraphPageUrl = "https://www.liveshow.example/mActive/index.html#/paragraph?v=1&isLive=true&type=11 ";
    public static final String TenYearRaceYearTabUrl = "https://www.liveshow.example/activity/activity_2023TenYearRace/getYearTab";
    public static final String LandlordFailedSvga = "https://img.liveshow.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_failed_app2.svga";
    public static final String RegimentPkTeamInitUrl = "https://api.liveshow.example/live/regimentPk/getTeamInitInfo";
    public static final int Three = 3;
    /**
     * A page address on the image host rather than the www host, so host checks against WebBaseUrl
     * do not match it. Ingot10PageUrl sits beside it under the same ios_html5 directory.
     */
    public static final String IngotPageUrl = "https://img.liveshow.example/resource/mobile/ios_html5/ingot/index.html";
    public static final String LeaveFamilyUrl = "https://api.liveshow.example/family/family/leavefamily";
    public static final String PackRechargeListUrl = "https://api.liveshow.example/room/getPackRechargeList";
    public static final String AddDynamicV2Url = "https://api.liveshow.example/dynamic/dynamic/addDynamicV2";
    public static final String MyStockUrl = "https://api.liveshow.example/user/myStock";
    public static final String VideoShortCancelFollowUserUrl = "https://api.liveshow.example/dynamic/videoshort/cancleFollowUser";
    public static final String RoomPkFriendListUrl = "https://api.liveshow.example/live/roompk/getPkFriendList";
    public static final String VoiceRoomRankRemindUrl = "https://api.liveshow.example/live/audoconnect/getVoiceRoomRankRemind";
    /**
     * Bare file name. DogsHittingCatsLeftSvga differs only in the side word.
     */
    public static final String DogsHittingCatsRightSvga = "dogs_hitting_cats_right.svga";
    public static final String BuyHeadFrameUrl = "https://www.liveshow.example/usercenter/dressUp/buyHeadframe";
    public static final String TimUploadTokenUrl = "https://api.liveshow.example/tcmsg/tim/getUploadToken";
    public static final String AudioPkSetUserWinBoxUrl = "https://www.liveshow.example/activity/activity_2021AudioPk/setUserWinBox";
    public static final String SpringFestivalBoostListPageUrl = "https://www.liveshow.example/activity/ac2021/2021springFestival/boostList.html";
    public static final String CelebratePartyRoomWishScoreUrl = "https://www.liveshow.example/activity/activity_2022CelebrateParty/getRoomWishScore";
    public static final String AudoTalkImagesUrl = "https://api.liveshow.example/live/audoconnectV2/getTalkImages";
    public static final String RoomRankStatusUrl = "https://api.liveshow.example/rooms/setting/getRankStatus";
    public static final String EnterConfigUrl = "https://api.liveshow.example/v2/room_live/enterConfig";
    public static final String LandlordFarmersVictorySvga = "https://img.liveshow.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_farmers_victory_app2.svga";
    public static final String RegimentPkAddRandomMatchUrl = "https://api.liveshow.example/live/regimentPk/addRandomMatch";
    public static final int Four = 4;
    /**
     * Same ios_html5 tree as IngotPageUrl, in the ingot_10 directory.
     */
    public static final String Ingot10PageUrl = "https://img.liveshow.example/resource/mobile/ios_html5/ingot_10/index.html";
    public static final String SignOutFamilyUrl = "https://api.liveshow.example/family/familyManage/signoutFamily";
    public static final String FirstRechargeNoteUrl = "https://www.liveshow.example/room/firstRecharge/firstRechargeNote";
    public static final String PersonEditUrl = "https://api.liveshow.example/userPerson/edit";
    public static final String AppConfUrl = "https://api.liveshow.example/v2/common/appConf";
    /**
     * Same text as DynamicAddCommentUrl.
     */
    public static final String DynamicAddCommentUrl2 = "https://api.liveshow.example/dynamic/comment/addComment";
    public static final String RoomPkSendMvpInviteUrl = "https://api.liveshow.example/live/roompk/sendMvpPkInvite";
    public static final String VoiceRoomSetPvUvUrl = "https://api.liveshow.example/live/audoconnect/setPvUv";
    public static final String DogsHittingCatsLeftSvga = "dogs_hitting_cats_left.svga";
    public static final String BuyBadgeUrl = "https://www.liveshow.example/usercenter/dressUp/buyBadge";
    public static final String Audio520RoomWallUrl = "https://www.liveshow.example/activity/activity_2021Audio520/getRoomWall";
    public static final String EighthYearPageUrl = "https://www.liveshow.example/activity/ac2021/8year/index.html";
    public static final String SpringFestivalVideoBoostListPageUrl = "https://www.liveshow.example/activity/ac2021/2021springFestival/videoBoostList.html";
    public static final String CelebratePartyAdvanceShowUrl = "https://www.liveshow.example/activity/activity_2022CelebrateParty/getPartyAdvanceShow";
    public static final String AudoHeartBeatResultUrl = "https://api.liveshow.example/live/audoconnectV2/getHeartBeatResult";
    public static final String BulletScreenGiftIdUrl = "https://api.liveshow.example/rooms/bulletScreen/getGiftid";
    public static final String SwitchRoomRankStatusUrl = "https://api.liveshow.example/rooms/setting/switchRankStatus";
    public static final String SetDataCardSwitchUrl = "https://www.liveshow.example/my/datacard/setDataCardSwitch";
    public static final String LandlordFarmersFailSvga = "https://img.liveshow.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_farmers_fail_app2.svga";
    public static final String RegimentPkCancelRandomMatchUrl = "https://api.liveshow.example/live/regimentPk/cancelRandomMatch";
    public static final String FromKey = "from";
    /**
     * Directory base ending in "/".
     */
    public static final String H5ActivityImageBase = "https://img.liveshow.example/resource/mobile/activity/h5/";
    public static final String RemoveApplyFamilyUrl = "https://api.liveshow.example/family/family/removeappyfamily";
    public static final String PersonUploadImageUrl = "https://api.liveshow.example/userPerson/uploadImg";
    public static final String AnchorPkSaveAnchorUrl = "https://api.liveshow.example/anchorpk/saveAnchor";
    /**
     * Same text as DynamicCommentUrl.
     */
    public static final String DynamicCommentUrl2 = "https://api.liveshow.example/dynamic/comment/getComment";
    public static final String RoomPkSendGameInviteUrl = "https://api.liveshow.example/live/roompk/sendGamePkInvite";
    public static final String RoomPkBhouseInfoUrl = "https://api.liveshow.example/live/roompk/getPkBhouseInfo";
    public static final String DogNormalRightSvga = "dog_normal_right.svga";
    public static final String AudoBackgroundListUrl = "https://api.liveshow.example/live/audoconnectV2/getBackGroundList";
    public static final String SeventhFestivalLoveWallUrl = "https://www.liveshow.example/activity/activity_2021SeventhFestival/getLoveWall";
    /**
     * Complete image URL, usable without a base.
     */
    public static final String AnnouncementIconPng = "https://img.liveshow.example/resource/mobile/image/activity/icon_opt_announcement.png";
    public static final String JiMiaoClickMicTaskUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/setClickMicTask";
    public static final String CelebratePartyRoomDressUpUrl = "https://www.liveshow.example/activity/activity_2022CelebrateParty/getRoomDressUp";
    public static final String AudoAgoraTokenUrl = "https://api.liveshow.example/live/audoconnectV2/getAgoraToken";
    public static final String UserHeartCheckWatchTaskUrl = "https://api.liveshow.example/api/userHeart/checkWatchTask";
    public static final String CityListUrl = "https://api.liveshow.example/channel/main/getCityList";
    public static final String FlyScreenNumUrl = "https://api.liveshow.example/user/getFlyScreenNum";
    public static final String LandlordDrawSvga = "https://img.liveshow.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_draw_app2.svga";
    public static final String RegimentPkSendFriendInviteUrl = "https://api.liveshow.example/live/regimentPk/sendFriendInvite";
    public static final String DataBeanKey = "data_bean";
    /**
     * Prefix ending in "icon_wealth_grade_". Appending "12" gives ".../icon_wealth_grade_12", and
     * any extension comes from the appended text.
     */
    public static final String WealthGradeIconBase = "https://img.liveshow.example/resource/mobile/grade/icon_wealth_grade_";
    public static final String ApplyFamilyUrl = "https://api.liveshow.example/family/family/appyfamily";
    public static final String UpdateLabelUrl = "https://api.liveshow.example/userPerson/updateLabel";
    public static final String ChannelFollowShareSockUrl = "https://api.liveshow.example/channel/follow/shareSock";
    public static final String VideoShortGiveLikeUrl = "https://api.liveshow.example/dynamic/videoshort/giveLike";
    public static final String RoomPkSendInviteUrl = "https://api.liveshow.example/live/roompk/sendPkInvite";
    /**
     * v2/friend directory base with no trailing slash: FriendBaseUrl + "/getRankInfo" equals
     * FriendRankInfoUrl.
     */
    public static final String FriendBaseUrl = "https://api.liveshow.example/v2/friend";
    public static final String DogDeadRightSvga = "dog_dead_right.svga";
    public static final String AudoSetBackgroundUrl = "https://api.liveshow.example/live/audoconnectV2/setBackGround";
    public static final String SeventhFestivalAnchorActInfoUrl = "https://www.liveshow.example/activity/activity_2021SeventhFestival/getAnchorActInfo";
    public static final String IsOpenActionViewUrl = "https://api.liveshow.example/user/isOpenActionView";
    public static final String JiMiaoRainInfoUrl = "https://www.liveshow.example/activity/activity_2022JiMiao/getRainInfo";
    public static final String CelebratePartyUserZanListUrl = "https://www.liveshow.example/activity/activity_2022CelebrateParty/getUserZanList";
    /**
     * Fixed "?type=1" query. Further parameters follow with "&".
     */
    public static final String ZhongqiuActivityPageUrl = "https://www.liveshow.example/activity/activity_2020zhongqiu/mobile?type=1";
    public static final String NewUserWatchCurrentTaskUrl = "https://www.liveshow.example/activity/activity_newUserWatch/getCurrentWatchTask";
    public static final String MyIconListUrl = "https://api.liveshow.example/ucenter/my/iconList";
    public static final String SpringContestsPkDataUrl = "https://www.liveshow.example/activity/activity_2024springContests/getPkData";
    public static final String LandlordStartPkSvga = "https://img.liveshow.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_start_pk_app.svga";
    /**
     * Same text as NormalPkAcceptFriendInviteUrl.
     */
    public static final String NormalPkAcceptFriendInviteUrl2 = "https://api.liveshow.example/live/normalPk/acceptFriendInvite";

    // Live face drawables: all faces, the first page and the remaining page
    public static Integer[] LiveFaceResourcesAll = new Integer[] {
            R.drawable.live_face1,
            R.drawable.live_face2,
            R.drawable.live_face3,
            R.drawable.live_face4,
            R.drawable.live_face5,
            R.drawable.live_face6,
            R.drawable.live_face7,
            R.drawable.live_face8,
            R.drawable.live_face9,
            R.drawable.live_face10,
            R.drawable.live_face11,
            R.drawable.live_face12,
            R.drawable.live_face13,
            R.drawable.live_face14,
            R.drawable.live_face15,
            R.drawable.live_face16,
            R.drawable.live_face17,
            R.drawable.live_face18,
            R.drawable.live_face19,
            R.drawable.live_face20,
            R.drawable.live_face21,
            R.drawable.live_face22,
            R.drawable.live_face23,
            R.drawable.live_face24,
            R.drawable.live_face25,
            R.drawable.live_face26,
            R.drawable.live_face27,
            R.drawable.live_face28,
            R.drawable.live_face29,
            R.drawable.live_face30,
            R.drawable.live_face31,
            R.drawable.live_face32,
            R.drawable.live_face33,
            R.drawable.live_face34,
            R.drawable.live_face35,
            R.drawable.live_face36,
            R.drawable.live_face37,
            R.drawable.live_face38,
            R.drawable.live_face39,
            R.drawable.live_face40,
            R.drawable.live_face41,
            R.drawable.live_face42,
            R.drawable.live_face43,
            R.drawable.live_face44,
            R.drawable.live_face45,
            R.drawable.live_face46,
            R.drawable.live_face47,
            R.drawable.live_face48,
            R.drawable.live_face49,
            R.drawable.live_face50,
            R.drawable.live_face52,
            R.drawable.live_face53,
            R.drawable.live_face54,
            R.drawable.live_face55,
            R.drawable.live_face56,
            R.drawable.live_face57,
            R.drawable.live_face58,
            R.drawable.live_face59,
            R.drawable.live_face60,
            R.drawable.live_face61,
            R.drawable.live_face62,
            R.drawable.live_face63,
            R.drawable.live_face64,
            R.drawable.live_face65,
            R.drawable.live_face66,
            R.drawable.live_face67,
            R.drawable.live_face68,
            R.drawable.live_face70,
            R.drawable.live_face71,
            R.drawable.live_face72,
            R.drawable.live_face73,
            R.drawable.live_face74,
            R.drawable.live_face76,
            R.drawable.live_face77,
            R.drawable.live_face79,
            R.drawable.live_face80,
            R.drawable.live_face81,
            R.drawable.live_face82,
            R.drawable.live_face83,
            R.drawable.live_face84,
            R.drawable.live_face85,
            R.drawable.live_face86,
            R.drawable.live_face87,
            R.drawable.live_face88,
            R.drawable.live_face89,
            R.drawable.live_face90,
            R.drawable.live_face91,
            R.drawable.live_face92,
            R.drawable.live_face93,
            R.drawable.live_face94,
            R.drawable.live_face95,
            R.drawable.live_face96,
            R.drawable.live_face97,
            R.drawable.live_face98,
            R.drawable.live_face99,
            R.drawable.live_face100,
            R.drawable.live_face101,
            R.drawable.live_face102,
            R.drawable.live_face103,
            R.drawable.live_face104,
            R.drawable.live_face105,
            R.drawable.live_face106,
            R.drawable.live_face107,
            R.drawable.live_face108,
            R.drawable.live_face109,
            R.drawable.live_face110,
            R.drawable.live_face111,
            R.drawable.live_face112,
            R.drawable.live_face113,
            R.drawable.live_face114,
            R.drawable.live_face115,
            R.drawable.live_face116,
            R.drawable.live_face117,
            R.drawable.live_face118,
            R.drawable.live_face119,
            R.drawable.live_face120,
            R.drawable.live_face121,
            R.drawable.live_face122,
            R.drawable.live_face123,
            R.drawable.live_face124,
            R.drawable.live_face125,
            R.drawable.live_face126,
            R.drawable.live_face127,
            R.drawable.live_face128,
            R.drawable.live_face129,
            R.drawable.live_face130,
            R.drawable.live_face131,
            R.drawable.live_face132,
            R.drawable.live_face133,
            R.drawable.live_face134,
            R.drawable.live_face135
    };
    /**
     * Holds 84 entries, not 88: live_face1 to live_face88, with live_face51, 69, 75 and 78 absent.
     * Followed by LiveFaceResourcesRest, its entries equal LiveFaceResourcesAll element for
     * element, and all 131 line up. An index is not the face number: LiveFaceResourcesAll[50] is
     * live_face52. Adding or removing a face means editing the full array and one part, to keep
     * that match.
     */
    public static Integer[] LiveFaceResourcesFirst88 = new Integer[] {
            R.drawable.live_face1,
            R.drawable.live_face2,
            R.drawable.live_face3,
            R.drawable.live_face4,
            R.drawable.live_face5,
            R.drawable.live_face6,
            R.drawable.live_face7,
            R.drawable.live_face8,
            R.drawable.live_face9,
            R.drawable.live_face10,
            R.drawable.live_face11,
            R.drawable.live_face12,
            R.drawable.live_face13,
            R.drawable.live_face14,
            R.drawable.live_face15,
            R.drawable.live_face16,
            R.drawable.live_face17,
            R.drawable.live_face18,
            R.drawable.live_face19,
            R.drawable.live_face20,
            R.drawable.live_face21,
            R.drawable.live_face22,
            R.drawable.live_face23,
            R.drawable.live_face24,
            R.drawable.live_face25,
            R.drawable.live_face26,
            R.drawable.live_face27,
            R.drawable.live_face28,
            R.drawable.live_face29,
            R.drawable.live_face30,
            R.drawable.live_face31,
            R.drawable.live_face32,
            R.drawable.live_face33,
            R.drawable.live_face34,
            R.drawable.live_face35,
            R.drawable.live_face36,
            R.drawable.live_face37,
            R.drawable.live_face38,
            R.drawable.live_face39,
            R.drawable.live_face40,
            R.drawable.live_face41,
            R.drawable.live_face42,
            R.drawable.live_face43,
            R.drawable.live_face44,
            R.drawable.live_face45,
            R.drawable.live_face46,
            R.drawable.live_face47,
            R.drawable.live_face48,
            R.drawable.live_face49,
            R.drawable.live_face50,
            R.drawable.live_face52,
            R.drawable.live_face53,
            R.drawable.live_face54,
            R.drawable.live_face55,
            R.drawable.live_face56,
            R.drawable.live_face57,
            R.drawable.live_face58,
            R.drawable.live_face59,
            R.drawable.live_face60,
            R.drawable.live_face61,
            R.drawable.live_face62,
            R.drawable.live_face63,
            R.drawable.live_face64,
            R.drawable.live_face65,
            R.drawable.live_face66,
            R.drawable.live_face67,
            R.drawable.live_face68,
            R.drawable.live_face70,
            R.drawable.live_face71,
            R.drawable.live_face72,
            R.drawable.live_face73,
            R.drawable.live_face74,
            R.drawable.live_face76,
            R.drawable.live_face77,
            R.drawable.live_face79,
            R.drawable.live_face80,
            R.drawable.live_face81,
            R.drawable.live_face82,
            R.drawable.live_face83,
            R.drawable.live_face84,
            R.drawable.live_face85,
            R.drawable.live_face86,
            R.drawable.live_face87,
            R.drawable.live_face88
    };
    /**
     * 47 entries, live_face89 through live_face135 with none skipped, so LiveFaceResourcesRest[i]
     * is live_face(89 + i), and LiveFaceResourcesRest[0] sits at LiveFaceResourcesAll[84]. Like
     * the other two arrays it is public and non-final, so any class can swap the array or
     * overwrite an element, and every later reader sees that change.
     */
    public static Integer[] LiveFaceResourcesRest = new Integer[] {
            R.drawable.live_face89,
            R.drawable.live_face90,
            R.drawable.live_face91,
            R.drawable.live_face92,
            R.drawable.live_face93,
            R.drawable.live_face94,
            R.drawable.live_face95,
            R.drawable.live_face96,
            R.drawable.live_face97,
            R.drawable.live_face98,
            R.drawable.live_face99,
            R.drawable.live_face100,
            R.drawable.live_face101,
            R.drawable.live_face102,
            R.drawable.live_face103,
            R.drawable.live_face104,
            R.drawable.live_face105,
            R.drawable.live_face106,
            R.drawable.live_face107,
            R.drawable.live_face108,
            R.drawable.live_face109,
            R.drawable.live_face110,
            R.drawable.live_face111,
            R.drawable.live_face112,
            R.drawable.live_face113,
            R.drawable.live_face114,
            R.drawable.live_face115,
            R.drawable.live_face116,
            R.drawable.live_face117,
            R.drawable.live_face118,
            R.drawable.live_face119,
            R.drawable.live_face120,
            R.drawable.live_face121,
            R.drawable.live_face122,
            R.drawable.live_face123,
            R.drawable.live_face124,
            R.drawable.live_face125,
            R.drawable.live_face126,
            R.drawable.live_face127,
            R.drawable.live_face128,
            R.drawable.live_face129,
            R.drawable.live_face130,
            R.drawable.live_face131,
            R.drawable.live_face132,
            R.drawable.live_face133,
            R.drawable.live_face134,
            R.drawable.live_face135
    };
    /**
     * Neither final nor constant, so reading it runs the class initialiser. Any class can assign a
     * different URL, and every later reader in the process sees the new value.
     */
    public static String SendGiftUrl = "https://api.liveshow.example/send/sendGift";
    /**
     * Mutable in the same way as SendGiftUrl, but on the www host.
     */
    public static String HeadFrameInfoUrl = "https://www.liveshow.example/headframe/getHeadFrameInfo";
    /**
     * One of three accountClear endpoints on the api host (checkApply, sendmessage, applyClear).
     * All three are plain mutable fields.
     */
    public static String AccountClearCheckApplyUrl = "https://api.liveshow.example/oAuth/accountClear/checkApply";
    public static String AccountClearSendMessageUrl = "https://api.liveshow.example/oAuth/accountClear/sendmessage";
    public static String AccountClearApplyUrl = "https://api.liveshow.example/oAuth/accountClear/applyClear";
    public static String UserGiftUrl = "https://api.liveshow.example/user/usergift";
    public static String SendLoudspeakerUrl = "https://api.liveshow.example/send/sendloudspeaker";
    public static String SendFlywordUrl = "https://api.liveshow.example/send/sendflyword";
    public static String MyGuardUrl = "https://api.liveshow.example/ucenter/my/getGuard";
    /**
     * Differs from MyGuardUrl only by the trailing "V2". Both are mutable fields, so reassigning
     * one leaves the other as it was.
     */
    public static String MyGuardV2Url = "https://api.liveshow.example/ucenter/my/getGuardV2";
    /**
     * Third-party OAuth host, not one of this app's hosts. The trailing "?" expects "name=value"
     * pairs, joined by "&", to be appended.
     */
    public static String WeixinAccessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?";
    /**
     * Same third-party host and trailing "?" as the access-token URL above, for a second endpoint.
     */
    public static String WeixinUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?";
    /**
     * Archive URL under ocxNew on the image host. The file name carries its own release number, so
     * a new archive means a new literal.
     */
    public static String PluginDebugShortZip = "https://img.liveshow.example/resource/mobile/ocxNew/plugin-debug-short-main-1.0.1.zip";
    /**
     * In the same ocxNew directory as PluginDebugShortZip, and just as mutable.
     */
    public static String PluginReleaseFaceDetectionZip = "https://img.liveshow.example/resource/mobile/ocxNew/plugin-release-facedetection-1.0.4.zip";
    /**
     * This is not a compile-time constant. getChannel() runs once, while the class is being
     * initialised, so the channel is captured at that moment and later changes to it never reach
     * this string. NineShowApplication.getInstance() must already return a usable instance by the
     * first read of any non-constant member here. If this line throws, initialisation fails with
     * ExceptionInInitializerError and later reads of non-constant members fail with
     * NoClassDefFoundError, while the inlined constants above keep working. A null channel is
     * concatenated as the text "null". The package name and "2.0.0" are literals, so they do not
     * follow the build's real values.
     */
    public static final String AboutAppPageUrl = "https://www.liveshow.example/mActive/index.html#/protocol/aboutapp?package_name=com.lorrarel.main&os=1&channel="
            + NineShowApplication.getInstance().getAppId() + "&version=2.0.0";
    /**
     * AboutAppPageUrl up to its channel value, for the caller to append the channel. A compile-time
     * constant, so reading it does not run this class's initialiser.
     */
    public static final String AboutAppChannelUrl = "https://www.liveshow.example/mActive/index.html#/protocol/aboutapp?package_name=com.lorrarel.main&os=1&channel=";
    /**
     * Runs getInstance().getAppId() during initialisation, next after AboutAppPageUrl does, and
     * puts the result in the channel parameter. Unlike AboutAppPageUrl, it names the package under
     * "bundId" and has no "os" parameter.
     */
    public static final String OfficialAboutPageUrl = "https://www.liveshow.example/activity/activity_official/about1?bundId=com.lorrarel.main&channel="
            + NineShowApplication.getInstance().getAppId() + "&version=2.0.0";
    /**
     * Same query shape as OfficialAboutPageUrl, for the user_treaty1 page. Each of these lines
     * makes its own getInstance() call, so five such calls run in order, and the first that throws
     * stops the rest.
     */
    public static final String OfficialUserTreatyPageUrl = "https://www.liveshow.example/activity/activity_official/user_treaty1?bundId=com.lorrarel.main&channel="
            + NineShowApplication.getInstance().getAppId() + "&version=2.0.0";
    /**
     * Same "bundId ... &channel= ... &version=" layout, on the anchor_treaty1 page. It differs
     * from OfficialUserTreatyPageUrl only in that page name.
     */
    public static final String OfficialAnchorTreatyPageUrl = "https://www.liveshow.example/activity/activity_official/anchor_treaty1?bundId=com.lorrarel.main&channel="
            + NineShowApplication.getInstance().getAppId() + "&version=2.0.0";
    /**
     * On the mobileapp path rather than activity_official, but with the same bundId, channel and
     * version query as the three before it. It makes the last getInstance() call in the
     * initialiser, after which only TotalRechargePng remains to be set.
     */
    public static final String CancelAgreementPageUrl = "https://www.liveshow.example/mobileapp/mobile_cancel/argument3?bundId=com.lorrarel.main&channel="
            + NineShowApplication.getInstance().getAppId() + "&version=2.0.0";
    /**
     * Not final and declared after the NineShowApplication-based URLs. It is assigned only once the
     * static initialiser gets past them, so it is never set if one of them throws.
     */
    public static String TotalRechargePng = "https://img.liveshow.example/resource/mobile/activity/chong/total_recharge.png";
}
