/*
 * Describes one anchor entry; only isChecked is var, so it can change later.
 */
package com.lorrarel.main.bean

data class MusicOfYearRoomAnchorData(val uid: Int, val name: String?, val image: String?, val points: Long, val type: Int, val iscurrent: Int, var isChecked: Boolean)
