/*
 * Hands the parsed VideoDownResult and raw response text to onResult for any success code, and the
 * failure code and message to onError, with no filtering.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.VideoDownResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class VideoDownCallback(private val onResult: ((VideoDownResult?, String?) -> Unit)?, private val onError: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<VideoDownResult>() {
    override fun onSuccess(code: Int, response: String?, msg: String?, result: VideoDownResult?) {
        onResult?.invoke(result, response)
    }

    override fun onFailure(code: Int, msg: String?) {
        onError?.invoke(code, msg)
    }
}
