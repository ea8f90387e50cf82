package com.lorrarel.main.bean

import java.io.Serializable

/**
 * pkResult and userMvp may be null, unlike activeUrl, so check them before indexing.
 */
data class RankResultBean(
    val succ: Int, // 1 成功  2 失败
    val pkstage: Int, // 0 都不显示 1 显示pk总结右侧按钮  1队长 2队员
    val activeUrl: String, // h5链接
    val pkResult: List<TeamListBean>?, // 队长pk类型，成员列表 ,前9 胜方队长，后9负方队长，1-10胜方成员，11-20负方成员
    val userMvp: List<List<TeamListBean>>?, // 成员pk类型 , 最小二维数据，[结果方，输方 ]  内部二维0方MVP，1方MAVP
) : Serializable
