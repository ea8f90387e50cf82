/*
 * Sends app HTTP calls through one shared OkHttpClient held by a lazily created singleton. The
 * client is built once, when the instance is created, with fixed timeouts and connection retry. It
 * uses a socket factory from SslHelper when that setup succeeds. Every request passes through
 * intercept, which adds device, app and user headers escaped by encodeHeaderValue and rewrites the
 * response's Cache-Control. getRequest and postForm build GET and form POST calls on that client
 * and enqueue them when a callback is given.
 */
package app.net

import android.os.Build
import android.text.TextUtils
import com.lorrarel.main.common.net.SslHelper
import com.lorrarel.main.common.util.AppVersionHelper
import session.AppContext
import java.io.IOException
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class HttpClientManager {
    /**
     * Public and nullable. When it is null, getRequest and postForm return null without sending
     * anything.
     */
    var okHttpClient: OkHttpClient?


    private fun intercept(chain: Interceptor.Chain): Response {
        // Header values are read again for each request, so a change of current user or channel
        // shows up on the next call.
        return try {
            // addHeader appends, so a header the caller already set is sent twice. uid falls back
            // to "0" when there is no current user or no uid.
            val request = chain.request().newBuilder()
                .addHeader("deviceName",encodeHeaderValue(AppVersionHelper.getInstance().info.deviceName()))
                .addHeader("make",encodeHeaderValue(Build.MANUFACTURER))
                .addHeader("deviceOsVer",encodeHeaderValue(AppVersionHelper.getInstance().info.osVersion()))
                .addHeader("deviceNetType",encodeHeaderValue(AppVersionHelper.getInstance().info.netType()))
                .addHeader("deviceId",encodeHeaderValue(AppVersionHelper.getInstance().info.deviceId()))
                .addHeader("androidId",encodeHeaderValue(AppVersionHelper.getInstance().info.androidId))
                .addHeader("carrierType",encodeHeaderValue(AppVersionHelper.getInstance().info.carrierType()))
                .addHeader("versionName",encodeHeaderValue(AppVersionHelper.getInstance().info.versionName()))
                .addHeader("versionCode", encodeHeaderValue(AppVersionHelper.getInstance().info.versionCode().toString()))
                .addHeader("channel",encodeHeaderValue(AppVersionHelper.getInstance().info.channel()))
                .addHeader("sub_channel", encodeHeaderValue(AppContext.channel))
                .addHeader("appid", encodeHeaderValue(AppContext.appContext.packageName))
                .addHeader("uid",encodeHeaderValue(AppContext.currentUser?.uid?.toString() ?: "0"))
                .build()
            val originalResponse: Response = chain.proceed(request)
            // This is empty when the request has no cache directives, as with postForm calls,
            // which then get "public, max-age=60". getRequest calls carry FORCE_NETWORK, so its
            // no-cache directive is copied instead.
            var cacheControl = request.cacheControl().toString()
            if (TextUtils.isEmpty(cacheControl)) {
                cacheControl = "public, max-age=60"
            }
            originalResponse.newBuilder()
                .header("Cache-Control", cacheControl)
                .removeHeader("Pragma")
                .build()
        } catch (e: Exception) {
            // Non-IO failures are wrapped so that OkHttp reports them to Callback.onFailure like
            // network errors.
            throw if (e is IOException) e else IOException(e.message, e)
        }
    }

    /**
     * Builds "url?k1=v1&k2=v2". Values are URL-encoded as UTF-8 and keys are not, so {"q":"a b"}
     * gives "url?q=a+b". An empty map still leaves a trailing "?". The call always bypasses the
     * cache and, unless callback is null, is enqueued before it is returned.
     */
    fun getRequest(url: String, params: HashMap<String, String>, callback: Callback?): Call? {
        var call: Call? = null
        var index = 0
        var paramsUrl: String? = null
        val sb = StringBuilder()
        // An exception while encoding ends the loop silently. The request still goes out with the
        // pairs appended so far.
        try {
            for (key in params.keys) {
                if (index > 0) sb.append("&")
                sb.append(String.format("%s=%s", key, URLEncoder.encode(params[key], "utf-8")))
                index += 1
            }
        } catch (e: Exception) {
        }
        paramsUrl = sb.toString()
        val request: Request = Request.Builder()
            .cacheControl(CacheControl.FORCE_NETWORK)
                .url(String.format("%s?%s", url, paramsUrl))
                .get()
            .build()
        call = okHttpClient?.newCall(request)
        if (callback != null) call?.enqueue(callback)
        return call
    }

    /**
     * Returns null only when okHttpClient is null. Otherwise the call is already enqueued, unless
     * callback is null.
     */
    fun postForm(url: String?, params: Map<String, String>, callback: Callback?): Call? {
        val builder = FormBody.Builder()
        for (key in params.keys) {
            // FormBody encodes both names and values, while getRequest leaves keys unencoded.
            // Fields follow the map's iteration order.
            builder.add(key, params[key])
        }
        val requestBody: RequestBody = builder
            .build()
        val request: Request = Request.Builder().url(url)
            .post(requestBody)
            .build()
        val call: Call? = okHttpClient?.newCall(request)
        if (callback != null) call?.enqueue(callback)
        return call
    }

    companion object {
        private var cachedInstance: HttpClientManager? = null

        /**
         * The getter locks on the companion, so threads racing on first use all get the same
         * instance.
         */
        @get:Synchronized
        val instance: HttpClientManager
            get() {
                if (null == cachedInstance) {
                    cachedInstance = HttpClientManager()
                }
                return cachedInstance
                    ?: throw NullPointerException("null cannot be cast to non-null type com.lorrarel.utils.UploadManager")
            }
    }

    init {
        okHttpClient = createClient()
    }

    // Characters outside printable ASCII are written as unicode escape sequences so the header value stays valid
    fun encodeHeaderValue(headInfo: String?): String {
        // A null value still produces the header, with an empty value.
        if (headInfo == null) return ""
        val sb = StringBuffer()
        for (i in 0 until headInfo.length) {
            val c = headInfo[i]
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c)
                continue
            }
            // This works per UTF-16 char, so a character outside the Basic Multilingual Plane
            // becomes two escapes, one per surrogate.
            val ss = String.format("\\u%04x", c.toInt())
            sb.append(ss)
        }
        return sb.toString()
    }

    private fun createClient(): OkHttpClient {
        // Reads and writes may each wait 30 seconds and connecting 10 seconds.
        // retryOnConnectionFailure lets OkHttp try again after a connection failure.
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .addInterceptor { chain -> intercept(chain) }
            .retryOnConnectionFailure(true)
        var sslException: Exception? = null
        var sslSocketFactory: SSLSocketFactory? = null
        // Any failure here is only printed, and the factory stays null.
        try {
            val trustManager = SslHelper.getTrustManager()
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            sslSocketFactory = sslContext.socketFactory
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // A null factory makes OkHttp throw here; that failure is reported below
            builder.sslSocketFactory(sslSocketFactory)
        } catch (e: Exception) {
            sslException = e
        }
        sslException?.let {
            it.printStackTrace()
            HttpLoggingInterceptor.Logger.DEFAULT.log("okhttp ssl 异常了")
        }
        // If the factory could not be set, the builder keeps OkHttp's default socket factory.
        return builder.build()
    }
}
