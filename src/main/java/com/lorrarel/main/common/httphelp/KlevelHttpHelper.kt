@file:Suppress("UNCHECKED_CAST")

package com.lorrarel.main.common.httphelp

import com.lorrarel.main.activity.AccountSecurityHelper
import com.lorrarel.main.bean.*
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.UrlConstants
import crypto.ConfigDecoder
import org.json.JSONObject

/**
 * The room, fan club, gift, search and settings requests. Each method builds its parameters,
 * sends one request through HttpClient (common parameters and ncode are added there) and hands
 * the reply to the callback class of its kind; the replies reach the callers on the main thread.
 * Methods that take an owner class record the call under it, so cancelCalls(owner) stops them.
 */
class KlevelHttpHelper : BaseHttpHelper() {

    companion object {
        private val helper: KlevelHttpHelper by lazy(KlevelHttpHelperFactory)

        @JvmStatic
        fun getInstance(): KlevelHttpHelper = helper

        val instance: KlevelHttpHelper
            @JvmName("instance") get() = helper
    }

    private fun params(vararg pairs: Pair<String, Any?>): NSRequestParams {
        val params = NSRequestParams()
        for ((key, value) in pairs) {
            params.put(key, value)
        }
        return params
    }

    private fun get(owner: Class<*>?, url: String, params: NSRequestParams, handler: JsonHttpResponseHandler<*>) {
        val call = HttpClient.getInstance().getPlain(url, params, handler)
        if (owner != null && call != null) {
            addCall(owner, call)
        }
    }

    private fun post(owner: Class<*>?, url: String, params: NSRequestParams, handler: JsonHttpResponseHandler<*>) {
        val call = HttpClient.getInstance().postParams(url, params, handler)
        if (owner != null && call != null) {
            addCall(owner, call)
        }
    }

    // ---- account and settings ----

    fun changePassword(oldPassword: String, newPassword: String, onDone: () -> Unit) {
        val params = NSRequestParams()
        val oldEncrypted = ConfigDecoder.encrypt(oldPassword)
        if (oldEncrypted.isNotEmpty()) {
            params.put("oldenpassword", AccountSecurityHelper.toURLEncoded(oldEncrypted))
        }
        val newEncrypted = ConfigDecoder.encrypt(newPassword)
        if (newEncrypted.isNotEmpty()) {
            params.put("enpassword", AccountSecurityHelper.toURLEncoded(newEncrypted))
        }
        post(null, UrlConstants.ChangePasswordUrl, params, ActionOrToastCallback(onDone))
    }

    /**
     * token is the carrier one-key login token of the phone to bind.
     */
    fun oneKeyBindPhone(token: String, onDone: () -> Unit) {
        post(null, UrlConstants.OneKeyBindMobileUrl, params("accesstoken" to token), ActionOrToastCallback(onDone))
    }

    fun loadUserInfo() {
        get(null, UrlConstants.UserInfoUrl, params(), UserInfoCacheCallback(null))
    }

    fun getPersonalInfo(uid: Long, callback: (PersonalInfoBean) -> Unit) {
        get(null, UrlConstants.PersonIndexUrl, params("uid" to uid), PersonalInfoCachedCallback(uid, callback))
    }

    /**
     * The icon groups of a "mine" page; url names the list (main, left or right drawer).
     */
    fun getMainIconList(url: String, callback: (MutableList<MutableList<FunctionsBeanItem>>) -> Unit) {
        get(null, url, params(), FunctionsCallback { callback(it as MutableList<MutableList<FunctionsBeanItem>>) })
    }

    fun checkBecomeAnchor(onPass: () -> Unit) {
        get(null, UrlConstants.CheckCanAnchorUrl, params(), ActionCallback(onPass))
    }

    fun getPrivateSettings(callback: (List<PrivateSetBean.DataBeanX>) -> Unit) {
        get(null, UrlConstants.StrangerTalkStatusUrl, params(), PrivateSetCallback2(callback))
    }

    fun setPrivateSetting(index: Int, value: Int, onDone: () -> Unit) {
        post(null, UrlConstants.SetStrangerTalkStatusUrl, params("index" to index, "value" to value), PrivateSetCallback(onDone))
    }

    fun setGreetPushStatus(status: Int, onSuccess: () -> Unit, onFailure: () -> Unit) {
        post(null, UrlConstants.SetSayHiConfigUrl, params("status" to status), ToastResultCallback2(onSuccess, onFailure))
    }

    fun getSpendingLimitOptions(owner: Class<*>, callback: (SpendingLimitOptionBean?) -> Unit) {
        get(owner, UrlConstants.SendGiftRemindOptionUrl, params(), SpendingLimitOptionCallback { callback(it as SpendingLimitOptionBean?) })
    }

