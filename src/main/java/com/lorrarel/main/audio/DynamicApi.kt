/*
 * Sends the network requests for dynamic posts: loading one post's detail, praising it, adding a
 * comment and loading a page of comments. Each public method first rejects an id of 0 or -1 by
 * calling its failure callback at once, without sending anything. Otherwise it builds
 * NSRequestParams, adding the token only when it is non-null, and hands the request to HttpClient
 * together with one of the nested handler classes. The handler then calls the caller's success or
 * failure lambda, and it counts a result as success only when the integer named headers is 200.
 */
package com.lorrarel.main.audio

import com.lorrarel.main.bean.AnchorDetailResult
import com.lorrarel.main.bean.AnchorDynamicDetailResult
import com.lorrarel.main.bean.CommentData
import com.lorrarel.main.bean.CommentResult
import com.lorrarel.main.bean.Dynamic
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.tools.parseJsonBean
import session.GlobalState

/**
 * 动态相关 网络请求api
 */

object DynamicApi {

    /**
     * 获取动态详情请求
     */
    fun loadDynamicDetail(
        id: Long,
        token: String?,
        onSuccess: (Dynamic) -> Unit,
        failCallback: (() -> Unit)? = null
    ) {
        // 0 and -1 are treated as missing ids, so failCallback runs synchronously before this
        // method returns.
        if (id == 0L || id == -1L) {
            failCallback?.invoke()
            return
        }

        val params = NSRequestParams().apply {
            put("id", id)
            // A null token leaves the key out entirely instead of sending an empty value.
            token?.let { put("token", it) }
        }
        // DynamicDetailCallback passes the Dynamic on only when both the response and its data are
        // non-null.
        HttpClient.getInstance().getPlain(
            "https://api.app.example/dynamic/dynamic/getDynamicDetail",
            params,
            DynamicDetailCallback(failCallback, onSuccess)
        )
    }

    /**
     * 点赞逻辑
     */
    fun addPraise(
        token: String?,
        subid: Long,
        onSuccess: () -> Unit,
        failCallback: (() -> Unit)? = null
    ) {
        // Uses the same 0 and -1 guard as loadDynamicDetail, so no request goes out for an invalid
        // subid.
        if (subid == 0L || subid == -1L) {
            failCallback?.invoke()
            return
        }

        val params = NSRequestParams().apply {
            put("subid", subid)
            token?.let { put("token", it) }
        }
        // PraiseCallback checks only the 200 code and never reads the CommentResult body.
        HttpClient.getInstance().getPlain(
            "https://api.app.example/dynamic/praise/addPraise",
            params,
            PraiseCallback(failCallback, onSuccess)
        )
    }

    /**
     * 添加评论请求
     * @param [token]：用户登录token
     * @param [type] 评论类型
     * @param [subid] 被评论的id
     * @param [replyTo] 回复的某条评论
     * @param [content] 回复内容
     * @param [onSuccess] 评论成功之后的回调
     * @param [failCallback] 评论失败之后的回调
     * */
    fun addComment(
        token: String?,
        type: Int,
        subid: Long,
        replyTo: CommentData?,
        content: String,
        onSuccess: (CommentData) -> Unit,
        failCallback: ((CommentResult?) -> Unit)? = null
    ) {
        // This local rejection passes null to failCallback, while server-side failures pass a
        // CommentResult.
        if (subid == 0L || subid == -1L) {
            failCallback?.invoke(null)
            return
        }

        //type为10时，接口那边type是3
        val fixedType = if (type == 10) 3 else type
        // The sent type is remapped only for 10, which becomes 3; any other value, such as 2, is
        // sent unchanged.
        val params = NSRequestParams().apply {
            put("type", fixedType)
            put("subid", subid)
            // When there is no replyTo, touid is sent as 0.
            put("touid", replyTo?.uid ?: 0L)
            put("to_commentid", replyTo?.commentid)
            put("content", content)
            token?.let { put("token", it) }
        }

        // This is the only call here that uses postParams; replyTo and content go to the callback
        // so that it can build the new comment locally.
        HttpClient.getInstance().postParams(
            "https://api.app.example/dynamic/comment/addComment",
            params,
            AddCommentCallback(failCallback, replyTo, content, onSuccess)
        )
    }

    /**
     * 获取评论列表请求
     * @param [token]：用户登录token
     * @param [id] 动态id
     * @param [page] 页id 加载更多
     * @param [onSuccess] 请求结果回调
     * @param [onFail] 失败的回调
     */
    fun loadComments(
        id: Long,
        token: String?,
        page: Int,
        onSuccess: (MutableList<CommentData>) -> Unit,
        onFail: () -> Unit
    ) {
        //参数有问题
        if (id == 0L || id == -1L) {
            // Unlike the other methods, onFail is required here rather than optional.
            onFail()
            return
        }
        val params = NSRequestParams().apply {
            put("id", id)
            put("page", page)
            token?.let { put("token", it) }
        }

        HttpClient.getInstance().getPlain(
            "https://api.app.example/dynamic/comment/getDynamicCommentList",
            params,
            CommentListCallback(onFail, onSuccess)
        )
    }


