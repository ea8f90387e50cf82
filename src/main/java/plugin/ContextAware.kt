/*
 * Contract for objects that receive a non-null Context through attach.
 */
package plugin

import android.content.Context

interface ContextAware {
    fun attach(context: Context)
}
