/*
 * Hosts an ExpressionEmojiView in a fragment and connects it to the chat input and to a search
 * dialog. When the view is created, it writes shared EmojiManager state (tabIndex 1, tabPosition
 * 0) and gives the view level 0, showType 4 and a searchClick that opens EmojiReturnSearchDialog.
 * The dialog is seeded with the current chat text. The EditText may arrive before or after the
 * view exists, because setChatInputEdit stores it and onViewCreated forwards it. initData loads
 * content only once the view exists, and onDestroyView releases the emoji view.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.common.net.EmojiManager
import com.tencent.qcloud.tim.uikit.R

class GridImEmojiFragment : Fragment() {

    var click: ((Emojis) -> Unit)? = null
    var imSearchClickEvent: ((Emojis) -> Unit)? = null
    var mChatInput: EditText? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null root ignores the container, so the root element's layout_
        // attributes are not applied.
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_emoji_im_toast, null)

    }

    override fun onDestroyView() {
        view?.findViewById<ExpressionEmojiView>(R.id.emoji_view)?.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EmojiManager.tabIndex.value = 1
        // Without an attached activity none of the setup runs, and the emoji view keeps its layout
        // defaults.
        activity?.let { activity ->
            requireView().findViewById<ExpressionEmojiView>(R.id.emoji_view)
                .searchClick = {
                    // The dialog is built from the fragment's current activity, shown with the one captured above
                    val dialog = this@GridImEmojiFragment.activity?.let {
                        EmojiReturnSearchDialog(
                            it,
                            mChatInput?.text?.toString() ?: "",
                            4
                        )
                    }
                    dialog?.level = 0
                    dialog?.searchEmojiClickEvent = imSearchClickEvent
                    dialog?.show(activity.supportFragmentManager, "search")
                }
            EmojiManager.tabPosition = 0
            requireView().findViewById<ExpressionEmojiView>(R.id.emoji_view).level = 0
            requireView().findViewById<ExpressionEmojiView>(R.id.emoji_view)
                .showType = 4
            // This copies the callback's current value, so a later assignment to
            // imSearchClickEvent reaches the dialog but not this view.
            requireView().findViewById<ExpressionEmojiView>(R.id.emoji_view)
                .searchEmojiClickEvent = imSearchClickEvent
            // This forwards an input that was stored by setChatInputEdit before the view existed.
            mChatInput?.let {
                requireView().findViewById<ExpressionEmojiView?>(R.id.emoji_view)?.setChatInputEdit(it)
            }
        }
    }

    /**
     * Before the view exists the input is only kept, and onViewCreated pushes it.
     */
    fun setChatInputEdit(editText: EditText?) {
        mChatInput = editText
        view?.findViewById<ExpressionEmojiView?>(R.id.emoji_view)?.setChatInputEdit(editText)
    }

    /**
     * requireView throws IllegalStateException if this runs before the view is created or after it
     * is destroyed. click is read at call time and passed with the same 4 as showType.
     */
    fun initData(initLastId: String?) {
        requireView().findViewById<ExpressionEmojiView?>(R.id.emoji_view)
            ?.loadData(activity, click, 4, initLastId)
    }
}
