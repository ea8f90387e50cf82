/*
 * OkHttp Callback that reads the body as a string and parses it once into BaseResultInfo to get a
 * code and message. For codes other than 4101, it parses the same string again into the type
 * argument T of the concrete subclass. The outcome goes to the abstract onSuccess or onFailure,
 * always posted to the main handler taken from NetRequestClient at construction. T is read from
 * the generic superclass, so subclasses must fix T directly, as in new
 * JsonResponseHandler<Foo>(){}. requestUrl is overwritten on each response and used only in logs
 * and crash reports.
 */
package com.lorrarel.main.common.net.req;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.common.util.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp runs these callbacks on its own thread. Results are posted to the main handler, so
 * subclass callbacks run there.
 */
public abstract class JsonResponseHandler<T> implements Callback {

    /**
     * Main-thread handler; every subclass callback is posted through it.
     */
    private Handler handler;

    private static final String LOG_TAG = "JsonHttpRH";

    private String requestUrl = "";

    public JsonResponseHandler() {
        handler = NetRequestClient.getInstance().getMainHandler();
    }

    /**
     * 返回响应消息体 基础类  主要判断 状态码
     */
    private BaseResultInfo parseBaseResponse(String response) {
        // A new Gson with SafeTypeAdapterFactory is built on each call.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new SafeTypeAdapterFactory());
        Gson gson = gsonBuilder.create();
        BaseResultInfo resultInfo = null;
        try {
            // Malformed JSON is caught and yields null, which onResponse reports as a failure.
            resultInfo = gson.fromJson(response, BaseResultInfo.class);
            if (resultInfo != null && !TextUtils.isEmpty(resultInfo.getMessage())) {
                LogUtil.logVerbose(resultInfo.getMessage());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * 返回泛型类的数据，可能为空
     */
    @SuppressWarnings("unchecked")
    private T parseResponse(String rawJsonData) {
        Class<T> entityClass = null;
        try {
            // For new JsonResponseHandler<UserBase>(){}, this yields UserBase. A raw or
            // still-generic subclass makes one of these casts throw, and onResponse's outer catch
            // handles it.
            ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
            entityClass = (Class<T>) type.getActualTypeArguments()[0];
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new SafeTypeAdapterFactory()).create();
            // The whole body is mapped into T, not a nested field.
            return gson.fromJson(rawJsonData, entityClass);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            LogUtil.logWarnWithTag(LOG_TAG, "requestUrl  = " + requestUrl + "     rawJsonData = " + rawJsonData + "    entityClass   =  " + entityClass.getSimpleName());
        }
        return null;
    }


    /**
     * Runs on the main thread; t is non-null only when the code is 200 and T parsed.
     */
    public abstract void onSuccess(int responseCode, final String responseString, String message, T t);

    /**
     * Runs on the main thread. statusCode is 500, the HTTP status, or 4101 from the body.
     */
    public abstract void onFailure(final int statusCode, final String errorResponse);


    @Override
    public void onFailure(Call call, IOException e) {
        // Cancelled calls produce no callback at all.
        if (call.isCanceled()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any transport IOException is reported as status 500.
                onFailure(500, "网络错误");
            }
        });
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        // 检测 response
        if (response == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(500, "网络请求失败!");
                }
            });
        }
        // 获取response的包
        String responseString = response.body().string();
        BaseResultInfo resultInfo;
        // An empty body skips parsing and falls into the null-result failure branch.
        if (TextUtils.isEmpty(responseString)) {
            resultInfo = null;
        } else {
            resultInfo = parseBaseResponse(responseString);
        }
        // requestUrl is set before parseResponse runs, so its warning log shows this request's
        // URL.
        if (call.request() != null && call.request().url() != null && call.request().url().url() != null) {
            requestUrl = call.request().url().url().toString();
            LogUtil.logDebugWithTag(LOG_TAG, " url = " + requestUrl + "\n responseString = " + responseString);
        }
        try {
            // For example, HTTP 200 with an empty or malformed body becomes onFailure(200, ...).
            if (resultInfo == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(response.code(), "网络请求失败!");
                    }
                });
            } else if (resultInfo.getCode() == 4101) {
                // Code 4101 stops here, before T is parsed.
                handler.post(() -> onFailure(resultInfo.getCode(), "网络连接超时"));
                LogUtil.logWarnWithTag(LOG_TAG, "token 过期了!!!!");
            } else {
                // T is parsed on the OkHttp thread, so only the finished object is posted; every
                // code except 4101 reaches this point.
                final T t = parseResponse(responseString);

                handler.post(() -> {
                    try {
                        //当返回的状态码为正常响应码时，执行onsuccess这种带上T的
                        if (resultInfo.getCode() == 200) {
                            onSuccess(resultInfo.getCode(), responseString, resultInfo.getMessage(), t);


                        } else {//对于非200的 统一处理
                            // Non-200 codes still arrive through onSuccess but with a null t, so
                            // subclasses must check responseCode.
                            onSuccess(resultInfo.getCode(), responseString, resultInfo.getMessage(), null);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown by a subclass's onSuccess land here on the main
                        // thread, and are logged and reported instead of propagating.
                        LogUtil.logWarnWithTag(LOG_TAG, "requestUrl  = " + requestUrl + "\n接口响应解析异常-->" + e);

                        Map<String, String> extraData = new HashMap<>();
                        extraData.put("errorType", "接口响应解析异常");
                        extraData.put("errorMsg", e.toString());
                        try {
                            String url = requestUrl;
                            // Drops the query, for example "/api/user?os=1&token=x" becomes
                            // "/api/user", so the report carries no parameters.
                            if (requestUrl.contains("?")) {
                                String[] strings = requestUrl.split("\\?");
                                if (strings.length > 0) {
                                    url = strings[0];
                                }
                            }
                            extraData.put("requestUrl", url);
                            if (resultInfo != null)
                                extraData.put("resultCode", String.valueOf(resultInfo.getCode()));
                        } catch (Exception er) {
                        }
                        //上报crash
                        CrashReport.postCatchedException(new Exception(extraData.toString()));

                    }
                });
            }
        } catch (final Throwable th) {
            // Catches failures on the OkHttp thread, such as a ClassCastException from
            // parseResponse, and reports them with the HTTP status.
            LogUtil.logDebugWithTag(LOG_TAG, "parseResponse thrown an problem" + th);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(response.code(), "网络异常!请重试");
                }
            });
        }
    }

}
