/*
 * Shows a bottom-anchored list of small games for the room `rid` and lets the user send or cancel
 * a game invitation for each entry. `initView` sets up pull-to-refresh and the list adapter. A
 * click on an item child passes through a double-click guard, an optional microphone prompt,
 * `doInviteCall` and then `inviteUser`. A successful invite or cancel calls `refreshData`, which
 * fetches the list again and replaces the adapter data. Each request is registered with the shared
 * HTTP helper under this class as its key, and `dismiss` cancels those calls.
 */
package com.lorrarel.main.game.dialog

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.LittleGameListData
import com.lorrarel.main.bean.NewGameData
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.AppSingleton
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.manager.PermissionRequester
import com.lorrarel.main.game.LittleGameManager
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.permissionx.guolindev.PermissionX
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * `mContext` is used for every nested prompt and for the lifecycle checks in `show` and `dismiss`,
 * and `rid` is sent with every request.
 */
class LittleGameDialog(var mContext: FragmentActivity, var rid: String) : BaseDialog(mContext) {
    /**
     * Stays null until `initView` runs, so list updates and `doInviteCall` do nothing before then.
     */
    private var gameListAdapter: GameListAdapter? = null

    override fun shouldAnimateFromBottom(): Boolean {
        return true
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_game_1v1_little_list
    }

    override fun getDialogWidthRatio(): Float {
        // On tablets the dialog takes half the screen width, elsewhere the full width.
        return if (CommonUtils.isTablet(mContext)) {
            0.5f
        } else {
            1f
        }
    }

