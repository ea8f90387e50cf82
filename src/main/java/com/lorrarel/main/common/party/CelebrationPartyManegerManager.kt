/*
 * Fetches celebration-party data over HTTP and routes live-room chat messages to views,
 * animations, dialogs and toasts. Each companion request function builds NSRequestParams, adding
 * the current user's token when a user is set, and sends a getPlain request. A nested callback
 * class parses the reply, passes non-null data to the caller's lambda and logs the response.
 * loadPartyData and showPartyAdvance chain a request to view updates and click handlers, while
 * setPartyChatMsg dispatches on the message type string. For types 5000 and 6000 it calls
 * setPartyBorderEvent, which maps the party type to a border code and posts it on the event bus;
 * playBorderAnimation accepts the same codes (1 to 3, or -1) to load or stop a border animation.
 */
package com.lorrarel.main.common.party

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.lorrarel.main.activity.MBLiveRoomActivity
import com.lorrarel.main.bean.AdvanceShowBaseData
import com.lorrarel.main.bean.AdvanceShowData
import com.lorrarel.main.bean.BaseLastInfo
import com.lorrarel.main.bean.BasePartyDynamic
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.BaseRoomWishScoreBean
import com.lorrarel.main.bean.CelebrationBean
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.bean.PartyDynamic
import com.lorrarel.main.bean.PartyLastMsg
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.StreamRes
import com.lorrarel.main.bean.SuperFlyScreen
import com.lorrarel.main.bean.SvgUpdateModel
import com.lorrarel.main.bean.SvgUpdateTextModel
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.BroadcastRunwayHelper
import com.lorrarel.main.common.util.ChatPathCache
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.view.FrameGiftImageView
import events.EventBus
import session.AppContext

/**
 * 庆典活动 管理器
 */
class CelebrationPartyManegerManager {
    companion object {
        /**
         * Tag shared by every log call in the companion functions and the nested callbacks.
         */
        const val LOG_TAG = "CelebrationParty"

        /**
         * Created on first access under a lock, so concurrent first callers get one object. The
         * companion request functions do not need it; only setPartyChatMsg and the border
         * functions are instance members.
         */
        val instance: CelebrationPartyManegerManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CelebrationPartyManegerManager()
        }


        //增加点击数  param party_id  派对的唯一id
        fun addClickNum(partyId: String) {
            // Only the party id is sent, with no token, and the reply is only logged by
            // ClickNumCallback.
            val params = NSRequestParams()
            params.put("party_id", partyId)
            HttpClient.getInstance().getPlain("https://www.live.example/activity/activity_2022CelebrateParty/addClickNum", params, ClickNumCallback())
        }


        //获取上一次派对消息  param token
        fun getLastOtherMsg(success: (PartyLastMsg) -> Unit) {
            val params = NSRequestParams()
            // With no current user the request goes out without a token field rather than being
            // skipped.
            AppContext.currentUser?.let {
                params.put("token", it.token)
            }
            // success runs only when the reply carries non-null data; failures are only logged, so
            // the caller gets no signal on error.
            HttpClient.getInstance().getPlain("https://www.live.example/activity/activity_2022CelebrateParty/getLastOtherMsgInfo", params, LastMsgCallback(success))
        }


        //获取派对预告  param rid  房间id
        fun getPartyAdvanceShow(rid: Int, success: (AdvanceShowData) -> Unit) {
            val params = NSRequestParams()
            // Callers in this class pass 0 here when their RoomInfo is null.
            params.put("rid", rid)
            HttpClient.getInstance().getPlain("https://www.live.example/activity/activity_2022CelebrateParty/getPartyAdvanceShow", params, AdvanceShowCallback(success))
        }


        //直播间的愿望 param  rid  房间id
        fun getRoomWishScore(rid: Int, success: (CelebrationBean) -> Unit) {
            val params = NSRequestParams()
            params.put("rid", rid)
            HttpClient.getInstance().getPlain("https://www.live.example/activity/activity_2022CelebrateParty/getRoomWishScore", params, RoomWishScoreCallback(success))
        }


        //获取用户点赞消息  param type token
        fun getUserZanList(type: String, success: (PartyDynamic) -> Unit, onError:()->Unit) {
            // Unlike the other requests, this one reports problems: UserZanListCallback calls
            // onError on transport failure and also on a non-200 code or missing data.
            val params = NSRequestParams()
            params.put("type", type)
            AppContext.currentUser?.let {
                params.put("token", it.token)
            }
            HttpClient.getInstance().getPlain("https://www.live.example/activity/activity_2022CelebrateParty/getUserZanList", params, UserZanListCallback(success,onError))
        }


