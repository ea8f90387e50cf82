/*
 * Builds one configured OkHttpClient and offers helpers that send asynchronous GET and POST calls
 * through it, each returning at once and reporting through the caller's Callback. Every helper
 * first maps the URL through DoMainConfigManager. GET helpers then append the RequestSigner common
 * parameters as a query string, while POST helpers pass the URL through
 * RequestSigner.buildSignedUrl and send the parameters as the body. All calls go through the
 * lazily created static instance's okHttpClient field, whose interceptor stamps device and app
 * headers on every request. Tags set on requests are what cancelByTag matches on.
 */
package com.lorrarel.main.common.net.req;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.lorrarel.main.common.util.ArchUtils;

import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.AppVersionHelper;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.SslHelper;
import com.lorrarel.main.common.util.LogUtil;

import session.AppContext;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class NetRequestClient extends OkHttpClient {

    public final OkHttpClient okHttpClient;

    public static NetRequestClient instance;

    /**
     * Creates the shared instance on first call and returns that same object afterwards. The
     * constructor reads AppContext.appContext, so it must already be set before the first call.
     */
    public static NetRequestClient getInstance() {
        if (instance == null)
            instance = new NetRequestClient();
        return instance;
    }

    public final MediaType formMediaType = MediaType
            .parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Every helper sends through getInstance().okHttpClient rather than through this object's own
     * field, so extra instances only add unused clients.
     */
    public NetRequestClient() {
        okHttpClient = createHttpClient();
    }

    /**
     * Cancels every queued and running call on the shared instance's client, whichever object this
     * is called on; it does nothing if no instance exists yet.
     */
    public void cancelAll3() {
        if (instance == null) {
            return ;
        }
        instance.okHttpClient.dispatcher().cancelAll();
    }

    /**
     * Both the waiting queue and the running list are scanned, because a tagged call may be in
     * either state when this runs. Matching uses tag.equals, so a null argument returns early and
     * a request whose tag differs never matches.
     */
    public void cancelByTag(Object tag) {
        if (instance == null || tag == null) {
            return ;
        }

        LogUtil.logWarnSafe("请求   tag=" + tag + "===========请求数量=" + instance.okHttpClient.dispatcher().queuedCalls().size());
        LogUtil.logWarnSafe("请求   tag=" + tag + "===========已结束请求数量=" + instance.okHttpClient.dispatcher().queuedCallsCount());
        for (Call call : instance.okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        LogUtil.logWarnSafe("请求   tag=" + tag + "===========请求数量222=" + instance.okHttpClient.dispatcher().runningCalls().size());
        for (Call call : instance.okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }


    }

    /**
     * Whatever requestParams.toString() returns is appended after a '?', so the url passed in must
     * not already carry its own query. The tag lets cancelByTag find this call later.
     */
    public Call getWithTag(String url, NSRequestParams requestParams, Object tag, Callback callback) {

        url = DoMainConfigManager.Companion.obtain().mapDoMainUrl(url);
        requestParams = RequestSigner.addCommonParams(requestParams);
        String urlFinal = url + "?" + requestParams;

        Request request = new Request.Builder()
                .url(urlFinal)
                .tag(tag)
                .get()
                .build();

        Call call = NetRequestClient.getInstance().okHttpClient.newCall(request);
        call.enqueue(callback);

        return call;

    }


    /**
     * Same as getWithTag but untagged, so only the returned Call can cancel it.
     */
    public Call get(String url, NSRequestParams requestParams, Callback callback) {

        url = DoMainConfigManager.Companion.obtain().mapDoMainUrl(url);
        requestParams = RequestSigner.addCommonParams(requestParams);
        String urlFinal = url + "?" + requestParams;

        Request request = new Request.Builder()
                .url(urlFinal)
                .get()
                .build();
        Call call = NetRequestClient.getInstance().okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;

    }

    /**
     * Unlike the GET helpers, common parameters are not merged here; the URL is signed instead,
     * and the params' string form is sent as a form-encoded body.
     */
    public Call postParams(String url, NSRequestParams requestParams, Callback callback) {

        url = DoMainConfigManager.Companion.obtain().mapDoMainUrl(url);
        url = RequestSigner.buildSignedUrl(url);
        RequestBody requestBody = RequestBody.create(formMediaType, requestParams.toString());

        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = NetRequestClient.getInstance().okHttpClient.newCall(request);
        call.enqueue(callback);

        return call;

    }


    public Call postWithHeaders(String url, Map<String, String> headers, NSRequestParams requestParams, Callback callback) {

        url = DoMainConfigManager.Companion.obtain().mapDoMainUrl(url);
        url = RequestSigner.buildSignedUrl(url);
        RequestBody requestBody = RequestBody.create(formMediaType, requestParams.toString());

        Request.Builder builder = new Request.Builder().url(url).post(requestBody);
        // Entries with a null value are skipped. addHeader appends rather than replaces, so a name
        // that the interceptor also adds, such as User-Agent, ends up with two values.
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (value != null) {
                builder.addHeader(key, value);
            }
        }

        Request request = builder.build();
        Call call = NetRequestClient.getInstance().okHttpClient.newCall(request);
        call.enqueue(callback);

        return call;

    }

    /**
     * Unlike postFormMap, keys and values go to FormBody.Builder with no null check.
     */
    public Call postForm(String url, Map<String, String> params, Callback callback) {
        url = DoMainConfigManager.Companion.obtain().mapDoMainUrl(url);
        url = RequestSigner.buildSignedUrl(url);

        // 构建FormBody，传入要提交的参数
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }

        RequestBody formBody = builder.build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        Call call = NetRequestClient.getInstance().okHttpClient.newCall(request);
        call.enqueue(callback);

        return call;
    }

    /**
     * Returns nothing, so the only way to cancel this call is cancelByTag with the same tag.
     */
    public void postWithTag(String url, NSRequestParams requestParams, Object tag, Callback callback) {

        url = DoMainConfigManager.Companion.obtain().mapDoMainUrl(url);
        url = RequestSigner.buildSignedUrl(url);
        RequestBody requestBody = RequestBody.create(formMediaType, requestParams.toString());

        Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .post(requestBody)
                .build();

        NetRequestClient.getInstance().okHttpClient.newCall(request).enqueue(callback);

    }


    /**
     * Combines the tagging of postWithTag with the header handling of postWithHeaders, skipping
     * null header values in the same way.
     */
    public void postWithHeadersAndTag(String url, Map<String, String> headers, NSRequestParams requestParams, Object tag, Callback callback) {

        url = DoMainConfigManager.Companion.obtain().mapDoMainUrl(url);
        url = RequestSigner.buildSignedUrl(url);
        RequestBody requestBody = RequestBody.create(formMediaType, requestParams.toString());

        Request.Builder builder = new Request.Builder()
                .url(url)
                .tag(tag)
                .post(requestBody);

        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (value != null) {
                builder.addHeader(key, value);
            }
        }

        Request request = builder.build();
        NetRequestClient.getInstance().okHttpClient.newCall(request).enqueue(callback);

    }







    /**
     * The body is the JSON object's toString() sent as UTF-8 application/json; the URL is mapped
     * and signed like the form posts.
     */
    public void postJson(String url, JSONObject jsonObject, Callback callback) {

        url = DoMainConfigManager.Companion.obtain().mapDoMainUrl(url);
        url = RequestSigner.buildSignedUrl(url);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        Request request = new Request.Builder().url(url).post(requestBody).build();
        NetRequestClient.getInstance().okHttpClient.newCall(request).enqueue(callback);

    }


    public void postFormMap(String url, HashMap<String, String> params, Callback callback) {

        url = DoMainConfigManager.Companion.obtain().mapDoMainUrl(url);
        url = RequestSigner.buildSignedUrl(url);

        // 构建FormBody，传入要提交的参数
        FormBody.Builder builder = new FormBody.Builder();
        // Entries with a null key or null value are dropped, so an empty or all-null map posts an
        // empty form body.
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (key != null && value != null)
                builder.add(key, value);
        }

        RequestBody formBody = builder.build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        NetRequestClient.getInstance().okHttpClient.newCall(request).enqueue(callback);

    }


    public Handler mainHandler = null;

    /**
     * Synchronized so that concurrent first calls still create only one Handler bound to the main
     * looper.
     */
    public synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static String escapeHeaderValue(String value) {
        return escapeNonAscii(value);
    }

    public static String escapeNonAscii(String value) {
        if (value == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        int length = value.length();
        for (int index = 0; index < length; index ++) {
            char ch = value.charAt(index);
            if (ch > 0x1F && ch < 0x7F) {
                buffer.append(ch);
            } else {
                buffer.append(String.format("\\u%04x", (int) ch));
            }
        }
        return buffer.toString();
    }

    public final OkHttpClient createHttpClient() {
        // Reads and writes time out after 30 s and connecting after 10 s. The disk cache is capped
        // at 1024*1024*10 = 10,485,760 bytes in "okhttpcache" under the external cache directory.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)//启用失败重试
                .cache(new Cache(new File(AppContext.appContext.getExternalCacheDir(), "okhttpcache"), 1024 * 1024 * 10))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {


                        try {
                            // Every header except the last three goes through escapeHeaderValue.
                            // For uid, "0" is sent when no user is logged in, otherwise the uid as
                            // text.
                            Request request = chain.request().newBuilder()
                                    .addHeader("deviceName", escapeHeaderValue(AppVersionHelper.getInstance().info.getDeviceName()))
                                    .addHeader("make", escapeHeaderValue(Build.MANUFACTURER))
                                    .addHeader("deviceOsVer", escapeHeaderValue(AppVersionHelper.getInstance().info.getDeviceOsVer()))
                                    .addHeader("deviceNetType", escapeHeaderValue(AppVersionHelper.getInstance().info.getDeviceNetType()))
                                    .addHeader("deviceId", escapeHeaderValue(AppVersionHelper.getInstance().info.getDeviceId()))
                                    .addHeader("carrierType", escapeHeaderValue(AppVersionHelper.getInstance().info.getCarrierType()))
                                    .addHeader("networkingType", escapeHeaderValue(CommonUtils2.getNetworkType()))
                                    .addHeader("versionName", escapeHeaderValue(AppVersionHelper.getInstance().info.getVersionName()))
                                    .addHeader("versionCode", escapeHeaderValue("5.4.5"))
                                    .addHeader("channel", escapeHeaderValue(AppVersionHelper.getInstance().info.getChannel()))
                                    .addHeader("sub_channel", escapeHeaderValue(AppContext.channel))
                                    .addHeader("uniqueCode", escapeHeaderValue(CommonUtils2.base64Encode(AppVersionHelper.getInstance().info.getUniqueId())))
                                    .addHeader("appid", escapeHeaderValue(AppContext.appContext.getPackageName()))
                                    .addHeader("uid", escapeHeaderValue(AppContext.currentUser == null ? "0" : "" + AppContext.currentUser.getUid()))
                                    .addHeader("make", escapeHeaderValue(AppVersionHelper.getInstance().info != null ? AppVersionHelper.getInstance().info.getMake() : ""))
                                    .addHeader("http.useragent", escapeHeaderValue(WebSettings.getDefaultUserAgent(AppContext.appContext)))
                                    .addHeader("archType", escapeHeaderValue(ArchUtils.getArchType(AppContext.appContext)))
                                    .addHeader("User-Agent", WebSettings.getDefaultUserAgent(AppContext.appContext))
                                    .addHeader("largeScreen", AppPrefs.getInstance().getIsLargeScreen())
                                    .addHeader("screenType", CommonUtils2.getDeviceType(AppContext.appContext))
                                    .build();

                            Response response = chain.proceed(request);
                            //获取缓存策略
                            String cacheControl = request.cacheControl().toString();
                            //没有缓存策略设置缓存一分钟
                            if (TextUtils.isEmpty(cacheControl)) {
                                cacheControl = "public, max-age=60";
                            }

                            Response build = response.newBuilder()
                                    .header("Cache-Control", cacheControl) //添加缓存时间
                                    .header("Connection", "close")//关闭长连接
                                    .removeHeader("Pragma")//去除header中的"Pragma"字段
                                    .build();
                            return build;

                        } catch (Exception e) {
                            // Any non-IO exception raised while building headers or proceeding is
                            // wrapped as an IOException. OkHttp delivers IOExceptions from an
                            // enqueued call to the callback's onFailure instead of letting them
                            // escape the dispatcher thread.
                            throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
                        }

                    }
                });


        try {
            SSLSocketFactory sslSocketFactory = null;
            try {
                // Builds a TLS context around the trust manager supplied by SslHelper. If that
                // throws, the factory stays null.
                final X509TrustManager trustManager = SslHelper.getTrustManager();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();


            } catch (Exception e) {
                e.printStackTrace();
            }


            // The outer catch covers the builder rejecting the factory, for example a null one
            // left by a failed init. In that case the client keeps OkHttp's default socket factory
            // and only a log line records it.
            builder.sslSocketFactory(sslSocketFactory);

        } catch (Exception e) {
            e.printStackTrace();
            HttpLoggingInterceptor.Logger.DEFAULT.log("okhttp ssl 异常了");
        }

        // Connects directly and ignores any proxy configured on the device.
        builder.proxy(Proxy.NO_PROXY);

        return builder.build();
    }


}
