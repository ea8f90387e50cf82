/*
 * Carries the naming details for one gift. Almost every value is kept as a String; only
 * nameIngIsSelf and isNaming are Int.
 */
package com.lorrarel.main.bean

import java.io.Serializable

/**
 * As a plain class rather than a data class, instances compare by identity and get no generated
 * copy or toString.
 */
class NamingData(
    val gid: String,
    val gName: String,
    val gPrice: String,
    val gPic: String,
    val nameIngUid: String,
    val namIngCount: String,
    val namIngName: String,
    val namIngheadimage: String,
    val nameIngIsSelf: Int,
    val isNaming: Int,
    val uid: String,
    val nickname: String,
    val headimage: String,
    val lastCount: String,
    val trueLastCount: String,
) : Serializable
