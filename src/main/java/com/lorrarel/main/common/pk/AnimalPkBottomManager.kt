/*
 * Drives the bottom panel of a two-anchor animal PK. As a PkCallback, it receives PK messages,
 * score updates, remaining-time ticks and results and turns them into view changes. onPkMessage
 * must run first: it looks up every child view from the root view and records the left anchor's
 * uid, which onPkUpdate and onPkResult compare against. A countdown runs in both the battle and
 * the punishment phase, but only the punishment countdown calls release and posts "end_the_pk"
 * when it ends. The alive flags and the cat side live in the companion object, shared by every
 * instance, and the svga name helpers read them to pick animations.
 */
package com.lorrarel.main.common.pk

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import callback.PkCallback
import com.lorrarel.main.R
import com.lorrarel.main.bean.PKAnchorInfo
import com.lorrarel.main.bean.PKAttentionResult
import com.lorrarel.main.bean.PKData
import com.lorrarel.main.bean.PKResult
import com.lorrarel.main.bean.PkUpDateData
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.rank.S3RankLittleManager
import com.lorrarel.main.fragment.MBLiveChatFragment
import com.lorrarel.main.fragment.MBPlayLiveFragment
import com.lorrarel.main.view.AnimalUikitPkSvgRootView
import com.lorrarel.main.view.CompletedAnimalPkView
import com.lorrarel.main.view.downloadAndPlaySvg
import com.lorrarel.main.view.getScreenWidth
import com.lorrarel.main.view.runOnMainThread
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.truncateWithEllipsis
import com.opensource.svgaplayer.SVGAImageView
import events.EventBus
import session.AppContext

class AnimalPkBottomManager(context: Context, parentFragment: Fragment?, rootView: View) : PkCallback {
    var context: Context
    val parentFragment: Fragment?
    private var view: View
    var svgRootView: AnimalUikitPkSvgRootView? = null
    var completedPkView: CompletedAnimalPkView? = null
    private var nickLayout: View? = null
    private var pkUserAvatar: ImageView? = null
    private var pkNickName: TextView? = null
    private var pkHomeName: TextView? = null
    private var pkAttentionIv: ImageView? = null
    private var successNumLayout: ConstraintLayout? = null
    private var successNumText: TextView? = null
    /**
     * Set true when the punishment phase is reached, either through message state "3" or result
     * is_pk 2; startCountDown reads it to decide whether the countdown's end tears the panel down.
     */
    private var inPunish = false
    /**
     * Uid of user[0], the left anchor; it stays 0 until the first onPkMessage, so earlier updates
     * are compared against "0" and land on the right side.
     */
    private var anchorUid: Long = 0
    /**
     * Lets currentAnchorIsCat be taken only from the first message after construction or release,
     * so later messages cannot switch the animal sides mid-PK.
     */
    private var firstData = true
    override fun onAnchorAttentionChanged(isVisible: Boolean) {}
    override fun onPkMessage(message: Message?) {
        logMessage("setPKData")
        // The check filters out both a null message and any other payload type; those produce only
        // the log line.
        if (message?.obj != null && message.obj is PKData) {
            runOnMainThread {
                val data = message.obj as PKData
                // Views are looked up again on every message because release nulls svgRootView,
                // and this restores it before anything below uses it.
                svgRootView = view.findViewById(R.id.frame_animal_pk_layout)
                successNumLayout = view.findViewById(R.id.cons_success_num)
                successNumText = view.findViewById(R.id.tv_success_num)
                completedPkView = view.findViewById(R.id.anim_pk)
                nickLayout = view.findViewById(R.id.pk_nick_layout)
                pkUserAvatar = view.findViewById(R.id.pkUserIv)
                pkNickName = view.findViewById(R.id.pk_nick_name_tv)
                pkAttentionIv = view.findViewById(R.id.pk_attention_iv)
                pkHomeName = view.findViewById(R.id.pk_home_name_tv)
                // Height is three quarters of the screen width, e.g. a width of 1080 px gives 810.
                completedPkView?.layoutParams?.height = viewHeight
                setVisibleOrGoneNullable(completedPkView, true)
                broadcastViewVisibility(true)
                // Punishment counts down from punishtime and skips the entry animation, so the
                // battle animation view is not shown when a room is joined during punishment.
                if (TextUtils.equals(data.state, "3")) { //惩罚
                    inPunish = true
                    startCountDown(data.punishtime.toLong())
                } else if (data.is_pk == 1) { //战斗
                    inPunish = false
                    svgRootView?.startPkEntrySvg(data.user)
                    startCountDown(data.remaintime.toLong())
                    completedPkView?.setTitleName("PK时间")
                    setVisibleOrGoneNullable(svgRootView, true)
                    svgRootView?.layoutParams?.height = viewHeight
                    svgRootView?.initView()
                }

                // Expects user to hold the left anchor at index 0 and the opponent at index 1.
                val anchor = data.user[0]
                anchorUid = anchor.uid
                if (firstData) {
                    currentAnchorIsCat = anchor.attribute == 1
                    logMessage("currentAnchorIsCat = $currentAnchorIsCat")
                    firstData = false
                }
                // Only die == 1 counts as dead; null, 0 or any other value means alive.
                isLeftAlive = anchor.die == null || anchor.die != 1
                // The success count is shown only when it is positive; nothing here hides it
                // again, only release does.
                if (anchor.succnum > 0) {
                    setVisibleOrGoneNullable(successNumLayout, true)
                    successNumText?.text = anchor.succnum.toString()
                }
                completedPkView?.updateHeadImage(true, anchor.mvp_user)
                val rightAnchor = data.user[1]

                // Results are filled in only for the punishment state; during battle the result
                // area keeps whatever it held.
                if (TextUtils.equals(data.state, "3")) { //惩罚
                    //更新结果
                    completedPkView?.updateResults(anchor.result, rightAnchor.result)
                }

                setNickLayoutVisible(true)
                completedPkView?.updateHeadImage(false, rightAnchor.mvp_user)
                isRightAlive = rightAnchor.die == null || rightAnchor.die != 1
                ImageLoader.loadHeadImage(context, rightAnchor.headimage, pkUserAvatar)
                pkNickName?.text = truncateWithEllipsis(rightAnchor.nickname, 5)
                //查询关注状态
                getAttentionStatus(rightAnchor, pkAttentionIv)
                completedPkView?.updateScore(anchor.totalprice_blood, anchor.totalprice_consumer, true)
                completedPkView?.updateScore(rightAnchor.totalprice_blood, rightAnchor.totalprice_consumer, false)

                svgRootView?.startNormalSvg(true)
                svgRootView?.startNormalSvg(false)
                // Listeners are set again on every message so that they capture this message's
                // rightAnchor.
                pkAttentionIv?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (CommonUtils.isFastDoubleClick()) {
                            return
                        }
                        // Following is offered only from MBLiveChatFragment, while the nickname
                        // opens anchor info from either fragment type.
                        if (parentFragment is MBLiveChatFragment) {
                            (parentFragment as MBLiveChatFragment).pkAnchorAttention(
                                v,
                                rightAnchor
                            )
                        }
                    }
                })

