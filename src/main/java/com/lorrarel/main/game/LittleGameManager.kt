/*
 * Hosts a mini game's view inside a live-room screen and keeps the room's video layout in step
 * with it. Both init methods configure a GameSession and observe its gameViewLiveData:
 * initPlayerView passes each view to the caller, while initUserView places it in an inflated root
 * layout inside the activity's video parent and resizes the main video to match. finishGameView
 * undoes that layout, and onRelease cancels requests, dismisses the game list dialog and drops
 * every cached view. The frame and mic views are set only by initUserView, so setMicStatus and
 * shouldPassEventToUnderlyingLayout do nothing before it runs or after onRelease. One shared
 * instance is reached through INSTANCE.
 */
package com.lorrarel.main.game

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import game.GameSession

import com.lorrarel.main.R
import com.lorrarel.main.activity.MBLiveRoomActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.downloadOrUseNetSVGA
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.AppSingleton
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveVideoManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PkConfig
import com.lorrarel.main.game.dialog.LittleGameDialog
import com.lorrarel.main.view.runOnBackground
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.truncateWithEllipsis
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog
import com.opensource.svgaplayer.SVGAImageView

import kotlin.LazyThreadSafetyMode

import tech.sud.mgp.SudMGPWrapper.model.GameViewInfoModel

class LittleGameManager {

    /**
     * Background view looked up from the inflated root by initUserView and cleared by onRelease.
     */
    private var mView: View? = null

    /** 麦状态 */
    private var micStatusIv: ImageView? = null

    // 房间游戏
    private var littleGameDialog: LittleGameDialog? = null

    // 顶窗游戏
    private var gameRootView: View? = null
    /**
     * The three frames below are looked up together in initUserView, shown together when a game
     * view arrives and hidden together by finishGameView.
     */
    private var frameGameLive: ConstraintLayout? = null
    private var frameGameContainer: FrameLayout? = null
    private var frameGameUser: ConstraintLayout? = null

    // 游戏是否展示中
    var gameIsShowing = false

    // 游戏邀请id 记录
    var gameInviteId = ""
    /**
     * When an invite id is pending, this shows a confirm dialog and returns true. Button 2 cancels
     * the invite on the server, clears the id and then runs callBack. Button 1 only closes the
     * dialog and leaves the id set. When no id is pending, it returns false, shows nothing and
     * never calls callBack, so the caller must carry on by itself.
     */
    fun isNeedShowCancelInviteDialog(mContext: Context, rid: String, callBack: () -> Unit): Boolean {
        if (!TextUtils.isEmpty(gameInviteId)) {

            val liveCommondDialog = LiveCommonStealthDialog(mContext)
            liveCommondDialog.setButtonClickListener {
                when (it) {
                    1 -> {
                        liveCommondDialog.dismiss()
                    }
                    2 -> {
                        liveCommondDialog.dismiss()
                        cancelInviteUser(rid, gameInviteId)
                        gameInviteId = ""
                        callBack()
                    }
                }
            }
            liveCommondDialog.show()
            liveCommondDialog.setCommonStyle1("提示", "您当前正在排队中，请确认是否取消？", "确认取消", "继续等待", R.color.color_333333, R.color.color_ff3030)
            return true
        }
        return false
    }

    /**
     * Sends the cancel request and ignores the result, since both handlers are empty; the id has
     * already been cleared locally by the caller.
     */
    private fun cancelInviteUser(rid: String, gmId: String) {
        val params = NSRequestParams()
        val callback = object : JsonHttpResponseHandler<BaseResultInfo>() {
            override fun onSuccess(code: Int, msg: String?, data: String?, info: BaseResultInfo?) {
            }

            override fun onFailure(code: Int, msg: String?) {
            }

        }
        // 1.取消游戏邀請
        params.put("rid", rid)
        params.put("os", 1)
        params.put("gmId", gmId)
        val call = HttpClient.getInstance().getPlain("https://www.live-app.example/gm/thirdGm/cancleInvite", params, callback)
        // Registering the call under this class lets onRelease abort it through cancelCalls.
        AppSingleton.getHelper().addCall(LittleGameManager::class.java, call)
    }

