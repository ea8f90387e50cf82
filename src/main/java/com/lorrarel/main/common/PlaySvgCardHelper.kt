/*
 * Builds and wires the views that play card animations inside a FrameLayout: a video AnimView or
 * an SVGA view, each reporting the end of playback through a finish lambda. animPlay plays a
 * cached file from the gift directory, or downloads it first and then plays it, clearing the
 * container if no file arrives. bindFetchResource lets the video fill its tagged image and text
 * slots from a key/value list. pendingFlag and pendingAnimBean are shared state: a caller stores a
 * bean and sets the flag to 1, and launchPendingActivity later opens it once and clears them.
 */
package com.lorrarel.main.common

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.activity.PlaySvgActivity
import com.lorrarel.main.bean.PlayAnimBean
import com.lorrarel.main.bean.SvgUpdateModel
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.FileUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.SystemBigResourcesDownManage
import com.lorrarel.main.manager.ActResPreDownloadSolidManager
import com.lorrarel.main.view.runOnMainThread
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File

object PlaySvgCardHelper {
    /**
     * This object under the name Java callers reach it by.
     */
    @JvmField
    val Companion = this

    const val TAG = "PlaySvgCardHelper"

    fun animPlay(backUrl:String?, imageName:String?, animView: AnimView, mFlContainer:FrameLayout) {
        var giftGroupImageUrlDir: String = ActResPreDownloadSolidManager.giftDir
        var filePathOriginal = ""
        // The directory and name are joined with no separator added, so giftDir must already end
        // in one for the cached file to be found.
        filePathOriginal = "$giftGroupImageUrlDir$imageName"
        LogUtil.logWarnWithTag(TAG, "filePath=$filePathOriginal")
        if (FileUtils.fileExists(filePathOriginal)) {
            animView.startPlay(File(filePathOriginal))
        } else {
            // A null backUrl becomes an empty string before the domain replacement, so the
            // download still runs.
            val resourceUrl =
                ConfigManager.getInstance().replaceResourceDomain(backUrl ?: "")
            LogUtil.logWarnWithTag(TAG, "resourceUrl=$resourceUrl")
            val finalFilePathOriginal = filePathOriginal
            // The file is downloaded into the same giftDir under imageName, so the callback plays
            // from the path built above rather than from the returned file.
            SystemBigResourcesDownManage
                .getInstance()
                .downloadVideoFile(
                    resourceUrl,
                    ActResPreDownloadSolidManager.giftDir,
                    imageName,
                    { file: File? ->
                        if (file != null) {
                            // Playback is posted to the main thread, so the download callback does
                            // not have to run there.
                            runOnMainThread {
                                animView.startPlay(File(finalFilePathOriginal))
                            }
                        } else {
                            // With no file, every child of the container is removed, including the
                            // AnimView, so nothing stays on screen.
                            mFlContainer.removeAllViews()
                        }
                    },
                )
        }
    }

