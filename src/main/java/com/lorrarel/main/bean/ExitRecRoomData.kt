/*
 * Holds one page of AnchorInfo entries with page, size and total counters, plus an is_confim flag.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class ExitRecRoomData(
    var page: Int,
    var pageSize: Int,
    var data: List<AnchorInfo>,
    var totalNum: Int,
    var totalPage: Int,
    var is_confim:Int
) :
    Serializable
