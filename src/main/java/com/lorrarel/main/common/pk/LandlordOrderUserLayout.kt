/*
 * A ConstraintLayout row that shows one anchor in a landlord-style PK battle: name, score pill,
 * follow button, bonus-multiplier countdown, three card images and a result badge. The gravityType
 * attribute read at inflation picks a left or mirrored right layout through
 * setMuteMicIvConstraintRule. setAnchorInfo stores the parent PkView, the room and the anchor,
 * then sets view visibility from pkState and isFollow. After that, setFlowState, setRoomFollow and
 * updateScore keep the cached anchor and its views in step. The countdown subscription in
 * mDisposable and the lazily built waiting dialog are shared state, and onRelease disposes the
 * timer, dismisses the dialog and cancels HTTP calls registered under this class.
 */
package com.lorrarel.main.common.pk

import android.annotation.SuppressLint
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
import androidx.constraintlayout.widget.Group
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lorrarel.main.R
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.ListBean
import com.lorrarel.main.bean.PKAnchorInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.AppSingleton
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.MBLivePKPopupWithUtils
import com.lorrarel.main.common.util.PkView
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.truncateWithEllipsis
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundTextView
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import session.AppContext
import events.EventBus
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.Observer

import com.lorrarel.main.common.util.CommonUtil
class LandlordOrderUserLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var typeFace: Typeface? = null

    /**
     * Built on first use by showWaitingDialog and set back to null when a showing dialog is
     * dismissed, so the next request builds a fresh one.
     */
    private var mWaitingDialog: Dialog? = null
    /**
     * 0, the default, lays the row out from the start edge with the landlord group visible. 1
     * mirrors it to the end edge and hides that group. setAnchorInfo also reads it to gate
     * grabbingLandlordsIv.
     */
    private var gravityType = 0
    // 倒计时的订阅
    private var mDisposable: Disposable? = null

    /**
     * Receives showPkAnchorInfo when the name is tapped. It is nulled in onRelease, so later taps
     * do nothing.
     */
    private var mParentFragment: PkView? = null

    /**
     * Compared by rid with mAnchorInfo to decide whether a name tap opens the info and whether a
     * successful follow posts the room event.
     */
    private var mRoomInfo: RoomInfo? = null
    /**
     * Public and mutable: setFlowState, setRoomFollow and updateScore write into this object
     * instead of replacing it.
     */
    var mAnchorInfo: PKAnchorInfo? = null

    init {
        // Inflating with this as the root attaches the children directly, which is why every
        // lookup below is a plain findViewById on this view.
        LayoutInflater.from(context)
            .inflate(R.layout.layout_pk_battle_landlord_user_line, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PkChatModeUserLayout)
        // Index 0 is the first attribute declared in the PkChatModeUserLayout styleable. If it is
        // absent, gravityType stays 0, the left layout.
        gravityType = typedArray.getInt(0, 0)
        typedArray.recycle()
        // The side is applied once here. Calling setMuteMicIvConstraintRule again with another
        // value re-runs the whole constraint and style setup.
        setMuteMicIvConstraintRule(gravityType)

        val nameTv = findViewById<TextView>(R.id.nameTv)
        nameTv?.setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) return@setOnClickListener
            // The info opens only for an anchor from another room. Before setAnchorInfo both sides
            // are null and compare equal, so a tap does nothing.
            if (mRoomInfo?.rid?.toLong() != mAnchorInfo?.rid) {
                openLiveRoom(mAnchorInfo)
            }
        }
        findViewById<ImageView>(R.id.attentionIv)?.setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) return@setOnClickListener
            // The tapped icon is passed along so that a successful follow can hide it.
            doUnAttTask(mAnchorInfo, it)
        }
    }

    /**
     * Stores the three references and refreshes every anchor-driven view. Call it again whenever
     * the anchor data changes, because it is also what restarts the bonus countdown.
     */
    @SuppressLint("SetTextI18n")
    fun setAnchorInfo(
        parentFragment: PkView, roomInfo: RoomInfo, anchorInfo: PKAnchorInfo
    ) {
        mParentFragment = parentFragment
        mRoomInfo = roomInfo
        mAnchorInfo = anchorInfo
        findViewById<TextView>(R.id.nameTv)?.text = anchorInfo.nickname.truncateWithEllipsis(4)
        // The same 本场: prefix and formatCount formatting is used by updateScore, so both paths
        // render the score identically.
        findViewById<RoundTextView>(R.id.scoreTv)?.text =
            "本场:" + CommonUtil.formatCount(anchorInfo.totalprice)
        // Only isFollow == 1 hides the follow icon; 0 or any other value shows it.
        findViewById<ImageView>(R.id.attentionIv)?.visibility =
            if ((anchorInfo.isFollow) == 1) View.GONE else View.VISIBLE

        // The bonus group is hidden in pkState 0 or 2 and whenever no bonus time remains. For
        // example, pkState 1 with addition_time 30 shows it.
        findViewById<Group>(R.id.multipleTimeLayout)?.visibility =
            if (anchorInfo.pkState == 0 || anchorInfo.pkState == 2 || anchorInfo.addition_time <= 0) View.GONE else View.VISIBLE

        anchorInfo.addition_img?.apply {
            ImageLoader.loadPlainImage(context, this, findViewById(R.id.multipleIv))
        }
        // Visibility is read back from the view just set, so the countdown starts only when the
        // group exists and is showing. A hidden group leaves any earlier countdown untouched.
        if (findViewById<Group>(R.id.multipleTimeLayout)?.visibility == View.VISIBLE) {
            showMaxModeCountDown(anchorInfo.addition_time)
        }

        // The ingot icon appears only in pkState 1.
        val isShow = anchorInfo.pkState == 1
        findViewById<ImageView>(R.id.yuanbaoIv)?.setVisibleOrGoneNullable(isShow)

        // The grabbing icon appears only in pkState 2, and only on a left-side row (gravityType
        // 0).
        findViewById<ImageView>(R.id.grabbingLandlordsIv)?.setVisibleOrGoneNullable(
            anchorInfo.pkState == 2 && gravityType == 0
        )
    }

    /**
     * Loads the three card slots independently, each with the same card placeholder drawable
     * passed to the loader.
     */
    fun setPokerData(pokerUrlThreeRoyal: String?, pokerUrl2: String?, pokerUrl3: String?) {
        ImageLoader.loadImageWithPlaceholder(
            context, pokerUrlThreeRoyal, findViewById(R.id.poker1), R.drawable.remaind_ic_pk_landlord_poker
        )
        ImageLoader.loadImageWithPlaceholder(
            context, pokerUrl2, findViewById(R.id.poker2), R.drawable.remaind_ic_pk_landlord_poker
        )
        ImageLoader.loadImageWithPlaceholder(
            context, pokerUrl3, findViewById(R.id.poker3), R.drawable.remaind_ic_pk_landlord_poker
        )
    }

    /**
     * 设置锚点自己的关注状态
     *
     * @param flowstate 0-没关注，1-已关注
     */
    fun setFlowState(flowstate: Int) {
        // Keeps the cached anchor in step with the icon. Before setAnchorInfo this step is skipped
        // and only the icon changes.
        if (mAnchorInfo != null) {
            mAnchorInfo?.isFollow = flowstate
        }
        findViewById<ImageView>(R.id.attentionIv)?.let {
            // The icon shows only for 0; any other value hides it.
            setVisibleOrGone(it, flowstate == 0)
        }
    }

    fun setRoomFollow(roomId: String, flowstate: Boolean) {
        // Matches by comparing the anchor's rid, converted with toString(), against roomId as
        // text, so roomId must be written the same way as that rid. Updates for other rooms are
        // ignored.
        if (TextUtils.equals(mAnchorInfo?.rid.toString(), roomId)) {
            mAnchorInfo?.isFollow = if (flowstate) 1 else 0
            findViewById<ImageView>(R.id.attentionIv)?.let {
                setVisibleOrGone(it, !flowstate)
            }
        }
    }

    /**
     * Reconnects the side-dependent views inside userRootLayout. For 1 they are tied to the parent
     * end and the name, score and info styling is mirrored; for any other value they are tied to
     * the start. The opposite edge is cleared first, because keeping both a start and an end
     * constraint would pull a view between them.
     */
    fun setMuteMicIvConstraintRule(gravityType: Int) {
        val constraintSet = ConstraintSet()
        // Cloning copies the current constraints, so only the edges touched below change.
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.userRootLayout))
        if (gravityType == 1) {
            constraintSet.clear(R.id.nameTv, ConstraintSet.START)
            constraintSet.clear(R.id.attentionIv, ConstraintSet.START)
            constraintSet.clear(R.id.multipleTimeLayout, ConstraintSet.START)
            constraintSet.clear(R.id.yuanbaoIv, ConstraintSet.START)
            constraintSet.clear(R.id.grabbingLandlordsIv, ConstraintSet.START)
            constraintSet.connect(
                R.id.nameTv,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                context.dpIntToPx(4)
            )
            // In the mirrored layout the follow icon sits just before the name, 2dp away.
            constraintSet.connect(
                R.id.attentionIv,
                ConstraintSet.END,
                R.id.nameTv,
                ConstraintSet.START,
                context.dpIntToPx(2)
            )
            constraintSet.connect(
                R.id.multipleTimeLayout,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                context.dpIntToPx(4)
            )
            constraintSet.connect(
                R.id.yuanbaoIv,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                context.dpIntToPx(4)
            )
            // The grabbing icon is inset 25dp from the end edge. The else branch uses the same
            // 25dp from the start edge.
            constraintSet.connect(
                R.id.grabbingLandlordsIv,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                context.dpIntToPx(25)
            )
            // The 22dp padding goes on the end side here; the else branch moves it to the start
            // side, so the text keeps its room on the side facing the bonus icon.
            findViewById<RoundTextView>(R.id.multipleTimeTv)?.setPadding(
                context.dpIntToPx(4), context.dpIntToPx(4), context.dpIntToPx(22), context.dpIntToPx(4)
            )

            // For the right side, infoLayout is rounded on the left and scoreTv on the right, so
            // together they read as one blue pill. Its delegate may be null, in which case the
            // styling is skipped.
            val infoLayout = findViewById<RoundConstraintLayout>(R.id.infoLayout)
            if (infoLayout != null) {
                val drawableTop = infoLayout.delegate
                drawableTop?.apply {
                    setCornerRadius_TopLeft(context.dpIntToPx(20))
                    setCornerRadius_BottomLeft(context.dpIntToPx(20))
                    setCornerRadius_TopRight(0)
                    setCornerRadius_BottomRight(0)
                    setBackgroundGradientColor(Color.parseColor("#1E83FC"), Color.parseColor("#1F64FC"))
                }
            }

            val scoreTv = findViewById<RoundTextView>(R.id.scoreTv)
            if (scoreTv != null) {
                val drawableTop = scoreTv.delegate
                drawableTop?.apply {
                    setCornerRadius_TopRight(context.dpIntToPx(20))
                    setCornerRadius_BottomRight(context.dpIntToPx(20))
                    setCornerRadius_TopLeft(0)
                    setCornerRadius_BottomLeft(0)
                    setBackgroundGradientColor(Color.parseColor("#1EB7FC"), Color.parseColor("#1E83FC"))
                }
            }

            // The landlord group is hidden on the right-hand row; the else branch shows it.
            findViewById<Group>(R.id.landlordLayout)?.setVisibleOrGoneNullable(false)

            findViewById<ImageView>(R.id.yuanbaoIv)?.setImageResource(R.drawable.ic_pk_landlord_farmer_upgrade)

        } else {
            constraintSet.clear(R.id.nameTv, ConstraintSet.START)
            constraintSet.clear(R.id.attentionIv, ConstraintSet.START)
            constraintSet.clear(R.id.multipleTimeLayout, ConstraintSet.END)
            constraintSet.clear(R.id.yuanbaoIv, ConstraintSet.END)
            constraintSet.clear(R.id.grabbingLandlordsIv, ConstraintSet.END)
            constraintSet.connect(
                R.id.nameTv,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                context.dpIntToPx(4)
            )
            constraintSet.connect(
                R.id.attentionIv,
                ConstraintSet.START,
                R.id.nameTv,
                ConstraintSet.END,
                context.dpIntToPx(2)
            )
            // On the left side the bonus countdown follows the grabbing icon instead of the parent
            // edge.
            constraintSet.connect(
                R.id.multipleTimeLayout,
                ConstraintSet.START,
                R.id.grabbingLandlordsIv,
                ConstraintSet.END,
                context.dpIntToPx(4)
            )
            constraintSet.connect(
                R.id.yuanbaoIv,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                context.dpIntToPx(4)
            )
            constraintSet.connect(
                R.id.grabbingLandlordsIv,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                context.dpIntToPx(25)
            )
            findViewById<RoundTextView>(R.id.multipleTimeTv)?.setPadding(
                context.dpIntToPx(22), context.dpIntToPx(4), context.dpIntToPx(4), context.dpIntToPx(4)
            )

            // This mirrors the right-side styling: infoLayout is rounded on the right and scoreTv
            // on the left, with orange gradients.
            val infoLayout = findViewById<RoundConstraintLayout>(R.id.infoLayout)
            if (infoLayout != null) {
                val drawableTop = infoLayout.delegate
                drawableTop?.apply {
                    setCornerRadius_TopRight(context.dpIntToPx(20))
                    setCornerRadius_BottomRight(context.dpIntToPx(20))
                    setCornerRadius_TopLeft(0)
                    setCornerRadius_BottomLeft(0)
                    setBackgroundGradientColor(Color.parseColor("#F15000"), Color.parseColor("#F86918"))
                }
            }

            val scoreTv = findViewById<RoundTextView>(R.id.scoreTv)
            if (scoreTv != null) {
                val drawableTop = scoreTv.delegate
                drawableTop?.apply {
                    setCornerRadius_TopLeft(context.dpIntToPx(20))
                    setCornerRadius_BottomLeft(context.dpIntToPx(20))
                    setCornerRadius_TopRight(0)
                    setCornerRadius_BottomRight(0)
                    setBackgroundGradientColor(Color.parseColor("#F76919"), Color.parseColor("#FF8534"))
                }
            }

            findViewById<Group>(R.id.landlordLayout)?.setVisibleOrGoneNullable(true)

            findViewById<ImageView>(R.id.yuanbaoIv)?.setImageResource(R.drawable.ic_pk_landlord_unselect_yuanbao)

        }
        // Nothing moves until this call, which commits all the edits made above in one step.
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.userRootLayout))

        // Built after applyTo and assigned below, these fresh params take the place of what the
        // ConstraintSet produced for attentionIv and nameTv. Their final placement therefore comes
        // from this block.
        val layoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val layoutParams1 =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        // Right side: the follow icon is pinned to the parent end, after infoLayout, and the
        // full-height name spans from the parent start to avatarIv.
        if (gravityType == 1) {
            layoutParams.endToEnd = ConstraintSet.PARENT_ID
            layoutParams.topToTop = ConstraintSet.PARENT_ID
            layoutParams.bottomToBottom = ConstraintSet.PARENT_ID
            layoutParams.startToEnd = R.id.infoLayout
            layoutParams.marginEnd = context.dpIntToPx(2)
            // This is a non-null call, so the layout must contain attentionIv.
            findViewById<ImageView>(R.id.attentionIv).setImageResource(R.drawable.ic_pk_call_landlord_attention)
            layoutParams1.topToTop = ConstraintSet.PARENT_ID
            layoutParams1.bottomToBottom = ConstraintSet.PARENT_ID
            layoutParams1.startToStart = ConstraintSet.PARENT_ID
            layoutParams1.endToStart = R.id.avatarIv
        } else {
            // Left side: the follow icon is pinned to the parent start, before infoLayout, and the
            // name spans from avatarIv to the parent end.
            layoutParams.startToStart = ConstraintSet.PARENT_ID
            layoutParams.topToTop = ConstraintSet.PARENT_ID
            layoutParams.bottomToBottom = ConstraintSet.PARENT_ID
            layoutParams.endToStart = R.id.infoLayout
            layoutParams.marginStart = context.dpIntToPx(2)
            findViewById<ImageView>(R.id.attentionIv).setImageResource(R.drawable.ic_pk_landlord_boder_attention_left)
            layoutParams1.topToTop = ConstraintSet.PARENT_ID
            layoutParams1.bottomToBottom = ConstraintSet.PARENT_ID
            layoutParams1.endToEnd = ConstraintSet.PARENT_ID
            layoutParams1.startToEnd = R.id.avatarIv
        }
        findViewById<ImageView>(R.id.attentionIv).layoutParams = layoutParams
        findViewById<TextView>(R.id.nameTv).layoutParams = layoutParams1
    }


    /**
     * Disposes and clears the countdown. Repeated calls do nothing once it has been cleared.
     */
    private fun disposed() {
        if (mDisposable != null) {
            mDisposable?.dispose()
            mDisposable = null
        }
    }

    /**
     * 展示PK主播信息
     */
    private fun openLiveRoom(anchor: PKAnchorInfo?) {
        // Does nothing before setAnchorInfo or after onRelease, when no parent is held.
        mParentFragment?.showPkAnchorInfo(anchor)
    }

    /**
     * 关注主播
     *
     */
    fun doUnAttTask(anchor: PKAnchorInfo?, attentionView: View?) {
        // Shows the waiting dialog, then requests a follow with the current user's token. The
        // callback dismisses the dialog and turns the result code into a toast.
        showWaitingDialog()
        // With a null anchor, both ids become the text "null".
        val tuid = anchor?.uid.toString()
        val rid = anchor?.rid.toString()
        val current = AppContext.currentUser

        ApiRequestManager.getInstance()
            .followUserWithToken(tuid, rid, current?.token, object : ManagerCallbacks.IntStringResultCallback {
                override fun getData(resultCode: Int, msg: String?) {
                    dismissWaitingDialog()
                    // On success, only the icon passed in is hidden. mAnchorInfo.isFollow is not
                    // changed here; setFlowState and setRoomFollow do that.
                    if (resultCode == 200) {
                        attentionView?.apply {
                            setVisibleOrGone(this, false)
                        }

                        ToastUtil.showMessage(context, "关注成功")
                        // Only following the anchor of the current room posts events.
                        if (TextUtils.equals(anchor?.rid.toString(), mRoomInfo?.rid.toString())) {
                            // 关注的是当前直播间主播时，发送关注成功事件
                            EventBus.getInstance().post("action_attention_success", 1048581, null)
                            // This is a second post with the same action and code, this time
                            // carrying is_from_live_room and, when known, the roomId.
                            val bundle = Bundle()
                            bundle.putBoolean("is_from_live_room", true)
                            if (mRoomInfo != null) {
                                bundle.putString("roomId", mRoomInfo?.rid.toString())
                            }
                            EventBus.getInstance().post("action_attention_success", 1048581, bundle)
                            return
                        }
                    } else if (resultCode == 4403) {
                        ToastUtil.showMessage(context, "不是主播，无法关注！")
                    } else if (resultCode == 4404) {
                        ToastUtil.showMessage(context, "用户在您的黑名单列表，无法关注！")
                    } else if (resultCode == 4405) {
                        ToastUtil.showMessage(context, "您被对方拉黑了，无法关注！")
                    } else {
                        // Falls back to a generic message built from the code. For example, 500
                        // with an empty msg shows 关注失败！ 错误码 = 500.
                        var err = msg
                        if (TextUtils.isEmpty(msg)) {
                            err = "关注失败！ 错误码 = $resultCode"
                        }
                        ToastUtil.showMessage(context, err)
                    }
                }

            })
    }

    private fun showWaitingDialog() {
        if (context != null) {
            // Reuses the held dialog when there is one; otherwise it builds one with an empty
            // message.
            if (mWaitingDialog == null) {
                mWaitingDialog =
                    CommonUtils.createCommonDialog(context, "", true)
            }
            mWaitingDialog?.apply { show() }
        }
    }

    private fun dismissWaitingDialog() {
        // Only a dialog that is showing is dismissed and dropped; a built but hidden dialog stays
        // cached.
        if (mWaitingDialog != null && mWaitingDialog?.isShowing == true) {
            mWaitingDialog?.dismiss()
            mWaitingDialog = null
        }
    }

    /**
     * 展示贡献榜
     */
    private fun openPkRankList(pkId: String?, uid: Long, rid: Long, type: Int) {
        // The request sends pkid, num (the type argument) and rid. uid is not sent; it is only
        // handed to the contribution dialog.
        val params = NSRequestParams()
        params.put("pkid", pkId)
        params.put("num", type)
        params.put("rid", rid)
        showWaitingDialog()
        val call = HttpClient.getInstance()
            .getPlain("https://app.example/activity/activity_2024Landlords/getPkRewardRank", params, object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int, headers: String?, response: String?, data: BaseResultInfo?
                ) {
                    dismissWaitingDialog()
                    // The JSON body is read from the parameter named headers. A non-200 status or
                    // empty body counts as failure and shows the response text, if any, as a long
                    // toast.
                    if (statusCode != 200 || TextUtils.isEmpty(headers)) {
                        // 失败
                        if (response != null) {
                            ToastUtil.showLongToast(response)
                        }
                    } else {
                        // If the body has no data object, no dialog is shown and the user gets no
                        // message.
                        val dataJsonObject = JSONObject(headers.orEmpty()).optJSONObject("data")
                        if (dataJsonObject != null) {
                            val pkAnchorJsonArray = dataJsonObject.optJSONArray("pkAnchorList")
                            var pkAnchorList: List<ListBean>? = null
                            pkAnchorJsonArray?.let {
                                // pkAnchorList stays null when the array is missing or Gson
                                // rejects it.
                                pkAnchorList = try {
                                    Gson().fromJson(
                                        it.toString(),
                                        object : TypeToken<List<ListBean>>() {}.type
                                    )
                                } catch (e: JsonSyntaxException) {
                                    null
                                }
                            }
                            val rewardJsonArray = dataJsonObject.optJSONArray("rewardList")
                            var rewardList: MutableList<List<ListBean>>? = null
                            // rewardList is a list of lists, and each inner array is parsed
                            // separately. runCatching drops any entry that fails, so 3 entries
                            // with a bad second one yield 2 lists and the later indexes shift
                            // down.
                            rewardJsonArray?.let {
                                rewardList = ArrayList()
                                for (i in 0 until it.length()) {
                                    kotlin.runCatching {
                                        val fromJson: List<ListBean> = Gson().fromJson(
                                            rewardJsonArray.optJSONArray(i).toString(),
                                            object : TypeToken<List<ListBean>>() {}.type
                                        )
                                        rewardList?.add(fromJson)
                                    }
                                }
                            }
                            // The dialog is opened even when one or both lists are null.
                            MBLivePKPopupWithUtils.createContributionDialog(
                                context,
                                uid,
                                pkAnchorList,
                                rewardList
                            )
                        }
                    }
                }

                override fun onFailure(statusCode: Int, errorMessage: String?) {
                    // A failed call only closes the dialog; no message is shown.
                    dismissWaitingDialog()
                }

            })

        // The call is registered under the class key, which lets onRelease cancel it.
        AppSingleton.getCallManager().addCall(LandlordOrderUserLayout::class.java, call)
    }

    /**
     * Clears the bonus countdown, then shows the badge. Types 0 to 5 each pick an image; any other
     * value still shows resultIv with whatever image it already had.
     */
    fun showPkResult(type: Int) {
        hideMultiple()

        setResultVisible(true)

        when (type) {
            0 -> findViewById<ImageView>(R.id.resultIv)?.setImageResource(R.drawable.ic_pk_landlord_paint_draw)
            1 -> findViewById<ImageView>(R.id.resultIv)?.setImageResource(R.drawable.remid_ic_pk_landlord_win)
            2 -> findViewById<ImageView>(R.id.resultIv)?.setImageResource(R.drawable.ic_pk_landlord_welfare_lose)
            3 -> findViewById<ImageView>(R.id.resultIv)?.setImageResource(R.drawable.ic_pk_landlord_spring_festival)
            4 -> findViewById<ImageView>(R.id.resultIv)?.setImageResource(R.drawable.ban_ic_pk_landlord_dz_lose)
            5 -> findViewById<ImageView>(R.id.resultIv)?.setImageResource(R.drawable.ic_nodata_pk_landlord_nm_win)
        }

    }

    /**
     * Hides the bonus group and stops its countdown, so no further ticks write into
     * multipleTimeTv.
     */
    fun hideMultiple() {
        findViewById<Group>(R.id.multipleTimeLayout)?.let {
            it.visibility = View.GONE
        }
        disposed()
    }


    /**
     * 显示倍数加成的倒计时
     */
    private fun showMaxModeCountDown(addition_time: Int) {
        // Disposing first ensures only one countdown runs, so a repeated setAnchorInfo restarts it
        // instead of stacking timers.
        disposed()
        // interval emits 0 at once and then one value per second. take(n + 1) keeps 0..n, which
        // the mapper turns into n..0. For example, addition_time 3 shows 3, 2, 1, 0 and then
        // completes. Work runs on the io scheduler but is delivered on the main thread because it
        // touches views.
        Observable.interval(
            0L, 1L, TimeUnit.SECONDS
        ) // 发射从0开始的时间序列
            .take(addition_time + 1L) // 倒计时总时长
            .map(CountdownMapper(addition_time)) // 时间转换
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                // subscribe(Observer) returns nothing, so the Disposable is captured here. Without
                // it, disposed() could not stop the timer.
                override fun onSubscribe(disposable: Disposable) {
                    // 保存订阅关系以便取消
                    mDisposable = disposable
                }

                override fun onNext(t: Long) {
                    // t 是剩余秒数的Long值
                    val time = TimeUtils.formatMinuteSecondClock(t)
                    findViewById<RoundTextView>(R.id.multipleTimeTv)?.text = time.toString()
                }

                // Both error and completion hide the group and clear the subscription, so the row
                // never shows a frozen count.
                override fun onError(e: Throwable) {
                    findViewById<Group>(R.id.multipleTimeLayout)?.let {
                        it.visibility = View.GONE
                    }
                    disposed()
                }

                override fun onComplete() {
                    findViewById<Group>(R.id.multipleTimeLayout)?.let {
                        it.visibility = View.GONE
                    }
                    disposed()
                }
            })
    }

    /**
     * Stores the raw string in the cached anchor, then renders it with the same prefix and
     * formatting as setAnchorInfo.
     */
    fun updateScore(score: String) {
        if (mAnchorInfo != null) {
            mAnchorInfo?.totalprice = score
        }
        findViewById<RoundTextView>(R.id.scoreTv)?.text = "本场:" +
                CommonUtil.formatCount(score)
    }

    /**
     * Clears the typeface and parent, stops the countdown, dismisses a showing dialog and cancels
     * the HTTP calls registered under this class. The key is the class, not this instance.
     * mRoomInfo and mAnchorInfo are kept.
     */
    fun onRelease() {
        typeFace = null
        mParentFragment = null
        disposed()
        dismissWaitingDialog()
        AppSingleton.getCallManager().cancelCalls(LandlordOrderUserLayout::class.java)
    }

    fun setResultVisible(isVisible: Boolean) {
        // Only toggles visibility; the image chosen by showPkResult is left as it is.
        findViewById<ImageView>(R.id.resultIv)?.setVisibleOrGoneNullable(isVisible)
    }
}
