/*
 * Shows a bottom-anchored confirmation for sending a discounted gift, built entirely from the
 * constructor values in initializeData. Each text field is filled when present; when absent, its
 * view is passed to setVisibleOrGoneNullable(false). The gift image URL is assembled from gid and
 * a feedback value, and the send button runs sendClick before closing. show and dismiss act only
 * while the context is an Activity that is not finishing.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ResFeedbackManager
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView

class TalkDiscountGiftDialog(val mContext: Context,
                             val content : String?,
                             val giftName: String?,
                             val gid: Int?,
                             val zhekou: String?,
                             val price: Int,
                             val desc: String?,
                             val sendClick: ()->Unit): BaseDialog(mContext) {
    override fun getLayoutResourceId(): Int =R.layout.dialog_gift_topic_discount

    override fun isLocatedAtBottom(): Boolean = true

    override fun dismiss() {
        if (mContext is Activity && !mContext.isFinishing) {
            super.dismiss()
        }
    }

    override fun show() {
        if (mContext is Activity && !mContext.isFinishing) {
            super.show()
        }
    }

    override fun initializeData() {
        super.initializeData()
        findViewById<RoundTextView>(R.id.tv_gift_send_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_discount_title).text = zhekou
        if (TextUtils.isEmpty(giftName)) {
            findViewById<TextView?>(R.id.tv_discount_gift_name).setVisibleOrGoneNullable(false)
        }
        else {
            findViewById<TextView>(R.id.tv_discount_gift_name).text = giftName
        }

        // A price of 0 hides the price line; any other value, for example 30, is shown as 30
        // followed by the currency suffix.
        if (price == 0) {
            findViewById<TextView?>(R.id.tv_discount_gift_price).setVisibleOrGoneNullable(false)
        }
        else {
            findViewById<TextView>(R.id.tv_discount_gift_price).text = "${price}喵金豆"
        }

        if (TextUtils.isEmpty(desc)) {
            findViewById<TextView?>(R.id.tv_discount_gift_price2).setVisibleOrGoneNullable(false)
        }
        else {
            // desc is parsed as HTML, so markup in it styles the text instead of appearing
            // literally.
            findViewById<TextView>(R.id.tv_discount_gift_price2).text = Html.fromHtml(desc)
        }

        val feedback = ResFeedbackManager.getInstance().getFeedback(gid.toString())
        // For gid 12 and feedback 3, the URL is the base returned by replaceResourceDomain
        // followed by 12.png?v=3; a null gid puts null in its place.
        val loadUrl = "${ConfigManager.getInstance().replaceResourceDomain("https://img.liveapp.example/resource/mobile/image/gift/mgift")}$gid.png?v=$feedback"
        ImageLoader.loadImageAutoCache(mContext, loadUrl, findViewById(R.id.iv_discount_gift))

        findViewById<RoundTextView>(R.id.tv_gift_send_commit).setOnClickListener {
            sendClick()
            dismiss()
        }
    }
}
