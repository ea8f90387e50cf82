/*
 * Shows the user's fan-club memberships in a RecyclerView, loaded through KlevelHttpHelper. The
 * user can toggle a notice switch, leave a club or open an anchor. Each fetch response sets the
 * switch icon's drawable level and replaces the adapter's data. The adapter's exit callback calls
 * getFansClubListData again, so leaving a club is followed by a fresh fetch. The switch state is
 * kept only in that drawable level: the fetch writes it, and the click handler reads and flips it.
 */
package com.lorrarel.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.MineFansClubItem
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.view.FanClubBadgeView
import com.lorrarel.main.view.NewAnchorSpendingHeadView
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CurrencyDialog
import com.lorrarel.main.view.highlightSubstring

/**
 * 描述：我的粉丝团
 */
class MineFansClubFragment : BasePagerFragment() {

    /**
     * Built on first use. Its callback reloads the whole list after an exit succeeds.
     */
    private val mMineFansClubAdapter by lazy {
        MineFansClubAdapter {
            getFansClubListData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.fragment_base_club_mine_fans, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before the first fetch, so the response's setNewData fills a
        // list that is already on screen.
        requireView().findViewById<RecyclerView>(R.id.rc_fans_club).adapter = mMineFansClubAdapter
        getFansClubListData()
        // The drawable level acts as the switch state. Level 0 becomes 1 and sends 1. Level 1
        // becomes 0 and sends 2. Any other level is left unchanged and sends 0.
        requireView().findViewById<ImageView>(R.id.iv_checked).setOnClickListener {
            val drawable = requireView().findViewById<ImageView>(R.id.iv_checked).drawable
            var switchValue = 0
            switchValue = when (drawable.level) {
                0 -> {
                    drawable.level = 1
                    1
                }
                1 -> {
                    drawable.level = 0
                    2
                }
                else -> {
                    0
                }
            }
            KlevelHttpHelper.getInstance().setNoticeSwitch(switchValue)
        }
        requireView().findViewById<RippleImageButton>(R.id.iv_back).setOnClickListener {
            // The activity is finished only if it is not already finishing.
            if (activity != null) {
                activity?.let {
                    if (!it.isFinishing)
                        it.finish()
                }
            }
        }
    }

    fun getFansClubListData(){
        KlevelHttpHelper.getInstance().getFansClubList {
            // If the view is gone by the time the response arrives, the callback returns before
            // touching either the icon or the adapter.
            val drawable = (view ?: return@getFansClubList).findViewById<ImageView>(R.id.iv_checked).drawable
            // A reduce_notice_switch of 1 shows level 1, and any other value shows level 0. These
            // are the two levels the click handler toggles between.
            drawable.level = if (it.reduce_notice_switch == 1) 1 else 0
            mMineFansClubAdapter.setNewData(it.list)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Binds each MineFansClubItem to a club row. exitBlock runs from the exitFansClub response
     * callback, which is how the fragment learns it should refetch.
     */
    class MineFansClubAdapter(val exitBlock:() -> Unit) : BaseQuickAdapter<MineFansClubItem, BaseViewHolder>(
        R.layout.item_fans_club_banner_mine) {

        override fun convert(holder: BaseViewHolder?, item: MineFansClubItem?) {
            // Rows with a missing holder or item are left unbound.
            if (holder == null || item == null){
                return
            }
            val todayIntimacyValue = holder.getView<TextView>(R.id.tv_today_intimacy_value)
            val levelView = holder.getView<FanClubBadgeView>(R.id.tv_level)
            val exitFansClub = holder.getView<TextView>(R.id.tv_exit_fans_club)
            val anchorSpendingHeadView = holder.getView<NewAnchorSpendingHeadView>(R.id.si_anchor_head_view)
            holder.setText(R.id.tv_title, item.nickname)
                .setText(R.id.tv_my_intimacy_value, "我的亲密值：${item.qin_mi_value}")

            // With a today value of 30 and a max of 100, the text reads 今日可得亲密值30/100, and "30" is
            // the substring passed for colouring.
            val todayIntimacyValueStr = "今日可得亲密值${item.today_qin_mi_value}/${item.max_today_qin_mi_value}"
            todayIntimacyValue.text = highlightSubstring(todayIntimacyValueStr, "${item.today_qin_mi_value}", "#00BB88")

            anchorSpendingHeadView.bindAnchor(item.headimage, item.live_status)
            levelView.setData(item.current_level, item.badgeTitle)
            // Each bind sets a new listener, so the dialog always acts on the item currently in
            // this row.
            exitFansClub.setOnClickListener{
                CurrencyDialog.create(mContext)
                    .setText("确定","取消")
                    .setTitleText("退团提醒")
                    .setContentText("24小时内无法重新加入，所有亲密值和\n权益将被清空，再次加入将重新计算")
                    .setContentTextCenter()
                    .setCommitCountDown(5)
                    .setButtonClickListener(object : BaseDialog.OnClickCallback {
                        override fun onClickType(clickType: Int) {
                            // The exit request is sent only when the dialog reports click type 1.
                            // Any other type does nothing.
                            if (clickType == 1) {
                                KlevelHttpHelper.getInstance().exitFansClub(item.rid) {
                                    exitBlock()
                                }
                            }
                        }
                    })
            }
            anchorSpendingHeadView.setOnClickListener {
                // When live_status is 1, the anchor's room is opened using the item's rid.
                // Otherwise the personal info page opens for the item's uid.
                if (item.live_status == 1){
                    val anchorInfo = AnchorInfo().apply {
                        rid = item.rid
                        status = 1
                    }
                    CommonUtils.openAnchorRoom(mContext,anchorInfo)
                }else{
                    PersonalInforActivity.start(mContext,true,item.uid.toLong())
                }
            }
        }
    }

}
