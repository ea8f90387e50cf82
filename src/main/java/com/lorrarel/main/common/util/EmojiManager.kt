/*
 * Fetches emoji still images, animated GIFs and emoji zip packs over HTTP and caches them on disk
 * under a directory resolved from NineShowFilePathManager. loadBitmap and loadGif first look for a
 * non-empty file in emojiDir named after the last URL segment. Only when that lookup misses do
 * they enqueue an OkHttp call. Its callback class writes the body to that file, decodes it and
 * posts the result through mainHandler to the main thread. downloadEmoji skips the request when a
 * valid zip already sits in baseDir; otherwise it saves the zip there and extracts it in place.
 * Each request uses a client from createHttpClient, which adds RetryInterceptor, and callers reach
 * the class through the lazily created instance from getInstance.
 */
package com.lorrarel.main.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.EditText
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.common.net.SslHelper
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import pl.droidsonroids.gif.GifDrawable

/**
 * 表情管理器 — EmojiManager。负责表情图片/GIF 的下载、缓存和解压。
 *
 * 从 URL 加载 Bitmap 和 GIF 图片（带缓存）。通过重试机制下载表情包 ZIP。使用 OkHttp 进行网络请求。
 */
class EmojiManager private constructor() {
    /**
     * Every delivery to callers is posted through this handler so it runs on the main thread,
     * since OkHttp callbacks run on its worker threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Root for downloaded emoji zip packs; downloadEmoji saves each pack here and extracts it
     * here.
     */
    private val baseDir = NineShowFilePathManager.getInstanceLazy().resolvePath("\u002eemoji\u002f")
    /**
     * Cache folder for single images fetched by loadBitmap and loadGif, nested inside baseDir.
     */
    private val emojiDir = "$baseDir/emoji/"

