/*
 * Reads the device's active network type and adds a shared set of fields to outgoing requests: os,
 * imei (the device id cached in AppContext.extra), reqtime, an optional shuMeiDeviceId, an
 * optional token, and ncode. addCommonParams and addCommonParamsWithToken write these fields into
 * an NSRequestParams object and differ only in where the token comes from. buildUrlWithParams
 * appends the same fields to a URL string instead. State is shared only through static fields of
 * AppContext and NineShowApplication. buildUrlWithParams reads AppContext.extra but never fills
 * it, so it relies on one of the addCommonParams methods having looked up the device id first.
 */
package com.lorrarel.main.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.security.DeviceIdentityProvider;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.enums.ConfigurationNetType;
import com.tencent.bugly.crashreport.CrashReport;

import session.AppContext;

public class HttpRequestHelper 
{
	public static HttpRequestHelper instance = null;
	public HttpRequestHelper()
	{
		HttpClient.getInstance();
	}
	/**
	 * Returns WIFI or MOBILE for those active network types. Any other type, no active network, a
	 * null ConnectivityManager or any exception all end at NONET. For example, an active
	 * connection of a third type matches neither branch and falls through to NONET.
	 */
	public  static ConfigurationNetType  getCurrentNetType()
	{
		try
        {
			ConnectivityManager cm = (ConnectivityManager)AppContext.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			LogUtil.logWarnSafe("getCurrentNetType");
            if(cm!=null)
            {
            	LogUtil.logWarnSafe("getCurrentNetType cm != null ");
                NetworkInfo wifiNetwork = cm.getActiveNetworkInfo();
                if (wifiNetwork != null) {
                	LogUtil.logWarnSafe("getCurrentNetType activeNetworkInfo != null type = " + wifiNetwork.getType());
                	if(wifiNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                		return ConfigurationNetType.WIFI;
                	}
                	if(wifiNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                		return ConfigurationNetType.MOBILE;
                	}
            	}
            }
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        	LogUtil.logWarnSafe("getCurrentNetType = ");
        }
        return ConfigurationNetType.NONET;
	}
	/**
	 * The method is synchronized, so concurrent first calls still create only one helper, whose
	 * constructor also creates the HttpClient singleton.
	 */
	public synchronized static HttpRequestHelper getInstance()
	{
		if(null==instance) instance = new HttpRequestHelper();
		return instance;
	}
	
	/**
	 * Fills the fields into the given params, or into a new object when the argument is null, and
	 * returns that object. An "os" value already present is kept. imei, reqtime and ncode are put
	 * on every call.
	 */
	public static NSRequestParams addCommonParams(
			NSRequestParams requestParams) {

		if (requestParams == null) {
			requestParams = new NSRequestParams();
		}
		if (requestParams.getValue("os") == null) {
			requestParams.put("os", 1);
		}
		try {
			// The device id is cached in AppContext.extra and looked up only while empty. Lookup
			// exceptions are reported, and imei may still be put empty.
			if (TextUtils.isEmpty(AppContext.extra)) {
				DeviceIdentityProvider deviceIdentityProvider = new DeviceIdentityProvider();
				AppContext.extra = deviceIdentityProvider.getAppIdentifier(AppContext.appContext);
				if (TextUtils.isEmpty(AppContext.extra)) {
					CrashReport.postCatchedException(new Throwable("make parame imei null"));
				}
			}
		}catch (Exception e){
			CrashReport.postCatchedException(e);

		}
		requestParams.put("imei", AppContext.extra);
		// Each call gets a new reqtime, so the ncode derived from it below also changes from one
		// request to the next.
		String reqtime = CommonUtils.generateRandomId();
		requestParams.put("reqtime", reqtime);
		if(!TextUtils.isEmpty(NineShowApplication.shuMeiDeviceId)){
			requestParams.put("shuMeiDeviceId",NineShowApplication.shuMeiDeviceId);
		}
		// With a logged-in user whose token is not empty, ncode is encoded from the token, imei,
		// os and reqtime parameters. Otherwise it is encoded from imei, os and reqtime only.
		if ((AppContext.currentUser != null)&& ((!TextUtils.isEmpty(AppContext.currentUser.getToken())))) {
			requestParams.put("token", AppContext.currentUser
					.getToken());
			String ncode = CommonUtil.encodeIfNotEmpty(requestParams.getRelevantParams("token", "imei", "os", "reqtime"));
			requestParams.put("ncode", ncode);
		} else {
			String ncode =CommonUtil.encodeIfNotEmpty(requestParams.getRelevantParams("imei", "os", "reqtime"));
			// If encoding the parameters gives an empty string, ncode falls back to encoding the
			// device id, "1" and the current time in milliseconds.
			if(TextUtils.isEmpty(ncode)){
				ncode = CommonUtil.encodeIfNotEmpty(AppContext.extra
						+ "1" + System.currentTimeMillis());
			}
			requestParams.put("ncode", ncode);
		}
		return requestParams;
	}

