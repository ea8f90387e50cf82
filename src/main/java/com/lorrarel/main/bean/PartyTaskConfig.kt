/*
 * A plain class rather than a data class, so instances compare by identity; only isReach is
 * non-nullable.
 */
package com.lorrarel.main.bean

class PartyTaskConfig(val level: Int?, val score: Long?, val isReach: Int, val content: String?, val rate: Float?)
