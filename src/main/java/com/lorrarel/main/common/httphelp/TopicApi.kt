/*
 * Wraps the topic endpoints of a remote HTTP API as one singleton. Each public method builds an
 * NSRequestParams, sends it through HttpClient.getInstance().getPlain with a private callback, and
 * then passes the returned call to addCall, inherited from BaseHttpHelper, under the caller's
 * class. Each callback turns the decoded response into either the caller's success lambda or the
 * optional failure lambda. A response succeeds only when the bean is non-null and its code is 200;
 * two endpoints also require non-null data. When no failure lambda is given, failures are silently
 * dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseBean
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.TopicDynamicListBean
import com.lorrarel.main.bean.TopicTabListBean
import com.lorrarel.main.bean.TopicTopListBean
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams

/**
 * 话题相关接口。
 */
object TopicApi : BaseHttpHelper() {
    @JvmField
    val instance = this

    /**
     * The id is sent under the key "id". On success the caller receives the handler's errorInfo
     * text, not the decoded bean.
     */
    fun cancelFollowTopic(
        className: Class<*>,
        id: Int?,
        onSuccess: (String?) -> Unit,
        onFail: ((statusCode: Int, errorInfo: String?) -> Unit)?
    ) {
        val params = NSRequestParams()
        params.put("id", id)
        val call = HttpClient.getInstance().getPlain(
            "https://api.app.example/dynamic/dynamic/cancelFollowTopic",
            params,
            CancelFollowCallback(onSuccess, onFail)
        )
        // Every public method ends by storing its call against className, so each request is
        // grouped by the class that issued it. The call must exist before it can be stored.
        addCall(className, call)
    }

    /**
     * topicId is a String here, but it goes under the same "id" key that the follow methods fill
     * with an Int. onFailure defaults to null, so callers may omit it.
     */
    fun deleteHistoryTopic(
        className: Class<*>,
        topicId: String,
        onSuccess: (BaseResultInfo) -> Unit,
        onFailure: ((statusCode: Int, errorInfo: String?) -> Unit)? = null
    ) {
        val params = NSRequestParams()
        params.put("id", topicId)
        val call = HttpClient.getInstance().getPlain(
            "https://api.app.example/dynamic/dynamic/delHistoryTopic",
            params,
            DeleteHistoryTopicCallback(onSuccess, onFailure)
        )
        addCall(className, call)
    }

    /**
     * Mirrors cancelFollowTopic except for the endpoint. The success lambda again gets the
     * errorInfo text rather than the bean.
     */
    fun followTopic(
        className: Class<*>,
        id: Int?,
        onSuccess: (String?) -> Unit,
        onFail: ((statusCode: Int, errorInfo: String?) -> Unit)?
    ) {
        val params = NSRequestParams()
        params.put("id", id)
        val call = HttpClient.getInstance().getPlain(
            "https://api.app.example/dynamic/dynamic/followTopic",
            params,
            FollowTopicCallback(onSuccess, onFail)
        )
        addCall(className, call)
    }

    /**
     * Sends no parameters (null params) and hands the caller the whole TopicTopListBean on
     * success.
     */
    fun getHistoryTopic(
        className: Class<*>,
        onSuccess: (TopicTopListBean) -> Unit,
        onFailure: ((statusCode: Int, errorInfo: String?) -> Unit)? = null
    ) {
        val call = HttpClient.getInstance().getPlain(
            "https://api.app.example/dynamic/dynamic/getHistoryTopic",
            null,
            HistoryTopicCallback(onSuccess, onFailure)
        )
        addCall(className, call)
    }

    /**
     * The caller builds params completely; this method adds no keys of its own. Success also needs
     * a non-null data field (see TopicDynamicIdsCallback).
     */
    fun getDynamicIdsByTopicIds(
        className: Class<*>,
        params: NSRequestParams,
        onSuccess: (TopicDynamicListBean) -> Unit,
        onFailure: ((statusCode: Int, errorInfo: String?) -> Unit)?
    ) {
        val call = HttpClient.getInstance().getPlain(
            "https://api.app.example/dynamic/dynamic/getDynamicIdByTopicIdList",
            params,
            TopicDynamicIdsCallback(onSuccess, onFailure)
        )
        addCall(className, call)
    }

