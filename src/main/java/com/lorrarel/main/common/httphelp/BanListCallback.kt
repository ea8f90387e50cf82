/*
 * On status 200, passes the nested list from a BanList response to the optional callback and logs
 * the raw body. Other codes toast the message, and failures do nothing.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BanList
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil

class BanListCallback(val callback: Function1<List<*>?, Unit>?) : JsonHttpResponseHandler<BanList>() {

    override fun onFailure(statusCode: Int, responseString: String?) {

    }

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, info: BanList?) {
        if (statusCode == 200) {
            // A null body ends the call before the callback or the log runs.
            responseString ?: return
            callback?.invoke(info?.data?.data)
            LogUtil.logWarnWithTag("HtmlBannedListDialog","responseString:${responseString}")
        } else {
            ToastUtil.showLongMessage(message)
        }
    }
}
