/*
 * Only logs the outcome of setting a voice-room gift, all under one log tag. It logs a fixed line
 * for status 200 with a parsed body, the server message otherwise, and errorMsg on failure.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.LogUtil

/**
 * 设置语音房礼物请求回调。
 */
class VoiceGiftCallback : JsonHttpResponseHandler<com.lorrarel.main.bean.SearchContentResultBean>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.SearchContentResultBean?) {
        // Exceptions thrown inside the check or the logging are swallowed, so they do not escape
        // onSuccess.
        try {
            if (statusCode == 200 && data != null) {
                LogUtil.logWarnWithTag("YearGameHelper", "setVoiceGift = 200")
            } else {
                LogUtil.logWarnWithTag("YearGameHelper", message)
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) {
        LogUtil.logWarnWithTag("YearGameHelper", errorMsg)
    }
}
