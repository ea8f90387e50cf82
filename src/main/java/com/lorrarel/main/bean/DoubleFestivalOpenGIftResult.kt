/*
 * Wraps a nullable DoubleFestivalOpenGift payload in data, extending BaseResultInfo; check for
 * null before use.
 */
package com.lorrarel.main.bean

data class DoubleFestivalOpenGIftResult(
    val data: DoubleFestivalOpenGift?
) : BaseResultInfo()