    /**
     * Turns the response for one page of comments into either the list or a failure callback.
     */
    class CommentListCallback(
        private val failCallback: () -> Unit,
        private val successCallback: (MutableList<CommentData>) -> Unit
    ) : JsonHttpResponseHandler<AnchorDetailResult>() {
        override fun onSuccess(
            headers: Int, statusCodeString: String?,
            throwable: String?, responseObject: AnchorDetailResult?
        ) {
            LogUtil.logDebugWithTag("DynamicDetailNewFragment > ", statusCodeString ?: "null")
            // `isNullOrEmpty() == false` holds only for a non-null, non-empty list, so a null
            // response, null data or an empty page (for example, paging past the end) all take the
            // failure path.
            if (headers == 200 && responseObject?.data?.isNullOrEmpty() == false) {
                val list = responseObject.data
                successCallback(list)
                return
            }

            // Shows the throwable text, or an empty message when it is null, before calling
            // failCallback.
            ToastUtil.showLongMessage(throwable ?: "")
            failCallback()
        }

        /**
         * On transport failure, failCallback runs without a toast.
         */
        override fun onFailure(headers: Int, statusCodeString: String?) {
            failCallback()
        }
    }

    /**
     * Delivers a single Dynamic, or shows a toast and reports failure.
     */
    class DynamicDetailCallback(
        private val failCallback: (() -> Unit)?,
        private val successCallback: (Dynamic) -> Unit,
    ) : JsonHttpResponseHandler<AnchorDynamicDetailResult>() {
        override fun onSuccess(
            headers: Int, statusCodeString: String?,
            throwable: String?, responseObject: AnchorDynamicDetailResult?
        ) {
            LogUtil.logDebugWithTag("DynamicDetailNewFragment > ", statusCodeString ?: "null")
            val dynamic = responseObject?.data
            // Both a non-200 code and a missing data field count as failure.
            if (headers == 200 && responseObject != null && dynamic != null) {
                successCallback(dynamic)
            } else {
                when (responseObject) {
                    // Only a null response object gets the fixed deleted-post message; otherwise
                    // the throwable text is shown.
                    null -> ToastUtil.showLongMessage("动态已被删除! ")
                    else -> ToastUtil.showLongMessage(throwable ?: "")
                }
                failCallback?.invoke()
            }
        }

        override fun onFailure(headers: Int, statusCodeString: String?) {
            failCallback?.invoke()
        }
    }


    /**
     * Reports praise success from the status code alone.
     */
    class PraiseCallback(
        private val failCallback: (() -> Unit)?,
        private val successCallback: () -> Unit,
    ) : JsonHttpResponseHandler<CommentResult>() {
        override fun onSuccess(
            headers: Int, statusCodeString: String?,
            throwable: String?, responseObject: CommentResult?
        ) {
            LogUtil.logDebugWithTag("DynamicDetailNewFragment > ", statusCodeString ?: "null")
            // Any code other than 200, such as 500, shows the throwable text and then calls
            // failCallback.
            if (headers == 200) {
                successCallback()
            } else {
                ToastUtil.showLongMessage(throwable ?: "")
                failCallback?.invoke()
            }
        }

        override fun onFailure(headers: Int, statusCodeString: String?) {
            failCallback?.invoke()
        }
    }

    /**
     * On success, builds the new comment on the device from the sent content and the current user,
     * so the UI can add it without fetching again.
     */
    class AddCommentCallback(
        private val failCallback: ((CommentResult?) -> Unit)?,
        private val replyTo: CommentData?,
        private val content: String,
        private val successCallback: (CommentData) -> Unit
    ) : JsonHttpResponseHandler<CommentResult>() {
        override fun onSuccess(
            headers: Int, statusCodeString: String?,
            throwable: String?, responseObject: CommentResult?
        ) {
            LogUtil.logDebugWithTag("DynamicDetailNewFragment > ", statusCodeString ?: "null")
            if (headers == 200) {
                //本地构造发送成功的评论
                val comment = CommentData().apply {
                    // Time is stored in whole seconds since the epoch.
                    this.curtime = System.currentTimeMillis() / 1000
                    // The uid falls back to 0 and the avatar and nickname stay null when there is
                    // no current user.
                    this.uid = GlobalState.currentUser?.uid ?: 0L
                    this.headimage = GlobalState.currentUser?.avatarUrl120
                    this.nickname = GlobalState.currentUser?.nickname
                    // The reply target fields are copied only for replies; top-level comments
                    // leave them at the CommentData defaults.
                    replyTo?.let {
                        touid = it.uid
                        toguardgid = it.guardgid
                        tonickname = it.nickname
                    }
                    // Inside apply, a bare `content` would refer to CommentData's own property, so
                    // the qualifier selects the text that was sent.
                    this.content = this@AddCommentCallback.content
                }
                successCallback(comment)
            } else {
                // On a non-200 code, statusCodeString is parsed as JSON into a CommentResult for
                // the caller.
                val result = parseJsonBean(statusCodeString, CommentResult::class.java)
                failCallback?.invoke(result)
            }
        }

        override fun onFailure(headers: Int, statusCodeString: String?) {
            // Transport failures are wrapped into a CommentResult, so callers read code and
            // message the same way in both failure paths.
            failCallback?.invoke(CommentResult().apply {
                this.code = headers
                this.message = statusCodeString
            })
        }
    }
}
