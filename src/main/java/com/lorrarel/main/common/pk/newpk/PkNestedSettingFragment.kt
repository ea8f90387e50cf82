/*
 * Shows a bottom-sheet list of PK invite settings loaded from PhizNewPkHttpManager and lets the
 * user act on each row. initViews registers a broadcast receiver and wires up the list adapter.
 * initDatas triggers the first load, and each broadcast of the black-list refresh action reloads
 * the same config into the adapter. A row click either opens another screen or sends a switch
 * request whose callback flips that row's status in place. onDismiss cancels requests tagged with
 * this class and unregisters the receiver, so initViews must have run first because the receiver
 * is lateinit.
 */
package com.lorrarel.main.common.pk.newpk

import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.Setting
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.view.WrapContentFocusLinearLayoutManager
import com.lorrarel.main.view.dialog.BaseHtmlBottomSheetFragmentDialog
import events.BroadcastManager
import events.EventBus

class PkNestedSettingFragment : BaseHtmlBottomSheetFragmentDialog(), View.OnClickListener,
        BroadcastManager.BroadcastListener {

    /**
     * Created and registered in initViews and unregistered in onDismiss; reading it before
     * initViews throws UninitializedPropertyAccessException.
     */
    private lateinit var receiver: BroadcastReceiver

    var ivBack: ImageView? = null
    var tvTitle: TextView? = null
    var settingList: RecyclerView? = null
    var mAdapter: SettingListAdapter? = null

    override fun getContentView(): Int {
        return R.layout.fragment_pk_setting_user2
    }

    override fun setKeyBoard(): Boolean {
        return false
    }

    override fun setDialogHeight(): Float {
        return 0.725f
    }

    override fun isDraggable(): Boolean {
        return false
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun initViews(view: View?) {

        // The receiver forwards broadcasts to onReceive, and only the black-list refresh action is
        // registered, so any sender of that action makes this sheet refetch its settings.
        receiver = EventBus.getInstance().broadcastManager
                .createReceiver(this@PkNestedSettingFragment)
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_notify_refresh_black_list")
        EventBus.getInstance().broadcastManager.registerReceiver(receiver, intentFilter)

        ivBack = view?.findViewById(R.id.iv_back)
        tvTitle = view?.findViewById(com.nineshow.oaid.R.id.tvTitle)
        settingList = view?.findViewById(R.id.settingList)
        val linearLayoutManager = WrapContentFocusLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        settingList?.layoutManager = linearLayoutManager
        mAdapter = SettingListAdapter()
        settingList?.adapter = mAdapter
        // A shared fast-double-click guard runs before anything else, so a quick second tap is
        // dropped instead of opening two screens or sending two toggles.
        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (CommonUtils2.isFastDoubleClick()) {
                return@OnItemClickListener
            }
            val setting = mAdapter?.getItem(position)
            if (setting != null) {

                // Two row types open other screens and return early: black_num shows the blacklist
                // sheet with -1 as its argument in this fragment's child manager, and pk_desc
                // opens setting.url titled as the PK play rules. Any other type is treated as a
                // switch.
                if (TextUtils.equals(setting.type, "black_num")) {
                    BlackOtherListFragment.newInstance(-1).show(childFragmentManager, SearchSecretAnchorFragment::class.java.simpleName)
                    return@OnItemClickListener
                }
                if (TextUtils.equals(setting.type, "pk_desc")) {
                    CommonUtil.openGameActivity(context, setting.url, "PK互动玩法说明", 2)
                    return@OnItemClickListener
                }
                setSetting(setting, position)
            }
        }
    }

    override fun initDatas() {
        super.initDatas()

        getPkSetting()
    }

    override fun initEvents() {
        super.initEvents()
        ivBack?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {

                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }

                dismissAllowingStateLoss()
            }
            else -> {

            }
        }
    }

    /**
     * Sends the opposite of the current status: status "1" sends 0, and any other value, including
     * empty, sends 1. When the callback runs, the local status is flipped to match ("1" becomes
     * "0", anything else becomes "1"), and only this row is rebound, without a full reload.
     */
    private fun setSetting(data: Setting, position: Int) {
        PhizNewPkHttpManager.instance.setFriendInviteSwitch(
                PkNestedSettingFragment::class.java, data.type, if (TextUtils.equals(data.status, "1")) 0 else 1) { baseResultInfo ->

            if (TextUtils.equals(data.status, "1")) {
                data.status = "0"
            } else {
                data.status = "1"
            }
            mAdapter?.notifyItemChanged(position)
        }
    }

    /**
     * Refetches the whole list, so row numbers and statuses are redrawn from the server data.
     */
    override fun onReceive(action: String?, cmid: Int, data: Bundle?) {
        if ("action_notify_refresh_black_list" == action) {

            getPkSetting()
        }
    }

    /**
     * Cancels requests registered under this class tag, then stops receiving the refresh
     * broadcast.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        PhizNewPkHttpManager.instance.cancelCalls(PkNestedSettingFragment::class.java)
        EventBus.getInstance().broadcastManager
                .unregisterReceiver(receiver)
    }

    /**
     * The checkbox is checked when status is "0", so a row with status "1" shows unchecked. An
     * empty status shows cbLy and hides settingCb. numTv appears only when num is above 0: num 3
     * shows "3", and num 0 hides it. BaseViewHolder.setVisible leaves hidden views INVISIBLE, so
     * they keep their space.
     */
    class SettingListAdapter : BaseQuickAdapter<Setting, BaseViewHolder>(R.layout.item_pk_setting_users) {
        override fun convert(helper: BaseViewHolder?, item: Setting?) {
            if (helper == null || item == null) {
                return
            }
            helper.setText(R.id.settingTitle, item.title)
            helper.setText(R.id.numTv, item.num.toString())
            helper.setChecked(R.id.settingCb, TextUtils.equals(item.status, "0"))
            helper.setVisible(R.id.numTv, item.num > 0)
            helper.setVisible(R.id.cbLy, TextUtils.isEmpty(item.status))
            helper.setVisible(R.id.settingCb, !TextUtils.isEmpty(item.status))
        }
    }

    /**
     * Replaces the adapter data only when both the response and its data list are non-null;
     * otherwise the current rows stay on screen.
     */
    private fun getPkSetting() {

        PhizNewPkHttpManager.instance.loadFriendInviteConfig(PkNestedSettingFragment::class.java) { pkSettingConfig ->

            if (pkSettingConfig != null && pkSettingConfig.data != null) {
                mAdapter?.setNewData(pkSettingConfig.data)
            }
        }
    }

    companion object {
        /**
         * Takes no arguments, so all content comes from the network load in initDatas.
         */
        fun create(): PkNestedSettingFragment {
            return PkNestedSettingFragment()
        }
    }
}
