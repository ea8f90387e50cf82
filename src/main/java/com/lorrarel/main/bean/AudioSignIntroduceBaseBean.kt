/*
 * Holds a code, an optional message and an optional introduction payload.
 */
package com.lorrarel.main.bean

data class AudioSignIntroduceBaseBean(val code: Int, val message: String?, val data: AudioSignIntroduceBean?)