        /** Same request as [getUserZanList]; the callback also accepts a missing result. */
        fun loadPartyDynamic(type: String, success: (PartyDynamic?) -> Unit, onError: () -> Unit) {
            // UserZanListCallback only calls success with non-null data, so the nullable parameter
            // never actually receives null through this path.
            getUserZanList(type, { success(it) }, onError)
        }


        //标记消息已读  param token
        fun markMsgRead(success: () -> Unit) {
            val params = NSRequestParams()
            AppContext.currentUser?.let {
                params.put("token", it.token)
            }
            // success runs only when ReadMsgCallback sees code 200; other codes and failures are
            // just logged.
            HttpClient.getInstance().getPlain("https://www.live.example/activity/activity_2022CelebrateParty/isReadMsg", params, ReadMsgCallback(success))
        }

        //请求展示 庆典活动 入口
        fun loadPartyData(info: RoomInfo?, view: NewPartyProgressTypeView?, context: Context?, onRefresh:(Boolean)->kotlin.Unit) {
            // A null room sends rid 0; the lambda runs only if the reply has data.
            getRoomWishScore(info?.rid ?: 0, {
                // A null celebration_type counts as 0. For example, type 2 shows the view, fills
                // it and sets its click, while 0 or null leaves the view as it was without hiding
                // it.
                if ((it.celebration_type ?: 0) > 0) {
                    ViewVisibilityUtil.show(view)
                    view?.setData(it)
                    // The handler captures this reply's url, and each later reply replaces it.
                    view?.click = {
                        //请求外链 跳转对应的直播间或者外链
                        CommonUtil.enterRoomSimple(context, info, it.url, "庆典", 1)
                    }
                }
                // Only a notice value of 1 calls onRefresh(true); null or any other value does
                // nothing, and false is never passed from here.
                it.celebration_party_notice?.run {
                    if(this ==1){
                        onRefresh.invoke(true)
                    }
                }

            })
        }

        //上报浏览量
        fun reportUvPv() {
            val params = NSRequestParams()
            params.put("type", 7)
            AppContext.currentUser?.run {
                params.put("token", this.token)
            }
            // The reply is ignored, because SetUvPvCallback has empty success and failure
            // handlers.
            HttpClient.getInstance().getPlain(
                "https://www.live.example/activity/activity_2022CelebrateParty/setUvPv",
                params,
                SetUvPvCallback()
            )
        }

