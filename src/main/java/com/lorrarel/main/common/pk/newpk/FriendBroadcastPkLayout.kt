/*
 * Inflates a two-tab PK panel: a horizontal free battle anchor list and a GesturePkGroupLayout for
 * grouping. Tapping a tab shows its container, swaps the colors of the two tab buttons, re-anchors
 * the search bar under that tab's divider and records currentType as 123 or 124. The new type is
 * passed to typeChange and later to the search dialog. Callers push list data in through
 * setTeamUserData and setGroupUserData, and tapping a child view of a free battle item sends a
 * delete request for that member's uid without changing the list here.
 */
package com.lorrarel.main.common.pk.newpk

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.activity.MBPlayLiveRoomActivity
import com.lorrarel.main.bean.PKAnchorInfo
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.pk.newpk.adapter.NewPkAnchorAdapter
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.view.shape.RoundFrameLayout
import com.lorrarel.main.view.shape.RoundTextView
import com.lorrarel.main.view.WrapContentFocusLinearLayoutManager
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundLinearLayout

class FriendBroadcastPkLayout(
        context: Context,
        attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0), View.OnClickListener {
    /**
     * Starts at 123 to match the free battle tab and the value initData gives the group layout.
     */
    var currentType = 123
    var mFreeBattleAdapter: NewPkAnchorAdapter? =null

    /**
     * Invoked with the new type on each tab switch; when null, tab switches are not reported.
     */
    var  typeChange: ((Int) ->Unit)? = null

    /**
     * initData must run before initListener, because initListener attaches the item click handler
     * to mFreeBattleAdapter, which initData creates; in the other order the adapter is null and
     * item clicks stay unhandled.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_friend_pk_security, this)
        initData()
        initListener()
    }

    /**
     * The selected tab gets the pink background with white text and the other gets the reverse.
     * The search bar's layout params are then rebuilt: full width, top anchored to topViewId, with
     * an 8dp gap except under ivSplit2.
     */
    private fun checkChildTab(checkTab: RoundTextView, unCheckTab: RoundTextView, topViewId: Int) {
        val activeBg = Color.parseColor("#FF567B")
        val unActiveBg = Color.parseColor("#FFFFFF")
        checkTab.delegate.setBackgroundColor(activeBg)
        unCheckTab.delegate.setBackgroundColor(unActiveBg)
        checkTab.setTextColor(unActiveBg)
        unCheckTab.setTextColor(activeBg)
        // A height of 0 together with the 335:40 ratio makes ConstraintLayout derive the height
        // from the width; for example, 335dp wide gives 40dp tall. Replacing the params also drops
        // any other constraints searchLayout had in XML.
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        params.dimensionRatio = "335:40"
        params.topToBottom = topViewId
        params.topMargin = if (topViewId == R.id.ivSplit2) 0 else dpIntToPx(context, 8)
        findViewById<RoundLinearLayout>(R.id.searchLayout).layoutParams = params
    }

    fun initData(){
        val layoutManager=WrapContentFocusLinearLayoutManager( context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rcFreeBattle)?.layoutManager=layoutManager
        mFreeBattleAdapter=NewPkAnchorAdapter( false)
        findViewById<RecyclerView>(R.id.rcFreeBattle)?.adapter=mFreeBattleAdapter

        findViewById<GesturePkGroupLayout>(R.id.rcGroupBattle)?.type = 123
    }

    fun initListener(){
        findViewById<TextView>(R.id.searchEdit)?.setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tvFreeBattle)?.setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tvGrouping)?.setOnClickListener(this)
        // The position is resolved through getItem; if that yields no item, no request is sent.
        mFreeBattleAdapter?.setOnItemChildClickListener { _, _, position ->
            if (CommonUtils2.isFastDoubleClick()) return@setOnItemChildClickListener
            mFreeBattleAdapter?.getItem(position)?.let {
                deleteMember(it.uid.toString())
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.searchEdit -> {
                if (CommonUtils2.isFastDoubleClick()) return
                // The dialog needs the activity's supportFragmentManager, so when this view's
                // context is not MBPlayLiveRoomActivity the click does nothing.
                if (context is MBPlayLiveRoomActivity) {
                    SearchSecretAnchorFragment.newInstance(false,currentType).show((context as MBPlayLiveRoomActivity).supportFragmentManager, SearchSecretAnchorFragment::class.java.simpleName)
                }
            }
            R.id.tvFreeBattle -> {  //自由PkTab页
                if (CommonUtils2.isFastDoubleClick()) return
                findViewById<GesturePkGroupLayout>(R.id.rcGroupBattle).setVisibleOrGoneNullable(false)
                findViewById<RoundFrameLayout>(R.id.freeBattleContainer).setVisibleOrGoneNullable(true)

                checkChildTab(findViewById(R.id.tvFreeBattle), findViewById(R.id.tvGrouping), R.id.ivSplit1)
                currentType = (123)
                typeChange?.invoke(123)
            }
            R.id.tvGrouping -> {  //手势PkTab页
                if (CommonUtils2.isFastDoubleClick()) return
                findViewById<GesturePkGroupLayout>(R.id.rcGroupBattle).setVisibleOrGoneNullable(true)
                findViewById<RoundFrameLayout>(R.id.freeBattleContainer).setVisibleOrGoneNullable(false)

                checkChildTab(findViewById(R.id.tvGrouping), findViewById(R.id.tvFreeBattle), R.id.ivSplit2)
                currentType = (124)
                // Only this tab writes 124 into the group layout; the free battle tab updates
                // currentType alone.
                findViewById<GesturePkGroupLayout>(R.id.rcGroupBattle)?.type = 124
                typeChange?.invoke(124)
            }
        }
    }

    //数据投喂
    fun setTeamUserData(userList: MutableList<PKAnchorInfo>){
        // Replaces the free battle list wholesale with the supplied list.
        mFreeBattleAdapter?.setNewData(userList)
    }

    //数据投喂
    fun setGroupUserData(userList: MutableList<PKAnchorInfo>){
        findViewById<GesturePkGroupLayout>(R.id.rcGroupBattle)?.setGroupUserList(userList)
    }

    private fun deleteMember(targetId: String){
        // The request is tagged with this class, and its result is not handled here, so the list
        // only changes when new data is pushed in.
        PhizNewPkHttpManager.instance.deleteTeamMemberRequest(FriendBroadcastPkLayout::class.java,targetId)
    }
}
