/*
 * Serializable time option whose isSelect is mutable and defaults to 0, so selection can change
 * later.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class PkItemTimeBean(val time: Int, var isSelect: Int = 0): Serializable
