/*
 * Carries the parameters of one face verification as nullable strings, and implements Serializable
 * so an instance can be written whole through Java object serialization.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class FaceVerifyData(
    /**
     * 验证的faceId
     */
    val faceId: String?,
    /**
     * 订单号
     */
    val orderNo: String?,
    /**
     * APPID
     */
    val appId: String?,
    /**
     * 版本号
     */
    val version: String?,
    /**
     * 随机字符串
     */
    val nonce: String?,
    /**
     * 本次扫脸的userId
     */
    val userId: String?,
    /**
     * 签名
     */
    val nonceSign: String?,
    /**
     * 密钥
     */
    val keyLicence: String?,
) : Serializable
