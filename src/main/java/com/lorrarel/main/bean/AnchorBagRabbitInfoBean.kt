/*
 * Immutable pair of integer counts, growNum and bagNum, for an anchor.
 */
package com.lorrarel.main.bean

data class AnchorBagRabbitInfoBean(val growNum: Int, val bagNum: Int)
