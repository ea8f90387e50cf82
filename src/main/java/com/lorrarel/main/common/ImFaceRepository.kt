/*
 * Manages a user's IM face images against a remote API: fetching the list, deleting, and a
 * three-step add flow. Adding starts at getImFaceToken, which fetches an upload token and passes
 * it to uploadFile to push the local file to storage. The storage completion then calls saveImFace
 * to register the stored URL with the server. Each step reports through the same onResult
 * callback, where 0 means success and 1 means failure, so a caller gets one final result from the
 * whole chain. Server messages are shown to the user as long toasts when a step fails.
 */
package com.lorrarel.main.common

import android.text.TextUtils
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.AnchorEmojiBean
import com.lorrarel.main.bean.AnchorEmojiDataBean
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.UploadToken
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.ToastUtil
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadOptions
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.util.HashMap

object ImFaceRepository {

    /**
     * @param onResult result: 返回码，0 成功，1 失败
     */
    fun deleteImFace(
        imageUrlList: String,
        type: Int,
        onResult: (result: Int) -> Unit,
    ) {
        val param = NSRequestParams().apply {
            // The url list is URL-encoded before it goes into the params, while saveImFace sends
            // its url as given.
            put("url", URLEncoder.encode(imageUrlList))
            put("type", type)
        }
        HttpClient.getInstance().postParams(
            "https://api.app.example/tcmsg/imFace/delImImageFace",
            param,
            object : JsonHttpResponseHandler<BaseResultInfo>() {
                override fun onSuccess(
                    statusCode: Int,
                    dataStr: String,
                    message: String,
                    jsonBean: BaseResultInfo?,
                ) {
                    // Success needs both a parsed body and HTTP 200, so a 200 with an unparseable
                    // body still reports 1 and shows the server message.
                    if (jsonBean != null && statusCode == HttpURLConnection.HTTP_OK) {
                        onResult(0)
                    } else {
                        ToastUtil.showLongMessage(message)
                        onResult(1)
                    }
                }

                // Transport failures report 1 without showing a toast.
                override fun onFailure(statusCode: Int, errorMsg: String) {
                    onResult(1)
                }
            }
        )
    }

    fun getUserFaceInfo(
        type: Int,
        onSuccess: (data: AnchorEmojiDataBean) -> Unit
    ) {
        val param = NSRequestParams().apply {
            put("type", type)
        }
        HttpClient.getInstance().postParams(
            "https://api.app.example/tcmsg/imFace/getUserFaceInfo",
            param,
            object : JsonHttpResponseHandler<AnchorEmojiBean>() {
                override fun onSuccess(
                    statusCode: Int,
                    dataStr: String,
                    message: String,
                    jsonBean: AnchorEmojiBean?
                ) {
                    // This check reads the code field inside the body rather than the HTTP status,
                    // and the raw data string must also be non-empty; only then does onSuccess
                    // receive the data bean.
                    if (jsonBean != null && jsonBean.code == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(
                            dataStr
                        )
                    ) {
                        onSuccess(jsonBean.data)
                    } else {
                        ToastUtil.showLongMessage(message)
                    }
                }

                override fun onFailure(statusCode: Int, errorMsg: String) {}

            }
        )
    }

    /**
     * @param onResult  result 状态码，0 成功，1 失败
     *
     */
    private fun uploadFile(token: UploadToken, path: String, type: Int = 1, onResult: (result: Int) -> Unit) {
        // Reached only from getImFaceToken after a token arrives; the token's key and token go to
        // the upload manager held by the application class.
        if (!TextUtils.isEmpty(path)) {
            val file = File(path)
            if (file.exists()) {
                val optMap = HashMap<String, String>()
                // The custom upload variable x:cat is fixed to "0" and passed through
                // UploadOptions, with the other options left null or false.
                optMap["x:cat"] = "0"
                val opt = UploadOptions(optMap, null, false, null, null)
                NineShowApplication.getUploadManager().put(
                    file,
                    token.key,
                    token.token,
                    object : UpCompletionHandler {
                        override fun complete(key: String?, info: ResponseInfo?, response: JSONObject?) {
                            if (response != null) {
                                // The storage response carries its own success flag. When it is
                                // true, the returned photourl moves on to saveImFace, which
                                // delivers the final result. Otherwise the chain stops with 1 and
                                // the error text is shown.
                                if (response.optBoolean("success")) {
                                    val photourl = response.optString("photourl")
                                    saveImFace(photourl, type, onResult)
                                } else {
                                    onResult(1)
                                    val error = response.optString("error")
                                    ToastUtil.showLongMessage(error)
                                }
                            }
                        }
                    },
                    opt
                )
            } else {
                ToastUtil.showLongToast("文件不存在，请重新上传")
            }
        }
    }

    /**
     * @param onResult result 状态码，0 成功，1 失败
     */
    fun saveImFace(
        imageUrl: String?,
        type: Int,
        onResult: (result: Int) -> Unit,
    ) {
        val param = NSRequestParams().apply {
            put("url", imageUrl)
            put("type", type)
        }
        HttpClient.getInstance().postParams(
            "https://api.app.example/tcmsg/imFace/uploadImImageFace",
            param,
            object : JsonHttpResponseHandler<BaseResultInfo>() {
                override fun onFailure(statusCode: Int, message: String?) {
                    onResult(1)
                }

                override fun onSuccess(
                    statusCode: Int,
                    dataStr: String?,
                    message: String?,
                    jsonBean: BaseResultInfo?,
                ) {
                    // Only the HTTP status decides the result here; the parsed bean is not
                    // inspected.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        onResult(0)
                    } else {
                        ToastUtil.showLongMessage(message)
                        onResult(1)
                    }
                }
            })
    }

    /**
     * @param onResult result 状态码，0 成功，1 失败
     */
    fun getImFaceToken(path: String?, type: Int = 1, onResult: (result: Int) -> Unit) {
        if (path != null) {
            // The suffix comes from the path ending and the match is case-sensitive: "a.png" gives
            // png, "a.gif" gives gif, and anything else, such as "a.webp", falls back to jpg.
            val suffix = when {
                path.endsWith(".png") -> "png"
                path.endsWith(".gif") -> "gif"
                else -> "jpg"
            }
            val param = NSRequestParams().apply {
                put("suffix", suffix)
                put("type", type)
            }
            // This call is a GET, unlike the other calls in this object. The type sent here is
            // passed on unchanged to uploadFile and then to saveImFace.
            HttpClient.getInstance().getPlain(
                "https://api.app.example/tcmsg/imFace/getImFaceToken",
                param,
                object : JsonHttpResponseHandler<BaseResultInfo>() {
                    override fun onSuccess(
                        statusCode: Int,
                        dataStr: String?,
                        message: String?,
                        jsonBean: BaseResultInfo?,
                    ) {
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            // The token is parsed from the raw data string, not from jsonBean.
                            val token = JsonParser2.parseUploadToken(dataStr)
                            uploadFile(token, path, type, onResult)
                        } else {
                            ToastUtil.showLongMessage(message)
                            onResult(1)
                        }
                    }

                    override fun onFailure(statusCode: Int, message: String?) {
                        onResult(1)
                    }
                }
            )
        }
    }
}
