/*
 * Shows an exit-room recommendation page once per manager instance. getCloseRecRoom requests the
 * recommendation list. If the response has code 200 and a non-empty list, it sets shown and opens
 * ExitRecRoomFragment in a TranslucentSubPageActivity, passing the whole response. Requests are
 * tagged with this class, so cancelRequests can abort them.
 */
package com.lorrarel.main.manager

import android.content.Context
import android.os.Bundle
import com.lorrarel.main.activity.TranslucentSubPageActivity
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.fragment.ExitRecRoomFragment
import kotlin.LazyThreadSafetyMode

/**
 * 退出直播间推荐判断管理
 */
class ExitLiveRoomLittleRecManager {

    /**
     * This class sets the flag only after a successful display and never clears it, so later calls
     * on the shared instance return immediately.
     */
    var shown = false

    companion object {
        const val TAG = "ExitLiveRoomLittleRecManager"

        val INSTANCE: ExitLiveRoomLittleRecManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ExitLiveRoomLittleRecManager() }

        fun getInstanceLazy(): ExitLiveRoomLittleRecManager = INSTANCE
    }

    fun getCloseRecRoom(mContext: Context) {
        if (shown) return
        KlevelHttpHelper.instance.getExitRecRoom(ExitLiveRoomLittleRecManager::class.java, 1) { code, response ->
            if (code == 200 && response != null && !response!!.data.data.isEmpty()) {
                shown = true
                val mBundle = Bundle()
                // The full response object is stored as a Serializable under the key
                // "exitRecRoom".
                mBundle.putSerializable("exitRecRoom", response)
                TranslucentSubPageActivity.start(mContext, mBundle, ExitRecRoomFragment::class.java)
            }
        }
    }

    fun cancelRequests() {
        KlevelHttpHelper.instance.cancelCalls(ExitLiveRoomLittleRecManager::class.java)
    }

}
