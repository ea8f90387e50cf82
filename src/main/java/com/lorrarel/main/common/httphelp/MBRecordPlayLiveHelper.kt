/*
 * Sends a room's picture live URL to the server and hands the returned role state back to the
 * caller. setPicLiveUrl puts rid and picLiveUrl into the request parameters and issues the request
 * with a PlayLiveUrlCallback. It then registers the call under the given class, so cancelCalls on
 * that class can abort it.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.YearGameRoleState
import com.lorrarel.main.bean.YearGameRoleStateBean
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams

class MBRecordPlayLiveHelper : BaseHttpHelper() {

    companion object {
        /**
         * Renames the lazy property's JVM getter so it does not clash with the explicit
         * getInstance() below.
         */
        @get:JvmName("instanceValue")
        private val instance: MBRecordPlayLiveHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MBRecordPlayLiveHelper()
        }
        fun getInstance(): MBRecordPlayLiveHelper  = instance

        const val TAG = "MBRecordPlayLiveHelper"
    }

    class PlayLiveUrlCallback(private val callback: ((YearGameRoleState) -> Unit)?): JsonHttpResponseHandler<YearGameRoleStateBean>() {
        override fun onSuccess(
            statusCode: Int,
            header: String?,
            message: String?,
            responseObject: YearGameRoleStateBean?
        ) {
            responseObject?.let { data ->
                if (data.code == 200) {
                    callback?.invoke(data.data)
                }
            }
        }

        override fun onFailure(
            statusCode: Int,
            errorMessage: String?
        ) {

        }
    }
    fun setPicLiveUrl(className: Class<*>, rid : String, picLiveUrl : String, callback: ((YearGameRoleState) -> Unit)? = null) {
        val params = NSRequestParams()
        params.put("rid", rid)
        params.put("picLiveUrl", picLiveUrl)
        val call = HttpClient.getInstance().getPlain("https://api.liveapp.example/live/roomlive/setPicLiveUrl", params, PlayLiveUrlCallback(callback))
        addCall(className, call)
    }
}
