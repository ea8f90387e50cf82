/*
 * Mutable serializable group of AnchorInfo tied to a position; when not passed, list starts as a
 * new empty mutable list.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class RecommendAnchorList(
    var position: Int,
    var isMoreRoom: Int,
    var isRoom666Or999:Boolean,
    var list: MutableList<AnchorInfo> = mutableListOf()
) : Serializable
