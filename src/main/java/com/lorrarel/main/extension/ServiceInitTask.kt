/*
 * Starts the startup network and download work in the main process at level 0: home tags, the push
 * token upload, helper init, big resources, the dynamic menu and the emoji lists.
 */
package com.lorrarel.main.extension

import android.app.Application
import app.push.ThirdPushTokenManager
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.SystemBigResourcesDownManage
import com.lorrarel.main.common.util.TriangleAppInitHelper
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.tools.AppInitEmojiListHelper

class ServiceInitTask : AbstractInitTask() {

    override fun isMainProcessOnly(): Boolean = true

    override fun level(): Int = 0

    /**
     * Since sync() is false, these calls run on an InitTaskRunner background thread, not on the
     * thread that called dispatchTasks.
     */
    override fun init(application: Application) {
        HomeHotApplyHelper.requestHomeTags(null, null)
        ThirdPushTokenManager.getInstance().uploadPushToken()
        TriangleAppInitHelper.instanceLazy.initialize()
        SystemBigResourcesDownManage.instance.downloadBigResources()
        ApiRequestManager.getInstance().getDynamicMenu()
        AppInitEmojiListHelper.instance.fetchEmojiLists()
        AppInitEmojiListHelper.instance.downloadEmojiZipInBackground()
    }
}
