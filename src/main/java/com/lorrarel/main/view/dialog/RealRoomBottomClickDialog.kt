/*
 * Shows a centred, wrap-width confirmation dialog describing one gift. Cancel only dismisses, and
 * confirm dismisses and then invokes the optional callback. When shown, it loads the gift image
 * and fills the text with its price and name.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.GiftInfo
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ResFeedbackManager
import com.lorrarel.main.view.shape.RoundTextView

class RealRoomBottomClickDialog(
    val mContext: Context,
    val giftInfo: GiftInfo?,
    private val onConfirmCallBack: (() -> Unit)? = null,
) : BaseDialog(
    mContext,
) {
    override fun getLayoutResourceId(): Int {
        return R.layout.layout_room_security_click_bottom
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun widthIsWrapContent(): Boolean {
        return true
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<RoundTextView>(R.id.room_bottom_cancel_tv)?.setOnClickListener {
            dismiss()
        }
        findViewById<RoundTextView>(R.id.room_bottom_confirm_tv)?.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback acts with the
            // dialog already closed.
            dismiss()
            onConfirmCallBack?.invoke()
        }
    }

    override fun show() {
        super.show()
        // With a null giftInfo the image and text are left as the layout defines them.
        giftInfo?.run {
            // The URL joins the domain-replaced base, the gid, ".png?v=" and the feedback value
            // for that gid. For example, gid 12 gives "…mgift12.png?v=" followed by that value.
            var url: String = ConfigManager.getInstance()
                .replaceResourceDomain("https://img.app.example/resource/mobile/image/gift/mgift") +
                    gid + ".png?v=" + ResFeedbackManager.getInstance().getFeedback("$gid")
            ImageLoader.loadImageWithTag(
                mContext,
                url,
                findViewById<ImageView>(R.id.room_bottom_gift_iv),
                R.drawable.icon_jiangb_gift_default,
            )

            // A price of 0 gives the free label whatever is_diamond is. Otherwise is_diamond 1
            // picks the diamond unit and any other value the other unit, so price 50 with
            // is_diamond 0 gives "50喵金豆".
            var money = if (price == 0) {
                "免费"
            } else {
                if (is_diamond == 1) {
                    "${price}钻石"
                } else {
                    "${price}喵金豆"
                }
            }


            // The price label fills the first format slot of room_bottom_info and the gift name
            // the second.
            findViewById<TextView>(R.id.room_bottom_gift_info_tv).text =
                String.format(mContext.getString(R.string.room_bottom_info), money, name)
        }
    }
}
