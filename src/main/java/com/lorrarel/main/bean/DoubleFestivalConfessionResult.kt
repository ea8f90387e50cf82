/*
 * Wraps a nullable DoubleFestivalConfession payload in data, extending BaseResultInfo; check for
 * null before use.
 */
package com.lorrarel.main.bean

data class DoubleFestivalConfessionResult(
    val data: DoubleFestivalConfession?
) : BaseResultInfo()
