package com.lorrarel.main.bean

/**
 * 红包雨兔兔+金币数量
 * */
data class RedRainTimeBaseBean(
        val code:Int,
        val message:String,
        val data: RedRainTimeBean?)
