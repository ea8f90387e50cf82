/*
 * Plain class rather than a data class, so equality compares references.
 */
package com.lorrarel.main.bean

class NumInfoBean(val replynum: Int)
