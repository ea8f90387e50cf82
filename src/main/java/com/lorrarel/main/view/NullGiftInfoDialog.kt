/*
 * Shows a dialog anchored at the bottom of the screen with the details of one stock gift: its
 * image, name, price, optional description and count, and a list of its expiry entries. The dialog
 * uses a fixed layout, a 100dp window Y value and a 0.7 dim alpha. Callers use show(giftInfo,
 * giftExpires), which displays the dialog and then fills it through setInfo. setInfo does nothing
 * unless both arguments are non-null. Each view lookup is null-checked, except the description
 * text, which is read only after its row has been made visible.
 */
package com.lorrarel.main.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.StockGiftAdapter
import com.lorrarel.main.bean.GiftExpireInfo
import com.lorrarel.main.bean.GiftInfo
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ResFeedbackManager
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.shape.RoundTextView

class NullGiftInfoDialog : BaseDialog {
    /**
     * Kept for dp conversion, image loading, the list's layout manager and the adapter.
     */
    val mContext: Context
    constructor(mContext: Context) : super(mContext) {
        this.mContext = mContext
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_info_stock_teens_gift
    }

    override fun isLocatedAtBottom(): Boolean = true

    override fun setWindowY(): Int {
        // Returns 100dp converted to pixels as the window's Y value.
        return if (mContext != null) CommonUtils2.dpToPx(mContext, 100f) else super.setWindowY()
    }

    override fun setBackgroundDimAlpha(): Float = 0.7f
    private fun displayImage(image: ImageView?, striUrl: String) {
        if (mContext == null) {
            return
        }
        // R.drawable.icon_jiangb_gift_default is passed to ImageLoader as the fallback image.
        ImageLoader.loadImageWithTag(mContext, striUrl, image, R.drawable.icon_jiangb_gift_default)
    }

    /**
     * Wires close_tv to dismiss the dialog, but only when the layout contains it.
     */
    override fun setupListeners() {
        super.setupListeners()
        val closeTv = findViewById<RoundTextView>(R.id.close_tv)
        if (closeTv != null) {
            closeTv.setOnClickListener { dismiss() }
        }
    }

    fun setInfo(giftInfo: GiftInfo?, giftExpires: GiftExpireInfo?) {
        // If either argument is null, every view keeps its layout defaults.
        if (giftExpires == null || giftInfo == null) {
            return
        }
        // The feedback version is appended as the ?v= query of the image URL. For example, gid 12
        // with version 3 ends in mgift12.png?v=3, so a new version yields a new URL.
        val version = ResFeedbackManager.getInstance().getFeedback(giftInfo.gid.toString())
        displayImage(
            findViewById(R.id.stock_gift_iv),
            ConfigManager.getInstance().replaceResourceDomain("https://img.cdn-host.example/resource/mobile/image/gift/mgift") + giftInfo.gid + ".png?v=" + version
        )
        val stockGiftNameTv = findViewById<TextView>(R.id.stock_gift_name_tv)
        if (stockGiftNameTv != null) {
            stockGiftNameTv.text = giftExpires.giftName
        }
        // Only a price of exactly "0" shows the free label. Otherwise the price is followed by
        // price_type, so price 5 with price_type P reads "价值: 5P".
        if (TextUtils.equals(giftExpires.price, "0")) {
            val stockGiftPriceTv = findViewById<TextView>(R.id.stock_gift_price_tv)
            if (stockGiftPriceTv != null) {
                stockGiftPriceTv.text = "价值: " + "免费"
            }
        } else {
            val stockGiftPriceTv = findViewById<TextView>(R.id.stock_gift_price_tv)
            if (stockGiftPriceTv != null) {
                stockGiftPriceTv.text = "价值: " + giftExpires.price + giftExpires.price_type
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so in both cases the description row is
        // hidden.
        if (!TextUtils.isEmpty(giftExpires.gift_detail)) {
            setVisibleOrGoneNullable(findViewById<View?>(R.id.tv_gift_content), true)
            val stockGiftDetailTv = findViewById<TextView>(R.id.tv_gift_content)
            stockGiftDetailTv.text = giftExpires.gift_detail
        } else {
            setVisibleOrGoneNullable(findViewById<View?>(R.id.tv_gift_content), false)
        }
        val stockGiftNumTv = findViewById<TextView>(R.id.stock_gift_num_tv)
        if (stockGiftNumTv != null) {
            // The count follows a literal "x", so count 3 shows "数量: x3".
            stockGiftNumTv.text = "数量: x" + giftExpires.count
        }
        val stockGiftRv = findViewById<RecyclerView>(R.id.stock_gift_rv)
        if (stockGiftRv != null) {
            stockGiftRv.layoutManager = LinearLayoutManager(mContext)
        }
        // The expiry entries from expireInfo go to StockGiftAdapter, with 2 as its first argument.
        findViewById<RecyclerView>(R.id.stock_gift_rv)?.adapter = StockGiftAdapter(2, mContext, giftExpires.expireInfo)
        val closeTv = findViewById<RoundTextView>(R.id.close_tv)
        if (closeTv != null) {
            closeTv.setOnClickListener { dismiss() }
        }
    }

    fun show(giftInfo: GiftInfo?, giftExpires: GiftExpireInfo?) {
        // The dialog is shown first and then filled, so setInfo runs against the shown dialog's
        // views.
        super.show()
        setInfo(giftInfo, giftExpires)
    }
}
