/*
 * Builds a horizontal bar in code from a count label and a send button, and keeps the chosen gift,
 * the count and the button's state. Tapping the count opens a popup list of preset counts, and the
 * popup's click listener is given this layout. changeNum stores a positive count and reports it to
 * giftSendListener. setSelectGiftInfo, also reached through refreshInfo, rebinds the gift, clears
 * specialGiftWord when the gift id changes and resets the button text. notifyFlowerTime then
 * overwrites that text with an mm:ss countdown for two specific gift ids, and onRelease drops the
 * dialog helper and the listener.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.lorrarel.main.bean.GiftInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.util.MbLiveGiftClickManager
import com.lorrarel.main.common.util.manager.GiftSendListener
import com.lorrarel.main.common.util.manager.MBInputCodeGiftNumberDialogHelper
import kotlin.jvm.internal.Ref

/**
 * 礼物面板底部的赠送栏：数量按钮（点开数量列表，“其他数量”弹出输入框）和赠送按钮（连击）。
 * 赠送、数量变化、收起和重新显示礼物面板都交给 giftSendListener。
 */
class VoiceGiftSendLayout @JvmOverloads constructor(
    val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr) {

    var currentGiftInfo: GiftInfo? = null
    var giftSendListener: GiftSendListener? = null
    var mbInputGiftNumberDialogHelper: MBInputCodeGiftNumberDialogHelper? = null
    /**
     * Starts at 1 and changes only through setSelectNum, which also updates the label.
     */
    var giftNum = 1
        private set

    /** 送礼对象人数 */
    var selectUserNum = 0
    var giftRootView: View? = null
    @set:JvmName("setIsMoreAudioRoom")
    var isMoreAudioRoom = false

    /** 需要礼物文字的礼物（extendSignGift == 1）所填的文字，换礼物时清空 */
    var specialGiftWord: String? = null
        private set

    /** 1 可赠送，2 今日已达上限，3 未选礼物 */
    private var sendState = 1

    private val numView = TextView(mContext)
    val giftSendButton = GiftSendControllerButton(mContext)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 12dp converted to pixels for the count label's horizontal padding.
        val padding = (12 * resources.displayMetrics.density).toInt()
        numView.setTextColor(Color.WHITE)
        numView.setPadding(padding, 0, padding, 0)
        numView.text = giftNum.toString()
        numView.setOnClickListener { showNumberList() }
        addView(numView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        giftSendButton.getSendTv().setTextColor(Color.WHITE)
        giftSendButton.setBackgroundColor(Color.parseColor("#FF567B"))
        // Both callback arguments are ignored; the send itself is left to giftSendListener.
        giftSendButton.clickCallBack = { _, _ -> giftSendListener?.onSendClick() }
        addView(giftSendButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        changeState(1, "")
    }

    fun setSelectGiftInfo(giftInfo: GiftInfo?, userNum: Int, roomInfo: RoomInfo?) {
        // Comparing ids rather than objects keeps the entered gift text when the same gift is
        // rebound, as refreshInfo does; a null gift counts as a null id.
        if (giftInfo?.gid != currentGiftInfo?.gid) {
            specialGiftWord = null
        }
        currentGiftInfo = giftInfo
        selectUserNum = userNum
        giftSendButton.gid = giftInfo?.gid ?: 0
        // Any rebind puts back the default send text, wiping a countdown or limit text set
        // earlier.
        changeState(if (giftInfo == null) 3 else 1, "")
    }

    /** 房间信息变化后重新绑定当前礼物 */
    fun refreshInfo(giftInfo: GiftInfo?, roomInfo: RoomInfo?) {
        // Keeps the current selectUserNum, so only the gift changes.
        setSelectGiftInfo(giftInfo, selectUserNum, roomInfo)
    }

    /** 赠送按钮状态（见 sendState）；text 为空时显示“赠送”，已达上限时不可点 */
    fun changeState(state: Int, text: String?) {
        sendState = state
        giftSendButton.getSendTv().text = if (text.isNullOrEmpty()) "赠送" else text
        // Only state 2 disables the button; state 3 still leaves it clickable.
        giftSendButton.isEnabled = state != 2
    }

    /** 鲜花等限时免费礼物的倒计时（秒），选中它时显示在赠送按钮上；0 恢复“赠送” */
    fun notifyFlowerTime(remainTime: Int) {
        val gid = currentGiftInfo?.gid
        // Skips while the limit state is showing and for any gift other than these two ids, so a
        // countdown tick does not overwrite another gift's label.
        if (sendState == 2 || (gid != 2000424 && gid != MbLiveGiftClickManager.COUNTED_GIFT_ID)) return
        // For example, remainTime 125 shows "02:05"; 0 or less puts the default text back.
        giftSendButton.getSendTv().text = if (remainTime > 0) String.format("%02d:%02d", remainTime / 60, remainTime % 60) else "赠送"
    }

    fun setGiftWord(word: String?) {
        specialGiftWord = word
    }

    /** 外部设定数量（不回调） */
    fun setSelectNum(num: Int) {
        giftNum = num
        numView.text = num.toString()
    }

    private fun showNumberList() {
        val nums = Ref.ObjectRef<Array<String>>()
        // The last entry is a marker, not a count. The list shows labels with the marker replaced,
        // while GiftNumberItemClickListener gets the raw array through the Ref holder together
        // with the popup.
        nums.element = arrayOf("1", "10", "66", "99", "188", "520", "1314", "-1")
        val labels = nums.element.map { if (it == "-1") "其他数量" else it }
        val list = ListView(mContext)
        list.adapter = ArrayAdapter(mContext, android.R.layout.simple_list_item_1, labels)
        list.setBackgroundColor(Color.WHITE)
        // 120dp wide; the final true makes the popup focusable, and with the transparent
        // background and outside-touchable flag a tap outside dismisses it.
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
        // Zero or negative counts are dropped without touching the label or calling the listener.
        if (num <= 0) return
        setSelectNum(num)
        giftSendListener?.onNumChanged(num, fromInput)
    }

    /** 取消输入数量后，以原数量重新显示礼物面板 */
    fun showGiftWindow() {
        giftSendListener?.onNumChanged(giftNum, true)
    }

    fun onRelease() {
        // Dismisses any open number dialog before dropping the helper and the listener; after
        // this, sends and count changes reach no listener.
        mbInputGiftNumberDialogHelper?.dismiss()
        mbInputGiftNumberDialogHelper = null
        giftSendListener = null
    }
}
