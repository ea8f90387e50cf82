/*
 * Holds one gift user's ranking entry; every field here may be null.
 */
package com.lorrarel.main.bean

data class MusicOfYearGiftUserDetail(val name: String?, val image: String?, val points: Long?, val uid: Int?, val subType: Int?, val iscurrent: Int?, val rank: Int?)
