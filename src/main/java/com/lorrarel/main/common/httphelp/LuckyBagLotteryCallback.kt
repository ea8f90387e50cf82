package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.LuckyBagLotteryBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * Forwards the lottery bean's data (possibly null) to onResult when the status is 200 and a bean
 * exists. Any other status and any failure leave onResult uncalled.
 */
class LuckyBagLotteryCallback(private val onResult: ((Any?) -> Unit)?) : JsonHttpResponseHandler<LuckyBagLotteryBean?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, response: LuckyBagLotteryBean?) {
        if (statusCode == 200 && response != null) {
            onResult?.invoke(response.data)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {

    }
}
