package com.lorrarel.main.bean

import android.view.View

/**
 * 配置参数
 *
 * @param layoutId 布局Id
 * @param layoutView 布局View
 * @param floatTag 标签
 * @param gravity 方位
 * @param startX 开始的X坐标
 * @param startY 开始的Y坐标
 * @param roomInfo 房间信息
 * @param filterSet 需要过滤的名称集合
 * @param isAudioMode 是否为音频模式
 * @param videoRtmp RTMP地址
 * @param pkVideoIsShow 是否展示PK小窗
 * @param pkVideoType PK类型
 * @param pkVideoRtmp PK的RTMP地址
 * @param defaultScaleRatio 默认缩放比例
 * @param realRoomType 房间类型
 */
data class FloatConfig(
    var layoutId: Int? = null,
    var layoutView: View? = null,
    var floatTag: String? = null,
    var gravity: Int? = null,
    var startX: Int? = 0,
    var startY: Int? = 0,
    var roomInfo: BaseRoomInfo? = null,
    val filterSet: MutableSet<String> = mutableSetOf(),
    var isAudioMode: Boolean = false,
    var videoRtmp: String = "",
    var pkVideoIsShow: Boolean? = false,
    var pkVideoType: Int? = 0,
    var pkVideoRtmp: String? = null,
    var defaultScaleRatio: Float = 0.5f,
    var realRoomType: Int = 0,
)
