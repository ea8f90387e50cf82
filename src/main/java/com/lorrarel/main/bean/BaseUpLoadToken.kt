/*
 * Holds a response with a nullable UploadToken payload; only code is non-null.
 */
package com.lorrarel.main.bean

data class BaseUpLoadToken(val data: UploadToken?, val message: String?, val code: Int)
