/*
 * Reads every image row from the external MediaStore images table and turns each one into a Photo
 * handed to a callback. The Cursor extensions read columns by name and throw if a name is missing
 * from the cursor's columns. The shared projection array is built once, on first use. queryPhotos
 * walks the cursor, builds a content URI for each row from its _ID and converts the row's
 * timestamp to milliseconds.
 */
package com.lorrarel.main.common.util.manager

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.selector.picture.entity.Photo

fun Cursor.getColumnLong(mediaColumn: String): Long =
    getLong(getColumnIndexOrThrow(mediaColumn))

/**
 * 根据Cursor提供的列，安全获取列信息
 * @param mediaColumn String
 * @return String
 */
fun Cursor.getColumnString(mediaColumn: String): String =
    getString(getColumnIndexOrThrow(mediaColumn)) ?: ""

/**
 * Created on the first getProjection call and reused afterwards.
 */
private val projection: Lazy<Array<String>> = lazy {
    arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.TITLE,
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.DATE_MODIFIED,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.ImageColumns.BUCKET_ID,
        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
    )
}

fun getProjection(): Array<String> = projection.value

/**
 * Android Q 适配扫描方式
 * @param context 上下文
 * @param result 扫描结果
 */
@RequiresApi(Build.VERSION_CODES.Q)
fun queryPhotos(context: Context, result: (ArrayList<Photo>) -> Unit) {
    val photos = arrayListOf<Photo>()
    val extImageUri = MediaStore.Images.Media.getContentUri("external")
    val cursor = context.contentResolver.query(
        extImageUri, getProjection(), null, null, null
    )
    // use closes the cursor when the loop ends or throws; a null cursor skips the loop, so the
    // callback gets an empty list.
    cursor?.use { c ->
        while (c.moveToNext()) {
            val id = c.getColumnLong(MediaStore.Images.Media._ID)
            val fileName = c.getColumnString(MediaStore.Images.Media.DISPLAY_NAME)
            val title = c.getColumnString(MediaStore.Images.Media.TITLE)
            val path = c.getColumnString(MediaStore.Images.ImageColumns.DATA)
            val fileSize = c.getColumnLong(MediaStore.Images.Media.SIZE)
            val dateModified = c.getColumnLong(MediaStore.Images.Media.DATE_MODIFIED)
            val dateAdded = c.getColumnLong(MediaStore.Images.Media.DATE_ADDED)
            val mimeType = c.getColumnString(MediaStore.Images.Media.MIME_TYPE)
            val contentUri = ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                id
            )
            photos.add(
                Photo(
                    fileName,
                    contentUri,
                    path,
                    (if (dateModified > 0L) dateModified else dateAdded) * 1000L,
                    0,
                    0,
                    fileSize,
                    0L,
                    mimeType
                )
            )
        }
    }
    result(photos)
}
