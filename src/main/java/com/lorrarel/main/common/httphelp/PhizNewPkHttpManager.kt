/*
 * Wraps each live-PK backend endpoint in one method. Each method builds an NSRequestParams, sends
 * it through the shared HttpClient as a GET via getPlain or a POST via postParams, and usually
 * hands the returned call to addCall under the caller's class. The reply arrives in an anonymous
 * JsonHttpResponseHandler. Its onSuccess usually checks the parsed body's code, or in a few
 * methods the handler's statusCode, for 200 before running the caller's lambda, often after
 * toasting the server message. The invite, accept, refuse and cancel-friend calls and the normal
 * random-match start and cancel calls first check status 40003; on that status they parse the raw
 * text into CommonBlackInfo and show a dialog instead of the normal handling. Several methods pick
 * a normalPk or regimentPk path from a type value or flag, and the companion holds one lazily
 * created instance.
 */
package com.lorrarel.main.common.httphelp

import android.content.Context
import android.text.TextUtils
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.CommonBlackInfo
import com.lorrarel.main.bean.InfoMenu
import com.lorrarel.main.bean.MenuData
import com.lorrarel.main.bean.NewPkRecommendList
import com.lorrarel.main.bean.NewPkSwitch
import com.lorrarel.main.bean.PKData
import com.lorrarel.main.bean.PKResponse
import com.lorrarel.main.bean.PkRecordData
import com.lorrarel.main.bean.PkSettingConfig
import com.lorrarel.main.bean.PkSwitch
import com.lorrarel.main.bean.RecommendData
import com.lorrarel.main.bean.RecordData
import com.lorrarel.main.bean.RegimentTeamInfo
import com.lorrarel.main.bean.TeamData
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.pk.newpk.dialog.NewPkCustomerDialogManager
import com.lorrarel.main.common.util.GsonIteratorUtil
import com.lorrarel.main.common.util.ToastUtil
import session.GlobalState

/**
 * Declares no fields of its own. Every request method except requestFriend takes the caller's
 * Class as the key passed to addCall, and only getPkingData calls cancelCalls for that key before
 * sending.
 */
class PhizNewPkHttpManager : BaseHttpHelper() {

