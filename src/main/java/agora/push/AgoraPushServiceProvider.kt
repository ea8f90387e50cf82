package agora.push

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import plugin.LivePkController

/**
 * The push module's entry in TheRouter's service table: `TheRouter.get(LivePkController::class.java)`
 * gets a new AgoraLivePushManager. Registered by NSApp at start, in place of the table the router's
 * build-time plugin would generate.
 */
class AgoraPushServiceProvider : Interceptor {

    @Suppress("UNCHECKED_CAST")
    override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
        if (clazz == LivePkController::class.java) {
            return AgoraLivePushManager() as T
        }
        return null
    }

    override fun initFlowTask(context: Context, digraph: Digraph) {
    }
}
