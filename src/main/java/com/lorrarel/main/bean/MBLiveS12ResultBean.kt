package com.lorrarel.main.bean

//12 结果
data class MBLiveS12ResultBean(
    val data: MBLiveS12ResultData? = null,
)
