/*
 * Plays gift videos in a LiveRoomShareGiftView, caching each as a download named from the gift's
 * gid and updatetime. When the single shared instance is built, it loads its gift list from JSON
 * stored in AppPrefs. showGift shows the view and sets it to hide and release on a click or when
 * playback ends. It then looks up the gid with findGift, deletes other cached versions of that
 * gift, and either plays the local file or calls downloadGift, whose success callback plays the
 * new file. The downloader is created on the first download and reused after that.
 */
package com.lorrarel.main.common.util.gift

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import session.GlobalState
import com.google.gson.JsonParseException
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.bean.SvgGiftDownBean
import com.lorrarel.main.bean.SvgGiftDownBean.DataBean.SvgaListBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.AppResNetworkManager
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.GsonIteratorUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.svg.down.DownloadCallback2
import com.lorrarel.main.common.util.svg.down.GiftDownloader
import com.lorrarel.main.view.setVisibleOrGoneNullable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

class DressUpPureVideoManager {
    /**
     * Used only for the debug log in downloadGift.
     */
    private val tag = "LiveRechargedGiftVideoManager"

    private var lifecycleOwner: LifecycleOwner? = null
    private var context: Context? = null
    private var svgDownloader: GiftDownloader? = null

    /**
     * Stays empty unless init parses a valid stored list, and findGift searches only this list.
     */
    private var svgaList: List<SvgaListBean> = ArrayList()
    /**
     * Cached videos are stored in this directory under names of the form gid_updatetime.
     */
    private val giftDir: String = NineShowFilePathManager.getInstanceLazy().resolvePath(".gift/")

    var giftView: LiveRoomShareGiftView? = null

    private val fileExtension = ".mp4"

    init {
        val svgaListStr: String? = AppPrefs.getInstance().svgGiftList
        // A null or empty stored string leaves svgaList empty, so findGift returns null for every
        // gid.
        if (!TextUtils.isEmpty(svgaListStr)) {
            try {
                val gift = GsonIteratorUtil.fromJson(
                    svgaListStr,
                    SvgGiftDownBean::class.java
                )
                // The default list is replaced only when the code is 200 and mp4CarList is
                // non-null; malformed JSON is caught below and also leaves the list empty.
                if (gift.code == 200 && gift.data?.mp4CarList != null ) {
                    svgaList = gift.data?.mp4CarList!!
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Synchronized lazy init means concurrent first calls build one instance and parse the
         * prefs only once.
         */
        val INSTANCE: DressUpPureVideoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DressUpPureVideoManager()
        }

        /** The shared instance, [INSTANCE]. */
        fun getInstance(): DressUpPureVideoManager = INSTANCE
    }

    // Creates the file when it is missing; otherwise returns its readable byte count.
    fun getFileSize(file: File): Long {
        var size = 0L
        var inputS: FileInputStream? = null
        try {
            if (file.exists()) {
                inputS = FileInputStream(file)
                size = inputS.available().toLong()
            } else {
                file.createNewFile()
            }

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputS?.close()
            } catch (e: IOException) {
            }
        }
        // A missing file gives 0, and so does any caught exception, which showGift treats as not
        // cached.
        return size
    }

    fun findGift(gid: String): SvgaListBean? {
        if (svgaList.size > 0) {
            // Returns the first entry whose gid matches, so any later duplicates are ignored.
            val svgaListBean = svgaList.firstOrNull { TextUtils.equals(gid, it?.gid) }
            return svgaListBean
        }
        return null
    }

    fun downloadGift(giftView: LiveRoomShareGiftView?, url: String, giftTemp: SvgaListBean) {
        if (svgDownloader == null) {
            // Built with the application context rather than the view's, then kept for later
            // downloads.
            svgDownloader = GiftDownloader(GlobalState.appContext)
        }
        if (svgDownloader != null) {
            svgDownloader!!.download(
                url,
                "${giftTemp.gid}_${giftTemp.updatetime}",
                object : DownloadCallback2 {
                    override fun onSuccess(){
                        val  cacheName = "${giftTemp.gid}_${giftTemp.updatetime}"
                        // If the captured view is null, the download still finishes but nothing is
                        // played.
                        giftView?.let { view ->
                            view.play("$giftDir/${cacheName}")
                        }
                        LogUtil.logDebugWithTag(tag, "downloadSuccess")
                    }

                    override fun onFailure(msg: String?) {

                    }
                })
        }
    }

    fun showGift(giftView: LiveRoomShareGiftView, gid: String) {
        setVisibleOrGoneNullable(giftView, true)
        // A click stops playback early by releasing the view and hiding it.
        giftView.setOnClickListener {
            giftView.release()
            setVisibleOrGoneNullable(giftView, false)
        }
        giftView.attach(object : GiftPlayListener {
            override fun onPrepared() {

            }

            // Hides and releases the view when playback ends, leaving it ready for the next
            // showGift.
            override fun onActionFinished() {
                setVisibleOrGoneNullable(giftView, false)
                giftView.release()
            }

            override fun onError() {

            }

            override fun onActionStart() {

            }
        })

        val giftTemp = findGift(gid)
        if (giftTemp != null) {
            val cacheName = "${giftTemp.gid}_${giftTemp.updatetime}"
            val localFile = File(giftDir, cacheName)
            // Usage is recorded with the absolute path whether or not the file exists yet.
            AppResNetworkManager.getLazyInstance().recordUsage(cacheName, localFile.absolutePath)
            val repository = File(giftDir)
            if (repository.exists()) {
                val files = repository.listFiles()
                if (files != null) {
                    for (file in files) {
                        // Deletes other cached versions of this gift (names starting with the gid and
                        // "_" but not equal to the current name), keeping only the current one.
                        if (!TextUtils.equals(cacheName, file.name) && file.name.startsWith("${giftTemp.gid}_") && file.exists()) {
                            file.delete()
                        }
                    }
                }
            }
            // getFileSize creates a missing file empty and returns 0, so both missing and empty
            // files go to the download branch.
            if (localFile.exists() && getFileSize(localFile) > 0) {
                giftView.play("$giftDir/${cacheName}")
            } else {
                // The gid and ".mp4" are appended straight after "mgift" with no separator, e.g.
                // gid 5 gives ".../mgift5.mp4", after ConfigManager replaces the domain.
                val url =ConfigManager.getInstance()
                    .replaceResourceDomain("https://img.media-host.example/resource/mobile/phoneGiftCar/mgift") +
                        giftTemp.gid + fileExtension
                downloadGift(giftView, url, giftTemp)
            }
        }
    }
}
