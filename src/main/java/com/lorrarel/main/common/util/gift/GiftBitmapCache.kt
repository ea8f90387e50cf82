/*
 * Turns a gift id into a ScalableImageSpan and keeps up to 60 of them in an LruCache through soft
 * references, so the garbage collector can still reclaim them. One reserved id is drawn from a
 * bundled drawable. Every other id is decoded from a versioned file in the zip cache directory,
 * and GiftImageDownloader is asked to fetch that file when it is missing or empty. The companion
 * object creates one shared instance on first request.
 */
package com.lorrarel.main.common.util.gift

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.LruCache
import com.lorrarel.main.R
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.ScalableImageSpan
import java.io.File
import java.lang.ref.SoftReference

class GiftBitmapCache {
    var bitmapCache:LruCache<String,SoftReference<ScalableImageSpan>> = LruCache<String,SoftReference<ScalableImageSpan>>(60)
    fun getGiftBitmap(context: Context,giftId: String): ScalableImageSpan?{
        // A hit needs both the LRU entry and a live soft referent. If the referent has been
        // cleared, the call is treated as a miss and the span is rebuilt and stored again.
        var span = bitmapCache.get(giftId)?.get()
        if (span == null){
            if (TextUtils.equals(giftId,"-2000765")){
                // 特殊id，使用内置图片
               var mBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ns_live_rich_chat_cy)
                span = ScalableImageSpan(context, mBitmap, 1)
                bitmapCache.put(giftId, SoftReference(span))
            }else {
                //加载礼物
                val version = AppInitDownloadResFeedbackHelper.getGiftVersion(giftId)
                val cacheDir = CommonUtil.getZipCacheDir()
                // The leading slash still resolves under cacheDir, giving
                // cacheDir/mgift<id>_<version>.
                val file = File(cacheDir, "/mgift${giftId}_${version}")
                var mBitmap =
                    ImageLoader.fetchBitmapFromFile(context, file)
                span = ScalableImageSpan(context, mBitmap, 1)
                // A failed decode deletes the file so the downloader treats it as missing. The
                // span is still returned but is not cached, so the next call decodes again.
                if (mBitmap==null){
                    file.delete()
                }else{
                    bitmapCache.put(giftId, SoftReference(span))
                }
                // This runs on every miss that reaches this branch. The downloader itself skips
                // files that already exist with non-zero length and throttles repeat requests.
                GiftImageDownloader.getInstance().downloadIfMissing(file,giftId,version)
            }
        }
        return span
    }
    fun clearCache(){
        bitmapCache?.evictAll()
    }
    companion object{

        private var instance: GiftBitmapCache? = null

        fun getInstance(): GiftBitmapCache {
            return getOrCreateInstance()
        }

        fun getOrCreateInstance(): GiftBitmapCache {
            if (instance == null) {
                instance =
                    GiftBitmapCache()
            }
            return instance!!
        }

    }
}