    fun setRechargeAgreementStatus(status: Int) {
        post(null, UrlConstants.RechargeAgreementStatusUpdateUrl, params("recharge_agreement_status" to status), EmptyCallback())
    }

    fun getLiveRemindMainSwitch(callback: (LiveRemindMainBean) -> Unit, onFailure: () -> Unit) {
        get(null, UrlConstants.LiveRemindMainSwitchStatusUrl, params(), LiveRemindCallback({ callback(it as LiveRemindMainBean) }, onFailure))
    }

    /**
     * status is sent as is_open_live, 0 for on, like the per-anchor reminder.
     */
    fun setLiveRemindMainSwitch(status: Int, onSuccess: () -> Unit, onFailure: () -> Unit) {
        post(null, UrlConstants.LiveRemindBatchSetUrl, params("is_open_live" to status), BaseResultCallback(onSuccess, onFailure))
    }

    fun reportTeenagersAction(owner: Class<*>, type: Int, module: String?, content: String?) {
        post(owner, UrlConstants.YoungstersVisitorReportUrl, params("type" to type, "module" to module, "content" to content), EmptyCallback())
    }

    fun getImbiList(callback: (List<ImbiItem>) -> Unit) {
        get(null, UrlConstants.ImbiUrl, params(), ImbiDataCallback { callback(it as List<ImbiItem>) })
    }

    fun getUploadToken(callback: (UploadToken?) -> Unit) {
        get(null, UrlConstants.VideoShortUploadTokenUrl, params(), UploadTokenCallback(callback))
    }

    // ---- fan club ----

    fun fetchFansInfo(rid: String?, callback: (FansInfo) -> Unit) {
        get(null, UrlConstants.FansGroupInfoUrl, params("rid" to rid), FansInfoCallback { callback(it as FansInfo) })
    }

    fun fetchFansTasks(rid: String?, callback: (List<FansClubTaskList>) -> Unit) {
        get(null, UrlConstants.FansGroupUserTaskListUrl, params("rid" to rid), FansClubTaskListCallback { callback(it as List<FansClubTaskList>) })
    }

    fun fetchFansUserRank(rid: String?, callback: (FansUserRank) -> Unit) {
        get(null, UrlConstants.FansGroupUserRankListUrl, params("rid" to rid), FansUserRankCallback { callback(it as FansUserRank) })
    }

    fun fetchJoinFansClubs(callback: (List<JoinFansClub>) -> Unit) {
        get(null, UrlConstants.FansGroupRightsIntroduceUrl, params(), JoinFansClubCallback { callback(it as List<JoinFansClub>) })
    }

    fun joinFansClub(rid: String?, callback: (Identity) -> Unit) {
        post(null, UrlConstants.BuyFansGroupUrl, params("rid" to rid), FansIdentityCallback { callback(it as Identity) })
    }

    /**
     * Relights the badge by sending the light-up gift.
     */
    fun relightFansClub(rid: String?, gid: Int, uid: Int, onDone: () -> Unit) {
        post(null, UrlConstants.FansGroupSendGiftLightUpUrl, params("rid" to rid, "gid" to gid, "uid" to uid), BaseResultToastCallback(onDone))
    }

    fun setFansClubBadge(name: String, onDone: () -> Unit) {
        post(null, UrlConstants.FansGroupEditNameUrl, params("name" to name), ResultCallbackWithToast(onDone))
    }

    fun exitFansClub(rid: String?, onDone: () -> Unit) {
        post(null, UrlConstants.ExitFansGroupUrl, params("rid" to rid), ActionOnCodeCallback(onDone))
    }

    fun getFansClubList(callback: (MineFansClub) -> Unit) {
        get(null, UrlConstants.UserFansGroupListUrl, params(), MineFansClubCallback { callback(it as MineFansClub) })
    }

    fun setNoticeSwitch(reduceNoticeSwitch: Int) {
        post(null, UrlConstants.FansGroupReduceNoticeSwitchUrl, params("reduce_notice_switch" to reduceNoticeSwitch), EmptyCallback())
    }

    /**
     * type is "week" or "month".
     */
    fun getAnchorRankList(type: String, callback: (List<AnchorRankData>) -> Unit) {
        get(null, UrlConstants.FansGroupAnchorCharmRankUrl, params("type" to type), FansAnchorRankCallback { callback(it as List<AnchorRankData>) })
    }

    // ---- entering and staying in a room ----

    fun requestRoomIconInfo(owner: Class<*>, rid: Any?, callback: (EnterRoomIcon) -> Unit) {
        get(owner, UrlConstants.EnterRoomIconUrl, params("rid" to rid), EnterRoomIconCallback { callback(it as EnterRoomIcon) })
    }

