/*
 * Shows a bottom voice-input dialog that records one spoken sentence with the QCloud one-sentence
 * recognizer and passes the recognized text, cut to a per-user length limit, to the optional
 * onStopCallBack. Recognition needs this call order: show, initSpeechRecognizer, onStartRecode,
 * showStatusUIByY for each finger move, then onStopRecode. The recognizer answers through
 * didStartRecord, didUpdateVolume, didStopRecord and recognizeResult. uiStatus (1 = finger on the
 * button, 2 = slid up to cancel) decides whether a stop waits for recognition or closes at once.
 * DialogHandler runs the timed paths: MSG_PROMPT drives a closing countdown and MSG_STOP runs
 * stopSpeeching, and both end in onDismiss, which resets the views and reports uiStatus and
 * content.
 */
package com.lorrarel.main.view.dialog

import analytics.EventTracker
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.FileUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ThreadUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.FastInputVoiceCharmWaveView
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.tencent.cloud.qcloudasrsdk.onesentence.QCloudOneSentenceRecognizer
import com.tencent.cloud.qcloudasrsdk.onesentence.QCloudOneSentenceRecognizerAudioPathListener
import com.tencent.cloud.qcloudasrsdk.onesentence.QCloudOneSentenceRecognizerListener
import events.EventBus
import java.lang.ref.SoftReference
import java.util.HashMap
import java.util.LinkedHashMap
import org.json.JSONObject
import session.AppContext

/**
 * The dialog is its own recognizer listener, so initSpeechRecognizer registers this instance as
 * the callback. mContext is also used for toasts and for the screen size in show.
 */