        //庆典 会前预告
        fun showPartyAdvance(info: RoomInfo?, view: PartyLabelTrailerView?, context: Context?) {

            // A null room sends rid 0, and the lambda runs only when the reply has data.
            getPartyAdvanceShow(info?.rid ?: 0) {
                // Positional destructuring takes the first and third constructor properties of
                // AdvanceShowData, so reordering that class's properties changes which values land
                // here.
                val show = it.component1()
                val url = it.component3()
                // When show is false the view is not hidden; it keeps whatever state it had.
                if (show) {
                    ViewVisibilityUtil.show(view)
                    view?.initAnim()
                    // A click first reports the view count through reportUvPv and then opens the
                    // url.
                    view?.click = {
                        //请求外链 跳转对应的直播间或者外链
                        reportUvPv()
                        CommonUtil.enterRoomSimple(context, info, url, "庆典", 1)
                    }
                }
            }
        }
    }

    /**
     * 播放各类svg
     */
    fun setPartyChatMsg(
        chatMsg: ChatMessage,
        room: RoomInfo?,
        isShow:Boolean,
        mask: CelebrationPartyBadgeSvg?,
        mSvgMsgKey: String?,
        mRoomTypeView: NewPartyProgressTypeView?,
        activity: FragmentActivity?,
        mPartyfrontView:PartyLabelTrailerView?,
        notifyGameRedPoint: (Boolean) -> Unit,
        helper:BroadcastRunwayHelper?,
        playVideo:(List<StreamRes>)->kotlin.Unit
    ) {
        // When isShow is false the whole message is dropped, including red-point and border
        // updates.
        if (!isShow) return
        chatMsg.type = chatMsg.type
        // Types with no matching branch below are ignored.
        when (chatMsg.type) {
            "8" -> {
                // Any notice value other than 0 raises the red point; this branch never clears it.
                if (chatMsg.celebration_party_notice != 0)  notifyGameRedPoint.invoke(true)
            }
            //庆典升级动效
            "1000" -> {
                val item = chatMsg.upgradeEffectsData
                // The effect plays only when the data, image and type description are present;
                // levelDesc and wordDesc are passed on without a check.
                if (item != null
                    && item.celebration_party_image != null
                    && item.celebration_type_desc != null
                ) {
                    // One image replacement for slot img_1, then two text replacements for slots
                    // img_29 and img_30 at size 22 with their own colors.
                    val imgUrl1 = SvgUpdateModel("img_1", item.celebration_party_image, 0)
                    val perpetualReplaceListBeans: ArrayList<SvgUpdateModel> = ArrayList()
                    perpetualReplaceListBeans.add(imgUrl1)

                    val perpetualReplaceText11 = SvgUpdateTextModel("img_29", item.levelDesc, 22, "#ECB968", 0)
                    val perpetualReplaceText12 = SvgUpdateTextModel("img_30", item.wordDesc, 22, "#FCF2B8", 0)
                    val perpetual1 = ArrayList<SvgUpdateTextModel>()
                    perpetual1.add(perpetualReplaceText11)
                    perpetual1.add(perpetualReplaceText12)

                    val upgradeEffectsData = SuperFlyScreen(
                        item.rid,
                        item.dstuid,
                        item.srcuid,
                        "celebration_party_update5.4.2.svga", perpetual1, perpetualReplaceListBeans, 0
                    )
                    // A null key is passed as an empty string; a null mask skips the effect.
                    mask?.start(mSvgMsgKey?:"", upgradeEffectsData)
                }
            }
            //庆典进度
            "2000" -> {
                val bean = chatMsg.celebrationBean
                // The progress view is shown only when wish_score is present; otherwise it is left
                // as it was.
                if (bean != null && bean.wish_score != null) {
                    ViewVisibilityUtil.show(mRoomTypeView)
                    mRoomTypeView?.setData(bean)
                }
            }
            //伴手礼
            "21" ->
                if (chatMsg.url != null && !TextUtils.isEmpty(chatMsg.url)) {
                    // The click callback is registered on the shared helper before
                    // runNextWebDialog is called, and it opens the url with label 庆典伴手礼.
                    ValentineMBLiveDialogHelper.instance
                        .addPartyClickCallback {
                            LogUtil.logWarnWithTag(LOG_TAG, "庆典伴手礼" + chatMsg.url)
                            CommonUtil.openRoomWithToken(
                                activity,
                                room,
                                chatMsg.url,
                                "庆典伴手礼",
                                2,
                                1,
                                false)
                        }
                    ValentineMBLiveDialogHelper.instance.runNextWebDialog()
                    // The chat path names are cached only when the list is non-null and non-empty.
                    if(chatMsg.chat_path !=null &&  chatMsg.chat_path.isNotEmpty()){
                        ChatPathCache.setCachedNames(chatMsg.chat_path)
                    }
                }

            //跑道
            "22" -> {
               // With no runway helper the message is dropped.
               helper?.run {
                   this.addMessage(chatMsg)
               }
            }
            //跳转直播房间
            "24" -> {
                if (chatMsg.url != null && !TextUtils.isEmpty(chatMsg.url)) {
                    // Opens the target with source label 庆典结束 and flag 2, unlike the value 1 used
                    // by the entry and preview clicks.
                    CommonUtil.enterRoomSimple(activity, room, chatMsg.url, "庆典结束", 2)
                    LogUtil.logWarnWithTag(LOG_TAG, "庆典结束")
                }
            }
            //播放直播视频
            "32" -> {
                // Playback requires stream data and an activity that is neither finishing nor
                // destroyed, so a message arriving after the room closes is ignored.
                if (chatMsg.partyLiveData != null
                    && chatMsg.partyLiveData.streamRes != null
                    && activity != null
                    && !activity.isFinishing
                    && !activity.isDestroyed
                ) {
                    // streamRes was checked for null in the condition just above.
                    playVideo(chatMsg.partyLiveData.streamRes!!)
                }
            }
            //提示消息
            "31", "33", "34", "35", "36" -> {
                // A null toast shows nothing.
                chatMsg.toast?.run {
                    ToastUtil.showLongMessage(this)
                }
            }

            //刷新庆典数据与边框
            "5000" -> {
                // notifyGameRedPoint is passed as onRefresh, so a reloaded notice value of 1
                // raises the red point. The preview label is then hidden.
                loadPartyData(room, mRoomTypeView, activity, notifyGameRedPoint)
                ViewVisibilityUtil.hide(mPartyfrontView)
                // An open party maps its partyType to a border code; a closed one posts -1 to
                // clear the border.
                if (chatMsg.openFlag){
                    setPartyBorderEvent(chatMsg.partyType)
                } else{
                    setPartyBorderEvent(-1)
                }
            }
            //进度消失
            "6000" -> {
                // Progress disappearing also clears the border by posting -1.
                ViewVisibilityUtil.hide(mRoomTypeView)
                setPartyBorderEvent(-1)
            }
            //派对之王 顶部动效
            "20", "3000" -> {
                // Types 20 and 3000 build the same top effect: three image slots and four text
                // slots filled from the party-king data.
                chatMsg.partyKingData?.run {
                    val imgMap = java.util.ArrayList<SvgUpdateModel>()
                    val perpetualList = java.util.ArrayList<SvgUpdateTextModel>()
                    val elements1 = SvgUpdateModel("img_15", user_head_image, 0)
                    val elements2 = SvgUpdateModel("img_16", anchor_head_image, 0)
                    val elements3 = SvgUpdateModel("img_31", party_pic_url, 0)
                    imgMap.add(elements1)
                    imgMap.add(elements2)
                    imgMap.add(elements3)
                    val textList0 = SvgUpdateTextModel("img_27", anchor_nick_name, 24, "#4E3928", 0)
                    val textList1 = SvgUpdateTextModel("img_29", user_nick_name, 24, "#4E3928", 0)
                    val textList2 = SvgUpdateTextModel("img_25", desc, 22, "#FCF2B8", 0)
                    val textList3 = SvgUpdateTextModel("img_33", celebration_topic, 22, "#FCF2B8", 0)
                    perpetualList.add(textList0)
                    perpetualList.add(textList1)
                    perpetualList.add(textList2)
                    perpetualList.add(textList3)
                    val upgradeEffectsData = SuperFlyScreen(
                        rid, anchor_uid, user_id,
                        "celebration_party_king5.4.2.svga",
                        perpetualList,
                        imgMap, 0
                    )
                    // If the activity is not an MBLiveRoomActivity, the cast throws, the exception
                    // is printed and the effect is skipped; a null activity skips it through the
                    // safe call.
                    try {
                        (activity as MBLiveRoomActivity?)?.startTopSvg(upgradeEffectsData)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    /**
     * 请求信息
     */
    class ClickNumCallback : JsonHttpResponseHandler<BaseResultInfo>() {
        /**
         * Only the message is logged; the parsed info is not used.
         */
        override fun onSuccess(code: Int, responseString: String?, message: String?, info: BaseResultInfo?) {
            LogUtil.logWarnWithTag(LOG_TAG, "--------message" + message)
        }

        override fun onFailure(code: Int, errorMsg: String?) {
            LogUtil.logWarnWithTag(LOG_TAG, "errorMsg" + errorMsg)
        }
    }

    class LastMsgCallback(val success: (PartyLastMsg) -> kotlin.Unit) : JsonHttpResponseHandler<BaseLastInfo>() {
        override fun onSuccess(code: Int, responseString: String?, message: String?, info: BaseLastInfo?) {
            // Null data skips success silently, and the response is still logged.
            info?.data?.run {
                success.invoke(this)
            }
            LogUtil.logWarnWithTag(LOG_TAG, "responseString" + responseString + "--------message" + message)
        }

        override fun onFailure(code: Int, errorMsg: String?) {
            LogUtil.logWarnWithTag(LOG_TAG, "errorMsg" + errorMsg)
        }
    }

    /**
     * Unwraps the data field of the reply for getPartyAdvanceShow and hands it to success.
     */
    class AdvanceShowCallback(val success: (AdvanceShowData) -> kotlin.Unit) : JsonHttpResponseHandler<AdvanceShowBaseData>() {
        override fun onSuccess(code: Int, responseString: String?, message: String?, data: AdvanceShowBaseData?) {
            data?.data?.run {
                success.invoke(this)
            }
            LogUtil.logWarnWithTag(LOG_TAG, "responseString" + responseString + "--------message" + message)
        }

        override fun onFailure(code: Int, errorMsg: String?) {
            LogUtil.logWarnWithTag(LOG_TAG, "errorMsg" + errorMsg)
        }
    }

    /**
     * Unwraps the CelebrationBean for getRoomWishScore; loadPartyData depends on this to update
     * the progress view.
     */
    class RoomWishScoreCallback(val success: (CelebrationBean) -> kotlin.Unit) : JsonHttpResponseHandler<BaseRoomWishScoreBean>() {
        override fun onSuccess(code: Int, responseString: String?, message: String?, bean: BaseRoomWishScoreBean?) {
            bean?.data?.run {
                success.invoke(this)
            }
            LogUtil.logWarnWithTag(LOG_TAG, "responseString" + responseString + "--------message" + message)
        }

        override fun onFailure(code: Int, errorMsg: String?) {
            LogUtil.logWarnWithTag(LOG_TAG, "errorMsg" + errorMsg)
        }
    }

    class UserZanListCallback(private val success: (PartyDynamic) -> kotlin.Unit,onError:()->kotlin.Unit) : JsonHttpResponseHandler<BasePartyDynamic>() {
        /**
         * Holds onError so that both onSuccess and onFailure can call it.
         */
        private var mError:() ->kotlin.Unit = onError
        override fun onSuccess(code: Int, responseString: String?, message: String?, dynamic: BasePartyDynamic?) {
            val data = dynamic?.data
            // Both conditions must hold. For example, code 200 with null data, or code 500 with
            // data, calls mError instead of success.
            if(code == 200 && data != null){
                success.invoke(data)
            }else{
                mError()
            }
            LogUtil.logWarnWithTag(LOG_TAG, "responseString" + responseString + "--------message" + message)
        }

        override fun onFailure(code: Int, errorMsg: String?) {
            LogUtil.logWarnWithTag(LOG_TAG, "errorMsg" + errorMsg)
            mError()
        }
    }

    class ReadMsgCallback(private val success: () -> kotlin.Unit) : JsonHttpResponseHandler<BaseResultInfo>() {
        override fun onSuccess(code: Int, responseString: String?, message: String?, info: BaseResultInfo?) {
           // Any code other than 200 skips success, and only the log line below runs.
           if(code == 200){
               success.invoke()
           }
            LogUtil.logWarnWithTag(LOG_TAG, "responseString" + responseString + "--------message" + message)
        }

        override fun onFailure(code: Int, errorMsg: String?) {
            LogUtil.logWarnWithTag(LOG_TAG, "errorMsg" + errorMsg)
        }
    }

    class SetUvPvCallback : JsonHttpResponseHandler<BaseResultInfo>() {
        override fun onSuccess(
            code: Int,
            responseString: String?,
            message: String?,
            info: BaseResultInfo?
        ) {
        }

        override fun onFailure(code: Int, errorMsg: String?) {

        }
    }

    /**
     * 设置 边框 和动画
     */
    fun setPartyBorderEvent(type:Int){
        // Maps party types to border codes: 1 or 2 give 1, 3 gives 2, 4 or 5 give 3, and anything
        // else, including -1 and 0, gives -1 to clear the border.
        val t = when(type){
            1,2->{
                1
            }
            3->{
                2
            }
            4,5->{
                3
            }
            else->{
                -1
            }
        }
        // Listeners receive the code under the key party_type with the action name
        // action_show_border.
        val bundle = Bundle()
        bundle.putInt("party_type",t)
        EventBus.getInstance().post("action_show_border", bundle)

    }


    fun playBorderAnimation(type:Int,view: FrameGiftImageView?) {
        // Codes 1 to 3 load a border zip and -1 stops the view. Any other value, such as 0, does
        // nothing and leaves the current animation running.
        when(type){
            1 ->{loadAnimation(view,"https://img.live.example/year_update_border.zip","year_update_border")}
            2-> {loadAnimation(view,"https://img.live.example/live_party_border.zip","live_party_border")}
            3 ->{ loadAnimation(view,"https://img.live.example/live_update_border.zip","live_update_border")}
            -1->{ view?.stop()}
        }

    }


    /**
     * The key is passed as both the first and third argument, with the url between them; a null
     * view means nothing is loaded.
     */
    fun loadAnimation(view: FrameGiftImageView?,url:String,key:String){
       view?.loadPartyAnimation(key,url,key)
    }
}
