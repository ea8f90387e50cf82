package com.lorrarel.main.bean

import java.io.Serializable

//实现Serializable接口
data class CommonNoticeChat(val icon_img: String?, val bg_img: String?, val button_img: String?, val is_jump: String?, val h5_url: String?, val title: String?, val title_size: Float
                            , val desc: String?, val desc_size: Float, val width: Float, val height: Float, val button_width: Float, val button_height: Float,
                            val rid: String?,val uid: String?,val chatText: String?,val tip_msg: String?):Serializable
