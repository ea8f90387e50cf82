/*
 * Shows a half-screen sheet for sending a first greeting, either typed text or a recorded voice
 * clip, to the user passed in as the "anchor" extra. initViews reads that user, starts a
 * voice-permission query, and fills either jittering greeting bubbles or a list of saved and
 * preset words; tapping one copies it into the input box. setViewShow switches the sheet between a
 * hint mode and an edit mode, driven by taps, the keyboard opening and closing, and the end of a
 * recording. A press-and-hold handler drives recordManager, whose listener passes each finished
 * take to recordComplete. Sending first fetches the recipient's details, then hands the built
 * message to the chat manager and closes the screen on success.
 */
package com.lorrarel.main.activity

import android.Manifest
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Property
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.makeramen.roundedimageview.RoundedImageView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.SayHiWordAdapter
import com.lorrarel.main.audio.AudioItemView
import com.lorrarel.main.audio.AudioRecordLastManager
import com.lorrarel.main.audio.AudioRecordManager
import com.lorrarel.main.audio.RecorderListener
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.FriendChatDetails
import com.lorrarel.main.bean.SayHiWordBean
import com.lorrarel.main.common.AppPreferences
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.view.AgoraFlowLayout
import com.lorrarel.main.view.ArgsWordWrapLayoutManager
import com.lorrarel.main.view.HeadBoxGradientView
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundLinearLayout
import com.lorrarel.main.view.shape.RoundTextView
import com.tencent.qcloud.tim.uikit.PushLifecycleContants
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.dialog.SoftSendVoiceDialog
import com.tencent.qcloud.tim.uikit.modules.chat.C2FlingCChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoVideoUtil
import com.tencent.qcloud.tim.uikit.utils.PermissionManager
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil
import com.tencent.qcloud.tim.uikit.utils.ToastGeneralUtil

import events.EventBus

import org.json.JSONObject

import kotlin.random.Random

import analytics.EventTracker
import session.AppContext
import statusbar.StatusBarUtil
import kotlin.math.sqrt

/**
 * Also serves as the click listener for the send, placeholder, hint, refresh, voice-tag and
 * voice-delete views; onClick dispatches on the view id.
 */
class SayHelloHalfActivity : BaseActivity(),View.OnClickListener {

    /**
     * Set in onClick just before sendGreet, but read only later, inside the network callback that
     * builds the text message.
     */
    var chatContent: String? = null
    private var mIvHead: HeadBoxGradientView? = null
    /**
     * Read from the "anchor" intent extra in initViews. When it is null, sendGreet does nothing,
     * the header stays empty and the voice-permission query sends a null uid.
     */
    var anchorInfo: AnchorInfo? = null
    /**
     * Holds nine jitter offsets in pixels, filled once in initViews. getPropertyValuesHolder picks
     * from it at random, so it must be non-empty before any bubble is built.
     */
    private val keyframeList = java.util.ArrayList<Float>()
    /**
     * Three pages of bubble texts. Each page must hold at most five entries, because initGreeView
     * indexes colors and backgrounds by the same position.
     */
    private val keysOne = java.util.ArrayList<String>()
    private val keysTwo = java.util.ArrayList<String>()
    private val keysThree = java.util.ArrayList<String>()
    /**
     * Holds five text colours, paired by index with the five entries in backgrounds.
     */
    private val colors = java.util.ArrayList<Int>()
    private val backgrounds = java.util.ArrayList<Int>()
    /**
     * Filled only in the word-list mode. onClick also checks typed text against it before saving a
     * custom word, so in bubble mode it stays empty and any typed text is saved.
     */
    val wordList:ArrayList<SayHiWordBean> = ArrayList()
    /**
     * Names the next page for the refresh button. It starts at 2 while initViews shows keysOne, so
     * taps cycle keysTwo, keysThree, keysOne and then repeat.
     */
    private var choseList = 2

