/*
 * Marks activation reporting as finished, whether the request fails or gets a response, by setting
 * the log-verify flag in AppPrefs.
 */
package com.lorrarel.main.common.util

import com.lorrarel.main.common.AppPrefs
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ActivateCallback : Callback {
    override fun onFailure(call: Call?, e: IOException?) {
        AppPrefs.getInstance().setLogVf(true)
    }

    override fun onResponse(call: Call?, response: Response?) {
        AppPrefs.getInstance().setLogVf(true)
        // Closes the response so its connection can be released, since the body is never read.
        response?.close()
    }
}
