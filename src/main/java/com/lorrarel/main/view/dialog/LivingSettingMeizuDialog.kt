/*
 * Bottom-anchored, full-width settings sheet for a live room where a viewer switches audio mode,
 * chat filtering, in-app and out-of-app small-window playback, the data-card switch and the video
 * scale mode. initView reads current state from the MBLiveFragment, AppPrefs,
 * AppContext.currentUser and LiveVideoManager to set row visibility and checkbox images.
 * setupListeners then wires each control to flip that same state and redraw its own image. Turning
 * on either small-window option first goes through showApplyPermission when PermissionUtil reports
 * no permission, and show and dismiss are dropped unless the context is a running Activity.
 */
package com.lorrarel.main.view.dialog

import analytics.EventTracker
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.aliyun.player.IPlayer
import com.lorrarel.main.R
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.LiveVideoManager
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.fragment.MBLiveFragment
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import com.lorrarel.main.view.shape.RoundTextView
import floatwindow.PermissionCallback
import floatwindow.PermissionUtil
import session.AppContext
import java.net.MalformedURLException

class LivingSettingMeizuDialog(val mContext: Context, val mMBLiveFragment: MBLiveFragment?) : BaseDialog(mContext){

    // Shows the permission request dialog and runs onSuccess once the permission is granted
    fun showApplyPermission(onSuccess: () -> Unit) {
        // The confirmation dialog comes first; the permission request starts only when its
        // callback reports success and the context is a FragmentActivity that is not finishing, so
        // cancelling, or a plain Context, ends the flow without any change.
        val window = WindowUsergPlayApplyDialog(mContext)
        window.clickCallBack = { success ->
            if (success && mContext is FragmentActivity && !(mContext as FragmentActivity).isFinishing) {
                PermissionUtil.requestPermission(BaseLiveCommonFragment::class.java.simpleName, (mContext as FragmentActivity).supportFragmentManager, object : PermissionCallback {
                    override fun permissionResult(result: Boolean) {
                        // The activity is checked again because the result arrives later;
                        // onSuccess runs only for a granted result on a still-running activity, so
                        // a denial leaves the caller's setting and image untouched.
                        if (!(mContext as FragmentActivity).isFinishing && result) {
                            onSuccess.invoke()
                        }
                    }
                })
            }
        }
        window.show()
    }

