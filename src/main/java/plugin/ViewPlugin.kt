/*
 * Contract for a plugin that is initialised and then shows the view for path inside container.
 */
package plugin

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

interface ViewPlugin {
    fun init(context: Context?)
    fun showView(activity: Activity?, container: ViewGroup, path: String)
}
