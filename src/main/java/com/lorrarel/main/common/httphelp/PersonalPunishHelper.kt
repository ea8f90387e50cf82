/*
 * Fetches an anchor's gift exhibition info and the medal walls of anchors and ordinary users
 * through a shared lazy singleton. Each fetch method puts the user id into request parameters and
 * issues a plain request with a matching handler. It then registers the call under the caller's
 * class for later cancellation. All three handlers follow one rule: they pass the parsed bean on a
 * body code of 200 and null otherwise, so the caller also hears back on failure.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.AnchorExhibitionInfo
import com.lorrarel.main.bean.MedalWallAnchorBaseBean
import com.lorrarel.main.bean.MedalWallBaseBean
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams

class PersonalPunishHelper : BaseHttpHelper() {
    companion object {
        /**
         * Renames the lazy property's JVM getter so it does not collide with getInstance().
         */
        @get:JvmName("instanceValue")
        private val instance: PersonalPunishHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PersonalPunishHelper()
        }
        fun getInstance(): PersonalPunishHelper  = instance
        const val TAG = "PersonalPunishHelper"
    }

    /**
     * Delivers the bean only when it parsed and its code is 200. A null body, another code such as
     * 500, or a transport failure each yield null.
     */
    class AnchorExhibitionCallback(private val callback: ((AnchorExhibitionInfo?) -> Unit)): JsonHttpResponseHandler<AnchorExhibitionInfo>() {
        override fun onSuccess(statusCode: Int, header: String?, message: String?, responseObject: AnchorExhibitionInfo?) {
            if (responseObject != null && responseObject.code == 200) {
                callback.invoke(responseObject)
                return
            }
            callback.invoke(null)
        }

        override fun onFailure(statusCode: Int, errorMessage: String?) {
            callback.invoke(null)
        }
    }

    /**
     * Follows the same rule as AnchorExhibitionCallback, typed for the anchor medal wall bean.
     */
    class MedalWallAnchorCallback(private val callback: ((MedalWallAnchorBaseBean?) -> Unit)): JsonHttpResponseHandler<MedalWallAnchorBaseBean>() {
        override fun onSuccess(statusCode: Int, header: String?, message: String?, responseObject: MedalWallAnchorBaseBean?) {
            if (responseObject != null && responseObject.code == 200) {
                callback.invoke(responseObject)
                return
            }
            callback.invoke(null)
        }

        override fun onFailure(statusCode: Int, errorMessage: String?) {
            callback.invoke(null)
        }
    }

    /**
     * Follows the same null-or-bean rule for the ordinary user's medal wall.
     */
    class MedalWallCallback(private val callback: ((MedalWallBaseBean?) -> Unit)): JsonHttpResponseHandler<MedalWallBaseBean>() {
        override fun onSuccess(statusCode: Int, header: String?, message: String?, responseObject: MedalWallBaseBean?) {
            if (responseObject != null && responseObject.code == 200) {
                callback.invoke(responseObject)
                return
            }
            callback.invoke(null)
        }

        override fun onFailure(statusCode: Int, errorMessage: String?) {
            callback.invoke(null)
        }
    }

    // 获取主播礼物展示信息
    fun fetchAnchorExhibitionInfo(className: Class<*>, uid : String, onSuccess: ((AnchorExhibitionInfo?) -> Unit)) {
        val requestParams = NSRequestParams()
        // The exhibition endpoint takes the id as anchorUid, while both medal wall calls send it
        // as go_uid.
        requestParams.put("anchorUid", uid);
        val call = HttpClient.getInstance().getPlain("https://www.liveapp.example/room/giftExhibition/getAnchorExhibitionInfo", requestParams, AnchorExhibitionCallback(onSuccess));
        // Registering ties the call to className, so cancelCalls and hasPendingCalls on that class
        // cover it.
        addCall(className, call);
    }

    // 获取主播个人勋章墙
    fun fetchMedalWallAnchor(className: Class<*>, uid : String, onSuccess: ((MedalWallAnchorBaseBean?) -> Unit)) {
        val requestParams = NSRequestParams()
        // Differs from fetchMedalWall only in the endpoint; the parameter name and handler rule
        // are the same.
        requestParams.put("go_uid", uid);
        val call = HttpClient.getInstance().getPlain("https://www.liveapp.example/usercenter/dressUp/getMymedalPc", requestParams, MedalWallAnchorCallback(onSuccess));
        addCall(className, call);
    }

    // 获取普通用户勋章墙
    fun fetchMedalWall(className: Class<*>, uid : String, onSuccess: ((MedalWallBaseBean?) -> Unit)) {
        val requestParams = NSRequestParams()
        requestParams.put("go_uid", uid);
        val call = HttpClient.getInstance().getPlain("https://www.liveapp.example/usercenter/dressUp/getMymedal", requestParams, MedalWallCallback(onSuccess));
        addCall(className, call);
    }
}
