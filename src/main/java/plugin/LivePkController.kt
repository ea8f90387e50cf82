/*
 * Declares the contract a host screen uses to drive a live PK session. It covers setup against an
 * activity, fragment, view stub or frame, forwards lifecycle calls, and takes updates to the
 * anchor and member lists. It also controls panel visibility and stream publishing, with mute,
 * pause and resume of the push.
 */
package plugin

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.lorrarel.main.bean.PkAnchorModel

interface LivePkController {
    fun init(context: Context?)

    fun release()

    fun attachActivity(activity: Activity)

    fun bindFragment(fragment: Fragment?, root: View, fragViewId: Int, pkControllerString: String?)

    fun inflateView(activity: Activity, root: View, stubView: ViewStub)

    fun bindView(root: FrameLayout, applicationContext: Context)

    fun startPlayback()

    fun stopPlayback()

    fun updateAnchorList(
        members: MutableList<PkAnchorModel>,
        connected: Boolean,
        initSuccess: Boolean,
        micNum: Int
    )

    fun updateMembers(myUid: Int, connectedUserList: MutableList<PkAnchorModel>, hasDestroyedPkUI: Boolean)

    fun isPkRunning(): Boolean

    fun showPanel()

    fun hidePanel()

    fun isAttached(): Boolean

    fun onResume()

    fun onPause()

    fun onDestroy()

    fun onStart()

    fun reset()

    fun setPushUrl(pushUrl: String)

    fun setVisible(visible: Boolean)

    /**
     * The three callbacks default to null, so callers may pass only appId, logEnabled and mode.
     */
    fun setEngineConfig(
        appId: String,
        logEnabled: Boolean,
        mode: Int,
        onAudioEffectFinished: ((Boolean) -> Unit)? = null,
        preInit: ((Int) -> Unit)? = null,
        hasVideo: ((Int, Int) -> Unit)? = null
    )

    /**
     * ifShouldFullScreen defaults to false, but mode follows it without a default, so a caller
     * that omits the flag must pass mode by name.
     */
    fun startPublish(
        appId: String,
        context: Context?,
        ifShouldFullScreen: Boolean = false,
        mode: Int
    )

    /**
     * Unlike setMute, this takes a uid along with the mute flag.
     */
    fun setMicMuted(myUid: Int, mute: Boolean)

    /** Mutes or unmutes the local microphone. */
    fun setMute(mute: Boolean)

    fun stopPublish()

    fun pausePush()

    fun resumePush()
}