                pkNickName?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (CommonUtils.isFastDoubleClick()) {
                            return
                        }
                        if (parentFragment is MBLiveChatFragment) {
                            (parentFragment as MBLiveChatFragment).showPkAnchorInfo(rightAnchor)
                        } else if (parentFragment is MBPlayLiveFragment) {
                            (parentFragment as MBPlayLiveFragment).showPkAnchorInfo(rightAnchor)
                        }
                    }
                })
            }
        }
    }

    override fun onPkUpdate(pkUpDateData: PkUpDateData?) {
        if (pkUpDateData != null) {
            // The update's uid string is compared with the left uid; any other uid updates the
            // right side. E.g. anchorUid 42 and uid "42" gives isLeft true.
            val isLeft = TextUtils.equals(pkUpDateData.uid, anchorUid.toString())
            logMessage("totalprice_blood :" + pkUpDateData.totalprice_blood + "   totalprice_consumer:"
                + pkUpDateData.totalprice_consumer + " isLeft：" + isLeft)
            completedPkView?.updateScore(
                pkUpDateData.totalprice_blood,
                pkUpDateData.totalprice_consumer,
                isLeft
            )
            completedPkView?.updateHeadImage(isLeft, pkUpDateData.mvp_user)
            // special 0 means no effect animation. The flag is true when the update's side
            // (attribute 1 = cat) matches the current anchor: attribute 1 with currentAnchorIsCat
            // true gives true, attribute 0 gives false.
            if (pkUpDateData.special != 0) {
                svgRootView?.startSvg(
                    pkUpDateData.special,
                    (pkUpDateData.attribute == 1) == currentAnchorIsCat
                )
            }

            // Only die1 == 1 marks the side dead.
            val alive = pkUpDateData.die1 != 1

            // The idle animation is replayed only when the alive state flips, so repeated score
            // updates do not restart it.
            if (isLeft) {
                if (alive != isLeftAlive) {
                    isLeftAlive = alive
                    svgRootView?.startNormalSvg(true)
                }
            } else {
                if (alive != isRightAlive) {
                    isRightAlive = alive
                    svgRootView?.startNormalSvg(false)
                }
            }
        }
    }

    /**
     * state and type are ignored; each tick restarts the countdown from the new remaining time.
     */
    override fun updatePkRemainTime(remainTime: Int, state: Int, type: Int) {
        startCountDown(remainTime.toLong())
    }


    private fun startCountDown(second: Long) {
        // A zero value keeps whatever countdown is already running. Any other value, including a
        // negative one, is passed to the view.
        if (second == 0L) {
            return
        }
        var endTask: (() -> Unit)? = null
        // Only the punishment countdown gets an end task; when a battle countdown ends the views
        // stay up until onPkResult arrives.
        if (inPunish) {
            endTask = {
                release()
                EventBus.getInstance().post("end_the_pk")
            }
            completedPkView?.setTitleName("演出时刻")
        }
        completedPkView?.startCountdown(second, endTask)
    }


    override fun hidePkAnchorInfo() {

    }

    override fun onPkResult(pkResult: PKResult?) {
        if (pkResult != null) {
            // is_pk 2 switches to punishment with a fixed 120 second countdown. inPunish is set
            // before startCountDown so that the end task and the punishment title are applied.
            if (pkResult.is_pk == 2) {
                inPunish = true
                startCountDown(120)
                svgRootView?.release()
                setVisibleOrGoneNullable(svgRootView, false)
                // With a null or empty result list, the battle animation is still hidden but the
                // result area is not updated.
                if (pkResult.pkresult == null || pkResult.pkresult!!.isEmpty()) {
                    return
                }
                // The result list's order is matched to the sides through the first entry's uid; a
                // missing result becomes -1, the same value release uses to clear results.
                if (pkResult.pkresult?.get(0)?.uid == anchorUid) {
                    completedPkView?.updateResults(
                        pkResult.pkresult?.get(0)?.result ?: -1,
                        pkResult.pkresult?.get(1)?.result ?: -1
                    )
                } else {
                    completedPkView?.updateResults(
                        pkResult.pkresult?.get(1)?.result ?: -1,
                        pkResult.pkresult?.get(0)?.result ?: -1
                    )
                }
            }
        }
    }

    override fun handlePkViewOnEnd() {

    }

    override fun showPkAnchorInfo(pkData: PKData?) {

    }

    override fun onPkReset() {

    }

    /**
     * Clears results to -1 and both head images, stops the countdown and resets firstData so the
     * next message reads the cat side again. The punishment countdown's end task calls it too.
     */
    override fun release() {
        svgRootView?.release()
        svgRootView = null
        completedPkView?.updateResults(-1, -1)
        completedPkView?.updateHeadImage(true, null)
        completedPkView?.updateHeadImage(false, null)
        setVisibleOrGoneNullable(completedPkView, false)
        setVisibleOrGoneNullable(svgRootView, false)
        completedPkView?.stopCountdown()
        setVisibleOrGoneNullable(successNumLayout, false)
        firstData = true
        broadcastViewVisibility(false)
        setNickLayoutVisible(false)
    }

    /**
     * Posts "action_pk_view_is_show" with an is_show flag so that other EventBus listeners learn
     * whether the PK panel is shown.
     */
    private fun broadcastViewVisibility(status: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("is_show", status)
        EventBus.getInstance().post("action_pk_view_is_show", bundle)
    }

    private fun setNickLayoutVisible(visible: Boolean) {
        setVisibleOrGoneNullable(pkHomeName, visible)
        setVisibleOrGoneNullable(nickLayout, visible)
    }

    /**
     * Computed once, on first use, from the screen width of the context held at that time.
     */
    val viewHeight: Int by lazy {
        (getScreenWidth(context) * 3.0f / 4.0f).toInt()
    }

    init {
        this.parentFragment = parentFragment
        this.context = context
        this.view = rootView
    }

    companion object {
        const val STATE_0 = 0
        const val STATE_1 = 1
        const val STATE_2 = 2
        const val STATE_3 = 3
        const val STATE_4 = 4
        const val STATE_5 = 5
        const val pkUrl = "https://www.showroom.example/activity/ac2024/MayDay/game_pk2.html?isLive=true"
        /**
         * Shared by all instances; onPkMessage and onPkUpdate write them, and
         * getCombinationSvgName reads the alive flags to choose its variant.
         */
        var isLeftAlive = true
        var isRightAlive = true
        var currentAnchorIsCat = false

        /**
         * Returns without a request when the current user is an anchor (is_anchor 1), leaving the
         * icon unchanged. Otherwise it queries by rid and shows the icon only when isFollow is 0;
         * a null result or a code other than 200 leaves the icon as it is.
         */
        fun getAttentionStatus(item: PKAnchorInfo?, anchorAttentionIv: View?) {
            item?.apply {
                AppContext.currentUser?.apply {
                    if (this.is_anchor == 1) {
                        return
                    }
                }
                KlevelHttpHelper.getInstance().getPkAttentionStatus(S3RankLittleManager::class.java, rid,
                    { pkAttentionResult: PKAttentionResult?, actionResult: String? ->
                        if (pkAttentionResult != null && pkAttentionResult.code == 200) {
                            anchorAttentionIv?.setVisibleOrGone(!(pkAttentionResult.data.isFollow != 0))
                        }
                    }, null)
            }
        }


        fun logMessage(log: String) {
            LogUtil.log("AnimalPk", log)
        }

        /**
         * Joins a fixed base URL with the given file name and hands both to downloadAndPlaySvg for
         * the given image view.
         */
        fun loadActivitySvga(svgName: String, svgAImageView: SVGAImageView) {
            val url = "https://img.showcdn.example/public/activity/2024/MayDay/liveRoom/APP/"
            downloadAndPlaySvg(url, svgName, svgAImageView)
        }

        fun getNormalSvgName(isCat: Boolean, isLeft: Boolean): String {
            return if (isCat) {
                if (isLeft) "cat_normal_left.svga" else "cat_normal_right.svga"
            } else {
                if (isLeft) "dog_normal_left.svga" else "dog_normal_right.svga"
            }
        }

        /**
         * Picks the variant where the opponent is already dead, reading the opposite side's alive
         * flag. E.g. isCat true, isLeft true and isRightAlive false give
         * combination_cat_hit_diedog_left.svga.
         */
        fun getCombinationSvgName(isCat: Boolean, isLeft: Boolean): String {
            return if (isCat) {
                if (isLeft) {
                    if (isRightAlive) "combination_cat_hit_dog_left.svga" else "combination_cat_hit_diedog_left.svga"
                } else {
                    if (isLeftAlive) "combination_cat_hit_dog_right.svga" else "combination_cat_hit_diedog_right.svga"
                }
            } else {
                if (isLeft) {
                    if (isRightAlive) "combination_dog_hit_cat_left.svga" else "combination_dog_hit_diecat_left.svga"
                } else {
                    if (isLeftAlive) "combination_dog_hit_cat_right.svga" else "combination_dog_hit_diecat_right.svga"
                }
            }
        }

        fun getDeadSvgName(isCat: Boolean, isLeft: Boolean): String {
            return if (isCat) {
                if (isLeft) "cat_dead_left.svga" else "cat_dead_right.svga"
            } else {
                if (isLeft) "dog_dead_left.svga" else "dog_dead_right.svga"
            }
        }

        fun getFittingSvgName(isCat: Boolean, isLeft: Boolean): String {
            return if (isCat) {
                if (isLeft) {
                    "fitting_dog_right.svga"
                } else {
                    "fitting_dog_left.svga"
                }
            } else {
                if (isLeft) {
                    "fitting_dog_left.svga"
                } else {
                    "fitting_dog_right.svga"
                }
            }
        }

        fun getAddBloodSvgName(isLeft: Boolean): String {
            return if (isLeft) "add_blood_left.svga" else "add_blood_right.svga"
        }

        /**
         * Maps the dead flag to the dead or the idle name, e.g. (false, false, true) gives
         * dog_dead_right.svga and (true, true, false) gives cat_normal_left.svga.
         */
        fun chooseSvgName(isCat: Boolean, isLeft: Boolean, isDie: Boolean): String {
            return if (isDie) {
                getDeadSvgName(isCat, isLeft)
            } else {
                getNormalSvgName(isCat, isLeft)
            }
        }

        fun doNothing() {

        }

    }
}
