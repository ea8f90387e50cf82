/*
 * Builds one shared OkHttp client and offers helpers that send GET and POST requests through it
 * asynchronously. Every helper first passes the URL through ConfigManager.replaceDomain. GET
 * helpers then add common parameters with HttpRequestHelper, and POST helpers pass the URL through
 * buildUrlWithParams. Each helper enqueues the call with the caller's Callback. The client's
 * interceptor stamps device and app headers on every request. postForm and get2 silently drop a
 * request whose URL and parameters match one sent less than a second earlier. All helpers go
 * through the singleton's client field rather than this instance's, so the instance they are
 * called on does not matter.
 */
package com.lorrarel.main.common.net;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.ArchUtils;
import com.lorrarel.main.common.util.AppVersionHelper;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ShuMeiManager;
import com.qiniu.android.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

import session.AppContext;

public class HttpClient extends OkHttpClient {
   /**
    * Window for dropping repeats: if a key was accepted at t=5000, a repeat at t=5999 is dropped,
    * while one at t=6000 is sent.
    */
   public static final long DUPLICATE_WINDOW_MS = 1000L; // 重复请求时间窗口为1秒
   /**
    * Maps each request key to the time of its last accepted send. Only isDuplicateRequest writes
    * it, and dropped repeats do not update it, so the window counts from the last request actually
    * sent.
    */
   public final Map<String, Long> lastRequestTimes = new ConcurrentHashMap<>(); // 记录请求时间
   /**
    * Created on first use by getMainHandler.
    */
   public Handler mainHandler = null;
   /**
    * Set on the first getInstance call; cancelAll2 and cancelByTag do nothing while it is still
    * null.
    */
   public static HttpClient instance;
   public final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
   /**
    * Built during construction, so constructing an HttpClient requires AppContext.appContext to be
    * set already, because createClient reads its external cache dir.
    */
   public final OkHttpClient client = createClient();

   // 将非可打印 ASCII 字符转义为 unicode 转义序列，使其可以作为请求头的值
   public static String escapeUnicode(String str) {
      // A null input yields an empty header value instead of failing.
      if (str == null) {
         return "";
      }
      StringBuffer unicode = new StringBuffer();
      for (int i = 0, len = str.length(); i < len; i++) {
         char c = str.charAt(i);
         if (c <= 0x1f || c >= 0x7f) {
            unicode.append(String.format("\\u%04x", (int) c));
         } else {
            unicode.append(c);
         }
      }
      return unicode.toString();
   }

   public static String escapeHeader(String headervalue) {
      return escapeUnicode(headervalue);
   }

   public static HttpClient getInstance() {
      if (instance == null) {
         instance = new HttpClient();
      }
      return instance;
   }

   /**
    * Cancels every queued and running call of the shared client, whether tagged or not.
    */
   public void cancelAll2() {
      if (instance == null) {
         return;
      }
      instance.client.dispatcher().cancelAll();
   }

   /**
    * Compares the given tag with equals against the tag set by Request.Builder.tag. Only
    * getWithTag, postParamsWithTag and postParamsWithHeadersAndTag set one. A null tag cancels
    * nothing.
    */
   public void cancelByTag(Object tag) {
      if (instance == null) {
         return;
      }
      if (tag == null) {
         return;
      }
      LogUtil.logWarnSafe("请求   tag=" + tag + "===========请求数量=" + instance.client.dispatcher().queuedCalls().size());
      LogUtil.logWarnSafe("请求   tag=" + tag + "===========已结束请求数量=" + instance.client.dispatcher().queuedCallsCount());
      // Queued calls are cancelled first so that they never start, then running calls are
      // cancelled.
      for (Call call : instance.client.dispatcher().queuedCalls()) {
         if (tag.equals(call.request().tag())) {
            call.cancel();
         }
      }
      LogUtil.logWarnSafe("请求   tag=" + tag + "===========请求数量222=" + instance.client.dispatcher().runningCalls().size());
      for (Call call : instance.client.dispatcher().runningCalls()) {
         if (tag.equals(call.request().tag())) {
            call.cancel();
         }
      }
   }

