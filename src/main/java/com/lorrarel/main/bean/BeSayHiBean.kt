/*
 * Holds a user's uid, head image and nickname, all as non-null strings.
 */
package com.lorrarel.main.bean

data class BeSayHiBean(val uid: String, val headimage: String, val nickname: String)
