/*
 * Adds shared parameters and an NCODE value to requests, either into an NSRequestParams or
 * appended to a URL query. Both paths add os=1, GlobalState.extra under the imei key and a fresh
 * reqtime from CommonUtils2.generateRandomId. They then pass a concatenation of these, led by the
 * user's token when logged in, through CommonUtils2.decryptString to get NCODE. GlobalState is
 * read fresh on every call.
 */
package com.lorrarel.main.common.net.req;

import session.GlobalState;
import android.text.TextUtils;

import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.security.DeviceIdentityProvider;
import com.lorrarel.main.common.util.CommonUtils2;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 网络请求公共参数与签名
 */

public class RequestSigner {
    /**
     * Created lazily by getInstance; both signing methods are static and do not use it.
     */
    public static RequestSigner instance;

    public RequestSigner() {
        // Called only for its side effect on the NetRequestClient singleton; the result is
        // discarded.
        NetRequestClient.getInstance();
    }

    public synchronized static RequestSigner getInstance() {
        if (instance == null) {
            instance = new RequestSigner();
        }
        return instance;
    }

    public static NSRequestParams addCommonParams(NSRequestParams nsRequestParams) {


        // A null argument yields a new NSRequestParams; otherwise the given object is changed in
        // place and returned.
        if (nsRequestParams == null) {
            nsRequestParams = new NSRequestParams();
        }
        // An existing OS value is kept; only a missing one defaults to 1.
        if (nsRequestParams.getValue(RequestKeys.OS) == null) {
            nsRequestParams.put(RequestKeys.OS, 1);
        }

        try {
            // extra is filled lazily from DeviceIdentityProvider and cached in GlobalState. If it
            // is still empty, a crash report is posted but signing continues, and exceptions are
            // swallowed.
            if (TextUtils.isEmpty(GlobalState.extra)) {
                GlobalState.extra = new DeviceIdentityProvider().getAppIdentifier(GlobalState.appContext);
                if (TextUtils.isEmpty(GlobalState.extra)) {
                    //get的值为空则 上报
                    CrashReport.postCatchedException(new Throwable("make parame imei null"));
                }
            }
        } catch (Exception er) {
        }


        nsRequestParams.put(RequestKeys.IMEI, GlobalState.extra);


        // A new reqtime on every call makes NCODE differ per request.
        String reqtime = CommonUtils2.generateRandomId();
        nsRequestParams.put(RequestKeys.REQ_TIME, reqtime);
        UserBase currentUser = GlobalState.currentUser;
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getToken())) {//登录状态已成功签名状态

            nsRequestParams.put(RequestKeys.TOKEN, GlobalState.currentUser.getToken());
            // Keys are passed in the order token, imei, os, reqtime; buildSignedUrl concatenates
            // its raw values in that same order.
            String decrytInfo = nsRequestParams.getRelevantParams(RequestKeys.TOKEN, RequestKeys.IMEI, RequestKeys.OS, RequestKeys.REQ_TIME);
            String ncode = CommonUtils2.decryptString(decrytInfo);
            nsRequestParams.put(RequestKeys.NCODE, ncode);
        } else {//未登录状态  拿imei
            // ncode的保底
            String ncodeTest = CommonUtils2.decryptString(nsRequestParams.getRelevantParams(RequestKeys.IMEI, RequestKeys.OS, RequestKeys.REQ_TIME));
            if (TextUtils.isEmpty(ncodeTest)) {
                // Fallback input is extra, then "1", then the current milliseconds, for example
                // extra "abc" at 42 ms gives "abc142".
                ncodeTest = CommonUtils2.decryptString(GlobalState.extra + 1 + "" + System.currentTimeMillis());
            }
            nsRequestParams.put(RequestKeys.NCODE, ncodeTest);
        }
        return nsRequestParams;
    }

    /**
     * 为URL追加公共参数与签名
     *
     * @param url 需要签名的URL(不含参数)
     * @return 签好名的url
     */
    public static String buildSignedUrl(String url) {

        String reqtime = CommonUtils2.generateRandomId();
        // The url must not already have a query, since "?" is appended directly and values are not
        // URL-encoded.
        StringBuffer urlStringBuffer = new StringBuffer(url);
        urlStringBuffer.append("?os=1&imei=" + GlobalState.extra);
        urlStringBuffer.append("&reqtime=" + reqtime);
        UserBase currentUser = GlobalState.currentUser;
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getToken())) {//登录状态已成功签名状态
            // The int 1 becomes the string "1" here, so token "t", extra "e" and reqtime "r" give
            // "te1r".
            String decrytInfo = GlobalState.currentUser.getToken() + GlobalState.extra + 1 + "" + reqtime;
            String ncode = CommonUtils2.decryptString(decrytInfo);
            urlStringBuffer.append("&token=" + GlobalState.currentUser.getToken() + "&ncode=" + ncode);
        } else {//未登录状态  拿imei
            String ncodeTest = CommonUtils2.decryptString(GlobalState.extra + 1 + "" + reqtime);
            urlStringBuffer.append("&ncode=" + ncodeTest);
        }
        return urlStringBuffer.toString();
    }

}
