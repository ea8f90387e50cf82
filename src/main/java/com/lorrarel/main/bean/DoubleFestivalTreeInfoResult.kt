/*
 * Wraps a nullable DoubleFestivalTreeInfo payload in data, extending BaseResultInfo; check for
 * null before use.
 */
package com.lorrarel.main.bean

data class DoubleFestivalTreeInfoResult(
    val data: DoubleFestivalTreeInfo?
) : BaseResultInfo()
