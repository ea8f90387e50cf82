/*
 * Holds two non-nullable Int fields, status and is_new.
 */
package com.lorrarel.main.bean

data class PassCheckReceive(val status: Int,
                        val is_new : Int
)
