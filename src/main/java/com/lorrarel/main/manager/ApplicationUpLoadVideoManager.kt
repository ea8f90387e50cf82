/*
 * Uploads a video file through the Qiniu upload manager and reports the outcome to the caller's
 * Handler as an empty message, SUCCESS_WHAT or FAILURE_WHAT. getVideoToken first fetches an upload
 * token; with a token it continues to uploadFileWithToken, and without one it sends FAILURE_WHAT
 * at once. The token's key and token go to put, and UploadCompletionHandler turns the upload
 * result into the message.
 */
package com.lorrarel.main.manager

import android.os.Handler
import android.text.TextUtils
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.UploadToken
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.LogUtil
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import java.io.File
import org.json.JSONObject

object ApplicationUpLoadVideoManager {
    const val TAG = "ApplicationUpLoadVideoManager"
    /**
     * 上传视频成功
     */
    const val SUCCESS_WHAT : Int = -1000
    /**
     * 上传视频失败
     */
    const val FAILURE_WHAT : Int = -1001

    /**
     * 上传视频
     */
    fun getVideoToken(videoPath : String, mHandler: Handler) {
        KlevelHttpHelper.instance.getUploadToken { token ->
            token?.let {
                // A null token falls through to the elvis branch, so the caller still receives a
                // FAILURE_WHAT message.
                ApplicationUpLoadVideoManager.uploadFileWithToken(it,videoPath,mHandler)
            }?:mHandler.sendEmptyMessage(FAILURE_WHAT)
        }
    }

    fun uploadFileWithToken(upLoadToken : UploadToken, filePath : String?,handler: Handler) {
        // An empty or missing file is reported to the handler as FAILURE_WHAT.
        if (TextUtils.isEmpty(filePath)||!File(filePath!!).exists()) {
            handler.sendEmptyMessage(FAILURE_WHAT)
            return
        }

        // The final null means no upload options are passed.
        NineShowApplication.getUploadManager().put(filePath, upLoadToken.key,  upLoadToken.token,
            UploadCompletionHandler(handler), null)
    }

    class UploadCompletionHandler(private val handler : Handler) : UpCompletionHandler{
        override fun complete(key: String?, info: ResponseInfo?, response: JSONObject?) {
            // A null info counts as failure, the same as a non-OK response; on success the message
            // is sent before the details are logged.
            if (info != null && info!!.isOK) {
                handler.sendEmptyMessage(SUCCESS_WHAT)
                LogUtil.logVerboseWithTag(TAG, key +",\r\n " + info + ",\r\n " + response)
            }else{
                handler.sendEmptyMessage(FAILURE_WHAT)
            }
        }
    }
}