   public Call postForm(String url, Map<String, String> params, Callback callback) {
      // 检查是否是重复请求
      String requestKey = url + "?" + params.toString(); // 使用 URL 和参数作为请求标识
      if (isDuplicateRequest(requestKey)) {
         // A dropped request returns null and its callback is never invoked, so callers must
         // handle a null Call.
         return null;
      }

      url = ConfigManager.Companion.getInstance().replaceDomain(url);
      url = HttpRequestHelper.buildUrlWithParams(url);

      FormBody.Builder formBuilder = new FormBody.Builder();
      for (String key : params.keySet()) {
         // Unlike postFormNonNull, keys and values go to FormBody.Builder as they are, with no
         // null filtering.
         formBuilder.add(key, params.get(key));
      }
      RequestBody requestBody = formBuilder.build();

      Request request = new Request.Builder()
            .url(url)
            .post(requestBody)
            .build();
      Call call = HttpClient.getInstance().client.newCall(request);
      call.enqueue(callback);
      return call;
   }

   /**
    * Same flow as postFormPlain, but entries with a null key or value are skipped. It returns
    * nothing and sets no tag, so only cancelAll2 can cancel the call.
    */
   public void postFormNonNull(String url, HashMap<String, String> params, Callback callback) {
      url = ConfigManager.Companion.getInstance().replaceDomain(url);
      url = HttpRequestHelper.buildUrlWithParams(url);

      FormBody.Builder formBuilder = new FormBody.Builder();
      for (String key : params.keySet()) {
         String val = params.get(key);
         if (key != null && val != null) {
            formBuilder.add(key, val);
         }
      }
      RequestBody requestBody = formBuilder.build();

      Request request = new Request.Builder()
            .url(url)
            .post(requestBody)
            .build();

      HttpClient.getInstance().client.newCall(request).enqueue(callback);
   }

   /**
    * Synchronized so that concurrent first calls cannot create two main-looper Handlers.
    */
   public synchronized Handler getMainHandler() {
      if (this.mainHandler == null) {
         this.mainHandler = new Handler(Looper.getMainLooper());
      }
      return mainHandler;
   }

   public String getShuMeiDeviceId() {
      String smDeviceId = AppPrefs.getInstance().getSmDeviceId();
      // The stored id wins. ShuMeiManager's verify id is used only when the stored value is null
      // or empty.
      if (TextUtils.isEmpty(smDeviceId)) {
         smDeviceId = ShuMeiManager.getInstance().getVerifyId();
      }
      return smDeviceId;
   }

