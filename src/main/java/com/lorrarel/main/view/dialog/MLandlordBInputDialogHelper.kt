/*
 * Runs the live-room text input as a bottom PopupWindow with three send tabs picked by
 * currentType: 0 sends through the chat fragment's talkUtil, 1 posts to the fly-word endpoint and
 * 2 posts to the loudspeaker endpoint. The constructor inflates the layout, looks up the views and
 * calls initView, which installs the length filter, applies the user's limit and wires the
 * listeners through initEvents. The showPopup variants all end in showPopupInternal, which sizes
 * the panel to the stored soft-keyboard height, shows it at the bottom, registers EmojiManager
 * observers against the activity and opens the keyboard after a delay. The dismiss listener undoes
 * that state, while updateContentVisibility switches between the emoji, hot-word and voice panels
 * and onKeyboardHeightChanged reports each distinct keyboard height.
 */
package com.lorrarel.main.view.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Vibrator
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import keyboard.KeyboardUtil
import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountIdentityDialog
import com.lorrarel.main.activity.MBLiveRoomActivity
import com.lorrarel.main.adapter.HotWordAdapter
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.bean.HotWord
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.net.EmojiManager
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.UrlConstants
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.LiveChatFragment
import com.lorrarel.main.common.util.NamingMBInputEditText
import com.lorrarel.main.common.util.EmojiManager as LiveEmojiManager
import com.lorrarel.main.common.util.SystemStatus
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper
import com.lorrarel.main.common.util.manager.PermissionRequester
import com.lorrarel.main.fragment.MBLiveChatFragment
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import com.lorrarel.main.view.HotWordWokesRoomView
import com.lorrarel.main.view.InputSpacingVoiceWaveView
import com.lorrarel.main.view.RecyclerViewUtils
import com.lorrarel.main.view.SpeechInputWaveMaskView
import com.lorrarel.main.view.shape.RoundLinearLayout
import com.tencent.qcloud.tim.uikit.emoji.EmojiReturnSearchDialog
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager
import com.tencent.qcloud.tim.uikit.emoji.ExpressionEmojiView
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil
import app.config3.EventCallback
import app.config3.MusicPlayer
import analytics.EventTracker
import events.EventBus
import session.GlobalState
import com.lorrarel.main.view.RoundViewDelegate
import watcher.SimpleTextWatcher
import java.lang.ref.SoftReference
import org.json.JSONException
import org.json.JSONObject

/**
 * 直播间输入框
 */
