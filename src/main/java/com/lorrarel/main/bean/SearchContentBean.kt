package com.lorrarel.main.bean

/**
 * @param total 全部数量
 * @param search_id 搜索id
 * @param anchor 相关主播信息
 * @param all_live 全部直播间信息
 * @param video_live 视频直播间信息
 * @param voice_live 语音直播间信息
 * @param activity 热门活动信息
 * @param topic 话题信息
 */
data class SearchContentBean(
        val activity: List<SearchContentActivity>?,
        val anchor: List<AnchorInfo>?,
        val all_live: List<AnchorInfo>?,
        val video_live: List<AnchorInfo>?,
        val voice_live: List<AnchorInfo>?,
        val topic : List<Topic>?,
        val search_id: String?,
        val total: Int
)
