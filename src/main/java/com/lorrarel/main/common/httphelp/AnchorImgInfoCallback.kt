/*
 * Forwards the anchor image response unchanged (status code, bean, message and raw body), so the
 * caller makes every success check itself.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.AnchorImgInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class AnchorImgInfoCallback(private val onResult: ((Int, AnchorImgInfo?, String?, String?) -> Unit)?) : JsonHttpResponseHandler<AnchorImgInfo?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: AnchorImgInfo?) {
        onResult?.invoke(statusCode, bean, message, responseString)
    }

    /**
     * Failures reach no callback.
     */
    override fun onFailure(statusCode: Int, message: String?) {
    }
}
