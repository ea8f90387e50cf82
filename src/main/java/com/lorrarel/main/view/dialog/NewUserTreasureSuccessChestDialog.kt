/*
 * Presents a new-user treasure reward as a staged sequence inside a dialog tied to a live room.
 * initView shows the first panel with the anchor's name and head and a bag animation. Tapping open
 * hides that panel and plays an opening SVGA in svgaImage, whose finish callback reveals
 * secondView. initializeData fills the gift name and image from a server request. From secondView
 * the user either sends the gift, which dismisses the dialog on success, or taps the background,
 * which flies the gift image off screen and dismisses when that ends. isClickSendGift records
 * which path closed the dialog and is passed to onDismisscallback.
 */
package com.lorrarel.main.view.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.lorrarel.main.R
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.MBLiveChatFragment
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.shape.RoundTextView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import java.lang.ref.SoftReference
import session.GlobalState

class NewUserTreasureSuccessChestDialog(
    val mContext: Context,
    val roomInfo: RoomInfo?
) : BaseDialog(mContext) {
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_user_chest_club_treasure_new
    }
    /**
     * Set to true only after sendNewUserGift succeeds, and read in onDismiss so the caller can
     * tell a sent gift from a plain close.
     */
    var isClickSendGift = false
    override fun initView() {
        super.initView()
        // The second stage stays hidden until the opening animation in svgaImage finishes, and the
        // parentView tap handler does nothing while it is hidden.
        findViewById<ConstraintLayout>(R.id.secondView)?.visibility = View.GONE
        findViewById<TextView>(R.id.oneAnchorName)?.text = roomInfo?.nickname
        roomInfo?.headimage?.let {
            ImageLoader.loadHeadImage(mContext, it, findViewById(R.id.oneAnchorHead))
        }

        // Only onFinished does anything here: when the opening SVGA ends, startSecondAnim reveals
        // the gift stage.
        findViewById<SVGAImageView>(R.id.svgaImage)?.callback = object : SVGACallback {
            override fun onFinished() {
                startSecondAnim()
            }

            override fun onPause() {

            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }
        }

        CommonUtil.playNewUserTreasure("new_user_treasure_get_bag.svga", findViewById<SVGAImageView>(R.id.oneGiftIcon))
        // Hiding oneView before playing into svgaImage hands the screen to the opening animation,
        // and the callback above then drives the next step.
        findViewById<RoundTextView>(R.id.oneOpen)?.setOnClickListener {
            findViewById<ConstraintLayout>(R.id.oneView)?.visibility = View.GONE
            CommonUtil.playNewUserTreasure("new_user_treasure_open_bag.svga", findViewById<SVGAImageView>(R.id.svgaImage))
        }
    }

    override fun initializeData() {
        super.initializeData()
        // The response fills giftName as name*num, so a gift named Rose with num 3 shows Rose*3.
        // The image URL is the configured resource domain followed by the gift id and .png.
        KlevelHttpHelper.getInstance().getNewUserTreasureInfo(MBLiveChatFragment::class.java, {

            findViewById<TextView>(R.id.giftName)?.text = "${it?.name}*${it?.num}"
            ImageLoader.loadImageCacheData(
                mContext,
                ConfigManager.getInstance().replaceResourceDomain("https://img.cdn.example/resource/mobile/image/gift/mgift") + "${it?.gid}.png",
                findViewById(R.id.giftIv)
            )
        })
    }

    override fun setupListeners() {
        super.setupListeners()
        // The empty listener makes svgaImage consume its own clicks, so taps on the animation do
        // not fall through to parentView's handler.
        findViewById<SVGAImageView>(R.id.svgaImage)?.setOnClickListener { }

        findViewById<RoundTextView>(R.id.sendBt)?.setOnClickListener {
            if(CommonUtils2.isFastDoubleClick()){
                return@setOnClickListener
            }
            sendGift()
        }

        findViewById<View>(R.id.parentView)?.setOnClickListener {

            // The handler acts only once the second stage is showing. parentView is made
            // unclickable before the animation starts, so a later tap cannot start the fly-away
            // sequence a second time.
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (findViewById<ConstraintLayout>(R.id.secondView)?.visibility == View.VISIBLE) {
                val parent = findViewById<View>(R.id.parentView)
                parent.isClickable = false
                val secondContentView = findViewById<Group>(R.id.secondContentView)
                val svg = findViewById<SVGAImageView>(R.id.svgaImage)
                val giftIv = findViewById<ImageView>(R.id.giftIv)
                secondContentView.visibility = View.GONE
                svg.visibility = View.GONE
                giftIv.visibility = View.VISIBLE
                startGiftDismissAnim()
            }
        }
    }
    
    private fun startSecondAnim() {
        val secondView = findViewById<ConstraintLayout>(R.id.secondView)
        secondView?.visibility = View.VISIBLE
    }

    private fun sendGift() {

        // On success the lambda clears the user's hasSendGiftPop flag, marks the gift as sent and
        // dismisses. The failure lambda treats any error as insufficient balance: it shows a toast
        // and opens the quick-pay dialog, and this dialog stays open.
        KlevelHttpHelper.getInstance().sendNewUserGift(MBLiveChatFragment::class.java, roomInfo, 1, 2, {
            if (GlobalState.currentUser?.regNewUserInfo != null) {
                GlobalState.currentUser?.regNewUserInfo?.hasSendGiftPop = false
            }
            isClickSendGift = true
            dismiss()
        },{
            ToastUtil.showLongToast(context.getString(R.string.yue_not_enough))
            ZhiFuFastCDialog.start(mContext)
    })
    }

    /**
     * Two phases run in sequence. First, for 200 ms, giftIv moves 50 px right and 50 px up. Then,
     * for 1000 ms, it shrinks to zero while translating toward the top-left. The end offsets use
     * giftIv.x and giftIv.y as read here: with a 1080 px wide screen and an x of 400, translationX
     * runs from 50 to -680.
     */
    private fun startGiftDismissAnim() {
        val displayMetrics: DisplayMetrics = mContext.resources.displayMetrics
        val giftIv = findViewById<ImageView>(R.id.giftIv)
        val set = AnimatorSet().apply {
            // 先向右上方移动50像素
            playTogether(
                ObjectAnimator.ofFloat(giftIv, "translationX", 0f, 50f).setDuration(200),
                ObjectAnimator.ofFloat(giftIv, "translationY", 0f, -50f).apply {
                    duration = 200
                    interpolator = AccelerateInterpolator()
                }
            )
        }
        val scaleAnimation = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(giftIv, "scaleX", 1f, 0f).setDuration(1000),
                ObjectAnimator.ofFloat(giftIv, "scaleY", 1f, 0f).setDuration(1000),
                ObjectAnimator.ofFloat(
                    giftIv, "translationX",
                    50f, -(displayMetrics.widthPixels.toFloat() - giftIv.x)
                ).apply {
                    duration = 1000
                    interpolator = LinearInterpolator()  // 水平方向使用 LinearInterpolator
                },
                ObjectAnimator.ofFloat(
                    giftIv, "translationY",
                    -50f, -(displayMetrics.heightPixels.toFloat() - giftIv.y)
                ).apply {
                    duration = 1000
                    interpolator = AccelerateInterpolator()
                }
            )
        }
        // play(set).before(scaleAnimation) keeps the phases in order, and the dialog is dismissed
        // only when the whole combined set ends.
        AnimatorSet().apply {
            play(set).before(scaleAnimation)
            start()
            addListener(
                DismissOnAnimationEndListener(this@NewUserTreasureSuccessChestDialog)
            )
        }
    }


    /**
     * The soft reference keeps the animator's listener from holding the dialog strongly. If the
     * reference has been cleared, the end of the animation dismisses nothing.
     */
    class DismissOnAnimationEndListener(newUserTreasureChestDialog: NewUserTreasureSuccessChestDialog) : Animator.AnimatorListener {
        val dialogRef = SoftReference(newUserTreasureChestDialog)

        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            dialogRef.get()?.dismiss()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Showing goes ahead only when the context is an Activity that is not finishing; with any
     * other context the call is ignored.
     */
    override fun show() {
        if (mContext != null && mContext is Activity && !(mContext as Activity).isFinishing) {
            super.show()
        }
    }

    /**
     * Uses the same Activity check as show, so dismiss calls from the send callback and the
     * animation listener are ignored once the Activity is finishing.
     */
    override fun dismiss() {
        if (mContext != null && mContext is Activity && !(mContext as Activity).isFinishing) {
            super.dismiss()
        }
    }

    var onDismisscallback :((isClickSendGift:Boolean)->Unit)? = null
    /**
     * The callback runs before the base handling and receives true only when the dismissal came
     * from a successful send.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        onDismisscallback?.invoke(isClickSendGift)
        super.onDismiss(dialog)
    }
}
