/*
 * Asks the user to confirm sending a number of gifts, showing the count, gift name and total
 * value. When showTeenager is set, it also shows a minors notice and a checkbox. initializeData
 * builds the message with the three values coloured. The confirm button hands the checkbox state
 * to commit before dismissing, and cancel only dismisses.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.CheckBox
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView

/**
 * 连击礼物提示dialog
 */
class SendStrokeGiftHintDialog(
    val mContext: Context,

    val showTeenager: Boolean,
    val count: Int,
    val giftName: String?,
    val price: Long,
    val commit: (Boolean) -> Unit
) :
    BaseDialog(mContext) {

    override fun initView() {
        super.initView()
        findViewById<RoundTextView>(R.id.tv_send_gift_hint_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<RoundTextView>(R.id.tv_send_gift_hint_commit).setOnClickListener {
            // The checkbox state is passed even when showTeenager is false and the box was not
            // made visible here.
            commit.invoke(findViewById<CheckBox>(R.id.check_gift_hint).isChecked)
            dismiss()
        }
    }

    override fun initializeData() {
        super.initializeData()
        // 弹窗信息
        var message = StringBuilder("确定赠送 ${count} 个 ${giftName} 给当前主播？").apply {
            append("\n")
            append("总价值 ${price} 喵金豆")
            if (showTeenager) {
                append("\n")
                append("未成年人禁止赠送礼物，如您是未成年人，请务必征得监护人同意")
                // The checkbox is made visible only together with the minors notice; nothing here
                // hides it.
                setVisibleOrGoneNullable(findViewById<CheckBox>(R.id.check_gift_hint), true)
            }
        }
        val spanTxt = SpannableStringBuilder(message)
        // With a null giftName no span is applied, and the message shows the text null where the
        // name would be.
        giftName?.let {

            // Count and gift spans start at the first match of each value in the message; the price
            // span starts right after its "总价值 " label. For count 3,
            // giftName "玫瑰" and price 300, the count span covers 5..6 and the gift span 9..11.
            val giftStart = message.indexOf("${giftName}")
            // Anchoring on the label keeps the price span on the second line even if the same
            // digits appear earlier; in the example above the label is found at 19, so the price
            // span covers 23..26.
            val priceStar = message.indexOf("总价值 ${price}") + "总价值 ".length
            val countStart = message.indexOf("${count}")
            // All three spans use the same colour and are exclusive at both ends, so text inserted
            // at either edge would not take the colour.
            spanTxt.setSpan(
                ForegroundColorSpan(Color.parseColor("#333333")),
                countStart,
                countStart + count.toString().length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanTxt.setSpan(
                ForegroundColorSpan(Color.parseColor("#333333")),
                giftStart,
                giftStart + it.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanTxt.setSpan(
                ForegroundColorSpan(Color.parseColor("#333333")),
                priceStar,
                priceStar + price.toString().length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        findViewById<TextView>(R.id.tv_dialog_message).text = spanTxt
    }

    override fun getLayoutResourceId(): Int = R.layout.dialog_send_grade_gift_hint
}
