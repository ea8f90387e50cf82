/*
 * Bottom sheet for choosing a gift-resource download mode, 1 or 2 as the class doc describes them.
 * selectId starts at the passed default. Tapping either option only changes selectId and restyles
 * both options through setSelectStyle. Confirm, for a logged-in user, saves the choice to AppPrefs
 * under their uid, sets the application's unlimitedGiftResDownload flag and calls
 * onDismissCallBack; cancel only closes.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.view.shape.RoundTextView
import session.GlobalState

/**
 * 礼物资源获取
 * [mContext] 上下文
 * [selectId] 默认选中 1=省流量  2=无限制
 * [onDismissCallBack] 关闭弹窗回调 [selectId] 返回选中的ID
 */
class GiftResDownDiscoveryDialog(val mContext: Context,var selectId: Int,val onDismissCallBack: ((selectId: Int) -> Unit)? = null) : BaseDialog(mContext) {

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_res_validation_gift_down
    }

    override fun shouldAnimateFromBottom(): Boolean {
        return true
    }

    override fun getDialogWidthRatio(): Float {
        return 1.0f
    }

    /**
     * Applies the style for the constructor's default before any tap, so the preset choice appears
     * highlighted when the dialog opens.
     */
    override fun initView() {
        super.initView()
        setSelectStyle()
    }

    override fun setupListeners() {
        super.setupListeners()
        // Taps change selectId in memory only, and cancel discards the change.
        findViewById<RoundTextView>(R.id.stopResTv)?.setOnClickListener {
            selectId = 1
            // The application-wide flag changes on confirm, not on tap.
            setSelectStyle()
        }
        findViewById<RoundTextView>(R.id.noStopResTv)?.setOnClickListener {
            selectId = 2
            setSelectStyle()
        }
        // Closes without saving or calling onDismissCallBack, so a tapped but unconfirmed choice
        // is lost.
        findViewById<TextView>(R.id.cancelTv)?.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.confirmTv)?.setOnClickListener {
            // The choice is saved, applied and the callback called only when a user is logged in;
            // the dialog closes either way.
            GlobalState.currentUser?.apply {
                AppPrefs.getInstance().setGiftResDownloadSetting(
                    GlobalState.currentUser?.uid ?: 0L,
                    selectId
                )
                // Any value other than 2 turns the flag off; for example, selectId 1 gives false.
                NineShowApplication.getInstance().unlimitedGiftResDownload = selectId == 2
                onDismissCallBack?.invoke(selectId)
            }
            dismiss()
        }
    }

    private fun setSelectStyle() {
        // Any value other than 1 styles option 2 as selected; for example, 0 highlights
        // noStopResTv. The selected option gets size 18, bold, dark text on the f8f8f8 fill, and
        // the other gets size 12, normal, grey text on a transparent fill.
        if (selectId == 1) {
            //省流量
            findViewById<RoundTextView>(R.id.stopResTv)?.apply {
                setTextColor(ContextCompat.getColor(mContext,R.color.color_333333))
                setTextSize(18f)
                // If delegate is null the fill is left as it is, while the text color, size and
                // typeface still change.
                delegate?.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_f8f8f8
                    )
                )
                setTypeface(null, Typeface.BOLD);
            }
            //无限制
            findViewById<RoundTextView>(R.id.noStopResTv)?.apply {
                setTextColor(ContextCompat.getColor(mContext,R.color.color_999999))
                setTextSize(12f)
                delegate?.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.transparent
                    )
                )
                setTypeface(null, Typeface.NORMAL);
            }
        } else {
            //省流量
            findViewById<RoundTextView>(R.id.stopResTv)?.apply {
                setTextColor(ContextCompat.getColor(mContext,R.color.color_999999))
                setTextSize(12f)
                delegate?.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.transparent
                    )
                )
                setTypeface(null, Typeface.NORMAL);
            }
            //无限制
            findViewById<RoundTextView>(R.id.noStopResTv)?.apply {
                setTextColor(ContextCompat.getColor(mContext,R.color.color_333333))
                setTextSize(18f)
                delegate?.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_f8f8f8
                    )
                )
                setTypeface(null, Typeface.BOLD);
            }
        }
    }


}
