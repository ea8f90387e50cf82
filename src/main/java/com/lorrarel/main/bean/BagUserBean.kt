/*
 * Describes one bag user, where selected and sendNum can change and sendNum starts at 1.
 */
package com.lorrarel.main.bean

data class BagUserBean(val uid: String, val score: String, val nickname: String, val headimage: String, val bagNum: Int, var selected: Boolean, var sendNum: Int = 1)
