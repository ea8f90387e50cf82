/*
 * Contract for web view support: an enabled flag, cache clearing, binding a view and an activity,
 * ad video playback and a Boolean callback.
 */
package plugin

import android.app.Activity
import android.webkit.WebView

interface WebViewManager {
    val isEnabled: Boolean

    fun clearCache()
    fun bindWebView(webView: WebView?, uid: Long?)
    fun bindActivity(activity: Activity?)
    fun onRelease()
    fun playAdVideo()
    fun setCallback(callback: (Boolean) -> Unit)
}
