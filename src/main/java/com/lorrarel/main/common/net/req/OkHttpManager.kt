/*
 * Builds one shared OkHttpClient and issues GET requests through it. requestGet rewrites the path
 * through DoMainConfigManager and appends the query returned by RequestSigner.addCommonParams.
 * requestGetNoCache builds its own URL-encoded query and forces a network fetch. Each request
 * method enqueues the call only when a callback is given; otherwise the caller receives the
 * unstarted Call and must execute or enqueue it.
 */
package com.lorrarel.main.common.net.req

import java.net.Proxy
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.HashMap
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.SslHelper

class OkHttpManager {
    /**
     * Built once, when the instance is constructed; through obtain, every request shares its
     * timeouts and OkHttp's connection pool.
     */
    var client: OkHttpClient? = createClient()

    fun requestGet(apiPath: String, params: NSRequestParams, callback: Callback?): Call? {
        var apiPath: String? = apiPath
        // Host mapping runs before the query is appended, so parameter values are never rewritten.
        apiPath = DoMainConfigManager.obtain().mapDoMainUrl(apiPath!!)
        var baseParam = RequestSigner.addCommonParams(params)
        // The "?" is added even when baseParam is empty.
        val request: Request = Request.Builder().url("$apiPath?$baseParam").get().build()
        // call is null only when client is null.
        val call: Call? = client?.newCall(request)
        if (callback != null) {
            call?.enqueue(callback)
        }
        return call
    }

    /**
     * @param apiPath
     * @param params
     * @param callback
     * @return
     * 取消缓存的get请求
     */
    fun requestGetNoCache(
        apiPath: String,
        params: HashMap<String?, String?>,
        callback: Callback?
    ): Call? {
        var apiPath: String = apiPath
        //转化参数的拼接

        var first: Int = 0
        var paras = StringBuilder()
        // An exception ends the loop, and the pairs appended so far are still sent.
        try {
            // Keys are appended as given, while values are URL-encoded as UTF-8 and null values
            // are sent as empty strings. Pair order follows HashMap iteration. Example: a="x y",
            // b=null gives a=x+y&b= when a is visited first.
            for (str: String? in params.keys) {
                if (first > 0) {
                    paras.append("&")
                }
                val v = String.format(
                    "%s=%s",
                    str,
                    URLEncoder.encode(params.get(str) ?: "", "utf-8")
                )
                paras.append(v)
                first++
            }
        } catch (ex: Exception) {
        }
        // Unlike requestGet, no domain mapping or common parameters are applied here; an empty map
        // leaves the URL ending in a bare "?".
        apiPath = String.format("%s?%s", apiPath, paras.toString())
        // FORCE_NETWORK makes OkHttp skip any cached response and go to the server.
        val request: Request =
            Request.Builder().cacheControl(CacheControl.FORCE_NETWORK).url(apiPath).get().build()

        val call: Call? = client?.newCall(request)
        if (callback != null) {
            call?.enqueue(callback)
        }
        return call
    }

    /**
     * 获取一个client对象
     *
     * @return OkHttpClient
     */
    fun createClient(): OkHttpClient? {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        // Reads and writes may wait 30 s and connecting 10 s; retryOnConnectionFailure lets OkHttp
        // retry a failed connection attempt.
        builder.readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)

        var factory: SSLSocketFactory? = null

        try {
            try {
                // The SslHelper trust manager decides which server certificates the TLS handshake
                // accepts.
                val trustManager: X509TrustManager = SslHelper.getTrustManager()
                val sslContext: SSLContext =
                    SSLContext.getInstance("TLS")
                sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
                factory = sslContext.socketFactory
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // If the inner block failed, factory is still null at this point; any exception from
            // installing it is caught below, and the client is still built.
            builder.sslSocketFactory(factory)
        } catch (e: Exception) {
            e.printStackTrace()
            HttpLoggingInterceptor.Logger.DEFAULT.log("okhttp ssl 异常了")
        }

        // NO_PROXY makes requests connect directly, ignoring any system proxy setting.
        builder.proxy(Proxy.NO_PROXY)
        return builder.build()
    }

    /**
     * Same lazy synchronized singleton as DoMainConfigManager, so every caller shares one client.
     */
    companion object {
        private var instance: OkHttpManager? = null
            get() = field
            private set

        @Synchronized
        fun obtain(): OkHttpManager {
            if (instance == null) {
                instance = OkHttpManager()
            }
            return instance as OkHttpManager
        }
    }
}
