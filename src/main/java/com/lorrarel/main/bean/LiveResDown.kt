/*
 * Groups the resource_id, version and download_url strings, any of which may be null.
 */
package com.lorrarel.main.bean

data class LiveResDown(
    val resource_id: String?,
    val version: String?,
    val download_url: String?,
)
