/*
 * Keeps animation (SVGA) and video files cached on local storage and fetches the ones that are
 * missing. Most fetchers look for a named file under giftDirPath and return it when it exists with
 * non-zero length. Otherwise they start a download through the shared, lazily created
 * svgDownloader and return null, so a caller gets the file only on a later call once the download
 * has finished. The batch methods walk fixed name lists on new threads and discard the returned
 * files, only starting the downloads. downloadVideoFile instead reports through a callback after
 * an OkHttpManager download on an IO coroutine, and the companion holds one replaceable shared
 * instance.
 */
package com.lorrarel.main.common.util

import android.text.TextUtils
import session.GlobalState
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.common.util.svg.down.DownloadCallback2
import com.lorrarel.main.common.util.svg.down.GiftDownloader
import com.senseme.effects.download.OkHttpManager
import com.tencent.qcloud.tim.uikit.utils.MD5Utils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

class SystemBigResourcesDownManage {

    private val LOG_TAG = SystemBigResourcesDownManage::class.java.simpleName

    /**
     * Created by whichever fetcher first needs a download, then reused by all later fetchers on
     * this instance.
     */
    private var svgDownloader: GiftDownloader? = null
    /**
     * Directory where every fetcher except downloadVideoFile looks up cached files;
     * downloadVideoFile uses the parentDir its caller passes.
     */
    private val  giftDirPath =
        NineShowFilePathManager.getInstanceLazy().resolvePath(".gift/")//svg下载地址
    /**
     * Fetched by downloadBigResources: each name is appended to the old2020 activity base URL and
     * also used as the cache file name.
     */
    private var animFileNames = arrayListOf(
        ANIM_NIUDAN, ANIM_YELLOW_EGG
    )

    private var giftFileNames = arrayListOf(
        GIFT_OPEN_BOX_CONSTELLATION
    )

    /**
     * Fetched by downloadBigResources from the newusertreasure base URL, on the same thread after
     * animFileNames.
     */
    private var chatFileNames = arrayListOf(
        CHAT_GUIDE_SEND_POP,
        NEW_USER_TREASURE_GET_BAG,
        NEW_USER_TREASURE_GET_BAG_VIBRATE,
        NEW_USER_TREASURE_GET_GIFT_VIBRATE,
        NEW_USER_TREASURE_OPEN_BAG
    )

    /**
     * Walked by downloadActiveResources, which fetches each name from the activeSvga base URL
     * through getActiveSvga.
     */
    private var heartFileNames = arrayListOf(
        HEART_CORRECT_MAN,
        TEAMPK_MVP_UP_MAN,
        TEAMPK_MVP_UP_WOMAN,
        TEAMPK_MVP_MAN,
        TEAMPK_MVP_WOMAN,
        HEART_CORRECT_FAILURE,
        HEART_CORRECT_SUCCESS,
        HEART_CORRECT_WOMAN
    )

    private var tycoonFileNames = arrayListOf(
        ENTER_ROOM_TYCOON_2000561,
        ENTER_ROOM_TYCOON_2000560,
        ENTER_ROOM_TYCOON_2000558,
        ENTER_ROOM_TYCOON_2000559,
        ENTER_ROOM_TYCOON_2000556,
        ENTER_ROOM_TYCOON_2000557,
        ENTER_ROOM_TYCOON_2000555
    )

    private var voiceFileNames = arrayListOf(
        VOICE_PK_BG_START,
        VOICE_CHAOS_START
    )

    private val nycatFileNames = arrayListOf(
        NYCAT_OPEN_PACKAGE,
        NYCAT_COMPOSE
    )

    private val nytigerFileNames = arrayListOf(
        NYTIGER_SLEEPTIGER,
        NYTIGER_WEAKTIGER
    )

    /**
     * Walked by downloadDialogResources, which fetches each name from the dialog base URL through
     * getSvgaFile.
     */
    private val payFileNames = arrayListOf(
        HUNDRED_PAY_START,
        THIRTY_PAY_START,
        ONE_PAY_START
    )

    private var pkStartFileNames = arrayListOf(
        ONE_V_ONE_TO_START,
        THREE_V_THREE_TO_START
    )