    // 初始化游戏view
    fun initPlayerView(mContext: FragmentActivity?, gameVideModel: GameSession, viewStatus: (View?) -> Unit) {
        // Every init starts with no pending invite.
        gameInviteId = ""
        mContext?.let {
            gameConfig(it, gameVideModel)
            // The observer is tied to the activity's lifecycle; gameIsShowing follows whether the
            // latest emission is a view or null.
            gameVideModel.gameViewLiveData.observe(mContext) { gameView ->
                gameIsShowing = gameView != null
                viewStatus.invoke(gameView)
            }
        }
    }

    // 初始化游戏view
    fun initUserView(mContext: FragmentActivity?, gameVideModel: GameSession, roomInfo: RoomInfo) {
        gameInviteId = ""
        mContext?.let {
            gameConfig(it, gameVideModel)
            // The root is inflated once, with no parent, and reused on later calls until onRelease
            // sets it to null.
            if (gameRootView == null) {
                gameRootView = LayoutInflater.from(mContext).inflate(R.layout.view_live_checkupdate_game, null)
            }
            mView = gameRootView?.findViewById(R.id.view_live_game_bg)
            frameGameLive = gameRootView?.findViewById(R.id.frame_game_live) as? ConstraintLayout
            frameGameContainer = gameRootView?.findViewById(R.id.frame_game_container) as? FrameLayout
            frameGameUser = gameRootView?.findViewById(R.id.frame_game_user) as? ConstraintLayout
            val headImage = gameRootView?.findViewById(R.id.iv_head) as? ImageView
            val nickName = gameRootView?.findViewById(R.id.tv_name) as? TextView
            val userName = gameRootView?.findViewById(R.id.tv_nickName) as? TextView
            micStatusIv = gameRootView?.findViewById(R.id.iv_gmMic) as? ImageView
            // Each emission empties the container first, so at most one game view is hosted at a
            // time; a null emission tears the layout down.
            gameVideModel.gameViewLiveData.observe(mContext) { gameView ->
                gameIsShowing = gameView != null
                LogUtil.logInfoWithTag(TAG, "gameIsShowing--$gameIsShowing")
                frameGameContainer?.removeAllViews()
                if (gameView == null) {
                    finishGameView(mContext, roomInfo.roomType)
                } else {
                    LogUtil.logDebugWithTag(TAG, "gameViewLiveData")
                    // 游戏container
                    if (gameView.parent != null) {
                        (gameView.parent as ViewGroup).removeView(gameView)
                    }
                    if (gameRootView?.parent != null) {
                        (gameRootView?.parent as ViewGroup).removeView(gameRootView)
                    }

                    gameRootView?.let { setVisibleOrGoneNullable(it, true) }
                    if (mContext is MBLiveRoomActivity) {
                        gameRootView?.apply { mContext.mVideoParentView?.addView(this) }
                        // （大窗口）
                        mContext.resetRadio(0)
                        mContext.switchVideoMode(false, false)
                        // Posting defers the sizing until frameGameLive has been laid out; read
                        // earlier, its width and height would still be zero.
                        frameGameLive?.post(object : Runnable {
                            override fun run() {
                                frameGameLive?.let {
                                    // 大窗口
                                    mContext.videoLinear?.layoutParams?.width = it.width
                                    val margin_top = mContext.resources.getDimension(R.dimen.mb_live_video_margin_top)
                                    var remoteView = LiveVideoManager.getMainVideoView()
                                    // The main video takes exactly the frame's size and is shifted
                                    // down by the top margin dimension.
                                    remoteView?.layoutParams = LinearLayout.LayoutParams(it.width, it.height, 1.0f)
                                    remoteView?.setY(margin_top)
                                    mContext.setVideoParams(0)
                                }
                            }
                        })

                    }
                    frameGameContainer?.let { setVisibleOrGoneNullable(it, true) }
                    frameGameUser?.let { setVisibleOrGoneNullable(it, true) }
                    frameGameLive?.let { setVisibleOrGoneNullable(it, true) }
                    frameGameContainer?.addView(gameView, FrameLayout.LayoutParams(-1, -1))
                }
            }
            // Title, sizing, game request and mic icon apply only when the room carries thirdGm.
            roomInfo.thirdGm?.let { thirdGm ->
                userName?.let {
                    userName.text =
                            truncateWithEllipsis(roomInfo.nickname, 4)
                }

                // 按屏幕宽度计算游戏容器宽度，最大为屏幕宽度的 0.7
                frameGameContainer?.let {
                    val screenWidth = DensityUtil.getScreenWidth(mContext)
                    var width = (screenWidth.toDouble() * 0.7f).toFloat()
                    // The result is a Double because of the 1.0 factors. Example with screenWidth
                    // 1080: width is 756 and height is 810*1080/thirdGm.height. For thirdGm.height
                    // 1000 that gives 874.8, so the width stays 756; for 1500 it gives 583.2, so
                    // the width becomes 583.
                    var height = screenWidth.toFloat() * 3.0f / 4.0f * 1.0 / thirdGm.height * 1.0 * screenWidth
                    if (height < width) {
                        it.layoutParams.width = height.toInt()
                    } else {
                        it.layoutParams.width = width.toInt()
                    }
                }
                // Starts the game for this room and game id; the !! throws if gmId is null.
                gameVideModel.requestGame(mContext, roomInfo.rid.toString(), roomInfo.thirdGm?.gmId!!)
                roomInfo.thirdGm?.userInfo?.let { userInfo ->
                    nickName?.let {
                        nickName.text = truncateWithEllipsis(userInfo.name, 4)
                    }
                    ImageLoader.loadHeadImage(mContext, userInfo.head, headImage)
                }
                // macStat value 2 shows the mute icon; see setMicStatus.
                setMicStatus(thirdGm.macStat)
            }
        }
    }

