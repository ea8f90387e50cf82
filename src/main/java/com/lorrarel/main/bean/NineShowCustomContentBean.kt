package com.lorrarel.main.bean

/**
 * Describe: 站内信 tag 为 custom 的聊天数据结构
 */
data class NineShowCustomContentBean(
        val click_type: Int,
        val id: String,
        val notice_type: String,
        val rids: List<Rid>?,
        val top_id: String?,
        val url: String,
        val url_title: String, // 聊天信息
        val anchor_headimage: String? = null,//经纪人头像
        val anchor_nickname: String? = null,// 经纪人昵称
        val party_image: String? = null,//粮仓封面
        val party_id: String? = null,//粮仓id
        val party_starttime: String? = null,//粮仓开播时间
        val party_topic: String? = null,//粮仓标题
        val celebration_type: Int? = null,//1是真爱粉不需要走关注列表
        val uid: String? = null,//房间号
        val fromSoucre: String? = null,// 页面来源（用于判断从哪跳转过来，可选）
        val show_type: Int? = 0//1是通知：跳转URL地址  2是欢迎语：欢迎加入本直播间
)
