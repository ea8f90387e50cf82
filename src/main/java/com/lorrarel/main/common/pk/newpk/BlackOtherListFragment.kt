/*
 * Shows the PK blacklist in a bottom sheet dialog. initViews binds the views, registers a
 * broadcast receiver, builds the spinner animator and makes the first load. getBlackList shows the
 * loading state, requests the list tagged with this class, and in its callback stops the spinner
 * and either fills the adapter or shows the empty layout. Pull refresh and load more are disabled,
 * so later reloads come from the refresh broadcast. onDismiss cancels the tagged requests and
 * unregisters the receiver, so it must stay paired with the registration in initViews.
 */
package com.lorrarel.main.common.pk.newpk

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.pk.newpk.adapter.PKSearchAnchorAdapter
import com.lorrarel.main.common.pk.newpk.dialog.BlackReunionRuleDialog
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.StateViewUtil
import com.lorrarel.main.view.WrapContentFocusLinearLayoutManager
import com.lorrarel.main.view.dialog.BaseHtmlBottomSheetFragmentDialog
import com.lorrarel.main.view.setVisibleOrGoneNullable
import events.EventBus
import events.BroadcastManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * PK黑名单
 */
class BlackOtherListFragment : BaseHtmlBottomSheetFragmentDialog(), View.OnClickListener, OnRefreshLoadMoreListener,
        BroadcastManager.BroadcastListener {

    /**
     * Created on first access and reads type at that moment, so arguments must already be set;
     * newInstance sets them before the dialog is shown.
     */
    val mAdapter: PKSearchAnchorAdapter by lazy { PKSearchAnchorAdapter(BlackOtherListFragment::class.java, true,type) }

    /**
     * Yields -1 when the bundle has no "type" key, and null when arguments is null.
     */
    val type: Int? by lazy { arguments?.getInt("type",-1) }

    var ivBack: ImageView? = null

    var tvTitle: TextView? = null

    var rightIcon: ImageView? = null

    var searchEdit: TextView? = null

    var emptyLayout: LinearLayout? = null

    var loadingLayout: FrameLayout? = null

    var loadingIv: ImageView? = null

    var mRefreshLayout: SmartRefreshLayout? = null

    var resultList: RecyclerView? = null

    /**
     * Built by rota in initViews; it stays null until then, and the null-safe calls in
     * getBlackList then skip the animation.
     */
    private var rotation: ObjectAnimator? = null

    /**
     * Created and registered in initViews, and unregistered in onDismiss.
     */
    private var receiver: BroadcastReceiver? = null


    /**
     * Every call resets the view to the loading state and makes a fresh request; the callback
     * replaces the whole adapter list, so repeated calls never append.
     */
    private fun getBlackList() {
        loadingLayout?.setVisibleOrGoneNullable(true)
        loadingIv?.setVisibleOrGoneNullable(true)
        emptyLayout?.setVisibleOrGoneNullable(false)
        rotation?.start()
        PhizNewPkHttpManager.instance.getPkBlackList(BlackOtherListFragment::class.java){data->
            StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false)
            rotation?.cancel()
            loadingIv?.setVisibleOrGoneNullable(false)
            // On a null or empty result the adapter is cleared with null and the empty layout is
            // shown; only the spinner image is hidden here, while loadingLayout keeps the
            // visibility set at the start.
            if (data.isNullOrEmpty()) {
                mAdapter.setNewData(null)
                emptyLayout?.setVisibleOrGoneNullable(true)
            }else {
                emptyLayout?.setVisibleOrGoneNullable(false)
                loadingLayout?.setVisibleOrGoneNullable(false)
                mAdapter.setNewData(data) }

        }
    }


    companion object {
        /**
         * Stores type in the arguments bundle so it survives recreation and can be read lazily by
         * the type property.
         */
        fun newInstance(type: Int): BlackOtherListFragment {
            return BlackOtherListFragment().apply {
                val bundle = Bundle ()
                bundle.putInt ( "type", type )
                arguments = bundle
            }
        }
    }

    /**
     * Spins the view from 0 to 359 degrees every 500 ms with a linear interpolator, so the speed
     * stays constant; it repeats until cancelled in the getBlackList callback.
     */
    private fun rota(v: View?): ObjectAnimator? {
        val rotation = ObjectAnimator.ofFloat(v, "rotation", 0F, 359F)
        rotation.repeatCount = ValueAnimator.INFINITE
        rotation.interpolator = LinearInterpolator()
        rotation.duration = 500L
        return rotation
    }

    /**
     * 是否软键盘
     */
    override fun setKeyBoard(): Boolean {
        return false
    }

    /**
     * 是否可以手动拖动
     */
    override fun isDraggable(): Boolean {
        return false
    }

    override fun getContentView(): Int {
        return R.layout.layout_black_pk_list_code
    }

    override fun setDialogHeight(): Float {
        return 0.725f
    }

    override fun initEvents() {
        super.initEvents()
        // The listener is attached, but both gestures are switched off in initViews, so onRefresh
        // is only reached if they are enabled again.
        mRefreshLayout?.setOnRefreshLoadMoreListener(this)
        searchEdit?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)
        rightIcon?.setOnClickListener(this)
    }


    override fun initViews(view: View?) {
        // The receiver forwards matching broadcasts to onReceive on this fragment.
        receiver = EventBus.getInstance().broadcastManager.createReceiver(this)
        val filter = IntentFilter()
        filter.addAction("action_notify_refresh_black_list") //刷新黑名单列表
        EventBus.getInstance().broadcastManager
                .registerReceiver(receiver,filter)
        ivBack = view?.findViewById(R.id.back_btn)
        // This id is resolved from com.nineshow.oaid.R, not from this module's R class.
        tvTitle = view?.findViewById(com.nineshow.oaid.R.id.tvTitle)
        rightIcon = view?.findViewById(R.id.right_img1)
        searchEdit = view?.findViewById(R.id.searchEdit)
        emptyLayout = view?.findViewById(R.id.emptyLayout)
        loadingLayout = view?.findViewById(R.id.loadingLayout)
        loadingIv = view?.findViewById(R.id.loadingIv)
        mRefreshLayout = view?.findViewById(R.id.refreshLayout)
        mRefreshLayout?.setEnableRefresh(false)
        mRefreshLayout?.setEnableLoadMore(false)
        resultList = view?.findViewById(R.id.resultList)
        tvTitle?.text ="黑名单"
        rightIcon?.setVisibleOrGoneNullable(true)
        resultList?.layoutManager = WrapContentFocusLinearLayoutManager(
                context, RecyclerView.VERTICAL, false
        )
        resultList?.adapter =mAdapter
        // Must run before getBlackList, which starts this animator; in the other order the first
        // load would show no spinning.
        rotation = rota(loadingIv)
        getBlackList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_btn -> {
                if (CommonUtils2.isFastDoubleClick()) return
                this.dismissAllowingStateLoss()
            }
            R.id.right_img1 ->{
                if (CommonUtils2.isFastDoubleClick()) return
                context?.let { BlackReunionRuleDialog(it, "规则", getString(R.string.new_pk_black_dialog_rule)).show() }
            }
            R.id.searchEdit -> {
                if (CommonUtils2.isFastDoubleClick()) return
                // type!! throws if arguments were never set; after newInstance it holds the passed
                // value, or -1 when the key is missing.
                SearchSecretAnchorFragment.newInstance(true,type!!).show(childFragmentManager, SearchSecretAnchorFragment::class.java.simpleName)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancels the pending getPkBlackList call tagged with this class, so its callback does not
        // touch views after dismissal.
        PhizNewPkHttpManager.instance.cancelCalls(BlackOtherListFragment::class.java)
        EventBus.getInstance().broadcastManager
                .unregisterReceiver(receiver)
    }

    /**
     * Only the blacklist refresh action triggers a reload; cmid and data are ignored.
     */
    override fun onReceive(action: String?, cmid: Int, data: Bundle?) {
        //刷新黑名单
        if ("action_notify_refresh_black_list" == action){
            getBlackList()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getBlackList()
    }

    /**
     * Left empty because the list is always loaded whole and load more is disabled.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
