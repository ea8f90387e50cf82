/*
 * Mutable holder for gradeTaskState, rid, roomType and signUrl; implementing Serializable lets
 * Java serialization write all four fields.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class LimitData(
    var gradeTaskState: Int,
    var rid: String,
    var roomType: Int,
    var signUrl: String,
) :
    Serializable