    /**
     * Dismissal is ignored when the context is not an Activity or the activity is finishing or
     * destroyed.
     */
    override fun dismiss() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
                super.dismiss()
            }
        }
    }

    override fun widthIsMathParent(): Boolean {
        return true
    }



    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        // The history-interaction row shows only for a logged-in user who is not an anchor; with
        // no current user it is hidden.
        if (AppContext.currentUser != null && AppContext.currentUser?.is_anchor != 1) {
            findViewById<Group>(R.id.historyInteractionGroup).visibility = View.VISIBLE
        } else {
            findViewById<Group>(R.id.historyInteractionGroup).visibility = View.GONE
        }

        // Room type 19 hides the audio-mode row; when there is no fragment or no room info, the
        // row stays visible.
        if (mMBLiveFragment?.getRoomInfo() != null && mMBLiveFragment?.getRoomInfo()?.roomType == 19) {
            findViewById<Group>(R.id.audioModeGroup)?.visibility = View.GONE
        } else {
            findViewById<Group>(R.id.audioModeGroup)?.visibility = View.VISIBLE
        }

        // The scale-mode row appears only when room info exists and its videoType is 1.
        findViewById<Group>(R.id.videoScaleModelGroup)?.visibility = if (mMBLiveFragment?.getRoomInfo() != null && mMBLiveFragment?.getRoomInfo()?.videoType == 1) View.VISIBLE else View.GONE

        // Anchors get no small-window rows; everyone else, including a null current user, sees
        // both.
        if (AppContext.currentUser != null && AppContext.currentUser?.is_anchor == 1) {
            findViewById<Group>(R.id.appInPlayGroup).visibility = View.GONE
            findViewById<Group>(R.id.appOutPlayGroup).visibility = View.GONE
        } else {
            findViewById<Group>(R.id.appInPlayGroup).visibility = View.VISIBLE
            findViewById<Group>(R.id.appOutPlayGroup).visibility = View.VISIBLE
        }

        // The pressed drawable marks an option as on. Audio mode draws on unless a fragment exists
        // and is not in audio mode, and chat filtering draws on unless the fragment shows all
        // chat, so a null fragment draws both as on.
        findViewById<ImageView>(R.id.audioModelCb)?.setImageResource(if (mMBLiveFragment != null && !mMBLiveFragment.isAudioMode) R.drawable.checkbox_normal_sex else R.drawable.checkbox_summer_pressed)
        findViewById<ImageView>(R.id.onlyChatlCb)?.setImageResource(if (mMBLiveFragment != null && mMBLiveFragment.isShowAllChat) R.drawable.checkbox_normal_sex else R.drawable.checkbox_summer_pressed)
        findViewById<ImageView>(R.id.appInPlayCb)?.setImageResource(if (AppPrefs.getInstance().isBackLivePlay) R.drawable.checkbox_summer_pressed else R.drawable.checkbox_normal_sex)
        findViewById<ImageView>(R.id.appOutPlayCb)?.setImageResource(if (AppPrefs.getInstance().appOutLivePlayStatus) R.drawable.checkbox_summer_pressed else R.drawable.checkbox_normal_sex)
        // History interaction draws pressed when there is no user or datacard_switch is anything
        // but 1; the value 1 draws the normal image, which the click handler below keeps
        // consistent.
        findViewById<ImageView>(R.id.historyInteractionCb)?.setImageResource(if (AppContext.currentUser == null || AppContext.currentUser?.datacard_switch != 1) R.drawable.checkbox_summer_pressed else R.drawable.checkbox_normal_sex)

        // One colour marks the selected mode and the grey marks the other; any mode besides fill
        // or fit leaves both labels as the layout draws them.
        when (LiveVideoManager.getMainScaleMode()) {
            IPlayer.ScaleMode.SCALE_ASPECT_FILL -> {
                findViewById<RoundTextView>(R.id.scaleAspectFillTv)?.apply {
                    delegate?.strokeColor = Color.parseColor("#ff567b")
                    setTextColor(Color.parseColor("#ff567b"))
                }
                findViewById<RoundTextView>(R.id.scaleAspectFitTv)?.apply {
                    delegate?.strokeColor = Color.parseColor("#ff999999")
                    setTextColor(Color.parseColor("#ff999999"))
                }
            }
            IPlayer.ScaleMode.SCALE_ASPECT_FIT -> {
                findViewById<RoundTextView>(R.id.scaleAspectFillTv)?.apply {
                    delegate?.strokeColor = Color.parseColor("#ff999999")
                    setTextColor(Color.parseColor("#ff999999"))
                }
                findViewById<RoundTextView>(R.id.scaleAspectFitTv)?.apply {
                    delegate?.strokeColor = Color.parseColor("#ff567b")
                    setTextColor(Color.parseColor("#ff567b"))
                }
            }
            else -> {}
        }
    }

    /**
     * Each listener reads its state at click time, not from what initView saw, so external changes
     * between opening and clicking are respected.
     */
    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.audioModelCb)?.setOnClickListener{
            // Image, toast and tracking event are chosen from the mode before the switch happens.
            if (mMBLiveFragment != null && mMBLiveFragment.isAudioMode) {
                findViewById<ImageView>(R.id.audioModelCb).setImageResource(R.drawable.checkbox_normal_sex)
                EventTracker.onEvent("999342")
                ToastUtils3.showShort("直播间音频模式已关闭")
            } else {
                EventTracker.onEvent("999341")
                findViewById<ImageView>(R.id.audioModelCb).setImageResource(R.drawable.checkbox_summer_pressed)
                ToastUtils3.showShort("直播间音频模式已开启")
            }
            // isAudioMode is still the old value here, so the fragment receives its opposite:
            // false leads to switchAudioOrVideo(true), after which the check below can see audio
            // mode on.
            mMBLiveFragment?.switchAudioOrVideo(mMBLiveFragment?.isAudioMode!!.not())
            // In audio mode the PK video view is hidden
            if (mMBLiveFragment?.isAudioMode == true && (mMBLiveFragment?.isPkViewShowing == true)){
                mMBLiveFragment?.setHidePkVideoView()
            }
        }

        findViewById<ImageView>(R.id.appInPlayCb).setOnClickListener {
            // Turning the option on needs the permission from PermissionUtil; when it is missing,
            // the preference flips only inside the onSuccess callback. In this off branch the
            // negation always yields true, and in the else branch below it always yields false.
            if (!AppPrefs.getInstance().isBackLivePlay) {
                if (!PermissionUtil.hasPermission(mContext)) {
                    showApplyPermission {
                        AppPrefs.getInstance().isBackLivePlay = !AppPrefs.getInstance().isBackLivePlay
                        findViewById<ImageView>(R.id.appInPlayCb).setImageResource(R.drawable.checkbox_summer_pressed)
                        ToastUtils3.showShort("应用内小窗已开启")
                    }
                } else {
                    AppPrefs.getInstance().isBackLivePlay = !AppPrefs.getInstance().isBackLivePlay
                    findViewById<ImageView>(R.id.appInPlayCb).setImageResource(R.drawable.checkbox_summer_pressed)
                    ToastUtils3.showShort("应用内小窗已开启")
                }
            } else {
                AppPrefs.getInstance().isBackLivePlay = !AppPrefs.getInstance().isBackLivePlay
                findViewById<ImageView>(R.id.appInPlayCb).setImageResource(R.drawable.checkbox_normal_sex)
                ToastUtils3.showShort("应用内小窗已关闭")
            }
        }

        // Same flow as the in-app handler but for appOutLivePlayStatus; the two preferences are
        // separate, so a grant obtained for one does not switch the other on.
        findViewById<ImageView>(R.id.appOutPlayCb).setOnClickListener {
            if (!AppPrefs.getInstance().appOutLivePlayStatus) {
                if (!PermissionUtil.hasPermission(mContext)) {
                    showApplyPermission {
                        AppPrefs.getInstance().appOutLivePlayStatus = !AppPrefs.getInstance().appOutLivePlayStatus
                        findViewById<ImageView>(R.id.appOutPlayCb).setImageResource(R.drawable.checkbox_summer_pressed)
                        ToastUtils3.showShort("应用外小窗已开启")
                    }
                } else {
                    AppPrefs.getInstance().appOutLivePlayStatus = !AppPrefs.getInstance().appOutLivePlayStatus
                    findViewById<ImageView>(R.id.appOutPlayCb).setImageResource(R.drawable.checkbox_summer_pressed)
                    ToastUtils3.showShort("应用外小窗已开启")
                }
            } else {
                AppPrefs.getInstance().appOutLivePlayStatus = !AppPrefs.getInstance().appOutLivePlayStatus
                findViewById<ImageView>(R.id.appOutPlayCb).setImageResource(R.drawable.checkbox_normal_sex)
                ToastUtils3.showShort("应用外小窗已关闭")
            }
        }

        findViewById<ImageView>(R.id.onlyChatlCb)?.setOnClickListener {
            // The flag is flipped first and the image and toast follow its new value; with a null
            // fragment nothing flips and the else branch still draws the pressed image.
            if (mMBLiveFragment != null) {
                mMBLiveFragment.isShowAllChat = !mMBLiveFragment.isShowAllChat
            }
            if (mMBLiveFragment != null && mMBLiveFragment.isShowAllChat) {
                findViewById<ImageView>(R.id.onlyChatlCb).setImageResource(R.drawable.checkbox_normal_sex)
                ToastUtil.showLongToast("公聊将显示所有内容")
            } else {
                EventTracker.onEvent("999048")
                findViewById<ImageView>(R.id.onlyChatlCb).setImageResource(R.drawable.checkbox_summer_pressed)
                ToastUtil.showLongToast("公聊将只显示用户聊天内容")
            }
        }

        findViewById<ImageView>(R.id.historyInteractionCb).setOnClickListener {
            // The request asks for the opposite of the current switch: datacard_switch 1 sends
            // type 0, and any other value, or no user, sends 1.
            val type = if (AppContext.currentUser != null && AppContext.currentUser?.datacard_switch == 1) 0 else 1
            KlevelHttpHelper.instance.updateDatacardSwitch(BaseLiveCommonFragment::class.java, type) {
                // This runs in the callback handed to updateDatacardSwitch; type 1 draws the
                // normal image, matching how initView draws datacard_switch 1.
                if (type == 1) {
                    findViewById<ImageView>(R.id.historyInteractionCb).setImageResource(R.drawable.checkbox_normal_sex)
                    ToastUtils3.showShort("已关闭")
                    EventTracker.onEvent("999344")
                } else {
                    findViewById<ImageView>(R.id.historyInteractionCb).setImageResource(R.drawable.checkbox_summer_pressed)
                    ToastUtils3.showShort("已允许")
                    EventTracker.onEvent("999343")
                }
                // Storing type on the current user makes the next click request the opposite; with
                // no current user the assignment is skipped and every later click sends 1 again.
                AppContext.currentUser?.datacard_switch = type
            }
        }

        // Both labels are recoloured with the same colours initView applies for SCALE_ASPECT_FILL
        // before the new mode is handed to LiveVideoManager.
        findViewById<RoundTextView>(R.id.scaleAspectFillTv)?.setOnClickListener {
            findViewById<RoundTextView>(R.id.scaleAspectFillTv)?.apply {
                delegate?.strokeColor = Color.parseColor("#ff567b")
                setTextColor(Color.parseColor("#ff567b"))
            }
            findViewById<RoundTextView>(R.id.scaleAspectFitTv)?.apply {
                delegate?.strokeColor = Color.parseColor("#ff999999")
                setTextColor(Color.parseColor("#ff999999"))
            }
            LiveVideoManager.setMainScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL)
        }

        // Mirror of the fill handler with the two labels' roles swapped, selecting
        // SCALE_ASPECT_FIT.
        findViewById<RoundTextView>(R.id.scaleAspectFitTv)?.setOnClickListener {
            findViewById<RoundTextView>(R.id.scaleAspectFillTv)?.apply {
                delegate?.strokeColor = Color.parseColor("#ff999999")
                setTextColor(Color.parseColor("#ff999999"))
            }
            findViewById<RoundTextView>(R.id.scaleAspectFitTv)?.apply {
                delegate?.strokeColor = Color.parseColor("#ff567b")
                setTextColor(Color.parseColor("#ff567b"))
            }
            LiveVideoManager.setMainScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT)
        }
    }

    override fun isLocatedAtBottom(): Boolean {
        return true
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_setting_confirm_living
    }

    /**
     * Like dismiss, showing is skipped for a non-Activity context or a finishing or destroyed
     * activity, so a dialog built with a plain Context never appears.
     */
    override fun show() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
                super.show()
            }
        }
    }

}
