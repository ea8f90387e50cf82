/*
 * Downloads images over OkHttp, keeps bitmap and drawable payloads as files named after the URL
 * under a shared cache directory, and hands decoded results to caller lambdas on the main thread.
 * Each disk-backed load method first checks its target file synchronously on the calling thread. A
 * non-empty file is decoded and posted at once; otherwise a request is enqueued with a callback
 * object that writes the body to that file, decodes it back and posts a runnable through
 * mainHandler. GIFs skip the disk and are decoded from memory, with a separate in-memory gifCache
 * that is read and filled only through its own accessors. Requests use a freshly built client that
 * normally carries RetryInterceptor, and a process-wide instance is reached through the companion
 * object.
 */
package com.lorrarel.main.common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.util.LruCache
import android.widget.TextView
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.common.net.SslHelper
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import pl.droidsonroids.gif.GifDrawable
import session.GlobalState

/**
 * Holds no per-request state: everything a request needs travels in the callback and runnable
 * objects, and only gifCache, mainHandler and cacheDir are shared between calls.
 */
class LiveFileImageLoader {
    private val TAG = "LiveFileLightManager"
    /**
     * Limited to 30 entries because LruCache counts each entry as size 1 unless sizeOf is
     * overridden; the least recently used GIF is evicted first.
     */
    var gifCache: LruCache<String, GifDrawable> = LruCache(30)
    /**
     * Bound to the main looper, so every onLoadBitmap lambda in this class runs on the UI thread,
     * whichever thread decoded the image.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Shared by loadBitmap and loadDrawable, so one URL loaded through either method maps to the
     * same cached file.
     */
    private val cacheDir = NineShowFilePathManager.getInstanceLazy().resolvePath(".liveRes/")

