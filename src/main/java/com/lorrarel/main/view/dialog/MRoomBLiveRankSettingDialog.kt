/*
 * A bottom-anchored settings dialog with two two-option selectors, heart rank and contribution
 * rank, fetches the room's current rank status when its data is initialised and marks the matching
 * option views. Taps only change local state, and nothing is sent until the dialog is dismissed.
 * onDismiss compares the current states with the loaded ones and sends a switch request only after
 * the fetch has completed. The voiceGroup views appear only when isVoice is true.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.constraintlayout.widget.Group
import com.lorrarel.main.R
import com.lorrarel.main.bean.RankStatusBean
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import com.lorrarel.main.view.RankSettingSelectParticleView
import com.lorrarel.main.view.setVisibleOrGone

class MRoomBLiveRankSettingDialog (
    val mContext: Context,
    val roomId: String?,
    val isVoice: Boolean,
) : BaseDialog(mContext) {

    /**
     * The initial values hold the server states as the baseline for the change check in onDismiss;
     * they start at 1, the same as the live states.
     */
    var initialHeartState:Int = 1
    var initialConributionState :Int = 1
    var heartState:Int = 1
    var conributionState :Int = 1
    /**
     * Set only at the end of the getData callback, so a dismiss before the response arrives sends
     * nothing.
     */
    private var rankStatusLoaded = false

    override fun getLayoutResourceId(): Int = R.layout.dialog_setting_introduce_rank_mblive

    override fun isLocatedAtBottom() = true

    /**
     * Dismissal goes through only when the context is an Activity that is neither finishing nor
     * destroyed; with any other context the call does nothing.
     */
    override fun dismiss() {
        if (mContext is Activity){
            if (!mContext.isFinishing && !mContext.isDestroyed) {
                super.dismiss()
            }
        }
    }

    override fun initView() {
        super.initView()
        // The "Num" views get type 1 and the "State" views type 2, matching the state values 1 and
        // 2 that setheartState and setRankState map onto them.
        findViewById<RankSettingSelectParticleView>(R.id.heartSelectNum).setType(1)
        findViewById<RankSettingSelectParticleView>(R.id.heartSelectState).setType(2)
        findViewById<RankSettingSelectParticleView>(R.id.contributionSelectNum).setType(1)
        findViewById<RankSettingSelectParticleView>(R.id.contributionSelectState).setType(2)
        if(isVoice) {
            findViewById<Group>(R.id.voiceGroup).setVisibleOrGone(true)
        }else{
            findViewById<Group>(R.id.voiceGroup).setVisibleOrGone(false)
        }
        // State value 1 selects the Num view and 2 selects the State view, for both the heart and
        // the contribution pair.
        findViewById<RankSettingSelectParticleView>(R.id.heartSelectNum).setOnClickListener{
            setheartState(1)
        }
        findViewById<RankSettingSelectParticleView>(R.id.heartSelectState).setOnClickListener{
            setheartState(2)
        }
        findViewById<RankSettingSelectParticleView>(R.id.contributionSelectNum).setOnClickListener{
            setRankState(1)
        }
        findViewById<RankSettingSelectParticleView>(R.id.contributionSelectState).setOnClickListener{
            setRankState(2)
        }
    }

    override fun initializeData() {
        super.initializeData()
        getData()
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        // Only sent once the fetch has returned and something differs from the loaded states.
        if (!rankStatusLoaded || (heartState == initialHeartState && conributionState == initialConributionState)) return
        // The arguments go contribution first, then heart; for example, loaded heart 1 and
        // contribution 2 with the heart State option tapped sends (roomId, 2, 2).
        KlevelHttpHelper.getInstance().switchRankStatus(
            BaseLiveCommonFragment::class.java, roomId,
            conributionState,heartState
        )
    }

    /**
     * Any value other than 2, such as 0 from the server, highlights the Num view, but the raw
     * value is still stored and later compared and sent.
     */
    fun setRankState(state:Int) {
        conributionState = state
        if (state == 2) {
            findViewById<RankSettingSelectParticleView>(R.id.contributionSelectNum).setSelect(false)
            findViewById<RankSettingSelectParticleView>(R.id.contributionSelectState).setSelect(true)
        } else {
            findViewById<RankSettingSelectParticleView>(R.id.contributionSelectNum).setSelect(true)
            findViewById<RankSettingSelectParticleView>(R.id.contributionSelectState).setSelect(false)
        }
    }

    fun setheartState(state:Int) {
        heartState = state
        if (state == 2) {
            findViewById<RankSettingSelectParticleView>(R.id.heartSelectNum).setSelect(false)
            findViewById<RankSettingSelectParticleView>(R.id.heartSelectState).setSelect(true)
        } else {
            findViewById<RankSettingSelectParticleView>(R.id.heartSelectNum).setSelect(true)
            findViewById<RankSettingSelectParticleView>(R.id.heartSelectState).setSelect(false)
        }
    }

    /**
     * Uses the same Activity-state guard as dismiss, so a non-Activity context never shows the
     * dialog.
     */
    override fun show() {
        if (mContext is Activity){
            if (!mContext.isFinishing && !mContext.isDestroyed) {
                super.show()
            }
        }
    }

    /**
     * In the callback the baselines are assigned before the setters run, and the loaded flag is
     * set last, so the unchanged-state check sees exactly the server values.
     */
    fun getData() {
        KlevelHttpHelper.getInstance().getRankStatus(
            BaseLiveCommonFragment::class.java,
            roomId
        ) { dataBean: RankStatusBean ->
            initialHeartState = dataBean.game_rank_status
            initialConributionState = dataBean.rank_status
            setheartState(dataBean.game_rank_status)
            setRankState(dataBean.rank_status)
            rankStatusLoaded = true
        }
    }
}