    /**
     * A clip counts as present only when this path is non-empty and audioDuration is above zero.
     * Send enabling, the edit-mode layout, the keyboard-close handler and onClick all repeat that
     * test.
     */
    private var audioFilePath: String? = null// 录音文件路径
    private var audioDuration = 0
    // 音频开始录音 手指y坐标
    var mStartRecordY = 0f
    // 录制音频按照上滑取消
    var mAudioCancel = false
    /**
     * Built once by showPermissionDialog and reused. While it is showing, the record touch handler
     * lets touches go unhandled.
     */
    var mPermissionDialog: AlertDialog? = null
    /**
     * Non-null only between showVoiceDialog(true) and dismissVoiceDialog, so each new press builds
     * a fresh dialog.
     */
    private var mSendVoiceDialog: SoftSendVoiceDialog? = null
    /**
     * Precondition: context must be non-null, or the !! throws. The settings prompt opens only
     * while the permission is still denied; a granted permission does nothing.
     */
    fun checkPermission(context: Context?, checkPermissionName: String) {
        val verifyPermissionState = ContextCompat.checkSelfPermission(
            context!!,
            checkPermissionName
        )
        // 当无权限时，弹出自定义对话框 添加权限
        if (verifyPermissionState != PackageManager.PERMISSION_GRANTED) {
            // 无权限时 弹出选择弹窗,从设置中添加
            showPermissionDialog(context)
        }
    }
    /**
     * Clears the reference only when the dialog is showing, which lets showVoiceDialog(true)
     * create a new one next time.
     */
    fun dismissVoiceDialog() {
        if (this.mSendVoiceDialog != null && this.mSendVoiceDialog!!.isShowing) {
            mSendVoiceDialog!!.dismiss()
            mSendVoiceDialog = null
        }
    }
    /**
     * Only onAudioFinish acts. A successful take stores its path and duration before
     * recordComplete decides to keep, discard or reject it. A failed take is ignored, so any
     * earlier clip stays.
     */
    private val recordListener: RecorderListener = object : RecorderListener {
        override fun onAudioInitFailed(err: String) {}
        override fun onAudioRecordStart() {}
        override fun onAudioProgress(duration: Int) {}
        override fun onAudioFinish(isSuccess: Boolean, recordFile: String?, duration: Int) {
            if (isSuccess) {
                audioFilePath = recordFile
                audioDuration = duration
                recordComplete(isSuccess)
            }
        }
    }
    /**
     * Created on first use, which is the first press on the voice button; the listener above
     * receives every finished take.
     */
    internal val recordManager:AudioRecordManager by lazy {
        AudioRecordManager(1, 60, recordListener)
    }
    private fun cancelPermissionDialog() {
        mPermissionDialog?.cancel()
    }
    /**
     * Builds a 12-step keyframe path that starts and ends at offset 0, with each of the 11 steps
     * in between picked at random from keyframeList. The picks happen once, here, so each bubble
     * gets its own fixed path and every loop returns to rest at both ends. For example, one step
     * might be offsetY (about 6.93 px) and the next -8 px.
     */
    private fun getPropertyValuesHolder(property: Property<View, Float>): PropertyValuesHolder {
        return PropertyValuesHolder.ofKeyframe(
            property,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(1f / 12, keyframeList!!.get(Random.Default.nextInt(keyframeList!!.size))),
            Keyframe.ofFloat(2f / 12, keyframeList!!.get(Random.Default.nextInt(keyframeList!!.size))),
            Keyframe.ofFloat(3f / 12, keyframeList!!.get(Random.Default.nextInt(keyframeList!!.size))),
            Keyframe.ofFloat(4f / 12, keyframeList!!.get(Random.Default.nextInt(keyframeList!!.size))),
            Keyframe.ofFloat(5f / 12, keyframeList!!.get(Random.Default.nextInt(keyframeList!!.size))),
            Keyframe.ofFloat(6f / 12, keyframeList!!.get(Random.Default.nextInt(keyframeList!!.size))),
            Keyframe.ofFloat(7f / 12, keyframeList!!.get(Random.Default.nextInt(keyframeList!!.size))),
            Keyframe.ofFloat(8f / 12, keyframeList!!.get(Random.Default.nextInt(keyframeList!!.size))),
            Keyframe.ofFloat(9f / 12, keyframeList!!.get(Random.Default.nextInt(keyframeList!!.size))),
            Keyframe.ofFloat(10f / 12, keyframeList!!.get(Random.Default.nextInt(keyframeList!!.size))),
            Keyframe.ofFloat(11f / 12, keyframeList!!.get(Random.Default.nextInt(keyframeList!!.size))),
            Keyframe.ofFloat(1f, 0f)
        )
    }

