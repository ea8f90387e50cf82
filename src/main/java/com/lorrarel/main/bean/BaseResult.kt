/*
 * Generic plain-class envelope with a non-null code, a nullable message and a nullable payload of
 * type T.
 */
package com.lorrarel.main.bean

class BaseResult<T>(
    val code: Int,
    val message: String?,
    val data: T?
)
