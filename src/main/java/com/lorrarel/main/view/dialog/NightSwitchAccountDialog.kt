/*
 * Shows a bottom sheet of linked accounts that lets the user switch to another account, remove
 * one, or start adding a new one. The constructor's mList is the shared data source: loadData
 * hands it to the adapter and reads its first item for the add limit and placeholder text, and
 * refreshData refills it in place from the server. A manage-mode flag is kept both here and in the
 * adapter, and must be copied to the adapter before rebinding. In manage mode, row icon taps
 * delete accounts. In normal mode, row taps switch accounts.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.activity.ToastDialog
import com.lorrarel.main.bean.SwitchAccountData
import com.lorrarel.main.common.SwitchDoubleAccountsManager
import com.lorrarel.main.common.util.AccountManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.login.MsLoginBookActivity
import com.lorrarel.main.view.setVisibleOrGoneNullable
import events.EventBus
import session.GlobalState

/**
 * 切换账号弹窗
 */
class NightSwitchAccountDialog(
    val mContext: Context,
    val mList: MutableList<SwitchAccountData>
) :
    BaseDialog(mContext), BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * 管理状态
     */
    var managerState = false

    /**
     * 切换列表适配器
     */
    val mAdapter by lazy { SwitchAccountAdapter(managerState) }

    override fun getLayoutResourceId(): Int {
        return R.layout.layout_lv_accounts_switch
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recycler_account_check).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        findViewById<View>(R.id.click_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_account_manager).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_append_account).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_append_account).setOnClickListener(this)

        // Runs before the listeners are attached, so the list is bound from the start.
        loadData()

        mAdapter.setOnItemChildClickListener(this)
        mAdapter.setOnItemClickListener(this)
    }

    override fun isLocatedAtBottom(): Boolean = true

    // 仅在宿主 Activity 仍存活时显示
    override fun show() {
        // A Context that is not an Activity fails this check, so the dialog is never shown for
        // such a context.
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.show()
        }
    }

    // 仅在宿主 Activity 仍存活时关闭
    override fun dismiss() {
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.dismiss()
        }
    }

    /**
     * Expects mList to hold at least one entry, because the limit and placeholder text come from
     * its first item. For example, with maxAddCount 3, two accounts show the add controls and
     * three hide them.
     */
    fun loadData() {
        //获取可添加账号的最大数量
        val maxCount = mList[0].maxAddCount
        //根据数量显示或隐藏添加按钮
        if (mList.size < maxCount && !managerState) {  //判断初始数据的个数 与 最大值的比较
            showAddView(true)
        } else {
            showAddView(false)
        }
        //更新占位符
        val showText = mList[0].showText
        findViewById<TextView>(R.id.tv_placeholder).text = showText
        //更新列表
        mAdapter.setNewData(mList)
    }

    private fun showAddView(isShow: Boolean) {
        findViewById<ImageView>(R.id.iv_append_account).setVisibleOrGoneNullable(isShow)
        findViewById<TextView>(R.id.tv_append_account).setVisibleOrGoneNullable(isShow)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_append_account, R.id.tv_append_account -> {
                // Saves the current user's token and uid (0 when nobody is signed in) before the
                // login page opens, while they are still available.
                AccountManager.getInstance().setPushId(GlobalState.currentUser?.token.toString())
                AccountManager.getInstance().setLastUpdateTime(GlobalState.currentUser?.uid ?: 0)
                SwitchDoubleAccountsManager.openLoginBook(mContext)
                dismiss()
            }
            R.id.click_bg -> {
                dismiss()
            }
            R.id.tv_account_manager -> {
                // The branches read the old state, and the flag is flipped only after the UI
                // changes below.
                if (managerState) {
                    findViewById<TextView>(R.id.tv_account_manager).setTextColor(Color.parseColor("#999999"))
                    findViewById<TextView>(R.id.tv_account_manager).text = "管理"
                    // On leaving manage mode, the add controls reappear only when there are fewer
                    // accounts than the limit.
                    if (mList.size >= mList[0].maxAddCount) {
                        showAddView(false)
                    } else {
                        showAddView(true)
                    }
                } else {
                    findViewById<TextView>(R.id.tv_account_manager).setTextColor(Color.parseColor("#ff567b"))
                    findViewById<TextView>(R.id.tv_account_manager).text = "完成"
                    // Entering manage mode hides the check-account label.
                    findViewById<TextView>(R.id.tv_check_account).setVisibleOrGoneNullable(false)
                    showAddView(false)
                }
                managerState = !managerState
                //先将新数据赋值
                mAdapter.managerState = managerState
                mAdapter.setNewData(mList)
            }
        }
    }
    /**
     * The fetch callback replaces the list contents in place, so the adapter, which holds mList,
     * sees the new accounts; loadData then recomputes the add controls and placeholder.
     */
    fun refreshData() {
        SwitchDoubleAccountsManager.fetchUserBindList {
            mList.clear()
            mList.addAll(it)
            loadData()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only the icon view is registered for child clicks. The currently signed-in account
        // (isChecked == 1) cannot be deleted, and deletion needs a confirmation first.
        if (managerState && mList[position].isChecked != 1) {
            SwitchDoubleAccountsManager.showClearAccountDialog(mContext) {
                SwitchDoubleAccountsManager.deleteUserBinds(mList[position].uid.toString()) {
                    refreshData()
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = mList[position]
        // Tapping the active account or any row in manage mode does nothing.
        if (item.isChecked != 1 && !managerState) {
            val dialog = ToastDialog(mContext)
            if (mContext is Activity && !mContext.isFinishing){
                // The toast lasts 2000 ms; the dismiss below is scheduled at 2100 ms, so it runs
                // after the success message has been visible.
                dialog.showShort(2000)
                dialog.setData(R.drawable.ic_switch_account_loading_down, "切换账号中")
            }
            SwitchDoubleAccountsManager.switchUser(item.uid.toString(), item.token, onSuccess = {
                if (mContext is Activity && !mContext.isFinishing){
                    dialog.setData(R.drawable.ic_switch_account_success_detail, "切换成功")
                }
                LogUtil.log("SwitchAccounts", "updateAccountToken")
                findViewById<RecyclerView>(R.id.recycler_account_check).postDelayed(
                    {
                        // After a 300 ms delay, global state takes the new uid and token, other
                        // screens are notified, and the list is reloaded so the check mark moves.
                        GlobalState.currentUser?.uid = item.uid.toLong()
                        AccountManager.getInstance().updateToken(item.token)
                        //通知刷新用户视图
                        EventBus.getInstance().post("action_user_refresh_view")
                        refreshData()
                    },
                    300L
                )
                findViewById<RecyclerView>(R.id.recycler_account_check).postDelayed(
                    {
                        if (mContext is Activity && !mContext.isFinishing){
                            dismiss()
                            // Hosts other than the main tab screen are closed after a successful
                            // switch.
                            if (mContext !is MainTabActivity) {
                                mContext.finish()
                            }
                        }
                    }, 2100L
                )
            }, reLogin = {
                if (mContext is Activity && !mContext.isFinishing){
                    // When the switch needs a fresh login, the loading toast is removed before the
                    // relogin prompt appears.
                    dialog.dismiss()
                }
                SwitchDoubleAccountsManager.showReloginDialog(mContext){
                    val intent = Intent(mContext, MsLoginBookActivity::class.java)
                    // Opens the login page flagged as a switch-account flow; this dialog closes
                    // only if the user confirms the prompt.
                    intent.putExtra("switch_account", true)
                    mContext.startActivity(intent)
                    dismiss()
                }
            })
        }
    }

    /**
     * Binds name, ID, avatar and a status icon for each account; the icon's meaning depends on
     * managerState.
     */
    class SwitchAccountAdapter(var managerState: Boolean) :
        BaseQuickAdapter<SwitchAccountData, BaseViewHolder>(R.layout.item_webview_account_switch) {
        override fun convert(helper: BaseViewHolder?, item: SwitchAccountData?) {
            if (helper != null && item != null) {
                helper.setText(R.id.tv_switch_account_name, item.name)
                    ?.setText(R.id.tv_switch_account_id, "ID：${item.uid}")
                val iv = helper.getView<ImageView>(R.id.iv_switch_account_checked)
                // Manage mode shows the icon on every row: grey for the active account and a
                // delete icon for the others. Normal mode shows a check only on the active row.
                if (managerState) {
                    iv.setVisibleOrGoneNullable(true)
                    if (item.isChecked == 1) {
                        iv.setImageResource(R.drawable.ic_switch_sugar_account_checked_grey)
                    } else {
                        iv.setImageResource(R.drawable.ic_switch_account_checked_living_delete)
                    }
                } else {
                    if (item.isChecked == 1) {
                        iv.setImageResource(R.drawable.ic_switch_more_account_checked)
                    }
                    iv.setVisibleOrGoneNullable(item.isChecked == 1)
                }
                // Registers the icon for child clicks, which routes taps to onItemChildClick.
                helper.addOnClickListener(R.id.iv_switch_account_checked)
                ImageLoader.loadImageSizedNoTransition(
                        mContext,
                        item.headUrl,
                        helper.getView(R.id.iv_switch_account_head),
                        R.drawable.icon_default_find_user_zhidaole_head
                )
            }

        }
    }
}