    private var svgaIdFileNames = arrayListOf(
        SVGA_2000725,
        SVGA_2000724
    )

    companion object {
        /**
         * This companion under the names Java callers reach it by.
         */
        @JvmField
        val companion = this

        // Kotlin callers read this as a property, and the JvmName makes Java see the getter as
        // instanceValue(). Each read goes through getInstance, so the first read creates the
        // instance.
        val instance: SystemBigResourcesDownManage
            @JvmName("instanceValue") get() = getInstance()

        // Every constant is a bare file name. It is used both as the suffix appended to a base URL
        // and as the name of the cached file under giftDirPath.
        const val ENTER_ROOM_TYCOON_2000561 = "enterroom_localtycoon_2000561.svga"
        const val ENTER_ROOM_TYCOON_2000560 = "enterroom_localtycoon_2000560.svga"
        const val ENTER_ROOM_TYCOON_2000558 = "enterroom_localtycoon_2000558.svga"
        const val ENTER_ROOM_TYCOON_2000559 = "enterroom_localtycoon_2000559.svga"
        const val ENTER_ROOM_TYCOON_2000556 = "enterroom_localtycoon_2000556.svga"
        const val ENTER_ROOM_TYCOON_2000557 = "enterroom_localtycoon_2000557.svga"
        const val ENTER_ROOM_TYCOON_2000555 = "enterroom_localtycoon_2000555.svga"
        const val ANIM_NIUDAN = "anim_niudan.svga"
        const val ANIM_YELLOW_EGG = "anim_yellow_egg.svga"
        const val GIFT_OPEN_BOX_CONSTELLATION = "gift_open_box_constellation.mp4"
        const val CHAT_GUIDE_SEND_POP = "chat_guide_send_pop.svga"
        const val NEW_USER_TREASURE_GET_BAG = "new_user_treasure_get_bag.svga"
        const val NEW_USER_TREASURE_GET_BAG_VIBRATE = "new_user_treasure_get_bag_vibrate.svga"
        const val NEW_USER_TREASURE_GET_GIFT_VIBRATE = "new_user_treasure_get_gift_vibrate.svga"
        const val NEW_USER_TREASURE_OPEN_BAG = "new_user_treasure_open_bag.svga"
        const val SVGA_2000725 = "2000725.svga"
        const val SVGA_2000724 = "2000724.svga"
        const val ONE_V_ONE_TO_START = "1v1_to_start.svga"
        const val GAME_PK_START = "game_pk_start.svga"
        const val THREE_V_THREE_TO_START = "3v3_to_start.svga"
        const val SVG_HAPPY_PK = "svg_happy_pk.svga"
        const val HAPPY_CHAT_PK_RESULT_WIN = "happy_chat_pk_result_win.svga"
        const val HAPPY_CHAT_PK_RESULT_LOSE = "happy_chat_pk_result_lose.svga"
        const val HAPPY_CHAT_PK_RESULT_DRAW = "happy_chat_pk_result_draw.svga"
        const val NEW_PK_START = "new_pk_start.svga"
        const val NEW_PK_RESULT_WIN = "new_pk_result_win.svga"
        const val NEW_PK_RESULT_LOSE = "new_pk_result_lose.svga"
        const val NEW_PK_RESULT_DRAW = "new_pk_result_draw.svga"
        const val HUOSHAO = "huoshao.svga"
        const val SHUIYAN = "shuiyan.svga"
        const val FIELD1 = "field1.svga"
        const val FIELD2 = "field2.svga"
        const val FIELD3 = "field3.svga"
        const val HD_COMES = "HDComes.svga"
        const val PLANE = "Plane.svga"
        const val CHALLENGE_SUCCEED = "challenge_succeed.svga"
        const val CHALLENGE_FAILURE = "challenge_failure.svga"
        const val PK_START_SVGA = "pkStartSvga.svga"
        const val S3_PK_START_SVGA = "S3PKStartSvga.svga"
        const val S3_TASK = "S3task.svga"
        const val S3_RANK_WLZH = "s3_rank_wlzh.svga"
        const val S3_RANK_GLD = "s3_rank_gld.svga"
        const val NYCAT_OPEN_PACKAGE = "nycat_open_package.svga"
        const val NYCAT_COMPOSE = "nycat_compose.svga"
        const val HEART_CORRECT_MAN = "heart_correct_man.svga"
        const val NYTIGER_SLEEPTIGER = "nytiger_sleeptiger.svga"
        const val TEAMPK_MVP_UP_MAN = "teampk_mvp_up_man.svga"
        const val NYTIGER_WEAKTIGER = "nytiger_weaktiger.svga"
        const val TEAMPK_MVP_UP_WOMAN = "teampk_mvp_up_woman.svga"
        const val ONE_PAY_START = "one_pay_start.svga"
        const val TEAMPK_MVP_MAN = "teampk_mvp_man.svga"
        const val THIRTY_PAY_START = "thirty_pay_start.svga"
        const val TEAMPK_MVP_WOMAN = "teampk_mvp_woman.svga"
        const val HUNDRED_PAY_START = "hundred_pay_start.svga"
        const val HEART_CORRECT_FAILURE = "heart_correct_failure.svga"
        const val RANK_PROP_WINNING = "rank_prop_winning.svga"
        const val HEART_CORRECT_SUCCESS = "heart_correct_success.svga"
        const val WISH_BIND_BOX = "wish_bind_box.svga"
        const val HEART_CORRECT_WOMAN = "heart_correct_woman.svga"
        const val WISH_BIND_BOSS_BOX = "wish_bind_boss_box.svga"
        const val VOICE_PK_BG_START = "voice_pk_bg_start.svga"
        const val VOICE_CHAOS_START = "voice_chaos_start.svga"
        const val VALENTINES_DAY_SVGA = "valentines_day.svga"
        const val CELEBRATION_PARTY_UPDATE = "celebration_party_update5.4.2.svga"
        const val CELEBRATION_PARTY_KING = "celebration_party_king5.4.2.svga"
        const val PARTY_TRAILER = "party_trailer.svga"
        const val PARTY_COUNT_DOWN = "party_count_down.svga"

        // Shared instance; it is filled lazily by getOrCreateInstance and can be replaced or
        // cleared by setInstance.
        private var INSTANCE: SystemBigResourcesDownManage? = null
        // The !! relies on getOrCreateInstance, which assigns a new instance whenever the field is
        // null before returning it.
        fun getInstance(): SystemBigResourcesDownManage = getOrCreateInstance()!!

        // Returns the same object on every call until setInstance changes the field.
        fun getOrCreateInstance(): SystemBigResourcesDownManage? {
            if (INSTANCE == null) {
                INSTANCE = SystemBigResourcesDownManage()
            }
            return INSTANCE
        }
        // Passing null makes the next getInstance or getOrCreateInstance build a fresh manager
        // with an empty svgDownloader.
        fun setInstance(manage: SystemBigResourcesDownManage?){
            INSTANCE = manage
        }
    }