    fun createAnimView(
        context: Context,
        mFlContainer: FrameLayout,
        finish: () -> Unit
    ):AnimView{
        val animView = AnimView(context).apply {
            this.setScaleType(ScaleType.FIT_XY)
            this.supportMask(true, true)
            this.enableAutoTxtColorFill(true)
            this.setVideoMode(1)
            this.enableVersion1(true)
            // The listener calls finish both on failure and on completion, so the caller's cleanup
            // runs either way.
            this.setAnimListener(FinishListener(finish))
        }
        // The container's own params are replaced so that it fills its parent, and the video then
        // fills the container.
        mFlContainer.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        mFlContainer.addView(animView, ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ))
        return animView
    }

    fun createSvgaView(
        context: Context,
        mFlContainer: FrameLayout,
        finish: () -> Unit
    ): SVGAImageView {
        val svgaImageView = SVGAImageView(context).apply {
            loops = 1
            fillMode = SVGAImageView.FillMode.Forward
            clearsAfterDetached = false
            // finish runs after the single loop ends, through FinishCallback.
            callback = FinishCallback(finish)
        }
        mFlContainer.addView(svgaImageView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ))
        return svgaImageView
    }

    fun bindFetchResource(context: Context, animView: AnimView, updateContent: List<SvgUpdateModel>?) {
        // With a null or empty list no fetcher is set, and tagged slots are left to the player.
        if (!updateContent.isNullOrEmpty()) {
            animView.setFetchResource(ResourceFetcher(updateContent,context))
        }
    }

    class ResourceFetcher(
        private val updateContent: List<SvgUpdateModel>,
        private val context: Context,
    )  : IFetchResource {

        /**
         * Each entry whose key equals the resource tag gets its value loaded as a bitmap. A
         * duplicate key calls result once per match, and no match gives null; for example, a list
         * of ("avatar", url) serves tag "avatar" but returns null for "frame".
         */
        override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
            var hasM = false
            updateContent.forEach {
                if (TextUtils.equals(it.key, resource.tag)) {
                    hasM = true
                    result(ImageLoader.fetchBitmap(context, it.value))
                }
            }
            if (!hasM) {
                result(null)
            }
        }

        /**
         * Matching works as in fetchImage, but the value is passed back as the text itself; for
         * example, ("name", "Tom") fills tag "name" with "Tom".
         */
        override fun fetchText(resource: Resource, result: (String?) -> Unit) {
            var hasM = false
            updateContent.forEach {
                if (TextUtils.equals(it.key, resource.tag)) {
                    hasM = true
                    result(it.value)
                }
            }
            if (!hasM) {
                result(null)
            }
        }

        /**
         * Nothing is cached here, so there is nothing to free.
         */
        override fun releaseResource(resources: List<Resource>) {

        }

    }

    /**
     * Only failure and completion reach finish; the other events are only logged.
     */
    class FinishListener(private val finish: () -> Unit) : IAnimListener {
        override fun onFailed(errorType: Int, errorMsg: String?) {
            LogUtil.logWarnWithTag(TAG, "onFailed i=$errorType  s=$errorMsg")
            finish()
        }

        override fun onVideoComplete() {
            LogUtil.logWarnWithTag(TAG, "onVideoComplete")
            finish()
        }

        override fun onVideoConfigReady(config: AnimConfig): Boolean {
            LogUtil.logWarnWithTag(TAG, "onVideoConfigReady animConfig=$config")
            return true
        }

        override fun onVideoDestroy() {
            LogUtil.logWarnWithTag(TAG, "onVideoDestroy")
        }

        override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
            LogUtil.logWarnWithTag(TAG, "onVideoRender i=$frameIndex  animConfig=$config")
        }

        override fun onVideoStart() {
            LogUtil.logWarnWithTag(TAG, "onVideoStart")
        }
    }

    class FinishCallback(private val finish: () -> Unit):ContainerSvgUtil.PlayCallbackAdapter() {
        override fun onFinished() {
            // The adapter's own handling runs first, then the caller's finish.
            super.onFinished()
            finish()
        }
    }

    /**
     * Only the value 1 means a launch is queued; launchPendingActivity ignores any other value.
     */
    var pendingFlag = 0
    var pendingAnimBean: PlayAnimBean? = null

    /**
     * Called when the gift panel closes: launches the queued animation if the panel set the
     * pending flag; see [launchPendingActivity].
     */
    fun releaseResources(context: Context) = launchPendingActivity(context)

    // Opens the queued animation once when the pending flag is set, then clears the flag.
    fun launchPendingActivity(context: Context) {
        // Nothing happens unless a caller has set the flag to 1 first.
        if (pendingFlag == 1) {
            var playAnimBean = pendingAnimBean
            if (playAnimBean != null) {
                PlaySvgActivity.start(context, playAnimBean)
                // The bean is cleared after starting, so the same animation is not opened twice.
                pendingAnimBean = null
            }
            // The flag is reset even when no bean was stored, so an empty request does not stay
            // pending.
            pendingFlag = 0
        }
    }


}