    override fun initView() {
        super.initView()
        ImageLoader.loadResourceImage(
            context, R.drawable.ic_little_game_loading,
            findViewById<ImageView>(R.id.loadingIv)
        )

        ImageLoader.loadImageCacheData(
            context,
            "https://img.app.example/public/webImg/gameLive/sud_list_bg.png",
            findViewById<ImageView>(R.id.gameBg)
        )

        // Pull-to-refresh reloads the list, and both callbacks in `getGameList` end the refresh
        // indicator on this same layout.
        val refreshLayout: SmartRefreshLayout? = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        refreshLayout?.let {
            refreshLayout.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    refreshData()
                }
            })
        }

        val rvGameList = findViewById<RecyclerView>(R.id.gameList)
        rvGameList?.let {
            rvGameList.layoutManager = LinearLayoutManager(this.mContext)
            val adapter = GameListAdapter()
            gameListAdapter = adapter
            gameListAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    position: Int
                ) {
                    // Drops rapid repeat taps so that one tap sends only one invite request.
                    if (CommonUtils2.isFastDoubleClick()) {
                        return
                    }

                    //检查是否申请过麦克风权限
                    if (NineShowApplication.needRequestAudioPermission) {
                        // A true result means the permission was missing and a prompt is now
                        // showing, so the app-wide flag is cleared and the prompt's callback sends
                        // the invite. If the permission is already granted the result is false,
                        // the flag stays set and this check runs again on the next click.
                        var needRequestAudioPermission = requestAudioPermission(position)
                        if (needRequestAudioPermission) {
                            NineShowApplication.needRequestAudioPermission = false
                            return
                        }
                    }
                    // Reached when no prompt is needed, either because the flag is off or because
                    // the microphone is already granted.
                    doInviteCall(position)
                }
            })
            rvGameList.adapter = adapter
        }
    }

    /**
     * Returns true only when RECORD_AUDIO is not granted, after showing a prompt that decides
     * whether to ask for the permission before inviting.
     */
    private fun requestAudioPermission(position: Int): Boolean {
        if (!PermissionX.isGranted(this.mContext, "android.permission.RECORD_AUDIO")) {
            val dialog = LiveCommonStealthDialog(this.mContext)
            dialog.setButtonClickListener(object : BaseDialog.OnClickCallback {
                override fun onClickType(clickType: Int) {
                    dialog.dismiss()
                    // Click type 1 requests the permission. Only `allGranted` is handled, so in
                    // that branch the invite goes out only once the permission is granted. Any
                    // other click type invites straight away without the microphone.
                    if (clickType == 1) {
                        PermissionRequester.getInstance().requestRecordAudio(this@LittleGameDialog.mContext, object : PermissionRequester.AllGrantedCallback {
                                override fun allGranted() {
                                    doInviteCall(position)
                                }
                        })
                    } else {
                        doInviteCall(position)
                    }
                    dialog.dismiss()
                }
            })
            dialog.show()
            // The title, message and two button labels are set only after `show`.
            dialog.setCommonStyle1("提示", "与主播连麦需要开启麦克风权限", "取消", "确认开启")
            return true
        }
        return false
    }

    /**
     * Looks up the tapped item by adapter position; a missing item does nothing. For example, an
     * item with `buttonStatus` 1 (an invitation already queued) first asks whether to cancel, and
     * confirming calls `inviteUser` with status 1, which selects the cancel endpoint. Any other
     * status sends a new invite at once.
     */
    fun doInviteCall(position: Int) {
        val item: NewGameData? = gameListAdapter?.getItem(position)
        item?.let {
            if (item.buttonStatus == 1) {
                val dialog = LiveCommonStealthDialog(this.mContext)
                dialog.setButtonClickListener(object : BaseDialog.OnClickCallback {
                    override fun onClickType(clickType: Int) {
                        dialog.dismiss()
                        // Only click type 2 goes on with the cancel request; any other click just
                        // closes the prompt.
                        if (clickType == 2) {
                            inviteUser(rid, item.gmId,item.buttonStatus)
                        }
                    }
                })
                dialog.show()
                dialog.setCommonStyle1("提示", "您当前正在排队中，请确认是否取消？", "确认取消", "继续等待",
                    R.color.color_333333, R.color.color_ff3030
                )
            } else {
                inviteUser(rid, item.gmId,item.buttonStatus)
            }
        }
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return true
    }

    /**
     * No background dimming, so the content behind the dialog stays fully visible.
     */
    override fun setBackgroundDimAlpha(): Float {
        return 0.0f
    }

    override fun setupListeners() {
        super.setupListeners()
        val gameRuleIv = findViewById<ImageView>(R.id.gameRuleIv)
        gameRuleIv?.let {
            gameRuleIv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (CommonUtils2.isFastDoubleClick()) {
                        return
                    }
                    // Opens the game rules page in the in-app game activity with a title and mode
                    // 2.
                    CommonUtil.openGameActivity(
                        mContext,
                        "https://www.app.example/mobileapp/mobile_load/gmLiveRule",
                        "规则页面",
                        2
                    )
                }
            })
        }
    }

    /**
     * Showing a dialog on a finishing or destroyed activity fails with a window token error, so
     * the call is skipped in those states.
     */
    override fun show() {
        if (!mContext.isFinishing) {
            if (!mContext.isDestroyed) {
                super.show()
            }
        }
    }

    override fun dismiss() {
        if (!mContext.isFinishing) {
            if (!mContext.isDestroyed) {
                super.dismiss()
            }
        }
        // Runs even when `super.dismiss` was skipped, so pending list and invite requests
        // registered under this class key are cancelled and their callbacks do not touch a closed
        // dialog.
        AppSingleton.getHttpHelper().cancelCalls(LittleGameDialog::class.java)
    }

    fun refreshData() {
        getGameList()
    }

    private fun getGameList() {
        // Here `os` is sent as the string "1" and `rid` picks the room whose games are listed.
        var requestParams: NSRequestParams = NSRequestParams()
        requestParams.put("os", "1")
        requestParams.put("rid", rid)
        val call = HttpClient.getInstance().getPlain(
            "https://www.app.example/gm/thirdGm/getGmList",
            requestParams, object : JsonHttpResponseHandler<LittleGameListData?>() {
                // A failure only stops the refresh indicator; the loading view and any earlier
                // list stay as they are.
                override fun onFailure(failureStatusCode: Int, errorMsg: String?) {
                    LogUtil.logWarnWithTag(TAG, "errorMsg-->" + errorMsg)
                    val refreshLayout: SmartRefreshLayout? = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    refreshLayout?.let {
                        refreshLayout.finishRefresh()
                    }
                }

                override fun onSuccess(
                    statusCode: Int,
                    statusText: String?,
                    message: String?,
                    data: LittleGameListData?
                ) {
                    val refreshLayout: SmartRefreshLayout? = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    refreshLayout?.let {
                        refreshLayout.finishRefresh()
                    }
                    // The list is accepted only when the status is 200 and both the wrapper and
                    // its `data` are non-null. In that case the loading placeholder is hidden, the
                    // list is shown and the adapter data is replaced. Anything else is just
                    // logged, and the current list is kept.
                    if (statusCode == 200 && data != null && data.data != null) {
                        val defaultLoadingLayout: RoundConstraintLayout? = findViewById<RoundConstraintLayout>(R.id.defaultLoadingLayout)
                        defaultLoadingLayout?.setVisibleOrGoneNullable(false)
                        val gameListLayout: ConstraintLayout? = findViewById<ConstraintLayout>(R.id.gameListLayout)
                        gameListLayout?.setVisibleOrGoneNullable(true)
                        gameListAdapter?.setNewData(data.data)
                    } else {
                        LogUtil.logWarnWithTag(TAG, message)
                    }
                }

            })
        // Registers the call under the class key so that `dismiss` can cancel it.
        AppSingleton.getHttpHelper().addCall(LittleGameDialog::class.java, call)
    }

    fun inviteUser(rid: String, gmId: String?, status: Int) {
        var requestParams: NSRequestParams = NSRequestParams()
        requestParams.put("rid", rid)
        requestParams.put("os", 1)
        requestParams.put("gmId", gmId)
        // Status 1 goes to the cancel-invite endpoint and every other status goes to the invite
        // endpoint, with `rid`, `os` as the integer 1, and `gmId`.
        val call = HttpClient.getInstance().getPlain(
            if (status == 1) "https://www.app.example/gm/thirdGm/cancleInvite" else "https://www.app.example/gm/thirdGm/inviteUser",
            requestParams, object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(statusCode: Int, statusText: String?, message: String?, data: BaseResultInfo?) {
                    when (statusCode) {
                        200 -> {
                            // Records the game with a pending invite in the shared manager. A
                            // cancel clears it to an empty string and an invite stores this
                            // `gmId`. The list is then reloaded so the item's `buttonStatus`
                            // matches the server.
                            LittleGameManager.INSTANCE.gameInviteId = if (status == 1) "" else gmId.toString()
                            refreshData()
                            ToastUtil.showLongMessage(message)
                        }

                        // The server rejected the invite because the streamer no longer takes part
                        // in the game activity, so a one-button notice is shown.
                        40001 -> {
                            val dialog = LiveCommonStealthDialog(this@LittleGameDialog.mContext)
                            dialog.setButtonClickListener {
                                dialog.dismiss()
                            }
                            dialog.show()
                            dialog.setCommonStyle6("提示", "发起失败，主播已不参与小游戏活动", "我知道了")
                        }

                        // Code 4202 opens `ZhiFuFastCDialog` and also shows the server message.
                        4202 -> {
                            ZhiFuFastCDialog.start(this@LittleGameDialog.mContext)
                            ToastUtil.showLongMessage(message)
                        }

                        else -> {
                            ToastUtil.showLongMessage(message)
                        }
                    }
                }

                // A transport failure is logged and shown as a toast, and the list is not
                // refreshed.
                override fun onFailure(failureStatusCode: Int, errorMsg: String?) {
                    LogUtil.logWarnWithTag(TAG, "errorMsg-->" + errorMsg)
                    ToastUtil.showLongMessage(errorMsg)
                }

            })
        AppSingleton.getHttpHelper().addCall(LittleGameDialog::class.java, call)
    }

}
