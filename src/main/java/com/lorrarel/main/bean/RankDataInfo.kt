package com.lorrarel.main.bean

import java.io.Serializable

/**
 * Implements java.io.Serializable, so every field must be serializable for the object to be
 * written out, including each TeamListBean in teamList. pkType, pkid and teamList may be null and
 * need checking before use.
 */
data class RankDataInfo(
    val pkType: String?,// 团战类型 soloFight成员pk ，teamFirstFight队长认证，teamSecondFight队员认证
    val status: Int, // 正在开始 0
    val pkid: String?, // 团战活动id
    val pkstage: Int, // 第一阶段 0   1.第二阶段 1
    val is_pk: Int, // pkstage=1时的状态 申请PK按钮点击 默认状态 0  自己申请pk的状态 1   当前没有申请pk  2
    val isMic: Int, // 是否在麦上 (0 不在，1在)
    val remaintTime: Int, // 申请pk时间  10 秒后充值 time=0
    val cardtime: Int, // 个人的总麦上时间 （随着麦上变更变化，by 12,seeion 变化）
    val myStage: Int, // 0  第一阶段（团战匹配阶段） 1
    val theEnd: Int, // 显示右侧结果状态 button0  0 不显示    1或2显示
    val endTime: Int, // 团战结束时间点  jeson倒计时
    val canGetCard: Int, // 是否可领取蓝卡 （0 不可领，1可领）
    val boxTm: Int, // 再星曜盒子内的倒计时 (爆出蓝卡后，启动倒计时为0时退出房间)
    val guard: Int, // 能接收红卡 （0 不可领，1可领）
    val unite_status: Int, // 活动状态 1 成员pk   2 队长PK
    val firstKillDiffTime: Int, // 血脉倒计时
    val firstKillStatus: Int, // 队员按钮状态 0 普通状态 1 血脉状态 2血脉值未到
    val nowWinCount: Int, // 当前连胜次数
    val weakStatus: Int, // 队长按钮状态 0 普通状态 1 弱点状态 2 无血脉无弱点状态
    val isHead: Int, // 是否是队长 0不是 1是
    val slayStatus: Int, // 队长击杀状态 0,队长未满足击杀任务值 1可击杀 2已击杀横幅不消失 3已击杀横幅消失 4自己是队长 5房间全是队长不可被击杀
    val killedSendCost: Int, // 可被击杀奖励值
    val slayKillDiffTime: Int, // 击杀倒计时
    val needPrice: Int, // 团体报名费用(0钻，1钻)
    val maxSucNums: Int, // 最近一次团战	中最高连胜数
    val teamList: ArrayList<TeamListBean>?,
) : Serializable
