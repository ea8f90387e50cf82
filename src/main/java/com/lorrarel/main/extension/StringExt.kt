package com.lorrarel.main.extension

import java.io.File
import session.AppContext

/** A page link that must not be loaded (see StringUtils2.isInvalidUrl). */
fun String?.isInvalidUrl(): Boolean = StringUtils2.isInvalidUrl(this)

fun String?.isEmptyText(): Boolean = StringUtils2.isEmptyText(this)

fun isEmptyOrBlank(text: String?): Boolean = StringUtils2.isBlank(text)

/**
 * The upload key of the index-th file under this folder:
 * folder + uid + "/" + index + "_" + file name (uid 0 when logged out).
 */
fun String.buildIndexedPath(filePath: String, index: Int): String =
    this + (AppContext.currentUser?.uid ?: 0) + "/" + index + "_" + File(filePath).name
