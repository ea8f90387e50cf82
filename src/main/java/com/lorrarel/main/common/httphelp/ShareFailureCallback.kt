/*
 * Ignores successful share responses and only writes a fixed warning log on failure. It takes no
 * callback, so callers receive no result.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.LogUtil

/**
 * 分享回调。
 * 只 onFailure 有实现。
 */
class ShareFailureCallback : JsonHttpResponseHandler<com.lorrarel.main.bean.BaseResultInfo>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.BaseResultInfo?) { }

    override fun onFailure(statusCode: Int, errorMsg: String) {
        LogUtil.logWarnSafe("shareFailure")
    }
}
