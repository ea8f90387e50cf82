/*
 * Holds a user's upgrade notice fields; all of them stay fixed after construction except is_jump,
 * which callers may reassign.
 */
package com.lorrarel.main.bean

data class AllRoomUpgradeBean(val uid: String?, //用户id
                              val nickname: String?, //用户昵称
                              val grade: Int, val rid: String?, val type: Int,
                              val app_bg_url: String, //图片地址
                              var is_jump: Int,
                              val vip_name: String, //vip名称
                              val isStealth: Int)
