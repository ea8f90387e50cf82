/*
 * Decides from the response whether a calendar element is shown: onShow gets the data object when
 * its show flag is 1, and onHide runs in every other case, including failures.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.CalendarShowBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class CalendarShowCallback(private val onShow: ((args: Any) -> Unit)?, private val onHide: (() -> Unit)?) :
    JsonHttpResponseHandler<CalendarShowBean>() {
    override fun onFailure(code: Int, msg: String?) {
        onHide?.invoke()
    }

    override fun onSuccess(code: Int, response: String?, msg: String?, calendarShowBean: CalendarShowBean?) {
        if (code == 200 && calendarShowBean != null && calendarShowBean!!.data != null) {
            // Any flag other than 1, such as 0 or 2, hides.
            if (calendarShowBean!!.data!!.show == 1) onShow?.invoke(calendarShowBean!!.data) else onHide?.invoke()
        } else
            onHide?.invoke()

    }
}
