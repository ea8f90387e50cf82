/*
 * Holds one user's profile as mostly nullable values, with nested dynamic-image and label lists
 * and two mutable flags defaulting to false.
 */
package com.lorrarel.main.bean

/**
 * All properties, the var flags included, sit in the primary constructor, so equals, hashCode and
 * copy cover them and toggling isPlayAudio changes equality; viplevel, level, isOnline and
 * isAnchor are non-null and must be supplied.
 */
data class LiaoLiaoBean(
    val im_is_chat: Int?,
    val nickname: String?,
    val headimage: String?,
    val creditLevel: Int?,
    val headframe: String?,
    val headframeFullUrl: String?,
    val online_status: Int?,
    val at_room: Int?,
    val sex: String?,
    val city: String?,
    val room_type: String?,
    val age: Int?,
    val constellat: String?,
    val dynamicImg: List<LiaoLiaoDynamic>?,
    val signature: String?,
    val status: String?,
    val uid: String?,
    val rid: String?,
    val voice_signature_url: String?,
    val voice_duration: String?,
    val label: List<LiaoLiaoLabel>?,
    val headimgAuth: Int?,
    val isplay: Int?,
    var isPlayAudio: Boolean = false,
    var isShowLabel: Boolean = false,
    val viplevel: Int,
    var level: Int,
    var accountid: String?,
    var isOnline: Int,
    var isAnchor: Int,
    var province: String?,
    val noble_badge:String?
)
