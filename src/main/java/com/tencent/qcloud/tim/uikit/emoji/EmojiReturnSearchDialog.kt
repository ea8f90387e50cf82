/*
 * A bottom-sheet dialog that searches emojis by keyword and returns the one the user taps.
 * initViews wires the text field, search button, keyboard search action, clear and cancel buttons,
 * and a 4-column grid. Results do not come back from searchText; the grid is refilled whenever the
 * shared EmojiManager.recentEmojis LiveData changes, observed with the host activity as owner.
 * show sets EmojiManager.isEmojiLoaded to true. onDismiss clears it, resets emojiCount to 1 and
 * drops the activity's observers.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import keyboard.KeyboardUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.common.net.EmojiManager
import com.lorrarel.main.common.util.JsonViewUtils
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.shape.RoundTextView
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.component.dialog.BaseUnregistrarBottomSheetFragmentDialog

/**
 * key, when not null or empty, pre-fills the search field, and showType is forwarded unchanged to
 * every search request.
 */
class EmojiReturnSearchDialog constructor(
    val mContext: Activity? = null, val key: String? = "", val showType: Int = 0
) : BaseUnregistrarBottomSheetFragmentDialog(), BaseQuickAdapter.OnItemClickListener, TextWatcher {
    /**
     * Passed to EmojiVisibilityManager.sendEmojiLevelFilter before each search.
     */
    var level = 3
    var recyclerView: RecyclerView? = null
    private var tvNoData: TextView? = null
    var etEmojiSearch: EditText? = null
    var searchBtn: RoundTextView? = null
    private val expressTempAdapter: ExpressTempAdapter by lazy { ExpressTempAdapter() }
    /**
     * Receives the tapped result; if it is null the tap is ignored but the dialog still dismisses.
     */
    var searchEmojiClickEvent: ((Emojis) -> Unit)? = null
    override fun getContentView(): Int {
        return R.layout.fragment_input_emoji_search
    }

    /**
     * Shows the empty label and clears the grid; used both for an empty observed list and as the
     * search callback passed in searchText.
     */
    fun noData() {
        JsonViewUtils.setViewVisible(tvNoData, true)
        expressTempAdapter.setNewData(null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews(view: View?) {
        recyclerView = view?.findViewById(R.id.recycler_search_emoji)
        tvNoData = view?.findViewById(R.id.tv_no_data)
        etEmojiSearch = view?.findViewById(R.id.et_emoji_search)
        searchBtn = view?.findViewById(R.id.search_btn)
        searchBtn?.setOnClickListener {
            searchText()
        }
        // Posted on the field's queue with a 100 ms delay, so it runs after initViews has returned
        // rather than during setup.
        etEmojiSearch?.postDelayed({
            KeyboardUtil.showKeyboard(etEmojiSearch)
        }, 100)
        etEmojiSearch?.addTextChangedListener(this)
        etEmojiSearch?.setImeOptions(EditorInfo.IME_ACTION_SEARCH)
        // The keyboard's search key and the search button share searchText; returning true
        // consumes only the search action, and other actions fall through unhandled.
        etEmojiSearch?.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchText()
                return@setOnEditorActionListener true
            }
            false
        }
        view?.findViewById<View>(R.id.rv_search_emoji_delete)?.setOnClickListener {
            etEmojiSearch?.setText("")
        }
        view?.findViewById<TextView>(R.id.tv_emoji_cancel)?.setOnClickListener {
            dismiss()
        }
        recyclerView?.layoutManager = GridLayoutManager(context, 4)
        recyclerView?.adapter = expressTempAdapter
        // The observer's lifetime follows the activity, not the dialog, which is why onDismiss
        // removes it explicitly.
        activity?.let {
            EmojiManager.recentEmojis.observe(it) { emojis ->
                if (emojis.isNotEmpty()) {
                    JsonViewUtils.setViewVisible(tvNoData, false)
                    expressTempAdapter.setNewData(emojis)
                } else {
                    noData()
                }
            }
        }
        // The watcher is already attached, so this setText runs onTextChanged and enables the
        // search button; it does not start a search.
        if (!key.isNullOrEmpty()) {
            etEmojiSearch?.setText(key)
            etEmojiSearch?.setSelection(key.length)
        }
        expressTempAdapter.setOnItemClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun searchText() {
        val searchKey = etEmojiSearch?.text
        // TextUtils.isEmpty is true for both null and zero-length text, so a missing field also
        // gets the toast.
        if (TextUtils.isEmpty(searchKey)) {
            ToastUtil.showLongMessage("您没有输入关键字")
        } else {
            // The search request and the keyboard hide both run only inside the filter callback,
            // in that order.
            EmojiVisibilityManager.sendEmojiLevelFilter(level){
                EmojiManager.searchEmojisByLocation(searchKey.toString(),1,showType,{
                    noData()
                })
                KeyboardUtil.hideKeyboard(etEmojiSearch)
            }
        }
    }

    /**
     * Clickability changes together with the colors, so an empty field blocks the button; the
     * keyboard search action is not blocked and relies on the empty check in searchText.
     */
    private fun setCanSearch(view: RoundTextView, can: Boolean) {
        if (can) {
            view.setClickable(true)
            view.delegate.setBackgroundColor(Color.parseColor("#FF567b"))
            view.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            view.setClickable(false)
            view.delegate.setBackgroundColor(Color.parseColor("#F2F2F2"))
            view.setTextColor(Color.parseColor("#CCCCCC"))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EmojiManager.emojiCount.value=1
        EmojiManager.isEmojiLoaded = false
        activity?.let {
            // LiveData.removeObservers(owner) removes every recentEmojis observer tied to this
            // activity, not only the one added in initViews.
            EmojiManager.recentEmojis.removeObservers(it)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes the adapter's current data, which is the last list delivered by
        // recentEmojis.
        searchEmojiClickEvent?.invoke(adapter?.data?.get(position) as Emojis)
        dismiss()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        searchBtn?.let {
            // Runs on every edit; for example, the delete button sets "" and this disables the
            // search button.
            setCanSearch(it, !s.isNullOrEmpty())
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        EmojiManager.isEmojiLoaded = true
    }
}
