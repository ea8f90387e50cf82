/*
 * Verifies the signature carried in a payment result string. checkResult pulls the result field
 * out of the ';'-separated response with PayUtils.parseKeyValues and splits that field on '&'. It
 * then checks the text before sign_type against the sign value, using RsaSignUtil and
 * AlipayConfig.RSA_PUBLIC_KEY.
 */
package com.lorrarel.main.pay;

import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.LogUtil;

import org.json.JSONObject;

/**
 * 支付结果验签
 */
public class AlipayResultChecker {

	/**
	 * 0: 解析出错，1: 验签通过，2: 验签失败或签名类型不是RSA
	 */
	public static final int RESULT_FAILED = 2;
	/**
	 * retVal starts as RESULT_OK and keeps it when any parsing step throws, so 0 is also the value
	 * returned on malformed input.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_VERIFIED = 1;
	public String resultString;

	public AlipayResultChecker(String resultString) {
		this.resultString = resultString;
	}

	public int checkResult() {
		int retVal = RESULT_OK;
		try {
			// 获取result字段内容
			String resultField = PayUtils.parseKeyValues(this.resultString, ";").getString("result");
			// Drops the first and last characters of the result value. The text up to
			// "&sign_type=" is the signed content; if that marker is absent, indexOf gives -1,
			// substring throws, and the method returns 0.
			String content = resultField.substring(1, resultField.length() - 1);
			String signContent = content.substring(0, content.indexOf("&sign_type="));
			JSONObject json = PayUtils.parseKeyValues(content, "&");
			String signType = json.getString("sign_type").replace("\"", "");
			String sign = json.getString("sign").replace("\"", "");
			if (CommonUtils2.equalsIgnoreCaseSafe(signType, "RSA")) {
				LogUtil.logWarnWithTag("result", "ResultChecker:signContent=" + signContent + ";sign=" + sign);
				if (RsaSignUtil.verifySignature(signContent, sign, AlipayConfig.RSA_PUBLIC_KEY)) {
					retVal = RESULT_VERIFIED;
				} else {
					retVal = RESULT_FAILED;
				}
			} else {
				retVal = RESULT_FAILED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.logWarnWithTag("result", "ResultChecker:retVal=" + retVal);
		return retVal;
	}
}
