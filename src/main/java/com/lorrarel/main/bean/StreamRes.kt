package com.lorrarel.main.bean

///rid 房间号
//isVideo 是否从视频切换过来
//video_flv 视频的flv地址
//type 下播是否有遮罩
//lastTime 切换直播后，flv播放的时间
//safe_time 从直播切换到视频，后台播放视频的时间头
//video_time 结束轮播时，计算video_flv连接的播放时间
//video_desc 视频描述
//banner 遮罩图片

data class StreamRes(
        val rid:Int,
        val isVideo:Int,
        val video_flv:String?,
        val type:Int,
        val lastTime:Int,
        val safe_time:Int,
        val video_time:Int,
        val video_desc:String?,
        val banner:String?
)
