/*
 * Downloads gift MP4 files into a cache folder, one at a time on a single worker thread, and posts
 * each gift's state over EventBus with state 1 on start, 2 on progress, 3 on success and 4 on
 * failure. Two chains share that executor. loadGiftList fills downQueue (up to ten) and
 * nextDownQueue from cached server data, and loadDownTask takes one bean per run, with
 * downListener scheduling the next run after each success or failure. addSelectGift feeds
 * selectQueue, which loadSelectTask drains through downSelect and selectListener in the same way.
 * Cache files are named gid_updatetime, and needsDownload and isDownloaded delete other versions
 * of the same gift while they check.
 */
package com.lorrarel.main.common.util.svg.down

import android.os.Bundle
import android.text.TextUtils
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.bean.VideoGiftDownBean
import com.lorrarel.main.common.download.ResourceDownloader
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.svg.LiveSvgEnumManager
import events.EventBus
import java.io.File
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 礼物下载逻辑
 */
class GiftScaleVideoDownManager {

    /**
     * Both getters return the same instance, built on first access; the SYNCHRONIZED lazy mode
     * keeps two threads from each building one.
     */
    companion object {
        fun getInstance(): GiftScaleVideoDownManager = INSTANCE

        fun getInstanceLazy(): GiftScaleVideoDownManager = INSTANCE


        val INSTANCE: GiftScaleVideoDownManager by lazy(
                mode = LazyThreadSafetyMode.SYNCHRONIZED,
                initializer = {
                    GiftScaleVideoDownManager()
                }
        )
    }

    private val logTag = "GiftScaleVideoDownManager"
    private val mp4Suffix = ".mp4"
    /**
     * Cache folder shared by every download and by the version checks in needsDownload and
     * isDownloaded.
     */
    private val cacheDir: String = NineShowFilePathManager.getInstanceLazy().resolvePath(".gift/")

    /**
     * loadGiftList adds to this queue only while it holds fewer than ten beans; further beans go
     * to nextDownQueue, which only downNext takes from.
     */
    private var downQueue = LinkedList<VideoGiftDownBean>()
    private var nextDownQueue = LinkedList<VideoGiftDownBean>()

    // 播放队列
    private var selectQueue = LinkedList<VideoGiftDownBean>()
    /**
     * Maps each gid to itself to mark gifts already put in selectQueue since the last clear, so a
     * repeated select does not queue the same gift twice.
     */
    private var addedGids = LinkedHashMap<String, String>()

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val svgEnumManager: LiveSvgEnumManager = LiveSvgEnumManager.getInstance()
    /**
     * Gid whose select download has started, or "0" when none has; isAvailable treats this gid as
     * available.
     */
    var selectedGid: String = "0"
    /**
     * True while the select chain is scheduled or running; addSelectGift, downSelect and select
     * progress set it, and clear and an empty selectQueue in loadSelectDown reset it.
     */
    private var downloading: Boolean = false

    /**
     * 资源加载任务
     */
    var loadDownTask: Runnable = object : Runnable {
        override fun run() {
            loadDown()
        }
    }

    /**
     * 选择下载任务
     */
    var loadSelectTask: Runnable = object : Runnable {
        override fun run() {
            loadSelectDown()
        }
    }


    /**
     * 下载
     */
    fun loadDown() {
        // The background chain ends here, and nothing schedules loadDownTask again until
        // loadGiftList queues more beans.
        if (INSTANCE.downQueue.isEmpty()) {
            LogUtil.logWarnWithTag(logTag, "loadDown    stop  ")
            return
        }
        try {

            var bean = INSTANCE.downQueue.pollFirst()
            if (null == bean) {
                loadDown()
            }
            // One download is started per run; downListener schedules the next run when that
            // download ends, so downQueue is worked through serially.
            startDownload(bean)
        } catch (e: Exception) {
        }
    }

