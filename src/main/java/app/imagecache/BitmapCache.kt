/*
 * Keeps one shared cache of up to 60 bitmaps keyed by URL. Each bitmap is held through a soft
 * reference, so memory pressure can reclaim it. A miss or a reclaimed entry loads the bitmap again
 * through ImageLoader.
 */
package app.imagecache

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.LruCache
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.dpIntToPx
import java.lang.ref.SoftReference

class BitmapCache {
    companion object {
        private var instance: BitmapCache? = null

        // Lazily creates the shared instance on first access.
        fun getInstance(): BitmapCache? {
            if (instance == null) {
                instance = BitmapCache()
            }
            return instance
        }

        /**
         * Passing null makes the next getInstance call build a new, empty cache.
         */
        fun setInstance(instance: BitmapCache?) {
            Companion.instance = instance
        }

        fun getOrCreateInstance(): BitmapCache {
            return getInstance()!!
        }
    }

    private val cache: LruCache<String, SoftReference<Bitmap>> =
        LruCache<String, SoftReference<Bitmap>>(60)

    fun loadBitmap(context: Context, url: String): Bitmap? {
        // A cleared soft reference yields null here, so a reclaimed bitmap is reloaded and cached
        // again, just like a miss.
        var bitmap = cache[url]?.get()
        if (null == bitmap) {
            bitmap = ImageLoader.fetchBitmapWithColor(context, url, dpIntToPx(context, 20))
            cache.put(url, SoftReference<Bitmap>(bitmap))
        }
        return bitmap
    }


    fun getFileName(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        return try {
            val index: Int = url.lastIndexOf("/")
            // With no slash the index is -1 and the whole URL comes back; "a/b/c.png" gives
            // "c.png".
            url.substring(index + 1)
        } catch (e: Throwable) {
            ""
        }
    }

    fun clearCache() {
        cache.evictAll()
    }
}
