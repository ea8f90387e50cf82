/*
 * Builds an anchor-room entry from a room id, marked as a recommendation with exec strategy 1, and
 * passes it to CommonUtils to open the room; an empty id stops right after the debug log.
 */
@file:JvmName("RandomRoomJumper")

package com.lorrarel.main.manager

import android.content.Context
import android.text.TextUtils
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil

fun jumpToRandomRoom(context: Context?, rid: String, enterFrom: String?) {
    LogUtil.logDebugWithTag("HomeJumpRoomManager", "doJumpRandomRoom")
    if (TextUtils.isEmpty(rid)) {
        return
    }
    val entity = AnchorInfo()
    entity.rid = rid
    entity.enterSource = "recommend"
    entity.execStrategy = 1
    // A null enterFrom leaves whatever value AnchorInfo already holds.
    if (enterFrom != null) {
        entity.enterFrom = enterFrom
    }
    CommonUtils.openAnchorRoom(context, entity)
}
