/*
 * A dialog that shows a floating egg box and, when its open button is tapped, takes the user into
 * a room with the twist-egg page set to open on entry. When isMain is true it asks the server for
 * a random room; otherwise it enters the given roomInfo. If there is no current user, it opens the
 * login page instead. The bobbing animator is created in initView, started again in show if it has
 * not started, and cancelled in onDismiss. onDismiss also clears
 * ValentineMBLiveDialogHelper.popWaiting and then calls onMyDismiss.
 */
package com.lorrarel.main.view.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper
import constants.EnterFromConstants
import session.AppContext

class NewNiuEggKillDialog(val mContext: Context, val isMain: Boolean, val roomInfo: RoomInfo?) : BaseDialog(mContext) {

    /**
     * Holds the animator made by startRotationAnim so that show can start it and onDismiss can
     * cancel it; it is null until initView runs.
     */
    var rotationAnimator: ObjectAnimator? = null

    private fun setAppTheme() {
        val appPrefs = AppPrefs.getInstance()
        // Grayscale applies only when the app-wide gray flag is 1 and the dialog was opened with
        // isMain true.
        if (appPrefs.grayAppModel == 1 && isMain) {
            setGrayTheme()
        }
    }

    private fun setGrayTheme() {
        if (window != null && window!!.decorView != null) {
            // A hardware layer drawn with the gray paint makes the whole window content render
            // through that paint.
            window?.decorView?.setLayerType(View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayPaint())
        }
    }

    override fun dismiss() {
        // Closing happens only while the context is an Activity that is not finishing. After
        // closing, requests tagged with this class are cancelled, which is the tag jumpRandomRoom
        // uses.
        if (mContext is Activity && !mContext.isFinishing) {
            super.dismiss()
            KlevelHttpHelper.getInstance().cancelCalls(NewNiuEggKillDialog::class.java)
        }
    }


    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_checkupdate_egg_new_niu
    }

    override fun initView() {
        super.initView()
        startRotationAnim()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setAppTheme()
        super.onCreate(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Resets the shared waiting flag on every dismissal, including a close tap.
        ValentineMBLiveDialogHelper.popWaiting = false
        rotationAnimator?.cancel()
        onMyDismiss?.invoke(dialog)
    }

    /**
     * Optional caller hook, run last in onDismiss after the animator is cancelled.
     */
    var onMyDismiss: ((dialog: DialogInterface?) -> Unit)? = null

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.open).setOnClickListener {
            val currentUser: UserBase? = AppContext.currentUser
            if (currentUser != null) {
                if (isMain) {
                    jumpRandomRoom()
                } else {
                    // Inside a room, if roomInfo is null the tap does nothing and the dialog stays
                    // open.
                    if (roomInfo != null) {
                        CommonUtil.enterRoomSimple(mContext, roomInfo, "https://live.example/mobilegame/twistEgg/index", "扭蛋", 1)
                        dismiss()
                    }
                }
            } else if (mContext is Activity) {
                // The login page gets the same gray condition that setAppTheme checks.
                CommonUtil.openLoginPageWithFlag(mContext, 0, isMain && AppPrefs.getInstance().grayAppModel == 1)
            }
        }
    }

    override fun show() {
        if (mContext is Activity && !mContext.isFinishing) {
            super.show()
            // isStarted == false is true only when the animator exists and has not started, so a
            // null animator is skipped.
            if (rotationAnimator?.isStarted == false) {
                rotationAnimator?.start()
            }
        }
    }

    fun startRotationAnim() {
        //创建一个上下浮动的动画
        val roateXAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.boxView), "translationY", -20f, 0f, -20f)
        roateXAnim.repeatMode = ValueAnimator.REVERSE
        roateXAnim.repeatCount = ValueAnimator.INFINITE
        roateXAnim.duration = 1500
        rotationAnimator = roateXAnim
        roateXAnim.start()
    }

    /**
     * 跳转到随机房间----扭蛋
     */
    fun jumpRandomRoom() {
        // The callback's roomId may be null and is passed as-is into rid.
        KlevelHttpHelper.getInstance().requestRandomRoom(NewNiuEggKillDialog::class.java) { roomId: String? ->
            val anchorInfo = AnchorInfo().apply {
                rid = roomId
                autoOpenUrl = "https://live.example/mobilegame/twistEgg/index"
                enterFrom = EnterFromConstants.RANDOM_ROOM_EGG
            }
            CommonUtil.openAnchorRoom(mContext, anchorInfo)
            dismiss()
        }
    }

}
