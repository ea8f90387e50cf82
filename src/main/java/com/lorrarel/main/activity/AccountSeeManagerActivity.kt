/*
 * Shows one of two fragments in a single container, picking the first from the type extra that
 * startActivity puts on the intent. When a "personal_info_refresh" broadcast arrives, it fetches
 * the user's info and switches fragments. If isPerfectLooked is 1 it shows the see fragment,
 * otherwise the lock fragment, and then asks that fragment to reload. The broadcast path relies on
 * registerReceiver returning true and on configureBroadcastFilter adding the action that onReceive
 * checks for.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import analytics.EventTracker
import com.lorrarel.main.R
import com.lorrarel.main.bean.UserInfoResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.lib.view.widget.RippleImageButton

class AccountSeeManagerActivity : BaseActivity() {

    /**
     * Both fragments are created once per activity and reused on every swap, so a refresh reloads
     * the same instance that is already on screen.
     */
    private var fragmentSee: Fragment = AccountSeeMeFragment.getInstance()
    private var fragmentLock: Fragment = AccountLockFragment.getInstance()
    companion object {
        const val ACCOUNT_TYPE = "account_type"
        const val TYPE_SEE = 0
        const val TYPE_LOCK = 1
        // Callers pass TYPE_SEE or TYPE_LOCK; showFragment treats any other value as TYPE_SEE.
        fun startActivity(context: Context,type: Int) {
            val intent = Intent(context, AccountSeeManagerActivity::class.java)
            intent.putExtra(ACCOUNT_TYPE,type)
            context.startActivity(intent)
        }
    }
    override fun configureBroadcastFilter(intentFilter: IntentFilter?) {
        super.configureBroadcastFilter(intentFilter)
        // Adds the action that onReceive compares against; a null filter gets nothing added.
        intentFilter?.addAction("personal_info_refresh")

    }

    override fun initViews() {
        super.initViews()
        findViewById<RippleImageButton>(R.id.btSeeLeft).setOnClickListener {
            finish()
        }
        // A missing extra or a null intent both fall back to TYPE_SEE.
        showFragment(intent?.getIntExtra(ACCOUNT_TYPE,TYPE_SEE) ?: TYPE_SEE)
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_see_process_manager_account)
    }

    override fun onReceive(action: String?, code: Int, extras: Bundle?) {
        super.onReceive(action, code, extras)
        if (TextUtils.equals(action,"personal_info_refresh")){
            getUserAccountData()
        }
    }

    /**
     * replace drops whatever is in frameContainer. commitAllowingStateLoss lets a swap run even
     * after state is saved, and such a swap may then be lost. refresh is true only on the
     * broadcast path, and it makes the shown fragment start a new fetch.
     */
    private fun showFragment(type: Int, refresh: Boolean = false) {
        val fragment = when(type) {
            TYPE_LOCK -> fragmentLock
            TYPE_SEE -> fragmentSee
            else -> fragmentSee
        }
        supportFragmentManager.beginTransaction().replace(R.id.frameContainer,fragment).commitAllowingStateLoss()
        if (refresh) {
            when (type) {
                TYPE_LOCK -> {
                    (fragmentLock as? AccountLockFragment)?.refreshData()
                }
                else ->{
                    EventTracker.onEvent("999149")
                    (fragmentSee as? AccountSeeMeFragment)?.refreshData()
                }
            }
        }

    }

    private fun getUserAccountData() {
        HttpClient.getInstance().getPlain(
            "https://api.service.example/user/getuserinfo",
            null,
            object : JsonHttpResponseHandler<UserInfoResult>() {
                override fun onSuccess(statusCode: Int, response: String?, msg: String?, data: UserInfoResult?) {
                    // The toast shows for every success callback, with an empty string when msg is
                    // null.
                    ToastUtil.showLongMessage(msg?:"")
                    // Only a 200 status with a non-null data.data changes the fragment; any other
                    // response leaves the current one in place.
                    if (statusCode == 200) {
                        if (data != null) {
                            data.data?.let {
                                // Only 1 selects the see fragment; 0 or any other value selects
                                // the lock fragment.
                                if (it.isPerfectLooked == 1) {
                                    showFragment(TYPE_SEE,true)
                                } else {
                                    showFragment(TYPE_LOCK,true)
                                }
                            }

                        }
                    }
                }
                // A failed request is ignored, so the current fragment stays as it is.
                override fun onFailure(statusCode: Int, msg: String?){
                }
            }
        )
    }

    /**
     * Returning true opts this activity into the broadcast handling that feeds onReceive.
     */
    override fun registerReceiver(): Boolean {
        return true;
    }

}
