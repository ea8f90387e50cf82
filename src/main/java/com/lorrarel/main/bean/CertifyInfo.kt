package com.lorrarel.main.bean

/**
 * 实名认证信息
 */
data class CertifyInfo(
    /** 是否展示协议 */
    val show_agreement: Int,
    /** 协议地址 */
    val certify_agreement: String? = null,
    /** 展示提示 */
    val agreement_tip: String? = null,
    /** 协议名称 */
    val agreement_name: String? = null,
    /** 标题描述 */
    val header_tip: String? = null,
    /** 身份证提示 */
    val certify_tip: String? = null,
    /** 底部提示 */
    val footer_tip: String? = null,
    /** 加载提示 */
    val loadding_tip: String? = null,
    /** 认证等待时间 */
    val wait_time: Int,
    /** 是否拍摄人脸 */
    val face_certify: Int = 0,
    /** 是否可编辑实名认证信息 */
    val is_edit: Int = 1,
    val realname: String? = null,
    val idcard: String? = null,
)
