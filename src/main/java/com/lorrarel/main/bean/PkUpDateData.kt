/*
 * Mutable Serializable record; every property is a var and can change after construction.
 */
package com.lorrarel.main.bean

import java.io.Serializable

 /**
  * mvp_user defaults to null, so callers may omit it.
  */
 data class PkUpDateData(
    var die1: Int, var otherDie: Int, var rid: String, var special: Int, var totalprice: String,
    var totalprice_blood: Int, var totalprice_consumer: Long, var type: String, var uid: String,
    var userReward: UserRewardBean?, var attribute: Int, var mvp_user: PkMvpUser? = null
) : Serializable