    /**
     * Resets the session, tears down the current layout and rebuilds it; any exception thrown
     * along the way is swallowed.
     */
    fun onConfigChanged(mContext: FragmentActivity, gameVideModel: GameSession, roomInfo: RoomInfo) {
        try {
            gameVideModel.reset()
            finishGameView(mContext, roomInfo.roomType)
            initUserView(mContext, gameVideModel, roomInfo)
        } catch (e: Exception) {
        }
    }

    /**
     * Only an MBLiveRoomActivity gets its video layout restored; for any other activity only the
     * game views are hidden.
     */
    fun finishGameView(activity: FragmentActivity?, live_state: Int) {
        /**
         * 1.finishView ，调整root,container,
         * 2.视频region,
         * 3.主播调整视图
         */
        gameRootView?.let { setVisibleOrGoneNullable(it, false) }
        if (activity is MBLiveRoomActivity) {
            LogUtil.logDebugWithTag(TAG, "finishGameView")
            activity.mVideoParentView?.removeView(gameRootView)
            // -1 is MATCH_PARENT, which undoes the fixed width set while the game was shown.
            activity.videoLinear?.layoutParams?.width = -1
            activity.resetRadio(live_state)
            // While the app's float window is showing, the video mode is left as it is; otherwise
            // it is switched based on whether live_state equals 6.
            if (!NineShowApplication.getInstance().isFloatWindowShowing) {
                activity.switchVideoMode(live_state == 6, false)
            }
            activity.setVideoParams(PkConfig.pkMode)
        }
        frameGameContainer?.let { setVisibleOrGoneNullable(it, false) }
        frameGameUser?.let { setVisibleOrGoneNullable(it, false) }
        frameGameLive?.let { setVisibleOrGoneNullable(it, false) }
    }

    /**
     * 销毁
     */
    fun onRelease() {
        LogUtil.logDebugWithTag(TAG, "onRelease")
        // 取消所有请求
        AppSingleton.getHelper().cancelCalls(LittleGameManager::class.java)
        // The dialog is dismissed only if it is on screen, but the reference is dropped either
        // way.
        if (littleGameDialog != null) {
            if (littleGameDialog?.isShowing == true) {
                littleGameDialog?.dismiss()
            }
            littleGameDialog = null
        }
        gameIsShowing = false
        gameInviteId = ""
        // The root is detached so its old parent no longer holds it. The next initUserView
        // inflates a new one.
        if (gameRootView?.parent != null) {
            (gameRootView?.parent as ViewGroup).removeView(gameRootView)
        }
        gameRootView = null
        mView = null
        micStatusIv = null
        frameGameLive = null
        frameGameContainer = null
        frameGameUser = null
    }

