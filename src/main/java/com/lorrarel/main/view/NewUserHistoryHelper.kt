/*
 * Keeps process-wide state for the new-user welfare countdown and for two egg SVGA animations in a
 * single object. applyGiftBagData fills canShow and surplusTime from the server bean, and
 * NewUserWriterCutDownView reads them and updates them again. loadSvga decodes an animation from a
 * local file kept by SystemBigResourcesDownManage when one exists, and from a remote URL when it
 * does not; the result goes to a callback. loadNewUserEggSvgRes uses loadSvga to fill niudanEntity
 * and yellowEggEntity. releaseOrCheckEggs either frees both entities or reports whether both are
 * ready, starting a load when either one is missing.
 */
package com.lorrarel.main.view

import com.lorrarel.main.bean.NewUserGetGiftBagBean
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.SvgaLoadListener
import com.lorrarel.main.common.util.SystemBigResourcesDownManage
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import java.io.FileInputStream
import java.net.URL

object NewUserHistoryHelper {
    var surplusTime = 0L             // 新人福利倒计时(秒)
    /**
     * Set to true once the countdown view has started its timer, so later show or dismiss calls do
     * not restart it; logout sets it back to false.
     */
    var alreadySetTime = false
    /** Which pay page shows the new-user pay result: each page sets its own number when it resumes. */
    var pendingCount = 0
    /** Whether the new-user egg animation has loaded and played. */
    var svgaLoaded = false

    const val STATE_IDLE    = 0
    const val STATE_LOADING = 1
    const val STATE_READY   = 2
    const val STATE_FAILED  = 3
    var svgaState:   Int = STATE_IDLE
    /**
     * True by default. applyGiftBagData sets it from is_device, the countdown's end sets it to
     * false, and logout sets it to true again.
     */
    var canShow = true 
    var gachaReady: Boolean = false
    var dialogShowing: Boolean = false
    private var svgaParser: SVGAParser? = null
    /**
     * Null means the animation is not decoded yet or has been released. Each field is assigned
     * only from its load callback.
     */
    var niudanEntity: SVGAVideoEntity? = null
    var yellowEggEntity: SVGAVideoEntity? = null

    /**
     * Creates the shared parser lazily, so every load reuses one instance.
     */
    fun initParser() {
        if (svgaParser == null) {
            svgaParser = SVGAParser.shareParser()
        }
    }

    fun loadNewUserEggSvgRes() {
        // Each animation loads only while its field is null; an already decoded entity is never
        // decoded again.
        if (niudanEntity == null) {
            loadSvga("anim_niudan.svga") { entity -> niudanEntity = entity }
        }
        if (yellowEggEntity == null) {
            loadSvga("anim_yellow_egg.svga") { entity -> yellowEggEntity = entity }
        }
    }

    fun loadSvga(
        svgName: String,
        onFinish: ((SVGAVideoEntity?) -> Unit)? = null
    ) {
        // Needed before each decode, because svgaParser starts out null.
        initParser()
        try {
            val file: File? = SystemBigResourcesDownManage.getInstance().getOldBackSvga(
                ConfigManager.getInstance().replaceResourceDomain("https://img.cdn-host.example/resource/mobile/activity/niudan/"),
                svgName
            )
            // A null file means there is no local copy, so the same folder plus svgName is fetched
            // over the network.
            if (file == null) {
                svgaParser?.decodeFromURL(
                    URL(ConfigManager.getInstance().replaceResourceDomain("https://img.cdn-host.example/resource/mobile/activity/niudan/") + svgName),
                    SvgaLoadListener(onFinish = onFinish)
                )
            } else {
                val fis = FileInputStream(file)
                // svgName serves as both the cache key and the alias, and the true argument asks
                // the parser to close the stream.
                svgaParser?.decodeFromInputStream(
                    fis, svgName, SvgaLoadListener(onFinish = onFinish),
                    true, null, svgName
                )
            }
        } catch (e: Exception) {
            // On any exception the callback still runs with null. For the egg loads this leaves
            // the field null, so a later releaseOrCheckEggs tries again.
            onFinish?.invoke(null)
        }
    }

    // 设置新人活动数据
    fun applyGiftBagData(bean: NewUserGetGiftBagBean) {
        // For example, is_device 1 sets canShow to true. Missing data falls back to 0, which gives
        // false, and a surplusTime of 0, which keeps setTime from starting a countdown.
        canShow       = (bean.data?.is_device ?: 0) > 0
        surplusTime   = bean.data?.surplus_time ?: 0L
    }

    // 检查并释放Svga资源
    fun releaseOrCheckEggs(clear: Boolean = false): Boolean {
        // Frees each entity's resources before dropping its reference, so the next check reloads
        // both.
        if (clear) {
            niudanEntity?.clear()
            yellowEggEntity?.clear()
            niudanEntity = null
            yellowEggEntity = null
            return true
        } else {
            // If only niudanEntity is loaded, this starts a load of the yellow egg alone (the null
            // guards skip niudan) and returns false. The method returns true only when both are
            // present.
            if (niudanEntity == null || yellowEggEntity == null) {
                loadNewUserEggSvgRes()
                return false
            } else {
                return niudanEntity != null && yellowEggEntity != null
            }
        }
    }
}