    /**
     * Cache-first load. If the cached file decodes to a non-null Bitmap, it is delivered and the
     * method returns. A missing or empty file, a null decode or any exception falls through to a
     * network download through EmojiBitmapCallback. index, subIndex and keyWord are only passed
     * back unchanged, so the caller can tell which slot the image belongs to.
     */
    fun loadBitmap(context: Context, url: String, keyWord: String, index: Int, subIndex: Int, onLoadBitmap: (Int, Int, String, Bitmap) -> Unit) {
        val emojiDir = File(emojiDir)
        // The cache key is the URL's last path segment, so two URLs ending in the same name share
        // one cache file.
        val fileName = extractFileName(url)
        if (!emojiDir.exists()) {
            emojiDir.mkdirs()
        }
        try {
            val file = File(emojiDir, fileName)
            // Zero-length files are treated as absent, so an empty leftover is not counted as a
            // cache hit.
            if (!isFileEmpty(file)) {
                LogUtil.logWarnWithTag(TAG, "asyncOkhttpUrlBitmap  file cache path = ${file.path}")
                // use closes the stream even if decoding throws; a file that is not an image
                // decodes to null and is downloaded again below.
                val bitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it) }
                if (bitmap != null) {
                    mainHandler.post {
                        onLoadBitmap.invoke(index, subIndex, keyWord, bitmap)
                    }
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The callback carries the directory, not the target file, and joins it with fileName once
        // the response arrives.
        val callback = EmojiBitmapCallback(emojiDir, fileName, this, onLoadBitmap, index, subIndex, keyWord)
        try {
            // enqueue runs the call on OkHttp's dispatcher threads, so this method returns before
            // the download finishes.
            createHttpClient().newCall(Request.Builder().url(url).build()).enqueue(callback)
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }

    /**
     * Same cache-first flow as loadBitmap, but the content is sniffed. A GIF becomes a GifDrawable
     * for onLoadBitmap. Anything else, or a GIF the library rejects, is decoded as a plain Bitmap
     * and handed to error instead. A URL without a slash returns before any lookup or request.
     */
    fun loadGif(context: Context, url: String, keyWord: String, index: Int, subIndex: Int, onLoadBitmap: (Int, Int, String, GifDrawable) -> Unit, error: (Int, Int, String, String, Bitmap?) -> Unit) {
        val emojiDir = File(emojiDir)
        emojiDir.mkdirs()
        val fileName = extractFileName(url) ?: return
        try {
            val file = File(emojiDir, fileName)
            if (!isFileEmpty(file)) {
                LogUtil.logWarnWithTag(TAG, "asyncOkhttpUrlGifDrawable  file cache path = ${file.path}")
                BufferedInputStream(FileInputStream(file)).use { bufferedInputStream ->
                bufferedInputStream.mark(10485760)
                val isGif = isGifStream(bufferedInputStream)
                bufferedInputStream.reset()
                LogUtil.logDebugWithTag(TAG, "asyncOkhttpUrlGifDrawable  Image isGif = $isGif")
                if (isGif) {
                    try {
                        val gifDrawable = GifDrawable(file)
                        mainHandler.post { onLoadBitmap.invoke(index, subIndex, keyWord, gifDrawable) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The fallback decodes from the rewound stream, which is still at the
                        // start because GifDrawable read the file by path.
                        val bitmap = BitmapFactory.decodeStream(bufferedInputStream)
                        mainHandler.post { error.invoke(index, subIndex, url, keyWord, bitmap) }
                    }
                } else {
                    val bitmap2 = BitmapFactory.decodeStream(bufferedInputStream)
                    mainHandler.post { error.invoke(index, subIndex, url, keyWord, bitmap2) }
                }
                }
                // Any readable cached file ends the method here, whatever its content turned out
                // to be.
                return
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
            // A failure while reading the cache is reported with a null bitmap, and execution then
            // continues to the download below, so error can fire before a later result.
            mainHandler.post { error.invoke(index, subIndex, url, keyWord, null) }
        }
        val callback = EmojiGifCallback(emojiDir, fileName, this, onLoadBitmap, index, subIndex, keyWord, error, url)
        try {
            createHttpClient().newCall(Request.Builder().url(url).build()).enqueue(callback)
        } catch (e3: Exception) {
            e3.printStackTrace()
        }
    }

    fun closeResponse(response: Response) {
        try {
            response.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches an emoji zip pack once: if baseDir already holds a valid zip with the URL's file
     * name, nothing is requested. Otherwise the body is streamed to that file and unzipped into
     * baseDir. The zip itself is left in place, which is what lets the next call skip the
     * download.
     */
    fun downloadEmoji(url: String?) {
        val fileName = extractFileName(url)
        val isValid = isValidZip(baseDir + "/" + fileName)
        LogUtil.logWarnWithTag(TAG, "downloadEmojiRes url  = $url   fileName = $fileName   isValid = $isValid")
        if (isValid) {
            return
        } else {
            val callback =  object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                }

                override fun onResponse(call: Call, response: Response) {
                    var fos: FileOutputStream? = null
                    var inputStream: InputStream? = null
                    try {
                        val emojiDir = File(baseDir)
                        if (!emojiDir.exists()) {
                            emojiDir.mkdirs()
                        }
                        // The !! throws on a missing body; that exception lands in the catch below
                        // and is only logged.
                        inputStream = response.body()!!.byteStream()
                        if (inputStream != null) {
                            val file = File(emojiDir, fileName)
                            fos = FileOutputStream(file)
                            // Copies in 8192-byte chunks until read returns -1 at end of stream.
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = inputStream.read(buffer)
                                if (read == -1) break
                                fos.write(buffer, 0, read)
                            }
                            // Flushed before unzipping so the archive on disk holds every byte
                            // when zip4j opens it.
                            fos.flush()
                            LogUtil.logDebugWithTag(TAG, "downloadEmojiRes down  success")
                            unzipFile(file.path, emojiDir.path)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LogUtil.logDebugWithTag(TAG, "downloadEmojiRes e =${e.localizedMessage}  ${e.message}")
                    } finally {
                        try {
                            inputStream?.close()
                            fos?.close()
                        } catch (e2: IOException) {
                            e2.printStackTrace()
                        }
                    }
                }
            }
            try {
                createHttpClient().newCall(Request.Builder().url(url).build()).enqueue(callback)
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }

    /**
     * Handles the network result for loadBitmap. It saves the body as fileName inside the
     * directory, then decodes the saved copy so the delivered image matches the cache. onFailure
     * and unsuccessful responses produce no callback, so the caller gets no signal when a download
     * fails.
     */
    private class EmojiBitmapCallback(
        private val file: File,
        private val fileName: String?,
        private val manager: EmojiManager,
        private val onLoadBitmap: (Int, Int, String, Bitmap) -> Unit,
        private val index: Int,
        private val subIndex: Int,
        private val keyWord: String
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                var input: InputStream? = null
                var fileOutputStream: OutputStream? = null
                try {
                    val targetFile = File(file, fileName)
                    input = response.body()!!.byteStream()
                    fileOutputStream = FileOutputStream(targetFile)
                    val bufferedInput = BufferedInputStream(input)
                    bufferedInput.mark(10485760)
                    // copyTo streams the whole body to disk; the file is then reopened below
                    // instead of decoding the network stream.
                    bufferedInput.copyTo(fileOutputStream)
                    fileOutputStream.flush()
                    LogUtil.logDebugWithTag(TAG, "asyncOkhttpUrlBitmap  Image saved: path = ${targetFile.path}")
                    FileInputStream(targetFile).use { stream ->
                        val bitmap = BitmapFactory.decodeStream(stream)
                        manager.mainHandler.post { deliverBitmap(bitmap, onLoadBitmap, index, subIndex, keyWord) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Removes a partial write so the next load does not read it as a non-empty
                    // cached file.
                    File(file, fileName).delete()
                    LogUtil.logDebugWithTag(TAG, "asyncOkhttpUrlc  e = ${e.message}   $e ")
                } finally {
                    input?.close()
                    fileOutputStream?.close()
                    // The response is closed last, after both streams, through the manager's
                    // helper that swallows close errors.
                    manager.closeResponse(response)
                }
            }
        }

        /**
         * A null decode or a zero-height bitmap is dropped silently; only a usable image reaches
         * the caller.
         */
        private fun deliverBitmap(bitmap: Bitmap?, onLoadBitmap: (Int, Int, String, Bitmap) -> Unit, index: Int, subIndex: Int, keyWord: String) {
            if (bitmap != null && bitmap.height != 0) {
                onLoadBitmap.invoke(index, subIndex, keyWord, bitmap)
            }
        }
    }

    /**
     * GIF counterpart of EmojiBitmapCallback. After saving the body, it sniffs the file and
     * delivers a GifDrawable when that succeeds. Otherwise it reports through error, with a
     * decoded Bitmap when one exists and null when the request or the save failed.
     */
    private class EmojiGifCallback(
        private val file: File,
        private val fileName: String?,
        private val manager: EmojiManager,
        private val onLoadBitmap: (Int, Int, String, GifDrawable) -> Unit,
        private val index: Int,
        private val subIndex: Int,
        private val keyWord: String,
        private val error: (Int, Int, String, String, Bitmap?) -> Unit,
        private val url: String
    ) : Callback {
        /**
         * A network failure, including RetryInterceptor giving up after its attempts, reaches the
         * caller as an error with no bitmap.
         */
        override fun onFailure(call: Call, e: IOException) {
            manager.mainHandler.post { notifyErrorNoBitmap(error, index, subIndex, url, keyWord) }
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                val targetFile = File(file, fileName)
                var input: InputStream? = null
                var fileOutputStream: OutputStream? = null
                try {
                    input = response.body()!!.byteStream()
                    fileOutputStream = FileOutputStream(targetFile)
                    input?.copyTo(fileOutputStream)
                    fileOutputStream.flush()
                    LogUtil.logDebugWithTag(TAG, "asyncOkhttpUrlGifDrawable  Image saved: path = ${targetFile.path}")
                    BufferedInputStream(FileInputStream(targetFile)).use { stream ->
                        stream.mark(10485760)
                        val isGif = isGifStream(stream)
                        stream.reset()
                        LogUtil.logDebugWithTag(TAG, "asyncOkhttpUrlGifDrawable  callBack Image isGif = $isGif")
                        if (isGif) {
                            try {
                                val gifDrawable = GifDrawable(targetFile)
                                val runnable = Runnable { deliverGif(onLoadBitmap, index, subIndex, keyWord, gifDrawable) }
                                manager.mainHandler.post(runnable)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Decodes the saved file as a still image so the caller still has
                                // something to show when GifDrawable rejects the data.
                                FileInputStream(targetFile).use { stream2 ->
                                    val bitmap = BitmapFactory.decodeStream(stream2)
                                    manager.mainHandler.post { notifyErrorBitmap(error, index, subIndex, url, keyWord, bitmap) }
                                }
                            }
                        } else {
                            FileInputStream(targetFile).use { stream2 ->
                                val bitmap2 = BitmapFactory.decodeStream(stream2)
                                manager.mainHandler.post { notifyErrorBitmapAlt(error, index, subIndex, url, keyWord, bitmap2) }
                            }
                        }
                    }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                    // Deletes the saved file so a half-written download is fetched again next time
                    // instead of passing the cache check.
                    targetFile.delete()
                    manager.mainHandler.post { notifyErrorNoBitmap(error, index, subIndex, url, keyWord) }
                } finally {
                    input?.close()
                    fileOutputStream?.close()
                    manager.closeResponse(response)
                }
            }
        }

        private fun deliverGif(onLoadBitmap: (Int, Int, String, GifDrawable) -> Unit, index: Int, subIndex: Int, keyWord: String, gifDrawable: GifDrawable) {
            onLoadBitmap.invoke(index, subIndex, keyWord, gifDrawable)
        }

        /**
         * Used when the data looked like a GIF but GifDrawable failed; bitmap is null if decoding
         * also failed.
         */
        private fun notifyErrorBitmap(error: (Int, Int, String, String, Bitmap?) -> Unit, index: Int, subIndex: Int, url: String, keyWord: String, bitmap: Bitmap?) {
            error.invoke(index, subIndex, url, keyWord, bitmap)
        }

        /**
         * Used when the file is not a GIF; the call is the same as in notifyErrorBitmap.
         */
        private fun notifyErrorBitmapAlt(error: (Int, Int, String, String, Bitmap?) -> Unit, index: Int, subIndex: Int, url: String, keyWord: String, bitmap: Bitmap?) {
            error.invoke(index, subIndex, url, keyWord, bitmap)
        }

        /**
         * Used when nothing could be decoded: a network failure or an exception while saving.
         */
        private fun notifyErrorNoBitmap(error: (Int, Int, String, String, Bitmap?) -> Unit, index: Int, subIndex: Int, url: String, keyWord: String) {
            error.invoke(index, subIndex, url, keyWord, null)
        }
    }

    companion object {
        /**
         * Filled on the first getOrCreateManager call and only ever assigned a non-null value.
         */
        private var instance: EmojiManager? = null
        const val TAG = "LiveEmojiManager"
        const val MAX_RETRIES = 3

        /**
         * Builds a new client on each call, so every request gets its own RetryInterceptor(3). The
         * TLS setup uses SslHelper's trust manager for both the context and the socket factory. If
         * any step of that setup throws, a default client without the retry interceptor is
         * returned instead.
         */
        fun createHttpClient(): OkHttpClient {
            return try {
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, arrayOf(SslHelper.getTrustManager()), SecureRandom())
                OkHttpClient.Builder()
                    .addInterceptor(RetryInterceptor(3))
                    .sslSocketFactory(sslContext.socketFactory, SslHelper.getTrustManager())
                    .build()
            } catch (e: Exception) {
                e.printStackTrace()
                OkHttpClient.Builder()
                    .build()
            }
        }

        /** 通过文件头（GIF87a / GIF89a）判断数据流是否为 GIF。 */
        fun isGifStream(inputStream: InputStream?): Boolean {
            // Stays false when fewer than six bytes arrive or the read throws, so a short or
            // unreadable stream counts as not GIF.
            var result = false
            try {
                // Wrapping can read past six bytes from the caller's stream, which is why callers
                // mark and reset their own stream around this call.
                val bis = BufferedInputStream(inputStream)
                bis.mark(10485760)
                val buffer = ByteArray(6)
                val bytesRead = bis.read(buffer)
                if (bytesRead == 6 && buffer[0].toInt() == 71 && buffer[1].toInt() == 73 && buffer[2].toInt() == 70 && buffer[3].toInt() == 56 && (buffer[4].toInt() == 55 || buffer[4].toInt() == 57) && buffer[5].toInt() == 97) {
                    result = true
                }
            } catch (e: Exception) {
            }
            return result
        }

        /**
         * 删除编辑框中的表情标签。
         */
        fun deleteEmojiTag(editText: EditText?) {
            var leftBracketIndex: Int
            var rightBracketIndex: Int
            if (editText != null) {
                // Acts only when the cursor is past the first character; only the text before the
                // cursor is examined.
                val position = editText.selectionStart
                if (position > 0) {
                    val inputLive = editText.text.toString()
                    if (!TextUtils.isEmpty(inputLive)) {
                        val substring = inputLive.substring(0, position)
                        leftBracketIndex = substring.lastIndexOf("[")
                        rightBracketIndex = substring.lastIndexOf("]") + 1
                        // Example: in "ab[smile]" with the cursor at 9, left is 2 and right is 9.
                        // Since right reaches the cursor, the whole tag "[smile]" from index 2 to
                        // 9 is deleted in one step.
                        if (leftBracketIndex != -1 && rightBracketIndex != 1) {
                            if (rightBracketIndex >= position) {
                                editText.editableText.delete(leftBracketIndex, position)
                            } else {
                                // The last "]" sits before the character left of the cursor. For
                                // example, in "[x]cd" with the cursor at 5, right is 3, so only
                                // "d" is removed.
                                editText.editableText.delete(position - 1, position)
                            }
                        } else {
                            // substring.length equals position here, so this also removes exactly
                            // one character before the cursor.
                            editText.editableText.delete(substring.length - 1, position)
                        }
                    }
                }
            }
        }

        /**
         * 返回表情管理器单例，如果尚未创建则创建。
         */
        fun getInstance(): EmojiManager {
            // The !! cannot fail, because getOrCreateManager assigns instance before returning it.
            return getOrCreateManager()!!
        }

        fun getOrCreateManager(): EmojiManager? {
            if (instance == null) {
                instance = EmojiManager()
            }
            return instance
        }
    }

    /**
     * Application interceptor that calls proceed up to maxRetries times with no delay and returns
     * the first successful response. Unsuccessful responses are closed before the next attempt and
     * exceptions are printed. With maxRetries 3, a server answering 500 is hit three times, and
     * the thrown IOException then surfaces in the Callback's onFailure.
     */
    class RetryInterceptor(val maxRetries: Int) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            var retryCount = 0
            while (retryCount < maxRetries) {
                try {
                    val response = chain.proceed(request)
                    if (response.isSuccessful) {
                        return response
                    }
                    response.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                retryCount++
            }
            throw IOException("Exceeded max retries")
        }
    }

    /**
     * Returns the text after the last '/'. For example, "x/y/smile.gif" has its last slash at 3,
     * so the substring from 4 gives "smile.gif". A null URL, or one with no '/', gives null. Query
     * strings are not stripped, so they become part of the name.
     */
    fun extractFileName(url: String?): String? {
        return if (url == null) {
            null
        } else {
            val startIndex = url.lastIndexOf('/')
            if (startIndex != -1) {
                url.substring(startIndex + 1, url.length)
            } else {
                null
            }
        }
    }

    /**
     * True when the file is missing or its length is 0 or less; a null argument returns false.
     */
    fun isFileEmpty(file: File?): Boolean {
        if (file != null) {
            val exists = file.exists()
            val length = file.length()
            return if (!exists || length <= 0) {
                LogUtil.logDebugWithTag(TAG, "isEmptyFile: Invalid file - path=${file.path} exists=${file.exists()} length=${file.length()}")
                true
            } else {
                LogUtil.logDebugWithTag(TAG, "isEmptyFile  path = ${file.path}   exists  = $exists  length = $length   ")
                false
            }
        }
        return false
    }

    /**
     * A ZipException from zip4j counts as invalid; downloadEmoji uses the result to decide whether
     * the pack must be fetched.
     */
    fun isValidZip(filePath: String): Boolean {
        LogUtil.logWarnSafe("isValid  path = $filePath")
        return try {
            ZipFile(File(filePath)).isValidZipFile()
        } catch (e: ZipException) {
            e.printStackTrace()
            false
        }
    }

    @Throws(IOException::class)
    fun unzipFile(filePath: String?, destDir: String?) {
        LogUtil.logDebugWithTag(TAG, "unzipFileM filePath =$filePath  destDir = $destDir")
        var zipFile: ZipFile? = null
        try {
            zipFile = ZipFile(filePath)
            zipFile!!.setCharset(Charset.forName("UTF-8"))
            zipFile.extractAll(destDir)
        } catch (e: ZipException) {
            e.printStackTrace()
        } finally {
            zipFile?.close()
        }
    }
}
