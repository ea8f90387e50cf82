/*
 * Runs on the main looper and forwards messages to a floating window held through a SoftReference,
 * so the handler does not keep the window from being collected. Messages with what 80000 carry
 * JSON chat text that is parsed and routed by msgId; messages with BaseFloatWindow.LAYER_ID
 * destroy the window.
 */
package floatwindow

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.common.util.LogUtil
import java.lang.ref.SoftReference

class MessageHandler(helper: BaseFloatWindow?) : Handler(Looper.getMainLooper()) {

    private var helperRef: SoftReference<BaseFloatWindow>? = null

    init {
        helperRef = SoftReference(helper)
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Once the window has been cleared, every message is dropped.
        if (helperRef?.get() == null) return
        val helper = helperRef?.get()
        when (msg.what) {
            80000 -> {
                val chatMsg = ChatMessage()
                val text = msg.obj as String
                if ("" == text) return
                chatMsg.parseJson(text)
                LogUtil.logWarnSafe("chatMsg.msgId-->${chatMsg.msgId}")
                when (chatMsg.msgId) {
                    //连麦房
                    212 -> helper?.onMessage(chatMsg)
                    2 -> helper?.onChatMessage(chatMsg)
                    94 -> helper?.onNoticeMessage(chatMsg)
                    132 -> helper?.onGiftMessage(chatMsg)
                }
            }
            // 移除悬浮窗
            BaseFloatWindow.LAYER_ID -> helper?.onDestroy()
        }
    }

}
