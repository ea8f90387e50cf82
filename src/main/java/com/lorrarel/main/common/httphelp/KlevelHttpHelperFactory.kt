/*
 * A singleton no-argument function that builds a new KlevelHttpHelper on each invoke.
 */
package com.lorrarel.main.common.httphelp

object KlevelHttpHelperFactory : Function0<KlevelHttpHelper> {
    override fun invoke(): KlevelHttpHelper {
        return KlevelHttpHelper()
    }
}
