/*
 * Lets a user record a voice signature, shows a rotating set of prompt titles, and publishes or
 * deletes the signature through HTTP calls. On load it fetches the prompt list and the user's
 * profile. The profile decides whether the record view starts with an existing signature (status
 * 2) or empty (status 0). Publishing runs as a chain: the record view's completion callback stores
 * path and duration, an upload token is requested, the file goes to Qiniu storage with that token,
 * and the returned URL plus the stored duration is posted as the signature, finishing the activity
 * on success. The fields audioPath and audioDuration carry state between these steps, and mDialog
 * is the shared progress dialog that the failure branches dismiss.
 */
package com.lorrarel.main.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils

import androidx.activity.ComponentActivity

import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.audio.AudioRecordLabelsView
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.GetRankVoiceBaseBean
import com.lorrarel.main.bean.GetRankVoiceBean
import com.lorrarel.main.bean.PersonalInfoResult
import com.lorrarel.main.bean.UploadTokenResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.AppSingleton
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CommonVersionRemindDialog
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadOptions

import java.io.File
import java.lang.ref.SoftReference
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_tab_sign_audio.*

import org.json.JSONException

class AudioSignActivity : BaseActivity() {
    /**
     * Index of the next prompt rankVoice shows; it is advanced after each display and wrapped to 0
     * once it passes the end of the list.
     */
    var position = 0
    /**
     * Prompt list from getRandVoice; it stays null until the first non-empty response, and
     * rankVoice does nothing while it is null.
     */
    var rankVoiceBeans: MutableList<GetRankVoiceBean>? = null
    /**
     * Read once, on first access, from the UID extra; a missing extra yields 0, so the profile
     * lookup in initializeData still runs, with uid 0.
     */
    val uid: Long? by lazy { intent?.getLongExtra(UID, 0L) }

    /**
     * Progress dialog created lazily by showDialog and then reused; finish drops the reference.
     */
    var mDialog: Dialog? = null
    /**
     * Delete-confirmation dialog; finish dismisses it if it is still showing.
     */
    var mCommonDialog: BaseDialog? = null
    /**
     * Duration of the last accepted recording, sent as voice_duration; the upload only proceeds
     * when it is above 0.
     */
    var audioDuration: Int = 0
    var audioPath:String?=""

    override fun bindLayout() {
        setContentView(R.layout.activity_tab_sign_audio)
    }

    override fun initViews() {
        super.initViews()

        audio_sign_record_view.setLeftImageSrc(R.drawable.ic_audio_record_item)
        audio_sign_record_view.setRightImageSrc(R.drawable.ic_city_audio_cancel)
        audio_sign_record_view.setActivity(this)

    }

    override fun initializeData() {
        super.initializeData()
        getRandVoice()
        //获取语音签名
        uid?.let {
            val request = ApiRequestManager.getInstance()
                .getPersonalInfo(0, it, SoftReference(object : ManagerCallbacks.PersonalInfoCallback {
                    override fun getData(result: PersonalInfoResult?, errorMsg: String?) {
                        // Set before the result check, so the left tag becomes 1 whether the
                        // lookup succeeds or fails.
                        audio_sign_record_view.leftClickTag = 1
                        // Only code 200 with data counts as success; any other outcome falls to
                        // the same empty-state branch as a missing URL.
                        if (result?.data != null && result.code == 200) {
                            if (result.data.voice_signature_url != null && !TextUtils.isEmpty(result.data.voice_signature_url)) {
                                audio_sign_record_view.rightClickTag = 2
                                // An existing signature is loaded into the view with its stored
                                // URL and duration, and endFlag marks the recording as finished.
                                audio_sign_record_view.setAudioRecordFilePath(
                                    result.data.voice_signature_url,
                                    result.data.voice_duration
                                )
                                audio_sign_record_view.endFlag = true
                                audio_sign_record_view.setStatus(2)
                            } else {
                                audio_sign_record_view.rightClickTag = 1
                                audio_sign_record_view.setStatus(0)
                            }
                        } else {
                            audio_sign_record_view.rightClickTag = 1
                            audio_sign_record_view.setStatus(0)
                        }
                    }
                }))
            // Registered under this class key, so the cancelCalls in onDestroy, which uses the
            // same key, can cancel the lookup if it is still pending.
            AppSingleton.getInstance().addCall(AudioSignActivity::class.java, request)
        }


    }

