/*
 * Discards every outcome of a request whose parsed result type is String, since both overrides are
 * empty.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler

class NoOpStringCallback : JsonHttpResponseHandler<String>() {
    override fun onFailure(statusCode: Int, message: String?) {
    }

    override fun onSuccess(statusCode: Int, header: String?, message: String?, body: String?) {
    }
}