    /**
     * 获取pk记录
     */
    fun loadPkRecords(
        className: Class<*>,
        page: Int,
        recordDatas: ((List<RecordData>?) -> Unit)? = null
    ) {
        // Page size is fixed at 20 here, while loadRecommendList uses 10. The page number is
        // passed through with no lower-bound check, so 0 or a negative page reaches the server as
        // given.
        val params = NSRequestParams()
        params.put("page", page)
        params.put("pageSize", 20)
        // Sent as a POST via postParams. The handler reduces every outcome other than body code
        // 200 to a null callback: a null body, another code, and a transport failure all look the
        // same to the caller.
        val call = HttpClient.getInstance().postParams(
            "https://api.live.example/live/normalPk/anchorPkRecord",
            params,
            object :
                JsonHttpResponseHandler<PkRecordData?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    recordDataBaseResultInfo: PkRecordData?
                ) {
                    if (recordDataBaseResultInfo != null) {
                        val code = recordDataBaseResultInfo.code
                        // Only code 200 passes data through. The data itself may still be null,
                        // and the caller cannot tell that case apart from a failure.
                        if (code == 200) {
                            val data = recordDataBaseResultInfo.data
                            recordDatas?.invoke(data)
                        } else {
                            recordDatas?.invoke(null)
                        }
                    } else {
                        recordDatas?.invoke(null)
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    recordDatas?.invoke(null)
                }
            })
        // The call is registered even when recordDatas is null, so a request with no listener is
        // still tracked under className.
        addCall(className, call)
    }

    /**
     * 获取推荐列表 (requestType 为 0) 或好友列表
     */
    fun loadRecommendList(
        className: Class<*>,
        page: Int,
        roomId: Int,
        requestType: Int,
        recommendDatas: ((MutableList<RecommendData?>?) -> Unit)? = null
    ) {
        // requestType 0 selects the recommend endpoint, and any other value selects the friend
        // list. For example, 1 or -1 both load friends.
        val range = if (requestType == 0) {
            "https://api.live.example/live/normalPk/getPkRecommendList"
        } else {
            "https://api.live.example/live/normalPk/getPkFriendList"
        }
        val params = NSRequestParams()
        // The roomId argument is sent under the key type, as searchAnchor also does.
        params.put("type", roomId)
        params.put("page", page)
        // Page size 10 here, against 20 in loadPkRecords.
        params.put("pageSize", 10)
        val call = HttpClient.getInstance().getPlain(
            range, params,
            object : JsonHttpResponseHandler<NewPkRecommendList?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    newPkRecommendList: NewPkRecommendList?
                ) {
                    // Only a reply with code 200 reaches recommendDatas. A null body, another
                    // code, or a transport failure invokes no callback at all, which differs from
                    // searchAnchor and getPkBlackList, where those cases call back with null.
                    if (newPkRecommendList != null) {
                        val code = newPkRecommendList.code
                        if (code == 200) {
                            val recommendData = newPkRecommendList.data
                            recommendDatas?.invoke(recommendData)
                        }
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {}
            })
        addCall(className, call)
    }

    //获取好友PK邀请设置
    fun loadFriendInviteConfig(
        className: Class<*>,
        pkSettingConfigs: ((PkSettingConfig?) -> Unit)? = null
    ) {
        // No parameters are added to this request.
        val params = NSRequestParams()
        val call = HttpClient.getInstance().getPlain(
            "https://api.live.example/live/normalPk/getFriendInvitePk",
            params,
            object : JsonHttpResponseHandler<PkSettingConfig?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    pkSettingConfig: PkSettingConfig?
                ) {
                    // On code 200 the whole PkSettingConfig response object is passed, not a data
                    // field. A null body or another code calls nothing, while a transport failure
                    // calls back with null, so here null means only a transport-level failure.
                    if (pkSettingConfig != null) {
                        val code = pkSettingConfig.code
                        if (code == 200) {
                            pkSettingConfigs?.invoke(pkSettingConfig)
                        }
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    pkSettingConfigs?.invoke(null)
                }
            })
        addCall(className, call)
    }

    /**
     * 获取队伍初始化信息
     * @param type 队伍类型，-1 时不传
     */
    fun loadTeamInitInfo(
        className: Class<*>,
        type: Int? = -1,
        onSuccess: ((TeamData?) -> Unit)? = null,
        onFailed: ((String?) -> Unit)? = null
    ) {
        // type defaults to -1, which leaves the parameter out. A null type is not equal to -1, so
        // it passes the check and is handed to put as null.
        val params = NSRequestParams()
        if (type != -1) {
            params.put("type", type)
        }
        val call = HttpClient.getInstance().getPlain(
            "https://api.live.example/live/regimentPk/getTeamInitInfo",
            params,
            object : JsonHttpResponseHandler<RegimentTeamInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    o: RegimentTeamInfo?
                ) {
                    // Any non-null msg is toasted before the code check, so the toast appears on
                    // success and on error alike.
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // When o is null, o?.code == 200 is false and the else branch runs. That
                    // branch then does nothing because o?.message is also null, and onFailed
                    // likewise stays silent for any error body without a message.
                    if (o?.code == 200) {
                        onSuccess?.invoke(o.data)
                    } else {
                        o?.message?.let {
                            onFailed?.invoke(it)
                        }
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    // Transport failure forwards the raw response text to onFailed only when that
                    // text is non-null; otherwise neither callback runs.
                    responseString?.let { onFailed?.invoke(it) }
                }
            })
        addCall(className, call)
    }

    /**
     * 发起好友pk邀请
     */
    fun sendFriendInvite(
        className: Class<*>,
        context: Context,
        type: Int?,
        dstUid: String,
        onSuccess: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null,
    ) {
        val params = NSRequestParams()
        // A single uid string is sent under the plural key dstUids.
        params.put("dstUids", dstUid)
        // Same rule as loadTeamInitInfo: -1 leaves type out, and a null type is still put.
        if (type != -1) {
            params.put("type", type)
        }
        // type 123 or 124 routes to the regimentPk endpoint; every other value, including null and
        // -1, goes to normalPk. For example, type 5 uses the normalPk path.
        val url = if (type == 123 || type == 124) {
            "https://api.live.example/live/regimentPk/sendFriendInvite"
        } else {
            "https://api.live.example/live/normalPk/sendFriendInvite"
        }
        val call = HttpClient.getInstance().getPlain(
            url,
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    obj: BaseResultInfo?
                ) {
                    // Status 40003 ends handling early. The raw text is parsed as CommonBlackInfo,
                    // and when it has data, showGridBanDialog is shown with the captured context.
                    // Neither onSuccess nor onFailed runs and no toast appears, so a caller
                    // waiting on either lambda gets no signal in this case.
                    if (statusCode == 40003) {
                        val commonBlackInfo =
                            GsonIteratorUtil.fromJson(responseString, CommonBlackInfo::class.java)
                        commonBlackInfo?.data?.let {
                            NewPkCustomerDialogManager.getInstanceLazy().showGridBanDialog(context, it)
                        }
                        return
                    }
                    // The toast comes after the 40003 branch, so in that case only the dialog is
                    // shown.
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // Any body other than code 200, including a null body, reaches onFailed, as
                    // does a transport failure. Every path except 40003 therefore ends in exactly
                    // one of the two lambdas.
                    if (obj?.code == 200) {
                        onSuccess?.invoke()
                    } else {
                        onFailed?.invoke()
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    onFailed?.invoke()
                }
            })
        // The handler captures context, so that Context stays referenced by the pending call until
        // the reply arrives.
        addCall(className, call)
    }


    /**
     * 常规pk-设置麦位禁麦
     *
     * @param uid 禁麦用户的uid
     * @param type 禁麦状态
     */
    fun setNormalMicQuietState(
        className: Class<*>,
        uid: Long,
        type: Int,
        onSuccess: (() -> Unit)? = null
    ) {
        val params = NSRequestParams()
        // uid is a Long here, whereas setNormalMicQuietStateByUid sends the same dstUid key as a
        // String to the same endpoint. The type argument is sent under the key state.
        params.put("dstUid", uid)
        params.put("state", type)
        val call = HttpClient.getInstance().postParams(
            "https://api.live.example/live/normalPk/setMicQuietState",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    info: BaseResultInfo?
                ) {
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // Success is judged by the body code 200. Other codes and transport failures
                    // call nothing, so onSuccess is the only signal the caller gets.
                    if (info?.code == 200) {
                        onSuccess?.invoke()
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                }
            })
        addCall(className, call)
    }

    /**
     * 常规pk-设置中心主播
     *
     * @param uid 接收人uid
     * @param type 设置类型
     */
    fun setNormalCenterAnchor(
        className: Class<*>,
        uid: String,
        type: Int,
        callBack: () -> Unit
    ) {
        val params = NSRequestParams()
        // The type argument goes under key type, unlike the mic methods, which send their value
        // under state.
        params.put("dstUid", uid)
        params.put("type", type)
        val call = HttpClient.getInstance().postParams(
            "https://api.live.example/live/normalPk/setCenterAnchor",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    info: BaseResultInfo?
                ) {
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // Success here is judged by the handler's statusCode being 200, and the parsed
                    // body's code is not read. Whenever statusCode is 200, callBack runs
                    // regardless of what the body's code says.
                    if (statusCode == 200) {
                        callBack.invoke()
                    }
                }

                // A transport failure is ignored and callBack does not run, so callers receive
                // nothing on error.
                override fun onFailure(statusCode: Int, responseString: String?) {
                }
            })
        addCall(className, call)
    }

    /**
     * 常规pk-设置麦位禁麦
     *
     * @param uid 禁麦对象
     * @param type 禁麦状态
     */
    fun setNormalMicQuietStateByUid(
        className: Class<*>,
        uid: String,
        type: Int,
        callBack: () -> Unit
    ) {
        // Same endpoint and keys as setNormalMicQuietState, but this version takes the uid as a
        // String and requires a callback. It also decides success by statusCode rather than by
        // body code.
        val params = NSRequestParams()
        params.put("dstUid", uid)
        params.put("state", type)
        val call = HttpClient.getInstance().postParams(
            "https://api.live.example/live/normalPk/setMicQuietState",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    info: BaseResultInfo?
                ) {
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // Only statusCode 200 runs callBack, after any msg toast; a failure is silent.
                    if (statusCode == 200) {
                        callBack.invoke()
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                }
            })
        addCall(className, call)
    }

    /**
     * 拒绝好友PK邀请
     */
    fun refuseFriendInvite(
        className: Class<*>,
        context: Context,
        pkType: Int,
        dstUid: String,
        showBlock: Int,
        onSuccess: ((BaseResultInfo?) -> Unit)? = null
    ) {
        val params = NSRequestParams()
        params.put("dstUid", dstUid)
        // showBlock is sent unchecked under the key show_black.
        params.put("show_black", showBlock)
        // pkType 280 selects normalPk, and every other pkType selects regimentPk. The default is
        // therefore the opposite of sendFriendInvite, which falls back to normalPk for unlisted
        // types.
        val url = if (pkType == 280) {
            "https://api.live.example/live/normalPk/refuseFriendInvite"
        } else (
                "https://api.live.example/live/regimentPk/refuseFriendInvite"
                )
        val call = HttpClient.getInstance().getPlain(
            url,
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    obj: BaseResultInfo?
                ) {
                    // Same 40003 handling as sendFriendInvite: the dialog is shown from the parsed
                    // CommonBlackInfo, and no toast or callback follows.
                    if (statusCode == 40003) {
                        val commonBlackInfo =
                            GsonIteratorUtil.fromJson(responseString, CommonBlackInfo::class.java)
                        commonBlackInfo?.data?.let {
                            NewPkCustomerDialogManager.getInstanceLazy().showGridBanDialog(context, it)
                        }
                        return
                    }
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // onSuccess receives the body only on code 200. Any other code calls nothing,
                    // while a transport failure calls onSuccess with null, so callers must treat a
                    // null argument as failure.
                    if (obj?.code == 200) {
                        onSuccess?.invoke(obj)
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    onSuccess?.invoke(null)
                }
            })
        addCall(className, call)
    }

    /**
     * 团队pk-设置中心主播
     *
     * @param uid 接收人uid
     * @param type 设置类型
     */
    fun setRegimentCenterAnchor(
        className: Class<*>,
        uid: String,
        type: Int,
        callBack: () -> Unit
    ) {
        // Mirrors setNormalCenterAnchor on the regimentPk path. Success is judged by statusCode
        // only, and a failure runs nothing.
        val params = NSRequestParams()
        params.put("dstUid", uid)
        params.put("type", type)
        val call = HttpClient.getInstance().postParams(
            "https://api.live.example/live/regimentPk/setCenterAnchor",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    info: BaseResultInfo?
                ) {
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    if (statusCode == 200) {
                        callBack.invoke()
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                }
            })
        addCall(className, call)
    }

    /**
     * 团队pk-设置麦位禁麦
     *
     * @param uid 接收人uid
     * @param type 禁麦状态
     */
    fun setRegimentMicQuietState(
        className: Class<*>,
        uid: String,
        type: Int,
        callBack: () -> Unit
    ) {
        // Mirrors setNormalMicQuietStateByUid on the regimentPk path, with the same dstUid and
        // state keys and the same statusCode-based check.
        val params = NSRequestParams()
        params.put("dstUid", uid)
        params.put("state", type)
        val call = HttpClient.getInstance().postParams(
            "https://api.live.example/live/regimentPk/setMicQuietState",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    info: BaseResultInfo?
                ) {
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    if (statusCode == 200) {
                        callBack.invoke()
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                }
            })
        addCall(className, call)
    }


    /**
     * 删除PK黑名单
     */
    fun delPkBlack(
        className: Class<*>,
        dstUid: String,
        onSuccess: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null
    ) {
        val params = NSRequestParams()
        // The key here is lowercase dstuid, as in addPkBlack and requestFriend, unlike the dstUid
        // used by the other calls.
        params.put("dstuid", dstUid)
        val call = HttpClient.getInstance().postParams(
            "https://api.live.example/live/normalPk/delPkBlack",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    obj: BaseResultInfo?
                ) {
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // After the toast, code 200 runs onSuccess, and anything else, including a
                    // null body, runs onFailed.
                    if (obj?.code == 200) {
                        onSuccess?.invoke()
                    } else {
                        onFailed?.invoke()
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    // A transport failure runs onFailed without passing the status or the response
                    // text.
                    onFailed?.invoke()
                }
            })
        addCall(className, call)
    }


    /**
     * 搜索 PK 主播
     */
    fun searchAnchor(
        className: Class<*>,
        text: String,
        roomId: Int,
        recommendDatas: ((MutableList<RecommendData?>?) -> Unit)? = null
    ) {
        val params = NSRequestParams()
        // The search text is sent without trimming or length checks, and roomId goes under type as
        // in loadRecommendList.
        params.put("text", text)
        params.put("type", roomId)
        val call = HttpClient.getInstance().getPlain(
            "https://api.live.example/live/normalPk/searchAnchor",
            params,
            object : JsonHttpResponseHandler<NewPkRecommendList?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    newPkRecommendList: NewPkRecommendList?
                ) {
                    // Every outcome other than code 200 invokes recommendDatas with null,
                    // including a transport failure, so the callback runs on each reply and on
                    // each failure.
                    if (newPkRecommendList != null) {
                        val code = newPkRecommendList.code
                        if (code == 200) {
                            val recommendData = newPkRecommendList.data
                            recommendDatas?.invoke(recommendData)
                        } else {
                            recommendDatas?.invoke(null)
                        }
                    } else {
                        recommendDatas?.invoke(null)
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    recommendDatas?.invoke(null)
                }
            })
        addCall(className, call)
    }

    /**
     *
     * 开启&关闭好友PK邀请开关
     * @param type PK类型
     * @param stateCode 开关状态
     */
    fun setFriendInviteSwitch(
        className: Class<*>,
        type: String,
        stateCode: Int,
        onSuccess: ((BaseResultInfo?) -> Unit)? = null
    ) {
        val params = NSRequestParams()
        // stateCode goes under the key switch, and type is sent as a String here rather than the
        // Int used by the other calls.
        params.put("switch", stateCode)
        params.put("type", type)
        val call = HttpClient.getInstance().getPlain(
            "https://api.live.example/live/normalPk/friendInvitePk",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    obj: BaseResultInfo?
                ) {
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // Same contract as refuseFriendInvite without the 40003 branch: the body on
                    // code 200, nothing on other codes, and null on transport failure.
                    if (obj?.code == 200) {
                        onSuccess?.invoke(obj)
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    onSuccess?.invoke(null)
                }
            })
        addCall(className, call)
    }

    /**
     * 开始团队pk随机匹配
     */
    fun addRegimentRandomMatch(
        className: Class<*>,
        type: Int?,
        onSuccess: (() -> Unit)? = null
    ) {
        val params = NSRequestParams()
        // type is put even when null; there is no -1 check like the one in loadTeamInitInfo.
        params.put("type", type)
        val call =
            HttpClient.getInstance()
                .getPlain(
                    "https://api.live.example/live/regimentPk/addRandomMatch",
                    params,
                    object : JsonHttpResponseHandler<BaseResultInfo?>() {
                        override fun onSuccess(
                            statusCode: Int,
                            responseString: String?,
                            msg: String?,
                            o: BaseResultInfo?
                        ) {
                            msg?.let {
                                ToastUtil.showLongToast(msg)
                            }
                            // Only code 200 runs onSuccess. Other codes and transport failures
                            // leave the caller with nothing beyond the toast.
                            if (o?.code == 200) {
                                onSuccess?.invoke()
                            }
                        }

                        override fun onFailure(
                            statusCode: Int,
                            responseString: String?
                        ) {
                        }
                    })
        addCall(className, call)
    }


    /**
     * 发起团队PK
     * @param pkTime  pk时长
     */
    fun startRegimentPk(
        className: Class<*>,
        pkTime: Int,
        callback: (() -> Unit)? = null
    ) {
        val params = NSRequestParams()
        // pkTime is sent unchecked under the key pk_time, so zero or negative values reach the
        // server as given.
        params.put("pk_time", pkTime)
        val httpHandler = HttpClient.getInstance().getPlain(
            "https://api.live.example/live/regimentPk/setPkStart",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    baseReponseInfo: BaseResultInfo?
                ) {
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // The callback runs only for body code 200, after any msg toast.
                    if (baseReponseInfo?.code == 200) {
                        callback?.invoke()
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                }
            })
        addCall(className, httpHandler)
    }

    /**
     * 停止准备中PK
     */
    fun stopNormalPreparePk(
        className: Class<*>,
        callback: ((Int?, String?) -> Unit)? = null
    ) {
        // No parameters are added to this request.
        val params = NSRequestParams()
        val httpHandler = HttpClient.getInstance().getPlain(
            "https://api.live.example/live/normalPk/stopPreparePK",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    baseReponseInfo: BaseResultInfo?
                ) {
                    // statusCode and msg are passed through without reading the body, so the
                    // caller decides what counts as success. On transport failure, the raw
                    // response text takes msg's place in the second argument.
                    callback?.invoke(statusCode, msg)
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    callback?.invoke(statusCode, responseString)
                }
            })
        addCall(className, httpHandler)
    }


    /**
     * 接受好友PK邀请
     */
    fun acceptFriendInvite(
        className: Class<*>,
        context: Context,
        pkType: Int,
        dstUid: String,
        onSuccess: ((BaseResultInfo?) -> Unit)? = null
    ) {
        val params = NSRequestParams()
        // Only dstUid is sent; unlike refuseFriendInvite, there is no show_black flag.
        params.put("dstUid", dstUid)
        // As in refuseFriendInvite, only pkType 280 uses the normalPk endpoint.
        val url = if (pkType == 280) {
            "https://api.live.example/live/normalPk/acceptFriendInvite"
        } else {
            "https://api.live.example/live/regimentPk/acceptFriendInvite"
        }
        val call = HttpClient.getInstance().getPlain(
            url,
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    obj: BaseResultInfo?
                ) {
                    // Same 40003 dialog path as the other invite calls, returning before the toast
                    // and the callback.
                    if (statusCode == 40003) {
                        val commonBlackInfo =
                            GsonIteratorUtil.fromJson(responseString, CommonBlackInfo::class.java)
                        commonBlackInfo?.data?.let {
                            NewPkCustomerDialogManager.getInstanceLazy().showGridBanDialog(context, it)
                        }
                        return
                    }
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // The body goes to onSuccess only on code 200; other codes are silent, and a
                    // transport failure passes null.
                    if (obj?.code == 200) {
                        onSuccess?.invoke(obj)
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    onSuccess?.invoke(null)
                }
            })
        addCall(className, call)
    }

    /**
     * 停止准备中PK
     */
    fun stopRegimentPreparePk(
        className: Class<*>,
        callback: ((Int?, String?) -> Unit)? = null
    ) {
        // Regiment counterpart of stopNormalPreparePk, with the same pass-through of status and
        // message or response text.
        val params = NSRequestParams()
        val httpHandler = HttpClient.getInstance().getPlain(
            "https://api.live.example/live/regimentPk/stopPreparePK",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    baseReponseInfo: BaseResultInfo?
                ) {
                    callback?.invoke(statusCode, msg)
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    callback?.invoke(statusCode, responseString)
                }
            })
        addCall(className, httpHandler)
    }


    /**
     * 添加PK黑名单
     */
    fun addPkBlack(
        className: Class<*>,
        dstUid: String,
        onSuccess: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null
    ) {
        val params = NSRequestParams()
        // Counterpart of delPkBlack: same dstuid key, same toast, and the same onSuccess/onFailed
        // split on code 200.
        params.put("dstuid", dstUid)
        val call = HttpClient.getInstance().postParams(
            "https://api.live.example/live/normalPk/addPkBlack",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    obj: BaseResultInfo?
                ) {
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    if (obj?.code == 200) {
                        onSuccess?.invoke()
                    } else {
                        onFailed?.invoke()
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    onFailed?.invoke()
                }
            })
        addCall(className, call)
    }

    /**
     * 检查pk开关
     */

    fun getPkSwitch(
        className: Class<*>,
        prettyId: String?,
        prettyIds: ((PkSwitch?) -> Unit)? = null
    ) {
        val params = NSRequestParams()
        // Only the exact string "-1" leaves rid out. TextUtils.equals returns false for null
        // against "-1", so a null prettyId passes the check and is put as rid.
        if (!TextUtils.equals(prettyId, "-1")) {
            params.put("rid", prettyId)
        }
        val call = HttpClient.getInstance().getPlain(
            "https://api.live.example/live/normalPk/pkSwitch", params,
            object : JsonHttpResponseHandler<NewPkSwitch?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    newPkSwitch: NewPkSwitch?
                ) {
                    // Every path other than code 200, including a null body and a transport
                    // failure, calls back with null.
                    if (newPkSwitch != null) {
                        val code = newPkSwitch.code
                        if (code == 200) {
                            val data = newPkSwitch.data
                            prettyIds?.invoke(data)
                        } else {
                            prettyIds?.invoke(null)
                        }
                    } else {
                        prettyIds?.invoke(null)
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    prettyIds?.invoke(null)
                }
            })
        addCall(className, call)
    }

    /**
     * 发送好友申请
     */
    fun requestFriend(dstUid: String?, remarkName: String?, callback: (() -> Unit)? = null) {
        // Takes no className, and the returned call is not passed to addCall, so this request is
        // not registered under any caller key.
        val client = HttpClient.getInstance()
        val params = NSRequestParams()
        params.put("dstuid", dstUid)
        // The greeting concatenates the current user's nickname. When currentUser or its nickname
        // is null, Kotlin string concatenation inserts the text null at that spot.
        params.put("content", "你好，我是" + GlobalState.currentUser?.nickname + "，我想和你认识一下")
        params.put("remark_name", remarkName)
        params.put("ver_content", "1")
        client.postParams(
            "https://api.live.example/tcmsg/tim/sendFriendRequest",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    obj: BaseResultInfo?
                ) {
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // callback runs only for body code 200; other codes and failures are silent
                    // apart from the toast.
                    if (obj?.code == 200) {
                        callback?.invoke()
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {}
            })
    }

    /**
     * 移至另一个队伍
     */
    fun upTeam(
        className: Class<*>,
        type: Int,
        b_uid: String,
        group: String,
        onSuccess: ((TeamData?) -> Unit)? = null,
        onFailed: ((String?) -> Unit)? = null
    ) {
        val params = NSRequestParams()
        params.put("type", type)
        params.put("b_uid", b_uid)
        // The group sent is the opposite of the one passed in. For example, "A" sends "B", and any
        // other value, including "B", "a" or an empty group, sends "A".
        params.put("group", if (TextUtils.equals(group, "A")) "B" else "A")
        val call = HttpClient.getInstance().getPlain(
            "https://api.live.example/live/regimentPk/upTeam",
            params,
            object : JsonHttpResponseHandler<RegimentTeamInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    teamInfo: RegimentTeamInfo?
                ) {
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // On code 200 the updated TeamData goes to onSuccess. Otherwise onFailed
                    // receives the body's message, and it stays silent when there is none or the
                    // body is null.
                    if (teamInfo?.code == 200) {
                        onSuccess?.invoke(teamInfo.data)
                    } else {
                        teamInfo?.message?.let {
                            onFailed?.invoke(it)
                        }

                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    // Transport failure forwards the raw response text to onFailed only when that
                    // text is non-null.
                    responseString?.let {
                        onFailed?.invoke(responseString)
                    }
                }
            })
        addCall(className, call)
    }

    /**
     * 开始普通pk随机匹配
     */
    fun addNormalRandomMatch(
        className: Class<*>,
        context: Context,
        type: Int,
        onSuccess: ((BaseResultInfo?) -> Unit)? = null,
    ) {
        val params = NSRequestParams()
        // type is a non-null Int here, unlike the nullable type of addRegimentRandomMatch.
        params.put("type", type)
        val call =
            HttpClient.getInstance()
                .getPlain(
                    "https://api.live.example/live/normalPk/addRandomMatch",
                    params,
                    object : JsonHttpResponseHandler<BaseResultInfo?>() {
                        override fun onSuccess(
                            statusCode: Int,
                            responseString: String?,
                            msg: String?,
                            baseResultInfo: BaseResultInfo?
                        ) {
                            // Status 40003 shows showGridBanDialog from the parsed CommonBlackInfo
                            // and returns, so neither a toast nor onSuccess follows.
                            if (statusCode == 40003) {
                                val commonBlackInfo = GsonIteratorUtil.fromJson(
                                    responseString,
                                    CommonBlackInfo::class.java
                                )
                                commonBlackInfo?.data?.let {
                                    NewPkCustomerDialogManager.getInstanceLazy()
                                        .showGridBanDialog(context, it)
                                }
                                return
                            }
                            msg?.let {
                                ToastUtil.showLongToast(msg)
                            }
                            // The body goes to onSuccess only on code 200. Other codes call
                            // nothing, and a transport failure calls onSuccess with null.
                            if (baseResultInfo?.code == 200) {
                                onSuccess?.invoke(baseResultInfo)
                            }
                        }

                        override fun onFailure(statusCode: Int, responseString: String?) {
                            onSuccess?.invoke(null)
                        }
                    })
        addCall(className, call)
    }


    /**
     * 更新队伍类型
     */
    fun upTeamType(
        className: Class<*>,
        onSuccess: ((TeamData?) -> Unit)? = null,
        onFailed: ((String?) -> Unit)? = null,
    ) {
        // No parameters are added; the request carries only the endpoint.
        val params = NSRequestParams()
        val call = HttpClient.getInstance().getPlain(
            "https://api.live.example/live/regimentPk/upTeamType", params,
            object : JsonHttpResponseHandler<RegimentTeamInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    teamInfo: RegimentTeamInfo?
                ) {
                    // Unlike loadTeamInitInfo and upTeam, the toast here appears only when the
                    // code is not 200, so a successful change shows no message.
                    if (teamInfo?.code == 200) {
                        onSuccess?.invoke(teamInfo.data)
                    } else {
                        msg?.let {
                            ToastUtil.showLongToast(msg)
                        }
                        teamInfo?.message?.let {
                            onFailed?.invoke(it)
                        }
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    // As in upTeam, a transport failure reaches onFailed only with non-null
                    // response text.
                    responseString?.let {
                        onFailed?.invoke(responseString)

                    }
                }
            })
        addCall(className, call)
    }


    /**
     * 取消好友邀请
     */
    fun cancelFriendMatch(
        className: Class<*>,
        context: Context,
        type: Int,
        dstUid: String,
        onSuccess: ((BaseResultInfo?) -> Unit)? = null
    ) {
        val params = NSRequestParams()
        params.put("dstUid", dstUid)
        // type 113 selects normalPk and every other value selects regimentPk. The value tested
        // differs from the 280 used by acceptFriendInvite and refuseFriendInvite.
        val url =
            if (type == 113) "https://api.live.example/live/normalPk/cancelFriendMatch"
            else
                "https://api.live.example/live/regimentPk/cancelFriendMatch"
        val call = HttpClient.getInstance().getPlain(
            url,
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    obj: BaseResultInfo?
                ) {
                    // Same 40003 dialog path, returning before the toast and the callback.
                    if (statusCode == 40003) {
                        val commonBlackInfo =
                            GsonIteratorUtil.fromJson(responseString, CommonBlackInfo::class.java)
                        commonBlackInfo?.data?.let {
                            NewPkCustomerDialogManager.getInstanceLazy().showGridBanDialog(context, it)
                        }
                        return
                    }
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // The body on code 200, nothing on other codes, and null on transport failure,
                    // as in the other invite calls.
                    if (obj?.code == 200) {
                        onSuccess?.invoke(obj)
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    onSuccess?.invoke(null)
                }
            })
        addCall(className, call)
    }

    /**
     * 结束普通pk随机匹配
     */
    fun cancelNormalRandomMatch(
        className: Class<*>,
        context: Context?,
        showToast: Boolean? = true,
        onSuccess: ((BaseResultInfo?) -> Unit)? = null,
    ) {
        val params = NSRequestParams()
        val call =
            HttpClient.getInstance()
                .getPlain(
                    "https://api.live.example/live/normalPk/cancelRandomMatch",
                    params,
                    object : JsonHttpResponseHandler<BaseResultInfo?>() {
                        override fun onSuccess(
                            statusCode: Int,
                            responseString: String?,
                            msg: String?,
                            o: BaseResultInfo?
                        ) {
                            if (statusCode == 40003) {
                                val commonBlackInfo = GsonIteratorUtil.fromJson(
                                    responseString,
                                    CommonBlackInfo::class.java
                                )
                                // context is nullable in this method and is passed to
                                // showGridBanDialog as given, including null.
                                commonBlackInfo?.data?.let {
                                    NewPkCustomerDialogManager.getInstanceLazy()
                                        .showGridBanDialog(context, it)
                                }
                                return
                            }
                            // showToast defaults to true; false or null suppresses the server
                            // message. The 40003 dialog above is shown either way.
                            if (showToast == true) {
                                msg?.let {
                                    ToastUtil.showLongToast(msg)
                                }
                            }
                            // Only code 200 reaches onSuccess. A transport failure is ignored,
                            // unlike addNormalRandomMatch, which calls back with null.
                            if (o?.code == 200) {
                                onSuccess?.invoke(o)
                            }
                        }

                        override fun onFailure(
                            statusCode: Int,
                            responseString: String?
                        ) {
                        }
                    })
        addCall(className, call)
    }


    /**
     * 取消团队pk随机匹配
     */
    fun cancelRegimentRandomMatch(
        className: Class<*>,
        showToast: Boolean? = true,
        onSuccess: (() -> Unit)? = null,
    ) {
        val params = NSRequestParams()
        val call =
            HttpClient.getInstance()
                .getPlain(
                    "https://api.live.example/live/regimentPk/cancelRandomMatch",
                    params,
                    object : JsonHttpResponseHandler<BaseResultInfo?>() {
                        override fun onSuccess(
                            statusCode: Int,
                            responseString: String?,
                            msg: String?,
                            o: BaseResultInfo?
                        ) {
                            // This regiment variant has no 40003 branch. The toast follows the
                            // same showToast rule as cancelNormalRandomMatch.
                            if (showToast == true) {
                                msg?.let {
                                    ToastUtil.showLongToast(msg)
                                }
                            }
                            // onSuccess takes no argument here and runs only for code 200;
                            // failures are silent.
                            if (o?.code == 200) {
                                onSuccess?.invoke()
                            }
                        }

                        override fun onFailure(
                            statusCode: Int,
                            responseString: String?
                        ) {
                        }
                    })
        addCall(className, call)
    }


    /**
     * 删除队伍成员
     */
    fun deleteTeamMemberRequest(
        className: Class<*>,
        uid: String,
        onSuccess: (() -> Unit)? = null
    ) {
        val params = NSRequestParams()
        // The member to remove is sent under dstUid by GET.
        params.put("dstUid", uid)
        val call = HttpClient.getInstance().getPlain(
            "https://api.live.example/live/regimentPk/deleteTeamMemerRequest",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    o: BaseResultInfo?
                ) {
                    msg?.let {
                        ToastUtil.showLongToast(msg)
                    }
                    // onSuccess runs only for code 200; a transport failure runs nothing.
                    if (o?.code == 200) {
                        onSuccess?.invoke()
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                }
            })
        addCall(className, call)
    }


    /**
     * 获取主播信息菜单
     */

    fun getAnchorInfo(
        className: Class<*>,
        uid: String,
        isTeam: Boolean,
        onSuccess: ((MenuData?) -> Unit)? = null
    ) {
        val params = NSRequestParams()
        params.put("dstUid", uid)
        // isTeam true routes to regimentPk, and false routes to normalPk.
        val url =
            if (isTeam) "https://api.live.example/live/regimentPk/anchorInfo" else "https://api.live.example/live/normalPk/anchorInfo"
        val call = HttpClient.getInstance().getPlain(
            url, params,
            object : JsonHttpResponseHandler<InfoMenu?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    obj: InfoMenu?
                ) {
                    // Only code 200 reaches onSuccess, with InfoMenu's data. There is no failure
                    // callback, so an error or a transport failure leaves the caller without a
                    // reply.
                    if (obj?.code == 200) {
                        onSuccess?.invoke(obj.data)
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {}
            })
        addCall(className, call)
    }


    /**
     *
     * 获取pk数据
     */
    fun getPkingData(className: Class<*>, rid: String, prettyIds: ((PKData?) -> Unit)? = null) {
        // cancelCalls is invoked for className before the new request is built and added, so it
        // acts only on calls registered earlier under that key. Because the key is the caller's
        // class, that includes earlier calls from any method here that used the same class.
        cancelCalls(className)
        val params = NSRequestParams()
        params.put("rid", rid)
        val call = HttpClient.getInstance().getPlain(
            "https://api.live.example/live/normalPk/getPkingData",
            params,
            object : JsonHttpResponseHandler<PKResponse?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    response: PKResponse?
                ) {
                    // Every outcome other than code 200 calls back with null, as does a transport
                    // failure. A null argument therefore covers both "no data" and "request
                    // failed".
                    if (response != null) {
                        val code = response.code
                        if (code == 200) {
                            val data: PKData? = response.data
                            prettyIds?.invoke(data)
                        } else {
                            prettyIds?.invoke(null)
                        }
                    } else {
                        prettyIds?.invoke(null)
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    prettyIds?.invoke(null)
                }
            })
        addCall(className, call)
    }

    /**
     *
     * 获取pk黑名单
     */
    fun getPkBlackList(className: Class<*>, recommendDatas: ((MutableList<RecommendData?>?) -> Unit)? = null) {
        // Blacklist entries reuse NewPkRecommendList and RecommendData. The callback follows the
        // same null-on-any-failure contract as searchAnchor.
        val params = NSRequestParams()
        val call = HttpClient.getInstance().getPlain(
            "https://api.live.example/live/normalPk/getPkBlackList",
            params,
            object : JsonHttpResponseHandler<NewPkRecommendList?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    newPkRecommendList: NewPkRecommendList?
                ) {
                    if (newPkRecommendList != null) {
                        val code = newPkRecommendList.code
                        if (code == 200) {
                            val recommendData = newPkRecommendList.data
                            recommendDatas?.invoke(recommendData)
                        } else {
                            recommendDatas?.invoke(null)
                        }
                    } else {
                        recommendDatas?.invoke(null)
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    recommendDatas?.invoke(null)
                }
            })
        addCall(className, call)
    }


    companion object {
        const val logTag: String = "PhizNewPkHttpManager"

        /**
         * lazy with SYNCHRONIZED builds the helper on first access under a lock, so concurrent
         * first readers all receive the same object.
         */
        private val lazyInstance: Lazy<PhizNewPkHttpManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PhizNewPkHttpManager() }
        /**
         * Each read returns lazyInstance.value. The constructor stays public, so an instance
         * created directly is a separate object that this accessor never returns.
         */
        val instance: PhizNewPkHttpManager
            get() {
                return lazyInstance.value
            }
    }
}
