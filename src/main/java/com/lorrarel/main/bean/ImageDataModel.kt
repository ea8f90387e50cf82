/*
 * Holds one image's URI, ID, names, path, size and timestamps; only uri and isSelected can change
 * after creation.
 */
package com.lorrarel.main.bean

import android.net.Uri

data class ImageDataModel(
    var uri: Uri,
    val imageId: Long,
    var isSelected: Boolean,
    val name: String,
    val title: String,
    val path: String,
    val size: Long,
    val modified: Long,
    val dateAdded: Long
)
