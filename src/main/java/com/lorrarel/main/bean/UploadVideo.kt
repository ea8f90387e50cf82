/*
 * Holds one video file's metadata: lastModified and size are non-null Longs, and the other four
 * fields are nullable Strings.
 */
package com.lorrarel.main.bean

data class UploadVideo(
    val lastModifiedDate: String?,
    val lastModified: Long,
    val name: String?,
    val type: String?,
    val size: Long,
    val webkitRelativePath: String?
)