    /**
     * Sends page and tab id, for example page 2 and tabId 5 become page=2 and id=5. A code 200
     * reply with null data still goes to onFail, with the HTTP status code.
     */
    fun getTopicTabInfo(
        className: Class<*>,
        page: Int,
        tabId: Int?,
        onSuccess: (TopicTopListBean) -> Unit,
        onFail: ((statusCode: Int, errorInfo: String?) -> Unit)? = null
    ) {
        val params = NSRequestParams()
        params.put("page", page)
        params.put("id", tabId)
        val call = HttpClient.getInstance().getPlain(
            "https://api.app.example/dynamic/dynamic/getTopicTabInfo",
            params,
            TopicTabInfoCallback(onSuccess, onFail)
        )
        addCall(className, call)
    }

    /**
     * Like getHistoryTopic, it sends null params and delivers the whole bean on success.
     */
    fun getTopicTab(
        className: Class<*>,
        onSuccess: (TopicTabListBean) -> Unit,
        onFailure: ((statusCode: Int, errorInfo: String?) -> Unit)? = null
    ) {
        val call = HttpClient.getInstance().getPlain(
            "https://api.app.example/dynamic/dynamic/getTopicTab",
            null,
            TopicTabCallback(onSuccess, onFailure)
        )
        addCall(className, call)
    }

    /**
     * Sends an NSRequestParams with no entries rather than null. onFailure has no default, so
     * callers must pass it, even as null.
     */
    fun getWeightList(
        className: Class<*>,
        onSuccess: (TopicTopListBean) -> Unit,
        onFailure: ((statusCode: Int, errorInfo: String?) -> Unit)?
    ) {
        val params = NSRequestParams()
        val call = HttpClient.getInstance().getPlain(
            "https://api.app.example/dynamic/dynamic/getWeightList",
            params,
            WeightListCallback(onSuccess, onFailure)
        )
        addCall(className, call)
    }

    /**
     * Decodes into BaseBean<Any>, whose payload is never read. Only code and errorInfo decide the
     * outcome.
     */
    private class CancelFollowCallback(
        private val successCallback: (String?) -> Unit,
        private val failureCallback: ((statusCode: Int, errorInfo: String?) -> Unit)?
    ) : JsonHttpResponseHandler<BaseBean<Any>>() {

        override fun onSuccess(statusCode: Int, rawJson: String?, errorInfo: String?, info: BaseBean<Any>?) {
            // The null check comes first, so code is never read from a missing bean. A body
            // decoded with code 500 on an HTTP 200 reply goes to the failure lambda with
            // statusCode 200.
            if (info != null && info.code == 200) {
                successCallback(errorInfo)
            } else {
                failureCallback?.invoke(statusCode, errorInfo)
            }
        }

        /**
         * Failures that JsonHttpResponseHandler reports without a decoded bean take this path, and
         * pass on the status code and error text unchanged.
         */
        override fun onFailure(statusCode: Int, errorInfo: String?) {
            failureCallback?.invoke(statusCode, errorInfo)
        }
    }

    /**
     * Unlike the follow callbacks, this one forwards the decoded BaseResultInfo itself to the
     * caller.
     */
    private class DeleteHistoryTopicCallback(
        private val successCallback: (BaseResultInfo) -> Unit,
        private val failureCallback: ((statusCode: Int, errorInfo: String?) -> Unit)?
    ) : JsonHttpResponseHandler<BaseResultInfo>() {

        override fun onSuccess(statusCode: Int, rawJson: String?, errorInfo: String?, info: BaseResultInfo?) {
            if (info != null && info.code == 200) {
                successCallback(info)
            } else {
                failureCallback?.invoke(statusCode, errorInfo)
            }
        }

        override fun onFailure(statusCode: Int, errorInfo: String?) {
            failureCallback?.invoke(statusCode, errorInfo)
        }
    }

    /**
     * Has the same logic as CancelFollowCallback: code 200 yields the errorInfo text, and anything
     * else goes to the failure lambda.
     */
    private class FollowTopicCallback(
        private val successCallback: (String?) -> Unit,
        private val failureCallback: ((statusCode: Int, errorInfo: String?) -> Unit)?
    ) : JsonHttpResponseHandler<BaseBean<Any>>() {

        override fun onSuccess(statusCode: Int, rawJson: String?, errorInfo: String?, info: BaseBean<Any>?) {
            if (info != null && info.code == 200) {
                successCallback(errorInfo)
            } else {
                failureCallback?.invoke(statusCode, errorInfo)
            }
        }

        override fun onFailure(statusCode: Int, errorInfo: String?) {
            failureCallback?.invoke(statusCode, errorInfo)
        }
    }

