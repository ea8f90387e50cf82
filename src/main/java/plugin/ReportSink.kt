/*
 * Contract for reporting a tag, either alone or together with a nullable Context.
 */
package plugin

import android.content.Context

interface ReportSink {
    fun report(tag: String?)
    fun reportWithContext(context: Context?, tag: String?)
}
