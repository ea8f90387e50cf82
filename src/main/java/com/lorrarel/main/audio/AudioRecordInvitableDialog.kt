/*
 * Shows a dialog in which the user records a voice clip, uploads it and hands back its URL. The
 * record view's completion callback stores the path and duration, then asks the server for an
 * upload token. A usable token starts an upload of the local file through the application's Qiniu
 * upload manager. A successful upload response passes its URL and the duration to
 * onRecordVoiceSucceed and closes the dialog. One progress dialog is shown when the token request
 * starts, and each end state of the token and upload callbacks dismisses it.
 */
package com.lorrarel.main.audio

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import android.widget.ImageView
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.UploadTokenResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadOptions
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class AudioRecordInvitableDialog(val activity: Activity) : BaseDialog(activity) {

    /**
     * Computed on first use. Falls back to 0 when the resources or display metrics are null, and
     * the container width then becomes 0.
     */
    private val widthScreen by lazy {
        activity.resources?.displayMetrics?.widthPixels ?: 0
    }

    /**
     * Set by the record view's completion callback and read later by upLoadAudioQINiu. The upload
     * only runs when the path is non-empty and the duration is above 0.
     */
    private var audioPath = ""

    private var audioDuration = 0

    private var progressDialog: Dialog? = null

    /**
     * Receives the uploaded file's URL and the recorded duration. It is only invoked after the
     * server reports success with a non-empty URL, and it runs before the dialog closes.
     */
    var onRecordVoiceSucceed: ((String, Int) -> Unit)? = null

    override fun initView() {
        super.initView()

        findViewById<AudioCircleRecordViewCopy>(R.id.audioRecordViewCopy).setActivity(activity)

        // Runs after layout so the container's layoutParams exist. Its width is set to 80% of the
        // screen width, so a 1080-pixel-wide screen gives 864 pixels.
        findViewById<RoundConstraintLayout>(R.id.llContainer).post {
            val llContainer = findViewById<RoundConstraintLayout>(R.id.llContainer)
            val layoutParams = llContainer.layoutParams
            layoutParams.width = (widthScreen * 0.8).toInt()
            llContainer.layoutParams = layoutParams
        }


        findViewById<AudioCircleRecordViewCopy>(R.id.audioRecordViewCopy).setStatus(0)
        // Each completed recording overwrites the stored path and duration and starts a new token
        // request. The request uses whatever recording arrived last.
        findViewById<AudioCircleRecordViewCopy>(R.id.audioRecordViewCopy).audioComplete = { path, duration ->
            LogUtil.logDebugWithTag("AudioRecordInvitableDialog : ", "path : $path , duration : $duration")
            audioPath = path
            audioDuration = duration
            getUploadAudioToken()
        }

        val ivRecordClose = findViewById<ImageView>(R.id.iv_record_close)
        // Closes the progress dialog before this dialog, so no progress dialog is left showing
        // over the activity.
        ivRecordClose?.setOnClickListener {
            dismissDialog()
            dismiss()
        }
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        // Releases the recorder whenever the dialog goes away, whether through the close button or
        // after a successful upload.
        findViewById<AudioCircleRecordViewCopy>(R.id.audioRecordViewCopy).releaseAudioRecorder()
    }

    private fun dismissDialog() {
        // Skips dismissal while the activity is finishing, and also when the progress dialog was
        // never created or is already hidden.
        if (!activity.isFinishing) {
            progressDialog?.takeIf { it.isShowing }?.dismiss()
        }
    }

    /**
     * Shows the progress dialog first. The request sends a suffix of mp3, and the server's reply
     * decides whether the upload goes ahead.
     */
    private fun getUploadAudioToken() {
        showDialog()
        val params = NSRequestParams()
        params.put("suffix", "mp3")
        HttpClient.getInstance().getPlain("https://api.app.example/tcmsg/tim/getUploadToken", params, object : JsonHttpResponseHandler<UploadTokenResult>() {
            override fun onSuccess(statusCode: Int, response: String, message: String, result: UploadTokenResult?) {
                // Only the first entry of the returned data list is used, and its key and token
                // must both be non-empty. Any other status code or an empty list shows the failure
                // toast.
                if (statusCode == 200 && result != null && result.data != null && result.data.size > 0) {
                    val token = result.data[0]
                    if (!TextUtils.isEmpty(token.key) && !TextUtils.isEmpty(token.token)) {
                        upLoadAudioQINiu(token.key, token.token)
                    } else {
                        ToastUtil.showLongToast("音频上传失败，请重试")
                        dismissDialog()
                    }
                } else {
                    ToastUtil.showLongToast("音频上传失败，请重试")
                    dismissDialog()
                }
            }

            // A transport failure only dismisses the progress dialog and shows no toast.
            override fun onFailure(statusCode: Int, errorMsg: String) {
                dismissDialog()
            }
        })
    }

    private fun showDialog() {
        // Reuses the progress dialog once it has been created, so repeated uploads share a single
        // non-cancelable instance.
        progressDialog?.let {
            it.show()
        } ?: run {
            progressDialog = CommonUtils.createCommonDialog(activity, "正在上传...", false)
            progressDialog?.show()
        }
    }

    private fun upLoadAudioQINiu(key: String, uploadToken: String) {
        LogUtil.logDebugWithTag("upLoadAudio : ", "key : $key")
        // Checked again here because this runs in the token callback. A missing recording, or a
        // file deleted since it was recorded, ends with the failure toast.
        if (!TextUtils.isEmpty(audioPath) && audioDuration > 0) {
            val localFile = File(audioPath)
            if (!localFile.exists()) {
                dismissDialog()
                ToastUtil.showLongToast("音频上传失败，请重试")
                return
            }

            val params: MutableMap<String, String> = hashMapOf()
            // Passed to the upload as a custom parameter. The next three UploadOptions arguments
            // are null or false.
            params["x:cat"] = "0"
            val uploadOption = UploadOptions(params, null, false, null, null)

            NineShowApplication.getUploadManager().put(
                    localFile,
                    key,
                    uploadToken,
                    object : UpCompletionHandler {
                        override fun complete(key: String?, info: ResponseInfo?, response: JSONObject?) {
                            try {
                                LogUtil.logDebugWithTag("upLoadAudio : ", "key : $key , info : $info , response : $response")
                                // A null response body counts as failure, and the info object is
                                // only logged.
                                if (response == null) {
                                    dismissDialog()
                                    ToastUtil.showLongToast("音频上传失败，请重试")
                                    return
                                }
                                // The response must carry success set to true. The URL comes from
                                // its photourl field, and getString throws JSONException when that
                                // field is absent, which the catch below handles.
                                if (response.optBoolean("success")) {
                                    val audioUrl = response.getString("photourl")
                                    if (!TextUtils.isEmpty(audioUrl)) {
                                        onRecordVoiceSucceed?.invoke(audioUrl, audioDuration)
                                        dismissDialog()
                                        dismiss()
                                    } else {
                                        dismissDialog()
                                        ToastUtil.showLongToast("音频上传失败，请重试")
                                    }
                                } else {
                                    dismissDialog()
                                    // On failure the server's message is shown when it exists,
                                    // otherwise the generic failure toast. A missing message field
                                    // also falls through to the catch.
                                    val errorMsg = response.getString("message")
                                    if (TextUtils.isEmpty(errorMsg)) {
                                        ToastUtil.showLongToast("音频上传失败，请重试")
                                    } else {
                                        ToastUtil.showLongToast(errorMsg)
                                    }
                                }
                            } catch (e: JSONException) {
                                dismissDialog()
                                ToastUtil.showLongToast("音频上传失败，请重试")
                                e.printStackTrace()
                            }
                        }
                    },
                    uploadOption)
        } else {
            dismissDialog()
            ToastUtil.showLongToast("音频上传失败，请重试")
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_audio_record_welfare
    }

    /**
     * Returning false here, together with the close button, leaves that button as the way this
     * dialog closes itself.
     */
    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }
}
