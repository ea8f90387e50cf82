/*
 * Wraps four room and follow endpoints of the live service. Each method packs its arguments into
 * NSRequestParams, sends them through the shared HttpClient singleton and passes the outcome to a
 * Kotlin lambda from inside a JsonHttpResponseHandler. Three methods use getPlain and the mic
 * request uses postParams. Every onFailure is empty, so on a network failure no callback runs and
 * no toast appears, and callers must not wait on the callback to reset UI state. Each method
 * decides success in its own way and shows errors that reach onSuccess as toasts.
 */
package chat

import android.content.Context
import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.MBUserBaseResult
import com.lorrarel.main.bean.ShareInfo
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import org.json.JSONObject
import session.AppContext

object ChatHelper {
    /**
     * Log tag used only by the raw-response trace in sendMicRequest.
     */
    const val TAG = "MBLiveChatHelper"

    /**
     * Fetches share data for room rid and passes a ShareInfo to callBack only when the body's code
     * is "200" and the body has a data object.
     */
    fun requestShareData(context: Context, rid: Int, callBack: (ShareInfo) -> Unit) {
        val params = NSRequestParams()
        params.put("rid", rid)
        HttpClient.getInstance().getPlain(
            "https://api.liveshow.example/channel/follow/getShareData",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onFailure(statusCode: Int, errorMessage: String?) = Unit

                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    message: String?,
                    info: BaseResultInfo?
                ) {
                    if (responseString == null) {
                        return
                    }
                    // The typed info is ignored and the raw body is parsed again, so success
                    // depends on the body's code field and not on statusCode; a missing code fails
                    // the "200" test and goes to the toast branch.
                    val obj = JSONObject(responseString)
                    val code = obj.optString("code")
                    val serverMessage = obj.optString("message")
                    if (TextUtils.equals(code, "200")) {
                        val dataObject = obj.optJSONObject("data")
                        val gson = GsonBuilder().create()
                        if (dataObject != null) {
                            // Only the Gson mapping is inside the try: on a mapping error the
                            // trace is printed and callBack is not invoked.
                            try {
                                val shareInfo =
                                    gson.fromJson(dataObject.toString(), ShareInfo::class.java)
                                callBack(shareInfo)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        ToastUtil.showMessage(context, serverMessage)
                    }
                }
            })
    }

    /**
     * Loads page 0 of the user list for room roomId with os "1". callBack receives the handler's
     * parsed result, which may be null.
     */
    fun requestUserList(roomId: String, callBack: (MBUserBaseResult?) -> Unit) {
        val params = NSRequestParams()
        params.put("rid", roomId)
        params.put("os", "1")
        params.put("page", 0)
        val loginModel = AppContext.currentUser
        // The token is added only when a current user exists and its token is non-null; otherwise
        // the request is sent without it.
        if (loginModel != null) {
            val token = loginModel.getToken()
            if (token != null) {
                params.put("token", token)
            }
        }
        HttpClient.getInstance().getPlain(
            "https://api.liveshow.example/v2/room_userlist/getUserList",
            params,
            object : JsonHttpResponseHandler<MBUserBaseResult?>() {
                override fun onFailure(statusCode: Int, errorMessage: String?) = Unit

                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    message: String?,
                    result: MBUserBaseResult?
                ) {
                    callBack(result)
                }
            })
    }

    /**
     * Follows user followUid and branches on the statusCode given to onSuccess: 200 calls callBack
     * only with non-null info, 4403 to 4405 show fixed Chinese toasts (not an anchor, user is in
     * your blacklist, you are blacklisted by them), and any other code toasts the handler's
     * message.
     */
    fun subscribeFollow(context: Context, followUid: Long, callBack: (BaseResultInfo?) -> Unit) {
        val params = NSRequestParams()
        params.put("followuid", followUid)
        params.put("identify", 1)
        params.put("page", 0)
        HttpClient.getInstance().getPlain(
            "https://api.liveshow.example/user/subscribeFollow",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onFailure(statusCode: Int, errorMessage: String?) = Unit

                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    message: String?,
                    info: BaseResultInfo?
                ) {
                    when (statusCode) {
                        200 -> {
                            if (info != null) {
                                callBack(info)
                            }
                        }

                        4403 -> ToastUtil.showMessage(context, "不是主播，无法关注！")
                        4404 -> ToastUtil.showMessage(context, "用户在您的黑名单列表，无法关注！")
                        4405 -> ToastUtil.showMessage(context, "您被对方拉黑了，无法关注！")
                        else -> ToastUtil.showMessage(context, message)
                    }
                }
            })
    }

    /**
     * Sends a mic-connect request for slot micNum in room roomId via POST.
     */
    fun sendMicRequest(roomId: String, micNum: Int, callBack: (BaseResultInfo?) -> Unit) {
        val params = NSRequestParams()
        params.put("rid", roomId)
        params.put("micNum", micNum)
        HttpClient.getInstance().postParams(
            "https://api.liveshow.example/live/audoconnectV2/sendRequest",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onFailure(statusCode: Int, errorMessage: String?) = Unit

                override fun onSuccess(
                    statusCode: Int,
                    rawJsonResponse: String?,
                    message: String?,
                    result: BaseResultInfo?
                ) {
                    LogUtil.logVerboseWithTag(
                        TAG,
                        "rawJsonResponse =====$rawJsonResponse"
                    )
                    // callBack runs before the status check, so it also receives non-200 results
                    // and must check them itself; for those replies the handler's message then
                    // appears as a long toast.
                    callBack(result)
                    if (statusCode != 200) {
                        ToastUtil.showLongToast(message)
                    }
                }
            })
    }
}
