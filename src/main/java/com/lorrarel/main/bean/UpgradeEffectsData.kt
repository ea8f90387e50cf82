/*
 * Immutable holder for one upgrade celebration record: celebration_type, rid, time and type are
 * non-null Ints, and every other field is a nullable String.
 */
package com.lorrarel.main.bean

data class UpgradeEffectsData(
    val celebration_party_image: String?,
    val celebration_type: Int,
    val celebration_type_desc: String?,
    val dstuid: String?,
    val levelDesc: String?,
    val partyType: String?,
    val rid: Int,
    val srcuid: String?,
    val time: Int,
    val type: Int,
    val wordDesc: String?,
)
