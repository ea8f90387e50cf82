/*
 * Calendar payload: the list of days, coin info, room id, current time and several integer flags,
 * plus a calendarh5 string.
 */
package com.lorrarel.main.bean

data class CalendarShowBeanData(
    val button: Int,
    val calendar: List<Calendar>,
    val myCoin: MyCoin,
    val now: Int,
    val remindMe: Int,
    val rid: Int,//当前房间id
    val time: Time,//现在时间
    val show: Int,
    val calendarh5: String,
)