class MLandlordBInputDialogHelper(
    context: Activity,
    fragment: LiveChatFragment?,
    isLive: Boolean = false,
    onDismissCallBack: ((Boolean) -> Unit)? = null,
    onKeyboardShowing: ((Boolean) -> Unit)? = null,
    inputDialogHeightChange: ((Boolean, Int) -> Unit)? = null
) :
    PopupWindow(context) {
    /**
     * Constructor arguments are copied into mutable fields so the setters and clearReferences can
     * replace or drop them later. dismissCallback is invoked with true when the popup is shown and
     * with false when it is dismissed.
     */
    internal val activity: Activity = context
    internal var chatFragment: LiveChatFragment? = fragment
    private val isLive: Boolean = isLive
    private var dismissCallback: ((Boolean) -> Unit)? = onDismissCallBack
    internal var keyboardShowingCallback: ((Boolean) -> Unit)? = onKeyboardShowing
    private var keyboardHeightCallback: ((Boolean, Int) -> Unit)? = inputDialogHeightChange

    private var isInitialized: Boolean = false

    /**
     * Set to true by initView. handleBack posts its tracking action only while this is still
     * false.
     */
    private var isChatReady: Boolean = false

    internal var emojiSearchDialog: EmojiReturnSearchDialog? = null

    /**
     * Created on demand by showPopupInternal and attached to EmojiManager.emojiPicked. The dismiss
     * listener removes it and sets it to null, so the next show builds a new one.
     */
    private var emojiObserver: Observer<Emojis>? = null

    /**
     * Attached to EmojiManager.emojiCount in showPopupInternal. It is removed and set to null on
     * dismiss, like emojiObserver.
     */
    private var unreadObserver: Observer<Int>? = null

    /**
     * Built in initView with a first cap of 80, which setInputLimit then replaces. If it is null,
     * the tab 1 and 2 checks in sendMessage pass, but sendTalkMessage sends nothing and voice
     * results only raise a toast, because the remaining count then reads as 0.
     */
    private var lengthFilter: TextLengthFilter? = null
    private var hotWordUploadCallback: ((HotWord) -> Unit)? = null
    /**
     * This class's own show flag. showPopupInternal sets it to true and the dismiss listener sets
     * it to false. It is passed as the first argument of keyboardHeightCallback.
     */
    private var isShowing: Boolean = false
    /**
     * Set from the talkMode argument of showPopupInternal. When it is true, the dismiss listener
     * clears the typed text.
     */
    private var keepTalkMode: Boolean = false
    /**
     * Set from focusMode in showPopupInternal and forwarded as the last argument of
     * talkUtil.sendFromInput.
     */
    private var keepFocus: Boolean = false
    internal var emojiPopup: SeekSendGuidePopup? = null
    /**
     * True when the last reported keyboard height was above 0. The face button also sets it
     * directly when it switches between the keyboard and the emoji panel.
     */
    internal var isKeyboardOpen: Boolean = false
    internal var lastClickTime: Long = 0
    /**
     * Last height passed to onKeyboardHeightChanged. A repeated value is ignored, so the callback
     * fires only on change.
     */
    private var lastKeyboardHeight: Int = 0
    private var lastShowState: Boolean = false
    /**
     * Passed to emojiLayout.loadData in updateTabState. The tab clicks set it to 1, 2 or 3 for
     * tabs 0, 1 and 2.
     */
    private var emojiType: Int = 0
    private val permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * Indexed by currentType (1 or 2) to build the toasts sendMessage shows for empty or too-long
     * input.
     */
    private val tabNames = arrayOf("公屏", "飞屏", "广播")
    /**
     * Installed on emojiLayout as searchEmojiClickEvent each time the popup is shown.
     */
    internal val searchClickListener: (Emojis) -> Unit =
        LiveSearchClickListener(this)
    private var emojiListener: ((Emojis) -> Unit)? = null
    /**
     * Milliseconds before the soft keyboard is requested in showPopupInternal. It is 150 for the
     * first show and becomes 100 for every later one.
     */
    private var softKeyboardDelay: Long = 0
    /**
     * Extra seconds added to the 5-minute window in processOutgoingText.
     */
    private var wordTimeOffset: Long = 0
    /**
     * Epoch seconds at which the reversing window in processOutgoingText starts. A value of 0
     * turns the window off, and it is reset to 0 once the window has passed.
     */
    private var encodeStartTime: Long = 0
    /**
     * Selected tab: 0, 1 or 2. It drives sendMessage, updateTabState, the hints and the voice
     * icon.
     */
    private var currentType: Int = 0
    /**
     * Fly-screen count loaded from the server. sendMessage lowers it by one for each tab-1 send,
     * right after the request is issued and before any reply.
     */
    private var remainCount: Int = 0
    /**
     * Read from chatFragment once, on first access, and kept. Later setChatFragment,
     * bindChatFragment or clearReferences calls don't change a value already read.
     */
    private val roomIdLazy by lazy { chatFragment?.roomId }
    /**
     * Maps each sent text to a label chosen by the send type: one label for type 1 and another for
     * every other type. It is filled by sendTalkMessage and sendTalkText.
     */
    private var textTypeMap: MutableMap<String, String> = mutableMapOf()
    /**
     * Hint used by updateHint when NineShowApplication.publicChatHint is empty.
     */
    private var hintText: String = ""

    /**
     * Soft reference to the host activity. Callbacks that can run late check get() before they use
     * it.
     */
    internal var softActivity: SoftReference<Activity>? = null
    private var contentView: View? = null
    private var publicChatLayout: RoundLinearLayout? = null
    private var flyScreenLayout: RoundLinearLayout? = null
    private var broadcastLayout: RoundLinearLayout? = null
    private var chatInputTv: TextView? = null
    private var flyScreenInputTv: TextView? = null
    private var flyScreenPropsCount: TextView? = null
    private var broadcastInputTv: TextView? = null
    private var broadcastInputIv: ImageView? = null
    private var flyScreenInputIv: ImageView? = null
    private var chatInputIv: ImageView? = null
    private var voiceIv: ImageView? = null
    internal var inputEdit: NamingMBInputEditText? = null
    private var hotWordView: HotWordWokesRoomView? = null
    internal var voiceInputIv: ImageView? = null
    internal var faceInputIv: ImageView? = null
    private var facePointIv: ImageView? = null
    internal var inputRootLayout: RelativeLayout? = null
    internal var rootLayout: RelativeLayout? = null
    private var sendBtn: TextView? = null
    private var faceLayout: View? = null
    private var emojiLayout: ExpressionEmojiView? = null
    private var hotWordLayout: View? = null
    private var voiceLayout: View? = null
    private var voiceWaveView: InputSpacingVoiceWaveView? = null
    private var waveMaskView: SpeechInputWaveMaskView? = null
    private var voiceContainer: LinearLayout? = null
    private var voiceInfoTv: TextView? = null

    init {
        softActivity = SoftReference(context)
        // ADJUST_PAN makes the window pan instead of resize when the keyboard opens.
        context.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        CommonUtil.setLayoutInScreen(true, this)
        contentView = View.inflate(context, R.layout.mb_layout_copy_liveroom_input_dialog_bomb, null)
        setContentView(contentView)
        val attributes = context.window.attributes
        attributes.alpha = 1.0f
        // Dims what lies behind the popup. Alpha is kept at 1.0, so the activity itself is not
        // made translucent.
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = attributes

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        // The popup must be focusable for the EditText inside it to take keyboard input.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        publicChatLayout = contentView?.findViewById(R.id.publicChatLayout)
        flyScreenLayout = contentView?.findViewById(R.id.flyScreenLayout)
        broadcastLayout = contentView?.findViewById(R.id.broadcastLayout)
        chatInputTv = contentView?.findViewById(R.id.chatInputTv)
        flyScreenInputTv = contentView?.findViewById(R.id.flyScreenInputTv)
        flyScreenPropsCount = contentView?.findViewById(R.id.flyScreenPropsCount)
        broadcastInputTv = contentView?.findViewById(R.id.broadcastInputTv)
        broadcastInputIv = contentView?.findViewById(R.id.broadcastInputIv)
        flyScreenInputIv = contentView?.findViewById(R.id.flyScreenInputIv)
        chatInputIv = contentView?.findViewById(R.id.chatInputIv)
        voiceIv = contentView?.findViewById(R.id.ivVoice)
        inputEdit = contentView?.findViewById(R.id.etInput)
        hotWordView = contentView?.findViewById(R.id.recyInput)
        voiceInputIv = contentView?.findViewById(R.id.ivVoiceInput)
        faceInputIv = contentView?.findViewById(R.id.ivFaceInput)
        facePointIv = contentView?.findViewById(R.id.ivFacePoint)
        inputRootLayout = contentView?.findViewById(R.id.rlRootInput)
        rootLayout = contentView?.findViewById(R.id.rootView)
        sendBtn = contentView?.findViewById(R.id.btSendInput)
        faceLayout = contentView?.findViewById(R.id.live_face_layout)
        emojiLayout = contentView?.findViewById(R.id.live_emoji_layout)
        hotWordLayout = contentView?.findViewById(R.id.live_hot_word_layout)
        voiceLayout = contentView?.findViewById(R.id.live_voice_layout)
        voiceWaveView = contentView?.findViewById(R.id.inputVoiceWaveView)
        waveMaskView = contentView?.findViewById(R.id.waveInput)
        voiceContainer = contentView?.findViewById(R.id.llVoice)
        voiceInfoTv = contentView?.findViewById(R.id.tvVoiceInfo)
        // initView runs before softKeyboardDelay, emojiType and emojiListener are set. Those
        // fields are read only by later show calls and tab clicks, so they are in place by then.
        initView()
        softKeyboardDelay = 150L
        emojiType = 1
        emojiListener = LiveEmojiListener(this)
    }

    /**
     * When showPanel is true, it hides the keyboard now and, 100 ms later, reports rootLayout's
     * height as the keyboard height and switches to the requested panel, so the panel takes the
     * space the keyboard left. When showPanel is false, it opens the keyboard. When it is null, it
     * does nothing.
     */
    fun setKeyboardVisible(
        showPanel: Boolean? = false,
        isEmojiMode: Boolean = false,
        isHotWordMode: Boolean = false,
        isVoiceMode: Boolean = false
    ) {
        if (showPanel == true) {
            inputRootLayout?.postDelayed({
                rootLayout?.let {
                    onKeyboardHeightChanged(it.getHeight())
                }
                updateContentVisibility(isEmojiMode, isHotWordMode, isVoiceMode)
            }, 100)
            KeyboardUtil.hideKeyboard(inputEdit)
        } else if (showPanel == false) {
            KeyboardUtil.showKeyboard(inputEdit)
        }
    }

    /**
     * Shows the emoji red dot when the stored flag is 1; updateContentVisibility writes 0 the
     * first time the emoji panel opens. It then applies the user's length limit.
     */
    fun initVoiceState() {
        val prefs = AppPrefs.getInstance()
        if (prefs.getUserClickEmoji() == 1) {
            setViewVisible(facePointIv, true)
        }
        updateLimitByVip()
    }

    fun initEvents() {
        inputEdit?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                if (softActivity?.get() == null) return
                // A non-empty input gets the bright send style and an empty one the dark style.
                // The activity must still be alive because the drawable is loaded from it.
                if (editable != null && editable.length > 0) {
                    sendBtn?.background =
                        ContextCompat.getDrawable(
                            softActivity?.get()!!,
                            R.drawable.shape_gradient_recharge
                        )
                    sendBtn?.setTextColor(Color.parseColor("#333333"))
                    val mode = GlobalState.counter
                    // The voice icon switches to level 2 only on the public tab and only when
                    // GlobalState.counter is 1 or 2. An empty input resets it to 0 on any tab.
                    if ((mode == 1 || mode == 2) && currentType == 0) {
                        voiceInputIv?.setImageLevel(2)
                    }
                } else {
                    sendBtn?.background =
                        ContextCompat.getDrawable(
                            softActivity?.get()!!,
                            R.drawable.shape_gradient_recharge_dark
                        )
                    sendBtn?.setTextColor(Color.parseColor("#CCCCCC"))
                    voiceInputIv?.setImageLevel(0)
                }
            }
        })
        // Every DEL key-down is consumed after deleteEmojiTag runs, so the EditText's own delete
        // handling never sees it.
        inputEdit?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_DEL && event != null && event.action == KeyEvent.ACTION_DOWN) {
                    LiveEmojiManager.deleteEmojiTag(inputEdit)
                    return true
                }
                return false
            }
        })
        inputEdit?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Both the IME send action and a raw Enter key send. This path skips the
                // double-click guard the send button uses.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendMessage()
                    return true
                }
                return false
            }
        })
        // Level 0 means the keyboard is active: the click switches the icon to level 1, hides the
        // keyboard and opens the emoji panel. Level 1 goes back to the keyboard. Any other level,
        // or a missing drawable, does nothing.
        faceInputIv?.setOnClickListener {
            val currentLevel: Int? = faceInputIv?.drawable?.getLevel()
            if (currentLevel == null || currentLevel != 0) {
                if (currentLevel != null && currentLevel == 1) {
                    isKeyboardOpen = true
                    faceInputIv?.setImageLevel(0)
                    setKeyboardVisible(false, false, false, false)
                }
            } else {
                isKeyboardOpen = false
                faceInputIv?.setImageLevel(1)
                updateSendIcon()
                setKeyboardVisible(true, true, false, false)
            }
        }

        sendBtn?.setOnClickListener {
            // Taps that CommonUtils2.isFastDoubleClick reports as too quick are ignored.
            if (!CommonUtils2.isFastDoubleClick()) {
                sendMessage()
            }
        }
        voiceInputIv?.setOnClickListener(ToggleEmojiPanelClickListener(this))
        voiceIv?.setOnClickListener {
            requestVoicePermission()
        }
        // When the input gains focus the face icon returns to its keyboard level, so its next
        // click opens the emoji panel again.
        inputEdit?.getFocus = {
            faceInputIv?.setImageLevel(0)
            updateSendIcon()
        }

        // Only the public tab shows the voice icon and recomputes its level. The other two tabs
        // hide it. updateTabState reloads emoji data when the tab type changed.
        publicChatLayout?.setOnClickListener {
            currentType = 0
            setEmojiType(1)
            updateTabState()
            setViewVisible(voiceInputIv, true)
            updateSendIcon()
        }

        flyScreenLayout?.setOnClickListener {
            currentType = 1
            setEmojiType(2)
            updateTabState()
            setViewVisible(voiceInputIv, false)
        }

        broadcastLayout?.setOnClickListener {
            currentType = 2
            setEmojiType(3)
            updateTabState()
            setViewVisible(voiceInputIv, false)
        }

        // Resets the popup to the public tab and its keyboard state, and clears the text only in
        // talk mode. It reports the dismissal, then a keyboard height of 0; isShowing is already
        // false, so keyboardHeightCallback receives (false, 0). Finally it releases the emoji view
        // and unregisters both observers, so the next show registers new ones.
        setOnDismissListener {
            isShowing = false
            isKeyboardOpen = false
            ValentineMBLiveDialogHelper.rewardPopShown = false
            currentType = 0
            updateTabState()
            faceInputIv?.setImageLevel(0)
            updateSendIcon()
            dismissEmojiPopup()
            if (keepTalkMode) {
                inputEdit?.setText("")
            }
            KeyboardUtil.hideKeyboard(inputEdit)
            getDismissCallback()?.invoke(false)
            onKeyboardHeightChanged(0)
            emojiLayout?.release()
            getEmojiObserver()?.let { EmojiManager.emojiPicked.removeObserver(it) }
            getUnreadObserver()?.let { EmojiManager.emojiCount.removeObserver(it) }
            setEmojiObserver(null)
            setUnreadObserver(null)
            emojiSearchDialog = null
        }
        hotWordView?.onClickSenHotWord = { adapter, hotWord ->
            onHotWordClicked(adapter, hotWord)
        }
    }

    fun initView() {
        if (!TextUtils.isEmpty(NineShowApplication.publicChatHint)) {
            inputEdit?.hint = NineShowApplication.publicChatHint
        }
        // Hot words are set up only when a room id is available.
        if (!TextUtils.isEmpty(getRoomId())) {
            hotWordView?.initOnce(2, getRoomId())
        }
        voiceInputIv?.let {
            setViewVisible(it, false)
        }
        inputEdit?.let {
            try {
                // The filter is created before initVoiceState, so the setInputLimit call inside
                // updateLimitByVip has a filter to update. 80 is only the starting cap. If
                // construction throws, lengthFilter stays null.
                val filter = TextLengthFilter(it, 80)
                lengthFilter = filter
                it.filters = arrayOf<InputFilter>(filter)
            } catch (ex: Throwable) {
            }
        }
        initVoiceState()
        isChatReady = true
        isInitialized = true
        initEvents()
    }

    /**
     * Drops the callbacks, the fragment and the count view, and resets EmojiManager.tabPosition to
     * 0. roomIdLazy keeps any value it has already read.
     */
    fun clearReferences() {
        if (keyboardShowingCallback != null) {
            keyboardShowingCallback = null
        }
        if (keyboardHeightCallback != null) {
            keyboardHeightCallback = null
        }
        if (chatFragment != null) {
            chatFragment = null
        }
        if (dismissCallback != null) {
            dismissCallback = null
        }
        if (flyScreenPropsCount != null) {
            flyScreenPropsCount = null
        }
        EmojiManager.tabPosition = 0
    }

    /**
     * Scans a reversed string and turns each run from a "]" through the end of the next
     * "ecafgmi#[" back around in place, leaving the text between runs as it is. Reversing keeps
     * the length, so later indices stay valid. For "x]12ecafgmi#[y": the "]" is at 1 and the
     * marker at 4, so range 1..13 is reversed and scanning resumes at 13. A null input gives "".
     */
    fun restoreReversedText(reverseString: String?): String {
        if (reverseString == null) return ""
        val sb = StringBuilder(reverseString)
        val segment = StringBuilder()
        var start = 0
        while (!TextUtils.isEmpty(sb)) {
            // Once start passes the end there is nothing left to scan, and the current text is
            // returned.
            start = if (start > sb.length) {
                return sb.toString()
            } else {
                val closeIndex = sb.indexOf("]", start)
                if (closeIndex == -1) {
                    return sb.toString()
                }
                // The marker is searched from the "]" just found, so a marker before that bracket
                // is never paired with it.
                val tagIndex = sb.indexOf("ecafgmi#[", closeIndex)
                if (tagIndex == -1) {
                    return sb.toString()
                }
                // The segment runs from the "]" to the end of the marker. 9 in the following lines
                // is the marker's length.
                val substring = sb.substring(closeIndex, "ecafgmi#[".length + tagIndex)
                segment.setLength(0)
                segment.append(substring)
                sb.replace(closeIndex, tagIndex + 9, segment.reverse().toString())
                tagIndex + 9
            }
        }
        return sb.toString()
    }

    /**
     * Posts the fly-screen text with the room id and the user's wealth level; with no user,
     * srclevel is null. The outcome is shown only through toasts or dialogs from the success
     * handler.
     */
    fun sendRoomMessage(context: Context, roomId: String?, msg: String) {
        val params = NSRequestParams()
        params.put("rid", roomId)
        params.put("msg", msg)
        params.put("srclevel", GlobalState.currentUser?.wealthlevel)
        HttpClient.getInstance()
            .postParams(UrlConstants.SendFlywordUrl, params, object : JsonHttpResponseHandler<BaseResultInfo>() {

                override fun onSuccess(
                    statusCode: Int,
                    response: String?,
                    extra: String?,
                    info: BaseResultInfo?
                ) {
                    if (response != null) {
                        try {
                            val json = JSONObject(response)
                            val code = json.optInt("code")
                            val message = json.optString("message")
                            // On code 200 the current input text, not msg, is also passed to
                            // talkUtil as type 1, and only then is the input cleared.
                            if (code == 200) {
                                sendTalkMessage(inputEdit, 1)
                                inputEdit?.setText("")
                            } else if (code == 4202) {
                                ToastUtil.show(context.getString(R.string.yue_not_enough))
                            } else if ("9002" == code.toString() || "9003" == code.toString()) {
                                softActivity?.get()?.let {
                                    AccountIdentityDialog.showDialog(
                                        it,
                                        code.toString(),
                                        message
                                    )
                                }
                            } else if (!TextUtils.isEmpty(message)) {
                                ToastUtil.show(message)
                            } else {
                                ToastUtil.show("发送飞屏失败")
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    }
                }

                override fun onFailure(statusCode: Int, errorMsg: String) {}
            })
    }

    /**
     * Loudspeaker counterpart of sendRoomMessage. It uses the room id from getRoomId, adds no
     * wealth level, and on success only clears the input without passing anything to talkUtil.
     * Code 9004 opens the real-name dialog.
     */
    fun sendBroadcast(msg: String?) {
        val params = NSRequestParams()
        params.put("rid", getRoomId())
        params.put("msg", msg)
        HttpClient.getInstance()
            .postParams(UrlConstants.SendLoudspeakerUrl, params, object : JsonHttpResponseHandler<BaseResultInfo>() {
                override fun onSuccess(
                    statusCode: Int,
                    response: String?,
                    extra: String?,
                    info: BaseResultInfo?
                ) {
                    if (response == null) return
                    try {
                        val json = JSONObject(response)
                        val code = json.optInt("code")
                        val message = json.optString("message")
                        when (code) {
                            200 -> inputEdit?.setText("")
                            9002, 9003 -> {
                                AccountIdentityDialog.showDialog(
                                    getActivity(),
                                    code.toString(),
                                    message
                                )
                            }

                            4202 -> {
                                ToastUtil.show(getActivity().getString(R.string.yue_not_enough))
                            }

                            9004 -> {
                                CommonUtils.showRealNameDialogDefault(getActivity())
                            }

                            else -> {
                                ToastUtil.show(if (TextUtils.isEmpty(message)) "发送广播失败" else message)
                            }
                        }
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                }

                override fun onFailure(statusCode: Int, errorMsg: String?) {}
            })
    }

    /**
     * Sends nothing unless talkUtil and the EditText exist and the length filter reports the text
     * as within limit. A non-empty text is recorded in textTypeMap before sendFromInput reads it
     * from the EditText.
     */
    fun sendTalkMessage(text: EditText? = inputEdit, type: Int) {
        if (chatFragment?.talkUtil == null || text == null) {
            return
        }
        if (lengthFilter?.checkLength() == true) {
            EventTracker.onEvent("999412")
            if (!TextUtils.isEmpty(text.text.toString())) {
                textTypeMap.put(
                    text.text.toString(),
                    if (type == 1) "飞屏" else "公聊"
                )
            }
            chatFragment!!.talkUtil.sendFromInput(false, text, type, true, keepFocus)
        }
    }

    /**
     * Same as sendTalkMessage but with no length check, and it logs a different event id.
     */
    fun sendTalkText(text: EditText? = inputEdit, type: Int) {
        if (chatFragment?.talkUtil == null || text == null) {
            return
        }
        EventTracker.onEvent("999413")
        if (!TextUtils.isEmpty(text.text.toString())) {
            textTypeMap.put(
                text.text.toString(),
                if (type == 1) "飞屏" else "公聊"
            )
        }
        chatFragment!!.talkUtil.sendFromInput(false, text, type, true, keepFocus)
    }


    /**
     * Checked in order: a null word does nothing, a missing user opens the login page with code
     * 12, and an empty chatWord does nothing. After those checks, a muted user gets a toast and
     * returns before the upload step.
     */
    fun onHotWordClicked(adapter: HotWordAdapter?, hotWord: HotWord?) {
        if (hotWord == null) return
        val word = hotWord.chatWord
        if (GlobalState.currentUser == null) {
            CommonUtils.openLoginPage(activity, 12)
            return
        }
        if (TextUtils.isEmpty(word)) {
            return
        }
        chatFragment?.talkUtil?.takeIf { GlobalState.currentUser != null }?.let {
            if (chatFragment?.talkUtil?.muted == true) {
                ToastUtil.showMessage("您已被禁言")
                return
            }
            EventTracker.onEvent("999119")
            // The public target is reset to the all-users entry before each hot-word send.
            chatFragment?.talkUtil?.setPublicTarget(UserBase(0L, "所有人"))
            EventTracker.onEvent("999413")
            // Type-2 hot words go out as an emoji built from imgsrc and identifier, through the
            // level-3 visibility filter. Other hot words go out as type-3 text with the identifier
            // and id as extras.
            if (hotWord.type == 2) {
                EmojiVisibilityManager.sendEmojiLevelFilter(3) {
                    val emoji = Emojis(
                        0,
                        hotWord.imgsrc,
                        hotWord.imgsrc,
                        0,
                        "", hotWord.identifier, 5, ""
                    )
                    getChatFragment()?.talkUtil?.sendEmoji("当前版本过低表情无法查看", emoji)
                }
            } else {
                val extras = HashMap<String, Any>().apply {
                    put("identifier", hotWord.identifier ?: "")
                    put("hot_word_id", hotWord.id ?: 0)
                }
                chatFragment?.talkUtil?.sendWithExtras(
                    3,
                    GlobalState.currentUser, word, extras, true
                )
            }
        }
        // Runs even when talkUtil is null, as long as the login and empty-word checks passed.
        handleHotWordUpload(hotWord)
    }

    /**
     * When isUpload is 1, it reports the word to the server. If isUploadAfterDelete is also 1, it
     * removes every adapter entry whose chatWord matches, including duplicates, then refreshes the
     * list and invokes hotWordUploadCallback. The callback runs even when there is no adapter.
     */
    fun handleHotWordUpload(word: HotWord) {
        if (word.isUpload == 1) {
            KlevelHttpHelper.getInstance().reportHotWord(
                BaseLiveCommonFragment::class.java,
                getRoomId(),
                word.chatWord,
                word.identifier
            )
            if (word.isUploadAfterDelete == 1) {
                val adapter = hotWordView?.hotWordAdapter
                if (adapter != null) {
                    try {
                        val hotwordList = adapter.hotwordList
                        if (hotwordList != null && !hotwordList.isEmpty()) {
                            val iterator = adapter.hotwordList.iterator()
                            while (iterator.hasNext()) {
                                val data = iterator.next()
                                val isSame = TextUtils.equals(word.chatWord, data.chatWord)
                                if (isSame) iterator.remove()
                            }
                            adapter.notifyDataSetChanged()
                        }
                    } catch (e: Throwable) {}
                }
                hotWordUploadCallback?.invoke(word)
            }
        }
    }

    /**
     * NineShowApplication.publicChatHint, when non-empty, always wins over hintText.
     */
    fun updateHint() {
        if (TextUtils.isEmpty(NineShowApplication.publicChatHint)) {
            inputEdit?.hint = hintText
        } else {
            inputEdit?.hint = NineShowApplication.publicChatHint
        }
    }

    /**
     * Without an MBLiveChatFragment or a logged-in user, the limit is 50. VIP ids 800002–800004
     * get 80. Otherwise it depends on wealth level: 0–2 gives 30, 3–5 gives 50 and 6 or more gives
     * 50 with no name, so level 4 yields 50 with "3-5富". A negative level matches no branch and
     * leaves the limit unchanged.
     */
    fun updateLimitByVip() {
        val user = GlobalState.currentUser
        if (chatFragment == null || chatFragment !is MBLiveChatFragment || user == null) {
            setInputLimit(50, 50, "3-5富")
            return
        }
        val vipId = user.vipId
        if (vipId == 800004 || vipId == 800003 || vipId == 800002) {
            setInputLimit(80, 80, "")
        } else {
            val wealthLevel = user.wealthlevel
            if (wealthLevel in 0..2) {
                setInputLimit(30, 30, "新手")
            } else if (wealthLevel in 3..5) {
                setInputLimit(50, 50, "3-5富")
            } else if (wealthLevel >= 6) {
                setInputLimit(50, 50, "")
            }
        }
    }

    fun setInputText(content: String) {
        inputEdit?.setText(content)
    }

    /**
     * Tabs 1 and 2 get fixed hints and a limit of 50. Only tab 0 builds its hint from hintName and
     * then applies the user's limit.
     */
    fun setHintByName(hintName: String) {
        when (currentType) {
            1 -> {
                inputEdit?.setHint(R.string.mb_liveroom_iput_edt_danmucharge_hint)
                setInputLimit(50, 50, "3-5富")
            }

            2 -> {
                inputEdit?.setHint(R.string.broadcast_hint)
                setInputLimit(50, 50, "3-5富")
            }

            else -> {
                val mContext = activity
                hintText = mContext.getString(R.string.mb_liveroom_iput_edt_hint, hintName)
                updateHint()
                updateLimitByVip()
            }
        }
    }

    /**
     * Ignores a height equal to the last one. For the sequence 600, 600, 0, the callback fires for
     * 600 and for 0, and isKeyboardOpen ends false.
     */
    fun onKeyboardHeightChanged(keyboardVisibleHeight: Int) {
        if (keyboardVisibleHeight == lastKeyboardHeight) {
            return
        }
        isKeyboardOpen = keyboardVisibleHeight > 0
        LogUtil.e(TAG, "inputStatus  : show : " + isShowing + "  ,  height : " + keyboardVisibleHeight)
        keyboardHeightCallback?.invoke(isShowing, keyboardVisibleHeight)
        lastKeyboardHeight = keyboardVisibleHeight
        lastShowState = isShowing
    }

    /**
     * Dismisses only while the activity is still alive (not finishing or destroyed), and any
     * exception from dismiss is swallowed.
     */
    fun dismissSafely() {
        try {
            val ref = softActivity
            if (ref != null && ref.get() != null) {
                val ctx = softActivity?.get()
                if (ctx is Activity && !ctx.isFinishing && !ctx.isDestroyed) {
                    dismiss()
                }
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Closes the guide popup only if it is showing and the activity is still alive. Exceptions are
     * swallowed.
     */
    internal fun dismissEmojiPopup() {
        try {
            if (softActivity?.get() != null) {
                val ref = softActivity?.get()!!
                if (!ref.isFinishing && !softActivity?.get()!!.isDestroyed) {
                    if (emojiPopup != null && emojiPopup!!.isShowing) {
                        emojiPopup?.dismiss()
                    }
                }
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Reverses the text only when the isShowFool preference is on, encodeStartTime is set and the
     * text is not empty. With encodeStartTime 1000 and an offset of 0, a send at second 1299 is
     * reversed. At 1300 the text is left as it is and encodeStartTime drops to 0, which ends the
     * window. Reversed text containing the marker has its tag runs turned back by
     * restoreReversedText.
     */
    fun processOutgoingText(content: String): String {
        var result = content
        val prefs = AppPrefs.getInstance()
        val canEncode = prefs.isShowFool()
        if (canEncode && encodeStartTime > 0L && !TextUtils.isEmpty(content)) {
            val current = (System.currentTimeMillis() / 1000)
            if (current < encodeStartTime + 5 * 60 + wordTimeOffset) {
                val reversed = StringBuilder(content).reverse().toString()
                result = if (reversed.contains("ecafgmi#[")) {
                    restoreReversedText(reversed)
                } else {
                    reversed
                }
            } else {
                encodeStartTime = 0L
            }
        }
        return result
    }

    fun updateTabState() {
        val isGongliao = currentType == 0
        setTabSelected(isGongliao, publicChatLayout?.delegate)
        val isFeiping = currentType == 1
        setTabSelected(isFeiping, flyScreenLayout?.delegate)
        val isGuangbo = currentType == 2
        setTabSelected(isGuangbo, broadcastLayout?.delegate)
        // Text colours follow the selected tab: dark for the chosen tab and grey for the other
        // two.
        chatInputTv?.setTextColor(Color.parseColor(if (currentType == 0) "#333333" else "#FFB1B1B1"))
        flyScreenInputTv?.setTextColor(Color.parseColor(if (currentType == 1) "#333333" else "#FFB1B1B1"))
        broadcastInputTv?.setTextColor(Color.parseColor(if (currentType == 2) "#333333" else "#FFB1B1B1"))
        chatInputIv?.setImageResource(
            if (currentType == 0) R.drawable.ic_clude_input_public_chat_select
            else R.drawable.ic_present_input_public_chat_unselect
        )
        flyScreenInputIv?.setImageResource(
            if (currentType == 1) R.drawable.ic_agree_input_fly_screen_select
            else R.drawable.ic_input_fly_screen_poke_unselect
        )
        broadcastInputIv?.setImageResource(
            if (currentType == 2) R.drawable.ic_input_continue_broadcast_select
            else R.drawable.ic_input_identity_broadcast_unselect
        )
        // EmojiManager.tabIndex is 1 on the public tab and 0 otherwise. The other tabs also reset
        // the voice icon to level 0.
        if (currentType == 0) {
            EmojiManager.tabIndex.value = 1
        } else {
            voiceInputIv?.setImageLevel(0)
            EmojiManager.tabIndex.value = 0
        }
        // Emoji data is reloaded only when the emoji view's type differs from the new tab, and
        // then tabPosition is reset to the first page. It uses the emojiType set by the tab click.
        if (emojiLayout == null || emojiLayout!!.currentType != currentType) {
            emojiLayout?.currentType = currentType
            EmojiManager.tabPosition = 0
            emojiLayout?.uid = chatFragment?.roomInfo?.artistuid ?: 0
            emojiLayout?.loadData(
                activity as FragmentActivity,
                emojiListener,
                emojiType,
                getRoomId()
            )
        }

        // Applies the tab's hint and length limit last, after the styling.
        updateByType(currentType)
    }

    /**
     * An unselected tab gets two fully transparent gradient colours, so only the selected tab
     * shows a fill.
     */
    fun setTabSelected(selected: Boolean, delegate: RoundViewDelegate?) {
        if (selected) {
            delegate?.setGradientColors(Color.parseColor("#CCFFB6"), Color.parseColor("#88FFDD"))
        } else {
            delegate?.setGradientColors(Color.parseColor("#00000000"), Color.parseColor("#00000000"))
        }
    }

    fun setViewVisible(view: View?, visible: Boolean) {
        if (visible) {
            RecyclerViewUtils.showView(view)
        } else {
            RecyclerViewUtils.hideView(view)
        }
    }

    /**
     * Level 2 when there is text and GlobalState.counter is 1 or 2, otherwise 0. Unlike the text
     * watcher, it does not check which tab is selected.
     */
    fun updateSendIcon() {
        val text = inputEdit?.text
        if (text != null && text.toString().length > 0) {
            val mode = GlobalState.counter
            if (mode == 1 || mode == 2) {
                voiceInputIv?.setImageLevel(2)
                return
            }
        }
        voiceInputIv?.setImageLevel(0)
    }

    /**
     * Opens with no prefilled text. All the showPopup variants reach showPopupInternal with
     * talkMode and focusMode set to false.
     */
    fun showPopup(view: View?, show: Boolean, isOwner: Boolean) {
        showPopupWithMessage(view, show, isOwner, "")
    }

    fun showPopupWithMessage(view: View?, show: Boolean, isOwner: Boolean, msg: String) {
        showPopupFlagged(view, show, isOwner, false, msg)
    }

    /**
     * Hides the hot-word list before the normal show when hideHotWords is true.
     */
    fun showPopupHidingHotWords(
        view: View?,
        show: Boolean,
        isOwner: Boolean,
        hideHotWords: Boolean
    ) {
        if (hideHotWords) {
            setViewVisible(hotWordView, false)
        }
        showPopupWithMessage(view, show, isOwner, "")
    }

    fun showPopupFlagged(view: View?, show: Boolean, isOwner: Boolean, flagged: Boolean, msg: String) {
        showPopupInternal(view, show, isOwner, false, false, msg)
    }

    /**
     * Opens the input popup. The layout steps run before showAtLocation, and the keyboard is
     * requested only after softKeyboardDelay. A null view skips showing the window, but the rest
     * of the setup still runs.
     */
    fun showPopupInternal(
        view: View?,
        show: Boolean,
        isOwner: Boolean,
        talkMode: Boolean,
        focusMode: Boolean,
        msg: String
    ) {
        keepFocus = focusMode
        keepTalkMode = talkMode
        // update() applies the focusable flag to a popup that is already showing.
        isFocusable = true
        update()
        val layoutParams = inputRootLayout?.layoutParams
        if (layoutParams != null) {
            // The panel area takes the last known soft-keyboard height, so swapping the keyboard
            // for the emoji or hot-word panel keeps the layout height.
            layoutParams.height = SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight()
        }
        inputRootLayout?.layoutParams = layoutParams

        // Each show starts on the hot-word panel.
        updateContentVisibility(false, true, false)
        if (view != null) {
            try {
                showAtLocation(view, Gravity.BOTTOM, 0, 0)
            } catch (th: Throwable) {
            }
        }
        dismissCallback?.invoke(true)
        isShowing = true
        ValentineMBLiveDialogHelper.rewardPopShown = true
        // show chooses which name is put into the hint template. publicChatHint still overrides it
        // through updateHint.
        if (show) {
            val countDown = activity
            hintText = countDown.getString(R.string.mb_liveroom_iput_edt_hint, "大家")
            updateHint()
        } else {
            val countDown2 = activity
            hintText = countDown2.getString(R.string.mb_liveroom_iput_edt_hint, "主播")
            updateHint()
        }
        LogUtil.e(TAG, "show  : show : $isShowing")
        if (emojiObserver == null) {
            this.emojiObserver = ShowEmojiObserver(this)
        }
        if (unreadObserver == null) {
            // When the emoji count changes, after 100 ms it makes the popup focusable again and,
            // if the face icon is at its keyboard level, reopens the keyboard.
            unreadObserver = Observer {
                faceInputIv?.postDelayed({
                    if (!isFocusable) {
                        isFocusable = true
                        update()
                    }
                    if (faceInputIv?.drawable?.level == 0) {
                        setKeyboardVisible(false, false, false, false)
                    }
                }, 100L)
            }
        }

        // Prefilled text puts the cursor at its end. The failure setSelection can raise is
        // swallowed.
        if (!TextUtils.isEmpty(msg)) {
            inputEdit?.setText(msg)
            try {
                val textLength = inputEdit?.text?.toString()?.length ?: 0
                inputEdit?.setSelection(textLength)
            } catch (ex: Exception) {
            }
        }

        // The observers are tied to the activity's lifecycle and are registered only when it is a
        // FragmentActivity. The dismiss listener removes them.
        if (activity is FragmentActivity) {
            EmojiManager.emojiPicked.observe(activity as LifecycleOwner, emojiObserver!!)
            EmojiManager.emojiCount.observe(activity as LifecycleOwner, unreadObserver!!)
        }

        emojiLayout?.let {
            it.setChatInputEdit(inputEdit)
            it.showType = 1
            it.searchEmojiClickEvent = searchClickListener
            it.searchClick = SearchClickListener(this)
        }
        // After 200 ms the emoji data is reloaded for the current tab, always with type 1 rather
        // than the stored emojiType.
        emojiLayout?.postDelayed({
            emojiLayout?.currentType = currentType
            emojiLayout?.uid = getChatFragment()?.roomInfo?.artistuid ?: 0
            emojiLayout?.loadData(getActivity() as FragmentActivity, emojiListener, 1, getRoomId())
        }, 200)

        // The keyboard is requested after the delay, and rootLayout's height at that moment is
        // reported as the keyboard height.
        inputEdit?.postDelayed({
            CommonUtils2.showSoftInput(inputEdit)
            onKeyboardHeightChanged(rootLayout?.getHeight() ?: 0)
        }, softKeyboardDelay)
        if (softKeyboardDelay == 150L) {
            softKeyboardDelay = 100L
        }
        SoftKeyBoardExpressionUtil.softKeyboardStateHelper(
            activity,
            SoftKeyboardHandler(this, talkMode)
        )
        // Fetches the remaining fly-screen count, which onKeyboardHeightChangedCount stores and
        // displays.
        KlevelHttpHelper.getInstance()
            .loadFlyScreenCount(BaseLiveCommonFragment::class.java) { onKeyboardHeightChangedCount(it) }
        EmojiManager.tabIndex.value = 1
        voiceInputIv?.let {
            setViewVisible(it, false)
        }
    }

    /**
     * Despite its name, it shows the fly-screen count: 150 shows "99+", 7 shows "7", and 0 or less
     * hides the badge. The value is also stored as remainCount.
     */
    private fun onKeyboardHeightChangedCount(count: Int) {
        remainCount = count
        if (count > 0) {
            flyScreenPropsCount?.visibility = View.VISIBLE
            if (count > 99) {
                flyScreenPropsCount?.text = "99+"
            } else {
                flyScreenPropsCount?.text = count.toString()
            }
        } else {
            flyScreenPropsCount?.visibility = View.GONE
        }
    }

    fun updateByType(type: Int) {
        when (type) {
            0 -> {
                updateHint()
                updateLimitByVip()
            }
            1 -> {
                // Room "99003" gets only a toast on tab 1, and the hint and limit are left
                // unchanged.
                if (TextUtils.equals(getRoomId(), "99003")) {
                    ToastUtil.showIn(activity, "当前房间暂不开放飞屏功能，请谅解...")
                } else {
                    inputEdit?.setHint(R.string.mb_liveroom_iput_edt_danmucharge_hint)
                    setInputLimit(50, 50, "3-5富")
                }
            }
            2 -> {
                inputEdit?.setHint(R.string.broadcast_hint)
                setInputLimit(50, 50, "3-5富")
            }
        }
    }

    /**
     * Priority is emoji, then hot word, then voice, and only the first true flag acts. The emoji
     * branch leaves faceLayout as it is and clears the red-dot flag the first time. With all flags
     * false, nothing changes.
     */
    fun updateContentVisibility(showEmoji: Boolean, showHotWord: Boolean, showVoice: Boolean) {
        if (showEmoji) {
            val facePoint = this.facePointIv
            if (facePoint != null && facePoint.visibility == View.VISIBLE) {
                setViewVisible(facePointIv, false)
                AppPrefs.getInstance().setUserClickEmoji(0)
            }
            setViewVisible(emojiLayout, true)
            setViewVisible(hotWordLayout, false)
            setViewVisible(voiceLayout, false)
        } else if (showHotWord) {
            setViewVisible(faceLayout, false)
            setViewVisible(emojiLayout, false)
            setViewVisible(hotWordLayout, true)
            setViewVisible(voiceLayout, false)
        } else if (showVoice) {
            setViewVisible(faceLayout, false)
            setViewVisible(emojiLayout, false)
            setViewVisible(hotWordLayout, false)
            setViewVisible(voiceLayout, true)
        }
    }

    private fun requestVoicePermission() {
        // Recording needs a FragmentActivity for the permission request; with any other activity
        // it returns silently.
        val fragmentActivity = activity as? FragmentActivity ?: return
        PermissionRequester.getInstance().requestRecordAudio(
            fragmentActivity,
            object : PermissionRequester.AllGrantedCallback {
                override fun allGranted() {
                    MusicPlayer(
                        getActivity(),
                        voiceIv,
                        waveMaskView,
                        object : EventCallback {
                            // Shows the recognizer's message, hides the wave view and posts
                            // is_play true to the event bus.
                            override fun onMessage(text: String?) {
                                val bundle = Bundle()
                                bundle.putBoolean("is_play", true)
                                EventBus.getInstance().post("act_mb_play_state", bundle)
                                voiceContainer?.let { setViewVisible(it, true) }
                                voiceInfoTv?.text = text ?: ""
                                voiceWaveView?.let { setViewVisible(it, false) }
                            }

                            override fun onProgress(type: Int, value: Int) {
                                // Type 0 vibrates for 100 ms, posts is_play false and shows the
                                // wave view. Type 1 passes value to the wave as a volume. Type 2
                                // calls setVolume(false) on MBLiveRoomActivity, posts is_play true
                                // and shows the start message.
                                if (type == 0) {
                                    try {
                                        val vibrator =
                                            softActivity?.get()?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                        vibrator.vibrate(100)
                                    } catch (ex: Exception) {
                                    }
                                    val bundle = Bundle()
                                    bundle.putBoolean("is_play", false)
                                    EventBus.getInstance().post("act_mb_play_state", bundle)
                                    voiceContainer?.let {
                                        setViewVisible(
                                            it,
                                            false
                                        )
                                    }
                                    voiceWaveView?.let {
                                        setViewVisible(
                                            it,
                                            true
                                        )
                                    }
                                } else if (type == 1) {
                                    voiceWaveView?.updateVolume(value)
                                } else if (type == 2) {
                                    try {
                                        (softActivity?.get() as? MBLiveRoomActivity)?.setVolume(
                                            false
                                        )
                                        val bundle = Bundle()
                                        bundle.putBoolean("is_play", true)
                                        EventBus.getInstance().post("act_mb_play_state", bundle)
                                        voiceInfoTv?.text = softActivity?.get()
                                            ?.getString(R.string.input_voice_info_start)
                                    } catch (ex: Exception) {
                                    }
                                    voiceContainer?.let {
                                        setViewVisible(
                                            it,
                                            true
                                        )
                                    }
                                    voiceWaveView?.let {
                                        setViewVisible(
                                            it,
                                            false
                                        )
                                    }
                                }
                            }

                            // Only final results are inserted at the cursor. With a remaining
                            // count of -1 the whole text goes in. With 0 only a toast appears.
                            // With 3 remaining and a 5-character result, the first 3 characters
                            // are inserted and a toast appears.
                            override fun onResult(content: String, isFinish: Boolean) {
                                if (isFinish) {
                                    val cursor: Int = inputEdit?.selectionStart ?: 0
                                    val count = lengthFilter?.remainingCount ?: 0
                                    if (count != -1) {
                                        if (count != 0) {
                                            if (count < 0) {
                                                LogUtil.e(TAG, "输入异常")
                                            } else if (count >= content.length) {
                                                inputEdit?.text?.insert(cursor, content)
                                            } else if (count < content.length) {
                                                val subText = content.substring(0, count)
                                                inputEdit?.text?.insert(cursor, subText)
                                                ToastUtil.showTip("聊天输入超出限制")
                                            }
                                        } else {
                                            ToastUtil.showTip("聊天输入超出限制")
                                        }
                                    } else {
                                        val text = inputEdit?.text
                                        text?.insert(cursor, content)
                                    }
                                }
                            }
                        })
                }
            })
    }

    fun setHotWords(keywordList: List<HotWord>) {
        hotWordView?.updateHotWordList(keywordList)
    }

    /**
     * Always reports the back press as handled after trying to dismiss.
     */
    fun handleBack(): Boolean {
        dismissSafely()
        if (!isChatReady) {
            trackAction("action_show_chat_and_footer_view")
        }
        return true
    }

    /**
     * A system update flag of 1 blocks every send. Tabs 1 and 2 check for empty and too-long text
     * here. Tab 0 and any other value go through sendTalkMessage, which does its own length check.
     */
    fun sendMessage() {
        if (SystemStatus.updateFlag == 1) {
            ToastUtil.show(GlobalState.appContext.getString(R.string.system_update_not_use))
            return
        }
        dismissEmojiPopup()
        val text = inputEdit?.text.toString().trim()
        when (currentType) {
            0 -> {
                sendChatMessage()
            }

            1 -> {
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show("请输入" + tabNames[1] + "内容")
                    return
                }
                if (lengthFilter?.checkLength() == false) {
                    ToastUtil.show(tabNames[1] + "内容过长，请保持在50个字以内")
                    return
                }
                // Fly-screen text passes through processOutgoingText before it is posted.
                val processedText = processOutgoingText(text)
                sendRoomMessage(activity, chatFragment?.roomId, processedText)
                // The badge count is lowered right after the request is issued, whatever the
                // server replies.
                remainCount -= 1
                if (remainCount > 0) {
                    flyScreenPropsCount?.visibility = View.VISIBLE
                    if (remainCount > 99) {
                        flyScreenPropsCount?.text = "99+"
                    } else {
                        flyScreenPropsCount?.text = remainCount.toString()
                    }
                } else {
                    flyScreenPropsCount?.visibility = View.GONE
                }
                EventTracker.onEvent("90047")
            }

            2 -> {
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show("请输入" + tabNames[2] + "内容")
                    return
                }
                if (lengthFilter?.checkLength() == false) {
                    ToastUtil.show(tabNames[2] + "内容过长，请保持在50个字以内")
                    return
                }
                sendBroadcast(processOutgoingText(text))
                EventTracker.onEvent("90044")
            }

            else -> {
                sendChatMessage()
            }
        }
    }

    /**
     * Posts the action name to the event bus with no payload.
     */
    fun trackAction(action: String) {
        EventBus.getInstance().post(action, null)
    }

    fun sendChatMessage() {
        sendTalkMessage(type = 0)
    }

    /**
     * Only maxCount and vipName reach the filter. Nothing happens when the filter is null.
     */
    fun setInputLimit(maxCount: Int, unused: Int = 0, vipName: String) {
        lengthFilter?.setLimit(maxCount, vipName)
    }

    /**
     * Despite its name, this sets encodeStartTime, in epoch seconds as processOutgoingText
     * expects.
     */
    fun setWordTimeOffset(time: Long) {
        this@MLandlordBInputDialogHelper.encodeStartTime = time
    }

    fun setEmojiPopup(popup: SeekSendGuidePopup?) {
        emojiPopup = popup
    }

    fun setEmojiObserver(observer: Observer<Emojis>?) {
        emojiObserver = observer
    }

    fun setUnreadObserver(observer: Observer<Int>?) {
        unreadObserver = observer
    }

    fun setHotWordCallback(callback: ((HotWord) -> Unit)?) {
        hotWordUploadCallback = callback
    }

    /**
     * Only replaces the fragment used for sends. getRoomId keeps returning the room id already
     * cached by roomIdLazy.
     */
    fun setChatFragment(fragment: LiveChatFragment?) {
        this@MLandlordBInputDialogHelper.chatFragment = fragment
    }

    fun setKeyboardHeightCallback(callback: ((Boolean, Int) -> Unit)?) {
        this@MLandlordBInputDialogHelper.keyboardHeightCallback = callback
    }


    fun bindChatFragment(fragment: LiveChatFragment?) {
        this@MLandlordBInputDialogHelper.chatFragment = fragment
    }

    fun setDismissCallback(callback: ((Boolean) -> Unit)?) {
        this@MLandlordBInputDialogHelper.dismissCallback = callback
    }

    fun setKeyboardShowingCallback(callback: ((Boolean) -> Unit)?) {
        this@MLandlordBInputDialogHelper.keyboardShowingCallback = callback
    }

    fun setEmojiType(type: Int) {
        emojiType = type
    }

    /**
     * Sets the extra seconds that lengthen the reversing window.
     */
    fun setWordTimeOffsetValue(offset: Long) {
        wordTimeOffset = offset
    }

    fun setTextTypeMap(map: MutableMap<String, String>) {
        textTypeMap = map
    }

    /**
     * Returns the cached room id, which is null if chatFragment was null at first access.
     */
    fun getRoomId(): String? = roomIdLazy

    fun getActivity(): Activity = activity

    fun getPermissions(): Array<String> = permissions

    fun getEmojiType(): Int = emojiType

    fun getWordTimeOffset(): Long = wordTimeOffset

    fun getTextTypeMap(): MutableMap<String, String> = textTypeMap

    fun getEmojiObserver(): Observer<Emojis>? = emojiObserver

    fun getUnreadObserver(): Observer<Int>? = unreadObserver

    fun getEncodeStartTime(): Long = encodeStartTime

    fun getHotWordCallback(): ((HotWord) -> Unit)? = hotWordUploadCallback

    fun getDismissCallback(): ((Boolean) -> Unit)? = dismissCallback

    fun getKeyboardShowingCallback(): ((Boolean) -> Unit)? = keyboardShowingCallback

    fun getKeyboardHeightCallback(): ((Boolean, Int) -> Unit)? = keyboardHeightCallback

    fun getEmojiPopup(): SeekSendGuidePopup? = emojiPopup

    fun getChatFragment(): LiveChatFragment? = chatFragment

    companion object {
        /**
         * Prefix for this class's LogUtil lines.
         */
        const val TAG: String = "MBInputDiaogHelper >> "
        const val REQUEST_CODE: Int = 110
    }
}