    override fun initEvents() {
        super.initEvents()

        audio_sign_back_iv.setOnClickListener { finish() }
        audio_sign_right_iv.setOnClickListener {//语音签名发布指引页面
            AudioSignPromptActivity.startActivity(this)
        }

        audio_sign_refresh_tip_iv.setOnClickListener { //刷新标题
            rankVoice()
        }
        // A null duration becomes 0, which audioFinish rejects, so no upload starts.
        audio_sign_record_view.audioComplete = { path, longTime ->//录音完成
            audioFinish(path, longTime?:0)
        }

        audio_sign_record_view.audioDeleteClick = {//删除语音签名
            mCommonDialog = CommonVersionRemindDialog.create(this)
                .setTitleText("确认删除当前录音吗？")
                .setText("考虑一下", "确认")
                .setButtonClickListener(object : BaseDialog.OnClickCallback {
                    // Only button type 2 sends the delete request; any other type does nothing in
                    // this handler.
                    override fun onClickType(checkBoxType: Int) {
                        // Skipped once the activity is finishing, so no request starts from a
                        // closing screen.
                        if (!isFinishing) {
                            when (checkBoxType) {
                                2 -> {
                                    HttpClient.getInstance().getPlain("https://api.voiceapp.example/liaoliao/voicesignature/deleteVoiceSignature",null,object :
                                        JsonHttpResponseHandler<BaseResultInfo>(){
                                        override fun onSuccess(code: Int, url: String?, errorMsg: String?, result: BaseResultInfo?) {
                                            // On code 200 the activity finishes before the view's
                                            // recording is cleared; on any other code the server
                                            // message is shown, with a fixed text when that
                                            // message is empty.
                                            if(code==200){
                                                finish()
                                                audio_sign_record_view.deleteAudioRecord()
                                            }else{
                                                ToastUtil.showShort(if(TextUtils.isEmpty(errorMsg))"删除语音失败" else errorMsg)
                                            }
                                        }

                                        // Transport failures are ignored: no toast appears and the
                                        // activity stays open.
                                        override fun onFailure(statusCode: Int, errorMsg: String?) {

                                        }

                                    })
                                }
                            }
                        }
                    }
                })
        }

    }


    /**
     * 录制完成
     */

    private fun audioFinish(audioPath: String?, audioDuration: Int) {
        // Both a non-empty path and a positive duration are required; otherwise the recording is
        // ignored and nothing is uploaded.
        if (!TextUtils.isEmpty(audioPath) && audioDuration > 0) {
            audio_sign_record_view.stopWave()

            // Stored on the activity because upLoadAudioQINiu and addVoiceSignature read them
            // after the asynchronous token request returns.
            this.audioPath=audioPath
            this.audioDuration=audioDuration

            publicDynamicAudio()

        }
    }

