/*
 * Shows the members of a PK group in two grids: members whose group is "A" go to the left list and
 * those in "B" go to the right list, while any other group value is dropped. The init block
 * inflates the layout, builds both adapters, then attaches the click listeners, in that order. A
 * tap on a member's switch icon sends a team-change request, and a tap on the remove icon sends a
 * delete request, both through PhizNewPkHttpManager. Neither handler edits the lists itself, so
 * new contents arrive only through setGroupUserList.
 */
package com.lorrarel.main.common.pk.newpk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.lorrarel.main.R
import com.lorrarel.main.bean.PKAnchorInfo
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.pk.newpk.adapter.NewPkAnchorAdapter
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.view.WaveUserReturnGridLayoutManager
import com.lorrarel.main.view.shape.RoundConstraintLayout
import kotlinx.android.synthetic.main.layout_group_introducel_pk.view.*

/**
 * PK分组成员布局：左侧A队，右侧B队
 */
class GesturePkGroupLayout constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RoundConstraintLayout(context, attrs) {

    var mAdapter: NewPkAnchorAdapter? = null
    var mAdapter2: NewPkAnchorAdapter? = null


    // Passed as the first argument of updateTeam. init sets it to 123 after the listeners exist,
    // but the handlers read it at click time, so they send 123 unless a caller changes it.
    var type = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_group_introducel_pk, this)
        // initData must run before initListener, because listeners are attached through mAdapter?.
        // and mAdapter2?. and would be skipped silently while the adapters are still null.
        initData()
        initListener()
        type = 123
    }

    private fun initData() {
        context?.let {
            val manager = WaveUserReturnGridLayoutManager(context, 3)
            manager.setChildAllCount(5)
            rcGroupPkLeft.layoutManager = manager
            mAdapter = NewPkAnchorAdapter(true)
            rcGroupPkLeft.adapter = mAdapter

            // The right grid uses span 2 and also calls setMySpanCount(2), while the left grid
            // uses span 3; both pass 5 to setChildAllCount.
            val manager2 = WaveUserReturnGridLayoutManager(context, 2)
            manager2.setChildAllCount(5)
            manager2.setMySpanCount(2)
            rcGroupPkRight.layoutManager = manager2
            mAdapter2 = NewPkAnchorAdapter(true)
            rcGroupPkRight.adapter = mAdapter2
        }
    }

    private fun initListener() {
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (CommonUtils2.isFastDoubleClick()) return@setOnItemChildClickListener
            // The item is cast to a nullable type, so a position with no item yields null and the
            // let block does nothing.
            val data = mAdapter?.getItem(position) as PKAnchorInfo?
            data?.let {
                when (view.id) {
                    R.id.ivSwitch -> {
                        updateTeam(type,it.uid.toString(),it.group)
                    }
                    R.id.removeIv -> {
                        deleteMember(it.uid.toString())

                    }
                }
            }


        }
        // Mirrors the left handler but reads the item from the right adapter, so a position always
        // refers to the list that was tapped.
        mAdapter2?.setOnItemChildClickListener { adapter, view, position ->
            if (CommonUtils2.isFastDoubleClick()) return@setOnItemChildClickListener
            val data = mAdapter2?.getItem(position) as PKAnchorInfo?
            data?.let {
                when (view.id) {
                    R.id.ivSwitch -> {
                        updateTeam(type,it.uid.toString(),it.group)
                    }
                    R.id.removeIv -> {
                        deleteMember(it.uid.toString())
                    }
                }
            }


        }
    }

    // For groups [A, B, A, C], the left list gets two entries, the right list gets one, and C is
    // dropped. An empty list clears both grids because setNewData replaces their contents.
    fun setGroupUserList(userList: MutableList<PKAnchorInfo>) {

        val anchorInfoListA: MutableList<PKAnchorInfo> = ArrayList()
        val anchorInfoListB: MutableList<PKAnchorInfo> = ArrayList()
        for (item in userList) {
            if (item.group == "A") {
                anchorInfoListA.add(item)
            } else if (item.group == "B") {
                anchorInfoListB.add(item)
            }
        }
        mAdapter?.setNewData(anchorInfoListA)
        mAdapter2?.setNewData(anchorInfoListB)


    }

    //删除参与者
    private fun deleteMember(uid: String) {
        PhizNewPkHttpManager.instance.deleteTeamMemberRequest(GesturePkGroupLayout::class.java,uid)
    }

    //更换队伍
    private fun updateTeam(type:Int,uid: String,group:String) {
        PhizNewPkHttpManager.instance.upTeam(GesturePkGroupLayout::class.java,type,uid,group);
    }
}
