package com.lorrarel.main.common;

import androidx.annotation.NonNull;

import d1.o_2;
import d1.p_2;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import y0.e_2;

/**
 * 自定义okhttp加载器
 */
public class OkHttpUrlLoader implements o_2<d1.h_2, InputStream> {

    /**
     * Factory for producing instances of {@link OkHttpUrlLoader}.
     */
    public static class Factory implements p_2<d1.h_2, InputStream> {
        /**
         * This is created lazily and shared by every Factory built with the no-argument
         * constructor.
         */
        public static volatile Call.Factory defaultCallFactory;

        public final Call.Factory callFactory;

        public static Call.Factory getDefaultCallFactory() {
            // Double-checked locking: the volatile field makes the fully built client visible to
            // other threads. The second check stops two threads from each creating one.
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
        public o_2<d1.h_2, InputStream> d(d1.s_2 multiFactory) {
            // Each loader shares this factory's call factory, so all requests go through the same
            // client.
            return new OkHttpUrlLoader(callFactory);
        }

        @Override
        public void c() {
            // Nothing to tear down.
        }
    }

    public final Call.Factory callFactory;

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.callFactory = client;
    }

    @Override
    public boolean a(@NonNull d1.h_2 url) {
        // Every model of this type is accepted; no URL is rejected here.
        return true;
    }

    @Override
    public o_2.a_2<InputStream> b(@NonNull d1.h_2 model, int width,
                                  int height, @NonNull e_2 options) {
        return new o_2.a_2<>(model, new OkHttpStreamFetcher(callFactory, model));
    }

}
