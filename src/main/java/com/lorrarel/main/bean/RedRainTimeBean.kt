package com.lorrarel.main.bean

/**
 * 红包雨兔兔+金币数量
 * */
data class RedRainTimeBean(
        val rabbitRain:Int,
        val timRain:Int)
