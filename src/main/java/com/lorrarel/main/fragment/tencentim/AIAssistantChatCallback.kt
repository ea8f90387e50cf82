/*
 * Handles a JSON HTTP response parsed as BaseResultInfo but ignores both success and failure, so
 * callers see no outcome.
 */
package com.lorrarel.main.fragment.tencentim

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class AIAssistantChatCallback : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(statusCode: Int, responseJson: String?, responseMsg: String?, info: BaseResultInfo?) {
    }

    override fun onFailure(statusCode: Int, errorMsg: String) {
    }
}
