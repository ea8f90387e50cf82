package com.lorrarel.main.bean

import java.io.Serializable

//陈列礼物详细
data class ExhibitionGiftInfo(val gPic: String?, val gName: String, val lightStatus: Int, val status: Int) : Serializable
