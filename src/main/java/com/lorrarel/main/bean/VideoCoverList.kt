package com.lorrarel.main.bean

//视频编辑封面数据
data class VideoCoverList(val data: CoverData? = null): BaseResultInfo()