    var bigResourceCheckEnabled : Boolean = true
    var activeSvgaEnabled : Boolean = true

    /**
     * Starts the animFileNames and chatFileNames downloads in the background, unless the reported
     * network type is the string MOBILE.
     */
    fun downloadBigResources() {
        // TextUtils.equals is null-safe, so any other value, including null, lets the downloads go
        // ahead.
        if(TextUtils.equals("MOBILE",CommonUtil.getNetworkType2())){
            return
        }
        LogUtil.logDebugWithTag(LOG_TAG, "download_svga >> checkBigResources : 00")
        // Runs on a new thread because each getOldBackSvga call touches the file system. The
        // returned files are discarded, so the loop only starts downloads for names missing from
        // the cache.
        Thread {
            for (animFile in animFileNames) {
                // The base URL passes through replaceResourceDomain first, then getOldBackSvga
                // appends the name, e.g. rewritten base + "anim_niudan.svga".
                getOldBackSvga(ConfigManager.getInstance()
                    .replaceResourceDomain("https://img.resources.example/resource/mobile/activity/old2020/"),animFile)
            }

            for (chatFile in chatFileNames) {
                getOldBackSvga(ConfigManager.getInstance()
                    .replaceResourceDomain("https://img.resources.example/resource/mobile/activity/newusertreasure/"),chatFile)
            }
        }.start()

    }

