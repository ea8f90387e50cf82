/*
 * Adds a fragment with no UI that asks PermissionUtil to request a permission and reports whether
 * it was granted. show stores the callback in a companion field and adds the fragment. Once the
 * activity exists, the fragment starts the request. A result with request code 199 triggers a
 * delayed recheck that calls the callback, clears it and removes the fragment.
 */
package com.lorrarel.main.common.floating.permission

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorrarel.main.common.util.ThreadUtil
import com.lorrarel.main.common.util.LogUtil
import floatwindow.PermissionCallback
import floatwindow.PermissionUtil

class PermissionDrawFragment : Fragment() {

    companion object {
        /**
         * Kept static so the newly built fragment can reach it. A second show before the first
         * result replaces the earlier callback.
         */
        private var onPermissionResult: PermissionCallback? = null
        fun show(tag: String, fragmentManager: FragmentManager, onPermissionResult: PermissionCallback) {
            PermissionDrawFragment.onPermissionResult = onPermissionResult
            val transaction = fragmentManager.beginTransaction()

            transaction.add(PermissionDrawFragment(), tag)
                .commitAllowingStateLoss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        PermissionUtil.requestPermission(this)
        LogUtil.logDebug("PermissionDrawFragment：requestPermission")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // The result code is not used. Whether the permission was granted is read back with
        // hasPermission instead.
        if (requestCode == 199){
            // 延迟查看
            ThreadUtil.runOnUiThread(Runnable {
                val current = activity?:return@Runnable
                val rs = PermissionUtil.hasPermission(current)
                LogUtil.logDebug("PermissionDrawFragment onActivityResult: $rs")
                onPermissionResult?.permissionResult(rs)
                onPermissionResult  =null
                fragmentManager
                    ?.beginTransaction()
                    ?.remove(this)
                    ?.commitAllowingStateLoss()
            },500)
        }
    }
}