   /**
    * Configures the shared client: 30 s read and write timeouts, 10 s connect timeout, retry on
    * connection failure, and a disk cache. It then adds the header interceptor, a TLS socket
    * factory, and either a direct connection (release) or logging plus the system proxy (debug).
    */
   public final OkHttpClient createClient() {

      File cacheFile = new File(AppContext.appContext.getExternalCacheDir(), "okhttpcache");
      // The cache lives under "okhttpcache" in the external cache dir, capped at 1024*1024*10 =
      // 10,485,760 bytes.
      Cache cache = new Cache(cacheFile, 1024 * 1024 * 10);
      OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .cache(cache)
            .addInterceptor(new Interceptor() {
               @Override
               public Response intercept(Interceptor.Chain chain) throws IOException {
                  try {
                     // addHeader appends rather than replaces, so a header a caller already set,
                     // as in postParamsWithHeaders, is sent next to these values. uid falls back
                     // to "0" when no user is logged in. uniqueCode is base64-encoded before
                     // escaping. The last three headers are added without escapeHeader.
                     Request.Builder requestBuilder = chain
                           .request()
                           .newBuilder()
                           .addHeader("deviceName", HttpClient.escapeHeader(AppVersionHelper.getInstance().info.getDeviceName()))
                           .addHeader("make", HttpClient.escapeHeader(Build.MANUFACTURER))
                           .addHeader("deviceOsVer", HttpClient.escapeHeader(AppVersionHelper.getInstance().info.getOsVersion()))
                           .addHeader("deviceNetType", HttpClient.escapeHeader(AppVersionHelper.getInstance().info.getDeviceNetType()))
                           .addHeader("deviceId", HttpClient.escapeHeader(AppVersionHelper.getInstance().info.getDeviceId()))
                           .addHeader("carrierType", HttpClient.escapeHeader(AppVersionHelper.getInstance().info.getCarrierType()))
                           .addHeader("networkingType", HttpClient.escapeHeader(CommonUtils.getNetworkType2()))
                           .addHeader("versionName", HttpClient.escapeHeader(AppVersionHelper.getInstance().info.getVersionName()))
                           .addHeader("versionCode", HttpClient.escapeHeader("102"))
                           .addHeader("channel", HttpClient.escapeHeader(AppVersionHelper.getInstance().info.getChannel()))
                           .addHeader("sub_channel", HttpClient.escapeHeader(AppContext.channel))
                           .addHeader("uniqueCode", HttpClient.escapeHeader(CommonUtils.base64Encode(AppVersionHelper.getInstance().info.getUniqueId())))
                           .addHeader("appid", HttpClient.escapeHeader(AppContext.appContext.getPackageName()))
                           .addHeader("shuMeiDeviceId", HttpClient.escapeHeader(getShuMeiDeviceId()))
                           .addHeader("uid", HttpClient.escapeHeader(AppContext.currentUser == null ? "0" : AppContext.currentUser.getUid() + ""))
                           .addHeader("make", HttpClient.escapeHeader(AppVersionHelper.getInstance().info != null ? AppVersionHelper.getInstance().info.getMake() : ""))
                           .addHeader("http.useragent", HttpClient.escapeHeader(WebSettings.getDefaultUserAgent(AppContext.appContext)))
                           .addHeader("archType", HttpClient.escapeHeader(ArchUtils.getArchType(AppContext.appContext)))
                           .addHeader("screenpx", HttpClient.escapeHeader(DensityUtil.getScreenWidth(AppContext.appContext) + "X" + DensityUtil.getScreenHeight(AppContext.appContext)))
                           .addHeader("User-Agent", WebSettings.getDefaultUserAgent(AppContext.appContext))
                           .addHeader("largeScreen",  AppPrefs.getInstance().getIsLargeScreen())
                           .addHeader("screenType", DensityUtil.getScreenType(AppContext.appContext));

                     Request request = requestBuilder.build();
                     Response response = chain.proceed(request);

                     // An empty string means the request set no cache directives. The response
                     // handed back then carries "public, max-age=60"; otherwise the request's own
                     // directives replace the server's Cache-Control.
                     String cacheControl = request.cacheControl().toString();
                     if (TextUtils.isEmpty(cacheControl)) {
                        cacheControl = "public, max-age=60";
                     }

                     return response.newBuilder()
                           .header("Cache-Control", cacheControl)
                           .header("Connection", "close")
                           .removeHeader("Pragma")
                           .build();
                  } catch (Exception e) {
                     // OkHttp reports IOException from an enqueued call to Callback.onFailure.
                     // Wrapping other exceptions, such as runtime errors while building headers,
                     // keeps them on that path.
                     throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
                  }
               }
            });

      // If building the context fails, sf stays null. OkHttp then rejects the null factory in the
      // next try, that exception is logged, and the builder keeps its default TLS settings.
      SSLSocketFactory sf = null;
      try {
         X509TrustManager trustManager = SslHelper.getTrustManager();
         SSLContext context = SSLContext.getInstance("TLS");
         // A null key manager means no client certificates; trust decisions come only from the
         // manager SslHelper returns.
         context.init(null, new TrustManager[]{trustManager}, new SecureRandom());
         sf = context.getSocketFactory();
      } catch (Exception e) {
         e.printStackTrace();
      }
      try {
         builder.sslSocketFactory(sf);
      } catch (Exception e) {
         e.printStackTrace();
         HttpLoggingInterceptor.Logger.DEFAULT.log("okhttp ssl 异常了");
      }

      // Release builds force direct connections and ignore any device proxy. Debug builds log full
      // request and response bodies and use SslHelper's hostname verifier. They route through the
      // system HTTP proxy only when its host is non-blank and its port is above 0.
      if (!NineShowApplication.debugMode) {
         builder.proxy(Proxy.NO_PROXY);
      } else {
         HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
         loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
         builder.addInterceptor(loggingInterceptor).hostnameVerifier(SslHelper.getHostnameVerifier());
         try {
            String host = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (!StringUtils.isBlank(host) && port > 0) {
               Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
               builder.proxy(proxy);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return builder.build();
   }

   // 检查是否是重复请求
   public final boolean isDuplicateRequest(String requestKey) {
      // An empty key is never treated as a duplicate and is not recorded.
      if (TextUtils.isEmpty(requestKey)) return false;
      long currentTime = System.currentTimeMillis();
      Long lastRequestTime = lastRequestTimes.get(requestKey);
      // Trace: the first call at t=1000 stores 1000 and returns false. A call at t=1500 sees 500 <
      // 1000 and returns true, leaving 1000 stored. A call at t=2100 sees 1100, stores 2100 and
      // returns false.
      if (lastRequestTime != null && (currentTime - lastRequestTime) < DUPLICATE_WINDOW_MS) {
         LogUtil.logInfo("NsOkHttpClient", "拦截到重复请求: " + requestKey);
         return true;
      }
      lastRequestTimes.put(requestKey, currentTime);
      return false;
   }

   /**
    * Same as getPlain, but with the one-second duplicate drop, and it returns null when a request
    * is dropped.
    */
   public Call get2(String url, NSRequestParams params, final Callback callback) {
      // 检查是否是重复请求
      String requestKey = url + "?" + params.toString(); // 使用 URL 和参数作为请求标识
      if (isDuplicateRequest(requestKey)) {
         return null;
      }

      url = ConfigManager.Companion.getInstance().replaceDomain(url);
      // Common parameters are added after the key is computed, so whatever addCommonParams appends
      // does not affect duplicate detection.
      params = HttpRequestHelper.addCommonParams(params);
      Request request = new Request.Builder()
            .url(url + "?" + params)
            .get()
            .build();

      Call call = HttpClient.getInstance().client.newCall(request);
      call.enqueue(callback);
      return call;
   }

   /**
    * Attaches the tag so that cancelByTag can later cancel this call.
    */
   public Call getWithTag(String url, NSRequestParams params, Object tag, final Callback callback) {
      url = ConfigManager.Companion.getInstance().replaceDomain(url);
      params = HttpRequestHelper.addCommonParams(params);
      Request request = new Request.Builder()
            .url(url + "?" + params)
            .tag(tag)
            .get()
            .build();

      Call call = HttpClient.getInstance().client.newCall(request);
      call.enqueue(callback);
      return call;
   }

   public Call getWithExtra(String url, NSRequestParams params, String extra, final Callback callback) {
      url = ConfigManager.Companion.getInstance().replaceDomain(url);
      // The only GET helper that passes extra along, through addCommonParamsWithToken instead of
      // addCommonParams.
      params = HttpRequestHelper.addCommonParamsWithToken(params, extra);
      Request request = new Request.Builder()
            .url(url + "?" + params)
            .get()
            .build();
      Call call = HttpClient.getInstance().client.newCall(request);
      call.enqueue(callback);
      return call;
   }

   /**
    * GET without duplicate checking or a tag. It returns the Call so the caller can cancel it
    * directly.
    */
   public Call getPlain(String url, NSRequestParams params, final Callback callback) {
      url = ConfigManager.Companion.getInstance().replaceDomain(url);
      params = HttpRequestHelper.addCommonParams(params);

      Request request = new Request.Builder()
            .url(url + "?" + params)
            .get()
            .build();

      Call call = HttpClient.getInstance().client.newCall(request);
      call.enqueue(callback);
      return call;
   }

   public Call postParams(String url, NSRequestParams params, final Callback callback) {
      url = ConfigManager.Companion.getInstance().replaceDomain(url);
      url = HttpRequestHelper.buildUrlWithParams(url);

      // The body is params.toString() sent as is, labelled form-urlencoded UTF-8. Unlike the GET
      // helpers, no common parameters are added to it.
      RequestBody requestBody = RequestBody.create(formMediaType, params.toString());

      Request request = new Request.Builder()
            .url(url)
            .post(requestBody)
            .build();

      Call call = HttpClient.getInstance().client.newCall(request);
      call.enqueue(callback);
      return call;
   }

   public Call postParamsWithHeaders(String url, Map<String, String> headers,
                                     final NSRequestParams params, Callback callback) {
      url = ConfigManager.Companion.getInstance().replaceDomain(url);
      url = HttpRequestHelper.buildUrlWithParams(url);

      RequestBody requestBody = RequestBody.create(formMediaType, params.toString());

      Request.Builder requestBuilder = new Request.Builder()
            .url(url)
            .post(requestBody);
      // Headers with a null value are skipped. Those kept are added before the interceptor runs,
      // so its device headers are appended after them.
      for (String key : headers.keySet()) {
         String value = headers.get(key);
         if (value != null) {
            requestBuilder.addHeader(key, value);
         }
      }
      Request request = requestBuilder.build();
      Call call = HttpClient.getInstance().client.newCall(request);
      call.enqueue(callback);
      return call;
   }

   /**
    * Same as postForm but with no duplicate check, so it never returns null.
    */
   public Call postFormPlain(String url, Map<String, String> params, Callback callback) {
      url = ConfigManager.Companion.getInstance().replaceDomain(url);
      url = HttpRequestHelper.buildUrlWithParams(url);

      FormBody.Builder formBuilder = new FormBody.Builder();
      for (String key : params.keySet()) {
         formBuilder.add(key, params.get(key));
      }
      RequestBody requestBody = formBuilder.build();

      Request request = new Request.Builder()
            .url(url)
            .post(requestBody)
            .build();

      Call call = HttpClient.getInstance().client.newCall(request);
      call.enqueue(callback);
      return call;
   }

   /**
    * Tagged variant of postParams. It returns nothing, so cancelByTag or cancelAll2 are the only
    * ways to cancel the call.
    */
   public void postParamsWithTag(String url,
                                 final NSRequestParams params, Object tag, Callback callback) {
      url = ConfigManager.Companion.getInstance().replaceDomain(url);
      url = HttpRequestHelper.buildUrlWithParams(url);

      RequestBody requestBody = RequestBody.create(formMediaType, params.toString());

      Request request = new Request.Builder()
            .url(url)
            .tag(tag)
            .post(requestBody)
            .build();

      HttpClient.getInstance().client.newCall(request).enqueue(callback);
   }

   /**
    * Combines the header copying of postParamsWithHeaders with the tag of postParamsWithTag.
    */
   public void postParamsWithHeadersAndTag(String url, Map<String, String> headers,
                                            final NSRequestParams params, Object tag, Callback callback) {
      url = ConfigManager.Companion.getInstance().replaceDomain(url);
      url = HttpRequestHelper.buildUrlWithParams(url);

      RequestBody requestBody = RequestBody.create(formMediaType, params.toString());

      Request.Builder requestBuilder = new Request.Builder()
            .url(url)
            .tag(tag)
            .post(requestBody);
      for (String key : headers.keySet()) {
         String value = headers.get(key);
         if (value != null) {
            requestBuilder.addHeader(key, value);
         }
      }
      Request request = requestBuilder.build();
      HttpClient.getInstance().client.newCall(request).enqueue(callback);
   }

   public void postJson(String url, JSONObject params, Callback callback) {
      url = ConfigManager.Companion.getInstance().replaceDomain(url);
      url = HttpRequestHelper.buildUrlWithParams(url);

      // The body is the JSONObject's string form, sent as application/json UTF-8; the call is not
      // returned.
      RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());

      Request request = new Request.Builder()
            .url(url)
            .post(requestBody)
            .build();

      HttpClient.getInstance().client.newCall(request).enqueue(callback);
   }
}
