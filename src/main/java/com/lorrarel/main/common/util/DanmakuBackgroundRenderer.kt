/*
 * Draws the backgrounds of gift danmaku by extending the library's spanned cache stuffer. measure
 * reserves padding for danmaku tagged as gifts, and drawBackground reads it back to place the
 * drawable chosen by loadDrawable. loadDrawable first checks the URL cache. On a miss it starts a
 * Glide download, whose NinePatchLoadTarget stores a nine-patch drawable into that same cache. It
 * then falls back to the resource-id cache and finally to the resource itself. Both caches are
 * supplied by the caller and hold soft references, so entries can disappear under memory pressure
 * and are rebuilt on a later draw.
 */
package com.lorrarel.main.common.util

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.text.TextPaint
import android.text.TextUtils
import androidx.collection.LruCache
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.ref.SoftReference
import kotlin.jvm.internal.Ref
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 礼物弹幕背景.
 */
class DanmakuBackgroundRenderer(val context: Context, val bgCache: LruCache<Int, SoftReference<Drawable?>>, val bgUrlCache: LruCache<String, SoftReference<Drawable?>>) :
    SpannedCacheStuffer() {

    /**
     * Gift danmaku get 25 written before the superclass call, so that call already sees it.
     * drawBackground later reads the same field back as padding.
     */
    override fun measure(danmaku: BaseDanmaku, paint: TextPaint, fromWorkerThread: Boolean) {
        if (danmaku.tag is GiftDanmakuTag) {
            danmaku.padding = 25
        }
        super.measure(danmaku, paint, fromWorkerThread)
    }

    /**
     * The empty body means no stroke outline is ever drawn around danmaku text.
     */
    override fun drawStroke(danmaku: BaseDanmaku, lineText: String, canvas: Canvas, left: Float, top: Float, paint: Paint) {
        // do nothing here
    }

    override fun drawBackground(danmaku: BaseDanmaku, canvas: Canvas, left: Float, top: Float) {
        val bgTag = danmaku.tag
        // Danmaku without a gift tag get no background at all.
        if (bgTag is GiftDanmakuTag) {
            val resId = bgTag.bitmapResId
            val bgUrl = bgTag.danmuBgUrl
            val bgDrawable: Drawable? = loadDrawable(bgCache, bgUrlCache, resId, bgUrl, context)

            val realHeight = danmaku.paintHeight
            val width = danmaku.paintWidth
            val padding = danmaku.padding
            // With the padding of 25 set in measure, integer division gives a top offset of 12.
            // The float width and height are truncated by toInt.
            val bounds = Rect(0, padding / 2, width.toInt(), realHeight.toInt()) //padding/2 top偏移
            // If loadDrawable returned null, both calls are skipped and nothing is drawn.
            bgDrawable?.bounds = bounds
            bgDrawable?.draw(canvas)
        }
    }

    fun loadDrawable(
        cacheImageDrawable: LruCache<Int, SoftReference<Drawable?>>, cacheUrlDrawable: LruCache<String, SoftReference<Drawable?>>, bitmapResId: Int, danmuBgUrl: String,
        context: Context,
    ): Drawable? {
        try {
            // The holder is shared with NinePatchLoadTarget so that the download callback can
            // write the decoded drawable into it. This call only uses the download if the target
            // has filled the holder before the check below. Otherwise the URL cache, which the
            // target also fills, serves later draws.
            val bgDrawable = Ref.ObjectRef<Drawable?>()
            bgDrawable.element = null
            var softReference: SoftReference<Drawable?>? = cacheUrlDrawable.get(danmuBgUrl)
            if (softReference != null) {
                bgDrawable.element = softReference.get()
            }
            if (bgDrawable.element == null) {
                if (!TextUtils.isEmpty(danmuBgUrl)) {
                    // Every call that misses the URL cache with a non-empty URL starts a new
                    // download.
                    Glide.with(context).downloadOnly().load(danmuBgUrl).into(NinePatchLoadTarget(bgDrawable, context, cacheUrlDrawable, danmuBgUrl))
                }
                if (bgDrawable.element == null) {
                    softReference = cacheImageDrawable.get(bitmapResId)
                    if (softReference != null) {
                        bgDrawable.element = softReference.get()
                    }
                }
            }
            // Reached when neither cache yields a live drawable. The resource drawable is then
            // loaded and cached under its id.
            if (bgDrawable.element == null) {
                bgDrawable.element = ContextCompat.getDrawable(context, bitmapResId)
                // One drawable instance is shared by every danmaku with this resource id.
                // drawBackground therefore resets its bounds before each draw.
                cacheImageDrawable.put(bitmapResId, SoftReference(bgDrawable.element))
            }
            return bgDrawable.element
        } catch (e: Exception) {
        }
        // Any exception, such as an unknown resource id, ends here, so the danmaku is drawn
        // without a background.
        return null
    }

    /**
     * A Glide target that decodes the downloaded file. Only a bitmap carrying a valid nine-patch
     * chunk becomes a drawable. Any other image leaves the shared holder and the URL cache
     * unchanged.
     */
    class NinePatchLoadTarget : CustomTarget<File> {
        private var ref: Ref.ObjectRef<Drawable?> = Ref.ObjectRef()
        private var context: Context? = null
        private var url: String? = null
        private var urlCache: LruCache<String, SoftReference<Drawable?>>? = null

        constructor(
            ref: Ref.ObjectRef<Drawable?>,
            context: Context?,
            urlCache: LruCache<String, SoftReference<Drawable?>>?,
            url: String?,
        ) {
            this.ref = ref
            this.context = context
            this.urlCache = urlCache
            this.url = url
        }

        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
            var inputStream: FileInputStream? = null
            // A missing file is logged, and an OutOfMemoryError during decoding is dropped. In
            // both cases nothing is stored, and finally still closes the stream.
            try {
                inputStream = FileInputStream(resource)
                // decodeStream returns null for data it cannot decode, and then nothing happens.
                BitmapFactory.decodeStream(inputStream)?.let { bitmap ->
                    if (bitmap.ninePatchChunk != null) {
                        if (NinePatch.isNinePatchChunk(bitmap.ninePatchChunk)) {
                            ref.element = NinePatchDrawable(context!!.resources, bitmap, bitmap.ninePatchChunk, Rect(), null)
                            urlCache!!.put(url!!, SoftReference(ref.element))
                        }
                    }
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Nothing is released here. The drawable stays reachable through the shared holder and the
         * URL cache.
         */
        override fun onLoadCleared(placeholder: Drawable?) {

        }
    }
}
