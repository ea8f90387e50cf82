/*
 * Lists conversations for bulk selection, with a checkbox on each row. The selection state is kept
 * only in each ConversationInfo's isChecked flag, not in the adapter. Tapping a row or calling
 * setAllChecked changes those flags and then passes the whole list to onCheckedItemChange, so the
 * listener has to work out which entries are selected. A tap refreshes its row with a non-empty
 * payload, so the payload overload updates only the checkbox instead of rebinding the entire row.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.shape.RoundTextView
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo
import com.tencent.qcloud.tim.uikit.utils.ScreenUnregistrarUtil

class ConversationManagerAdapter(val context: Context, var conversationList: ArrayList<ConversationInfo>) :
    RecyclerView.Adapter<ConversationManagerAdapter.ConversationManagerHolder>() {

    /**
     * Receives the full conversation list, both checked and unchecked entries, after every toggle
     * or select-all.
     */
    var onCheckedItemChange: ((ArrayList<ConversationInfo>) -> Unit)? = null

    private fun setLastMsgTxt(lastMsg: ChatMessageInfo?, tvLastMessage: TextView) {
        // Text comes from the message's extra, converted with toString and rendered as HTML. If
        // there is no message or the text is empty, the field is cleared so a recycled row doesn't
        // keep an old preview.
        if (lastMsg != null && !TextUtils.isEmpty(lastMsg.extra.toString())) {
            tvLastMessage.text = Html.fromHtml(lastMsg.extra.toString())
        } else {
            tvLastMessage.text = ""
        }
    }

    class ConversationManagerHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Only clears the flags. It doesn't notify the view or the listener, so the caller must
     * refresh the list itself if it should redraw.
     */
    fun resetData() {
        conversationList.forEach {
            it.isChecked = false
        }
    }

    /**
     * Both branches set every flag to the same value and redraw the whole list. The listener is
     * called in either case.
     */
    fun setAllChecked(isCheckAll: Boolean) {

        if (isCheckAll) {
            conversationList.forEach {
                it.isChecked = true
            }
            notifyDataSetChanged()
        } else {
            conversationList.forEach {
                it.isChecked = false
            }
            notifyDataSetChanged()
        }
        onCheckedItemChange?.invoke(conversationList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationManagerHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_manager_socialize_conversation, parent, false)
        return ConversationManagerHolder(view)
    }

    override fun onBindViewHolder(holder: ConversationManagerHolder, position: Int) {
        val conversationInfo = conversationList[position]
        val tvName = holder.view.findViewById<TextView>(R.id.tv_chat_nickname)
        tvName.text = conversationInfo.title
        holder.view.findViewById<ConversationIconView>(R.id.iv_chat_avatar).setRadius(ScreenUnregistrarUtil.getPxByDp(5f))
        // The avatar content is set only when iconUrlList is non-null. Otherwise the icon view
        // keeps what it showed before.
        if (conversationInfo.iconUrlList != null) {
            holder.view.findViewById<ConversationIconView>(R.id.iv_chat_avatar).setConversation(conversationInfo)
        }

        // The badge shows the count only when it is positive. A count of zero or below hides the
        // badge.
        if (conversationInfo.unRead > 0) {
            ViewVisibilityUtil.show(holder.view.findViewById<RoundTextView>(R.id.tv_chat_unread))
            holder.view.findViewById<RoundTextView>(R.id.tv_chat_unread).text = conversationInfo.unRead.toString()
        } else {
            ViewVisibilityUtil.hide(holder.view.findViewById<RoundTextView>(R.id.tv_chat_unread))
        }
        val lastMsg = conversationInfo.lastMessage
        val viewById = holder.view.findViewById<TextView>(R.id.tv_chat_lastmessage)
        setLastMsgTxt(lastMsg,viewById)
        // This radius replaces the 5dp radius set earlier in this method on the same view.
        holder.view.findViewById<ConversationIconView>(R.id.iv_chat_avatar)?.setRadius(dpToPx(context, 23f))
        holder.view.findViewById<CheckBox>(R.id.cb_chat_check).isChecked = conversationInfo.isChecked
        // The listener is told about the new state before the row is redrawn. The -1 payload sends
        // the redraw to the payload overload, which updates only the checkbox.
        holder.view.setOnClickListener {
            conversationInfo.isChecked = !conversationInfo.isChecked
            onCheckedItemChange?.invoke(conversationList)
            notifyItemChanged(position, -1)
        }
    }

    override fun onBindViewHolder(
        holder: ConversationManagerHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full bind: the base call goes on to the two-argument
        // onBindViewHolder. Any payload, such as the -1 sent by a tap, only copies the current
        // flag into the checkbox.
        if (payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads)
        else
            holder.view.findViewById<CheckBox>(R.id.cb_chat_check).isChecked = conversationList[position].isChecked
    }

    override fun getItemCount(): Int {
        return conversationList.size
    }


}
