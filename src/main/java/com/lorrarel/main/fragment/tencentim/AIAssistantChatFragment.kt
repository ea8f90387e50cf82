package com.lorrarel.main.fragment.tencentim

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.AIAssistantAnswer
import com.lorrarel.main.bean.AIAssistantChatConfig
import com.lorrarel.main.bean.AIAssistantChatList
import com.lorrarel.main.bean.AIAssistantChatLog
import com.lorrarel.main.bean.AIAssistantMsgData
import com.lorrarel.main.bean.ServiceqqResult
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.PhoneUtils
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.UrlConstants
import com.lorrarel.main.fragment.BaseFragment
import session.AppContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The official assistant's chat: the earlier conversation, the question menu from the assistant
 * config, and questions typed or tapped, each answered by the help-chat API. The hotline and the
 * online service come from the service contacts (getRecruitQQ).
 */
class AIAssistantChatFragment : BaseFragment() {

    private var config: AIAssistantChatConfig? = null
    private var chatAdapter: AIAssistantChatAdapter? = null
    private var chatList: RecyclerView? = null
    /**
     * Starts empty and is sent as chat_session_id with every question. It is replaced by the
     * session id on the last chat-log entry that carries one, and by each answer that carries a
     * non-empty one.
     */
    private var chatSessionId: String? = ""
    /**
     * Both stay null until loadServiceContacts succeeds. Until then showCallPhoneDialog shows the
     * no-hotline toast, and isCurrentTimeInRange skips the hours check.
     */
    private var hotline: String? = null
    private var serviceTime: String? = null

    override fun createFragmentView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.fragment_ai_assistant_chat, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is missing or of another type, config is null: the title is empty, the
        // menu gets null data, and avatars fall back as shown below.
        config = arguments?.getSerializable("AIAssistantConfig") as? AIAssistantChatConfig
        view.findViewById<TextView>(R.id.tv_ai_title)?.text = config?.receiver_nickname ?: ""

        val adapter = AIAssistantChatAdapter(this, R.layout.item_ai_assistant_chat)
        chatAdapter = adapter
        chatList = view.findViewById(R.id.rv_ai_chat)
        chatList?.layoutManager = LinearLayoutManager(context)
        chatList?.adapter = adapter

        val faq = view.findViewById<RecyclerView>(R.id.rv_ai_faq)
        val faqAdapter = FqListAdapter(R.layout.item_ai_assistant_faq)
        faq?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        faq?.adapter = faqAdapter
        faqAdapter.setNewData(config?.memu)
        // A menu item without a title is ignored. Otherwise its title becomes the question and its
        // id is sent as type_key, so the server can tell a menu pick from typed text.
        faqAdapter.setOnItemClickListener { _, _, position ->
            val item = faqAdapter.getItem(position) ?: return@setOnItemClickListener
            val title = item.title ?: return@setOnItemClickListener
            addQuestionData(title)
            addAnswerData(item.id, title, chatSessionId)
        }

