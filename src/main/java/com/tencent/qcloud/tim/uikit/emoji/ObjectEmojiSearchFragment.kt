/*
 * Shows a search panel whose single grid RecyclerView switches between two adapters. One is a
 * 6-column list of text suggestions; the other is a 4-column list of emojis fed by
 * EmojiManager.recentEmojis. Tapping a suggestion writes it into the search field, and tapping an
 * emoji calls myClick. The fragment watches its own search field and shows the suggestions again
 * whenever the field becomes empty. The recentEmojis observer is tied to the activity and is
 * removed in onDestroyView.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.common.net.EmojiManager
import com.tencent.qcloud.tim.uikit.R

/**
 * With every constructor parameter defaulted, Kotlin also generates a no-argument constructor. A
 * fragment recreated by the framework therefore has myClick null, because the callback is not
 * stored in arguments.
 */
class ObjectEmojiSearchFragment(
    var myClick: ((Emojis) -> Unit)? = null
) : Fragment(), BaseQuickAdapter.OnItemClickListener,
    TextWatcher {

    /**
     * Read once, on first access. A missing key yields "" and missing arguments yield null, and
     * TextUtils.isEmpty treats both as empty.
     */
    val key: String? by lazy {
        arguments?.getString("key", "")
    }

    companion object {

        fun newInstance(key: String, click: ((Emojis) -> Unit)?) =
            ObjectEmojiSearchFragment(click).apply {
                arguments = Bundle().apply {
                    putString("key", key)
                }
            }
    }

    private val expressTempAdapter by lazy { ExpressTempAdapter() }
    private val emojiSearchTextAdapter by lazy { EmojiSearchTextAdapter() }

    /**
     * Each call installs a new GridLayoutManager and swaps the adapter, so switching lists resets
     * the grid's scroll position.
     */
    private fun setSearchAdapter(spanCount: Int, adapter: BaseQuickAdapter<*, *>) {
        requireView().findViewById<RecyclerView>(R.id.recycler_search_emoji)
            .layoutManager = GridLayoutManager(context, spanCount)
        requireView().findViewById<RecyclerView>(R.id.recycler_search_emoji).adapter = adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_input_emoji_search, null)
    }

    /**
     * The observer's owner is the activity, not this view, so it would outlive the view without
     * this step. removeObservers drops every recentEmojis observer bound to that activity,
     * including ones registered elsewhere.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let {
            EmojiManager.recentEmojis.removeObservers(it)
        }
    }

    /**
     * The source list is identified by adapter reference, and each element is cast to the type
     * that adapter holds.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter == emojiSearchTextAdapter) {
            requireView().findViewById<EditText>(R.id.et_emoji_search)
                .setText(adapter.data[position] as String)
        } else if (adapter == expressTempAdapter) {
            myClick?.invoke(adapter.data[position] as Emojis)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            EmojiManager.recentEmojis.observe(it) {
                // Every emission switches the grid to the 4-column emoji list, even when the
                // suggestions are showing.
                setSearchAdapter(4, expressTempAdapter)
                expressTempAdapter.setNewData(it)
            }

        }
        // With no key, the suggestions are shown from the start. With a key, the grid waits for
        // recentEmojis.
        if (TextUtils.isEmpty(key)) {
            setSearchAdapter(6, emojiSearchTextAdapter)
        }
        // Both adapters report clicks to the same onItemClick, which tells them apart.
        expressTempAdapter.onItemClickListener = this
        emojiSearchTextAdapter.onItemClickListener = this
        requireView().findViewById<EditText>(R.id.et_emoji_search)
            .addTextChangedListener(this)
    }

    class EmojiSearchTextAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text_search_common) {

        override fun convert(holder: BaseViewHolder?, item: String?) {
            holder?.setText(R.id.tv_emoji_search_text, item)
        }

    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    // An empty search field shows the text suggestions again
    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Only a null or empty field falls through. Typed text leaves the current list in place.
        if (s != null && s.isNotEmpty()) {
            return
        }
        setSearchAdapter(6, emojiSearchTextAdapter)

    }

    override fun afterTextChanged(s: Editable?) {

    }
}