    fun requestRoomShortInfo(owner: Class<*>, rid: Any?, callback: (EnterRoomShort) -> Unit) {
        get(owner, UrlConstants.EnterRoomShortUrl, params("rid" to rid), EnterRoomShortCallback { callback(it as EnterRoomShort) })
    }

    fun requestAnchorInfo(owner: Class<*>, uid: Any?, callback: (DynamicAnchorInfo) -> Unit) {
        get(owner, UrlConstants.RoomAnchorInfoUrl, params("uid" to uid), DynamicAnchorCallback { it?.let(callback) })
    }

    fun requestUserInfo(owner: Class<*>, rid: Any?, source: Any?, user: UserBase?, actionCode: Any?,
                        onResult: (MBUserInfo?, String?) -> Unit, onFailure: (Int, String?) -> Unit) {
        get(owner, UrlConstants.RoomUserInfoUrl,
            params("rid" to rid, "source" to source, "uid" to user?.uid, "actionCode" to actionCode),
            UserInfoCallback(onResult, onFailure))
    }

    fun requestUserPage(owner: Class<*>, uid: Any?, callback: (UserPageInfoBean?, String?) -> Unit) {
        get(owner, UrlConstants.UserBaseInfoUrl, params("uid" to uid), UserPageInfoCallback(callback))
    }

    fun getWebConfig(owner: Class<*>, uid: Any?, roomId: Any?, rid: Any?, callback: (PersonalInfoWebBean) -> Unit) {
        get(owner, UrlConstants.WebViewAssemblyInfoUrl, params("uid" to uid, "roomId" to roomId, "rid" to rid), PersonalInfoCallback(callback))
    }

    fun getLiveActivityLocations(rid: String?, owner: Class<*>, callback: (LiveActivityLocationBean?) -> Unit) {
        get(owner, UrlConstants.WebViewAssemblyInfoUrl, params("rid" to rid), LiveActivityLocationCallback(callback))
    }

    fun registerTag(owner: Class<*>, rid: Any?) {
        get(owner, UrlConstants.OldUserPlayTaskTipsUrl, params("rid" to rid), EmptyCallback())
    }

    /**
     * The task centre page of the room, as the text of "data".
     */
    fun fetchWithCallback(owner: Class<*>, rid: String?, callback: (String) -> Unit) {
        get(owner, UrlConstants.DiamondShopInitTaskCenterUrl, params("rid" to rid), StringDataCallback(callback))
    }

    fun requestOnlyOneInit(callback: (String) -> Unit) {
        get(null, UrlConstants.YearSingleBagInitUrl, params(), JsonDataCallback2(callback))
    }

    fun fetchCustomDialog(owner: Class<*>, rid: Any?, callback: (CustomDialogBean) -> Unit, onFailure: () -> Unit) {
        get(owner, UrlConstants.CustomizedPackUrl, params("rid" to rid), FirstDialogCallback(callback, onFailure))
    }

    fun fetchMessageLevel(owner: Class<*>, rid: String?, callback: (MessageLevelBean) -> Unit) {
        get(owner, UrlConstants.EnterConfigUrl, params("rid" to rid), MessageLevelCallback { callback(it as MessageLevelBean) })
    }

    fun requestRankListIfShow(owner: Class<*>, onShow: (RankListIfShow) -> Unit, onHide: () -> Unit) {
        get(owner, UrlConstants.StealthCheckRankListUrl, params(), RankListShowCallback({ onShow(it as RankListIfShow) }, onHide))
    }

    fun requestGameGuide(owner: Class<*>, callback: (GameGuideListResultBean?) -> Unit) {
        get(owner, UrlConstants.GmGuideListUrl, params(), GameGuideListCallback(callback))
    }

    fun requestWatchTask(owner: Class<*>, callback: (NewWatchTask) -> Unit) {
        get(owner, UrlConstants.NewUserWatchCurrentTaskUrl, params(), WatchTaskCallback { callback(it as NewWatchTask) })
    }

    /**
     * callback gets the "status" of the reply's data, -1 when there is none.
     */
    fun uploadNewUserWatchHeart(owner: Class<*>, uid: Any?, rid: Any?, callback: (Int) -> Unit) {
        post(owner, UrlConstants.UserHeartCheckWatchTaskUrl, params("uid" to uid, "rid" to rid), DataStatusCallback { callback(it ?: -1) })
    }

    fun uploadUserHeart(owner: Class<*>, uid: Any?, rid: Any?) {
        post(owner, UrlConstants.UserHeartCheckUrl, params("uid" to uid, "rid" to rid), EmptyCallback())
    }

