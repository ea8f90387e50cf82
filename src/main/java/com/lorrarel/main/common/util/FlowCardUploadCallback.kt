/*
 * Handles the reply to the visibility upload. Success empties
 * VisibilityStatisticsUtils.visibilityDataMap, so counting restarts from zero. Failure leaves the
 * map in place for the next scheduled upload.
 */
package com.lorrarel.main.common.util

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class FlowCardUploadCallback : JsonHttpResponseHandler<BaseResultInfo?>() {
    override fun onSuccess(statusCode: Int, msg: String?, jsonStr: String?, resultInfo: BaseResultInfo?) {
        VisibilityStatisticsUtils.visibilityDataMap.clear()
    }

    override fun onFailure(code: Int, msg: String?) {
        // 上报失败，下次轮询会继续尝试
    }
}
