/*
 * Shows one owned gift prop in a full-width dialog that slides up from the bottom and lets the
 * user act on it through a single button. A caller builds it with create() and then calls
 * show(info, id), which opens the dialog and then fills the image, name, price, count and expiry
 * list. Pressing the button posts the id to a server; a 200 response broadcasts
 * "action_my_props_change" on the EventBus and closes the dialog. Closing it cancels outstanding
 * requests tagged with this dialog's class.
 */
package com.lorrarel.main.fragment.store

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.StockGiftAdapter
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.GiftExpireInfo
import com.lorrarel.main.bean.Props
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ResFeedbackManager
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.shape.RoundTextView
import events.EventBus

class MyGiftPropsDialog private constructor(val mContext: Context, val props: Props, val stockType:
Int) : BaseDialog(mContext) {
    override fun getLayoutResourceId(): Int = R.layout.dialog_my_gift_tv_props

    override fun getDialogWidthRatio(): Float = 1f

    override fun shouldAnimateFromBottom(): Boolean {
        return true
    }

    override fun initializeData() {
        super.initializeData()
    }

    // Only show while the hosting activity is still alive.
    override fun show() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed)
                super.show()
        }
    }

    // Only dismiss while the hosting activity is still alive.
    override fun dismiss() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed)
                super.dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Runs on every close, whether the close comes from a successful send or from the user, so
        // no tagged callback outlives the dialog.
        KlevelHttpHelper.getInstance().cancelCalls(MyGiftPropsDialog::class.java)
    }

    fun setInfo(giftExpireInfo: GiftExpireInfo, id: String?) {
        // The feedback value for this gid is appended as the image URL's v query value. For gid 42
        // and value "3", the path ends in mgift42.png?v=3, so a new value gives a new URL.
        val strVersion = ResFeedbackManager.getInstance().getFeedback("" + props.gid)
        val giftImageV = findViewById<View>(R.id.gift_iv) as ImageView
        displayImage(giftImageV, ConfigManager.getInstance().replaceResourceDomain("https://img.giftapp.example/resource/mobile/image/gift/mgift") + props.gid + ".png?v=" + strVersion)
        val tv_name = findViewById<TextView>(R.id.gift_name_tv)
        tv_name?.text = giftExpireInfo.giftName
        // Only stockType 5 hides line1, and only 13 hides the price row. Every other type shows
        // the price.
        if (stockType == 5) {
            setVisibleOrGoneNullable(findViewById<View>(R.id.line1), false)
        }
        if (stockType == 13) {
            setVisibleOrGone(findViewById<TextView>(R.id.gift_price_tv), false)
        } else {
            setVisibleOrGone(findViewById<TextView>(R.id.gift_price_tv), true)
            // This is an exact string match, so only "0" shows as free. For price "10" and
            // price_type "X", the label reads "价值: 10X" with no space between them.
            if (TextUtils.equals(giftExpireInfo.price, "0")) {
                var tv_price = findViewById<TextView>(R.id.gift_price_tv)
                tv_price?.text = "价值: 免费"
            } else {
                var tv_price = findViewById<TextView>(R.id.gift_price_tv)
                tv_price?.text = "价值: " + giftExpireInfo.price + giftExpireInfo.price_type
            }
        }
        var tv_number = findViewById<TextView>(R.id.gift_num_tv)
        tv_number?.text = "数量: x" + giftExpireInfo.count

        var rodRules = findViewById<RecyclerView>(R.id.gift_info_rv)
        rodRules?.layoutManager = LinearLayoutManager(mContext)
        // The expiry entries come from giftExpireInfo.expireInfo and are listed in the order
        // given.
        rodRules?.adapter = StockGiftAdapter(1, mContext, giftExpireInfo.expireInfo)

        var buttonState = findViewById<RoundTextView>(R.id.buttonState)
        // An empty or null button_type makes the button INVISIBLE rather than GONE, so it still
        // takes up its space in the layout.
        buttonState?.visibility = if (TextUtils.isEmpty(giftExpireInfo.button_type)) View.INVISIBLE else View.VISIBLE
        buttonState?.text = giftExpireInfo.button_type
        buttonState?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A second tap that arrives too quickly is dropped, so one burst of taps sends at
                // most one request.
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                sendGift(id)
            }
        })
    }

    private fun displayImage(imageView: ImageView, url: String?) {
        if (mContext == null) {
            return
        }
        ImageLoader.loadImageWithTag(mContext, url, imageView, R.drawable.icon_jiangb_gift_default)
    }

    /**
     * The id passed in as actionUrl to show() is sent to the server as the gid parameter.
     */
    private fun sendGift(id: String?) {
        var params = NSRequestParams()
        LogUtil.logWarnWithTag("MyGiftPropsDialog", "gid111:" + id)
        params.put("gid", id)
        HttpClient.getInstance().postParamsWithTag("https://api.giftapp.example/user/useExpireCard", params, NSRequestParams(),
            object : JsonHttpResponseHandler<BaseResultInfo>() {
                override fun onSuccess(statusCode: Int, headers: String?, rawJsonResponse: String?,
                                       response: BaseResultInfo?) {
                    // Only status 200 refreshes listeners and closes the dialog. The raw response
                    // body is shown as a toast in every case.
                    if (statusCode == 200) {
                        EventBus.getInstance().post("action_my_props_change")
                        dismiss()
                    }
                    ToastUtil.showLongMessage(rawJsonResponse)
                }

                override fun onFailure(statusCode: Int, responseBody: String?) {
                    // An empty or null body falls back to the generic "请求失败" message.
                    ToastUtil.showLongMessage(if (TextUtils.isEmpty(responseBody)) "请求失败" else responseBody)
                }
            })
    }

    fun show(giftExpireInfo: GiftExpireInfo, actionUrl: String?) {
        // The dialog is opened first so that the lookups in setInfo run against the shown layout.
        super.show()
        setInfo(giftExpireInfo, actionUrl)
    }

    companion object {
        /**
         * This is the only way to build the dialog, because the constructor is private.
         */
        fun create(context: Context, props: Props, stockType: Int): MyGiftPropsDialog {
            return MyGiftPropsDialog(context, props, stockType)
        }
    }
}
