/*
 * Renders one anchor's card in a PK battle and handles the actions on it: score, rank badge, rank
 * background, follow icon, mic-mute icon, tier image and a full-screen countdown. The host calls
 * setAnchorInfo first; it stores the parent PkView, the room and the anchor, then lays everything
 * out and finishes in updateRankNum. Later pushes go through updateRankNum, setMuteState,
 * setFlowState and setRoomFollow, which patch the stored PKAnchorInfo in place so that later
 * clicks read current values. Click handlers send network requests for the rank list, mic state
 * and follow, or pass the anchor to the parent. Each request call is registered under this class's
 * key, and onRelease cancels those calls, the countdown and the loading dialog.
 */
package com.lorrarel.main.common.pk

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lorrarel.main.R
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.ListBean
import com.lorrarel.main.bean.PKAnchorInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.AppSingleton
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.MBLivePKPopupWithUtils
import com.lorrarel.main.common.util.PkView
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.fragment.MBLiveChatFragment
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.truncateWithDots
import com.lorrarel.main.view.shape.RoundLinearLayout
import com.lorrarel.main.view.shape.RoundTextView
import events.EventBus
import session.AppContext
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmOverloads
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * A compound view that inflates its own layout in init and is set up with the mode flags below
 * before setAnchorInfo is called.
 */
class PkChatModeUserLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives showPkAnchorInfo callbacks. It is also type-checked against MBLiveChatFragment to
     * decide how the mute icon behaves. onRelease sets it to null.
     */
    private var mParentFragment: PkView? = null
    /**
     * Created lazily by showWaitingDialog and reused across requests. dismissWaitingDialog drops
     * it only when it was actually showing.
     */
    private var mWaitingDialog: Dialog? = null
    private var mRoomInfo: RoomInfo? = null
    var mAnchorInfo: PKAnchorInfo? = null
    /**
     * Subscription of the full-screen countdown timer. There is at most one at a time, because
     * showMaxModeCountDown disposes the previous one first.
     */
    private var mDisposable: Disposable? = null

    /**
     * Applied to the score text only when it is non-null at the time setAnchorInfo runs, so it
     * must be set before that call.
     */
    var typeFace: Typeface? = null
    var isNewPk: Boolean = false
    var isGroupPk: Boolean = false
    /**
     * 0 puts the tier image in topDanImg; any other value uses danImg.
     */
    var locateType: Int = 1
    var pureMode: Boolean = false

    /**
     * Passed as the num parameter of the contribution-rank request.
     */
    var pkNum: Int = 0

    /** 是否显示PK排行榜弹窗 */
    var showUserRankPopup: Boolean = true
    /** 是否显示pk得分  */
    var showPkScore: Boolean = true
    /** 是否显示惩罚榜单 */
    var showPunishRank: Boolean = true
    /**
     * 是否是军团PK
     * -1= pk组件单独使用
     * 0=军团PK
     * 1=普通PK
     */
    var isRegimentPk: Int = -1
    var groupId: String = ""
    /**
     * Sent as a query value to the new-PK contribution page. In updateRankNum, the values 112 and
     * 123 select a different non-group fill and stroke for ranks 0 to 6, except rank 1.
     */
    var pkType: Int = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_mode_user_newlayout_pk_chat, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PkChatModeUserLayout)
        // Reads index 0 of the PkChatModeUserLayout styleable, with a default of 0. Only the value
        // 1 moves the mic icon; 0 keeps the layout's own constraints.
        val micConstraintRule = typedArray.getInt(0, 0)
        typedArray.recycle()
        if (micConstraintRule == 1) {
            setMuteMicIvConstraintRule(micConstraintRule)
        }
        // The name label opens the anchor only when the anchor's rid differs from the current
        // room's rid. Tapping the home anchor's name does nothing.
        findViewById<TextView>(R.id.rankAnchorNameTv)?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                // Compares the room rid converted to Long against the anchor rid. If either one is
                // null the two differ, and the anchor is still opened.
                if (mRoomInfo?.rid?.toLong() != mAnchorInfo?.rid) {
                    openLiveRoom(mAnchorInfo)
                }
            }
        })
        // New PK opens a web page built from the anchor uid, room rid, anchor rid and pkType.
        // Other modes fetch and show the contribution dialog, and only when showUserRankPopup is
        // true.
        findViewById<RoundLinearLayout>(R.id.rankLayout)?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                if (isNewPk) {
                    CommonUtil.openGameActivity(context, "https://www.live-app.example/mobileapp/newPkAnchor/stageList?isLive=true&uid=" + mAnchorInfo?.uid + "&rid=" + mRoomInfo?.rid + "&_rid=" + mAnchorInfo?.rid + "&pkType=" + pkType + "&type=2", "PK贡献榜", 4)
                } else if (showUserRankPopup) {
                    // Needs mAnchorInfo with a non-null uid and rid. The !! operators throw if
                    // setAnchorInfo has not been called yet.
                    openPkRankList(mAnchorInfo?.pkId, mAnchorInfo?.uid!!, mAnchorInfo?.rid!!, pkNum)
                }
            }
        })
        findViewById<ImageView>(R.id.muteMicIv)?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                // In the chat fragment in old-PK mode, the icon only reports that the room owner
                // has silenced this anchor and sends no request.
                if (mParentFragment is MBLiveChatFragment && !isNewPk) {
                    ToastUtil.showLongToast(mRoomInfo?.nickname.toString() + "已关闭" + mAnchorInfo?.nickname.toString() + "的声音")
                    return
                }
                // Toggles the value: quietState 0 sends 1, and any other value sends 0. The local
                // state changes only after the server replies with status 200.
                setMuteMic(if (mAnchorInfo?.quietState == 0) 1 else 0)
            }
        })
        findViewById<ImageView>(R.id.rankFollowIv)?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                doUnAttTask(mAnchorInfo, v)
            }
        })
        // Tapping anywhere else on the card copies this view's isRegimentPk onto the anchor, so
        // the parent knows which PK kind the card belongs to when it shows it.
        setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }
            mAnchorInfo?.isRegimentPk = isRegimentPk
            mParentFragment?.showPkAnchorInfo(mAnchorInfo)
        }
        // Both tier images open the same target and only when the anchor has a non-empty
        // danpk_url. The two handlers are identical, so whichever image locateType made visible
        // behaves the same.
        findViewById<ImageView>(R.id.topDanImg)?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                if (mAnchorInfo != null && mAnchorInfo!!.dan_info != null && !TextUtils.isEmpty(mAnchorInfo!!.dan_info!!.danpk_url)) {
                    CommonUtils.enterRoomSimple(context, mRoomInfo, mAnchorInfo!!.dan_info!!.danpk_url, "自动跳转", mAnchorInfo!!.dan_info!!.show_type)
                }
            }
        })
        findViewById<ImageView>(R.id.danImg)?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                if (mAnchorInfo != null && mAnchorInfo!!.dan_info != null && !TextUtils.isEmpty(mAnchorInfo!!.dan_info!!.danpk_url)) {
                    CommonUtils.enterRoomSimple(context, mRoomInfo, mAnchorInfo!!.dan_info!!.danpk_url, "自动跳转", mAnchorInfo!!.dan_info!!.show_type)
                }
            }
        })
    }

    /**
     * Called from every request callback and from onRelease. A dialog that was created but is not
     * showing is kept, so the next showWaitingDialog reuses it.
     */
    private fun dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog!!.isShowing) {
            mWaitingDialog!!.dismiss()
            mWaitingDialog = null
        }
    }

    /**
     * Creates the loading dialog on first use and shows it. Each network action here calls this
     * before sending, and its callbacks call dismissWaitingDialog.
     */
    private fun showWaitingDialog() {
        if (context != null) {
            if (mWaitingDialog == null) {
                mWaitingDialog = CommonUtil.createLoadingDialog(context, "", true)
            }
            mWaitingDialog?.show()
        }
    }

    /**
     * Stops the countdown and clears the handle, so calling this twice or with no timer running
     * does nothing.
     */
    private fun disposed() {
        if (mDisposable != null) {
            mDisposable!!.dispose()
            mDisposable = null
        }
    }

    /**
     * Passes the anchor to the parent as-is. Unlike the card click, it does not copy isRegimentPk
     * first.
     */
    private fun openLiveRoom(anchorInfo: PKAnchorInfo?) {
        mParentFragment?.showPkAnchorInfo(anchorInfo)
    }

    /**
     * Fetches the contribution ranking of one PK side and shows it in a dialog. The uid is not
     * sent; it goes only to the dialog. The raw JSON body is parsed by hand instead of using the
     * typed response.
     */
    private fun openPkRankList(pkid: String?, uid: Long, rid: Long, num: Int) {
        val params = NSRequestParams()
        params.put("pkid", pkid)
        params.put("num", num)
        params.put("rid", rid)
        showWaitingDialog()
        val call = HttpClient.getInstance().getPlain("https://api.live-app.example/live/anchorVideoPk/getPkRewardRank", params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(statusCode: Int, rawJsonResponse: String?, errMsg: String?, response: BaseResultInfo?) {
                    dismissWaitingDialog()
                    // Only a 200 status with a non-empty body is parsed. Anything else shows
                    // errMsg when there is one, and otherwise stays silent.
                    if (statusCode == 200 && !TextUtils.isEmpty(rawJsonResponse)) {
                        val dataJson = JSONObject(rawJsonResponse!!).optJSONObject("data")
                        // When the body has no data object, nothing is shown and the loading
                        // dialog has already been closed.
                        if (dataJson != null) {
                            val pkAnchorListObjArr = dataJson.optJSONArray("pkAnchorList")
                            // A missing or malformed pkAnchorList array becomes null instead of
                            // failing the whole dialog.
                            val pkAnchorList = if (pkAnchorListObjArr != null) {
                                try {
                                    Gson().fromJson<List<ListBean>>(pkAnchorListObjArr.toString(), object : TypeToken<List<ListBean>>() {}.type)
                                } catch (e: JsonSyntaxException) {
                                    null
                                }
                            } else {
                                null
                            }
                            // rewardList is an array of arrays, one inner list per entry. It stays
                            // null when the key is absent, and is an empty list when the array is
                            // present but has no entries.
                            val rewardListObjArr = dataJson.optJSONArray("rewardList")
                            var rewardList: ArrayList<List<ListBean>>? = null
                            if (rewardListObjArr != null) {
                                val rewards = ArrayList<List<ListBean>>()
                                rewardList = rewards
                                for (i in 0 until rewardListObjArr.length()) {
                                    // Each inner array is parsed on its own, and a failing entry
                                    // is dropped. For example, 3 entries where the second is
                                    // malformed produce a list of 2, so positions can shift
                                    // against pkAnchorList.
                                    runCatching {
                                        val rewardObjArr = rewardListObjArr.optJSONArray(i)
                                        val rewardItemList: List<ListBean> = Gson().fromJson(rewardObjArr.toString(), object : TypeToken<List<ListBean>>() {}.type)
                                        rewards.add(rewardItemList)
                                    }
                                }
                            }
                            // Receives the anchor uid from the click handler, plus whatever lists
                            // were parsed, any of which may be null.
                            MBLivePKPopupWithUtils.createContributionDialog(context, uid, pkAnchorList, rewardList)
                        }
                    } else {
                        if (errMsg != null) {
                            ToastUtil.showLongToast(errMsg)
                        }
                    }
                }

                // Transport failures only close the loading dialog. The user sees no message.
                override fun onFailure(statusCode: Int, errMsg: String?) {
                    dismissWaitingDialog()
                }
            })
        // Registering the call under this class lets onRelease cancel it through cancelCalls.
        AppSingleton.getCallHelper().addCall(PkChatModeUserLayout::class.java, call)
    }

    /**
     * Sends the requested mute state for the anchor's uid. Returns early without a dialog or
     * request when no anchor is set.
     */
    private fun setMuteMic(state: Int) {
        if (mAnchorInfo == null) {
            return
        }
        val params = NSRequestParams()
        params.put("dstUid", mAnchorInfo?.uid)
        params.put("state", state)
        showWaitingDialog()
        // Chooses the endpoint from isRegimentPk: 0 uses the regiment-PK path, 1 the normal-PK
        // path, and the default -1 (or any other value) the video-PK path.
        val url = if (isRegimentPk == 0) {
            "https://api.live-app.example/live/regimentPk/setMicQuietState"
        } else if (isRegimentPk == 1) {
            "https://api.live-app.example/live/normalPk/setMicQuietState"
        } else {
            "https://api.live-app.example/live/anchorVideoPk/setMicQuietState"
        }
        val call = HttpClient.getInstance().postParams(url, params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(statusCode: Int, rawJsonResponse: String?, errMsg: String?, response: BaseResultInfo?) {
                    dismissWaitingDialog()
                    if (statusCode == 200) {
                        // The stored quietState changes only on a 200 reply. The next click then
                        // toggles from the new value. For example, 0 becomes 1, and the following
                        // tap sends 0.
                        mAnchorInfo?.quietState = state
                        // New PK and old PK use different icon sets. Any non-zero state shows the
                        // muted icon.
                        val micOpenRes = if (isNewPk) { R.drawable.ic_tittle_new_pk_open_mic } else { R.drawable.ic_pk_chat_mode_open_medal_mic }
                        val micMuteRes = if (isNewPk) { R.drawable.ic_desc_new_pk_mute_mic } else { R.drawable.ic_pk_chat_jiangb_mode_mute_mic }
                        findViewById<ImageView>(R.id.muteMicIv)?.setImageResource(
                            if (state != 0) micMuteRes else micOpenRes
                        )
                        // On success the server's own message is preferred. errMsg is shown only
                        // when the typed response could not be produced.
                        if (response != null) {
                            ToastUtil.showLongToast(response.message)
                        } else {
                            if (errMsg != null) {
                                ToastUtil.showLongToast(errMsg)
                            }
                        }
                    } else {
                        if (errMsg != null) {
                            ToastUtil.showLongToast(errMsg)
                        }
                    }
                }

                override fun onFailure(statusCode: Int, errMsg: String?) {
                    dismissWaitingDialog()
                }
            })
        AppSingleton.getCallHelper().addCall(PkChatModeUserLayout::class.java, call)
    }

    /**
     * Counts down from countDown to 0, once per second, updating the label. At the end, or on
     * error, it hides the label and releases the subscription.
     */
    private fun showMaxModeCountDown(countDown: Int) {
        disposed()
        // interval starts at 0 immediately, and take(countDown + 1) limits the emissions. For
        // example, countDown 3 emits 0,1,2,3, which map to 3,2,1,0, so the label shows 3 down to 0
        // before onComplete fires.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take((countDown + 1).toLong())
            .map { countDown - it }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // Keeps the handle so that a new countdown or onRelease can stop this one.
                    mDisposable = d
                }

                override fun onNext(tick: Long) {
                    val tickStr = TimeUtils.formatMinuteSecondClock(tick)
                    findViewById<RoundTextView>(R.id.maxModeCountDown)?.text = "霸屏中 $tickStr"
                }

                override fun onError(t: Throwable) {
                    findViewById<RoundTextView>(R.id.maxModeCountDown)?.visibility = View.GONE
                    disposed()
                }

                override fun onComplete() {
                    findViewById<RoundTextView>(R.id.maxModeCountDown)?.visibility = View.GONE
                    disposed()
                }
            })
    }

    /**
     * Call this when the card is discarded. It drops the typeface and parent references, stops the
     * timer, closes the loading dialog and cancels the registered calls. The stored room and
     * anchor are kept.
     */
    fun onRelease() {
        typeFace = null
        mParentFragment = null
        disposed()
        dismissWaitingDialog()
        AppSingleton.getCallHelper().cancelCalls(PkChatModeUserLayout::class.java)
    }

    /**
     * Shortcut for cards without the full-screen countdown, with maxMode false and a countdown of
     * 0.
     */
    fun setAnchorInfo(parentFragment: PkView, roomInfo: RoomInfo, anchorInfo: PKAnchorInfo, isPure: Int) {
        setAnchorInfo(parentFragment, roomInfo, anchorInfo, false, 0, isPure)
    }

    /**
     * Shortcut for cards that are never in pure mode (isPure 0).
     */
    fun setAnchorInfo(parentFragment: PkView, roomInfo: RoomInfo, anchorInfo: PKAnchorInfo, maxMode: Boolean, maxModeCountDown: Int) {
        setAnchorInfo(parentFragment, roomInfo, anchorInfo, maxMode, maxModeCountDown, 0)
    }

    /**
     * Main binding entry. Only isPure == 1 turns on pureMode, and pureMode later keeps rankLayout
     * invisible in updateRankNum.
     */
    fun setAnchorInfo(parentFragment: PkView, roomInfo: RoomInfo, anchorInfo: PKAnchorInfo, maxMode: Boolean, maxModeCountDown: Int, isPure: Int) {
        mParentFragment = parentFragment
        mRoomInfo = roomInfo
        mAnchorInfo = anchorInfo
        pureMode = isPure == 1
        if (typeFace != null) {
            findViewById<TextView>(R.id.rankNumTv)?.typeface = typeFace
        }
        // The name is cut with truncateWithDots to 4. When the anchor belongs to the current room,
        // a fixed home label replaces the name, and the text depends on isNewPk.
        findViewById<TextView>(R.id.rankAnchorNameTv)?.text = truncateWithDots(anchorInfo.nickname, 4)
        if (roomInfo.rid.toLong() == anchorInfo.rid) {
            findViewById<TextView>(R.id.rankAnchorNameTv)?.text = if (isNewPk) "本房主播" else "主场"
        }

        val rankUpLevelIv = if (locateType == 0) { findViewById<ImageView>(R.id.topDanImg) } else { findViewById<ImageView>(R.id.danImg) }
        val danInfo = anchorInfo.dan_info
        // With no tier image, both image views are hidden. Otherwise only the one chosen by
        // locateType is shown and loaded, and the other keeps its previous visibility.
        if (TextUtils.isEmpty(danInfo?.danpk_img)) {
            findViewById<ImageView>(R.id.topDanImg)?.setVisibleOrGoneNullable(false)
            findViewById<ImageView>(R.id.danImg)?.setVisibleOrGoneNullable(false)
        } else {
            rankUpLevelIv?.setVisibleOrGoneNullable(true)
            ImageLoader.loadImageCacheData(context, anchorInfo.dan_info?.danpk_img, rankUpLevelIv)
        }

        // New PK never shows the follow icon. Other modes hide it for the home anchor or when
        // isFollow is 1.
        if (isNewPk) {
            findViewById<ImageView>(R.id.rankFollowIv)?.setVisibleOrGoneNullable(false)
        } else {
            findViewById<ImageView>(R.id.rankFollowIv)?.visibility = if (roomInfo.rid.toLong() == anchorInfo.rid || anchorInfo.isFollow == 1) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        findViewById<ImageView>(R.id.muteMicIv)?.visibility = if ((isNewPk || anchorInfo.pkState != 0) && roomInfo.rid.toLong() != anchorInfo.rid && (parentFragment !is MBLiveChatFragment || anchorInfo.quietState != 0)) {
            View.VISIBLE
        } else View.GONE

        // The mic icon reflects the stored quietState. 0 uses the open icon, and any other value
        // uses the mute icon from the set chosen by isNewPk.
        val openRes = if (isNewPk) R.drawable.ic_tittle_new_pk_open_mic else R.drawable.ic_pk_chat_mode_open_medal_mic
        val muteRes = if (isNewPk) R.drawable.ic_desc_new_pk_mute_mic else R.drawable.ic_pk_chat_jiangb_mode_mute_mic
        findViewById<ImageView>(R.id.muteMicIv)?.setImageResource(
            if (anchorInfo.quietState != 0) muteRes else openRes
        )

        findViewById<ImageView>(R.id.muteMicIv)?.setVisibleOrGoneNullable(false)
        // The countdown label shows only when pkState is non-zero and maxMode is true. Its
        // visibility is read back just below to decide whether to start the timer.
        findViewById<RoundTextView>(R.id.maxModeCountDown)?.visibility = if (anchorInfo.pkState != 0 && maxMode) {
            View.VISIBLE
        } else View.GONE
        if (findViewById<RoundTextView>(R.id.maxModeCountDown)?.visibility == View.VISIBLE) {
            showMaxModeCountDown(maxModeCountDown)
        }
        // Ends by applying the anchor's own rank and score, so updateRankNum also sees the pkState
        // and color just stored.
        updateRankNum(anchorInfo.rankNum, anchorInfo.totalprice)
    }

    /**
     * Stores the follow state on the anchor. For another room's anchor in old-PK mode, the follow
     * icon is shown only when followState is 0.
     */
    fun setFlowState(followState: Int) {
        mAnchorInfo?.isFollow = followState
        if (mRoomInfo?.rid?.toLong() != mAnchorInfo?.rid) {
            if (!isNewPk) {
                // 设置队友的关注状态
                findViewById<ImageView>(R.id.rankFollowIv)?.setVisibleOrGone(followState == 0)
            }
        }
    }

    /**
     * Copies the current constraints of userRootLayout and replaces only the mic icon's horizontal
     * anchor. Rule 1 pins it to the parent's end, and any other value pins it to the start, each
     * with a 4dp margin.
     */
    fun setMuteMicIvConstraintRule(constraintRule: Int) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.userRootLayout))
        if (constraintRule == 1) {
            constraintSet.clear(R.id.muteMicIv, ConstraintSet.START)
            constraintSet.connect(R.id.muteMicIv, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dpIntToPx(context, 4))
        } else {
            constraintSet.clear(R.id.muteMicIv, ConstraintSet.END)
            constraintSet.connect(R.id.muteMicIv, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dpIntToPx(context, 4))
        }
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.userRootLayout))
    }

    // 更新主播麦克风的静音状态和图标
    fun setMuteState(state: Int, parentFragment: PkView?) {
        // Writes the state first, so a later mute click toggles from this pushed value instead of
        // the older one.
        mAnchorInfo?.quietState = state
        findViewById<ImageView>(R.id.muteMicIv)?.visibility = if ((isNewPk || mAnchorInfo == null || mAnchorInfo?.pkState != 0) && mRoomInfo?.rid?.toLong() != mAnchorInfo?.rid && (parentFragment !is MBLiveChatFragment || state != 0)) {
            View.VISIBLE
        } else View.GONE

        val openRes = if (isNewPk) { R.drawable.ic_tittle_new_pk_open_mic } else { R.drawable.ic_pk_chat_mode_open_medal_mic }
        val muteRes = if (isNewPk) { R.drawable.ic_desc_new_pk_mute_mic } else { R.drawable.ic_pk_chat_jiangb_mode_mute_mic }
        findViewById<ImageView>(R.id.muteMicIv)?.setImageResource(if (state != 0) muteRes else openRes)
        findViewById<ImageView>(R.id.muteMicIv)?.setVisibleOrGoneNullable(false)
    }

    /**
     * Applies a follow change only when roomId equals the anchor's rid as text, so events for
     * other rooms are ignored.
     */
    fun setRoomFollow(roomId: String, isFollow: Boolean) {
        if (TextUtils.equals(mAnchorInfo?.rid.toString(), roomId)) {
            mAnchorInfo?.isFollow = if (isFollow) 1 else 0
            if (mRoomInfo?.rid?.toLong() != mAnchorInfo?.rid) {
                if (!isNewPk) {
                    findViewById<ImageView>(R.id.rankFollowIv)?.setVisibleOrGone(!isFollow)
                }
            }
        }
    }

    /**
     * Updates the score and the rank badge. rankNum 0 to 6 restyle rankLayout and rankingIv; any
     * other value leaves both as they were. The score text shows only when pkState is 1 and
     * showPkScore is true.
     */
    fun updateRankNum(rankNum: Int, totalPrice: String?) {
        mAnchorInfo?.totalprice = totalPrice
        findViewById<TextView>(R.id.rankNumTv)?.setVisibleOrGoneNullable(mAnchorInfo?.pkState == 1 && showPkScore)
        // Group PK uses a little more start padding and adds end padding that non-group PK leaves
        // at 0.
        if (!isGroupPk) {
            findViewById<TextView>(R.id.rankNumTv)?.setPadding(dpIntToPx(context, 3), dpIntToPx(context, 2), 0, dpIntToPx(context, 2))
        } else {
            findViewById<TextView>(R.id.rankNumTv)?.setPadding(dpIntToPx(context, 4), dpIntToPx(context, 2), dpIntToPx(context, 3), dpIntToPx(context, 2))
        }
        if (totalPrice != null) {
            // In new PK, totalPrice must be numeric text because it is parsed with toLong before
            // formatting. Other modes show it unchanged, and null keeps the previous text.
            findViewById<TextView>(R.id.rankNumTv)?.text = if (isNewPk) {
                CommonUtils2.formatCountWan(totalPrice.toLong())
            } else totalPrice
        }
        findViewById<TextView>(R.id.rankingIv)?.setTextColor(Color.parseColor(if (isNewPk) "#334A8D" else "#AD002B"))
        // In new PK the badge shows only outside group PK and when totalPrice is above 0; a null
        // totalPrice hides it. Other modes always show it.
        findViewById<TextView>(R.id.rankingIv)?.setVisibleOrGoneNullable(if (isNewPk) !isGroupPk && (totalPrice?.toLong() ?: 0L) > 0 else true)
        when (rankNum) {
            // Rank 0 restyles rankLayout but leaves rankingIv's background and text as they were,
            // so a card dropping to 0 keeps its previous badge.
            0 -> {
                // Non-group PK colours come from pkType. Group PK colours come from the anchor's
                // color field, where 1 selects one gradient pair and any other value selects the
                // second.
                if (!isGroupPk) {
                    if (pkType == 112 || pkType == 123) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#4D000000"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#4D000000"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#E6FF9E00"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#CCFFE2B4"))
                    }
                } else {
                    if (mAnchorInfo?.color == 1) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#F1A23A"), Color.parseColor("#F1A33B")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#FFCD79"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#1F65FC"), Color.parseColor("#1EB6FC")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#70D1FF"))
                    }
                }
                // INVISIBLE rather than GONE keeps the rank area's space, so the card does not
                // shift when the PK is not active, the punish rank is off or pure mode is on.
                findViewById<RoundLinearLayout>(R.id.rankLayout)?.visibility = if (mAnchorInfo?.pkState == 1 && showPunishRank && !pureMode) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
            // First place uses a dedicated badge background and clears the text.
            1 -> {
                findViewById<RoundLinearLayout>(R.id.rankLayout)?.visibility = if (mAnchorInfo?.pkState == 1 && showPunishRank && !pureMode) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                if (!isGroupPk) {
                    if (pkType == 112 || pkType == 123) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#99EE983D"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#FFE6BB"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#E6FF9E00"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#CCFFE2B4"))
                    }
                } else {
                    if (mAnchorInfo?.color == 1) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#F1A23A"), Color.parseColor("#F1A33B")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#FFCD79"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#1F65FC"), Color.parseColor("#1EB6FC")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#70D1FF"))
                    }
                }
                findViewById<TextView>(R.id.rankingIv)?.setBackgroundResource(R.drawable.ic_runway_chat_pk_mode_ranking_first)
                findViewById<TextView>(R.id.rankingIv)?.text = ""
            }
            // Ranks 2 to 6 repeat one pattern. Fills depend on pkType or the group colour, the
            // badge background depends on isNewPk, and the badge text is the rank digit.
            2 -> {
                findViewById<RoundLinearLayout>(R.id.rankLayout)?.visibility = if (mAnchorInfo?.pkState == 1 && showPunishRank && !pureMode) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                if (!isGroupPk) {
                    if (pkType == 112 || pkType == 123) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#4D000000"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#4D000000"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#E6FC527C"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#4DFFFFFF"))
                    }
                } else {
                    if (mAnchorInfo?.color == 1) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#F1A23A"), Color.parseColor("#F1A33B")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#FFCD79"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#1F65FC"), Color.parseColor("#1EB6FC")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#70D1FF"))
                    }
                }
                findViewById<TextView>(R.id.rankingIv)?.setBackgroundResource(if (isNewPk) {
                    R.drawable.ic_new_pk_ranking_bg_honor
                } else{
                    R.drawable.ic_chat_pk_eight_mode_ranking_bg
                })
                findViewById<TextView>(R.id.rankingIv)?.text = "2"
            }
            3 -> {
                findViewById<RoundLinearLayout>(R.id.rankLayout)?.visibility = if (mAnchorInfo?.pkState == 1 && showPunishRank && !pureMode) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                if (!isGroupPk) {
                    if (pkType == 112 || pkType == 123) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#4D000000"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#4D000000"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#E6FC527C"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#4DFFFFFF"))
                    }
                } else {
                    if (mAnchorInfo?.color == 1) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#F1A23A"), Color.parseColor("#F1A33B")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#FFCD79"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#1F65FC"), Color.parseColor("#1EB6FC")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#70D1FF"))
                    }
                }
                findViewById<TextView>(R.id.rankingIv)?.setBackgroundResource(if (isNewPk) {
                    R.drawable.ic_new_pk_ranking_bg_honor
                } else{
                    R.drawable.ic_chat_pk_eight_mode_ranking_bg
                })
                findViewById<TextView>(R.id.rankingIv)?.text = "3"
            }
            4 -> {
                findViewById<RoundLinearLayout>(R.id.rankLayout)?.visibility = if (mAnchorInfo?.pkState == 1 && showPunishRank && !pureMode) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                if (!isGroupPk) {
                    if (pkType == 112 || pkType == 123) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#4D000000"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#4D000000"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#E6FC527C"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#4DFFFFFF"))
                    }
                } else {
                    if (mAnchorInfo?.color == 1) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#F1A23A"), Color.parseColor("#F1A33B")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#FFCD79"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#1F65FC"), Color.parseColor("#1EB6FC")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#70D1FF"))
                    }
                }
                findViewById<TextView>(R.id.rankingIv)?.setBackgroundResource(if (isNewPk) {
                    R.drawable.ic_new_pk_ranking_bg_honor
                } else{
                    R.drawable.ic_chat_pk_eight_mode_ranking_bg
                })
                findViewById<TextView>(R.id.rankingIv)?.text = "4"
            }
            5 -> {
                findViewById<RoundLinearLayout>(R.id.rankLayout)?.visibility = if (mAnchorInfo?.pkState == 1 && showPunishRank && !pureMode) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                if (!isGroupPk) {
                    if (pkType == 112 || pkType == 123) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#4D000000"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#4D000000"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#E6FC527C"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#4DFFFFFF"))
                    }
                } else {
                    if (mAnchorInfo?.color == 1) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#F1A23A"), Color.parseColor("#F1A33B")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#FFCD79"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#1F65FC"), Color.parseColor("#1EB6FC")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#70D1FF"))
                    }
                }
                findViewById<TextView>(R.id.rankingIv)?.setBackgroundResource(if (isNewPk) {
                    R.drawable.ic_new_pk_ranking_bg_honor
                } else{
                    R.drawable.ic_chat_pk_eight_mode_ranking_bg
                })
                findViewById<TextView>(R.id.rankingIv)?.text = "5"
            }
            6 -> {
                findViewById<RoundLinearLayout>(R.id.rankLayout)?.visibility = if (mAnchorInfo?.pkState == 1 && showPunishRank && !pureMode) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                if (!isGroupPk) {
                    if (pkType == 112 || pkType == 123) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#4D000000"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#4D000000"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setSolidColor(Color.parseColor("#E6FC527C"))
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#4DFFFFFF"))
                    }
                } else {
                    if (mAnchorInfo?.color == 1) {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#F1A23A"), Color.parseColor("#F1A33B")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#FFCD79"))
                    } else {
                        findViewById<RoundLinearLayout>(R.id.rankLayout)
                            ?.delegate
                            ?.setGradientColors(Color.parseColor("#1F65FC"), Color.parseColor("#1EB6FC")
                        )
                        findViewById<RoundLinearLayout>(R.id.rankLayout)?.delegate?.setStrokeColor(Color.parseColor("#70D1FF"))
                    }
                }
                findViewById<TextView>(R.id.rankingIv)?.setBackgroundResource(if (isNewPk) {
                    R.drawable.ic_new_pk_ranking_bg_honor
                } else{
                    R.drawable.ic_chat_pk_eight_mode_ranking_bg
                })
                findViewById<TextView>(R.id.rankingIv)?.text = "6"
            }
        }
    }

    /**
     * Follows the anchor using the current user's token and hides followIv on success. The view
     * passed in is the one hidden, not necessarily rankFollowIv.
     */
    fun doUnAttTask(anchorInfo: PKAnchorInfo?, followIv: View?) {
        showWaitingDialog()
        ApiRequestManager.getInstance().followUserWithToken(
            anchorInfo?.uid.toString(),
            anchorInfo?.rid.toString(),
            AppContext.currentUser?.token,
            object : ManagerCallbacks.IntStringResultCallback {
                override fun getData(status: Int, reason: String?) {
                    dismissWaitingDialog()
                    // Status 200 succeeds. 4403, 4404 and 4405 each show a fixed message, and any
                    // other status shows the server reason, or a message with the status code when
                    // the reason is empty.
                    when (status) {
                        200 -> {
                            followIv?.setVisibleOrGone(false)
                            ToastUtil.showMessage(context, "关注成功")
                            val anchorRoomId: String = anchorInfo?.rid.toString()
                            val rid: String = mRoomInfo?.rid.toString()
                            // Only when the followed anchor owns the current room is the
                            // attention-success event posted. It is posted once without extras and
                            // once with a bundle marking the origin as the live room and carrying
                            // the room id when one is known.
                            if (TextUtils.equals(anchorRoomId, rid)) {
                                EventBus.getInstance().post("action_attention_success", 1048581, null)
                                val bundle = Bundle()
                                bundle.putBoolean("is_from_live_room", true)
                                if (mRoomInfo != null) {
                                    bundle.putString("roomId", mRoomInfo?.rid.toString())
                                }
                                EventBus.getInstance().post("action_attention_success", 1048581, bundle)
                            }
                        }
                        4403 -> ToastUtil.showMessage(context, "不是主播，无法关注！")
                        4404 -> ToastUtil.showMessage(context, "用户在您的黑名单列表，无法关注！")
                        4405 -> ToastUtil.showMessage(context, "您被对方拉黑了，无法关注！")
                        else -> ToastUtil.showMessage(context, if (TextUtils.isEmpty(reason)) {
                            "关注失败！ 错误码 = $status"
                        } else reason)
                    }
                }
            }
        )
    }
}