    fun requestActivityCenter(owner: Class<*>, from: Int, rid: String?, activityId: String?, callback: (ActivityCenterInfo?) -> Unit) {
        get(owner, UrlConstants.ActTypeListUrl, params("from" to from, "rid" to rid, "activityId" to activityId), ActivityCenterCallback(callback))
    }

    fun getLivePopRuleConfig(owner: Class<*>, loginPopCount: Any?, callback: (List<PopTask>?) -> Unit) {
        get(owner, UrlConstants.LivePopConfigUrl, params("loginPopCount" to loginPopCount), LivePopRuleCallback { callback(it as List<PopTask>?) })
    }

    fun reportLivePopType(owner: Class<*>, type: String?) {
        post(owner, UrlConstants.ReportPopTipsUrl, params("type" to type), EmptyCallback())
    }

    fun getTenYearsMainData(owner: Class<*>, rid: String?, callback: (TenYearsMainBean) -> Unit) {
        get(owner, UrlConstants.TenYearRaceYearTabUrl, params("rid" to rid), TenYearsMainCallback { it?.let(callback) })
    }

    fun requestOpenWeekStarBox(owner: Class<*>, rid: Any?, callback: (WeekStartOpenBoxBean?) -> Unit) {
        post(owner, UrlConstants.RobStarOpenBoxUrl, params("rid" to rid), WeekStartOpenBoxCallback { callback(it as WeekStartOpenBoxBean?) })
    }

    fun loveRevelationCarPlayEnd(owner: Class<*>, id: String?) {
        post(owner, UrlConstants.ConfessionsWallTopUrl, params("id" to id), EmptyCallback())
    }

    fun updateDatacardSwitch(owner: Class<*>, type: Int, onDone: () -> Unit) {
        post(owner, UrlConstants.SetDataCardSwitchUrl, params("type" to type), SimpleSuccessCallback(onDone))
    }

    fun requestBlackHouseInfo(owner: Class<*>, rid: Any?, callback: (PKBlackHouseBean?) -> Unit, onFailure: (String?) -> Unit) {
        get(owner, UrlConstants.RoomPkBhouseInfoUrl, params("rid" to rid), PKBlackHouseCallback(callback, onFailure))
    }

    fun request3V3Data(owner: Class<*>, rid: Any?, onResult: (MBLive3V3DataInfo?, String?) -> Unit, onFailure: (Int, String?) -> Unit) {
        get(owner, UrlConstants.AnchorTeamPkInitInfoUrl, params("rid" to rid), MBLive3V3Callback(onResult, onFailure))
    }

    /**
     * The follow state of the anchor of room rid, for the PK and rank views.
     */
    @JvmOverloads
    fun getPkAttentionStatus(owner: Class<*>, rid: Any?, onResult: ((PKAttentionResult?, String?) -> Unit)?,
                             onFailure: ((Int, String?) -> Unit)? = null) {
        get(owner, UrlConstants.FollowDataUrl, params("rid" to rid), PKAttentionCallback(onResult, onFailure))
    }

    /**
     * The follow state behind the room's follow guide.
     */
    fun fetchAttentionGuide(owner: Class<*>, rid: Any?, onResult: (PKAttentionResult?, String?) -> Unit) {
        get(owner, UrlConstants.FollowDataUrl, params("rid" to rid), PKAttentionCallback2(onResult))
    }

    fun getRankStatus(owner: Class<*>, rid: String?, callback: (RankStatusBean) -> Unit) {
        get(owner, UrlConstants.RoomRankStatusUrl, params("rid" to rid), RankStatusCallback { callback(it as RankStatusBean) })
    }

    fun switchRankStatus(owner: Class<*>, rid: String?, rankStatus: Int, gameRankStatus: Int) {
        post(owner, UrlConstants.SwitchRoomRankStatusUrl,
            params("rid" to rid, "rank_status" to rankStatus, "game_rank_status" to gameRankStatus), EmptyCallback())
    }

    /**
     * Ends the PK preparation; callback gets the reply's code and message.
     */
    fun requestStopPrepare(owner: Class<*>, callback: (Int?, String?) -> Unit) {
        post(owner, UrlConstants.RoomPkStopPrepareUrl, params(), ResultCodeCallback { code, message -> callback(code as Int?, message as String?) })
    }

    // ---- room lists and users ----

    fun getRoomContributionUsers(owner: Class<*>, rid: String?, onResult: (ContributionTopUserListBean?, String?) -> Unit,
                                 onFailure: (Int, String?) -> Unit) {
        get(owner, UrlConstants.TopUserListUrl, params("rid" to rid),
            ContributionTopUserListCallback({ bean, raw -> onResult(bean as ContributionTopUserListBean?, raw as String?) },
                { code, message -> onFailure(code as Int, message as String?) }))
    }

