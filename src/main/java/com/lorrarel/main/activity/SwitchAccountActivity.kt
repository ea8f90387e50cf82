/*
 * Lists the accounts bound to the current user, lets the user switch to one of them, remove one in
 * manage mode, or add a new one. onResume clears the login-book flag and calls loadData, which
 * refills mList from SwitchDoubleAccountsManager and drives both the adapter and the add-entry
 * visibility. The managerState flag is shared by the click handlers and copied into the adapter
 * whenever it changes. bindLayout must attach the adapter and listeners before loadData delivers
 * data.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrarel.main.R
import com.lorrarel.main.bean.SwitchAccountData
import com.lorrarel.main.common.SwitchDoubleAccountsManager
import com.lorrarel.main.common.util.AccountManager
import com.lorrarel.main.login.MsLoginBookActivity
import com.lorrarel.main.view.dialog.NightSwitchAccountDialog
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import kotlinx.android.synthetic.main.activity_game_switch_account.*
import analytics.EventTracker
import events.EventBus
import session.AppContext
import statusbar.StatusBarUtil

class SwitchAccountActivity : BaseActivity(), View.OnClickListener,
    BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Read once, on first use, from the extra written by the companion startActivity; a missing
     * extra or null intent gives false.
     */
    private val isHalfScreen by lazy {
        intent?.getBooleanExtra("isHalfScreen", false) ?: false
    }
    /**
     * True while in manage mode: row-child clicks only act then, and row clicks are ignored then.
     */
    var managerState = false
    /**
     * Built with managerState's value at first access; later changes reach it only through
     * onClick's assignment.
     */
    val mAdapter by lazy {
        NightSwitchAccountDialog.SwitchAccountAdapter(managerState)
    }
    /**
     * Holds the same list the adapter shows, so click positions index into it directly.
     */
    val mList by lazy {
        arrayListOf<SwitchAccountData>()
    }

    override fun bindLayout() {
        StatusBarUtil.setTransparentForView(this, null)
        setContentView(R.layout.activity_game_switch_account)
        recycler_account_check.layoutManager = LinearLayoutManager(this)
        recycler_account_check.adapter = mAdapter
        tv_account_manager.setOnClickListener(this)
        view_half_screen.setOnClickListener(this)
        iv_switch_account_back.setOnClickListener(this)
        iv_switch_account_back.setVisibleOrGoneNullable(true)
        iv_append_account.setOnClickListener(this)
        tv_append_account.setOnClickListener(this)
        mAdapter.setOnItemChildClickListener(this)
        mAdapter.setOnItemClickListener(this)
        // Records the screen view once, when the layout is bound.
        EventTracker.onEvent("999357")
    }

    private fun showAddView(show: Boolean) {
        iv_append_account.setVisibleOrGoneNullable(show)
        tv_append_account.setVisibleOrGoneNullable(show)
    }

    /**
     * The add entry shows only when below the limit and not managing; e.g. maxAddCount 3 with 2
     * accounts shows it, and 3 hides it. Limit and placeholder text come from the first item.
     */
    fun loadData() {
        view_half_screen.setVisibleOrGoneNullable(isHalfScreen)
        if (!isHalfScreen) {
            // Full-screen mode adds 40dp top padding, because the status bar was made transparent
            // in bindLayout.
            cons_content.setPadding(0, dpIntToPx(this, 40), 0, 0)
            StatusBarUtil.setDarkMode(this)
        }
        SwitchDoubleAccountsManager.fetchUserBindList { data ->
            mList.clear()
            mList.addAll(data)
            if (mList[0].maxAddCount > mList.size && !managerState) {
                showAddView(true)
            } else {
                showAddView(false)
            }
            tv_placeholder.text = mList[0].showText
            mAdapter.setNewData(mList)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_half_screen,
            R.id.iv_switch_account_back,
            R.id.tv_show_setting -> {
                finish()
            }
            R.id.tv_account_manager -> {
                managerState = !managerState
                if (managerState) {
                    tv_account_manager.setTextColor(Color.parseColor("#ff567b"))
                    tv_account_manager.text = "完成"
                    showAddView(false)
                    tv_check_account.setVisibleOrGoneNullable(false)
                } else {
                    tv_account_manager.setTextColor(Color.parseColor("#999999"))
                    tv_account_manager.text = "管理"
                    // On leaving manage mode, the add entry stays hidden once the count reaches the limit.
                    if (mList.isNotEmpty() && mList.size >= mList[0].maxAddCount) {
                        showAddView(false)
                    } else {
                        showAddView(true)
                    }
                    tv_check_account.setVisibleOrGoneNullable(true)
                }
                // Rebinding the same list makes every row redraw with the new mode.
                mAdapter.managerState = managerState
                mAdapter.setNewData(mList)

            }
            R.id.iv_append_account,
            R.id.tv_append_account -> {
                // Stores the current user's token and uid (0 when absent) before opening the login
                // book.
                AccountManager.getInstance().setPushId(AppContext.currentUser?.token.toString())
                AccountManager.getInstance().setLastUpdateTime(AppContext.currentUser?.uid ?: 0L)
                SwitchDoubleAccountsManager.openLoginBook(this)
            }
        }
    }

    /**
     * Deletion is confirmed through a dialog, and loadData runs afterwards so the list and add
     * entry reflect the new count.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (!managerState) return
        // Only accounts other than the current one can be removed
        if (mList[position].isChecked != 1) {
            SwitchDoubleAccountsManager.showClearAccountDialog(this) {
                // mList is read when the user confirms, not when the row was tapped.
                SwitchDoubleAccountsManager.deleteUserBinds(mList[position].uid.toString()) {
                    loadData()
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val localData = mList[position]
        // Taps on the active account (isChecked == 1), taps during finishing and taps in manage
        // mode do nothing.
        if (localData.isChecked == 1 || isFinishing || managerState) return
        val dialog = ToastDialog(this)
        // The toast lasts 2000 ms. The success path waits 2100 ms before opening MainTabActivity,
        // so the success message is seen first.
        dialog.showShort(2000)
        dialog.setData(R.drawable.ic_switch_account_loading_down, "切换账号中")
        // On success the new uid and token are saved and a refresh event is posted. On reLogin the
        // toast is closed and a prompt is shown; confirming it stores the old token and uid, opens
        // MsLoginBookActivity with switch_account set, and closes this screen.
        SwitchDoubleAccountsManager.switchUser(toUid = localData.uid.toString(),
            token = localData.token,
            onSuccess = {
                dialog.setData(R.drawable.ic_switch_account_success_detail, "切换成功")
                AppContext.currentUser?.uid = localData.uid.toLong()
                AccountManager.getInstance().setToken(localData.token)
                EventBus.getInstance().post("action_user_refresh_view")
                recycler_account_check.postDelayed({
                    startActivity(Intent(this@SwitchAccountActivity, MainTabActivity::class.java))
                }, 2100)
            },
            reLogin = {
                if (!isFinishing) {
                    dialog.dismiss()
                }
                SwitchDoubleAccountsManager.showReloginDialog(this) {
                    AccountManager.getInstance().setPushId(AppContext.currentUser?.token.toString())
                    AccountManager.getInstance().setLastUpdateTime(AppContext.currentUser?.uid ?: 0L)
                    val intent = Intent(this, MsLoginBookActivity::class.java)
                    intent.putExtra("switch_account", true)
                    startActivity(intent)
                    finish()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Returning from the login book clears its opened flag, and the list is reloaded so newly
        // bound accounts appear.
        SwitchDoubleAccountsManager.loginBookOpened = false
        loadData()
    }

    companion object {
        /**
         * Entry point that passes the half-screen choice read by isHalfScreen.
         */
        fun startActivity(context: Context, isHalfScreen: Boolean) {
            val intent = Intent(context, SwitchAccountActivity::class.java)
            intent.putExtra("isHalfScreen", isHalfScreen)
            context.startActivity(intent)
        }
    }
}