    // 触摸点是否落在游戏容器范围内
    fun shouldPassEventToUnderlyingLayout(event: MotionEvent): Boolean {
        // The run block returns from the function, so this branch answers whenever the container
        // exists.
        frameGameContainer?.run {
            val location = IntArray(2)
            frameGameContainer?.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val right = left + frameGameContainer?.width!!
            val bottom = top + frameGameContainer?.height!!
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            // The ranges are half-open: with left 100 and width 200, x values 100 to 299 count as
            // inside and 300 does not.
            return (x in left until right) && (y in top until bottom)
        }
        // Reached before initUserView or after onRelease, when there is no container.
        return false
    }

    /**
     * 游戏配置
     */
    private fun gameConfig(context: Context?, gameVideModel: GameSession) {
        context?.let {
            // 游戏view位置
            val rectModel = GameViewInfoModel.GameViewRectModel()
            rectModel.left = 0
            rectModel.right = 0
            gameVideModel.viewRect = rectModel
            // 游戏配置
            val gameconfig = gameVideModel.getGameConfigModel()
            // Game sound is fixed at 20, and the settle screen's again button is hidden.
            gameconfig.gameSoundVolume = 20
            val ui = gameconfig.ui
            ui.ping.hide = false
            ui.game_settle_again_btn.hide = true
            ui.game_settle_close_btn.custom = true
            ui.lobby_players.custom = true
            ui.join_btn.custom = true
        }

    }

    /**
     * Always builds a new dialog and closes any that is showing. If activity is null, the field
     * becomes null and neither show nor refreshData runs.
     */
    fun showGameListDialog(activity: FragmentActivity?, rid: String) {
        if (littleGameDialog?.isShowing == true) {
            littleGameDialog?.dismiss()
        }
        littleGameDialog = activity?.let { LittleGameDialog(it, rid) }
        littleGameDialog?.let {
            if (!it.isShowing) {
                littleGameDialog?.show()
            }
        }
        // Data is loaded after the dialog is shown.
        littleGameDialog?.refreshData()

    }

    /**
     * Refreshes only while the dialog is on screen; a hidden or missing dialog is left alone.
     */
    fun refreshGameList() {
        littleGameDialog?.let {
            if (it.isShowing) {
                it.refreshData()
            }
        }
    }

    fun dismissGameListDialog() {
        littleGameDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * 2 selects the mute icon; null and every other value select the normal icon. Nothing happens
     * until initUserView has found the icon view.
     */
    fun setMicStatus(micStatus: Int?) {
        micStatusIv?.let {
            it.setImageResource(
                    when (micStatus) {
                        2 -> {
                            R.drawable.ic_photo_little_game_voice_mute
                        }
                        else -> {
                            R.drawable.myfamily_ic_little_game_voice_normal
                        }
                    }
            )
        }
    }

    /**
     * Builds the base URL through replaceResourceDomain and fetches or reuses the mic animation
     * file. When the loaded item is non-null, a block that sets it on the view and starts playback
     * is handed to runOnBackground; a null view makes both steps no-ops.
     */
    fun startMicSvg(view: SVGAImageView?) {
        downloadOrUseNetSVGA(ConfigManager.getInstance().replaceResourceDomain("https://img.live-app.example/public/webImg/gameLive/"), "littleGameMic.svga", downloadCallBack = {
            it?.apply {
                runOnBackground({
                    view?.setVideoItem(it)
                    view?.startAnimation()
                })
            }
        })
    }

    companion object {
        const val TAG = "LittleGameManager"


        /**
         * Created on first access; SYNCHRONIZED makes concurrent first accesses share one
         * instance.
         */
        val INSTANCE: LittleGameManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LittleGameManager()

        }
    }


}