    fun getContributionRank(owner: Class<*>, rid: Any?, page: String?, type: Int, uid: Any?,
                            onResult: (ContributionUserListBean?, String?) -> Unit, onFailure: (Int, String?) -> Unit) {
        get(owner, UrlConstants.RoomFansV2Url, params("rid" to rid, "page" to page, "type" to type, "uid" to uid),
            ContributionUserListCallback({ bean, raw -> onResult(bean as ContributionUserListBean?, raw as String?) },
                { code, message -> onFailure(code as Int, message as String?) }))
    }

    fun getOnlineUsers(owner: Class<*>, rid: Any?, type: String?, page: Int,
                       onResult: (OnlineUserListBean?, String?) -> Unit, onFailure: (Int, String?) -> Unit) {
        get(owner, UrlConstants.V2RoomUserListV2Url, params("rid" to rid, "type" to type, "page" to page), OnlineUserListCallback(onResult, onFailure))
    }

    fun getGiftRecords(owner: Class<*>, rid: Any?, page: Int, onResult: (GiftHistoryResult?, String?) -> Unit,
                       onFailure: (Int, String?) -> Unit) {
        get(owner, UrlConstants.SendGiftHistoryUrl, params("rid" to rid, "page" to page),
            GiftHistoryCallback({ bean, raw -> onResult(bean as GiftHistoryResult?, raw as String?) },
                { code, message -> onFailure(code as Int, message as String?) }))
    }

    fun getEarningsTotal(owner: Class<*>, rid: Any?, callback: (EarningsResult?, String?) -> Unit) {
        get(owner, UrlConstants.EarningsTotalUrl, params("rid" to rid), EarningsCallback(callback))
    }

    /**
     * A failure reaches onFailure with code -1; the reply's own status is not kept.
     */
    fun getHotAnchorRank(owner: Class<*>, rid: String?, onResult: (AnchorHotRankData?) -> Unit, onFailure: (Int, String?) -> Unit) {
        get(owner, UrlConstants.HotAnchorRankUrl, params("rid" to rid), AnchorHotRankCallback(onResult) { onFailure(-1, it) })
    }

    fun loadBanList(owner: Class<*>, rid: String?, uid: Any?, callback: (List<BanListData>?) -> Unit) {
        get(owner, UrlConstants.BanListUrl, params("rid" to rid, "uid" to uid), BanListCallback { callback(it as List<BanListData>?) })
    }

    fun removeBanned(owner: Class<*>, rid: String?, uid: Any?, type: Int, onDone: () -> Unit) {
        post(owner, UrlConstants.SetRemoveBanListUrl, params("rid" to rid, "uid" to uid, "type" to type), BannedListCallback2(onDone))
    }

    fun cancelRoomManager(owner: Class<*>, rid: Any?, uid: Any?, onDone: () -> Unit) {
        post(owner, UrlConstants.SetUserDeleteRoomManagerUrl, params("rid" to rid, "uid" to uid), ActionCallback(onDone))
    }

    fun requestRoomStatus(owner: Class<*>, anchors: List<AnchorNotification>?, callback: (RoomStatusData) -> Unit,
                          onFailure: (Int, String?) -> Unit) {
        val rids = anchors?.mapNotNull { it.roomid }?.joinToString(",")
        get(owner, UrlConstants.BatchRoomStatusUrl, params("rids" to rids), RoomStatusCallback(callback, onFailure))
    }

    fun requestRecommendRooms(owner: Class<*>, retryType: Int, page: Int, callback: (RecommendRoomData) -> Unit,
                              onFailure: (Int, String?) -> Unit) {
        get(owner, UrlConstants.RecommendRoomV2Url, params("type" to retryType, "page" to page), RecommendRoomCallback(callback, onFailure))
    }

    fun loadLiveAnchors(owner: Class<*>, roomType: Any?, rid: Any?, num: Int, callback: (List<AnchorInfo>) -> Unit) {
        get(owner, UrlConstants.RecommendListUrl, params("roomType" to roomType, "rid" to rid, "num" to num), AdviseAnchorListCallback(callback))
    }

    fun getExitRecRoom(owner: Class<*>, page: Int, callback: (Int, ExitRecRoomBean?) -> Unit) {
        get(owner, UrlConstants.CloseRecRoomUrl, params("page" to page), ExitRecRoomCallback2(callback, owner))
    }