class LastRecognizerInputDialog(
    val mContext: Activity,
    val onStopCallBack: ((Int, String) -> Unit)? = null
) : BaseDialog(mContext), QCloudOneSentenceRecognizerListener{

    private val TAG = LastRecognizerInputDialog::class.java.simpleName
    private var mIatResults: HashMap<String, String>? = null
    private var recognizer: QCloudOneSentenceRecognizer? = null
    /**
     * Must be set before show(), which reads it to pick the content height.
     */
    var isGameOpen :Boolean = false
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_input_hi_recognizer
    }
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the dialog.
     */
    val handler = DialogHandler(this)

    override fun setBackgroundDimAlpha(): Float = 0F

    /**
     * Puts the bottom margins of the wave view, back icon and countdown text back to 0 dp and
     * clears isChange, so the next session's first result can raise them again. Called from
     * onDismiss.
     */
    private fun setMargin() {
        if(findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView) != null){
            val params = findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView).layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = CommonUtils2.dpToPx(context, 0f)
            findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView).layoutParams = params
        }
        if(findViewById<AppCompatImageView>(R.id.fastVoiceInputBackIv) != null){
            val params = findViewById<AppCompatImageView>(R.id.fastVoiceInputBackIv).layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = CommonUtils2.dpToPx(context, 0f)
            findViewById<AppCompatImageView>(R.id.fastVoiceInputBackIv).layoutParams = params
        }
        if(findViewById<TextView>(R.id.fastVoiceInputTv) != null){
            val params = findViewById<TextView>(R.id.fastVoiceInputTv).layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = CommonUtils2.dpToPx(context, 0f)
            findViewById<TextView>(R.id.fastVoiceInputTv).layoutParams = params
        }
        isChange = false

    }

    /**
     * True once setMarginBottom has applied the 15 dp offset. It stops later results from
     * repeating the layout change until setMargin clears it.
     */
    private var isChange = false
    private fun setMarginBottom() {
        if (isChange) return
        if(findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView) != null){
            val params = findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView).layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = CommonUtils2.dpToPx(context, 15f)
            findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView).layoutParams = params
        }
        if(findViewById<AppCompatImageView>(R.id.fastVoiceInputBackIv) != null){
            val params = findViewById<AppCompatImageView>(R.id.fastVoiceInputBackIv).layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = CommonUtils2.dpToPx(context, 15f)
            findViewById<AppCompatImageView>(R.id.fastVoiceInputBackIv).layoutParams = params
        }
        if(findViewById<TextView>(R.id.fastVoiceInputTv) != null){
            val params = findViewById<TextView>(R.id.fastVoiceInputTv).layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = CommonUtils2.dpToPx(context, 15f)
            findViewById<TextView>(R.id.fastVoiceInputTv).layoutParams = params
        }
        isChange = true

    }
    /**
     * Does nothing while recognizer is null. It runs before each recognizeWithRecorder, so the
     * defaults and hot-word weighting are applied again for every recording. Each recorded file
     * path reported by the listener goes to FileUtils.handleFile.
     */
    private fun setParams() {
        recognizer?.let {
            it.setDefaultParams(0, 0, 1, 1, null, null)
            val para = it.getDefaultParams()
            // 选填，代表提升热词权重，使得识别结果倾向热词
            para.setReinforceHotword(1)

            it.setQCloudOneSentenceRecognizerAudioPathListener(object :
                QCloudOneSentenceRecognizerAudioPathListener {
                override fun callBackAudioPath(audioPath: String) {
                    LogUtil.logWarnWithTag(TAG, "callBackAudioPath: audioPath=$audioPath")
                    FileUtils.handleFile(audioPath)
                }
            })
        }


    }

    /**
     * The volume update is posted to the UI thread before it touches the wave view.
     */
    override fun didUpdateVolume(volume: Int) {
        super.didUpdateVolume(volume)
        ThreadUtil.runOnUiThread(Runnable {
            findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView).throttledUpdate(
                volume
            )
        })

    }

    /**
     * Acts only after a cancel (uiStatus 2): there is no result to wait for, so it hides the
     * loading bar and tip and posts MSG_STOP at once. After a normal stop this does nothing, and
     * recognizeResult schedules the stop instead. Removing the message first keeps only one stop
     * queued.
     */
    override fun didStopRecord() {
        LogUtil.logWarnWithTag(TAG, "didStopRecord")
        if (uiStatus == 2) {
            findViewById<ProgressBar>(R.id.loadingBar)?.let {
                setVisibleOrGoneNullable(it, false)
            }
            findViewById<TextView>(R.id.fast_voice_input_tip_tv)?.let {
                setVisibleOrGoneNullable(it, false)
            }
            findViewById<TextView>(R.id.fast_voice_input_tip_tv)?.let {
                it.text = "手指上滑 取消发送"
            }
            handler.removeMessages(DialogHandler.MSG_STOP)
            handler.sendEmptyMessage(DialogHandler.MSG_STOP)
        }

    }

    override fun didStartRecord() {
        LogUtil.logWarnWithTag(TAG, "didStartRecord")
        // startTime is the base for the duration check in stopSpeeching.
        startTime = System.currentTimeMillis()
        setVisibleOrGone(findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView),true)
    }
    /**
     * Must run before onStartRecode, or recognizer stays null and onStartRecode only shows the
     * failure toast.
     */
    fun initSpeechRecognizer() {
        mIatResults = LinkedHashMap()
        recognizer = QCloudOneSentenceRecognizer(
            mContext,
            "YOUR_APP_ID",
            "YOUR_SECRET_ID",
            "YOUR_SECRET_KEY"
        )
            .also { it.setCallback(this) };
    }

    /**
     * Holds the trimmed and truncated text of the current session. It is cleared in show, on a
     * recognizer exception and in onDismiss, so it never carries text from a previous session.
     */
    var content: String = ""
    private var endTime: Long = 0
    private var startTime: Long = 0

    /**
     * requestID is not used as an id: it is parsed as JSON, and the text is read from
     * Response.Result. A parse error is swallowed and leaves content unchanged.
     */
    override fun recognizeResult(
        recognizer: QCloudOneSentenceRecognizer?,
        requestID: String?,
        exception: Exception?
    ) {
        LogUtil.logWarnWithTag(TAG, "recognizeResult-->result=$requestID  exception=$exception")
        findViewById<ProgressBar>(R.id.loadingBar)?.let {
            setVisibleOrGoneNullable(it, false)
        }
        findViewById<TextView>(R.id.fast_voice_input_tip_tv)?.let {
            setVisibleOrGoneNullable(it, false)
        }
        findViewById<TextView>(R.id.fast_voice_input_tip_tv)?.let {
            it.text = "手指上滑 取消发送"
        }

        // Every result, failed or not, schedules stopSpeeching 200 ms later. Any earlier stop is
        // removed first so only one is queued.
        handler.removeMessages(DialogHandler.MSG_STOP)
        handler.sendEmptyMessageDelayed(DialogHandler.MSG_STOP, 200)

        // On an exception the callback gets the current content, usually empty, and content is
        // then cleared.
        if (exception != null) {
            onStopCallBack?.invoke(uiStatus, content)
            content = ""
        } else if (!TextUtils.isEmpty(requestID)) {
            try {
                val tempContent = JSONObject(requestID).optJSONObject("Response")?.optString("Result")
                if (!TextUtils.isEmpty(tempContent)) {
                    content = tempContent!!
                    if (!TextUtils.isEmpty(content)) {
                        setVisibleOrGone(findViewById<TextView>(R.id.voice_input_tv), true)
                        // Removes every space, then trims any other whitespace left at the ends.
                        content = content.replace(" ", "").trim()
                        // With no current user the text is stored in content but not written into
                        // voice_input_tv, and no length cap applies.
                        AppContext.currentUser?.let {
                            // For the three listed vipId values the cap is 80 characters. Reaching
                            // the cap cuts the text and dismisses right away: 95 characters become
                            // the first 80. At 79 characters the text is shown and the queued
                            // MSG_STOP closes the dialog. An early dismiss also removes that
                            // pending MSG_STOP in onDismiss.
                            if (it.vipId == 800004 || it.vipId == 800003 || it.vipId == 800002){ //svip屏蔽上限
                                if(content.length >= 80){
                                    content = content.substring(0,80)//截取硬上限80字
                                    findViewById<TextView>(R.id.voice_input_tv).text = content
                                    dismiss()
                                }else{
                                    findViewById<TextView>(R.id.voice_input_tv).text = content
                                }
                            }else{
                                // For other users the cap follows wealthlevel: 0 gives 15, 1..10
                                // gives 50, 11 or more gives 80. For example, wealthlevel 5 with
                                // 60 characters keeps the first 50 and dismisses. Exactly 50 also
                                // dismisses, with nothing cut. A negative wealthlevel has no cap.
                                if(it.wealthlevel == 0 && content.length>= 15){
                                    content = content.substring(0,15)//截取字数限制
                                    findViewById<TextView>(R.id.voice_input_tv).text = content
                                    dismiss()
                                }else if(it!!.wealthlevel in 1..10 && content.length>= 50){
                                    content = content.substring(0,50)//截取字数限制
                                    findViewById<TextView>(R.id.voice_input_tv).text = content
                                    dismiss()
                                }else if(it.wealthlevel >= 11 && content.length >= 80){
                                    content = content.substring(0,80)//截取字数限制
                                    findViewById<TextView>(R.id.voice_input_tv).text = content
                                    dismiss()
                                }else{
                                    findViewById<TextView>(R.id.voice_input_tv).text = content
                                }
                            }
                        }

                        setMarginBottom()
                    }
                }
            } catch (ignored: Exception) {
            }
        }

    }

     /**
      * The views switch to the recording state before the null check, so they stay switched even
      * when initialization failed. MSG_PROMPT fires after 50000 ms to start the closing countdown.
      * If setParams or recognizeWithRecorder throws, the error is only logged and no countdown is
      * scheduled.
      */
     fun onStartRecode() {
        //初始化参数
        uiStatus = 1
         isShowTime = true
        findViewById<AppCompatImageView>(R.id.fastVoiceInputBackIv)?.let { setVisibleOrGone(it, false) }
        findViewById<TextView>(R.id.fastVoiceInputTv)?.let { setVisibleOrGone(it, false) }
        findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView)?.let {
            setVisibleOrGone(
                it,
                true
            )
        }
        findViewById<TextView>(R.id.fast_voice_input_tip_tv)?.let { setVisibleOrGone(it, true) }

         if (recognizer == null) {
          ToastUtil.showShortToast(mContext,"语音输入初始化失败!")
             return
         }
         LogUtil.logWarnWithTag(TAG, "onStartRecode-->")
         try {
             setParams()
             recognizer?.recognizeWithRecorder()
             EventTracker.onEvent("999052")//开始录音埋点
             handler.sendEmptyMessageDelayed(DialogHandler.MSG_PROMPT,50000)
         } catch (e: Exception) {
             LogUtil.logWarnWithTag(TAG,"recognizeWithRecorder-->"+e.message)
         }
    }
    /**
     * The recorder is always stopped. After a normal stop the loading bar and the "识别中..." tip
     * stay up until recognizeResult arrives. After a cancel, didStopRecord handles closing.
     */
    fun onStopRecode() {
        recognizer?.stopRecognizeWithRecorder()  //停止录音
        if (uiStatus != 2) { // 如果正常停止
            findViewById<ProgressBar>(R.id.loadingBar)?.let {
                setVisibleOrGoneNullable(it, true)
            }
            findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView)?.apply {
                setVisibleOrGone(
                    this,
                    false
                )
            }
            findViewById<TextView>(R.id.fast_voice_input_tip_tv)?.let {
                it.text = "识别中..."
            }
            LogUtil.logWarnWithTag(TAG, "录制截止")

        } else { //如果是取消发送
            LogUtil.logWarnWithTag(TAG, "取消发送")
        }
    }

    /**
     * Posts is_play true on the EventBus and puts the views, margins and promptCount back to their
     * initial state. Both message types are removed so a pending countdown or stop cannot run
     * against the closed dialog. The callback then gets uiStatus, where 2 marks a cancel, and the
     * final content, before the audio service is unbound and content is cleared.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        val bundle = Bundle()
        bundle.putBoolean("is_play", true)
        EventBus.getInstance().post("act_mb_play_state", bundle) //恢复播放状态
        setVisibleOrGone(findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView),true)
        setVisibleOrGone(findViewById<AppCompatImageView>(R.id.fastVoiceInputBackIv),false)
        setVisibleOrGone(findViewById<TextView>(R.id.fastVoiceInputTv),false)
        promptCount = 10
        handler.removeMessages(DialogHandler.MSG_PROMPT)
        handler.removeMessages(DialogHandler.MSG_STOP)
        setMargin()
        recognizer?.stopRecognizeWithRecorder()//停止录音
        onStopCallBack?.invoke(uiStatus, content)
        recognizer?.unBindAudioAudioService()
        content = ""
        super.onDismiss(dialog)
    }

    /**
     * Clearing content before super.show keeps stale text from being reported. With isGameOpen the
     * content layout height is set to the screen's long side; otherwise it wraps its content.
     */
    override fun show() {
        content = ""
         super.show()
         findViewById<TextView>(R.id.voice_input_tv)?.let {
             setVisibleOrGone(it, false)
         }
         if(isGameOpen){  //调用时需设置isGameOpen为是否开启游戏，开启游戏弹窗高度为屏幕最长边
             findViewById<RoundConstraintLayout>(R.id.input_content_layout)?.layoutParams?.let {
                 it.height = AppContext.getLongSide(mContext)
             }
         }else{ //未开启使用自身高度
             findViewById<RoundConstraintLayout>(R.id.input_content_layout)?.layoutParams?.let {
                 it.height = ViewGroup.LayoutParams.WRAP_CONTENT
             }
         }
    }
    // 当前UI状态更新标识符：1 手指在语音按钮上，2 手指在语音按钮上滑
    private var uiStatus = 1


    /**
     * Dispatches by msg.what to the dialog's countdown or stop step. Messages are dropped once the
     * soft reference has been cleared.
     */
    class DialogHandler(manager: LastRecognizerInputDialog?) : Handler() {
        companion object {
            const val MSG_PROMPT = 1
            const val MSG_STOP = 2
        }

        override fun handleMessage(msg: Message) {

            val dialog = dialogRef.get()
            if (dialog != null) {
                when (msg.what) {
                    MSG_PROMPT -> {
                        dialog.showPromptTv()
                    }
                    MSG_STOP -> {
                        dialog.stopSpeeching()
                    }

                }

            }
        }

        /**
         * A soft reference, so the queued messages do not hold the dialog strongly.
         */
        @JvmField
        var dialogRef: SoftReference<LastRecognizerInputDialog?> =
                SoftReference(manager)
    }
    /**
     * 10 means the countdown has not started. showStatusUIByY uses a value below 10 to decide
     * between toggling the countdown text and the wave view.
     */
    var promptCount = 10
    /**
     * Gates the duration toast in stopSpeeching and is set to true again on every start and stop.
     */
    private  var isShowTime = true
    /**
     * 显示倒计时发送提示，倒计时结束后关闭弹窗
     */
    fun showPromptTv(){
        // While the finger is in the cancel zone, only the text is updated, so the cancel-state
        // views stay as showStatusUIByY set them.
        if(uiStatus != 2){
            setVisibleOrGone(findViewById<TextView>(R.id.fastVoiceInputTv),true)
            setVisibleOrGone(findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView),false)
        }
        handler.removeMessages(DialogHandler.MSG_PROMPT)
        findViewById<TextView>(R.id.fastVoiceInputTv).text = "${promptCount}s后发送"
        // Each tick shows the current number, then counts down and schedules the next tick 1 s
        // later. The ticks show 10 through 0, and the tick that shows 0 dismisses. That is about
        // 10 s after the first prompt, or about 60 s after recording began.
        if (promptCount > 0) {
            promptCount--
            handler.sendEmptyMessageDelayed(DialogHandler.MSG_PROMPT, 1000)
        } else {
            dismiss()
        }

    }
    /**
     * Toasts only when the finger was on the button and nothing was recognized. The toast depends
     * on time = endTime - startTime: 1500 ms gives "说话时间太短", 12000 ms gives "已超过10s未识别到语音", and
     * 5000 ms gives "未识别到语音". The dialog closes in every case.
     */
    private fun stopSpeeching(){
        LogUtil.logWarnWithTag(TAG,"stopSpeeching-->uiStatus=${uiStatus}  content=${content}  isShowTime=${isShowTime}")
        if(uiStatus == 1 && TextUtils.isEmpty(content)){
            if(isShowTime){
                endTime = System.currentTimeMillis()
                var time = endTime-startTime
                if(time<=2000){
                    ToastUtil.showShortToast(mContext,"说话时间太短")
                }else if(time>10000){
                    ToastUtil.showShortToast(mContext,"已超过10s未识别到语音")
                }else{
                    ToastUtil.showShortToast(mContext,"未识别到语音")
                }
                LogUtil.logWarnWithTag(TAG,"stopSpeeching      "+time)
                isShowTime = true
            }else{
                isShowTime = true
            }

        }
        dismiss()//移除弹窗
    }
    /**
     * A currentY above 0 is the recording area (uiStatus 1); 0 or below is the cancel zone
     * (uiStatus 2). The tip text changes only on a transition, so repeated moves in the same zone
     * leave it alone.
     */
    fun showStatusUIByY(currentY: Float) {
        if (currentY > 0) { // 手指在录音范围内
            if (promptCount < 10) {
                setVisibleOrGone(findViewById<TextView>(R.id.fastVoiceInputTv),true)
            }else{
                setVisibleOrGone(findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView),true)
            }
            setVisibleOrGone(findViewById<AppCompatImageView>(R.id.fastVoiceInputBackIv),false)

            if (uiStatus != 1) {
                uiStatus = 1
                findViewById<TextView>(R.id.fast_voice_input_tip_tv).text = "手指上滑 取消发送"
            }
        } else {
            if (promptCount < 10) {
                setVisibleOrGone(findViewById<TextView>(R.id.fastVoiceInputTv),false)
            }else{
                setVisibleOrGone(findViewById<FastInputVoiceCharmWaveView>(R.id.fastInputVoiceWaveView),false)
            }
            setVisibleOrGone(findViewById<AppCompatImageView>(R.id.fastVoiceInputBackIv),true)
            if (uiStatus != 2) {
                uiStatus = 2
                findViewById<TextView>(R.id.fast_voice_input_tip_tv).text = "松开取消发送"
            }
        }
    }
}
