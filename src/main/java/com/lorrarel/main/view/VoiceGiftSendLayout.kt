package com.lorrarel.main.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.lorrarel.main.bean.GiftInfo
import com.lorrarel.main.common.util.manager.MBInputCodeGiftNumberDialogHelper
import kotlin.jvm.internal.Ref

/**
 * 礼物面板底部的赠送栏：数量按钮（点开数量列表，“其他数量”弹出输入框）和赠送按钮。
 * 赠送、收起和重新显示礼物面板都交给 giftSendListener。
 */
class VoiceGiftSendLayout @JvmOverloads constructor(
    val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr) {

    interface GiftSendListener {
        fun onSend(giftInfo: GiftInfo?, num: Int)

        /** 收起礼物面板（输入数量时） */
        fun onHide()

        /** 重新显示礼物面板 */
        fun onShow()
    }

    var currentGiftInfo: GiftInfo? = null
    var giftSendListener: GiftSendListener? = null
    var mbInputGiftNumberDialogHelper: MBInputCodeGiftNumberDialogHelper? = null
    var giftNum = 1
        private set

    private val numView = TextView(mContext)
    private val sendView = TextView(mContext)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        numView.setTextColor(Color.WHITE)
        numView.setPadding(padding, 0, padding, 0)
        numView.text = giftNum.toString()
        numView.setOnClickListener { showNumberList() }
        addView(numView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        sendView.setTextColor(Color.WHITE)
        sendView.setPadding(padding, 0, padding, 0)
        sendView.gravity = Gravity.CENTER
        sendView.text = "赠送"
        sendView.setBackgroundColor(Color.parseColor("#FF567B"))
        sendView.setOnClickListener { giftSendListener?.onSend(currentGiftInfo, giftNum) }
        addView(sendView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    private fun showNumberList() {
        val nums = Ref.ObjectRef<Array<String>>()
        nums.element = arrayOf("1", "10", "66", "99", "188", "520", "1314", "-1")
        val labels = nums.element.map { if (it == "-1") "其他数量" else it }
        val list = ListView(mContext)
        list.adapter = ArrayAdapter(mContext, android.R.layout.simple_list_item_1, labels)
        list.setBackgroundColor(Color.WHITE)
        val window = PopupWindow(list, (120 * resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        list.onItemClickListener = GiftNumberItemClickListener(this, nums, window)
        window.showAsDropDown(numView)
    }

    /**
     * 选定数量；来自输入框时礼物面板已收起，再把它显示出来
     */
    fun changeNum(num: Int, fromInput: Boolean) {
        if (num <= 0) return
        giftNum = num
        numView.text = num.toString()
        if (fromInput) {
            showGiftWindow()
        }
    }

    fun showGiftWindow() {
        giftSendListener?.onShow()
    }

    fun onRelease() {
        mbInputGiftNumberDialogHelper?.dismiss()
        mbInputGiftNumberDialogHelper = null
        giftSendListener = null
    }
}
