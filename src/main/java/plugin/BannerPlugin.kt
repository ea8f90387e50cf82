/*
 * Contract for a banner provider: init with a context, render a config into a container at a given
 * width and height, then release.
 */
package plugin

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

interface BannerPlugin {
    fun init(context: Context?)
    fun showBanner(
        activity: Activity?,
        container: ViewGroup,
        config: String,
        width: Int,
        height: Int
    )

    fun onRelease()
}
