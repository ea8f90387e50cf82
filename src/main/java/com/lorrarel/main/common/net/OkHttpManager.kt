/*
 * Holds one shared OkHttpClient, built when the singleton is first created, and uses it for GET
 * requests and multipart file uploads. createClient sets timeouts and a TLS socket factory from
 * SslHelper. In debug mode it also adds body logging, a hostname verifier and the system HTTP
 * proxy, while release builds bypass proxies. getRequest rewrites the domain through ConfigManager
 * and adds common parameters, getNoCache builds its own encoded query and forces a network fetch,
 * and uploadFile reports a missing or empty file through the callback before any request is sent.
 */
package com.lorrarel.main.common.net

import android.net.Proxy
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.util.ConfigManager
import com.qiniu.android.utils.StringUtils
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class OkHttpManager {

    companion object {
        private var instance: OkHttpManager? = null

        /**
         * Synchronized so that concurrent first calls create only one manager, and so only one
         * client with its own connection pool.
         */
        @Synchronized
        fun getInstance(): OkHttpManager {
            if (instance == null) {
                instance = OkHttpManager()
            }
            return instance ?: throw NullPointerException("null cannot be cast to non-null type com.lorrarel.main.common.net.OkHttpManager")
        }

    }

    /**
     * Set once in init and read by every request method, so replacing it affects only later calls.
     */
    var client: OkHttpClient? = null


    init {
        client = createClient()
    }


    /**
     * get请求
     *
     * @param url
     * @param params
     * @param callback
     */
    fun getRequest(url: String, params: NSRequestParams, callback: Callback?): Call? {
        val urlNew = ConfigManager.getInstance().replaceDomain(url)
        // The query is the string form of the value HttpRequestHelper returns, appended after a
        // literal "?".
        val paramsNew = HttpRequestHelper.addCommonParams(params)
        val request = Request.Builder()
            .url("$urlNew?$paramsNew")
            .get()
            .build()
        val call = client?.newCall(request)
        // With a null callback the call is returned unstarted, so the caller must execute or
        // enqueue it.
        if (callback != null) call?.enqueue(callback)
        return call
    }

    /**
     * 无cache
     */
    fun getNoCache(url: String, params: HashMap<String, String>, callback: Callback?): Call? {
        val param = StringBuilder()
        var num = 0
        try {
            // Pairs are joined with "&" in HashMap iteration order, and only values are encoded.
            // For example, {a="1 2"} gives "a=1+2", because URLEncoder turns a space into "+".
            for (key in params.keys) {
                if (num > 0) {
                    param.append("&")
                }
                val tp = String.format("%s=%s", key, URLEncoder.encode(params[key], "utf-8"))
                param.append(tp)
                num++
            }
        } catch (e: Exception) {
        }

        val urlNew = String.format("%s?%s", url, param.toString())
        val request = Request.Builder()
            .cacheControl(CacheControl.FORCE_NETWORK)
            .url(urlNew)
            .get()
            .build()
        val call = client?.newCall(request)
        if (callback != null) call?.enqueue(callback)
        return call
    }

    fun mediaTypeForPath(path: String): MediaType {
        // Takes the text after the last dot and lowercases it, so "photo.JPG" gives "jpg" and
        // image/jpeg. A path with no dot gives "", which falls through to
        // application/octet-stream.
        val lower = path.substringAfterLast('.', "").toLowerCase()
        return when (lower) {
            "jpg", "jpeg" -> MediaType.parse("image/jpeg")!!
            "png" -> MediaType.parse("image/png")!!
            "pdf" -> MediaType.parse("application/pdf")!!
            "mp4" -> MediaType.parse("video/mp4")!!
            else -> MediaType.parse("application/octet-stream")!!
        }
    }

    /**
     * 初始化OkHttpClient
     */
    fun createClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)

        var sslSocketFactory: SSLSocketFactory? = null

        // The inner catch covers building the SSL context. The outer catch covers
        // builder.sslSocketFactory, which receives null when the inner step failed.
        try {
            try {
                val trustManager = SslHelper.getTrustManager()
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
                sslSocketFactory = sslContext.socketFactory
            } catch (e: Exception) {
                e.printStackTrace()
            }
            builder.sslSocketFactory(sslSocketFactory)
        } catch (e: Exception) {
            e.printStackTrace()
            HttpLoggingInterceptor.Logger.DEFAULT.log("okhttp ssl 异常了")
        }
        if (NineShowApplication.debugMode) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(loggingInterceptor)
                .hostnameVerifier(SslHelper.getHostnameVerifier())

            val host: String?
            val port: Int
            try {
                host = Proxy.getDefaultHost()
                port = Proxy.getDefaultPort()
                // The proxy is applied only when the system reports a non-blank host and a
                // positive port. A host with port -1 leaves OkHttp's default proxy selection.
                if (!StringUtils.isBlank(host) && port > 0) {
                    builder.proxy(
                        java.net.Proxy(
                        java.net.Proxy.Type.HTTP,
                        InetSocketAddress(host, port)
                    ))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Release builds connect directly even if the device has a proxy configured.
            builder.proxy(java.net.Proxy.NO_PROXY)
        }
        return builder.build()
    }

    /**
     * 上传文件
     */
    fun uploadFile(url: String, path: String, paramName: String, callback: Callback) {
        val file = File(path)
        if (!file.exists()) {
            // onFailure runs synchronously on the caller's thread with a fresh call that is never
            // executed. This lets callers handle local file errors through the same path as
            // network failures.
            callback.onFailure(
                client!!.newCall(Request.Builder().url(url).build()),
                IOException("文件不存在: $path")
            )
            return
        }

        if (file.length() == 0L) {
            callback.onFailure(
                client!!.newCall(Request.Builder().url(url).build()),
                IOException("空文件无法上传: $path")
            )
            return
        }

        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                paramName,
                file.name,
                RequestBody.create(mediaTypeForPath(path), file)
            )
            .build()

        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()

        // The response or failure is delivered on OkHttp's dispatcher thread, not the caller's.
        client?.newCall(request)?.enqueue(callback)
    }

}
