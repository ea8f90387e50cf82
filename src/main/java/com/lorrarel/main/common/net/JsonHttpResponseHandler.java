/*
 * An OkHttp Callback that reads the response body once and parses it twice. The first parse goes
 * into BaseResultInfo to get the code and message. The second goes into the type argument T of the
 * concrete subclass. Every outcome is posted to the main handler taken from HttpClient and
 * delivered through the abstract onSuccess or onFailure. T is resolved from getGenericSuperclass,
 * so the subclass must extend this class directly with a concrete type argument, as in an
 * anonymous new JsonHttpResponseHandler<Foo>(){}. Code 4101 starts a token check and reports a
 * failure. Code 200 delivers the parsed entity, and any other code delivers a null entity.
 */
package com.lorrarel.main.common.net;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.login.AuthTokenManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

import com.lorrarel.main.common.net.req.SafeTypeAdapterFactory;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.text.StringEscapeUtils;

public abstract class JsonHttpResponseHandler<T> implements Callback {
    private static final String LOG_TAG = "JsonHttpRH";
    /**
     * The handler is captured when the object is constructed. Every callback to the subclass runs
     * through it, never on the OkHttp thread.
     */
    private Handler handler = HttpClient.getInstance().getMainHandler();
    /**
     * Holds the URL of the response being handled. It is used only in log and crash-report text
     * and stays empty until onResponse sets it.
     */
    private String requestUrl = "";

    /**
     * Returns null for malformed JSON. Callers never pass an empty body here.
     */
    private BaseResultInfo parseBaseResponse(String rawJsonData) {
        BaseResultInfo response = null;
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new SafeTypeAdapterFactory()).create();
        try {
            response = gson.fromJson(rawJsonData, BaseResultInfo.class);
            if (response != null) {
                LogUtil.logVerbose(response.getMessage());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    /**
     * If the subclass does not directly supply a type argument, the ParameterizedType cast throws
     * a ClassCastException. That exception is not caught here, so it reaches the Throwable catch
     * in onResponse.
     */
    private T parseResponse(String rawJsonData) {
        T response = null;
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new SafeTypeAdapterFactory()).create();
        Type superClass = getClass().getGenericSuperclass();
        Type entityClass = null;
        try {
            entityClass = ((ParameterizedType) superClass).getActualTypeArguments()[0];
            response = gson.fromJson(rawJsonData, entityClass);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            LogUtil.logWarnWithTag(LOG_TAG, "requestUrl  = " + requestUrl + "     rawJsonData = " + rawJsonData + "    entityClass   =  " + entityClass.getTypeName());
        }
        return response;
    }

    /**
     * An I/O failure is reported as code 500 on the handler thread, unless the call was cancelled.
     */
    @Override
    public void onFailure(Call call, final IOException e) {
        // cancelled requests are not reported
        if (call.isCanceled()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(500, "网络错误");
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if (response == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(500, "网络请求失败!");
                }
            });
        }
        // An OkHttp body can be read only once, so the string is kept and reused for both parses
        // and for onSuccess.
        final String responseString = response.body().string();

        final BaseResultInfo baseResult;
        // only parse common response
        if (TextUtils.isEmpty(responseString)) {
            baseResult = null;
        } else {
            baseResult = parseBaseResponse(responseString);
        }
        // requestUrl is set before any runnable is posted, so the posted logs and reports name
        // this request's URL.
        if(call.request() != null && call.request().url() != null && call.request().url().url() != null) {
            requestUrl = call.request().url().url().toString();
        }

        try {
            if (baseResult == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(response.code(), "网络请求失败!");
                    }
                });
            } else if (baseResult.getCode() == 4101) {
                // The token check runs on the OkHttp callback thread, before the failure is
                // posted. T is not parsed for this code.
                AuthTokenManager authTokenManager = new AuthTokenManager();
                authTokenManager.checkToken();
                handler.post(() -> onFailure(baseResult.getCode(), "网络连接超时"));
                LogUtil.logWarnWithTag(LOG_TAG, "token 过期了!!!!");
            } else {
                // T is parsed off the main thread, even for codes other than 200, where the result
                // is then discarded.
                final T result = parseResponse(responseString);
                handler.post(() -> {
                    try {
                        // Codes other than 200 still arrive in onSuccess, with a null entity, so
                        // subclasses must check requestCode.
                        if (baseResult.getCode() == 200) {
                            onSuccess(baseResult.getCode(), responseString, baseResult.getMessage(), result);
                        } else {
                            onSuccess(baseResult.getCode(), responseString, baseResult.getMessage(), null);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown by the subclass's onSuccess are caught here, logged
                        // and sent to the crash reporter. onFailure is not called for them.
                        LogUtil.logWarnWithTag(LOG_TAG, "requestUrl  = " + requestUrl + "\n" + "接口响应解析异常-->" + e);
                        {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("errorType", "接口响应解析异常");
                            map.put("errorMsg", e.toString());
                            try {
                                // Only the part before '?' is reported, e.g. "a/b?x=1" gives
                                // "a/b". A URL without '?' is reported whole.
                                String apiUrl = requestUrl;
                                if (requestUrl.contains("?")) {
                                    String[] apiUrls = requestUrl.split("\\?");
                                    if (apiUrls.length > 0) {
                                        apiUrl = apiUrls[0];
                                    }
                                }
                                map.put("requestUrl", apiUrl);
                                if (baseResult != null) {
                                    map.put("resultCode", String.valueOf(baseResult.getCode()));
                                }
                            } catch (Exception ex) {
                            }
                            // The report message is the map's toString, which holds errorType,
                            // errorMsg, requestUrl and, when set, resultCode.
                            CrashReport.postCatchedException(new Exception(map.toString()));
                        }
                    }
                });
            }
        } catch (Throwable t) {
            // Catches anything thrown while choosing a branch, including from the 4101 token
            // check, and posts a generic failure.
            LogUtil.logDebugWithTag(LOG_TAG, "parseResponse thrown an problem" + t);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    onFailure(response.code(), "网络异常!请重试");
                }
            });
        }
    }

    private String processedJson(String text) {
        String newText = text;
        try {
            newText = StringEscapeUtils.unescapeJava(text);
        } catch (Exception e) {
            // ignore
        }
        return newText;
    }

    /**
     * requestCode is 500, the HTTP status, or the result code 4101, depending on which path
     * failed.
     */
    public abstract void onFailure(int requestCode, String message);
    /**
     * rawJsonData is the whole response body. entity is non-null only for code 200 when parsing
     * produced a value.
     */
    public abstract void onSuccess(int requestCode, String rawJsonData, String message, T entity);
}