    /**
     * The adverts of one position; onNone runs for an empty list and for a failure.
     */
    fun requestAdvertByPosition(owner: Class<*>, position: Any?, callback: (List<AdvertByPositiondata>) -> Unit, onNone: () -> Unit) {
        get(owner, UrlConstants.ChannelAdvertUrl, params("position" to position), AdvertByPositionCallback({ it?.let(callback) }, onNone))
    }

    fun queryCityList(owner: Class<*>, callback: (List<CitySelect>) -> Unit) {
        get(owner, UrlConstants.CityListUrl, params(), CitySelectCallback { callback(it as List<CitySelect>) })
    }

    /**
     * The stealth card description, one paragraph an entry.
     */
    fun requestHelp(owner: Class<*>, callback: (String) -> Unit) {
        get(owner, UrlConstants.StealthCardInfoUrl, params(), StealthCardInfoCallback(callback))
    }

    fun uploadCloseTips(noMoreTips: Int) {
        post(null, UrlConstants.SetCloseWinUrl, params("status" to noMoreTips), EmptyCallback())
    }

    fun getRecommendRoom(callback: (EspeciallyTaskBean?) -> Unit) {
        get(null, UrlConstants.RecommendRoomUrl, params(), EspeciallyTaskCallback2 { callback(it as EspeciallyTaskBean?) })
    }

    fun requestEspeciallyTask(callback: (EspeciallyTaskBean) -> Unit) {
        get(null, UrlConstants.RecRidUrl, params(), EspeciallyTaskCallback(callback))
    }

    fun requestRandomRoom(owner: Class<*>, callback: (String?) -> Unit) {
        get(owner, UrlConstants.RandOpenRidUrl, params(), RoomIdCallback { callback(it as String?) })
    }

    fun uploadRequestView(rid: Any?) {
        post(null, UrlConstants.RequestViewDataUrl, params("rid" to rid), EmptyCallback())
    }

    fun reportShareRoom(rid: Any?) {
        post(null, UrlConstants.UserShareRoomAfterUrl, params("rid" to rid), ShareFailureCallback())
    }

    fun reportHonourShare() {
        post(null, UrlConstants.YearTreasureUserShareUrl, params(), EmptyCallback())
    }

    // ---- chat ----

    fun getChatGuide(owner: Class<*>, rid: Any?, callback: (ChatGuideBean) -> Unit) {
        get(owner, UrlConstants.DiamondShopChatGuideUrl, params("rid" to rid), ChatGuideCallback(callback))
    }

    fun requestWord(owner: Class<*>, callback: (String?) -> Unit) {
        get(owner, UrlConstants.DiamondShopChatWordUrl, params(), ChatWordCallback(callback, null))
    }

    fun handleAction(owner: Class<*>, chatType: Int) {
        post(owner, UrlConstants.DiamondShopTaskStatUrl, params("chatType" to chatType), EmptyCallback())
    }

    fun requestChatRoom(owner: Class<*>, rid: Any?, type: Int?, callback: (String?) -> Unit) {
        get(owner, UrlConstants.ChatWordUrl, params("rid" to rid, "type" to type), ChatWordCallback(callback, null))
    }

    fun requestGreetingMessage(owner: Class<*>, callback: (String?) -> Unit) {
        get(owner, UrlConstants.RegUserInteractThrustWordUrl, params(), SendWordCallback(callback))
    }

    fun requestChatInteraction(owner: Class<*>, rid: Any?, onDone: (String?) -> Unit, onLimit: (String?) -> Unit) {
        post(owner, UrlConstants.RegUserInteractSendChatUrl, params("rid" to rid), ChatWordCallback(onDone, onLimit))
    }

    fun getHotWordList(owner: Class<*>, rid: Any?, onResult: (HotWordListBean?, String?) -> Unit, onFailure: (Int, String?) -> Unit) {
        get(owner, UrlConstants.ChatTextUrl, params("rid" to rid), HotWordListCallback(onResult, onFailure))
    }

    fun reportHotWord(owner: Class<*>, rid: Any?, chatWord: String?, identifier: Any?) {
        post(owner, UrlConstants.StatDssUrl, params("rid" to rid, "chatWord" to chatWord, "identifier" to identifier), EmptyCallback())
    }

    fun reportClick(owner: Class<*>, action: String) {
        post(owner, UrlConstants.StatDssUrl, params("action" to action), EmptyCallback())
    }

    fun loadFlyScreenCount(owner: Class<*>, callback: (Int) -> Unit) {
        get(owner, UrlConstants.FlyScreenNumUrl, params(), UserNumCallback(callback))
    }

    // ---- gifts ----

