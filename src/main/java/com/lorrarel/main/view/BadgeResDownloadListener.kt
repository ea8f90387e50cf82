package com.lorrarel.main.view

import com.lorrarel.main.common.download.DownloadManager
import java.io.File

class BadgeResDownloadListener(
        private val owner: MyDressUpInterFrameView,
        private val badges: List<*>,
        private val callback: () -> Unit
) : DownloadManager.DownloadListener2 {


    override fun onDownloadSuccess(result: File?) {
        // The count is kept on the owner, so it covers every listener in one batch. Failed
        // downloads also count toward it.
        ++owner.readyCount
        // Runs the callback once every badge download has finished
        if (owner.readyCount == badges.size) {
            runOnBackground(callback)
        }
    }

    override fun onDownloadFailed(e: Exception?) {
        ++owner.readyCount
        if (owner.readyCount == badges.size) {
            runOnBackground(callback)
        }
    }

    override fun onDownloading(progress: Long, total: Long) {
    }
}