    /**
     * Accepts any non-null bean with code 200, even if its data is null. The caller must handle
     * empty data.
     */
    private class HistoryTopicCallback(
        private val successCallback: (TopicTopListBean) -> Unit,
        private val failureCallback: ((statusCode: Int, errorInfo: String?) -> Unit)?
    ) : JsonHttpResponseHandler<TopicTopListBean>() {

        override fun onSuccess(statusCode: Int, rawJson: String?, errorInfo: String?, info: TopicTopListBean?) {
            if (info != null && info.code == 200) {
                successCallback(info)
            } else {
                failureCallback?.invoke(statusCode, errorInfo)
            }
        }

        override fun onFailure(statusCode: Int, errorInfo: String?) {
            failureCallback?.invoke(statusCode, errorInfo)
        }
    }

    /**
     * Used by getDynamicIdsByTopicIds, and one of only two callbacks that also check data.
     */
    private class TopicDynamicIdsCallback(
        private val successCallback: (TopicDynamicListBean) -> Unit,
        private val failureCallback: ((statusCode: Int, errorInfo: String?) -> Unit)?
    ) : JsonHttpResponseHandler<TopicDynamicListBean>() {

        override fun onSuccess(statusCode: Int, rawJson: String?, errorInfo: String?, info: TopicDynamicListBean?) {
            // Because of the third condition, the success lambda can rely on info.data being
            // non-null. A code 200 reply without data counts as a failure.
            if (info != null && info.code == 200 && info.data != null) {
                successCallback(info)
            } else {
                failureCallback?.invoke(statusCode, errorInfo)
            }
        }

        override fun onFailure(statusCode: Int, errorInfo: String?) {
            failureCallback?.invoke(statusCode, errorInfo)
        }
    }

    /**
     * Used by getTopicTabInfo, and applies the same data check as TopicDynamicIdsCallback.
     */
    private class TopicTabInfoCallback(
        private val successCallback: (TopicTopListBean) -> Unit,
        private val failureCallback: ((statusCode: Int, errorInfo: String?) -> Unit)?
    ) : JsonHttpResponseHandler<TopicTopListBean>() {

        override fun onSuccess(statusCode: Int, rawJson: String?, errorInfo: String?, info: TopicTopListBean?) {
            // A page past the end that comes back with null data is reported through onFail, not
            // as an empty success.
            if (info != null && info.code == 200 && info.data != null) {
                successCallback(info)
            } else {
                failureCallback?.invoke(statusCode, errorInfo)
            }
        }

        override fun onFailure(statusCode: Int, errorInfo: String?) {
            failureCallback?.invoke(statusCode, errorInfo)
        }
    }

    /**
     * Used by getTopicTab. Only null and code are checked, so a null data field still reaches the
     * success lambda.
     */
    private class TopicTabCallback(
        private val successCallback: (TopicTabListBean) -> Unit,
        private val failureCallback: ((statusCode: Int, errorInfo: String?) -> Unit)?
    ) : JsonHttpResponseHandler<TopicTabListBean>() {

        override fun onSuccess(statusCode: Int, rawJson: String?, errorInfo: String?, info: TopicTabListBean?) {
            if (info != null && info.code == 200) {
                successCallback(info)
            } else {
                failureCallback?.invoke(statusCode, errorInfo)
            }
        }

        override fun onFailure(statusCode: Int, errorInfo: String?) {
            failureCallback?.invoke(statusCode, errorInfo)
        }
    }

    /**
     * Used by getWeightList, and checks the same conditions as HistoryTopicCallback.
     */
    private class WeightListCallback(
        private val successCallback: (TopicTopListBean) -> Unit,
        private val failureCallback: ((statusCode: Int, errorInfo: String?) -> Unit)?
    ) : JsonHttpResponseHandler<TopicTopListBean>() {

        override fun onSuccess(statusCode: Int, rawJson: String?, errorInfo: String?, info: TopicTopListBean?) {
            if (info != null && info.code == 200) {
                successCallback(info)
            } else {
                failureCallback?.invoke(statusCode, errorInfo)
            }
        }

        /**
         * Like every callback here, with no failure lambda this does nothing, and the caller gets
         * no signal at all.
         */
        override fun onFailure(statusCode: Int, errorInfo: String?) {
            failureCallback?.invoke(statusCode, errorInfo)
        }
    }
}
