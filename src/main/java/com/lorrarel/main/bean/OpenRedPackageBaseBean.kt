/*
 * Code-and-message envelope in which only the Prizes data may be null.
 */
package com.lorrarel.main.bean

data class OpenRedPackageBaseBean(val code: Int, val message: String, val data: Prizes?)
