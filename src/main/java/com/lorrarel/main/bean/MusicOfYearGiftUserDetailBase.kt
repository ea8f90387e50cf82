/*
 * Wraps a response code and message around an optional single user detail.
 */
package com.lorrarel.main.bean

data class MusicOfYearGiftUserDetailBase(val code: Int, val message: String?, val data: MusicOfYearGiftUserDetail?)