    fun getGiftList(owner: Class<*>, roomInfo: RoomInfo?, onResult: (GiftInfoResultNew?, String?) -> Unit,
                    onFailure: (Int, String?) -> Unit) {
        get(owner, UrlConstants.AllGiftListByTagUrl, params("rid" to roomInfo?.rid, "roomType" to roomInfo?.roomType), GiftInfoCallback(onResult, onFailure))
    }

    fun getBagGifts(owner: Class<*>, rid: String?, actNewUserGift: String?, onResult: (BaseResultInfo?, String?) -> Unit,
                    onFailure: (Int, String?) -> Unit) {
        get(owner, UrlConstants.MyStockUrl, params("rid" to rid, "actNewUserGift" to actNewUserGift), PKPairCallback(onResult, onFailure))
    }

    /**
     * The free gifts (flowers) of the room type; onResult gets the raw reply.
     */
    fun requestFreeGift(owner: Class<*>, roomType: Int, onResult: (BaseResultInfo?, String?) -> Unit, onFailure: () -> Unit) {
        get(owner, UrlConstants.FreeListUrl, params("roomType" to roomType), ResultOrFailureCallback(onResult, onFailure))
    }

    fun getMorningDew(owner: Class<*>, callback: (MorningDewInfo) -> Unit) {
        get(owner, UrlConstants.UserGiftUrl, params(), MorningDewCallback(callback))
    }

    fun getGiftCountdowns(owner: Class<*>, onResult: (HashMap<Int, Long>?, String?) -> Unit, onFailure: (Int, String?) -> Unit) {
        get(owner, UrlConstants.GiftExpireTimeUrl, params(),
            GiftExpireTimeCallback({ map, raw -> onResult(map as HashMap<Int, Long>?, raw as String?) },
                { code, message -> onFailure(code as Int, message as String?) }))
    }

    fun queryGiftExpireInfo(gid: String?, owner: Class<*>, onResult: (BaseGiftExpireInfo?, String?) -> Unit,
                            onFailure: (Int, String?) -> Unit) {
        get(owner, UrlConstants.GiftExpireInfoUrl, params("gid" to gid), GiftExpireCallback(onResult, onFailure))
    }

    fun requestGiftBanner(owner: Class<*>, gid: Int, rid: Any?, onBanner: (GiftBannerInfo, Int) -> Unit, onNone: (Int) -> Unit) {
        get(owner, UrlConstants.BannerByGidUrl, params("gid" to gid, "rid" to rid),
            GiftBannerCallback({ banner, status -> onBanner(banner as GiftBannerInfo, status) }, gid, onNone))
    }

    fun requestSpecialGiftInfo(owner: Class<*>, rid: Any?, type: Any?, callback: (RoomBottomGiftInfoBean?) -> Unit) {
        get(owner, UrlConstants.RoomBottomGiftInfoUrl, params("rid" to rid, "type" to type), RoomGiftInfoCallback { callback(it as RoomBottomGiftInfoBean?) })
    }

    fun reportFirstGiftClick(owner: Class<*>, action: Any?, gid: Int) {
        post(owner, UrlConstants.SetRoomBottomGiftStateUrl, params("action" to action, "gid" to gid), EmptyCallback())
    }

    fun getGiftNamingData(owner: Class<*>, gid: Any?, onResult: (GiftNamingData?) -> Unit, onFailure: (String?) -> Unit) {
        get(owner, UrlConstants.RobStarNamingPanelInfoUrl, params("gid" to gid), GiftNamingCallback(onResult, onFailure))
    }

    /**
     * The naming state of gift gid for the naming confirmation.
     */
    fun requestWithCallbacks(owner: Class<*>, gid: String?, onFailString: (String?) -> Unit, onSuccess: (GiftNamingNewData?) -> Unit) {
        get(owner, UrlConstants.RobStarNamingPanelInfoUrl, params("gid" to gid), GiftNamingNewCallback(onSuccess, onFailString))
    }

    fun requestExperienceConfig(owner: Class<*>, onDone: () -> Unit) {
        get(owner, UrlConstants.GiftVersionUrl, params(), SimpleSuccessCallback(onDone))
    }

    /**
     * Sends gift to uid in room rid; callback gets the reply's code and body for 200, 4202 and
     * 9002 to 9004.
     */
    fun useGift(owner: Class<*>, gift: GiftInfo, rid: Any?, uid: String?, callback: (Int, JSONObject) -> Unit) {
        get(owner, UrlConstants.SendGiftUrl, params("rid" to rid, "gid" to gift.gid, "count" to 1, "dstuid" to uid), SetComboGiftCallback(callback))
    }

    /**
     * The multi-anchor part of a voice room gift: the caller puts anchorStr, giftNum and roomType.
     */
    fun reportAnchorGift(owner: Class<*>, params: NSRequestParams) {
        post(owner, UrlConstants.SetVoiceGiftUrl, params, VoiceGiftCallback())
    }

