/*
 * Holds a code, a non-null message and optional bag icon data.
 */
package com.lorrarel.main.bean

data class BagIconDataBaseBean(val code: Int, val message: String, val data: BagIconDataBean?)
