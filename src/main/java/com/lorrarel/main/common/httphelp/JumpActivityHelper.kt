/*
 * Declares only a lazily created, synchronized singleton of a BaseHttpHelper subclass that has no
 * requests of its own.
 */
package com.lorrarel.main.common.httphelp

class JumpActivityHelper : BaseHttpHelper() {
    companion object {
        const val TAG = "JumpActivityHelper"
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { JumpActivityHelper().apply {

        }   }
    }
}
