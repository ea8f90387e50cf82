/*
 * Shows a guide dialog that plays an SVGA animation loaded from the guide bean's image URL.
 * Tapping the animation logs an event, finds the matching game version and opens that game for the
 * given room, while the close button only dismisses. Show and dismiss are skipped while the
 * activity is finishing, and background taps and key presses do not close it.
 */
package com.lorrarel.main.view.dialog

import analytics.EventTracker
import android.app.Activity
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.ImageView
import com.lorrarel.main.R
import com.lorrarel.main.bean.GameGuideBean
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.downloadOrUseNetSVGA
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.game.GameCenterHelper
import com.lorrarel.main.game.Version
import com.lorrarel.main.view.getScreenWidth
import com.opensource.svgaplayer.SVGAImageView

class GameCongratulationsGuideDialog(val mContext: Activity,
                                     val roomInfo: RoomInfo,
                                     val gameGuideBean: GameGuideBean? = null) : BaseDialog(mContext) {

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_game_guide_bar
    }

    override fun dismiss() {
        if (mContext is Activity) {
            if (!mContext.isFinishing) {
                super.dismiss()
            }
        }
    }

    override fun setBackgroundDimAlpha(): Float {
        return 0.5f
    }

    override fun widthIsWrapContent(): Boolean {
        return true
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun setOnKeyDown(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        var layoutPara: ViewGroup.LayoutParams? = null
        // The URL is split at its last slash: for a/b/c.svga, httpUrl becomes a/b/ and svgaName
        // becomes c.svga. With no slash, lastIndexOf gives -1, so httpUrl is empty and svgaName is
        // the whole URL.
        if (!gameGuideBean?.img_url.isNullOrEmpty()) {
            var flag = 0
            gameGuideBean?.let {
                flag = gameGuideBean?.img_url?.lastIndexOf("/") ?: 0
            }
            var httpUrl = ""
            var svgaName = ""
            gameGuideBean?.let {
                httpUrl = gameGuideBean?.img_url?.substring(0, flag + 1) ?: ""
                svgaName = gameGuideBean?.img_url?.substring(flag + 1, gameGuideBean?.img_url?.length
                        ?: 0) ?: ""
            }
            mContext?.apply {
                layoutPara = this@GameCongratulationsGuideDialog.findViewById<SVGAImageView>(R.id.gameGuideSvga)?.getLayoutParams();
                layoutPara?.let {
                    // Tablets get half the screen width and phones get the full width. The changed
                    // params are assigned back to the view so the new width takes effect.
                    if (CommonUtils.isTablet(this)) {
                        //为SVGAImageView设置宽度
                        (layoutPara as ViewGroup.LayoutParams).width = (getScreenWidth(this)) / 2;
                    } else {
                        //为SVGAImageView设置宽度
                        (layoutPara as ViewGroup.LayoutParams).width = getScreenWidth(this);
                    }
                    this@GameCongratulationsGuideDialog.findViewById<SVGAImageView>(R.id.gameGuideSvga)?.layoutParams = layoutPara
                }
            }
            // Once the entity is ready, it is bound to the view and playback starts.
            downloadOrUseNetSVGA(httpUrl, svgaName, downloadCallBack = { entity ->
                findViewById<SVGAImageView>(R.id.gameGuideSvga)?.setVideoItem(entity)

                findViewById<SVGAImageView>(R.id.gameGuideSvga)?.startAnimation()
            })
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.closeBt).setOnClickListener {
            dismiss()
        }
        findViewById<SVGAImageView>(R.id.gameGuideSvga).setOnClickListener {
            try {
                EventTracker.onEvent("999307")

                var gameRoomList = GameCenterHelper.getRoomVersionListData()
                var version = Version().apply {
                    gameId = gameGuideBean?.gmid
                }
                // The lookup relies on equals between a Version holding only the game id and the
                // list entries. If nothing matches, indexOf returns -1 and the index access
                // throws, so the catch leaves the dialog open and no game is opened.
                var result = gameRoomList[gameRoomList.indexOf(version)]
                GameCenterHelper.onClick(mContext, result, roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true)
                dismiss()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Optional hook, called after the base dismiss handling with the same DialogInterface.
     */
    var onMyDismiss: ((DialogInterface?) -> Unit)? = null
    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        onMyDismiss?.let {
            it(di)
        }
    }

    /**
     * The show event is logged only when the dialog is really shown, that is, when the activity is
     * not finishing.
     */
    override fun show() {
        if (mContext is Activity) {
            if (!mContext.isFinishing) {
                EventTracker.onEvent("999306")
                super.show()
            }
        }
    }
}