    /**
     * Returns at once; the delete runs later on the RxJava io scheduler.
     */
    fun deleteFile(fileName: String?) {
        // Besides skipping useless work, this keeps a null name out of File(parent, child), which
        // would throw.
        if (TextUtils.isEmpty(fileName)) {
            return
        }

        Observable.fromCallable {
            // Any exception is swallowed and the callable still emits true, so the bare
            // subscribe() never receives an error.
            try {
                val file = File(giftDirPath, fileName)
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
            }
            true
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    /** Receives the downloaded (or already cached) file, or null when it could not be fetched. */
    fun interface FileCallback {
        fun onFile(file: File?)
    }

    /** Same as [downloadVideoFile], with a callback Java code can pass as a lambda. */
    fun download(url: String?, parentDir: String, fileName: String?, callback: FileCallback?) {
        // A null callback becomes a lambda that does nothing, so downloadVideoFile still runs its
        // download.
        downloadVideoFile(url, parentDir, fileName) { callback?.onFile(it) }
    }

    /** Fetches an activity SVGA into the cache unless it is already there; see [getActiveSvga]. */
    fun downloadSvga(name: String) {
        // The returned File is dropped; on a cache hit nothing happens, otherwise a download
        // starts.
        getActiveSvga(name)
    }

    /** Makes sure the activity (heartbeat) SVGAs are downloaded; see [downloadActiveResources]. */
    fun checkDownload() = downloadActiveResources()

    /**
     * On the early returns below, the callback runs synchronously on the caller's thread. After a
     * download starts, it runs from the listener or from the coroutine's failure branch, which
     * gives the file or null.
     */
    fun downloadVideoFile(
        url: String?,
        parentDir: String,
        fileName: String?,
        downloadCallback: ((File?) -> Unit)? = null
    ) {
        // A missing url or file name cannot be fetched, so the callback gets null straight away.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            downloadCallback?.invoke(null)
            return
        }
        // The mkdirs result is not checked; if it fails, createNewFile or the download reports the
        // problem.
        val dirs = File(parentDir)
        if (!dirs.exists()) {
            dirs.mkdirs()
        }

        val file = File(parentDir, fileName)
        // A zero-length file counts as missing, so the empty placeholder created below from an
        // earlier unfinished attempt triggers a new download.
        if (file.exists() && getFileLength(file) > 0) {
            downloadCallback?.invoke(file)
            return
        }
        try {
            // Creates an empty placeholder. A failure here is only logged and the download is
            // still attempted.
            file.createNewFile()
        } catch (e: Exception) {
            LogUtil.logWarnSafe(e.message)
        }
        LogUtil.logDebugWithTag(LOG_TAG, "downLoad : url : $url , path : ${file.absolutePath}")
        // GlobalScope ties the download to no lifecycle, so it continues and invokes the callback
        // even after the caller is gone.
        GlobalScope.launch(Dispatchers.IO) {
            // Catches exceptions thrown synchronously by downLoadVideoFile. That path also removes
            // the placeholder and reports null.
            runCatching {
                OkHttpManager.getInstance().downLoadVideoFile(
                    url,
                    parentDir,
                    fileName,
                    object : OkHttpManager.DownloadListener {
                        override fun onSuccess() {
                            LogUtil.logDebugWithTag(LOG_TAG, "end : down load video file success")
                            downloadCallback?.invoke(file)
                        }

                        override fun onFailure(msg: String?) {
                            // Removes the placeholder or partial file so no zero-length leftover
                            // stays in parentDir.
                            file.delete()
                            downloadCallback?.invoke(null)
                            LogUtil.logDebugWithTag(
                                LOG_TAG,
                                "end : down load video file failure : $msg"
                            )
                        }
                    })
            }.onFailure {
                file.delete()
                downloadCallback?.invoke(null)
                LogUtil.logDebugWithTag(LOG_TAG, "onFailure : down load video file failure")
            }
        }
    }

    /**
     * Uses FileInputStream.available() as the size. A missing file is created empty and 0 is
     * returned; every caller here checks exists() first with &&, so that branch is not reached
     * from them. IO errors are printed and give 0.
     */
    fun getFileLength(file: File): Long {
        var length: Long = 0
        var fis: FileInputStream? = null
        try {
            if (!file.exists()) {
                file.createNewFile()
            } else {
                fis = FileInputStream(file)
                length = fis.available().toLong()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The stream is closed whether or not available() threw; an error on close is ignored.
            try {
                if (fis != null) {
                    fis.close()
                }
            } catch (e2: IOException) {
            }
        }
        return length
    }

    /**
     * The cache name comes from MD5Utils.parseUrlToFileName, so repeated calls with the same URL
     * use the same file. Usage is recorded before the existence check, so it is recorded even when
     * the file is missing.
     */
    fun getSvgaFileByUrl(url:String): File?{
        val fileName = MD5Utils.parseUrlToFileName(url)
        LogUtil.logDebugWithTag(LOG_TAG, "download_svga >> getFileSvga : $fileName")

        try {
            val svgaFile = File(giftDirPath, fileName)
            AppResNetworkManager.getLazyInstance().recordUsage(fileName,svgaFile.absolutePath)
            if (svgaFile.exists() && getFileLength(svgaFile) > 0){
                return svgaFile
            }else{
                if(svgDownloader == null){
                    svgDownloader = GiftDownloader(GlobalState.appContext)
                }
                // Downloads the full URL as given. On failure the possibly empty file is deleted,
                // so the next call sees a miss and tries again.
                svgDownloader?.download(url,fileName,object : DownloadCallback2 {
                    override fun onSuccess() {
                        LogUtil.logDebugWithTag(LOG_TAG, "download_svga >> Success : url = $url  name = $fileName")
                    }
                    override fun onFailure(msg: String?) {
                        svgaFile.delete()
                        LogUtil.logDebugWithTag(LOG_TAG, "download_svga >> fialed : url = $url  name = $fileName")
                    }
                }
                )
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * url is a base and name is appended, e.g. rewritten dialog base + "one_pay_start.svga".
     * Unlike getSvgaFileByUrl, usage is recorded only on a cache hit.
     */
    fun getSvgaFile(url:String,name: String): File?{
        LogUtil.logDebugWithTag(LOG_TAG, "download_svga >> getFileSvga : $name")

        try {
            val svgaFile = File(giftDirPath, name)
            if (svgaFile.exists() && getFileLength(svgaFile) > 0){
                AppResNetworkManager.getLazyInstance().recordUsage(name,svgaFile.absolutePath)
                return svgaFile
            }else{
                if(svgDownloader == null){
                    svgDownloader = GiftDownloader(GlobalState.appContext)
                }
                svgDownloader?.download(url+name,name,object : DownloadCallback2 {
                    override fun onSuccess() {
                        LogUtil.logDebugWithTag(LOG_TAG, "download_svga >> Success : url = $url$name")
                    }
                    override fun onFailure(msg: String?) {
                        svgaFile.delete()
                        LogUtil.logDebugWithTag(LOG_TAG, "download_svga >> fialed : url = $url$name")
                    }
                }
                )
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns null without downloading when giftDirPath does not exist as a directory path. A
     * failed download leaves whatever file is present in place.
     */
    fun getOldBackSvga(url:String,name: String): File?{
        LogUtil.logDebugWithTag(LOG_TAG, "download_svga >> getOldBackSvga : $name")
        try {
            val svgaFile = File(giftDirPath, name)
            AppResNetworkManager.getLazyInstance().recordUsage(name,svgaFile.absolutePath)
            // This existence check guards the whole lookup; when the directory is absent, control
            // falls through to the final return null.
            val file = File(giftDirPath)
            if (file.exists()){
                if (svgaFile.exists() && getFileLength(svgaFile) > 0){
                    return svgaFile
                }else{
                    if(svgDownloader == null){
                        svgDownloader = GiftDownloader(GlobalState.appContext)
                    }
                    svgDownloader?.download(url+name,name,object : DownloadCallback2 {
                        override fun onSuccess() {
                            LogUtil.logDebugWithTag(LOG_TAG, "download_svga >> Success : url = $url$name")
                        }
                        override fun onFailure(msg: String?) {
                            LogUtil.logDebugWithTag(LOG_TAG, "download_svga >> fialed : url = $url$name")
                        }
                    }
                    )
                    return null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Same flow as getOldBackSvga, but the base URL is the fixed activeSvga path and failures are
     * neither logged nor cleaned up.
     */
    fun getActiveSvga(name: String): File?{
        try {
            val svgaFile = File(giftDirPath, name)
            AppResNetworkManager.getLazyInstance().recordUsage(name,svgaFile.absolutePath)
            val file = File(giftDirPath)
            if (file.exists()){
                if (svgaFile.exists() && getFileLength(svgaFile) > 0){
                    return svgaFile
                }else{
                    if(svgDownloader == null){
                        svgDownloader = GiftDownloader(GlobalState.appContext)
                    }
                    svgDownloader?.download(ConfigManager.getInstance()
                        .replaceResourceDomain("https://img.resources.example/resource/mobile/activeSvga/")+name,name,object : DownloadCallback2 {
                        override fun onSuccess() {
                            LogUtil.logDebugWithTag(LOG_TAG, "downloadSuccess")
                        }
                        override fun onFailure(msg: String?) {
                        }
                    }
                    )
                    return null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Same lookup and download as getOldBackSvga for any file name and base URL, logging only on
     * success.
     */
    fun downloadFile(url:String,fileName: String): File?{
        try {
            val svgaFile = File(giftDirPath, fileName)
            AppResNetworkManager.getLazyInstance().recordUsage(fileName,svgaFile.absolutePath)
            val file = File(giftDirPath)
            if (file.exists()){
                if (svgaFile.exists() && getFileLength(svgaFile) > 0){
                    return svgaFile
                }else{
                    if(svgDownloader == null){
                        svgDownloader = GiftDownloader(GlobalState.appContext)
                    }
                    svgDownloader?.download(url+fileName,fileName,object : DownloadCallback2 {
                        override fun onSuccess() {
                            LogUtil.logDebugWithTag(LOG_TAG, "download >> Success : url = $url  fileName = $fileName")
                        }
                        override fun onFailure(msg: String?) {
                        }
                    }
                    )
                    return null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Downloads again only when a non-empty copy already exists; a missing file is not fetched
     * here. If that refresh fails, the existing copy is deleted, so the next lookup through
     * another fetcher downloads it again.
     */
    fun updateSvgaFile(url:String,name: String){
        try {
            val svgaFile = File(giftDirPath, name)
            val file = File(giftDirPath)
            // Because of short-circuit evaluation, getFileLength runs only after svgaFile.exists()
            // is true, so no empty file is created here.
            if (file.exists() && svgaFile.exists() && getFileLength(svgaFile) > 0){
                if(svgDownloader == null){
                    svgDownloader = GiftDownloader(GlobalState.appContext)
                }
                svgDownloader?.download(url+name,name,object : DownloadCallback2 {
                    override fun onSuccess() {
                        LogUtil.logDebugWithTag(LOG_TAG, "download_svga >> Success : url = $url$name")
                    }
                    override fun onFailure(msg: String?) {
                        svgaFile.delete()
                        LogUtil.logDebugWithTag(LOG_TAG, "download_svga >> fialed : url = $url$name")
                    }
                }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 弹窗资源下载下载
     */
    fun downloadDialogResources(){
        // Runs on a new thread. Each getSvgaFile result is discarded, so only missing pay dialog
        // files start downloading.
        Thread {
            for (name in payFileNames) {
                getSvgaFile(ConfigManager.getInstance()
                    .replaceResourceDomain("https://img.resources.example/resource/mobile/activity/dialog/"),name)
            }
        }.start()
    }

    /**
     * 活动资源下载下载
     */
    fun downloadActiveResources(){
        // Runs on a new thread. Each getActiveSvga call starts a download only for a heart file
        // not yet cached, and only when giftDirPath exists.
        Thread {
            for (name in heartFileNames) {
                getActiveSvga(name)
            }
        }.start()
    }

}
