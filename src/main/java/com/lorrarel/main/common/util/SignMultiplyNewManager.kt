/*
 * Fetches the signed-in user's sign info over HTTP and then opens the native sign page or, for the
 * tab screen, shows its push dialog instead. One lazily created instance holds the loading dialog,
 * which showLoadingDialog opens and both response callbacks dismiss. Each request is registered
 * under MainTabActivity, so cancelSignRequests cancels them together.
 */
package com.lorrarel.main.common.util

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.lorrarel.main.activity.MainPageWebActivity
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.activity.SignNewActivity
import com.lorrarel.main.bean.SignDataInfo
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient

import session.AppContext

class SignMultiplyNewManager {

    companion object {
        /**
         * Returns the same object as instance; the JvmName gives its getter a distinct name for
         * Java callers.
         */
        val instanceLazy: SignMultiplyNewManager
            @JvmName("instanceLazyValue") get() = instance

        /**
         * SYNCHRONIZED mode means a single instance is created even if several threads read it
         * first at the same time.
         */
        val instance: SignMultiplyNewManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SignMultiplyNewManager()
        }
    }

    /**
     * Holds the last dialog from showLoadingDialog; it is cleared only after it is dismissed while
     * showing.
     */
    private var loadingDialog: Dialog? = null

    fun checkAndFetchSignInfo(activity: Activity?, from: String) {
        if (AppContext.currentUser == null) {
            return
        }
        if (activity == null || activity.isFinishing) {
            return
        }
        fetchSignInfo(activity, from)
    }

    fun dismissLoadingDialog() {
        // A dialog that exists but is not showing is neither dismissed nor cleared.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    fun showLoadingDialog(activity: Activity?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        loadingDialog = CommonUtil.createCommonDialog(activity, "获取签到信息中..", true)
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    private fun showPushDialogIfTab(activity: Activity?, from: String?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        // Both checks are needed: the caller tag must name MainTabActivity and the activity must
        // really be one before showPushDialog is called.
        if (TextUtils.equals(from, MainTabActivity::class.java.name) && activity is MainTabActivity) {
            activity.showPushDialog()
        }
    }

    /**
     * Unlike checkAndFetchSignInfo, this does not check isFinishing up front; the success callback
     * checks it once the response arrives.
     */
    fun fetchSignInfo(activity: Activity?, from: String) {
        if (AppContext.currentUser == null) return
        if (activity == null) return

        val params = NSRequestParams()

        HttpClient.getInstance().getPlain(
            "https://api.signapp.example/v2/sign/getSignInfo",
            params,
            object : JsonHttpResponseHandler<SignDataInfo>() {
                // On failure the tab screen still gets its push dialog.
                override fun onFailure(httpCode: Int, errorInfo: String?) {
                    dismissLoadingDialog()
                    showPushDialogIfTab(activity, from)
                }

                override fun onSuccess(code: Int, message: String?, srcDataDesc: String?, response: SignDataInfo?) {
                    dismissLoadingDialog()
                    // Only code 200 with non-null data counts as success; any other response takes
                    // the same fallback as a failure.
                    if (code == 200 && response != null && response.getData() != null) {
                        // The activity may have finished while the request was in flight.
                        if (activity == null || activity.isFinishing) return

                        if (TextUtils.equals(from, MainTabActivity::class.java.name)) {
                            val info = response.getData()
                            // When signStatus is 1, the tab shows its push dialog instead of
                            // opening the sign page.
                            if (info != null && info.signStatus == 1) {
                                (activity as? MainTabActivity)?.showPushDialog()
                                return
                            }
                            val intent = Intent(activity, SignNewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable("SignCellInfo", response.getData())
                            intent.putExtras(bundle)
                            // The tab starts the page for a result with request code 201, while
                            // other callers use a plain start.
                            activity.startActivityForResult(intent, 201)
                        } else {
                            val intent = Intent(activity, SignNewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable("SignCellInfo", response.getData())
                            intent.putExtras(bundle)
                            activity.startActivity(intent)
                        }
                    } else {
                        showPushDialogIfTab(activity, from)
                    }
                }
            }
        ).also {
            // The call is stored under the MainTabActivity class key, which cancelSignRequests
            // uses to cancel it.
            KlevelHttpHelper.getInstance().addCall(MainTabActivity::class.java, it)
        }
    }

    fun openSignPage(activity: Activity?, linkUrl: String?) {
        if (AppContext.currentUser == null) return
        if (activity == null || activity.isFinishing) return
        var url = linkUrl
        // A null or empty link falls back to the fixed sign URL.
        if (url.isNullOrEmpty()) {
            url = "https://www.signapp.example/mobileapp/mobile_load/sign"
        }
        MainPageWebActivity.startActivity(activity, url, "", false)
    }

    fun cancelSignRequests() {
        // This cancels every call stored under this key, including requests started from callers
        // other than the tab.
        KlevelHttpHelper.getInstance().cancelCalls(MainTabActivity::class.java)
    }
}
