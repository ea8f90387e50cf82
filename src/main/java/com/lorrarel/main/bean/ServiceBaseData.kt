/*
 * Response wrapper where both the ServiceData payload and the message may be null.
 */
package com.lorrarel.main.bean

data class ServiceBaseData(val code: Int, val data: ServiceData?, val message: String?)
