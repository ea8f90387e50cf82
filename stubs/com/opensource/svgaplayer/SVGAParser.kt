// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// the parser. It reads an SVGA file from assets, a URL or a stream in the background: the 2.x format (a
// zlib-deflated protobuf MovieEntity) or the 1.x format (a zip with movie.binary or movie.spec and the
// images); it keeps the view box, frame rate, frame count and images, and reports the movie or an error
// through its callback on the main thread.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class SVGAParser(context: Context?) {

    private var mContext: Context? = context?.applicationContext

    var fileDownloader = FileDownloader()

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    /** Told the audio files of a movie; the stand-in's movies carry none it plays. */
    interface PlayCallback {
        fun onPlay(file: List<File>)
    }

    /** Fetches a URL in the background; the returned function cancels the delivery. */
    open class FileDownloader {
        open fun resume(url: URL, complete: (inputStream: InputStream) -> Unit, failure: (e: Exception) -> Unit): () -> Unit {
            val cancelled = AtomicBoolean(false)
            threadPool.execute {
                try {
                    val connection = url.openConnection() as HttpURLConnection
                    val bytes = try {
                        connection.connectTimeout = 20_000
                        connection.readTimeout = 20_000
                        connection.inputStream.use { it.readBytes() }
                    } finally {
                        connection.disconnect()
                    }
                    if (!cancelled.get()) {
                        complete(ByteArrayInputStream(bytes))
                    }
                } catch (e: Exception) {
                    if (!cancelled.get()) {
                        failure(e)
                    }
                }
            }
            return { cancelled.set(true) }
        }
    }

    fun init(context: Context) {
        mContext = context.applicationContext
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion?, playCallback: PlayCallback? = null) {
        val context = mContext
        if (context == null) {
            Log.e(TAG, "decodeFromAssets($name): no context, call init first")
            report(callback, null)
            return
        }
        threadPool.execute {
            val entity = try {
                context.assets.open(name).use { SVGAMovieReader.read(it.readBytes()) }
            } catch (e: Exception) {
                Log.e(TAG, "decodeFromAssets($name) failed", e)
                null
            }
            report(callback, entity)
        }
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?, playCallback: PlayCallback? = null): (() -> Unit)? {
        return fileDownloader.resume(url, { inputStream ->
            decodeFromInputStream(inputStream, url.toString(), callback, true, playCallback)
        }, { e ->
            Log.e(TAG, "decodeFromURL($url) failed", e)
            report(callback, null)
        })
    }

    fun decodeFromInputStream(
        inputStream: InputStream,
        cacheKey: String,
        callback: ParseCompletion?,
        closeInputStream: Boolean = false,
        playCallback: PlayCallback? = null,
        alias: String? = null
    ) {
        threadPool.execute {
            val entity = try {
                SVGAMovieReader.read(inputStream.readBytes())
            } catch (e: Exception) {
                Log.e(TAG, "decodeFromInputStream(${alias ?: cacheKey}) failed", e)
                null
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close()
                    } catch (_: Exception) {
                    }
                }
            }
            report(callback, entity)
        }
    }

    private fun report(callback: ParseCompletion?, entity: SVGAVideoEntity?) {
        if (callback == null) {
            return
        }
        mainHandler.post {
            if (entity != null) {
                callback.onComplete(entity)
            } else {
                callback.onError()
            }
        }
    }

    companion object {
        private const val TAG = "SVGAParser"

        private val threadPool by lazy { Executors.newCachedThreadPool() }
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        private val shared by lazy { SVGAParser(null) }

        @JvmStatic
        fun shareParser(): SVGAParser = shared
    }
}