    /**
     * On a cache hit the file is decoded on the calling thread before the post. Nothing is
     * delivered when both the cache read and the download fail.
     */
    fun loadBitmap(url: String, onLoadBitmap: (String, Bitmap) -> Unit) {
        // 先查询缓存
        var fileName = ""
        var dir:File? = null
        try {
            // The file name depends only on the URL. If this call or mkdirs throws, the catch
            // falls through to the network path with dir and fileName as far as they were set.
            fileName = Md5Utils.md5OfString(url)
            dir = File(cacheDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir, fileName)
            // A zero-length file counts as missing, so an empty earlier download is fetched again.
            if (!isEmptyFile(file)) {
                val bitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it) }
                LogUtil.logWarnWithTag(TAG,"asyncOkhttpUrlBitmap --> Bitmap  file cache path = " + file.getPath() + "    url = "+url)
                // BitmapRunnable checks only for null, so a file that fails to decode produces no
                // callback.
                mainHandler.post(BitmapRunnable(bitmap, onLoadBitmap, url))
                return
            }
        }catch (e:Exception) {
            e.printStackTrace()
        }
        // 开启异步网络请求
        val callback = UrlBitmapCallback(dir, fileName, onLoadBitmap, url)
        try {
            val client = createHttpClient()
            val request = Request.Builder()
                .url(url)
                .build()
            // enqueue returns at once; the callback later runs on an OkHttp worker thread.
            client.newCall(request).enqueue(callback)
        }catch (e:Exception) {
            e.printStackTrace()
        }

    }




    /**
     * An inner class so it can reach mainHandler and closeResponse of the enclosing loader.
     */
    inner class UrlBitmapCallback(
        private val dir: File?,
        private val fileName: String,
        private val onLoadBitmap: (String, Bitmap) -> Unit,
        private val url: String
    ) : Callback {
        inner class UrlBitmapPostRunnable(private val bitmap: Bitmap?) : Runnable {
            override fun run() {
                // Skips delivery when decoding returned null or a zero-height bitmap.
                if (bitmap != null && bitmap.height != 0) {
                    onLoadBitmap(url, bitmap)
                }
            }
        }

        /**
         * Transport failures end here without calling onLoadBitmap. This includes the IOException
         * that RetryInterceptor throws after its last attempt.
         */
        override fun onFailure(call: Call, e: IOException) {
        }

        /**
         * The body is written to disk first and then decoded from the file, so the cached copy and
         * the delivered bitmap come from the same bytes.
         */
        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                try {
                    val file = File(dir,fileName)
                    FileOutputStream(file).use { fos ->
                        response.body()?.byteStream()?.copyTo(fos)
                        fos.flush()
                    }
                    LogUtil.logDebugWithTag(TAG,"asyncOkhttpUrlBitmap --> Bitmap Image saved: path = " + file.getPath())
                    FileInputStream(file).use {
                        it.let {
                            val bitmap = BitmapFactory.decodeStream(it)
                            mainHandler.post(UrlBitmapPostRunnable(bitmap))
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    // Removes a partly written file. Otherwise a truncated but non-empty file
                    // would pass isEmptyFile and be served from the cache on the next call.
                    File(dir, fileName).delete()
                }
            }
            closeResponse(response)

        }
    }

    /**
     * Counterpart of UrlBitmapCallback for loadBitmapWithSize. The caller picks dir and fileName,
     * and key, width and height pass through unchanged to the lambda.
     */
    inner class FileBitmapCallback(
        private val dir: File,
        private val fileName: String,
        private val onLoadBitmap: (String, Int, Int, Bitmap) -> Unit,
        private val key: String,
        private val width: Int,
        private val height: Int
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // Taken outside the try so that the finally block can close it.
                val inputStream = response.body()?.byteStream()

                // 保存图片到缓存目录
                try {
                    val file = File(dir, fileName)

                    FileOutputStream(file).use { fos ->
                        inputStream?.copyTo(fos)
                        fos.flush()
                    }
                    LogUtil.logDebugWithTag(TAG,"asyncOkhttpUrlBitmap --> Bitmap Image saved: path = " + file.path)
                    FileInputStream(file).use {
                        it.let {
                            val bitmap = BitmapFactory.decodeStream(it)
                            mainHandler.post(FileBitmapPostRunnable(bitmap))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Same cleanup as in UrlBitmapCallback. This path is also taken when dir does
                    // not exist, because nothing on this path creates it.
                    File(dir, fileName).delete()
                    LogUtil.logDebugWithTag(TAG,"asyncOkhttpUrlc e = " + e.message + " " + e.toString())
                } finally {
                    inputStream?.close()
                    closeResponse(response)
                }
            }


        }

        inner class FileBitmapPostRunnable(private val bitmap:Bitmap?) :Runnable{
            override fun run() {
                if (bitmap != null && bitmap.height != 0) {
                    onLoadBitmap(key, width, height, bitmap)
                }
            }

        }

    }


    /**
     * Returns true when the file is absent or has length 0. Both values are read once and logged
     * for diagnosis.
     */
    fun isEmptyFile(file: File?):Boolean {
        var isempty = false
        if (file != null) {
            val exists = file.exists()
            val length = file.length()
            isempty = !exists || !(length > 0)
            if (isempty) {
                LogUtil.logDebugWithTag(
                    TAG,
                    "isEmptyFile: Invalid file - path=" + file.getPath() + " exists=" + file.exists() + " length=" + file.length()
                )
            } else {
                LogUtil.logDebugWithTag(TAG,"isEmptyFile  path = " + file.getPath() + "   exists  = " + exists + "  length = " + length + "   ")
            }
        }
        return isempty
    }


    /**
     * Delivers a cache-hit bitmap. Unlike the runnables used after a download, it does not reject
     * zero-height bitmaps.
     */
    class BitmapRunnable(
        private val bitmap: Bitmap?,
        private val onLoadBitmap: (String, Bitmap) -> Unit,
        private val url: String
    ) : Runnable {
        override fun run() {
            if(bitmap!= null){
                onLoadBitmap(url, bitmap)
            }
        }

    }
    /**
     * Cache-hit counterpart of FileBitmapPostRunnable; it carries key, width and height through to
     * the lambda.
     */
    class SizedBitmapRunnable(
        private val bitmap: Bitmap?,
        private val onLoadBitmap: (String, Int, Int, Bitmap) -> Unit,
        private val key: String,
        private val width: Int,
        private val height: Int
    ) :Runnable{
        override fun run() {
            if(bitmap!= null){
                onLoadBitmap(key, width, height, bitmap)
            }
        }

    }

    /**
     * width and height do not scale the decode; they only reach onLoadBitmap. The caller must make
     * sure dir exists, since this method does not create it.
     */
    fun loadBitmapWithSize(
        url: String,
        dir: File,
        fileName: String,
        key: String,
        width: Int,
        height: Int,
        onLoadBitmap: (String, Int, Int, Bitmap) -> Unit,
    ) {
        // 先查询缓存
        try {
            val file = File(dir, fileName)
            if (!isEmptyFile(file)) {
                val bitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it) }
                mainHandler.post(SizedBitmapRunnable(bitmap, onLoadBitmap, key, width, height))
                LogUtil.logWarnWithTag(TAG,"asyncOkhttpUrlBitmap  file cache path = " + file.getPath() + "    url = "+url)
                return
            }
        }catch (e:Exception) {
            e.printStackTrace()
        }
        // 开启异步网络请求
        val callback = FileBitmapCallback(dir, fileName, onLoadBitmap, key, width, height)
        try {
            val client = createHttpClient()
            val request = Request.Builder()
                .url(url)
                .build()
            client.newCall(request).enqueue(callback)
        }catch (e:Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Same flow as loadBitmap, but the result is wrapped in a BitmapDrawable on the main thread.
     * Because the file name depends only on url, a file cached by loadBitmap is reused here, and
     * the reverse.
     */
    fun loadDrawable(url: String, onLoadBitmap: (String, Drawable) -> Unit) {
        // 先查询缓存
        var fileName = ""
        var dir:File? = null
        try {
            fileName = Md5Utils.md5OfString(url)
            dir = File(cacheDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir, fileName)
            if (!isEmptyFile(file)) {
                val bitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it) }
                LogUtil.logWarnWithTag(TAG,"asyncOkhttpUrlBitmap --> Drawable  file cache path = " + file.getPath() + "    url = "+url)
                mainHandler.post(DrawableRunnable(bitmap, onLoadBitmap, url))
                return
            }
        }catch (e:Exception) {
            e.printStackTrace()
        }

        // 异步网络请求
        val callback = DrawableCallback(dir, fileName, onLoadBitmap, url)
        try {
            val client = createHttpClient()
            val request = Request.Builder()
                .url(url)
                .build()
            client.newCall(request).enqueue(callback)
        }catch (e:Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Mirrors UrlBitmapCallback but wraps the bitmap in a Drawable in the posted runnable and
     * closes the body stream in finally.
     */
    inner class DrawableCallback(
        private val dir: File?,
        private val fileName: String,
        private val onLoadBitmap: (String, Drawable) -> Unit,
        private val url: String
    ) : Callback {
        inner class DrawablePostRunnable(private val bitmap: Bitmap?) : Runnable {
            override fun run() {
                if (bitmap != null && bitmap.height != 0) {
                    // Resources come from the application context, so the drawable gets the app's
                    // display density without holding an Activity.
                    val resources = GlobalState.appContext.resources
                    val bitmapDrawable = BitmapDrawable(resources, bitmap)
                    onLoadBitmap(url, bitmapDrawable)
                }
            }
        }

        override fun onFailure(call: Call, e: IOException) {
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                val inputStream = response.body()?.byteStream()

                // 保存图片到缓存目录
                try {
                    val file = File(dir, fileName)

                    FileOutputStream(file).use { fos ->
                        inputStream?.copyTo(fos)
                        fos.flush()
                    }
                    LogUtil.logDebugWithTag(TAG,"asyncOkhttpUrlBitmap --> Drawable Image saved: path = " + file.getPath())
                    FileInputStream(file).use {
                        it.let {
                            val bitmap = BitmapFactory.decodeStream(it)
                            mainHandler.post(DrawablePostRunnable(bitmap))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    File(dir, fileName).delete()
                    LogUtil.logDebugWithTag(TAG,"asyncOkhttpUrlc e = " + e.message + " " + e.toString())
                } finally {
                    inputStream?.close()
                    closeResponse(response)
                }
            }


        }
    }

    /**
     * The BitmapDrawable is built inside run, so Resources are read on the main thread.
     */
    class DrawableRunnable(
        private val bitmap: Bitmap?,
        private val onLoadBitmap: (String, Drawable) -> Unit,
        private val url: String

    ) : Runnable {
        override fun run() {
            if(bitmap!= null){
                val resources = GlobalState.appContext.resources
                val bitmapDrawable = BitmapDrawable(resources, bitmap)
                onLoadBitmap(url, bitmapDrawable)
            }


        }
    }
    /**
     * Every call sends a request. Neither the disk cache nor gifCache is consulted here, and the
     * result is stored in neither.
     */
    fun loadGifIntoTextView(
        textView: TextView,
        spannableStringBuilder: SpannableStringBuilder,
        width: Int,
        height: Int,
        url: String,
        onLoadBitmap: (TextView, SpannableStringBuilder, String, Int, Int, GifDrawable) -> Unit
    ) {
        // The view and builder are held by the callback until the response arrives, then handed
        // back unchanged together with the GifDrawable.
        val callback = GifCallback(onLoadBitmap, textView, spannableStringBuilder, url, width, height)
        try {
            val client = createHttpClient()
            val request = Request.Builder()
                .url(url)
                .build()
            client.newCall(request).enqueue(callback)
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }


    inner class GifCallback(
        private val onLoadBitmap: (TextView, SpannableStringBuilder, String, Int, Int, GifDrawable) -> Unit,
        private val textView: TextView,
        private val spannableStringBuilder: SpannableStringBuilder,
        private val url: String,
        private val width: Int,
        private val height: Int
    ) : Callback {
        inner class GifPostRunnable(private val gifDrawable: GifDrawable?):Runnable {

            override fun run() {
                if (gifDrawable != null) {
                    onLoadBitmap(textView, spannableStringBuilder, url, width, height, gifDrawable)
                }
            }

        }
        override fun onFailure(call: Call, e: IOException) {
        }

        override fun onResponse(call: Call, response: Response) {
            try {
                if (response.isSuccessful) {
                    val stream = response.body()?.byteStream()
                    // The whole body is read into memory, so the decoder does not depend on the
                    // stream once it is closed.
                    val bis = BufferedInputStream(stream)
                    // readBytes loads the whole GIF into memory. An exception from decoding is
                    // caught below, and then nothing is posted.
                    val gifDrawable = GifDrawable(bis.readBytes())
                    mainHandler.post(GifPostRunnable(gifDrawable))
                    stream?.close()
                    closeResponse(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                closeResponse(response)
            }
        }

    }

    // 创建自定义重试拦截器
    class RetryInterceptor(private val maxRetries: Int) : Interceptor {
        /**
         * Every pass counts as one attempt, whether it ended in an exception or a non-successful
         * response. With maxRetries = 3 the counter goes 0, 1, 2, giving three tries, and then an
         * IOException is thrown. With maxRetries of 0 or less no request is sent at all.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            var response: Response? = null
            var retryCount = 0

            while (retryCount < maxRetries) {
                try {
                    // 执行请求
                    response = chain.proceed(request)

                    // 如果响应 successful，则返回
                    if (response.isSuccessful) {
                        return response
                    }
                    // Releases the unsuccessful response's body and connection before the next
                    // attempt.
                    response.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                retryCount++
            }

            // 达到最大重试次数，抛出异常
            throw IOException("Exceeded max retries")
        }
    }
    // 初始化 OkHttpClient 添加重试拦截器
    fun createHttpClient(): OkHttpClient {
        // A new client, with its own connection pool, is built on every call. If the TLS setup
        // throws, the fallback is a default client without RetryInterceptor, so the request gets a
        // single attempt.
        return try {
            val sslContext = SSLContext.getInstance("TLS")
            // The same SslHelper trust manager is passed both here and to sslSocketFactory below.
            sslContext.init(null, arrayOf<TrustManager>(SslHelper.getTrustManager()), SecureRandom())

            OkHttpClient.Builder()
                .addInterceptor(RetryInterceptor(MAX_RETRIES))
                .sslSocketFactory(sslContext.socketFactory, SslHelper.getTrustManager())
                .build()
        }catch (e:Exception) {
            e.printStackTrace()
            OkHttpClient.Builder().build()
        }

    }

    /**
     * Any exception from close is printed and not rethrown, so callers in finally blocks carry on.
     */
    fun closeResponse(response:Response) {
        try {
            response.close()

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun getCachedGif(key: String): GifDrawable? {
        return gifCache.get(key)
    }

    /**
     * LruCache.put throws NullPointerException for a null key or value, so a null gifDrawable
     * fails here.
     */
    fun putGifCache(key: String, gifDrawable: GifDrawable?) {
        gifCache.put(key, gifDrawable)
    }




    companion object {
        // 重试次数
        const val MAX_RETRIES = 3

        // 在单例类内部创建对象
        private var instance: LiveFileImageLoader? = null

        /**
         * getOrCreateInstance creates the instance when it is absent, so the !! only narrows the
         * type.
         */
        fun getInstance(): LiveFileImageLoader {
            return getOrCreateInstance()!!
        }

        /**
         * Creates the loader on first use and returns that same object on later calls.
         */
        fun getOrCreateInstance(): LiveFileImageLoader? {
            if (instance == null) {
                setInstance(LiveFileImageLoader())
            }
            return instance
        }

        private fun setInstance(instance: LiveFileImageLoader) {
            this.instance = instance
        }
    }

}