    private fun publicDynamicAudio(){
        // Asks the server for an upload key and token for an mp3 file.
        var params=NSRequestParams().apply {
            put("suffix","mp3")
            put("type",2)
        }

        HttpClient.getInstance().getPlain("https://api.voiceapp.example/dynamic/dynamic/getUploadToken",params,object :JsonHttpResponseHandler<UploadTokenResult?>(){
            override fun onFailure(code: Int, errorMsg: String?) {
                dismissDialog()
            }

            override fun onSuccess(code: Int, url: String?, errorMsg: String?, result: UploadTokenResult?) {
                // Only the first entry of a non-empty data list is used; a non-200 code or an
                // empty list shows the failure toast.
                if(code==200&&result?.data!=null&&result.data!!.size>0){
                    result.data[0].let {
                        if (TextUtils.isEmpty(it.key) || TextUtils.isEmpty(it.token)) {
                            ToastUtil.showLongToast("语音签名发布失败")
                            dismissDialog()
                            // Leaves only the let block; with a blank key or token no upload is
                            // attempted.
                            return@let
                        }
                        upLoadAudioQINiu(it.key, it.token)
                    }

                }else{
                    ToastUtil.showLongToast("语音签名发布失败")
                    dismissDialog()
                }
            }

        })
    }

    private fun upLoadAudioQINiu(key: String, token: String) {
        // Re-checks the stored path and duration because this runs after the token request; if
        // either check fails, it ends with the same retry toast.
        if (!TextUtils.isEmpty(audioPath) && audioDuration > 0) {
            val file = File(audioPath!!)
            // A file removed between recording and upload stops here, instead of a missing file
            // being passed to the uploader.
            if (!file.exists()) {
                dismissDialog()
                ToastUtil.showLongToast("音频上传失败，请重试")
                return
            }
            val params = HashMap<String, String>()
            params["x:cat"] = "0"
            // Qiniu options carrying the custom parameter map; the remaining arguments are left
            // null or false.
            val uploadOptions = UploadOptions(params, null, false, null, null)
            val uploadManager = NineShowApplication.getUploadManager()
            uploadManager.put(
                file,
                key,
                token,
                UpCompletionHandler { key, info, response ->
                    if (response != null) {
                        try {
                            // The success flag must be true and photourl non-empty for the
                            // signature to be posted; a success with an empty URL ends without a
                            // toast or a dismiss.
                            if (response.optBoolean("success")) {
                                val photoUrl = response.getString("photourl")
                                if (!TextUtils.isEmpty(photoUrl)) {
                                    addVoiceSignature(photoUrl)
                                }
                            } else {
                                dismissDialog()
                                ToastUtil.showLongToast("音频上传失败，请重试")
                            }
                        } catch (e: JSONException) {
                            dismissDialog()
                            ToastUtil.showLongToast("音频上传失败，请重试")
                            e.printStackTrace()
                        }

                    } else {
                        dismissDialog()
                        ToastUtil.showLongToast("音频上传失败，请重试")
                    }
                }, uploadOptions
            )
        } else {
            dismissDialog()
            ToastUtil.showLongToast("音频上传失败，请重试")
        }

    }

    /**
     * Returns early while finishing, so no dialog is shown on a closing window; otherwise it shows
     * the cached dialog, creating it on first use.
     */
    private fun showDialog() {
        if (isFinishing) {
            return
        }
        if (mDialog == null) {
            mDialog = CommonUtils.createCommonDialog(this, "正在发布...", false)
            mDialog?.show()
        } else if (mDialog != null) {
            mDialog?.show()
        }
    }

    /**
     * setResult runs before super.finish, so the caller receives RESULT_OK on every exit path,
     * including the back button and a successful publish or delete.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK)
        // dismissDialog returns early when isFinishing is true, so it has to run before
        // super.finish, which sets that flag.
        dismissDialog()
        mDialog = null
        if (mCommonDialog != null && mCommonDialog?.isShowing!!) {
            mCommonDialog?.dismiss()
            mCommonDialog = null
        }
        super.finish()
    }

    /**
     * Does nothing when the activity is finishing or when the dialog is null or hidden.
     */
    private fun dismissDialog() {
        if (isFinishing) {
            return
        }
        if (mDialog != null && mDialog?.isShowing!!) {
            mDialog?.dismiss()
        }
    }

