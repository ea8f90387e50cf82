/*
 * Holds fixed Alipay settings: the partner and seller IDs, the payment plugin APK file name, and
 * two Base64 public keys. AlipayResultChecker verifies results only against RSA_PUBLIC_KEY,
 * through RsaSignUtil.
 */
package com.lorrarel.main.pay;

/**
 * 支付宝支付配置类
 */
public class AlipayConfig {

	/** 合作者身份ID（PID） */
	public static final String PARTNER_ID = "YOUR_PARTNER_ID";

	public static final String SELLER_ID = "YOUR_SELLER_ID";

	/**
	 * 支付插件APK名称
	 */
	public static final String PLUGIN_APK_NAME = "alipay_msp.apk";

	/** 支付宝公钥，用于验签 */
	public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

	public static final String BACKUP_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCk36PtzL1xO4sE/p5EykkdydAF1fAQUd2OVZ/fAN+xwkgiB2DC79O6II5FhJfLNeN3eRHT9wP3gXkb6BDU7Dxlo2gDvh9O0HbwNnZyGHTuU9crdte7d6waylhSK7pw9PTuFthiS29ZfVtDpo2vWeY49AJmbAvQ9aCCt9BcS1DzkwIDAQAB";
}
