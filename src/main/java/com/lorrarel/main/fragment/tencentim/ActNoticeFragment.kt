/*
 * Shows a list of party dynamic entries. onViewCreated sets the title and a vertical layout
 * manager, then loadData requests entries from CelebrationPartyManegerManager with the argument
 * "0". On a non-empty result, a new ActNoticeAdapter is attached and filled, and tapping a row
 * opens AdvertiseActivity with that entry's linkUrl. An empty result or a failed request shows the
 * empty state view instead.
 */
package com.lorrarel.main.fragment.tencentim

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.bean.PartyDynamicInfo
import com.lorrarel.main.common.party.CelebrationPartyManegerManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.view.StateThreadView

/**
 *榜单宣传位
 */
class ActNoticeFragment : BaseFragment() {
    override fun createFragmentView(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.fragment_notice_act_addword,null)
    }

    /**
     * Each call attaches a newly built adapter, so calling again replaces the list instead of
     * appending to it.
     */
    fun loadData() {
        CelebrationPartyManegerManager.loadPartyDynamic("0", { b ->
            var datas = b?.infos
            // A null response or null infos counts as empty, so the empty view shows here just as
            // it does for a failed request.
            if (datas.isNullOrEmpty()) {
                val stateView = view?.findViewById<StateThreadView>(R.id.sv_state_view)
                stateView?.showEmpty()
            } else {
                val rvDynamic = view?.findViewById<RecyclerView>(R.id.rv_dynamic_notice)
                val ap = ActNoticeAdapter()
                rvDynamic?.adapter = ap
                ap.setNewData(datas)
                ap.onItemClickListener = object :BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        // The click reads the captured datas list by position. This matches the
                        // rows because the same list was passed to setNewData.
                        AdvertiseActivity.start(context, false, datas[position].linkUrl)
                    }

                }
            }
        },{
            val stateView = view?.findViewById<StateThreadView>(R.id.sv_state_view)
            stateView?.showEmpty()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTitle = view?.findViewById<TextView>(R.id.title)
        tvTitle?.text = "榜单互动"
        val rvDynamic = view?.findViewById<RecyclerView>(R.id.rv_dynamic_notice)
        rvDynamic?.layoutManager = LinearLayoutManager(context)
        loadData()
    }

    class ActNoticeAdapter : BaseQuickAdapter<PartyDynamicInfo, BaseViewHolder>(R.layout.naming_dynamic_notice_item_party) {
        /**
         * Binds one entry: the avatar with a default head placeholder, the icon, the nickname and
         * the two text parts. For the send time, a missing time is treated as 0 and the value is
         * multiplied by 1000 before getChatTime formats it.
         */
        override fun convert(helper: BaseViewHolder?, item: PartyDynamicInfo?) {
            val headImg = helper?.getView<ImageView>(R.id.iv_party_user_avatar)
            val icon = helper?.getView<ImageView>(R.id.iv_dynamic_party_icon)
            ImageLoader.loadImageSizedNoTransition(mContext,item?.headimage,headImg,R.drawable.icon_head_default)//用户图像
            ImageLoader.loadImageCacheData(mContext,item?.icon,icon)//动态图标
            helper?.setText(R.id.tv_party_user_name,item?.nickname)//用户昵称
            helper?.setText(R.id.tv_party_dynamic_content,item?.onePart)//动态前后文案
            helper?.setText(R.id.tv_party_dynamic_content2,item?.twoPart)
            //发送时间
            helper?.setText(R.id.tv_dynamic_party_sendTime,com.tencent.qcloud.tim.uikit.utils.TimeCompatUtils.getChatTime(false,(item?.time?:0) *1000))
        }

    }
}
