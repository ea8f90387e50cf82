package com.lorrarel.main.bean

/**
 * @param selected 是否被选中
 * @param money 共消费了
 * @param price 节省了多少
 * @param list 产品list数据
 */
data class NewUserGiftResultDataBean(
    val money:   Int,
    val price:   Int?,
    var selected:   Boolean = false,
    val list: List<NewUserGiftResultListDataBean>? = null
)