        val input = view.findViewById<EditText>(R.id.et_ai_input)
        view.findViewById<TextView>(R.id.tv_ai_send)?.setOnClickListener { sendInput(input) }
        // Only the keyboard's Send action is consumed. Returning false leaves every other action
        // to the default handling.
        input?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendInput(input)
                true
            } else {
                false
            }
        }

        // The two requests run side by side with no ordering between them. The log is inserted at
        // the top of the list, so it lands above any bubbles the user added while it loaded.
        loadChatLog()
        loadServiceContacts()
    }

    private fun sendInput(input: EditText?) {
        val text = input?.text?.toString()?.trim()
        // Null, empty or whitespace-only input is ignored and the field is left as is. After this
        // check the trimmed text cannot be null, which is why the !! below holds.
        if (TextUtils.isEmpty(text)) {
            return
        }
        input?.setText("")
        addQuestionData(text!!)
        addAnswerData(null, text, chatSessionId)
    }

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())

    /**
     * With no adapter, the fallback count of 1 makes the scroll target index 0.
     */
    private fun append(item: AIAssistantChatList) {
        chatAdapter?.addData(item)
        chatList?.scrollToPosition((chatAdapter?.itemCount ?: 1) - 1)
    }

    /**
     * The user's question, on the user's side of the chat.
     */
    fun addQuestionData(question: String) {
        val item = AIAssistantChatList()
        // isSelf 1 draws the bubble on the user's side; the assistant's bubbles use 0.
        item.isSelf = 1
        item.addtime = now()
        // The config's sender avatar wins; the logged-in user's avatar is only the fallback.
        item.sender_headimage = config?.sender_headimage ?: AppContext.currentUser?.headimage
        item.message_content = AIAssistantMsgData("0", question)
        append(item)
    }

    /**
     * Asks the assistant; a loading bubble stands in for the answer until it arrives.
     */
    fun addAnswerData(typeKey: String?, question: String, chatSessionId: String?) {
        // The same object stays in the adapter and is changed in place by the callbacks below.
        // Calling notifyDataSetChanged then redraws it, so no position has to be tracked.
        val loading = AIAssistantChatList()
        loading.isSelf = 0
        loading.showLoading = 1
        loading.addtime = now()
        loading.sender_headimage = config?.receiver_headimage
        append(loading)

        val params = NSRequestParams()
        // type_key is sent only for menu picks and the online-service entry. Typed questions leave
        // it out.
        if (!TextUtils.isEmpty(typeKey)) {
            params.put("type_key", typeKey)
        }
        params.put("question", question)
        params.put("chat_session_id", chatSessionId ?: "")
        HttpClient.getInstance().postParams(UrlConstants.HelpChatAnswerUrl, params, object : JsonHttpResponseHandler<AIAssistantAnswer>() {
            override fun onSuccess(statusCode: Int, rawJsonData: String?, message: String?, entity: AIAssistantAnswer?) {
                // Once the fragment is detached, the result is dropped and the bubble is left as
                // it is.
                if (!isAdded) {
                    return
                }
                loading.showLoading = 0
                val answer = entity?.data
                // An answer counts only with status 200 and a data body; that body then becomes
                // the bubble's whole content. An answer with an empty session id keeps the earlier
                // id.
                if (statusCode == 200 && answer != null) {
                    if (!TextUtils.isEmpty(answer.chat_session_id)) {
                        this@AIAssistantChatFragment.chatSessionId = answer.chat_session_id
                    }
                    loading.message_content = answer
                } else {
                    // Any other success response shows the server's message, or a fixed fallback
                    // text when the message is empty.
                    loading.message_content = AIAssistantMsgData("0", if (TextUtils.isEmpty(message)) "暂时无法回答，请稍后再试" else message!!)
                }
                chatAdapter?.notifyDataSetChanged()
            }

            override fun onFailure(statusCode: Int, message: String) {
                if (!isAdded) {
                    return
                }
                loading.showLoading = 0
                loading.message_content = AIAssistantMsgData("0", "网络异常，请稍后再试")
                chatAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * The history goes through the same adapter as new bubbles, so logged entries need the same
     * fields as the items built above.
     */
    private fun loadChatLog() {
        HttpClient.getInstance().getPlain(UrlConstants.HelpChatLogUrl, NSRequestParams(), object : JsonHttpResponseHandler<AIAssistantChatLog>() {
            override fun onSuccess(statusCode: Int, rawJsonData: String?, message: String?, entity: AIAssistantChatLog?) {
                val list = entity?.data?.list
                if (!isAdded || statusCode != 200 || list.isNullOrEmpty()) {
                    return
                }
                // Searching from the end picks the session id of the last entry in list order that
                // carries one. Entries without an id are skipped.
                list.lastOrNull { !TextUtils.isEmpty(it.message_content?.chat_session_id) }?.let {
                    chatSessionId = it.message_content?.chat_session_id
                }
                chatAdapter?.addData(0, list)
                chatList?.scrollToPosition((chatAdapter?.itemCount ?: 1) - 1)
            }

            // On failure the chat simply starts with no history.
            override fun onFailure(statusCode: Int, message: String) {
            }
        })
    }

    /**
     * The hotline number and the online service hours.
     */
    private fun loadServiceContacts() {
        HttpClient.getInstance().postParams(UrlConstants.RecruitQQUrl, NSRequestParams(), object : JsonHttpResponseHandler<ServiceqqResult>() {
            override fun onSuccess(statusCode: Int, rawJsonData: String?, message: String?, entity: ServiceqqResult?) {
                entity?.data?.forEach {
                    // An entry titled "客服热线" always sets the hotline. Any other entry sets it only
                    // while it is still null and that entry has a phone. Example: entries [A phone
                    // "1", 客服热线 phone "2"] give "1", then "2".
                    if ("客服热线" == it.title || (hotline == null && !TextUtils.isEmpty(it.phone))) {
                        hotline = it.phone
                    }
                    // Only the "客服" entry's comment is used as the service hours, and only when it
                    // is non-empty.
                    if ("客服" == it.title && !TextUtils.isEmpty(it.comment)) {
                        serviceTime = it.comment
                    }
                }
            }

            override fun onFailure(statusCode: Int, message: String) {
            }
        })
    }

    /**
     * The hotline entry: asks before opening the dialer with the number.
     */
    fun showCallPhoneDialog(id: String) {
        val number = hotline
        val activity = activity ?: return
        // A null or empty hotline gets a toast instead of the dialog.
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showMessage(activity, "暂无客服热线")
            return
        }
        AlertDialog.Builder(activity)
            .setMessage("拨打客服热线 $number")
            .setNegativeButton("取消", null)
            .setPositiveButton("拨打") { _, _ -> PhoneUtils.dial(number) }
            .show()
    }

    /**
     * The online service entry: within the service hours ("09:00-21:00") it is asked like any
     * question; outside them the user is told the hours.
     */
    fun isCurrentTimeInRange(id: String) {
        val hours = serviceTime
        // The pattern finds the first H:MM or HH:MM pair joined by "-", "~" or "至", with optional
        // spaces anywhere in the text. For example, "09:00-21:00" gives the bounds 540 and 1260
        // minutes.
        val range = hours?.let { Regex("(\\d{1,2}):(\\d{2})\\s*[-~至]\\s*(\\d{1,2}):(\\d{2})").find(it) }
        // If there are no hours or the text does not match, no check is made and the question is
        // always sent.
        if (range != null) {
            val (h1, m1, h2, m2) = range.destructured
            val calendar = Calendar.getInstance()
            val minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
            // Both bounds are inclusive. With "09:00-21:00", 21:00 (1260) passes, while 21:01
            // (1261) and 08:59 (539) show the toast.
            if (minutes < h1.toInt() * 60 + m1.toInt() || minutes > h2.toInt() * 60 + m2.toInt()) {
                ToastUtil.showMessage(activity, "当前不在在线客服时间（$hours）")
                return
            }
        }
        addQuestionData("在线客服")
        // The entry's id is sent as type_key, the same way a menu pick is.
        addAnswerData(id, "在线客服", chatSessionId)
    }
}
