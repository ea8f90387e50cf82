/*
 * Shows a centered, cancelable dialog listing lucky-bag draw results. Each row shows a winner's
 * nickname and a shortened prize name with its count. initView binds the list once through an
 * anonymous BaseQuickAdapter over luckyBagPrizeList, and an empty list renders no rows. The back
 * button is hidden when the dialog is opened from a chat message, and it runs backClick before
 * dismissing. The close button only dismisses. show and dismiss only act for an Activity context
 * that is neither finishing nor destroyed.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.LuckyBagLotteryInfo
import com.lorrarel.main.view.truncateWithEllipsis

/**
 * isFromChatMsg controls whether the back button is shown. A null backClick makes back only
 * dismiss.
 */
class LuckyEmptyBagPrizeListDialog(
    var mContext: Context,  var isFromChatMsg: Boolean, var luckyBagPrizeList:  List<LuckyBagLotteryInfo> ,var backClick:(()->Unit)? = null
) :
    BaseDialog(mContext, R.style.CustomBgTransparentDialog) {
    init {
        setCancelable(true)
    }

    override fun show() {
        // Skips showing for a non-Activity context or for an Activity that is finishing or
        // destroyed.
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
                super.show()
            }
        }
    }

    override fun dismiss() {
        // The same guard applies, so dismiss does nothing in those cases.
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
                super.dismiss()
            }
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_lucky_bag_list_perpare_result
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()

        var prizeListRv = findViewById<RecyclerView>(R.id.prizeListRv)
        // Uses the default vertical LinearLayoutManager, so rows stack top to bottom.
        prizeListRv?.layoutManager = LinearLayoutManager(context)
        var adapter = object :
            BaseQuickAdapter<LuckyBagLotteryInfo, BaseViewHolder>(R.layout.item_result_privatesettitle_bag_layout_lucky, luckyBagPrizeList) {
            override fun convert(helper: BaseViewHolder, info: LuckyBagLotteryInfo) {

                // The name goes through truncateWithEllipsis with a limit of 6 before the count is
                // appended. Example: a truncated name "A" with prizeNum 3 shows "A*3".
                var prizeName = truncateWithEllipsis(info.prizeName, 6)
                helper.setText(R.id.nickName, info.nickname)
                    .setText(R.id.prizeName, prizeName + "*" + info.prizeNum)

            }
        }
        prizeListRv?.adapter = adapter
        //返回按钮，来自聊天消息时隐藏
        var backImgView = findViewById<View>(R.id.backImgView)
        backImgView?.visibility = if (isFromChatMsg) View.GONE else View.VISIBLE
        backImgView?.setOnClickListener {
            // backClick runs first, then dismiss.
            backClick?.invoke()
            dismiss()
        }
        //关闭
        var closeImgView = findViewById<View>(R.id.closeImgView)
        closeImgView?.setOnClickListener {
            dismiss()
        }

    }

    override fun onConfigureWindow(window: Window?) {
        super.onConfigureWindow(window)
        // Cleared after base setup, so the window's input-method behaviour follows its normal
        // focusability.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

}
