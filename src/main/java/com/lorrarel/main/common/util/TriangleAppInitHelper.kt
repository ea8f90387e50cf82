/*
 * Runs start-up network work through one lazily created shared instance: it may start a gift
 * resource download, and it requests the app configuration. fetchRoomInfo and fetchAppConfig each
 * send one plain GET through HttpClient and return nothing directly; results arrive later through
 * JsonHttpResponseHandler subclasses. AppConfigCallback receives the configuration response and
 * spreads its fields across AppPrefs, DialogConfig, NineShowApplication, UrlConstants,
 * ContentTUIKit and AppContext. Other code reads the configuration from those holders, because the
 * helper keeps no state of its own.
 */
package com.lorrarel.main.common.util

import android.text.TextUtils
import android.util.Log
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.EnterRoomResultInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.RoomSystemMsgResult
import com.lorrarel.main.bean.RoomSystemMsgResultInfo
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.gift.LiveRoomGiftVideoManager
import com.lorrarel.main.extension.StringUtils2
import com.tencent.qcloud.tim.uikit.ContentTUIKit
import constants.DialogConfig
import events.EventBus
import session.AppContext

class TriangleAppInitHelper {

    companion object {
        fun getInstanceLazy(): TriangleAppInitHelper = INSTANCE

        val instanceLazy: TriangleAppInitHelper
            @JvmName("instanceLazyValue") get() = INSTANCE

        /**
         * SYNCHRONIZED mode creates the helper only once, on first access, even when several
         * threads reach it at the same time.
         */
        val INSTANCE: TriangleAppInitHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { TriangleAppInitHelper() }
    }

    /** Start-up work: the gift resource list and the app config. */
    fun initialize() {
        // The gift download is started first, then the config request; with a null callback, the
        // response only updates the global holders.
        getGiftListBySvg()
        fetchAppConfig(null)
    }

    fun getGiftListBySvg() {
        val currentNetworkType = CommonUtils.getNetworkType2()
        // When the reported network type equals "MOBILE" the download is skipped entirely, and
        // nothing here schedules a retry; a later call is the only way to load the list.
        if (TextUtils.equals("MOBILE", currentNetworkType)) {
            return
        }

        AppInitDownloadResFeedbackHelper.loadFromNetwork {
            // Old gift files are cleaned only when the loader hands back a non-null result, so a
            // failed or empty load leaves the existing files in place.
            it?.let {
                LiveRoomGiftVideoManager.getInstance().cleanOldGiftFiles()
            }
        }
    }

    /**
     * The room id is sent as the "rid" parameter, and the callback receives info.data. When info
     * is null or the request fails, the callback is never invoked, so callers must not wait on it.
     */
    fun fetchRoomInfo(roomId: String, callback: ((data: RoomInfo) -> Unit)? = null) {
        val params = NSRequestParams()
        params.put("rid", roomId)
        HttpClient.getInstance().getPlain("https://api.streaming.example/v2/room_live/getRoomInfo", params,
            object : JsonHttpResponseHandler<EnterRoomResultInfo?>() {
                override fun onSuccess(status: Int, time: String?, result: String?, info: EnterRoomResultInfo?) {
                    info ?: return
                    callback?.invoke(info.data)
                }

                override fun onFailure(statusCode: Int, result: String?) {
                }
            })
    }

    /**
     * The request carries no parameters. The caller's callback runs before any global holder is
     * updated, so code inside it still sees the previous configuration in AppPrefs and
     * DialogConfig.
     */
    fun fetchAppConfig(callback: ((data: RoomSystemMsgResult) -> Unit)? = null) {
        HttpClient.getInstance().getPlain("https://api.streaming.example/v2/common/appConf", null,
            AppConfigCallback(callback))
    }

