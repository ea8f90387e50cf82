/*
 * Holds a single integer field, total, and nothing else.
 */
package com.lorrarel.main.bean

data class TotalData(
    val total: Int
)
