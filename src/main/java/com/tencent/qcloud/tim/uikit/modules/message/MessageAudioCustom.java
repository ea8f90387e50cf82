/*
 * Plain data holder for a custom message with public mutable fields and no logic; version starts
 * at 0 and every string field at null until assigned.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

/**
 * 自定义消息的数据结构
 */
public class MessageAudioCustom {
    // businessID 用于区分自定义消息的类型
    public static final String BUSINESS_ID_AV_CALL = "av_call";
    public static final String BUSINESS_ID_LIVE_GROUP = "group_live";
    public static final String BUSINESS_ID_GROUP_CREATE = "group_create";


    public int version = 0;

    public String content;

    public String businessID;
    public String data;

    public String opUser;

}
