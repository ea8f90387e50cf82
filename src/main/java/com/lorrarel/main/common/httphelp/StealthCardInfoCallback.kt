/*
 * Joins the entries of the stealth card data list into one string, separated by blank lines, and
 * passes it to onResult for any successful response.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.StealthCardInfoBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class StealthCardInfoCallback(
    private val onResult: ((String) -> Unit)?
) : JsonHttpResponseHandler<StealthCardInfoBean?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: StealthCardInfoBean?) {
        val strBuilder = StringBuilder()
        bean?.data?.forEachIndexed { index, i ->
            strBuilder.append(i)
            // No separator is added after the last index, so for data ["a","b"] the result is
            // "a\n\nb". A null bean or null list gives an empty string.
            if (index != bean.data?.size?.minus(1)) {
                strBuilder.append("\n\n")
            }
        }
        onResult?.invoke(strBuilder.toString())
    }

    override fun onFailure(statusCode: Int, message: String?) {

    }
}
