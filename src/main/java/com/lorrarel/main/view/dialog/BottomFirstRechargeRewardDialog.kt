/*
 * Shows a full-width bottom dialog with the first-recharge award gifts in a horizontal list, a
 * close button, and a button that enters a room at the reward's task URL. show proceeds only for a
 * live Activity host, and then sets the shared pop-dialog flag in ValentineMBLiveDialogHelper.
 * onDismiss clears that flag, posts "action_restart_dialog_msg" on EventBus and runs the optional
 * onDismiss callback last. initView builds the adapter, attaches it to the RecyclerView, then
 * loads awardGifts into it.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.FirstRechargeNewGiftBean
import com.lorrarel.main.bean.FirstRechargeRewardsInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper
import com.lorrarel.main.view.WrapContentFocusLinearLayoutManager
import com.lorrarel.main.view.setVisibleOrGoneNullable
import events.EventBus
import session.AppContext

class BottomFirstRechargeRewardDialog(
    val mContext: Context,
    val roomInfo: RoomInfo?,
    val rewardsInfo: FirstRechargeRewardsInfo?,
    val onDismiss: (() -> Unit)? = null,
) : BaseDialog(mContext) {

    override fun setBackgroundDimAlpha(): Float {
        return 0.5f
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_reward_scroll_recharge_first
    }

    override fun widthIsMathParent(): Boolean {
        return true
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun getDialogWidthRatio(): Float {
        return 1f
    }

    override fun show() {
        // A non-Activity context, or an Activity that is finishing or destroyed, skips both the
        // flag and super.show, so the shared flag is set only when the window is really shown.
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            ValentineMBLiveDialogHelper.setPopDialogShowing(true)
            super.show()
        }
    }

    override fun dismiss() {
        // Uses the same host check as show, so with a non-Activity context this call does nothing.
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.dismiss()
        }
    }

    /**
     * Stays null until initView runs, and the anonymous adapter there is its only assignment.
     */
    private var rewardAdapter: BaseQuickAdapter<FirstRechargeNewGiftBean, BaseViewHolder>? = null

    override fun initView() {
        super.initView()

        findViewById<ImageView>(R.id.closeIv)?.setOnClickListener {
            dismiss()
        }

        rewardAdapter =
            object : BaseQuickAdapter<FirstRechargeNewGiftBean, BaseViewHolder>(R.layout.item_reward_result_mv_first_layout_recharge) {
                // Binds one gift: desc goes to the title and pic is loaded into giftIv. previewIv
                // shows only when type equals "car"; a null bean gives null == "car", which is
                // false, so the preview is hidden.
                override fun convert(holder: BaseViewHolder?, bean: FirstRechargeNewGiftBean?) {
                    holder?.setText(R.id.titleTv, bean?.desc)
                    val iamge = holder?.getView<ImageView>(R.id.giftIv)
                    val previewIv = holder?.getView<ImageView>(R.id.previewIv)
                    ImageLoader.loadImageCacheData(
                        mContext, bean?.pic, iamge
                    )
                    previewIv?.setVisibleOrGoneNullable(bean?.type == "car")
                }
            }

        findViewById<RecyclerView>(R.id.rewardGiftList)?.let { recyclerView ->
            recyclerView.layoutManager =
                WrapContentFocusLinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false)
            recyclerView.adapter = rewardAdapter
        }

        // Runs after the adapter is attached; a null rewardsInfo or awardGifts leaves the list
        // empty.
        rewardsInfo?.awardGifts?.let { gifts ->
            rewardAdapter?.setNewData(gifts)
        }

        findViewById<ImageView?>(R.id.openDailyTask)?.setOnClickListener {
            // Repeated fast taps are ignored. A logged-out user gets the login page (only if the
            // Activity isn't finishing) and the dialog stays open. Otherwise the room is entered
            // with roomInfo and taskUrl and the dialog closes.
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (AppContext.currentUser == null) {
                if (mContext is Activity && !mContext.isFinishing) CommonUtil.openLoginPage(
                    mContext, 12
                )
                return@setOnClickListener
            }
            CommonUtil.enterRoomSimple(mContext, roomInfo, rewardsInfo?.taskUrl, "", 1)
            dismiss()
        }
    }

    override fun onDismiss(di: DialogInterface?) {
        // The flag set in show is cleared here, after the base handling and the EventBus post, and
        // the caller's callback runs last.
        super.onDismiss(di)
        EventBus.getInstance().post("action_restart_dialog_msg")
        ValentineMBLiveDialogHelper.setPopDialogShowing(false)
        onDismiss?.invoke()
    }
}
