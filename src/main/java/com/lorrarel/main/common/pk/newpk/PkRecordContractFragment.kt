/*
 * Shows a paged bottom-sheet list of past PK records, where each row holds a nested two-column
 * grid of participants. initDatas shows a spinning loading image and requests the first page.
 * Pull-to-refresh restarts from page 0, and load-more asks for the next page; both go through
 * getRecordList. That method owns the page counter: each reply advances it, and an empty load-more
 * reply steps it back so the same page is requested again next time. Any reply stops the spinner
 * and hides the loading layer.
 */
package com.lorrarel.main.common.pk.newpk

import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.PkUid
import com.lorrarel.main.bean.RecordData
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.StateViewUtil
import com.lorrarel.main.view.PluginWrapContentGridLayoutManager
import com.lorrarel.main.view.WrapContentFocusLinearLayoutManager
import com.lorrarel.main.view.dialog.BaseHtmlBottomSheetFragmentDialog
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.truncateWithEllipsis
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class PkRecordContractFragment : BaseHtmlBottomSheetFragmentDialog(), View.OnClickListener,
        OnRefreshLoadMoreListener {

    var ivBack: ImageView? = null
    var tvTitle: TextView? = null
    var emptyTv: TextView? = null
    var loadingLayout: FrameLayout? = null
    var loadingIv: ImageView? = null
    private var rotation: ObjectAnimator? = null
    /**
     * Next page index to request; it starts at 0 and is reset to 0 on refresh.
     */
    private var page = 0

    var mRefreshLayout: SmartRefreshLayout? = null
    var resultList: RecyclerView? = null
    /**
     * Created on first access, which happens in initViews when it is attached to the list.
     */
    val mAdapter by lazy {
        RecordListAdapter()
    }

    override fun getContentView(): Int {
        return R.layout.layout_pavilion_record_pk
    }

    override fun setKeyBoard(): Boolean {
        return false
    }

    override fun setDialogHeight(): Float {
        return 0.725f
    }

    override fun isDraggable(): Boolean {
        return false
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun initViews(view: View?) {
        ivBack = view?.findViewById(R.id.iv_back)
        tvTitle = view?.findViewById(com.nineshow.oaid.R.id.tvTitle)
        emptyTv = view?.findViewById(R.id.emptyTv)
        loadingLayout = view?.findViewById(R.id.loadingLayout)
        loadingIv = view?.findViewById(R.id.loadingIv)
        mRefreshLayout = view?.findViewById(R.id.mRefreshLayout)
        resultList = view?.findViewById(R.id.resultList)

        // Title reads "PK records".
        tvTitle?.text = "PK记录"

        resultList?.layoutManager = WrapContentFocusLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        resultList?.adapter = mAdapter

        // Built here, started in initDatas and cancelled by the first reply in getRecordList.
        rotation = rota(loadingIv)
    }

    override fun initDatas() {
        super.initDatas()

        // Loading layer on and empty text off before the first page is requested.
        loadingLayout?.setVisibleOrGoneNullable(true)
        emptyTv?.setVisibleOrGoneNullable(false)
        rotation?.start()

        getRecordList(true)
    }

    override fun initEvents() {
        super.initEvents()

        mRefreshLayout?.setOnRefreshLoadMoreListener(this)
        ivBack?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {

                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }

                dismissAllowingStateLoss()
            }
            else -> {

            }
        }
    }

    /**
     * Load-more keeps the current page counter, while refresh resets it.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {

        getRecordList(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getRecordList(true)
    }

    /**
     * Spins the view from 0 to 359 degrees every 500 ms with a linear pace. repeatCount -1 repeats
     * it until cancel is called.
     */
    private fun rota(v: View?): ObjectAnimator {
        var rotate: ObjectAnimator = ObjectAnimator.ofFloat(v, "rotation", 0f, 359f)
        rotate.repeatCount = -1
        rotate.interpolator = LinearInterpolator()
        rotate.duration = 500
        return rotate
    }

    /**
     * Each bind creates a new grid layout manager and RecordGridAdapter for the row's nested list
     * and fills it with item.pkuid, so a recycled row does not keep another record's participants.
     * pkresult "1" shows the victory text, and any other value, including null, shows defeat.
     * pktime follows a "PK time" label.
     */
    class RecordListAdapter : BaseQuickAdapter<RecordData, BaseViewHolder>(R.layout.item_live_pk_record) {
        override fun convert(helper: BaseViewHolder?, item: RecordData?) {

            if (helper == null || item == null) {
                return
            }

            val rv = helper.getView<RecyclerView>(R.id.recordData)
            rv.layoutManager = PluginWrapContentGridLayoutManager(mContext, 2)
            var mGridAdapter = RecordGridAdapter()
            rv.adapter = mGridAdapter
            mGridAdapter.setNewData(item.pkuid)

            helper.setText(R.id.pkStatus, if (TextUtils.equals(item.pkresult, "1")) "胜利" else "失败")
                    .setText(R.id.pkTime, "PK时间：" + item.pktime)
        }
    }

    /**
     * Uses ?. so a null holder skips every call. With a null item, the room label reads "房间号：null"
     * from the string template and addBtn is hidden. Nicknames pass through truncateWithEllipsis
     * with 6, and addBtn shows only when is_friend equals 1.
     */
    class RecordGridAdapter : BaseQuickAdapter<PkUid, BaseViewHolder>(R.layout.item_pk_grid_quite_record) {
        override fun convert(helper: BaseViewHolder?, item: PkUid?) {
            ImageLoader.loadHeadImage(mContext, item?.headimage, helper?.getView<ImageView>(R.id.headImage))
            helper?.setText(R.id.nickName, item?.nickname.truncateWithEllipsis(6))
                    ?.setText(R.id.roomIdTv, "房间号：${item?.rid}")
                    ?.setVisible(R.id.addBtn, item?.is_friend == 1)
        }
    }

    /**
     * Trace: refresh requests page 0, and its reply moves page to 1. Load-more then requests 1,
     * and a non-empty reply moves page to 2. If the next load-more, for page 2, comes back empty,
     * page goes to 3 and back to 2, so the following load-more asks for page 2 again.
     */
    private fun getRecordList(isRefresh: Boolean) {

        if (isRefresh) {
            page = 0
        }

        PhizNewPkHttpManager.instance.loadPkRecords(PkRecordContractFragment::class.java, page) { records ->

            StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false)
            rotation?.cancel()
            loadingLayout?.setVisibleOrGoneNullable(false)

            page++

            if (!isRefresh) {
                // Undoes the increment above so the next load-more retries the same page; a null
                // list adds nothing to the adapter.
                if (records.isNullOrEmpty()) {
                    //-- 上拉加载没有更多数据
                    page--
                }

                records?.let { mAdapter.addData(it) }
            } else {
                when {
                    // On refresh, a null or empty result clears the list and shows the empty text.
                    records.isNullOrEmpty() -> {
                        mAdapter.setNewData(null)
                        emptyTv?.setVisibleOrGoneNullable(true)
                    }
                    else -> {
                        emptyTv?.setVisibleOrGoneNullable(false)
                        mAdapter.setNewData(records)
                    }
                }
            }
        }
    }

    companion object {
        fun create(): PkRecordContractFragment {
            return PkRecordContractFragment()
        }
    }
}
