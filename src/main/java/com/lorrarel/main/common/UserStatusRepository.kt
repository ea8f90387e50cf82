/*
 * Fetches user and conversation status from the IM API with GET requests and passes the parsed
 * beans to caller callbacks. All three calls run asynchronously through NetRequestClient, and
 * their failure handlers do nothing, so a callback runs only on a success response.
 * getOnlineStatus and getUserAllInfo differ only in endpoint and pass the bean on even when it is
 * null. getBatchConversationStatus passes on only non-empty results.
 */
package com.lorrarel.main.common

import com.lorrarel.main.bean.ConversationInfoBean
import com.lorrarel.main.bean.ConversationInfoStatus
import com.lorrarel.main.bean.UserPageInfoBean2
import com.lorrarel.main.common.net.req.JsonResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.req.NetRequestClient

object UserStatusRepository {
    /** This object under the name some callers reach it by. */
    @JvmField
    val instance = this

    /**
     * The callback may itself be null, in which case the response is parsed and then discarded.
     */
    fun getOnlineStatus(uid: String?, onResult: ((bean: UserPageInfoBean2?) -> Unit)?) {
        val param = NSRequestParams().apply {
            put("uid", uid)
        }
        NetRequestClient.getInstance().get(
            "https://api.im.example/tcmsg/tim/getAnchorOnlineStatus",
            param,
            object : JsonResponseHandler<UserPageInfoBean2>() {
                override fun onSuccess(
                    statusCode: Int,
                    rawJsonData: String?,
                    errorNo: String?,
                    responseBean: UserPageInfoBean2?
                ) {
                    if (onResult != null) {
                        onResult(responseBean)
                    }
                }

                override fun onFailure(statusCode: Int, error_msg: String?) {

                }
            }
        )
    }

    fun getBatchConversationStatus(uids: String, onSuccess: (list: List<ConversationInfoStatus>) -> Unit) {
        // An empty uids string sends no request and never calls onSuccess.
        if (uids.isNotEmpty()) {
            val params = NSRequestParams()
            // All ids are sent as one value; their format is whatever the caller joined into the
            // string.
            params.put("uids", uids)
            NetRequestClient.getInstance().get(
                "https://api.im.example/tcmsg/tim/getBatchImListUserData",
                params,
                object : JsonResponseHandler<ConversationInfoBean>() {
                    override fun onSuccess(
                        statusCode: Int,
                        len: String?,
                        rawJsonResponse: String?,
                        jsonBean: ConversationInfoBean?,
                    ) {
                        // Null beans and null or empty data lists are dropped, so onSuccess only
                        // ever receives a non-empty list.
                        if (jsonBean == null || jsonBean.data.isNullOrEmpty()) {
                            return
                        } else {
                            onSuccess(jsonBean.data)
                        }
                    }

                    override fun onFailure(statusCode: Int, errorMsg: String?) {}
                }
            )
        }
    }

    fun getUserAllInfo(uid: String?, onResult: ((bean: UserPageInfoBean2?) -> Unit)?) {
        val param = NSRequestParams().apply {
            put("uid", uid)
        }
        NetRequestClient.getInstance().get(
            "https://api.im.example/tcmsg/tim/getUserAllInfo",
            param,
            object : JsonResponseHandler<UserPageInfoBean2>() {
                override fun onSuccess(
                    statusCode: Int,
                    rawJsonData: String?,
                    errorNo: String?,
                    responseBean: UserPageInfoBean2?
                ) {
                    // responseBean may be null here, so callers must handle a null bean.
                    if (onResult != null) {
                        onResult(responseBean)
                    }
                }

                override fun onFailure(statusCode: Int, error_msg: String?) {

                }
            }
        )
    }

}
