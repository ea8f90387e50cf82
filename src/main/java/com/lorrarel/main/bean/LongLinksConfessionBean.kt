/*
 * Wraps a single ConfessionMsgBodyBean under the field msgbody.
 */
package com.lorrarel.main.bean

data class LongLinksConfessionBean(val msgbody: ConfessionMsgBodyBean)