    /**
     * Gives X and Y two independent random paths, so the view wanders up to 8 px on each axis.
     * Linear timing and infinite repeat keep the jitter running for as long as the animator lives,
     * one cycle per duration milliseconds.
     */
    private fun getTransAnim(view: View,duration:Int): ObjectAnimator {
        var pvh1 = getPropertyValuesHolder(View.TRANSLATION_X)
        var pvh2 = getPropertyValuesHolder(View.TRANSLATION_Y)
        val anim = ObjectAnimator.ofPropertyValuesHolder(view, pvh1, pvh2).setDuration(duration.toLong())
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = ValueAnimator.INFINITE
        return anim
    }
    /**
     * Rebuilds the bubble area from one page of texts. It removes the old bubbles, scales the
     * container in from its bottom-right corner over 400 ms, and adds one bubble per text. Text
     * and background colours are taken by the same index, so a page must not be longer than the
     * five colour entries.
     */
    private fun initGreeView(arrayList: ArrayList<String>) {
        // 清空所有View
        findViewById<AgoraFlowLayout>(R.id.flow_layout).removeAllViews()
        startEnterAnim(findViewById<AgoraFlowLayout>(R.id.flow_layout),400)
        // 重新加载
        arrayList.forEachIndexed { index,str ->
            val tvKey = RoundTextView(this).apply {
                // Height is fixed at 60 dp; the width wraps the text.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    com.lorrarel.main.view.dpIntToPx(context, 60)
                )
                setTextColor(colors[index]);
                setBackgroundColor(backgrounds[index])
                gravity = Gravity.CENTER_VERTICAL
                // The delegate receives the background colour as well. Three corners are rounded
                // by 12 dp and the bottom-right corner is left square.
                delegate.setBackgroundColor(backgrounds[index])
                delegate.setCornerRadiusTopLeft(com.lorrarel.main.view.dpIntToPx(context, 12))
                delegate.setCornerRadiusTopRight(com.lorrarel.main.view.dpIntToPx(context, 12))
                delegate.setCornerRadiusBottomLeft(com.lorrarel.main.view.dpIntToPx(context, 12))
                delegate.setCornerRadiusBottomRight(0)
                // Texts of one or two characters get 22 sp type and 27 dp side padding; longer
                // texts get 14 sp and 10 dp.
                if(str.length < 3){
                    setTextSize(TypedValue.COMPLEX_UNIT_SP,22F)
                    setPadding(com.lorrarel.main.view.dpIntToPx(context, 27),0  ,com.lorrarel.main.view.dpIntToPx(context, 27),0)
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP,14F)
                    setPadding(com.lorrarel.main.view.dpIntToPx(context, 10),0  ,com.lorrarel.main.view.dpIntToPx(context, 10),0)
                }
                text = str
                // Each bubble jitters on its own 6000 ms loop, started as soon as the bubble is
                // built.
                val transAnim =getTransAnim(this,6000)
                transAnim.start()
                setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Line breaks in bubble texts only shape the bubble. They are stripped
                        // before the text goes into the input box, and then edit mode is shown.
                        this@SayHelloHalfActivity.findViewById<EditText>(R.id.edit_click_input).setText(this@apply.text.toString().replace("\n", ""))
                        setViewShow(false)
                    }
                })
            }
            findViewById<AgoraFlowLayout>(R.id.flow_layout).addView(tvKey)
        }
    }
    /**
     * Fills wordList with the user's saved custom words first, each flagged true, then five fixed
     * phrases flagged false, and shows them in a wrapping layout. Tapping an entry copies its word
     * into the input box and switches to edit mode. It is called only from initViews, and only in
     * the word-list mode.
     */
    private fun initWorRecyView() {
        // The saved set may be null; then only the five fixed phrases appear.
        val s:Set<String>? = AppPreferences.getInstance().sayHiWordSet
        s?.forEach {
            wordList.add(SayHiWordBean(it,true))
        }
        wordList.add(SayHiWordBean("我有故事你有酒吗？",false))
        wordList.add(SayHiWordBean("有些话想说给你听",false))
        wordList.add(SayHiWordBean("我是月老派过来执行任务的",false))
        wordList.add(SayHiWordBean("为什么不理我，是不是欲擒故纵",false))
        wordList.add(SayHiWordBean("拦都拦不住手机非要给你打个招呼",false))
        var layout = ArgsWordWrapLayoutManager()
        layout.isAutoMeasureEnabled = true
        findViewById<RecyclerView>(R.id.wordRecy).layoutManager = layout
        var adapter = SayHiWordAdapter(this,wordList)
        findViewById<RecyclerView>(R.id.wordRecy).adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // position indexes wordList directly, the same list the adapter was given.
                findViewById<EditText>(R.id.edit_click_input).setText(wordList[position].word)
                setViewShow(false)
            }

        })
    }

    /**
     * Wires taps, the keyboard's editor actions, keyboard open and close tracking, text changes,
     * and the press-and-hold voice button. These listeners share audioFilePath and audioDuration
     * with the recording flow, so an earlier clip decides whether send is enabled and which mode
     * appears when the keyboard closes.
     */
    override fun initEvents() {
        super.initEvents()
        findViewById<TextView>(R.id.tv_click_input)?.setOnClickListener(this)
        findViewById<TextView>(R.id.halfgreet_tv_send)?.setOnClickListener(this)
        findViewById<View>(R.id.view_placeholder)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_refresh)?.setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tv_voice_enable)?.setOnClickListener(this)
        findViewById<EditText>(R.id.edit_click_input)?.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Done or a plain Enter only hides the keyboard. Returning true consumes every
                // action, so the editor never runs its own default for any of them.
                if (actionId == EditorInfo.IME_NULL ||
                    actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edit_click_input))
                }
                return true
            }
        })
        SoftKeyBoardExpressionUtil.softKeyboardStateHelper(
            this,
            object : SoftKeyBoardExpressionUtil.SoftKeyboardStateListener {
                // Opening the keyboard always moves the sheet to edit mode.
                override fun onSoftKeyboardOpened() {
                    LogUtil.e("SoftKeyBoardExpressionUtil", "onSoftKeyboardOpened")
                    setViewShow(false)
                }

                override fun onSoftKeyboardClosed() {
                    LogUtil.e("SoftKeyBoardExpressionUtil", "onSoftKeyboardClosed")
                    val input = findViewById<EditText>(R.id.edit_click_input).text.toString().trim()
                    // Input made only of spaces is rejected with a toast and cleared, so a box
                    // holding only spaces never stays that way after the keyboard closes.
                    if (TextUtils.isEmpty(input) && !TextUtils.isEmpty(
                            findViewById<EditText>(R.id.edit_click_input).text.toString()
                        )) {
                        ToastUtils3.show("不能发送空白消息")
                        findViewById<EditText>(R.id.edit_click_input).setText("")
                    }
                    //未输入任何文字 && 没有录制语音，关闭键盘的时候，文字区域显示
                    if (TextUtils.isEmpty(input) && (TextUtils.isEmpty(audioFilePath) || audioDuration <= 0)) {
                        setViewShow(true)
                    }
                }
            })

        //输入框 监听变化
        findViewById<EditText>(R.id.edit_click_input)?.addTextChangedListener(object : TextWatcher{
            // Runs after every edit, including setText from a tapped bubble or word.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.halfgreet_tv_send)?.apply {
                    // Send stays enabled while a clip exists, even with an empty box. For example,
                    // a blank box plus a 5-second clip still enables it.
                    isEnabled = (s?.toString()?.trim()?.length?:0) > 0 || (!TextUtils.isEmpty(audioFilePath) && audioDuration > 0)
                }
                // The counter turns red from 50 characters on, counted untrimmed: 49 shows "49/50"
                // in grey, and 50 shows "50/50" in red.
                if((s?.toString()?.length?:0) < 50){
                    findViewById<TextView>(R.id.tv_maxhint_vaule)?.setTextColor(ContextCompat.getColor(this@SayHelloHalfActivity,R.color.color_999999))
                } else {
                    findViewById<TextView>(R.id.tv_maxhint_vaule)?.setTextColor(ContextCompat.getColor(this@SayHelloHalfActivity,R.color.color_fd4259))
                }
                // Keeps the cursor at the end, which matters after setText fills the box from a
                // bubble.
                findViewById<EditText>(R.id.edit_click_input).setSelection(s?.length?:0)
                findViewById<TextView>(R.id.tv_maxhint_vaule)?.text = (s?.length?:"null").toString() + "/50"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // The permission request runs on every touch event, and the gesture is handled only inside
        // the granted callback, using the event captured here. The handler returns true so the
        // press keeps receiving move and up events. It returns false only while the permission
        // dialog is showing, which drops the touch.
        findViewById<RoundLinearLayout>(R.id.halfgreet_ll_voice)?.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (mPermissionDialog != null){
                    if (mPermissionDialog!!.isShowing){
                        return false
                    }
                }
                // 检查录音权限
                PermissionManager.create().requestAudioRecordingPermission(
                    this@SayHelloHalfActivity,object : PermissionManager.GrantedCallBack{
                        override fun allGranted(isGranted: Boolean) {
                            if (isGranted) {
                                // Every branch first needs voice sending to be allowed (flag 1,
                                // set by isCanSendVoiceMessage) and the user to be outside a live
                                // room.
                                when (event?.action) {
                                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                        if (PushLifecycleContants.ISSENDVOICEMESSAGE!=1){
                                            return
                                        }
                                        if (PushLifecycleContants.ISINLIVEROOM) {
                                            return
                                        }
                                        // The final finger position decides whether the take is
                                        // discarded: rising more than 345 px above the press point
                                        // cancels it. Pressed at y=900 and released at y=500 gives
                                        // -400, so the take is cancelled; released at y=700 gives
                                        // -200, so it is kept.
                                        mAudioCancel = event!!.y - mStartRecordY < -345
                                        // recordComplete, run from onAudioFinish, reads the
                                        // mAudioCancel value set just above.
                                        dismissVoiceDialog()
                                        recordManager.stopRecording()
                                    }
                                    MotionEvent.ACTION_DOWN -> {
                                        if (PushLifecycleContants.ISSENDVOICEMESSAGE!=1){
                                            // A blocked press shows the reason text saved from the
                                            // server response.
                                            ToastGeneralUtil.toastShortMessage(
                                                PushLifecycleContants.SENDVOICEMESSAGEREASON)
                                            return
                                        }
                                        if (PushLifecycleContants.ISINLIVEROOM) {
                                            ToastGeneralUtil.toastShortMessage("直播间内无法使用此功能")
                                            return
                                        }
                                        // Starts as true, so the first move that stays below the
                                        // threshold counts as a change and switches the dialog to
                                        // its send state.
                                        mAudioCancel = true
                                        //开始录音,取第一根手指落下
                                        mStartRecordY = event!!.y
                                        showVoiceDialog(true)
                                        recordManager.restartRecording()
                                    }
                                    MotionEvent.ACTION_MOVE -> {
                                        if (PushLifecycleContants.ISSENDVOICEMESSAGE!=1){
                                            return
                                        }
                                        if (PushLifecycleContants.ISINLIVEROOM) {
                                            return
                                        }
                                        // Crossing the 345 px line upward switches the dialog to
                                        // its cancel state. Moving back below the line switches it
                                        // back once, and mAudioCancel flips each way.
                                        if (event!!.y - mStartRecordY < -345) {
                                            mAudioCancel = true
                                            showVoiceDialog(false)
                                        } else {
                                            if (mAudioCancel) {
                                                showVoiceDialog(true)
                                            }
                                            mAudioCancel = false
                                        }
                                    }
                                }
                            } else {
                                // A denied request leads to the settings prompt while the app
                                // still lacks recording access.
                                checkPermission(
                                    this@SayHelloHalfActivity,
                                    Manifest.permission.RECORD_AUDIO)
                            }
                        }
                    }
                )
                return true
            }

        })
    }
    /**
     * Builds the prompt only the first time and reuses it afterwards. The Settings button cancels
     * the prompt and opens the system details page for this app, addressed by a "package:" URI of
     * the context's package name, where recording access can be granted.
     */
    private fun showPermissionDialog(context: Context?) {
        if (mPermissionDialog == null) {
            mPermissionDialog = AlertDialog.Builder(context)
                .setMessage("为了能正常使用该功能，需要手动打开：「录音权限」")
                .setPositiveButton(
                    "设置"
                ) { dialog, which ->
                    cancelPermissionDialog()
                    val packageUri = Uri.parse("package:" + context?.packageName)
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        packageUri
                    )
                    context?.startActivity(intent)
                }
                .setNegativeButton(
                    "取消"
                ) { dialog, which -> cancelPermissionDialog() }
                .create()
        }
        // Skips show when the prompt is already visible, so repeated denials within one gesture do
        // not show it again.
        if (mPermissionDialog != null && !mPermissionDialog!!.isShowing) {
            mPermissionDialog!!.show()
        }
    }
    /**
     * With true and no existing dialog, it creates and shows one with a 60-second countdown. Then
     * any existing, showing dialog has its send flag set to isShow, so false marks the cancel
     * state without closing the dialog.
     */
    fun showVoiceDialog(isShow: Boolean) {
        if (isShow && mSendVoiceDialog == null) {
            mSendVoiceDialog = SoftSendVoiceDialog.create(this)
            mSendVoiceDialog?.show()
            mSendVoiceDialog?.setCountDown(60)
        }
        if (mSendVoiceDialog != null && mSendVoiceDialog!!.isShowing) {
            mSendVoiceDialog!!.setSendFlag(isShow)
        }
    }

    /**
     * Reads the target user, makes the status bar transparent and light, turns off the open
     * transition, fills the jitter offsets, starts the voice-permission query, fills texts and
     * colours, and dims the background. It then picks one of two modes: the word list when the
     * user is flagged isAnchorLiaoLiao, otherwise bubbles with a refresh button.
     */
    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun initViews() {
        super.initViews()
        anchorInfo = intent.getParcelableExtra("anchor")
        StatusBarUtil.setTransparentForView(this,null)
        StatusBarUtil.setLightMode(this)
        overridePendingTransition(0, 0)
        // This is the height of an equilateral triangle with 8 px sides: sqrt(3)/2 * 8 ≈ 6.93.
        // Together with ±4, 0 and ±8, the offsets match coordinates of points on a circle of
        // radius 8, such as (4, 6.93).
        val offsetY = (sqrt(3.0)/2*8).toFloat() //使用三角形一边长度表示
        // The guard keeps the nine offsets from being added twice.
        if( keyframeList.isEmpty()){
            keyframeList.add(8f / 2)
            keyframeList.add(offsetY)
            keyframeList.add(8f)
            keyframeList.add(0f)
            keyframeList.add(-8 / 2f)
            keyframeList.add(-offsetY)
            keyframeList.add(-8f)
            keyframeList.add(-offsetY)
            keyframeList.add(-8 / 2f)
        }
        // Needs anchorInfo, read just above, for the uid.
        isCanSendVoiceMessage()

        keysOne.add("关注你好久了")
        keysOne.add("来，漂亮的\n人先说话")
        keysOne.add("理我一下，我专门为\n你学的打字")
        keysOne.add("我想做你的快乐")
        keysOne.add("今天最高兴的事情就是遇到你哦")

        keysTwo.add("我有故事你有酒吗？")
        keysTwo.add("偷心盗贼\n不请自来")
        keysTwo.add("你的小可爱突然\n出现啦")
        keysTwo.add("膜拜在姐姐的\n气质之下")
        keysTwo.add("拦都拦不住手机非要给你打个招呼")

        keysThree.add("头像是我，不满意？")
        keysThree.add("有些话想\n说给你听")
        keysThree.add("看见你很漂亮我就\n给你打招呼了")
        keysThree.add("我是月老派过来\n执行任务的")
        keysThree.add("为什么不理我，是不是欲擒故纵")

        colors .add(ContextCompat.getColor(this,R.color.color_ff567b))
        colors .add(ContextCompat.getColor(this,R.color.color_ff6e10))
        colors .add(ContextCompat.getColor(this,R.color.color_5793ff))
        colors .add(ContextCompat.getColor(this,R.color.color_f886eb))
        colors .add(ContextCompat.getColor(this,R.color.color_ff814a))

        backgrounds .add(ContextCompat.getColor(this,R.color.color_ffeaef))
        backgrounds .add(ContextCompat.getColor(this,R.color.color_fff8e2))
        backgrounds .add(ContextCompat.getColor(this,R.color.color_eaf2ff))
        backgrounds .add(ContextCompat.getColor(this,R.color.color_f8f0fc))
        backgrounds .add(ContextCompat.getColor(this,R.color.color_fff1e4))

        // Sets the dim overlay behind the sheet. onBackPressed and the placeholder tap reset it to
        // transparent before the sheet closes.
        findViewById<ConstraintLayout>(R.id.rootView_say_hi).setBackgroundColor(ContextCompat.getColor(this,R.color.color_black_7f000000))

        if (anchorInfo != null && anchorInfo!!.isAnchorLiaoLiao){
            findViewById<RecyclerView>(R.id.wordRecy).visibility = View.VISIBLE
            findViewById<AgoraFlowLayout>(R.id.flow_layout).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_refresh).visibility = View.GONE
            initWorRecyView()
        } else {
            findViewById<RecyclerView>(R.id.wordRecy).visibility = View.GONE
            findViewById<AgoraFlowLayout>(R.id.flow_layout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_refresh).visibility = View.VISIBLE
            initGreeView(keysOne)
        }
    }
    /**
     * Switches between two layouts. true is hint mode: the tap label and word area show, refresh
     * shows only in bubble mode, and the input, counter, clip container and voice tag are hidden,
     * with the input made unfocusable. false is edit mode: the input and counter show, and focus
     * is requested in a posted task that runs after this visibility change.
     */
    private fun setViewShow(isShowTextView:Boolean){
        if (isShowTextView){
            findViewById<TextView>(R.id.tv_click_input)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.wordView)?.visibility = View.VISIBLE
            if (anchorInfo != null && anchorInfo!!.isAnchorLiaoLiao){
                findViewById<ImageView>(R.id.iv_refresh)?.visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_refresh)?.visibility = View.VISIBLE
            }
            findViewById<EditText>(R.id.edit_click_input)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_maxhint_vaule)?.visibility = View.GONE
            findViewById<EditText>(R.id.edit_click_input)?.isFocusable = false
            findViewById<EditText>(R.id.edit_click_input)?.isFocusableInTouchMode = false
            findViewById<RoundConstraintLayout>(R.id.cl_voice_container)?.visibility = View.GONE
            findViewById<RoundTextView>(R.id.tv_voice_enable)?.visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.tv_click_input)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.wordView)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_refresh)?.visibility = View.GONE
            findViewById<EditText>(R.id.edit_click_input)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_maxhint_vaule)?.visibility = View.VISIBLE
            findViewById<EditText>(R.id.edit_click_input)?.post {
                findViewById<EditText>(R.id.edit_click_input)?.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
            }
            // INVISIBLE rather than GONE keeps the container's space reserved, so showing a clip
            // later does not shift the layout.
            findViewById<RoundConstraintLayout>(R.id.cl_voice_container)?.visibility = View.INVISIBLE
            // With a stored clip, the container shows and loads it, send is enabled, and the
            // delete icon is wired to onClick.
            if (!TextUtils.isEmpty(audioFilePath) && audioDuration > 0) {
                ViewVisibilityUtil.setVisible(findViewById<RoundConstraintLayout>(R.id.cl_voice_container))
                findViewById<AudioItemView>(R.id.aiv_voice).setAudioItemSource(
                    audioFilePath!!,
                    audioDuration
                )
                // 可以发送回话
                findViewById<TextView>(R.id.halfgreet_tv_send)?.isEnabled =true
                findViewById<ImageView>(R.id.iv_delete_voice).setOnClickListener(this)
                findViewById<RoundTextView>(R.id.tv_voice_enable)?.visibility = View.VISIBLE
            } else {
                findViewById<RoundConstraintLayout>(R.id.cl_voice_container)?.visibility = View.INVISIBLE
                findViewById<RoundTextView>(R.id.tv_voice_enable)?.visibility = View.GONE
            }
        }
    }
    /**
     * Fills the header only when anchorInfo exists: the head image at 1.4 scale inside its frame,
     * and the nickname, or an empty string when there is none.
     */
    override fun initializeData() {
        super.initializeData()
        if (anchorInfo != null){
            mIvHead = HeadBoxGradientView(this)
            mIvHead!!.setHeadImageView(findViewById<RoundedImageView>(R.id.halfgreet_iv_headimg))
            mIvHead!!.setScale(1.4F)
            mIvHead!!.loadBoxImage(anchorInfo!!.headframe)
            val headImage = anchorInfo!!.headimage
            ImageLoader.loadImage(
                this,
                headImage,
                mIvHead!!.iv_head
            )
            findViewById<TextView>(R.id.tv_nickname).text = if (!TextUtils.isEmpty(anchorInfo!!.nickname))anchorInfo!!.nickname else ""
        }
    }
    /**
     * Reached from the recorder listener only on success. A take of 1 or less is rejected with the
     * too-short notice, and a longer take closes the dialog and opens edit mode showing the clip.
     * A zero duration or an empty path also gets the notice. For example, a duration of 1 gives
     * the notice, while a duration of 3 is kept.
     */
    private fun recordComplete(isShow:Boolean) {
        if (isShow && audioDuration != 0 && !TextUtils.isEmpty(audioFilePath)) {
            // A cancelled take has already stored audioFilePath and audioDuration in the listener,
            // so they are cleared here and the take is neither shown nor sent.
            if (mAudioCancel) {
                // 取消发送
                audioFilePath = null
                audioDuration = 0
                dismissVoiceDialog()
            } else if (audioDuration <= 1) {
                // 录音太短
                stopAbnormally()
            } else {
                // 将语音文件加入编辑区域
                // 弹窗消失
                dismissVoiceDialog()
                setViewShow(false)
            }
        } else {
            stopAbnormally()
        }
    }
    /**
     * Shows the too-short notice and hides it again 2000 ms later, through a task posted on the
     * voice button.
     */
    private fun stopAbnormally(){
        findViewById<RelativeLayout>(R.id.halfgreet_rv_tooshort).visibility = View.VISIBLE
        findViewById<RoundLinearLayout>(R.id.halfgreet_ll_voice).postDelayed({
            findViewById<RelativeLayout>(R.id.halfgreet_rv_tooshort).visibility = View.GONE
        },2000)
    }
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.halfgreet_tv_send -> {
                EventTracker.onEvent("999115")
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edit_click_input))
                // send text
                if ( !(TextUtils.isEmpty(findViewById<EditText>(R.id.edit_click_input)?.text.toString().trim()))) {
                    chatContent =
                        findViewById<EditText>(R.id.edit_click_input)?.text.toString()
                    sendGreet(SayHelloHalfActivity.TYPE_TEXT, null, 0)
                }
                // 发送语音
                if (!TextUtils.isEmpty(audioFilePath) && audioDuration > 0 &&
                    findViewById<RoundConstraintLayout>(R.id.cl_voice_container).visibility == View.VISIBLE) {
                    sendGreet(
                        SayHelloHalfActivity.TYPE_VOICE,
                        audioFilePath,
                        audioDuration
                    )
                }
                // After sending, typed text not already in wordList is saved as a custom word. The
                // match is exact and untrimmed, so "hi " and "hi" differ. In bubble mode wordList
                // is empty, so any non-blank text is saved.
                var isAdd:Boolean = false
                //不是语音打招呼的话，且自定义打招呼文案，改变文案列表集合
                if (!(TextUtils.isEmpty(findViewById<EditText>(R.id.edit_click_input)?.text.toString().trim()))) {
                    wordList.forEachIndexed { index, sayHiWordBean ->
                        if (TextUtils.equals(sayHiWordBean.word,findViewById<EditText>(R.id.edit_click_input)?.text.toString())){
                            isAdd = true
                        }
                    }
                    if (!isAdd) {
                        AppPreferences.getInstance().addSayHiWord( findViewById<EditText>(R.id.edit_click_input)?.text.toString())
                    }
                }
            }
            R.id.view_placeholder -> {
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edit_click_input))
                // The overlay is cleared first. The exit transition is set right after finish: no
                // enter animation, and the sheet slides out.
                findViewById<ConstraintLayout>(R.id.rootView_say_hi).setBackgroundColor(ContextCompat.getColor(this,R.color.transparent))
                finish()
                overridePendingTransition(0, R.anim.anim_view_bottom_out)
            }
            // 输入文字
            R.id.tv_click_input -> {
                setViewShow(false)
                KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.edit_click_input))
            }
            // 删除
            R.id.iv_delete_voice -> {
                // Removes the clip from the view and clears both fields. When the box is also
                // blank, send is disabled and the keyboard hidden.
                findViewById<AudioItemView>(R.id.aiv_voice)?.deleteAudio()
                audioFilePath = null
                audioDuration = 0
                findViewById<RoundConstraintLayout>(R.id.cl_voice_container)?.visibility = View.INVISIBLE
                setVisibleOrGoneNullable(findViewById<RoundTextView>(R.id.tv_voice_enable),false)
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.edit_click_input)?.text.toString().trim())) {
                    KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edit_click_input))
                    findViewById<TextView>(R.id.halfgreet_tv_send)?.isEnabled =false
                }
            }
            //refresh
            R.id.iv_refresh -> {
                 // Cycles the three bubble pages; each tap rebuilds the area and replays the
                 // scale-in.
                 when(choseList){
                    1 -> {
                        initGreeView(keysOne)
                        choseList +=1
                    }
                    2 -> {
                        initGreeView(keysTwo)
                        choseList +=1
                    }
                     3-> {
                         initGreeView(keysThree)
                         choseList = 1
                     }
                }
            }
        }
    }
    /**
     * 打招呼类型：1-文字, 2-语音
     */
    private fun sendGreet(type: Int, filePath: String?, duration: Int) {
        // Does nothing without anchorInfo. It first fetches the recipient's details by uid, and
        // only a response with code 200 and data leads to a message. Text messages read
        // chatContent at callback time; voice messages pass the duration times 1000, so 5 becomes
        // 5000. The chat manager then receives this recipient's id, name, friend flag and source,
        // plus the server's is_anchor value, and sends the message.
        this.anchorInfo?.let { anchorInfo ->
            if (!CommonUtil.isNetworkAvailable(
                    AppContext.appContext)) {
                ToastUtil.showToast(resources.getString(R.string.net_fail))
            }
            val params = NSRequestParams()
            params.put("uid", anchorInfo.uid)
           HttpClient.getInstance().getPlain(
                "https://api.greeting.example/tcmsg/tim/getUserAllInfo",
                params,
              object : JsonHttpResponseHandler<FriendChatDetails>(){
              override fun onFailure(statusCode: Int, message: String) {
                  ToastUtil.showToast(resources.getString(R.string.net_fail))
              }

              override fun onSuccess(
                  statusCode: Int,
                  responseString: String?,
                  message: String?,
                  details: FriendChatDetails?
              ) {
                  details?.let { res ->
                      if (res.code == 200 && res.data != null) {
                          val chatMsg: ChatMessageInfo? = when (type) {
                              SayHelloHalfActivity.TYPE_TEXT -> MessageInfoVideoUtil.buildTextMessage(chatContent)
                              SayHelloHalfActivity.TYPE_VOICE -> MessageInfoVideoUtil.buildAudioMessage(
                                  filePath,
                                  duration * 1000
                              )
                              else -> null
                          }
                          val chatInfo = ChatInfo()
                          chatInfo.type = 1
                          chatInfo.id = anchorInfo.uid
                          chatInfo.chatName = anchorInfo.nickname
                          val chatManagerKit = C2FlingCChatManagerKit.getInstance()
                          chatManagerKit.currentChatInfo = chatInfo
                          chatManagerKit.setIsFriend(anchorInfo.is_friend)
                          chatManagerKit.setIs_anchor(res.data.is_anchor)
                          chatManagerKit.nickName = anchorInfo.nickname
                          chatManagerKit.from = anchorInfo.from;
                          val appContext = AppContext.currentUser
                          chatManagerKit.selfNickName = appContext?.nickname
                          chatManagerKit.sendMessage(chatMsg, false, object : IUIKitCallBack {
                              // On success, the word-list mode posts "action_say_hi" carrying the
                              // recipient uid, and then the screen closes.
                              override fun onSuccess(data: Any?) {
                                  ToastUtil.showSuccess("发送成功")
                                  val info = this@SayHelloHalfActivity.anchorInfo
                                  if(info != null && info.isAnchorLiaoLiao){
                                      val bundle = Bundle()
                                      bundle.putString("say_hi_uid",anchorInfo.uid)
                                      EventBus.getInstance().post("action_say_hi", bundle)
                                  }
                                  this@SayHelloHalfActivity.finish()
                              }
                              // An error only shows a toast; the sheet stays open.
                              override fun onError(module: String?, errCode: Int, errMsg: String?) {
                                  ToastUtil.showError(errMsg)
                              }
                          })
                          // The screen finishes only once the send callback reports success.
                      } else {
                          // A non-200 code or missing data shows the server's message.
                          ToastUtil.showError(message)
                      }
                  }
              }
          })
        }
    }
    /**
     * Sets the sheet's layout.
     */
    override fun bindLayout(){
        setContentView(R.layout.dialog_say_hello_bubble)
    }

    /**
     * Hides the keyboard and clears the overlay before the default back handling, then uses the
     * same slide-out exit as the placeholder tap.
     */
    public override fun onBackPressed() {
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edit_click_input))
        findViewById<ConstraintLayout>(R.id.rootView_say_hi).setBackgroundColor(ContextCompat.getColor(this,R.color.transparent))
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_view_bottom_out)
    }

    /**
     * The permission dialog is dismissed if showing and dropped, and the shared last-record
     * manager is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mPermissionDialog != null) {
            if (mPermissionDialog!!.isShowing) {
                mPermissionDialog!!.dismiss()
            }
            mPermissionDialog = null
        }
        AudioRecordLastManager.release()
    }
    /**
     * TYPE_TEXT and TYPE_VOICE are the type codes that sendGreet switches on.
     */
    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_VOICE = 2
        /**
         * Opens the sheet only from an Activity context; other contexts are ignored. A current
         * user whose privateChatBind is 1, 2 or 9004 gets the phone-binding, face or real-name
         * dialog instead. Any other value, or no current user, opens the sheet, with the anchor
         * placed in the "anchor" extra that initViews reads.
         */
        fun start(context: Context, anchorInfo: AnchorInfo) {
            if (context is Activity) {
                val currentUser = AppContext.currentUser
                if (currentUser !=null && currentUser.privateChatBind == 1){
                    AccountIdentityDialog.showDialog(context, "9002", context.getString(
                        R.string.dialog_binding_phone_tips
                    ))
                    return
                }else if(currentUser !=null && currentUser.privateChatBind == 2){
                    AccountIdentityDialog.showDialog(context, "9003", context.getString(
                        R.string.dialog_binding_face_tips
                    ))
                    return
                }else if(currentUser !=null && (currentUser.privateChatBind == 9004 )){
                        CommonUtils.showRealNameDialogDefault(context)
                    return
                }
                EventTracker.onEvent("999114")
                val intent = Intent(context, SayHelloHalfActivity::class.java)
                if (anchorInfo is Parcelable) {
                    intent.putExtra("anchor", anchorInfo as Parcelable)
                }
                context.startActivity(intent)
            }
        }
    }
    /**
     * Asks the server whether voice greetings to this user are allowed and stores the answer in
     * shared fields that the record handler reads. Code 200 sets the flag to 1, any other code
     * sets it to 2, and the message becomes the reason shown on a blocked press. A response
     * without "code", a missing "message" (which throws and is caught), or a failed request leaves
     * both fields unchanged.
     */
    private fun isCanSendVoiceMessage(){
        val params = NSRequestParams()
        params.put("uid", anchorInfo?.uid)
        HttpClient.getInstance().postParams(
            "https://api.greeting.example/tcmsg/imVoice/isSendUserVoiceMessage",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    baseResultInfo: BaseResultInfo?
                ) {
                    try {
                        var json = JSONObject(responseString)
                        if (json.has("code")){
                            var code = json.optInt("code")
                            // 发消息 1==可以发送 2==不可以发消息
                            var message = json.getString("message")
                            if (code == 200){
                                PushLifecycleContants.ISSENDVOICEMESSAGE = 1
                            } else {
                                PushLifecycleContants.ISSENDVOICEMESSAGE = 2
                            }
                            PushLifecycleContants.SENDVOICEMESSAGEREASON = message
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(statusCode: Int, message: String?) {

                }
            })
    }
    //控制前进移动时的缩放动画
    private fun startEnterAnim(view:View, animDuration:Int){
        // Posted so the pivot uses the view's measured size. The pivot sits at the bottom-right
        // corner, so the area grows out of that corner. The keyframes lie on a straight line, so
        // the scale rises evenly from 0 to 1 over animDuration (0.5 at 200 ms of 400), and the
        // animation runs once.
        view.post { // 动画播放前对view进行初始化
            view.pivotX = view.width.toFloat()
            view.pivotY = view.height.toFloat()
            // 创建缩放动画
            val pvhScaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.25f,0.25f),
                Keyframe.ofFloat(0.5f,0.5f),
                Keyframe.ofFloat(0.75f,0.75f),
                Keyframe.ofFloat(1f,1f)
            )
            val pvhScaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.25f,0.25f),
                Keyframe.ofFloat(0.5f,0.5f),
                Keyframe.ofFloat(0.75f,0.75f),
                Keyframe.ofFloat(1f,1f)
            )
            val anim = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY)
                .setDuration(animDuration.toLong())
            anim.interpolator = LinearInterpolator()
            anim.repeatCount = 0
            anim.start()
        }
    }
}
