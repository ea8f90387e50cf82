/*
 * Shows a two-stage dialog: first a swinging hand with the host's avatar and a poke message, then,
 * after a two-second delay, three reply buttons. initView starts the hand animation, and a delayed
 * callback on the hand view later cancels it, swaps the two view groups and removes the window
 * dim. Each reply button logs a tracking event and then either sends a gift or requests a chat
 * message through KlevelHttpHelper; a successful request dismisses the dialog. show and dismiss
 * act only while the context is an Activity that is not finishing.
 */
package com.lorrarel.main.view.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.lorrarel.main.R
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.MBLiveChatFragment
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.dpToPx
import events.EventBus
import analytics.EventTracker
import java.net.MalformedURLException

class PacketPokeDialog(
    val mContext: Context,
    val roomInfo: RoomInfo?,
    val headImage: String?,
    val nickName: String?
) : BaseDialog(mContext) {

    /**
     * Kept as a field so stopHandAnim can cancel the infinite animator started in initView; it
     * stays null until startHandAnim runs.
     */
    var mTranslationIn: ObjectAnimator? = null

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        startHandAnim()
        // The dialog opens in the first stage, and the delayed callback below reverses these two
        // visibilities.
        findViewById<Group>(R.id.firstView).visibility = View.VISIBLE
        findViewById<Group>(R.id.secondView).visibility = View.GONE
        // After two seconds switch from the poke hint to the reply options and remove the dim
        findViewById<ImageView>(R.id.firstHand).postDelayed({
            stopHandAnim()
            findViewById<Group>(R.id.firstView).visibility = View.GONE
            findViewById<Group>(R.id.secondView).visibility = View.VISIBLE
            // The callback runs two seconds later, so the window attributes are only touched while
            // the host Activity is still alive.
            if (mContext is Activity && !mContext.isFinishing) {
                val window = window
                val lp: WindowManager.LayoutParams? = window?.attributes
                lp?.dimAmount = 0F
                // The attributes must be assigned back for the window to apply the new dim value;
                // when the dialog has no window, lp is null and nothing changes.
                window?.attributes = lp
            }
        }, 2000)
        findViewById<TextView>(R.id.firstPokeTv).text = "主播戳了戳@$nickName"

        ImageLoader.loadHeadImage(
            mContext,
            headImage,
            findViewById<ImageView>(R.id.firstHeadView)
        )
    }

    override fun setOnKeyDown(): Boolean {
        return false
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_poke_playliveroom
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.secondPostionOneBg).setOnClickListener {
            EventTracker.onEvent("999254")
            sendGift()
        }
        findViewById<ImageView>(R.id.secondPostionTwoBg).setOnClickListener {
            EventTracker.onEvent("999255")
            sendChat(1)
        }
        findViewById<ImageView>(R.id.secondPostionThreeBg).setOnClickListener {
            EventTracker.onEvent("999256")
            sendChat(2)
        }
    }

    /**
     * type picks which reply the server returns (1 or 2 from the buttons); the returned text is
     * posted with isShowGuide on the open-input action for its subscribers, and then the dialog
     * closes.
     */
    private fun sendChat(type: Int?) {
        KlevelHttpHelper.getInstance().requestChatRoom(
            MBLiveChatFragment::class.java,
            roomInfo?.rid,
            type
        ) {
            var bundle = Bundle()
            bundle.putString("chatMsgContent", it)
            bundle.putBoolean("isShowGuide", true)
            EventBus.getInstance().post("action_live_room_send_chat_msg_open_input", bundle)
            dismiss()
        }
    }

    private fun sendGift() {
        // Only the success callback dismisses; the other one shows the yue_not_enough toast and
        // opens ZhiFuFastCDialog, leaving this dialog open.
        KlevelHttpHelper.getInstance().sendNewUserGift(
            MBLiveChatFragment::class.java,
            roomInfo,
            2,
            0,
            { dismiss() },
            {
                ToastUtil.showLongToast(context.getString(R.string.yue_not_enough))
                ZhiFuFastCDialog.start(mContext)
            }
        )
    }

    private fun startHandAnim() {
        // Sets the swing range, from +12.5 dp through 0 to −12.5 dp; at density 2 that is 25 px to
        // each side.
        val translationX = mContext.dpToPx(12.5f).toFloat()
        mTranslationIn = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.firstHand),
            "translationX",
            translationX,
            0f,
            -translationX
        )
        // Each pass takes 300 ms, and INFINITE with REVERSE swings the hand back and forth until
        // stopHandAnim cancels it.
        mTranslationIn?.duration = 300
        mTranslationIn?.repeatCount = ValueAnimator.INFINITE
        mTranslationIn?.repeatMode = ValueAnimator.REVERSE
        mTranslationIn?.start()
    }

    private fun stopHandAnim() {
        mTranslationIn?.cancel()
    }

    override fun dismiss() {
        // Network callbacks can call this after the Activity has begun finishing, and then the
        // call is ignored; with a non-Activity context the dialog can neither show nor dismiss.
        if (mContext is Activity && !mContext.isFinishing) {
            super.dismiss()
        }
    }

    override fun show() {
        if (mContext is Activity && !mContext.isFinishing) {
            super.show()
        }
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }
}
