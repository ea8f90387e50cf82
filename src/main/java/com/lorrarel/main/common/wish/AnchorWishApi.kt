/*
 * Wraps three GET requests for a room's wish data, wish-icon data and light exhibition data, each
 * sent through `HttpClient.getPlain` with request params. Each request gets its own private
 * callback class. That class passes the parsed bean's `data` to the caller's `onSuccess` only when
 * `statusCode` is 200 and the bean is non-null. Failures reach `onFailure`, which is empty in all
 * three, so callers are never told about them.
 */
package com.lorrarel.main.common.wish

import com.lorrarel.main.bean.AnchorWishInfoBean
import com.lorrarel.main.bean.BaseAnchorWishInfoBean
import com.lorrarel.main.bean.BaseGiftExhibitionBean
import com.lorrarel.main.bean.GiftExhibitionBean
import com.lorrarel.main.bean.NewAnchorWishBean
import com.lorrarel.main.bean.WishData
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil

object AnchorWishApi {
    const val TAG = "AnchorWish"
    /**
     * Sends `rid` and `uid` as strings. The caller receives the `WishData` inside
     * `NewAnchorWishBean`.
     */
    fun loadWishInfo(
        rid: String?,
        uid: String?,
        onSuccess: ((WishData) -> Unit),
    ) {
        val params = NSRequestParams()
        params.put("rid", rid)
        params.put("uid", uid)
        HttpClient.getInstance().getPlain(
            "https://www.liveapp.example/room/wishGift/getRoomWishInfo",
            params,
            WishInfoCallback(onSuccess)
        )
    }

    /**
     * Same parameters as `loadWishInfo`, but typed as Int, with its own endpoint and response
     * bean.
     */
    fun loadWishIconInfo(
        rid: Int?,
        uid: Int?,
        onSuccess: ((AnchorWishInfoBean) -> Unit),
    ) {
        val params = NSRequestParams()
        params.put("rid", rid)
        params.put("uid", uid)
        HttpClient.getInstance().getPlain(
            "https://www.liveapp.example/room/wishV2/getRoomWishIconInfo",
            params,
            WishIconCallback(onSuccess)
        )
    }

    /**
     * Only `rid` is sent.
     */
    fun loadLightInfo(
        rid: String?,
        onSuccess: ((GiftExhibitionBean) -> Unit),
    ) {
        val params = NSRequestParams()
        params.put("rid", rid)
        HttpClient.getInstance().getPlain(
            "https://www.liveapp.example/room/giftExhibition/getAnchorLightInfo",
            params,
            LightInfoCallback(onSuccess)
        )
    }

    private class WishInfoCallback(private val onSuccess: ((WishData) -> Unit)) :
        JsonHttpResponseHandler<NewAnchorWishBean>() {
        override fun onSuccess(
            statusCode: Int,
            msg: String?,
            errorMsg: String?,
            bean: NewAnchorWishBean?,
        ) {
            // Any other status is dropped without notice, unlike `WishIconCallback`.
            if (statusCode == 200) {
                LogUtil.logDebugWithTag(TAG, msg)
                bean?.let {
                    onSuccess(it.data)
                }
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
        }
    }

    private class WishIconCallback(private val onSuccess: ((AnchorWishInfoBean) -> Unit)) :
        JsonHttpResponseHandler<BaseAnchorWishInfoBean>() {
        override fun onSuccess(
            statusCode: Int,
            msg: String?,
            errorMsg: String?,
            bean: BaseAnchorWishInfoBean?,
        ) {
            if (statusCode == 200) {
                LogUtil.logDebugWithTag(TAG, msg)
                bean?.let {
                    onSuccess(bean.data)
                }
            }else{
                ToastUtil.showLongMessage(errorMsg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
        }
    }

    private class LightInfoCallback(private val onSuccess: ((GiftExhibitionBean) -> Unit)) :
        JsonHttpResponseHandler<BaseGiftExhibitionBean>() {
        override fun onSuccess(
            statusCode: Int,
            msg: String?,
            errorMsg: String?,
            bean: BaseGiftExhibitionBean?,
        ) {
            if (statusCode == 200) {
                LogUtil.logDebugWithTag(TAG, msg)
                // Unlike the other two callbacks, this one checks `data` itself for null, so a
                // bean without data never reaches `onSuccess`.
                bean?.data.also {
                    if (it != null) {
                        onSuccess(it)
                    }
                }
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
        }
    }


}
