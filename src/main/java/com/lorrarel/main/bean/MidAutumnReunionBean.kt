/*
 * Result wrapper extending BaseResultInfo that carries an optional MidAutumnReunion payload.
 */
package com.lorrarel.main.bean

data class MidAutumnReunionBean(
    val data: MidAutumnReunion?,
) : BaseResultInfo()
