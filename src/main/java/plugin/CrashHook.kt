/*
 * Contract for installing an ExceptionHandler, either plainly or with three hook flags, where each
 * install call reports success as a Boolean.
 */
package plugin

import android.content.Context

interface CrashHook {
    fun init(context: Context?)

    fun register(handler: ExceptionHandler): Boolean

    fun registerWithHooks(
        handler: ExceptionHandler,
        isHookIns: Boolean,
        isHookThread: Boolean,
        isHookHandler: Boolean
    ): Boolean
}
