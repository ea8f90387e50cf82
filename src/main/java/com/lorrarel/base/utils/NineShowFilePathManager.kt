/*
 * Builds file paths under a nineShow folder inside the app's private files directory. One shared
 * instance, created lazily and at most once even across threads, holds the base directory.
 * initBasePath must run on it before getRootPath or resolvePath, which append the nineShow root
 * and then a relative name. The companion constants are relative folder names, some ending in a
 * slash and some not.
 */
package com.lorrarel.base.utils

import android.content.Context
import java.io.File
import kotlin.LazyThreadSafetyMode

class NineShowFilePathManager {
    /**
     * Set only by initBasePath; reading it earlier throws UninitializedPropertyAccessException, so
     * every path method fails until then.
     */
    lateinit var BASE_FILE_PATH: String

    fun initBasePath(context: Context) {
        // Calling it again replaces the base path for all later calls on this instance.
        this.BASE_FILE_PATH = context.filesDir.path
    }

    fun getRootPath(): String {
        // This is a plain string join, so a separator is added here between the base path and
        // "nineShow/".
        return this.BASE_FILE_PATH + File.separator + "nineShow/"
    }

    fun resolvePath(filePath: String): String {
        // File normalizes the joined path, so "skin/" and "music" both come back without a
        // trailing slash; for example, base /files with "skin/" gives /files/nineShow/skin.
        return File(getRootPath(), filePath).absolutePath
    }

    companion object {
        const val livePushResFolder = ".LivePushRes/"
        const val skinFolder = "skin/"
        const val emojiFolder = ".emoji/"
        const val liveResFolder = ".liveRes/"
        const val rootFolder = "nineShow/"
        const val svgaFolder = ".svga/"
        const val videoFolder = ".video/"
        const val giftFolder = ".gift/"
        const val frameFolder = ".frame/"
        const val zipFolder = ".zip/"
        const val musicFolder = "music"
        const val beautyFolder = "beauty"
        const val downloadFolder = "download"
        const val vcFolder = "vc/"
        const val screenshotFolder = "screenshot/"
        const val s3RankSsbjFolder = "s3_rank_ssbj"
        const val s3RankYxdpFolder = "s3_rank_yxdp"
        const val s3RankLzkjFolder = "s3_rank_lzkj"
        const val nineShowGameFolder = "NineShowGame/"
        const val qrcodeFolder = "qrcord/"
        const val audioRecordFolder = "audio_record/"
        const val liveVideoBgFolder = "live_video_bg"
        const val liveCarnivalFolder = ".live_carnival"
        const val livePartyBorderFolder = "live_party_border"
        const val liveUpdateBorderFolder = "live_update_border"
        const val yearUpdateBorderFolder = "year_update_border"
        const val s2RankBfwlFolder = "s2_rank_bfwl"
        const val s2RankFjcyFolder = "s2_rank_fjcy"
        const val s2RankYupmFolder = "s2_rank_yupm"
        const val s2RankHtsdFolder = "s2_rank_htsd"
        const val s2RankCjsjFolder = "s2_rank_cjsj"
        /**
         * Renames the getter on the JVM, because its default name getInstance would clash with the
         * getInstance function below.
         */
        @get:JvmName("instanceValue")
        val instance: NineShowFilePathManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NineShowFilePathManager() }

        fun getInstance(): NineShowFilePathManager {
            return instance
        }

        /** Same as [getInstance]. */
        fun getInstanceLazy(): NineShowFilePathManager = instance

        /** The companion under the name Java callers reach it by. */
        @JvmField
        val companion = this
    }
}
