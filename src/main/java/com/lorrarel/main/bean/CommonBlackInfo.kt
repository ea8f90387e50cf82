/*
 * Result payload whose optional black info comes with shared base result fields.
 */
package com.lorrarel.main.bean

data class CommonBlackInfo(
    val data: BlackInfo?
) : BaseResultInfo()
