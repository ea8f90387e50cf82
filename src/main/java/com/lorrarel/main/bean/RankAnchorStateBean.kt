/*
 * Serializable holder of one anchor ranking request status, nested in RankAnchorStateBaseBean.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class RankAnchorStateBean(
    val requestStatus: Int,
) : Serializable
