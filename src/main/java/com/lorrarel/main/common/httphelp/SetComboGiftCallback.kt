/*
 * Handles a combo-gift send on the main thread by parsing the raw JSON itself rather than using
 * the typed response. Body codes 200, 4202 and 9002 to 9004 go to the callback with the parsed
 * object. Other codes show the server message or a fixed fallback text.
 */
package com.lorrarel.main.common.httphelp

import android.text.TextUtils
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.view.runOnMainThread
import org.json.JSONObject

//设置连送礼物
class SetComboGiftCallback(private val callback: ((Int, JSONObject) -> Unit)?) : JsonHttpResponseHandler<String?>() {
    override fun onSuccess(code: Int, rawJsonData: String?, errMsg: String?, response: String?) {
        runOnMainThread {
            // Malformed JSON makes the JSONObject constructor throw, and the catch below swallows
            // it with no toast and no callback.
            try {
                if (rawJsonData != null && !TextUtils.isEmpty(rawJsonData)) {
                    val object1 = JSONObject(rawJsonData)
                    // This local shadows the outer code parameter, so routing depends only on the
                    // body's code. A missing code reads as 0, which falls to the else branch.
                    val code = object1.optInt("code", 0)
                    when(code){
                        200,4202->{
                            callback?.invoke(code,object1)
                        }
                        9002,9003,9004->{
                            callback?.invoke(code,object1)
                        }
                        else->{
                            val message =object1.optString("message","送礼失败")
                            ToastUtils3.showShort(message)
                        }
                    }
                } else {
                    ToastUtil.showLongToast("送礼失败")
                }
            } catch (e: Throwable) {
            }
        }
    }


    override fun onFailure(code: Int, errMsg: String?) {

    }
}
