/*
 * Serializable record of one resource's id, path and long use time.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class ResUseTimeBean (
    var resId: String? = null,
    var resPath: String? = null,
    var useTime: Long = 0
) : Serializable
