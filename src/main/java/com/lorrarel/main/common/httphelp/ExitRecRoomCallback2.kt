/*
 * Reports an ExitRecRoomBean request through onResult, which always gets the status code but gets
 * the bean only on status 200. In one case it also shows a toast.
 */
package com.lorrarel.main.common.httphelp

import android.text.TextUtils
import com.lorrarel.main.bean.ExitRecRoomBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

class ExitRecRoomCallback2(private val onResult: ((Int, ExitRecRoomBean?) -> Unit), private val fragmentClass: Class<*>?): JsonHttpResponseHandler<ExitRecRoomBean>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: ExitRecRoomBean?) {
        if (statusCode == 200) {
            onResult.invoke(statusCode, bean)
            // This runs after onResult. The server message is shown as a long toast only when
            // fragmentClass has the simple name ExitRecRoomFragment and the nested data list is
            // null or empty.
            if (TextUtils.equals(fragmentClass?.simpleName, "ExitRecRoomFragment") && bean?.data?.data.isNullOrEmpty()) {
                ToastUtil.showLongToast(message)
            }
        } else {
            onResult.invoke(statusCode, null)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
        onResult.invoke(statusCode, null)
    }
}
