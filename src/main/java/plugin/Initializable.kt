/*
 * Contract for components that take an init call with a nullable Context.
 */
package plugin

import android.content.Context

interface Initializable {
    fun init(context: Context?)
}
