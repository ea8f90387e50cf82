/*
 * Glide model loader that serves every GlideUrl through OkHttp. The nested Factory supplies the
 * Call.Factory: either one given by the caller, or one shared client created on first use. build()
 * passes that factory to each loader. buildLoadData then creates a fresh OkHttpStreamFetcher for
 * each request, keyed by the URL.
 */
package com.lorrarel.main.common;

import androidx.annotation.NonNull;


import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;


/**
 * 自定义okhttp加载器
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * Factory for producing instances of {@link OkHttpUrlLoader}.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Created lazily with double-checked locking. Volatile makes the fully built client
         * visible to threads that read it outside the lock.
         */
        public static volatile Call.Factory defaultCallFactory;

        public final Call.Factory callFactory;

        public static Call.Factory getDefaultCallFactory() {
            // The outer check skips locking once the client exists. The inner check stops two
            // threads that both saw null from each creating a client.
            if (defaultCallFactory == null) {
                synchronized (OkHttpUrlLoader.Factory.class) {
                    if (defaultCallFactory == null) {
                        defaultCallFactory = new OkHttpClient();
                    }
                }
            }
            return defaultCallFactory;
        }
        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getDefaultCallFactory());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client the call factory used for requests.
         */
        public Factory(@NonNull Call.Factory client) {
            this.callFactory = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(callFactory);
        }

        @Override
        public void teardown() {
            // Nothing to tear down.
        }
    }

    public final Call.Factory callFactory;

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.callFactory = client;
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Accepts every GlideUrl, whatever its scheme or host.
        return true;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width,
                                  int height, @NonNull Options options) {
        // The model itself is the cache key, so equal GlideUrls share cached results; width,
        // height and options are unused.
        return new ModelLoader.LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
    }

}
