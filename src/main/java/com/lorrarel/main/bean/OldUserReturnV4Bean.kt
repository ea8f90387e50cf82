/*
 * Data class of two Int values, both used by equals.
 */
package com.lorrarel.main.bean

data class OldUserReturnV4Bean(
    val old_user_v4: Int,
    val is_come: Int
)
