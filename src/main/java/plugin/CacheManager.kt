/*
 * Contract for a file cache that can delete, list and clear files after init.
 */
package plugin

import android.content.Context
import java.io.File

interface CacheManager {
    fun init(context: Context?)
    fun deleteFile(path: String?)
    fun listFiles(callback: ((List<File>, String) -> Unit)?)
    fun clearAll()
}