    fun getNewUserTreasureInfo(owner: Class<*>, callback: (NewUserInteractionTreasureBean?) -> Unit) {
        get(owner, UrlConstants.RegUserInteractGiftInfoUrl, params(), NewUserInteractionTreasureCallback(callback))
    }

    /**
     * The new-user interaction gift; onNoMoney runs on code 4202.
     */
    fun sendNewUserGift(owner: Class<*>, roomInfo: RoomInfo?, type: Int, count: Int, onDone: () -> Unit, onNoMoney: () -> Unit) {
        post(owner, UrlConstants.RegUserInteractSendGiftUrl, params("rid" to roomInfo?.rid, "type" to type, "count" to count),
            NewUserInteractionCallback(type, onDone, onNoMoney))
    }

    // ---- first recharge and totals ----

    fun fetchFirstRechargeData(owner: Class<*>, callback: (FirstRechargeNewResultBean?) -> Unit) {
        get(owner, UrlConstants.FirstRechargeV1ListUrl, params(), FirstRechargeCallback(callback))
    }

    fun fetchCountdown(owner: Class<*>, callback: (Long?) -> Unit) {
        get(owner, UrlConstants.UserDownTimeUrl, params(), FirstRechargeCountdownCallback { callback(it as Long?) })
    }

    fun selectFirstRechargeOption(owner: Class<*>, price: String?) {
        post(owner, UrlConstants.FirstRechargeNoteUrl, params("price" to price), EmptyCallback())
    }

    fun receiveFirstRechargeReward(owner: Class<*>, rid: Any?, id: Int, callback: (FirstRechargeRewardsInfo?) -> Unit) {
        post(owner, UrlConstants.FirstRechargeDrawGiftsUrl, params("rid" to rid, "id" to id), FirstRechargeRewardsCallback { callback(it as FirstRechargeRewardsInfo?) })
    }

    fun requestTotalRecharge(owner: Class<*>, callback: (TotalRechargeResultbean) -> Unit) {
        get(owner, UrlConstants.PackRechargeListUrl, params(), TotalRechargeCallback { callback(it as TotalRechargeResultbean) })
    }

    // ---- lucky bag ----

    fun requestLuckyBag(owner: Class<*>, rid: Any?, callback: (LuckyBagInfo) -> Unit) {
        get(owner, UrlConstants.RoomLuckyBagInfoUrl, params("rid" to rid), LuckyBagCallback { (it as LuckyBagInfo?)?.let(callback) })
    }

    fun requestLuckyBagPrizeList(owner: Class<*>, rid: Any?, luckyBagId: String?, callback: (List<LuckyBagLotteryInfo>) -> Unit) {
        get(owner, UrlConstants.LuckyBagLotteryInfoUrl, params("rid" to rid, "id" to luckyBagId),
            LuckyBagLotteryCallback { (it as List<LuckyBagLotteryInfo>?)?.let(callback) })
    }

    // ---- search ----

    fun getSearchAssociate(owner: Class<*>, key: String?, callback: (List<String>?) -> Unit) {
        get(owner, UrlConstants.SearchAssociateUrl, params("key" to key), SearchResultDataCallback { callback(it as List<String>?) })
    }

    fun getSearchRecommend(owner: Class<*>, callback: (List<String>?) -> Unit) {
        get(owner, UrlConstants.SearchRecommendUrl, params(), SearchResultOptionalCallback { callback(it as List<String>?) })
    }

    fun searchContent(owner: Class<*>, type: Any?, page: Int, key: String?, callback: (SearchContentBean?) -> Unit, onFailure: () -> Unit) {
        get(owner, UrlConstants.ChannelNewSearchUrl, params("type" to type, "page" to page, "key" to key),
            SearchContentCallback({ callback(it as SearchContentBean?) }, onFailure))
    }

    fun reportSearchClick(owner: Class<*>, searchId: Any?) {
        post(owner, UrlConstants.SearchSelectedUrl, params("search_id" to searchId), EmptyCallback())
    }

    // ---- games and videos ----

    fun loadGameVersionList(owner: Class<*>, callback: (VersionResultInfo?, String?) -> Unit) {
        get(owner, UrlConstants.ResourceVersionUrl, params(), VersionCallback(callback))
    }

    fun deleteVideoCover(owner: Class<*>, id: Any?, onResult: (BaseResultInfo?, String?) -> Unit, onFailure: (Int, String?) -> Unit) {
        post(owner, UrlConstants.AnchorDeleteVideoInfoUrl, params("id" to id), ToastResultCallback(onResult, onFailure))
    }
}
