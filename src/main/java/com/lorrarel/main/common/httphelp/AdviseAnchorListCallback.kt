/*
 * Forwards the data list of a parsed result to a caller lambda on success. Failures produce no
 * callback at all.
 */
package com.lorrarel.main.common.httphelp

import android.annotation.SuppressLint
import com.lorrarel.main.bean.AdviseAnchorListResult
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class AdviseAnchorListCallback(
    private val onResult: (List<AnchorInfo>) -> Unit,
) : JsonHttpResponseHandler<AdviseAnchorListResult>() {
    @SuppressLint("LongLogTag")
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        resultCls: AdviseAnchorListResult?,
    ) {
        // A null result or null data returns here, so onResult only ever receives a non-null list.
        val data = resultCls?.data ?: return
        onResult(data)
    }
    @SuppressLint("LongLogTag")
    override fun onFailure(statusCode: Int, errorMsg: String?) = Unit
}
