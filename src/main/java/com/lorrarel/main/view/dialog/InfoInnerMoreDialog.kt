/*
 * Shows a full-width bottom menu that lists MenuItem names and reports the chosen one to the
 * caller. initView builds the list and its click handler, setupListeners hooks up the close
 * button, and refreshList swaps the rows later. A chosen row is passed to onItemClick, and then
 * the dialog closes. Showing and dismissing take effect only while the context is a live Activity.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.view.WrapContentFocusLinearLayoutManager
import com.lorrarel.main.view.shape.RoundTextView

class InfoInnerMoreDialog(val mContext: Context, val optionDataList: List<MenuItem>?) : BaseDialog(mContext) {
    /**
     * Set by the caller; it receives the adapter, the tapped item and its position. If it is null,
     * a tap only closes the dialog.
     */
    var onItemClick: ((adapter: BaseQuickAdapter<MenuItem, BaseViewHolder>?, menuItem: MenuItem?, position: Int) -> Unit)? = null
    private var optionAdapter: BaseQuickAdapter<MenuItem, BaseViewHolder>? = null

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_conversationlayout_dialog_option_info_more
    }

    override fun isLocatedAtBottom(): Boolean {
        return true
    }

    override fun widthIsMathParent(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()

        findViewById<RecyclerView>(R.id.optionList)?.layoutManager = WrapContentFocusLinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        optionAdapter = object : BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_public_info_option_layout_more, optionDataList) {
            override fun convert(helper: BaseViewHolder?, item: MenuItem?) {
                if (helper != null) {
                    // The divider is hidden on the last row only. With three items, rows 0 and 1
                    // show it and row 2 does not.
                    helper.setText(R.id.optionTv, item?.name)
                        ?.setVisible(com.tencent.qcloud.tim.uikit.R.id.line, helper.layoutPosition != this.itemCount - 1)
                }
            }
        }
        findViewById<RecyclerView>(R.id.optionList)?.adapter = optionAdapter

        optionAdapter?.setOnItemClickListener { adapter, v, position ->
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnItemClickListener
            }
            // The callback runs before dismiss, while the dialog is still showing.
            onItemClick?.invoke(optionAdapter, optionAdapter?.getItem(position), position)
            dismiss()
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<RoundTextView>(R.id.closeTv)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Does nothing if called before initView has created the adapter.
     */
    fun refreshList(optionDataList: List<MenuItem>?) {
        optionAdapter?.setNewData(optionDataList)
    }

    override fun show() {
        // With a non-Activity context, or an Activity that is finishing or destroyed, the dialog
        // is never shown.
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.show()
        }
    }

    override fun dismiss() {
        // The same check as show: dismiss is skipped unless the context is an Activity that is
        // neither finishing nor destroyed.
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.dismiss()
        }
    }
}