    /**
     * Applies one appConf response: it hands the data to the caller, then copies each field into
     * preferences, DialogConfig, NineShowApplication and other global holders. Failures are ignored,
     * so nothing changes when the request fails.
     */
    private class AppConfigCallback(private val callback: ((data: RoomSystemMsgResult) -> Unit)?) : JsonHttpResponseHandler<RoomSystemMsgResultInfo?>() {
        override fun onSuccess(status: Int, message: String?, result: String?, info: RoomSystemMsgResultInfo?) {
            // A null info or a null data ends the method here, and no holder is touched.
            val data: RoomSystemMsgResult = info?.data ?: return

            // A single try wraps every step: an exception in the callback or in any setter stops
            // all later fields from being applied, and those fields keep their old values.
            try {
                callback?.invoke(data)

                // The priv list is stored as JSON only when it is non-empty, so an empty list
                // keeps the previously stored value; runCatching keeps a serialization error from
                // aborting the steps after it.
                if (data.priv != null && (data.priv?.size ?: 0) > 0){
                    runCatching {
                        val privStr = GsonIteratorUtil.toJson(data.priv)
                        AppPrefs.getInstance().enterRoomSystemMessage = privStr
                    }
                }

                if (data.payTypeShow != null && (data.payTypeShow?.size ?: 0) > 0){
                    runCatching {
                        val payTypeShowStr = GsonIteratorUtil.toJson(data.payTypeShow)
                        AppPrefs.getInstance().payTypeShow = payTypeShowStr
                    }
                }

                // The first entry sets the first pay type, and the second type defaults to the
                // other of 0 and 1. For example, type 0 gives second 1, while type 1 or 5 gives
                // second 0. A second list entry then overrides that default.
                if (data.payTypeShow != null && data.payTypeShow!!.size > 0) {
                    val payType1 = data.payTypeShow!![0]
                    if (payType1 != null) {
                        DialogConfig.firstPayType = payType1.type
                        DialogConfig.firstRightSrc = payType1.rightsrc
                        if (DialogConfig.firstPayType == 0) {
                            DialogConfig.secondPayType = 1
                        } else {
                            DialogConfig.secondPayType = 0
                        }
                    }
                    if (data.payTypeShow != null && data.payTypeShow!!.size > 1) {
                        val payType2 = data.payTypeShow!![1]
                        if (payType2 != null) {
                            DialogConfig.secondPayType = payType2.type
                            DialogConfig.secondRightSrc = payType2.rightsrc
                        }
                    }
                }

                // These values are copied without a null or emptiness check, so a missing field
                // clears the earlier value.
                NineShowApplication.oneArAnchorImg = data.oneArAnchorImg
                DialogConfig.showAudoTag = data.show_audo_tag

                NineShowApplication.placeholder = data.placeholder

                // Without a payType object the earlier Alipay and WeChat settings stay unchanged.
                if (data.payType != null) {

                    DialogConfig.aliPayType = data.payType.ali_pay
                    DialogConfig.wxPayType = data.payType.wx_pay
                }

                LogUtil.logDebugWithTag("SplashActivity", "common_status: " + data.common_status)

                // The plugin zip URLs are replaced only by non-empty values; otherwise the current
                // UrlConstants values remain.
                if (!TextUtils.isEmpty(data.shadow_short_video_url)) {
                    UrlConstants.PluginDebugShortZip = data.shadow_short_video_url
                }
                if (!TextUtils.isEmpty(data.shadow_facedetection_url)) {
                    UrlConstants.PluginReleaseFaceDetectionZip = data.shadow_facedetection_url
                }

                // From here on, most preference setters store the received value as is, with no
                // emptiness check, so each response overwrites these flags completely.
                AppPrefs.getInstance().setShowHostRank(data.isShowHostRank)
                AppPrefs.getInstance().setShowClientRank(data.isShowClientRank)
                AppPrefs.getInstance().setShowGashaponState(data.isShowGashapon)
                AppPrefs.getInstance().setShowGameCenter(data.show_game_sdk)

                AppPrefs.getInstance().setShowLiaoLiao(data.is_show_liaoliao)

                AppPrefs.getInstance().setShowDynamic(data.is_show_dynamic)

                AppPrefs.getInstance().setActivity2021NewYearStatus(data.activity_2021newyear_status)
                AppPrefs.getInstance().setActivity20217_1Status(data.party_day_status)

                AppPrefs.getInstance().setLimit2021LevelOneStatus(data.common_status)
                AppPrefs.getInstance().set8YearsState(data.jubilee)
                AppPrefs.getInstance().setYear2021RaceStatus(data.year_2021race_status)

                AppPrefs.getInstance().setShowNew2022Year(data.spring_2022festival_status)

                AppPrefs.getInstance().setShowFool(data.isShowFool)

                AppPrefs.getInstance().setShowBrill(data.show_brill)

                ContentTUIKit.common_chat_status = data.common_chat_status

                AppPrefs.getInstance().setShowSignState(data.isShowSign)

                AppPrefs.getInstance().setNobleSpecialStatus(data.is_noble_special)

                // The formatted city goes into both lastEventData and cityName even when it is
                // null or empty. The hall-title update event is posted only for a non-empty city.
                val city = StringUtils2.formatCity(data.ip_city)

                NineShowApplication.lastEventData = city
                NineShowApplication.cityName = city
                if (!city.isNullOrEmpty()) {
                    EventBus.getInstance().post("action_update_hall_title")
                }

                NineShowApplication.shareMaintenance = data.forbid_share

                AppPrefs.getInstance().setS1ActivityStatus(data.s1_activity_status)

                //美女节面板切换皮肤
                AppPrefs.getInstance().setYearPageantry2022Skin(data.yearPageantry2022Skin)

                //举报APP路径
                AppPrefs.getInstance().setReportUrl(data.report_url)

                //灰色包参数
                AppPrefs.getInstance().setGrayAppModel(data.gray_model)

                //关于我们
                if (!TextUtils.isEmpty(data.about_us_url)) {
                    // Empty or null URLs keep whatever value NineShowApplication already holds.
                    NineShowApplication.aboutUsUrl = data.about_us_url
                }
                //客服中心
                if (!TextUtils.isEmpty(data.customer_url)) {
                    NineShowApplication.customerServiceUrl = data.customer_url
                }

                //尊贵购买页面
                if (!TextUtils.isEmpty(data.noble_url)) {
                    NineShowApplication.nobleUrl = data.noble_url
                }

                //主播数据中心
                if (!TextUtils.isEmpty(data.anchor_data_center_url)) {
                    NineShowApplication.anchorCenterUrl = data.anchor_data_center_url
                }

                //主播订单页面
                if (!TextUtils.isEmpty(data.anchor_order_url)) {
                    NineShowApplication.anchorOrderUrl = data.anchor_order_url
                }

                //二楼框架配置
                if (data.second_floor_url != null) {
                    AppPrefs.getInstance().setSecondFloorUrl(data.second_floor_url)
                } else {
                    AppPrefs.getInstance().setSecondFloorUrl("")
                }
                if (data.second_floor_bg_url != null) {
                    AppPrefs.getInstance().setSecondFloorBgUrl(data.second_floor_bg_url)
                } else {
                    AppPrefs.getInstance().setSecondFloorBgUrl("")
                }
                if (data.second_floor_back_bg_url != null) {
                    AppPrefs.getInstance().setSecondFloorBackBgUrl(data.second_floor_back_bg_url);
                } else {
                    AppPrefs.getInstance().setSecondFloorBackBgUrl("")
                }
                if (data.second_floor_loading_url != null) {
                    AppPrefs.getInstance().setSecondFloorLoadingUrl(data.second_floor_loading_url)
                } else {
                    AppPrefs.getInstance().setSecondFloorLoadingUrl("")
                }

                AppPrefs.getInstance().setSevenDayUrl(data.calendarh5)

                AppPrefs.getInstance().setReminderUserLevel(data.reminder_user_level)


                //显示主播数据中心
                AppPrefs.getInstance().setShowAnchorCenter(data.anchor_data_center)


                //显示视频页签
                AppPrefs.getInstance().setShowVideo(data.is_show_video)

                //闪退上传
                AppPrefs.getInstance().setXcrashUploadToggle(data.xCrashUploadConfig)


                AppPrefs.getInstance().setNewUserAct7(data.new_user_act_7)

                //游客直播间持续显示
                AppPrefs.getInstance().setAlwaysShowYouke(data.is_always_show_youke)


                AppPrefs.getInstance().setOpenLinkedApp(data.is_open_ninexiu)

                AppPrefs.getInstance().setThirdAppConfig(data.thirdAppConfig)

                AppPrefs.getInstance().setGlobalToggleClick(data.toggleClick)

                AppPrefs.getInstance().setJumpToHomePage(data.jump_to_the_home_page)

                AppPrefs.getInstance().setGlobalToggleShareWx(data.toggleShareWxMiniProgram)

                AppPrefs.getInstance().setImAvoidUser(data.avoid_user)

                AppPrefs.getInstance().setUpdateVersion(data.is_update_version)

                AppPrefs.getInstance().setSystemViolationMsg(data.violation_alert_msg)

                // The emoji open status from the config is written into AppContext.counter, so
                // anything reading counter sees this value.
                AppContext.counter  = data.glbEmojiOpenStatus

                AppPrefs.getInstance().setDailySignatureConfig(data.mobileWidgetIcon)

                AppPrefs.getInstance().setGiftExhibitionStatus(data.gift_exhibition_status)

                AppPrefs.getInstance().setHideHotWords(data.hide_hot_words)

                AppPrefs.getInstance().setOpenLiveRemindSwitch(data.open_live_remind_switch)

                AppPrefs.getInstance().setWebviewRefreshSwitch(data.webviewRefershSwitch)

                AppPrefs.getInstance().setDumpOtherDomain(data.dump_other_domain)

                //外域名白名单.
                AppPrefs.getInstance().setDomainWhiteList(data.domain_white_list)

                AppPrefs.getInstance().setHomeDelayJumpTime(data.view_request_time)

                //分享开关
                AppPrefs.getInstance().setForbidShare(data.is_forbid_share)

            } catch (e: Exception) {
                // The error is only logged with its stack trace under the SplashActivity tag. It
                // is not rethrown and the caller is not told, so partial application is silent.
                LogUtil.logDebugWithTag("SplashActivity", "appConf apply error: " + Log.getStackTraceString(e))
            }
        }

        override fun onFailure(statusCode: Int, result: String?) {}
    }
}
