/*
 * Bottom-sheet dialog for searching anchors to PK with. Typing is debounced through a Handler into
 * searchAnchor, which shows a spinning loader, calls PhizNewPkHttpManager tagged with this class,
 * and fills the adapter or shows the empty view. initViews binds views and registers a broadcast
 * receiver. initEvents then wires listeners and needs searchEdit already bound. onDismiss removes
 * queued searches, cancels tagged calls and unregisters the receiver.
 */
package com.lorrarel.main.common.pk.newpk

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.animation.ObjectAnimator

import androidx.recyclerview.widget.RecyclerView

import com.lorrarel.main.R
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.pk.newpk.adapter.PKSearchAnchorAdapter
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.StateViewUtil
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.WrapContentFocusLinearLayoutManager
import com.lorrarel.main.view.dialog.BaseHtmlBottomSheetFragmentDialog

import keyboard.KeyboardUtil

import events.EventBus
import events.BroadcastManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener



class SearchSecretAnchorFragment : BaseHtmlBottomSheetFragmentDialog(), View.OnClickListener, TextWatcher, OnRefreshLoadMoreListener, BroadcastManager.BroadcastListener {


    /**
     * Both values are null when arguments are missing; searchAnchor unwraps type with !!, and
     * newInstance always puts both keys.
     */
    val isFromBlack by lazy { arguments?.getBoolean("isFromBlack", false) }
    val type by lazy { arguments?.getInt("type", -1) }

    /**
     * Adapter callback: opened from black it closes the dialog; otherwise it reruns the search
     * with the current text to refresh the list.
     */
    val mAdapter: PKSearchAnchorAdapter by lazy {
        PKSearchAnchorAdapter(SearchSecretAnchorFragment::class.java, isFromBlack ?: false,type) {
            if (isFromBlack == true) {
                dismissAllowingStateLoss()
            } else {
                searchAnchor(searchEdit?.text.toString())
            }
        }
    }

