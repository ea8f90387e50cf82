/*
 * Configures Glide for the whole app. init works out the cache sizes once, and applyOptions passes
 * them to Glide's builder. registerComponents then sends every GlideUrl download through an OkHttp
 * client that carries the socket factory and hostname verifier from SslHelper.
 */
package com.lorrarel.main.imageloader.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.lorrarel.main.common.OkHttpUrlLoader
import com.lorrarel.main.common.net.SslHelper
import okhttp3.OkHttpClient
import java.io.InputStream

/**
 * Glide配置模块
 */
@GlideModule
class GlobalAppGlideModule : AppGlideModule() {
    //内存缓存大小
    var memoryCacheSize: Int = 0
    //本地缓存大小
    var diskCacheSize: Int = 0

    init {
        // The max heap is cut to an Int and divided by 8, so a 256 MB heap gives 32 MB. The same
        // figure sizes both the memory cache and the bitmap pool, so together they can hold a
        // quarter of the heap.
        memoryCacheSize = Runtime.getRuntime().maxMemory().toInt() / 8
        //默认600M
        diskCacheSize = 600 * 1024 * 1024
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setMemoryCache(LruResourceCache(memoryCacheSize.toLong()))
            .setBitmapPool(LruBitmapPool(memoryCacheSize.toLong()))
            .setDiskCache(InternalCacheDiskCacheFactory(context, "ldDiskCache", diskCacheSize.toLong()))
    }

    /**
     * Returning false stops Glide from also scanning the manifest for older module declarations,
     * so this annotated module is the only configuration it applies.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        //创建okhttp
        val okHttpClient = OkHttpClient().newBuilder()
            .sslSocketFactory(SslHelper.getSslSocketFactory())
            .hostnameVerifier(SslHelper.getHostnameVerifier()).build()
        // replace drops Glide's default loaders for the GlideUrl-to-InputStream pair, so network
        // images load only through the client built above.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient))    //GlideUrl的网络加载交给okhttp
    }
}
