package com.lorrarel.main.pay

import session.GlobalState

/**
 * Whether the signed-in user may recharge: one the server marks as blacklisted (is_black 1) may
 * not. Without a signed-in user nothing is known against recharging.
 */
object PayCheckBusiness {

    @JvmStatic
    fun check(): Boolean = GlobalState.currentUser?.is_black != 1
}
