/*
 * Adds an optional MorningDewDataInfo to BaseResultInfo; readers must handle data being null.
 */
package com.lorrarel.main.bean

class MorningDewInfo(
    val data: MorningDewDataInfo?
) : BaseResultInfo()