    var mRefreshLayout: SmartRefreshLayout? = null
    var loadingLayout: FrameLayout? = null
    var emptyLayout: LinearLayout? = null
    var loadingIv: ImageView? = null
    var searchBtn: TextView? = null
    var resultList: RecyclerView? = null
    var searchEdit: EditText? = null
    var ivBack: ImageView? = null
    var tvTitle: TextView? = null
    private var rotation: ObjectAnimator? = null
    /**
     * One rotation lasts 500 ms, spinning linearly from 0 to 359 degrees; a repeatCount of -1
     * repeats until searchAnchor cancels it.
     */
    private fun rota(v: View?): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(v, "rotation", 0f, 359f)
        animator.repeatCount = -1
        animator.interpolator = LinearInterpolator()
        animator.duration = 500L
        return animator
    }

    private var receiver: BroadcastReceiver? = null


    override fun getContentView(): Int {
        return R.layout.layout_pk_header_anchor_search
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Debounce queue: what 0 carries the query string posted by afterTextChanged.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                searchAnchor(msg.obj as String)
            }
        }
    }


    /**
     * 搜索进行接口请求
     */
    fun searchAnchor(text: String) {
        // On an empty result loadingLayout stays visible with only the spinner hidden and the
        // empty view shown; it is hidden only when data arrives.
        loadingLayout?.setVisibleOrGoneNullable(true)
        emptyLayout?.setVisibleOrGoneNullable(false)
        loadingIv?.setVisibleOrGoneNullable(true)
        rotation?.start()

        // The class tag lets onDismiss and afterTextChanged cancel this call with cancelCalls.
        PhizNewPkHttpManager.instance
            .searchAnchor(SearchSecretAnchorFragment::class.java, text, type!!) { data ->
                StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false)

                rotation?.cancel()
                loadingIv?.setVisibleOrGoneNullable(false)

                // A null or empty list clears the adapter with setNewData(null).
                if (data.isNullOrEmpty()) {
                    mAdapter.setNewData(null)
                    emptyLayout?.setVisibleOrGoneNullable(true)

                } else {
                    emptyLayout?.setVisibleOrGoneNullable(false)
                    loadingLayout?.setVisibleOrGoneNullable(false)
                    mAdapter.setNewData(data)
                }
            }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Pending debounced messages are removed before calls are cancelled, so a queued search
        // cannot start a new request after dismissal.
        mHandler.removeMessages(0)
        PhizNewPkHttpManager.instance
            .cancelCalls(SearchSecretAnchorFragment::class.java)
        EventBus.getInstance().broadcastManager.unregisterReceiver(receiver)
    }

    override fun initViews(v: View?) {
        // Listens only for action_notify_invite_friend; onDismiss unregisters this same receiver.
        receiver = EventBus.getInstance().broadcastManager.createReceiver(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_notify_invite_friend")
        EventBus.getInstance().broadcastManager.registerReceiver(receiver, intentFilter)


        ivBack = v?.findViewById(R.id.ivBack)
        tvTitle = v?.findViewById(com.nineshow.oaid.R.id.tvTitle)
        searchEdit = v?.findViewById(R.id.searchEdit)
        searchBtn = v?.findViewById(R.id.searchBtn)
        loadingLayout = v?.findViewById(R.id.loadingLayout)
        emptyLayout = v?.findViewById(R.id.emptyLayout)
        loadingIv = v?.findViewById(R.id.loadingIv)
        mRefreshLayout = v?.findViewById(R.id.mRefreshLayout)
        // Refresh and load-more are disabled, so gestures don't reach onRefresh; the layout is
        // only finished by searchAnchor's callback.
        mRefreshLayout?.setEnableRefresh(false)
        mRefreshLayout?.setEnableLoadMore(false)
        resultList = v?.findViewById(R.id.resultList)
        tvTitle?.text = "主播搜索"
        resultList?.layoutManager =
            WrapContentFocusLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        resultList?.adapter = mAdapter

        // Must run after loadingIv is found, since the animator targets that view.
        rotation = rota(loadingIv)
        // The soft keyboard is shown 150 ms later, posted on the EditText.
        searchEdit?.postDelayed({
            CommonUtils2.showSoftKeyboard(searchEdit)
        }, 150)


    }

    override fun initEvents() {
        super.initEvents()
        mRefreshLayout?.setOnRefreshLoadMoreListener(this)
        searchEdit?.addTextChangedListener(this)
        // searchEdit!! throws if the layout lacks that view, so initViews must have bound it.
        searchEdit?.setOnKeyListener(SearchKeyListener(searchEdit!!,this))
        searchBtn?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)

    }


    override fun setDialogHeight(): Float {
        return 0.725f
    }

    override fun setKeyBoard(): Boolean {
        return false
    }

    override fun isDraggable(): Boolean {
        return false
    }


    /**
     * Both buttons only close the dialog after a double-click guard and hiding the keyboard;
     * searching runs from typing or Enter, not from searchBtn.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.searchBtn -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                KeyboardUtil.hideKeyboard(searchEdit)
                dismissAllowingStateLoss()
            }
            R.id.ivBack -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                KeyboardUtil.hideKeyboard(searchEdit)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


    }

    /**
     * Each non-empty change drops the queued message and posts a new one 200 ms later, so typing
     * "a" then "ab" within 200 ms searches only "ab". Empty text cancels queued and in-flight
     * searches and clears the list, leaving the loading and empty views as they were.
     */
    override fun afterTextChanged(s: Editable?) {
        s?.apply {
            if (s.isNotEmpty()) {
                mHandler.removeMessages(0)
                val message = Message()
                message.what = 0
                message.obj = s.toString()
                mHandler.sendMessageDelayed(message, 200)
            } else {
                mHandler.removeMessages(0)
                PhizNewPkHttpManager.instance
                    .cancelCalls(SearchSecretAnchorFragment::class.java)
                mAdapter.setNewData(null)
            }

        }
    }

    /**
     * The invite-friend broadcast closes the dialog whatever its code or bundle.
     */
    override fun onReceive(action: String?, code: Int, bundle: Bundle?) {
        if ("action_notify_invite_friend" == action) {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * Puts both keys read by the lazy isFromBlack and type.
         */
        fun newInstance(fromBlack:Boolean,type:Int): SearchSecretAnchorFragment {
            val fragment = SearchSecretAnchorFragment()
            val bundle = Bundle()
            bundle.putInt("type",type)
            bundle.putBoolean("isFromBlack", fromBlack)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Reruns the search with the current text; refresh is disabled in initViews.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        searchAnchor(searchEdit?.text.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

}
