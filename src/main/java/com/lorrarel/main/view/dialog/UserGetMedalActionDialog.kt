/*
 * Shows a centered, scale-animated dialog for a medal the user earned, with its picture, its name
 * and a spinning background. show(bean) displays the dialog first and then binds the bean's
 * fields, so a null bean leaves the layout unfilled and unanimated. The go button dismisses the
 * dialog and opens the medal wall. It opens inside a web dialog when
 * NineShowApplication.liveRoomVisible is true and in AdvertiseActivity otherwise. Both paths build
 * the address through ConfigManager.replaceDomain and need GlobalState.currentUser to be set.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.ActivityInformation
import com.lorrarel.main.bean.NewUserPaySuccessBean
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import session.GlobalState

//用户获得勋章弹窗
class UserGetMedalActionDialog(val mContext: Context) :
    BaseDialog(mContext) {

    /**
     * Bean passed to the most recent show call, or null.
     */
    private var newUserPaySuccessBean: NewUserPaySuccessBean? = null

    override fun isCenter(): Boolean {
        return true
    }

    override fun widthIsWrapContent(): Boolean {
        return true
    }

    override fun getLayoutResourceId(): Int =
        R.layout.dialog_get_medal_user_delect


    override fun onConfigureWindow(window: Window?) {
        super.onConfigureWindow(window)
        // Applied after the base window setup; a null window is skipped.
        window?.setWindowAnimations(R.style.DialogScaleAnim)
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.iv_close_dialog)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            })
        }
        findViewById<ImageView>(R.id.iv_go_user_medal)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Dismisses before navigating in both branches, so the dialog is closed
                    // whichever page opens.
                    dismiss()
                    // True opens the page in the in-room web dialog; false starts a separate
                    // activity.
                    if (NineShowApplication.liveRoomVisible) {
                        val activityInformation = ActivityInformation()
                        activityInformation.setActivity_type(2)
                        activityInformation.setOpenType(0)
                        activityInformation.setCurGeneration(0)
                        activityInformation.setTotalGeneration(0)
                        activityInformation.setActivity_name("勋章墙")
                        activityInformation.setShowTitle(true)
                        activityInformation.setTitleBackcolorId(R.color.color_333333)
                        activityInformation.setTitleRoundSize(R.dimen.dp_15)
                        activityInformation.setTitleRightIsShow(true)
                        activityInformation.setTitleRightType(1)
                        // The !! throws when there is no current user. For uid 42 the address
                        // becomes the domain-replaced honorLive path followed by ?uid=42, and the
                        // next statement appends &token= with the user's token.
                        val playHistory: String = (ConfigManager.getInstance()
                            .replaceDomain("https://www.app.example/mobileapp/mobile_load/honorLive")
                                + "?uid=" + GlobalState.currentUser!!.getUid())
                        val webJumpUrl =
                            if ((GlobalState.currentUser != null)) playHistory + "&token=" + GlobalState.currentUser!!
                                .getToken() else playHistory
                        activityInformation.setPosterurl(webJumpUrl)
                        //勋章墙
                        BaenWebActivityDialog.create(
                            mContext,
                            activityInformation,
                            null,
                            "",
                            false
                        )

                    } else {
                        // Same uid query as the live-room branch, but on the honorIndex path and
                        // without a token; this branch also needs a current user.
                        val playHistory: String = (ConfigManager.getInstance()
                            .replaceDomain("https://www.app.example/mobileapp/mobile_load/honorIndex")
                                + "?uid=" + GlobalState.currentUser!!.getUid())
                        val intent =
                            Intent(
                                mContext,
                                AdvertiseActivity::class.java
                            )
                        // Passes the address, the same title text under both title and desc, and
                        // flags and a color resource under the keys AdvertiseActivity is started
                        // with.
                        intent.putExtra("url", playHistory)
                        intent.putExtra("title", "勋章墙")
                        intent.putExtra("desc", "勋章墙")
                        intent.putExtra("noShare", false)
                        intent.putExtra("rightType", 1)
                        intent.putExtra(
                            "titleBgColor",
                            R.color.color_212223
                        )
                        intent.putExtra("isBackToWeb", true);
                        mContext?.startActivity(intent)
                    }
                }
            })
        }
    }

    fun show(newUserPaySuccessBean: NewUserPaySuccessBean?) {
        // Shows first and binds afterwards; with a null bean the method stops after showing.
        super.show()
        this.newUserPaySuccessBean = newUserPaySuccessBean

        newUserPaySuccessBean?.let {
            //勋章图片
            ImageLoader.loadImageAutoCache(
                mContext, newUserPaySuccessBean.pic, findViewById(
                    R.id.iv_user_medal
                )
            )
            //勋章名字
            findViewById<TextView>(R.id.tv_user_medal_name).apply {
                text = newUserPaySuccessBean.name
            }
            //图标转圈圈
            val rotate = AnimationUtils.loadAnimation(mContext, R.anim.user_medal_rotate_repeat)
            //添加匀速转动 LinearInterpolator为匀速效果, 默认为加速效果
            rotate.setInterpolator(LinearInterpolator())
            // The rotation is loaded again on every show and runs only on the bottom background
            // image.
            findViewById<ImageView>(R.id.iv_user_medal_bottom_bg).startAnimation(rotate)
        }
    }
}
