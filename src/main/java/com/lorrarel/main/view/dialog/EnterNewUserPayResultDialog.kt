/*
 * Shows the centered dialog that follows a successful first recharge. initView picks one of two
 * top sections from the bean and roomId, fills five gift slots from giftData, and gives each slot
 * a tip in a shared FirstRechargePopup. initView also sets isAnchorHelp, which the confirm button
 * reads later. In the anchor-help case the confirm button logs an event and passes the owner and
 * gid to the caller's sendGiftToUser callback, then dismisses. show and dismiss take effect only
 * when the context is an Activity that is not finishing.
 */
package com.lorrarel.main.view.dialog

import analytics.EventTracker
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.NewUserPaySuccessBean
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.RightNewUserGiftView
import com.lorrarel.main.view.UnreadCircleImageFrameView
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.getScreenWidth
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.truncateWithEllipsis

/**
 * 首次充值结果弹窗,目前业务有两种使用方式
 * 1 普通的首充成功结果
 *<p>
 * 2 主播帮助新用户首充的业务弹窗,此时房主就在当前房间
 */
class EnterNewUserPayResultDialog(
    val mContext: Context,
    val bean: NewUserPaySuccessBean,
    val roomId: String?,
) : BaseDialog(mContext) {
    /**
     * This stays null unless giftData has at least five entries, so tips exist only when every
     * gift slot is filled.
     */
    var popWindow: FirstRechargePopup? = null
    /**
     * The callback receives the owner id as a string and bean.gid. The confirm button calls it
     * only when isAnchorHelp is true and the owner is positive.
     */
    var sendGiftToUser: ((String, String?) -> Unit)? = null

    companion object {
        const val NEW_USER_PAY_RESULT_DATA = "new_user_pay_result_data"
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_recharge_enterroom_user_new_result
    }

    override fun isCenter(): Boolean {
        return true
    }

    /**
     * This is set on each run of initView, and the confirm click reads it to decide whether to
     * send the gift.
     */
    var isAnchorHelp = false
    /**
     * When the context or view is null, or the URL is blank, nothing loads and the view keeps its
     * current image.
     */
    private fun setImageView(context: Context?, view: ImageView?, imageUrl: String?) {
        if (context != null && !imageUrl.isNullOrBlank() && view != null) {
            ImageLoader.loadPlainImage(
                context,
                imageUrl, view
            )
        }
    }

    override fun initView() {
        super.initView()
        // A null owner or rid becomes 0L. For example, with owner 123, rid 456 and roomId "456"
        // the anchor branch runs. With roomId null, or with owner null, the normal branch runs.
        if ((bean.owner ?: 0L) > 0L &&
            TextUtils.equals(roomId, "${bean.rid ?: 0L}")
        ) {
            isAnchorHelp = true
            setImageView(
                mContext,
                findViewById<UnreadCircleImageFrameView>(R.id.ivResultCircleHead), bean.img
            )
            findViewById<ImageView>(R.id.ivCommit).setImageResource(
                R.drawable.iv_first_charge_color_thanks
            )
            findViewById<ImageView>(R.id.imageView11).setImageResource(
                R.drawable.first_charge_send_gift_angle
            )
            findViewById<ConstraintLayout>(R.id.constraintAnchorTop).setVisibleOrGoneNullable(true)
            findViewById<ConstraintLayout>(R.id.constraintNormalTop).setVisibleOrGoneNullable(false)
        } else {
            isAnchorHelp = false
            // The gift name goes through truncateWithEllipsis(4) before it is placed inside the
            // fixed sentence.
            findViewById<TextView>(R.id.tvNormalGift).text =
                "开着崭新的" + bean.giftName.truncateWithEllipsis(4) + "炫耀去吧～"
            findViewById<ImageView>(R.id.ivCommit).setImageResource(
                R.drawable.ic_new_flow_user_pay_i_know
            )
            findViewById<ImageView>(R.id.imageView11)
                .setImageResource(R.drawable.new_first_charge_result_down_text)

            findViewById<ConstraintLayout>(R.id.constraintAnchorTop).setVisibleOrGoneNullable(false)
            findViewById<ConstraintLayout>(R.id.constraintNormalTop).setVisibleOrGoneNullable(true)
        }//普通的首充成功结果

        val giftData = bean.giftData
        // All five slots are filled only when the list has five or more entries, and entries after
        // index 4 are ignored. With four or fewer entries the slots keep their layout defaults and
        // no click tips are attached.
        if (!giftData.isNullOrEmpty() && giftData.size >= 5) {
            findViewById<RightNewUserGiftView>(R.id.ivTopOne).setGiftInfo(
                giftData[0].url,
                giftData[0].name
            )

            findViewById<RightNewUserGiftView>(R.id.ivTopTwo).setGiftInfo(
                giftData[1].url,
                giftData[1].name
            )

            findViewById<RightNewUserGiftView>(R.id.ivBotOne).setGiftInfo(
                giftData[2].url,
                giftData[2].name
            )

            findViewById<RightNewUserGiftView>(R.id.ivBotTwo).setGiftInfo(
                giftData[3].url,
                giftData[3].name
            )

            findViewById<RightNewUserGiftView>(R.id.ivBotThree).setGiftInfo(
                giftData[4].url,
                giftData[4].name
            )
            // One popup instance serves all five slots, so each tap reuses the same window.
            popWindow = FirstRechargePopup(mContext)
            // Top-row tips are shifted up by 71 + 28 = 99 dp and bottom-row tips by 52 + 28 = 80
            // dp. Each is converted to pixels and passed to showTip as a negative offset.
            val topOffset = mContext.dpIntToPx(71)
            val bottomOffset = mContext.dpIntToPx(52)
            findViewById<RightNewUserGiftView>(R.id.ivTopOne).setOnClickListener {
                popWindow?.showTip(
                    it,
                    giftData[0].content,
                    -(topOffset + mContext.dpIntToPx(28))
                )
            }
            findViewById<RightNewUserGiftView>(R.id.ivTopTwo).setOnClickListener {
                popWindow?.showTip(
                    it,
                    giftData[1].content,
                    -(topOffset + mContext.dpIntToPx(28))
                )
            }
            findViewById<RightNewUserGiftView>(R.id.ivBotOne).setOnClickListener {
                popWindow?.showTip(
                    it,
                    giftData[2].content,
                    -(bottomOffset + mContext.dpIntToPx(28))
                )
            }
            findViewById<RightNewUserGiftView>(R.id.ivBotTwo).setOnClickListener {
                popWindow?.showTip(
                    it,
                    giftData[3].content,
                    -(bottomOffset + mContext.dpIntToPx(28))
                )
            }
            findViewById<RightNewUserGiftView>(R.id.ivBotThree).setOnClickListener {
                popWindow?.showTip(
                    it,
                    giftData[4].content,
                    -(bottomOffset + mContext.dpIntToPx(28))
                )
            }
        }

        findViewById<ImageView>(R.id.ivCommit).setOnClickListener {
            LogUtil.logDebugWithTag(
                TAG, "setOnClickListener: ")
            val owner = bean.owner
            // The owner is checked again here because the click reads bean.owner directly. A null
            // or zero owner sends nothing even if isAnchorHelp is true.
            if (isAnchorHelp && null != owner && owner > 0L) {
                EventTracker.onEvent("999179")
                sendGiftToUser?.invoke("${owner}", bean.gid)
            }
            // The dialog is dismissed on every click, in both branches.
            this@EnterNewUserPayResultDialog.dismiss()
        }
    }

    /**
     * The dialog is 282 dp wide, expressed as a fraction of the screen width. For example, at
     * density 3 that is 846 px, and on a 1080 px screen the ratio is about 0.783.
     */
    override fun getDialogWidthRatio(): Float {
        //可以使用这个，固定像素的展示，然后适配屏幕的大小，获得一个缩放因子 来重新 形成一个宽度大小占比例的宽
        return (mContext.dpIntToPx(282)
            .toFloat()) / mContext.getScreenWidth()
    }

    /**
     * When the context is not an Activity, the dialog is never shown.
     */
    override fun show() {
        if (mContext is Activity && !mContext.isFinishing) {
            super.show()
        }
    }

    override fun dismiss() {
        if (mContext is Activity && !mContext.isFinishing) {
            super.dismiss()
        }
    }
}