    /**
     * 录制完成后添加语音签名
     */
    private fun addVoiceSignature(voice_url: String?) {
        // The progress dialog is first shown here, after the upload has completed, and stays up
        // until the post returns.
        showDialog()
        var params = NSRequestParams().apply {
            add("voice_url", voice_url)
            // Duration is sent as text; for example, 15 becomes "15".
            add("voice_duration", "$audioDuration")
            add("os","1")
        }
        HttpClient.getInstance().postParams("https://api.voiceapp.example/liaoliao/voicesignature/addVoiceSignature",params,object :JsonHttpResponseHandler<BaseResultInfo?>(){
            override fun onSuccess(
                code: Int,
                url: String?,
                errorMsg: String?,
                result: BaseResultInfo?
            ) {
                // Ignored if the activity is already finishing; on code 200 the activity closes
                // and a pending-status toast is shown.
                if(!isFinishing){
                    dismissDialog()
                    if(code==200){
                        finish()
                        ToastUtil.showShort("语音签名正在审核，请耐心等待~")
                    }else{
                        ToastUtil.showShort(if(TextUtils.isEmpty(errorMsg))"语音签名上传失败" else errorMsg)
                    }
                }
            }

            // A transport failure only hides the dialog; no message is shown and the recording
            // stays in the view.
            override fun onFailure(statusCode: Int, errorMsg: String?) {
                if(!isFinishing){
                    dismissDialog()
                }
            }

        })
    }

    //刷新语音标题
    fun rankVoice() {
        // Wraps position before reading: with 3 prompts and position 3, it resets to 0, shows
        // prompt 0 and leaves position at 1, so repeated taps cycle 0, 1, 2, 0.
        if (rankVoiceBeans !=null) {
            if (position >= (rankVoiceBeans?.size?:0)) {
                position = 0
            }
            // Covers an empty list: with size 0, position stays 0 and nothing is shown.
            if (position < (rankVoiceBeans?.size?:0)) {
                rankVoiceBeans?.let {
                    audio_sign_tip_title_tv.text = it[position].title
                    audio_sign_tip_content_tv.text = it[position].desc
                    // The name line is cleared when music_name is empty, so the previous prompt's
                    // name does not linger.
                    if(!TextUtils.isEmpty(it[position].music_name)){
                        audio_sign_tip_name_tv.text="—《${it[position].music_name}》"
                    }else{
                        audio_sign_tip_name_tv.text=""
                    }
                    position++
                }
            }
        }
    }
    //获取语音标题
    private fun getRandVoice(){
        HttpClient.getInstance().getPlain("https://api.voiceapp.example/liaoliao/config/getRandVoice",null,object :JsonHttpResponseHandler<GetRankVoiceBaseBean?>(){
            override fun onSuccess(code: Int, url: String?, errorMsg: String?, result: GetRankVoiceBaseBean?) {
                if(!isFinishing){
                    // A null or empty list keeps the previous prompts and shows the server
                    // message.
                    if(result!=null&&result.data!=null&&result.data?.isNotEmpty()!!){
                        // Resetting position makes the first prompt of the new list appear at once
                        // through rankVoice.
                        position = 0
                        // Empties the old list object before the reference is replaced with a
                        // fresh mutable copy of the response data.
                        rankVoiceBeans?.clear()
                        rankVoiceBeans = result.data?.toMutableList()
                        rankVoice()
                    }else{
                        ToastUtil.showShort(errorMsg)
                    }

                }
            }

            override fun onFailure(statusCode: Int, errorMsg: String?) {

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the calls registered with addCall under this class key.
        AppSingleton.getInstance().cancelCalls(AudioSignActivity::class.java)
    }

    companion object{
        /**
         * Extra key written by startActivity and read by the uid property.
         */
        const val UID="uid"
        fun startActivity(activity: ComponentActivity?,uid:Long){
            // With a null activity, no launch happens.
            activity?.let {
                var intent=Intent(it,AudioSignActivity::class.java)
                intent.putExtra(UID,uid)
                it.startActivity(intent)
            }
        }
    }
}
