/*
 * Fetches talk images from the server and passes the parsed FindCanGetTreasureInfo to an optional
 * callback. Each request is registered under the caller's class through addCall. One lazily
 * created singleton, built under synchronized lazy mode, serves all callers.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.FindCanGetTreasureInfo
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class CelebrationVoiceLiveHelper : BaseHttpHelper() {
    companion object {
        const val TAG = "CelebrationVoiceLiveHelper"
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { CelebrationVoiceLiveHelper().apply {

        }   }
    }
    /** 获取图片**/
    public fun requestTalkImages(className: Class<*>, callback: ((FindCanGetTreasureInfo?)->Unit)?=null){
        val url = "https://api.app.example/live/audoconnectV2/getTalkImages"
        val call = HttpClient.getInstance().getPlain(url, null, TreasureInfoCallback(callback))
        addCall(className, call)
    }
    /**
     * On success the parsed body, which may be null, is passed on unchanged. onFailure does not
     * call the callback.
     */
    class TreasureInfoCallback( private val callback:((FindCanGetTreasureInfo?)->Unit)?): JsonHttpResponseHandler<FindCanGetTreasureInfo>(){
        override fun onSuccess(
            statusCode: Int,
            message: String?,
            response: String?,
            jsonResponse: FindCanGetTreasureInfo?
        ) {
            callback?.invoke(jsonResponse)
        }

        override fun onFailure(errorCode: Int, message: String?) {

        }
    }
}
