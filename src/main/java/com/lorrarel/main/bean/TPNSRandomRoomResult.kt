/*
 * Pairs a nullable message and an integer code with a non-null Rid payload.
 */
package com.lorrarel.main.bean

data class TPNSRandomRoomResult(val message: String?, val code: Int, val data: Rid)
