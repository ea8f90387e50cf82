/*
 * Immutable Serializable user record: uid, nickname and headimage may be null, while isStealth and
 * score may not.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class PkMvpUser(
        val uid: String?,
        val nickname: String?,
        val headimage: String?,
        val isStealth: Int,
        val score: Long
): Serializable
