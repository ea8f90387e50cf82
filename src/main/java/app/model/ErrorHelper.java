/*
 * Maps network exceptions to negative numeric codes and wraps a code and message as a JSON string.
 */
package app.model;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class ErrorHelper {

	/**
	 * 解析错误类型
	 */
	public static int toErrorCode(Exception e) {
		int code = -1;
		// Order matters: SocketTimeoutException is an InterruptedIOException and
		// SSLHandshakeException is an SSLException, so the subclasses are tested first; any other
		// or null exception keeps -1.
		if(e instanceof SocketTimeoutException) {
			//请求超时
			code = -10402;
		} else if(e instanceof InterruptedIOException) {
			//请求超时
			code = -10403;
		} else if(e instanceof SSLHandshakeException) {
			//请求SSL失败
			code = -10404;
		} else if(e instanceof UnknownHostException) {
			//网络异常
			code = -10405;
		} else if(e instanceof ConnectException) {
			//连接异常
			code = -10406;
		} else if(e instanceof SSLException) {
			//连接异常
			code = -10406;
		}
		return code;
	}

	public static String toJsonResult(int code, String msg) {
		String result;
		try {
			JSONObject json = new JSONObject();
			json.put("retCode", code);
			json.put("retMsg", msg);
			result = json.toString();
		} catch (Exception ex) {
			// On failure the exception text is returned instead of JSON.
			result = ex.toString();
		}
		return result;
	}
}
