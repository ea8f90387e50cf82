/*
 * Pairs an optional emoji image URL with an integer collect value.
 */
package com.lorrarel.main.bean

data class CollectEmoji(
        var url: String?,
        var collect: Int)
