/*
 * Keeps per-user broadcast reminder text and a shared uid list string in one named preference
 * file.
 */
package com.lorrarel.main.common

import com.lorrarel.main.common.util.SPUtil
import session.AppContext

object BroadcastReminderSpHelper {
    val mSpUtil by lazy{ SPUtil(AppContext.appContext, "broadcast_reminder_sp") }

    fun setReminderText(text: String?) {
        // Without a user nothing is written; the getter then reads the key ending in "null".
        if (AppContext.currentUser == null)
            return
        mSpUtil.putString("broadcast_reminder_${AppContext.currentUser?.uid}", text)
    }

    fun clearReminder() {
        // Wipes the whole file: every user's text and the uid list.
        mSpUtil.clear()
    }

    fun getReminderText(): String {
        return mSpUtil.getStringValue("broadcast_reminder_${AppContext.currentUser?.uid}", "")
    }

    fun getUidList(): String {
        return mSpUtil.getStringValue("uid_list", "")
    }

    fun setUidList(uidList: String?) {
        mSpUtil.putString("uid_list", uidList)
    }
}
