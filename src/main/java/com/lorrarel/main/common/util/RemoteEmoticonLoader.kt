package com.lorrarel.main.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.style.ImageSpan
import android.widget.EditText
import com.bumptech.glide.Glide
import pl.droidsonroids.gif.GifDrawable

/**
 * Loads the pictures of remote emoticons (a keyword in the text shown as an image) off the main
 * thread, and hands each one back on the main thread with the text range it belongs to.
 */
class RemoteEmoticonLoader {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The picture at url as a bitmap; nothing is called back when it cannot be had.
     */
    fun loadBitmap(
        context: Context?,
        url: String?,
        keyword: String,
        start: Int,
        end: Int,
        callback: (Int, Int, String, Bitmap) -> Unit
    ) {
        if (context == null || url.isNullOrEmpty()) return
        ThreadUtil.execute {
            val bitmap = ImageLoader.fetchBitmap(context, url)
            if (bitmap != null) {
                mainHandler.post { callback(start, end, keyword, bitmap) }
            }
        }
    }

    /**
     * An animated emoticon: the gif when the file is one, else its first frame as a bitmap
     * (fallback gets the url and the keyword too).
     */
    fun loadGif(
        context: Context?,
        url: String?,
        keyword: String,
        start: Int,
        end: Int,
        callback: (Int, Int, String, GifDrawable?) -> Unit,
        fallback: (Int, Int, String, String, Bitmap?) -> Unit
    ) {
        if (context == null || url.isNullOrEmpty()) return
        ThreadUtil.execute {
            try {
                val file = Glide.with(context).asFile().load(url).submit().get()
                val gif = try {
                    // Read into memory: the decoder keeps reading its stream while the GIF plays.
                    GifDrawable(java.io.ByteArrayInputStream(file.readBytes()))
                } catch (e: Exception) {
                    null
                }
                if (gif != null) {
                    mainHandler.post { callback(start, end, keyword, gif) }
                } else {
                    val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    mainHandler.post { fallback(start, end, url, keyword, bitmap) }
                }
            } catch (e: Exception) {
                LogUtil.logWarnWithTag(TAG, "loadGif failed $url ${e.message}")
            }
        }
    }

    companion object {
        const val TAG = "RemoteEmoticonLoader"

        private val holder: RemoteEmoticonLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoteEmoticonLoader() }

        @JvmStatic
        fun getInstance(): RemoteEmoticonLoader = holder

        /**
         * One delete key press in the input: the selection if there is one, else the emoticon
         * picture that ends at the cursor as a whole, else one character.
         */
        @JvmStatic
        fun deleteEmoticon(editText: EditText?) {
            val text: Editable = editText?.text ?: return
            val selStart = editText.selectionStart
            val selEnd = editText.selectionEnd
            if (selStart < 0) return
            if (selEnd > selStart) {
                text.delete(selStart, selEnd)
                return
            }
            if (selStart == 0) return
            val spans = text.getSpans(selStart - 1, selStart, ImageSpan::class.java)
            val span = spans.firstOrNull { text.getSpanEnd(it) == selStart }
            if (span != null) {
                val spanStart = text.getSpanStart(span)
                text.removeSpan(span)
                text.delete(spanStart, selStart)
            } else {
                text.delete(selStart - 1, selStart)
            }
        }

        @JvmStatic
        fun handleDelete(editText: EditText?) = deleteEmoticon(editText)
    }
}