	/**
	 * 使用传入的 token 添加公共请求参数
	 */
	public static NSRequestParams addCommonParamsWithToken(
			NSRequestParams requestParams, String token) {

		// Works the same as addCommonParams, except the token comes from the argument instead of
		// the current user. A null or empty token takes the token-less ncode path.
		if (requestParams == null) {
			requestParams = new NSRequestParams();
		}
		if (requestParams.getValue("os") == null) {
			requestParams.put("os", 1);
		}
		try {
			if (TextUtils.isEmpty(AppContext.extra)) {
				DeviceIdentityProvider deviceIdentityProvider = new DeviceIdentityProvider();
				AppContext.extra = deviceIdentityProvider.getAppIdentifier(AppContext.appContext);
				if (TextUtils.isEmpty(AppContext.extra)) {
					CrashReport.postCatchedException(new Throwable("make parame imei null"));
				}
			}
		}catch (Exception e){
			CrashReport.postCatchedException(e);

		}
		requestParams.put("imei", AppContext.extra);
		String reqtime = CommonUtils.generateRandomId();
		requestParams.put("reqtime", reqtime);
		if(!TextUtils.isEmpty(NineShowApplication.shuMeiDeviceId)){
			requestParams.put("shuMeiDeviceId",NineShowApplication.shuMeiDeviceId);
		}
		if (!TextUtils.isEmpty(token)) {
			requestParams.put("token", token);
			String ncode = CommonUtil.encodeIfNotEmpty(requestParams.getRelevantParams("token", "imei", "os", "reqtime"));
			requestParams.put("ncode", ncode);
		} else {
			String ncode =CommonUtil.encodeIfNotEmpty(requestParams.getRelevantParams("imei", "os", "reqtime"));
			if(TextUtils.isEmpty(ncode)){
				ncode = CommonUtil.encodeIfNotEmpty(AppContext.extra
						+ "1" + System.currentTimeMillis());
			}
			requestParams.put("ncode", ncode);
		}
		return requestParams;
	}


	/**
	 * The first field is appended after '?', so the url passed in must not already carry a query.
	 * Here ncode encodes the plain concatenation token + extra + "1" + reqtime, or extra + "1" +
	 * reqtime when there is no token, rather than going through getRelevantParams.
	 */
	public static String buildUrlWithParams(String url)
	{
		String reqtime = CommonUtils.generateRandomId();
		StringBuffer sb = new StringBuffer(url);
		sb.append("?os=1&imei=" + AppContext.extra);
		sb.append("&reqtime=" + reqtime);
		if((AppContext.currentUser!=null)&& ((!TextUtils.isEmpty(AppContext.currentUser.getToken()) ) ) )
		{
			sb.append("&token="+AppContext.currentUser.getToken()+"&ncode="+ CommonUtil.encodeIfNotEmpty(AppContext.currentUser.getToken() + AppContext.extra + "1" + reqtime));
		}else {			
			sb.append("&ncode="+CommonUtil.encodeIfNotEmpty(AppContext.extra + "1" + reqtime));
		}
		if(!TextUtils.isEmpty(NineShowApplication.shuMeiDeviceId)){
			sb.append("&shuMeiDeviceId="+NineShowApplication.shuMeiDeviceId);
		}
		return sb.toString();
	}
	
	 /**
	  * Other code reads NineShowApplication.netType, which stays unchanged until this runs
	  * again.
	  */
	 public static void refreshNetType()
	    {
		 	NineShowApplication.netType = getCurrentNetType();
	    }
}
