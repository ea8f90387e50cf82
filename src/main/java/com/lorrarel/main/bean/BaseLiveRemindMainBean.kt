/*
 * Holds a status code, a message and a LiveRemindMainBean payload, none of them nullable.
 */
package com.lorrarel.main.bean

data class BaseLiveRemindMainBean(val code: Int,val msg: String, val data:LiveRemindMainBean)
