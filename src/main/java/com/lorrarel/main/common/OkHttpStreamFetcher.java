/*
 * Glide data fetcher that downloads a URL with OkHttp. loadData copies the URL's headers into a
 * request, keeps Glide's callback and enqueues the call. OkHttp then calls onResponse or onFailure
 * on its own thread, and these hand Glide either a length-checked body stream or an error. cleanup
 * closes the stream and body once Glide is done, and cancel aborts the call in flight.
 */
package com.lorrarel.main.common;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

/**
 * 自定义okhttp请求头
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream>, Callback {
    public static final String TAG = "OkHttpFetcher";

    public final Call.Factory callFactory;
    public final GlideUrl url;
    public InputStream stream;
    public ResponseBody responseBody;
    /**
     * Volatile because cancel may run on a different thread from loadData.
     */
    public volatile Call call;

    public DataFetcher.DataCallback<? super InputStream> callback;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
        this.callFactory = client;
        this.url = url;
    }


    @Override
    public void loadData(@NonNull Priority priority,
                         @NonNull final DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());

        // Every entry of the getHeaders() map becomes a request header. addHeader keeps repeated names
        // instead of replacing them.
        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // Stored before enqueue, so onResponse or onFailure, which may run as soon as the call is
        // queued, find it set.
        this.callback=callback;

        call = callFactory.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        // The body is closed even when no stream was made, as after an unsuccessful response.
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        // Copied to a local so the null check and the cancel see the same call; before loadData
        // there is nothing to cancel.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // Network errors and cancelled calls arrive here as IOExceptions and go straight to Glide.
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        responseBody = response.body();
        // isSuccessful covers codes 200 to 299. Any other code, such as 404, becomes an
        // HttpException carrying the status message and code.
        if (response.isSuccessful()) {
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            // The wrapper compares bytes read against the declared length, so a body that ends
            // early raises an IOException instead of silently yielding a truncated image.
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }
}
