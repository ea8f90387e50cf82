/*
 * Holds nullable lists of Dynamic and Topic items plus one Topic.
 */
package com.lorrarel.main.bean

data class TopicDynamicList(
    val dynamicData: List<Dynamic>?,
    val topicData: Topic?,
    val topicTitleArr: List<Topic>?
)
