/*
 * Creates, tracks and toggles floating windows keyed by a tag string. Callers fill a FloatConfig
 * through newBuilder and the chained FloatBuilder setters, then show() hands it to create, which
 * picks a window type from the room type and asks it to show itself. A window is stored in the
 * shared floatMap only after it reports a successful show, so lookup, filtering and removal act
 * only on windows that appeared. A null tag becomes DEFAULT_TAG throughout, so untagged windows
 * share one slot.
 */
package floatwindow

import android.app.Activity
import android.content.Context
import android.view.View
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.BaseRoomInfo
import com.lorrarel.main.bean.FloatConfig
import com.lorrarel.main.common.util.LogUtil
import session.AppContext
import java.util.concurrent.ConcurrentHashMap

object FloatManager {

    /**
     * Asks each registered window to release its room view; the entries stay in floatMap.
     */
    fun refreshAll() {
        floatMap.forEach {
            it.value.releaseRoomView()
        }
    }

    const val LIVE_ROOM_FLAT_TAG = "live_room_flat_tag"

    /**
     * 过滤列表中包含该类名的悬浮窗隐藏，其余显示
     */
    fun applyFilter(className: String?) {
        // A null class name changes nothing, and windows without a config are skipped; a window
        // whose filterSet holds "a.B" is hidden for "a.B" and shown for "a.C".
        if (className != null) {
            floatMap.forEach {
                val config = it.value.floatConfig
                if (config != null) {
                    it.value.setContentVisible(!config.filterSet.contains(className))
                }
            }
        }
    }

    const val DEFAULT_TAG = "default_tag"

    /**
     * Windows keyed by normalized tag; within this object entries are added by FloatShowListener
     * after a successful show and removed by removeFloat.
     */
    val floatMap = ConcurrentHashMap<String, BaseFloatWindow>()

    private fun normalizeTag(tag: String?): String {
        return tag ?: DEFAULT_TAG
    }

    fun getFloatByTag(tag: String?): BaseFloatWindow? {
        return floatMap[normalizeTag(tag)]
    }

    fun setShown(tag: String?, isShow: Boolean) {
        // Does nothing when no window is registered under the tag.
        val floatWindow = getFloatByTag(tag)
        floatWindow?.removeView(isShow, isShow)
    }

    fun newBuilder(context: Context?): FloatBuilder {
        // The context is kept only when it is an Activity that is not finishing; a null context, a
        // finishing Activity or any other Context falls back to the application context.
        val ctx = if (context == null) AppContext.appContext else {
            when (context) {
                is Activity -> {
                    if (context.isFinishing) {
                        AppContext.appContext
                    } else context
                }
                else -> AppContext.appContext
            }
        }
        return FloatBuilder(ctx)
    }

    fun removeFloat(tag: String?) {
        floatMap.remove(normalizeTag(tag))
    }

    fun containsTag(config: FloatConfig): Boolean {
        // Writes the normalized tag back into the config, so the key checked here is the same one
        // FloatShowListener stores under later.
        config.floatTag = normalizeTag(config.floatTag)
        return floatMap.containsKey(config.floatTag)
    }

    /**
     * Collects settings into a fresh FloatConfig; each setter returns the same builder so calls
     * can be chained before show().
     */
    class FloatBuilder(activity: Context) {
        private val context: Context = activity
        private val config: FloatConfig = FloatConfig()

        fun setAudioMode(isVideoMode: Boolean): FloatBuilder {
            config.isAudioMode = isVideoMode
            return this
        }

        fun setLayoutView(layoutView: View): FloatBuilder {
            config.layoutView = layoutView
            return this
        }

        fun setRoomInfo(roomInfo: BaseRoomInfo): FloatBuilder {
            config.roomInfo = roomInfo
            return this
        }

        fun setRealRoomType(realType: Int): FloatBuilder {
            config.realRoomType = realType
            return this
        }

        fun setPkVideoIsShow(pkVideoIsShow: Boolean): FloatBuilder {
            config.pkVideoIsShow = pkVideoIsShow
            return this
        }

        fun setPkVideoRtmp(pkVideoRtmp: String): FloatBuilder {
            config.pkVideoRtmp = pkVideoRtmp
            return this
        }

        fun setVideoRtmp(videoRtmp: String): FloatBuilder {
            config.videoRtmp = videoRtmp
            return this
        }

        fun setFloatTag(tag: String): FloatBuilder {
            config.floatTag = tag
            return this
        }

        fun setDefaultScaleRatio(defaultScaleRatio: Float): FloatBuilder {
            config.defaultScaleRatio = defaultScaleRatio
            return this
        }

        fun setGravity(gravity: Int): FloatBuilder {
            config.gravity = gravity
            return this
        }

        fun setStartX(startX: Int): FloatBuilder {
            config.startX = startX
            return this
        }

        fun setStartY(startY: Int): FloatBuilder {
            config.startY = startY
            return this
        }

        fun setPkVideoType(pkType: Int): FloatBuilder {
            config.pkVideoType = pkType
            return this
        }

        fun addFilter(vararg clazz: Class<*>): FloatBuilder {
            // Stores fully qualified class names, which applyFilter compares against the name it
            // receives.
            for (c in clazz) {
                config.filterSet.add(c.name)
            }
            return this
        }

        fun setLayoutId(layoutId: Int): FloatBuilder {
            config.layoutId = layoutId
            return this
        }

        fun show() {
            if (config.layoutId == null || config.layoutView == null) {
                create(context, config)
            }
        }
    }

    fun create(context: Context, config: FloatConfig) {
        // A config without roomInfo, or whose tag is already registered, is rejected: the showing
        // flag is cleared and a debug line logged. Room type 19 gets a VoiceLinkFloat, any other
        // type a PkVideoHelper.
        val roomInfo = config.roomInfo
        if (roomInfo != null) {
            if (!containsTag(config)) {
                var floatWindow: BaseFloatWindow
                if (roomInfo.roomType == 19) {
                    floatWindow = VoiceLinkFloat(context, config)
                } else {
                    floatWindow = PkVideoHelper(context, config)
                }
                // Registration in floatMap waits for the show result delivered to this listener.
                floatWindow.showWindow(FloatShowListener(floatWindow, config, context))
            } else {
                NineShowApplication.getInstance().setFloatWindowShowing(false)
                LogUtil.logDebug("存在相同的tag 创建失败")
            }
        } else {
            NineShowApplication.getInstance().setFloatWindowShowing(false)
            LogUtil.logDebug("roomInfo为空 创建失败")
        }
    }

    /**
     * On success sets the showing flag and registers the window under its normalized tag; on
     * failure only clears the flag.
     */
    private class FloatShowListener(private val floatView: BaseFloatWindow, private val config: FloatConfig, private val context: Context) : FloatCallback {
        override fun onResult(result: Boolean) {
            if (result) {
                NineShowApplication.getInstance().setFloatWindowShowing(true)
                floatMap[normalizeTag(config.floatTag)] = floatView
            } else {
                NineShowApplication.getInstance().setFloatWindowShowing(false)
            }
        }

    }
}
