/*
 * Mutable record pairing an rid with a status string and an is_friend integer.
 */
package com.lorrarel.main.bean

data class StatusData(var rid: String, var status: String, var is_friend: Int)
