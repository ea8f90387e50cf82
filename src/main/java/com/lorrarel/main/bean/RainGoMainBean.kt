/*
 * Plain holder of a nullable rid and url; it is not Parcelable.
 */
package com.lorrarel.main.bean

data class RainGoMainBean(val rid:String?, val url:String?)
