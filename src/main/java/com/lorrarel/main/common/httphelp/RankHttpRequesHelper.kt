/*
 * Issues the PK ranking activity requests: team and PK init info, assault start, sending and
 * cancelling a random match, and the top tree user lookup. Each method builds optional parameters
 * and hands a dedicated handler to HttpClient. Four methods register the returned call under the
 * caller's class. fetchTeamInitInfo and cancelRandomMatch do not, so cancelCalls cannot abort
 * those two. Handlers decide by statusCode: most call back only when it is 200, some toast the
 * server message otherwise, and RandomMatchCallback forwards the code itself.
 */
package com.lorrarel.main.common.httphelp

import android.text.TextUtils
import com.lorrarel.main.bean.BaseRankDataInfo
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.RankAnchorStateBaseBean
import com.lorrarel.main.bean.RankDataInfo
import com.lorrarel.main.bean.S2RankTopTreeUserBean
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.ToastUtils3

class RankHttpRequesHelper : BaseHttpHelper() {
    companion object {
        /**
         * Keeps the lazy property's JVM getter name apart from getInstance().
         */
        @get:JvmName("instanceValue")
        private val instance: RankHttpRequesHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RankHttpRequesHelper()
        }
        fun getInstance(): RankHttpRequesHelper  = instance
        const val TAG = "RankHttpRequesHelper"
    }

    fun fetchTeamInitInfo(callback: ((requestStatus: Int?) -> Unit)?) {
        // This request is sent without parameters and is not registered through addCall, so no
        // class-based cancel reaches it.
        HttpClient.getInstance().getPlain("https://www.liveapp.example/activity/activity_2024S3pk/getTeamInitInfo", null, RankStateCallback(callback));
    }

    fun startAssault(className: Class<*>, rid: String?) {
        // TextUtils.isEmpty is true for both null and a zero-length string, and in either case no
        // request is made.
        if (TextUtils.isEmpty(rid)) return
        val requestParams = NSRequestParams()
        requestParams.put("rid", rid)
        // AssaultStartCallback takes no caller callback, so the outcome shows up only as a toast.
        val call = HttpClient.getInstance().getPlain("https://www.liveapp.example/activity/activity_2023S2pkExtend/assaulStart", requestParams, AssaultStartCallback());
        addCall(className, call)
    }

    fun cancelRandomMatch(callback: ((BaseResultInfo?) -> Unit)?) {
        // This call is not registered either, so cancelCalls cannot abort the cancel request
        // itself.
        HttpClient.getInstance().getPlain("https://www.liveapp.example/activity/activity_2024S3pk/cancelRandomMatchRequest", null, CancelMatchCallback(callback));
    }

    fun fetchPkInitInfo(className: Class<*>, rid: String, callback: ((pkInfo: RankDataInfo?) -> Unit)?) {
        val requestParams = NSRequestParams()
        requestParams.put("rid", rid);
        val call = HttpClient.getInstance().getPlain(
            "https://www.liveapp.example/activity/activity_2024S3pk/getPkInitInfo",
            requestParams,
            PkInitCallback(callback));
        addCall(className, call)
    }

    fun fetchTopTreeUser(className: Class<*>, uid: String?, callback: ((result: S2RankTopTreeUserBean?) -> Unit)?) {
        // A null or empty uid returns before any request is made, and the callback is never
        // invoked in that case.
        if (TextUtils.isEmpty(uid)) return
        val requestParams = NSRequestParams()
        requestParams.put("uid", uid);
        val call = HttpClient.getInstance().getPlain(
            "https://www.liveapp.example/activity/activity_2023S2pk/getToptreeUser",
            requestParams,
            TopTreeUserCallback(callback));
        addCall(className, call)
    }

    fun sendRandomMatch(className: Class<*>, callback: ((httpCode: Int?) -> Unit)?) {
        val call = HttpClient.getInstance().getPlain(
            "https://www.liveapp.example/activity/activity_2024S3pk/sendRandomMatchRequest",
            null,
            RandomMatchCallback(callback));
        addCall(className, call)
    }

    /**
     * Forwards only requestStatus from the body's data, and only when statusCode is 200. A null
     * body or null data gives the callback null. Other codes and failures call nothing.
     */
    class RankStateCallback(private val callback: ((requestStatus: Int?) -> Unit)?): JsonHttpResponseHandler<RankAnchorStateBaseBean>() {
        override fun onSuccess(
            statusCode: Int,
            header: String?,
            message: String?,
            responseObject: RankAnchorStateBaseBean?
        ) {
            if (statusCode != 200) return
            callback?.invoke(responseObject?.data?.requestStatus)
        }

        override fun onFailure(statusCode: Int, errorMessage: String?) {

        }
    }

    class AssaultStartCallback: JsonHttpResponseHandler<BaseRankDataInfo>() {
        override fun onSuccess(
            statusCode: Int,
            header: String?,
            message: String?,
            responseObject: BaseRankDataInfo?
        ) {
            // Shows the server message whatever statusCode came back.
            ToastUtils3.showShort(message)
        }

        override fun onFailure(statusCode: Int, errorMessage: String?) {
        }
    }

    class CancelMatchCallback(private val callback: ((obj: BaseResultInfo?) -> Unit)?): JsonHttpResponseHandler<BaseResultInfo>() {
        override fun onSuccess(
            statusCode: Int,
            header: String?,
            message: String?,
            responseObject: BaseResultInfo?
        ) {
            // On 200 the whole result, possibly null, goes to the caller. Otherwise the user sees
            // the message and the callback is skipped.
            if (statusCode == 200) {
                callback?.invoke(responseObject)
            } else {
                ToastUtils3.showShort(message)
            }
        }

        override fun onFailure(statusCode: Int, errorMessage: String?) {

        }
    }

    class PkInitCallback(private val callback: ((pkInfo: RankDataInfo?) -> Unit)?): JsonHttpResponseHandler<BaseRankDataInfo>() {
        override fun onSuccess(
            statusCode: Int,
            header: String?,
            message: String?,
            bean: BaseRankDataInfo?
        ) {
            // Unwraps the data field, so callers get RankDataInfo rather than the wrapper. Non-200
            // codes are dropped without a toast.
            if (statusCode == 200) callback?.invoke(bean?.data)
        }

        override fun onFailure(statusCode: Int, errorMessage: String?) {
        }
    }

    class TopTreeUserCallback(private val callback: ((result: S2RankTopTreeUserBean?) -> Unit)?): JsonHttpResponseHandler<S2RankTopTreeUserBean>() {
        override fun onSuccess(
            statusCode: Int,
            header: String?,
            message: String?,
            responseObject: S2RankTopTreeUserBean?
        ) {
            // Uses the same split as CancelMatchCallback: a 200 hands over the bean, and any other
            // code toasts the message.
            if (statusCode == 200) {
                callback?.invoke(responseObject)
            } else {
                ToastUtils3.showShort(message)
            }
        }

        override fun onFailure(statusCode: Int, errorMessage: String?) {

        }
    }

    class RandomMatchCallback(private val callback: ((httpCode: Int?) -> Unit)?): JsonHttpResponseHandler<BaseResultInfo>() {
        override fun onSuccess(
            statusCode: Int,
            header: String?,
            message: String?,
            responseObject: BaseResultInfo?
        ) {
            // The code reaches the caller before the toast. For example, a 500 first calls back
            // with 500 and then shows the message, while a 200 calls back with no toast.
            callback?.invoke(statusCode)
            if (statusCode != 200) {
                ToastUtils3.showShort(message)
            }
        }

        override fun onFailure(statusCode: Int, errorMessage: String?) {
            // Failures also forward statusCode, so the caller learns the outcome on either path.
            callback?.invoke(statusCode)
        }
    }
}