    /**
     * 下载下一个
     */
    fun downNext() {
        // Takes one bean from nextDownQueue per call and downloads it with downListener, whose
        // callbacks reschedule loadDownTask rather than downNext.
        if (INSTANCE.nextDownQueue.isEmpty()) {
            LogUtil.logWarnWithTag(logTag, "downNextDown   stop  ")
            return
        }
        LogUtil.logWarnWithTag(logTag, "downNextDown   start  ")
        try {
            var bean = INSTANCE.nextDownQueue.pollFirst()
            if (null != bean) {
                // The URL is the resource base after replaceResourceDomain, then gid, .mp4 and
                // ?v=updatetime; for gid 123 and updatetime 5 it ends in mgift123.mp4?v=5, with
                // the cache name 123_5.
                val downMp4Url = ConfigManager.getInstance().replaceResourceDomain(
                        "https://img.gift-cdn.example/resource/mobile/phoneGiftMp4/mgift")
                        .plus(bean.gid).plus(mp4Suffix)
                        .plus("?v=").plus(bean.updatetime)
                val cacheName = bean.gid.plus("_").plus(bean.updatetime)
                ResourceDownloader.getInstance().download(
                        downMp4Url,
                        cacheDir,
                        cacheName,
                        bean.gid,
                        downListener
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 下载监听
     */
    var downListener: ResourceDownloader.DownloadCallback = object : ResourceDownloader.DownloadCallback {
        override fun onSuccess(file: File?, gid: String?) {
            if (!TextUtils.isEmpty(gid)) {
                val itemBundle = Bundle()
                itemBundle.putString("giftId", gid)
                itemBundle.putInt("state", 3)
                EventBus.getInstance().post(
                        "action_select_gift_download",
                        1048581,
                        itemBundle
                )
            }
            // Success and failure both reschedule loadDownTask, so one failed gift does not stop
            // the rest of downQueue.
            executor.execute(loadDownTask)
        }

        override fun onStart(gid: String?) {
            if (!TextUtils.isEmpty(gid)) {
                val itemBundle = Bundle()
                itemBundle.putString("giftId", gid)
                itemBundle.putInt("state", 1)
                EventBus.getInstance().post(
                        "action_select_gift_download",
                        1048581,
                        itemBundle
                )
            }

        }

        override fun onFailure(error: Exception?, gid: String?) {
            if (!TextUtils.isEmpty(gid)) {
                val itemBundle = Bundle()
                itemBundle.putString("giftId", gid)
                itemBundle.putInt("state", 4)
                EventBus.getInstance().post(
                        "action_select_gift_download",
                        1048581,
                        itemBundle
                )
            }
            executor.execute(loadDownTask)
        }

        override fun onProgress(downloadedSize: Long, totalSize: Long, gid: String?) {
            if (!TextUtils.isEmpty(gid)) {
                val itemBundle = Bundle()
                itemBundle.putString("giftId", gid)
                itemBundle.putInt("state", 2)
                // The progress value is the count of downloaded bytes, not a percentage, and
                // totalSize is not sent.
                itemBundle.putInt("progress", downloadedSize.toInt())
                EventBus.getInstance().post(
                        "action_select_gift_download",
                        1048581,
                        itemBundle
                )
            }
        }
    }

    /**
     * Returns needsDownload's result for the gift's current version, or false if the version
     * lookup or the check throws.
     */
    fun isGiftReady(gid: String): Boolean {
        try {
            if (needsDownload(gid, AppInitDownloadResFeedbackHelper.getGiftVersion(gid))) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Empty or "0" gids and the gid now being fetched by the select chain count as available;
     * otherwise the result follows needsDownload, which may delete old versions as it checks, and
     * any exception gives false.
     */
    fun isAvailable(gid: String?): Boolean {
        if (TextUtils.isEmpty(gid) || "0".equals(gid)) {
            return true
        }
        try {
            if (gid.equals(selectedGid)) {
                return true
            }
            var version = AppInitDownloadResFeedbackHelper.getGiftVersion(gid!!)
            if (needsDownload(gid, version)) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Resets only the select chain state; downQueue, nextDownQueue and selectedGid are left as
     * they are.
     */
    @Synchronized
    fun clear() {
        downloading = false
        selectQueue.clear()
        addedGids.clear()
        LogUtil.logWarnWithTag(logTag, "clear  ")
    }

    /**
     * Builds the same URL and cache name as downNext from the bean; loadDown calls it for each
     * bean it polls.
     */
    fun startDownload(bean: VideoGiftDownBean?) {
        LogUtil.logWarnWithTag(logTag, "  downMp4  ".plus(bean?.gid))
        var downMp4Url = ConfigManager.getInstance().replaceResourceDomain(
                "https://img.gift-cdn.example/resource/mobile/phoneGiftMp4/mgift")
                .plus(bean?.gid).plus(mp4Suffix)
                .plus("?v=").plus(bean?.updatetime)
        val cacheName = bean?.gid.plus("_").plus(bean?.updatetime)
        ResourceDownloader.getInstance().download(
                downMp4Url,
                cacheDir,
                cacheName, bean?.gid, downListener
        )
    }

    /**
     * True once addSelectGift has queued the gid, until clear empties the map.
     */
    fun isAdded(gid: String): Boolean {
        return !TextUtils.isEmpty(addedGids.get(gid))
    }

    fun addSelectGift(gid: String) {
        try {
            // Only MP4 gifts that isAvailable accepts go further.
            if (!AppInitDownloadResFeedbackHelper.isMp4Gift(gid) || !isAvailable(gid)) {
                return
            }
            val updatetime = AppInitDownloadResFeedbackHelper.getGiftVersion(gid)
            val needsDownload = needsDownload(gid, updatetime)
            // The queue and the flag change under the manager's lock, as loadSelectDown reads them
            // on the worker thread.
            synchronized(this) {
                if (needsDownload) {
                    // The third field stays empty for select beans, while loadGiftList fills it
                    // from isshow.
                    val bean = VideoGiftDownBean(gid, updatetime, "")
                    if (TextUtils.isEmpty(addedGids.get(gid))) {
                        selectQueue.add(bean)
                        addedGids.put(gid, gid)
                    }
                }
                // Starts the select chain only when idle and marks it busy at once, so a second
                // call only appends; loadSelectDown clears the flag once selectQueue is empty.
                if (!downloading) {
                    downloading = true
                    executor.execute(loadSelectTask)
                }
            }
        } catch (e: Exception) {

        }

    }

    /**
     * 加载列表
     */
    fun loadGiftList() {
        // The whole pass runs on the worker under the manager's lock, so it does not interleave
        // with the queue changes in addSelectGift or clear.
        executor.execute(object : Runnable {
            override fun run() {
                synchronized(this@GiftScaleVideoDownManager) {
                    try {
                        var dataResource = AppInitDownloadResFeedbackHelper.getCachedData()

                        val mp4GiftList = dataResource?.data?.mp4GiftList

                        LogUtil.logWarnWithTag(logTag, "  start  ".plus(mp4GiftList?.size))
                        if (mp4GiftList != null) {
                            for (bean in mp4GiftList) {
                                if (bean == null) {
                                    continue
                                }
                                val gid = bean.gid
                                val updatetime = bean.updatetime

                                val needsDownload = needsDownload(gid, updatetime)
                                if (!needsDownload) {
                                    continue
                                }

                                val serverBean = VideoGiftDownBean(
                                        bean.gid,
                                        bean.updatetime,
                                        bean.isshow
                                )
                                // For example, with 3 beans already queued and 12 new gifts
                                // needing download, 7 go to downQueue and 5 to nextDownQueue.
                                if (downQueue.size < 10) {
                                    downQueue.add(serverBean)
                                } else {
                                    nextDownQueue.add(serverBean)
                                }
                            }

                            if (downQueue.size > 0) {
                                // On the same single-thread executor, loadDownTask runs only after
                                // this pass returns and releases the lock.
                                executor.execute(loadDownTask)
                            }
                        }

                        LogUtil.logWarnWithTag(logTag, "  start   size = ".plus(downQueue.size).plus("   cache size  ").plus(nextDownQueue.size))
                    } catch (e: Exception) {
                        LogUtil.logWarnWithTag(logTag, "start    error".plus(e))
                    }
                }
            }
        })
    }

    /**
     * 下载playMP4
     */
    fun downSelect(bean: VideoGiftDownBean?) {
        LogUtil.logWarnWithTag(logTag, "downSelectMp4  downMp4  ".plus(bean?.gid))
        // Marks the select chain busy even when this is called directly, so addSelectGift appends
        // instead of scheduling a second chain.
        downloading = true

        var downMp4Url = ConfigManager.getInstance().replaceResourceDomain(
                "https://img.gift-cdn.example/resource/mobile/phoneGiftMp4/mgift")
                .plus(bean?.gid).plus(mp4Suffix)
                .plus("?v=").plus(bean?.updatetime)
        val cacheName = bean?.gid.plus("_").plus(bean?.updatetime)
        ResourceDownloader.getInstance().download(
                downMp4Url,
                cacheDir,
                cacheName,
                bean?.gid,
                selectListener
        )
    }

    private val selectListener = object : ResourceDownloader.DownloadCallback {
        override fun onSuccess(file: File?, gid: String?) {

            // 清空播放下载标记
            selectedGid = "0"

            // Plays the finished gift through svgEnumManager before the next select download is
            // scheduled.
            svgEnumManager.playCachedGift(gid)
            executor.execute(loadSelectTask)
            LogUtil.logDebug("selectedMP4 ========================  onDownloadSuccess")
            if (!TextUtils.isEmpty(gid)) {
                val itemBundle = Bundle()
                itemBundle.putString("giftId", gid)
                itemBundle.putInt("state", 3)
                EventBus.getInstance().post(
                        "action_select_gift_download",
                        1048581,
                        itemBundle
                )
            }
        }

        override fun onStart(gid: String?) {
            /**
             * 记录正在下载的giftId
             */
            selectedGid = gid ?: "0"

            LogUtil.logDebug("selectedMP4 ========================  onStartLoading")
            if (!TextUtils.isEmpty(gid)) {
                val itemBundle = Bundle()
                itemBundle.putString("giftId", gid)
                itemBundle.putInt("state", 1)
                EventBus.getInstance().post(
                        "action_select_gift_download",
                        1048581,
                        itemBundle
                )
            }
        }

        override fun onFailure(error: Exception?, gid: String?) {
            // 清空播放下载标记
            selectedGid = "0"

            LogUtil.logDebug("selectedMP4 ========================  onDownloadFailed")
            if (!TextUtils.isEmpty(gid)) {
                val itemBundle = Bundle()
                itemBundle.putString("giftId", gid)
                itemBundle.putInt("state", 4)
                EventBus.getInstance().post(
                        "action_select_gift_download",
                        1048581,
                        itemBundle
                )
            }

            // Failure also moves on to the next select gift, so the chain ends only when
            // selectQueue is empty.
            executor.execute(loadSelectTask)
        }

        override fun onProgress(downloadedSize: Long, totalSize: Long, gid: String?) {
            // If clear reset the flag during this download, the next progress event sets it again,
            // and addSelectGift keeps appending instead of starting another chain.
            downloading = true
            LogUtil.logDebug("selectedMP4 ========================  onDownloading".plus(downloadedSize))
            if (!TextUtils.isEmpty(gid)) {
                val itemBundle = Bundle()
                itemBundle.putString("giftId", gid)
                itemBundle.putInt("state", 2)
                itemBundle.putInt("progress", downloadedSize.toInt())
                EventBus.getInstance().post(
                        "action_select_gift_download",
                        1048581,
                        itemBundle
                )
            }
        }
    }

    /**
     * Runs on the worker through loadSelectTask; the return inside the inline synchronized block
     * exits loadSelectDown itself.
     */
    fun loadSelectDown() {
        // The queue is checked and its head taken in one hold of the manager's lock.
        var bean = synchronized(this) {
            if (INSTANCE.selectQueue.isEmpty()) {
                downloading = false
                LogUtil.logWarnWithTag(logTag, "loadSelectDown  stop  ")
                return
            }
            INSTANCE.selectQueue.pollFirst()
        }
        try {
            if (null == bean) {
                loadSelectDown()
            }
            downSelect(bean)
        } catch (e: Exception) {
        }
    }

    /**
     * 是否已下载
     */
    fun isDownloaded(gid: String?, updatetime: String?): Boolean {
        // A null gid returns false without touching the folder.
        if (null != gid) {
            // Prunes the same way as needsDownload, then returns true only when the current
            // gid_updatetime file exists and is not empty.
            var file = File(cacheDir, gid.plus("_").plus(updatetime))

            val dir = File(cacheDir)
            if (dir.exists()) {
                val files = dir.listFiles()
                if (null != files) {
                    for (i in files.indices) {
                        if (!TextUtils.equals(gid.plus("_").plus(updatetime),
                                        files[i].name)) {
                            // 只删除同一礼物的旧版本文件（gid_updatetime）
                            if ((files[i].name).startsWith(gid.plus("_")) && (files[i]).exists()) {
                                files[i].delete()
                            }
                        }
                    }
                }
            }

            if (file.exists()) {
                if (getFileSize(file) > 0) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * For example, with files 123_4, 123_5 and 1234_5 and a call for 123 and 5, 123_4 is deleted
     * because it starts with 123_, 1234_5 is kept, and the result is false if 123_5 has bytes.
     */
    fun needsDownload(gid: String, updatetime: String): Boolean {
        var file = File(cacheDir, gid.plus("_").plus(updatetime))

        val dir = File(cacheDir)
        if (dir.exists()) {
            val files = dir.listFiles()
            if (null != files) {
                for (i in files.indices) {
                    if (!TextUtils.equals(gid.plus("_").plus(updatetime), files[i].name)) {
                        // 只删除同一礼物的旧版本文件（gid_updatetime）
                        if ((files[i].name).startsWith(gid.plus("_")) && (files[i]).exists()) {
                            files[i].delete()
                        }
                    }
                }
            }
        }

        // An empty file counts as missing, so a zero-byte leftover is fetched again.
        if (file.exists() && getFileSize(file) > 0L) {
            return false
        }
        return true
    }

    /**
     * Returns the text before the first underscore of the file name, so 123_5 gives 123; a name
     * with no underscore, a null file or an exception gives an empty string.
     */
    fun parseGid(file: File?): String {
        try {
            var nameArray = file?.name?.split("_")

            if (null != nameArray && nameArray.size > 1) {
                return nameArray[0]
            }
        } catch (e: Exception) {
        }
        return ""
    }


}
