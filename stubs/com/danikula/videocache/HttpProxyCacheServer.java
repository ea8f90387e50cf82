// Stand-in for AndroidVideoCache (com.danikula:videocache), which the registry doesn't serve. The library runs a
// local HTTP proxy that streams a video while caching it; the stand-in runs no server: getProxyUrl gives the
// cached file's URI when the video is cached, else starts caching it in the background and gives the URL itself
// (the player streams it meanwhile). The cache keeps at most maxCacheFilesCount files, oldest dropped first.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final int maxCacheFilesCount;
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<>());

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.maxCacheFilesCount = builder.maxCacheFilesCount;
    }

    /** The cached file's URI when the video is cached, else the URL (and it is cached for next time). */
    public String getProxyUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        File file = cacheFile(url);
        if (file.isFile() && file.length() > 0) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (pending.add(url)) {
            downloads.execute(() -> {
                try {
                    download(url, file);
                    trim();
                } finally {
                    pending.remove(url);
                }
            });
        }
        return url;
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void download(String url, File file) {
        File partial = new File(file.getPath() + ".download");
        try {
            if (!cacheRoot.isDirectory() && !cacheRoot.mkdirs()) {
                return;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(15_000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                connection.disconnect();
            }
            if (!partial.renameTo(file)) {
                partial.delete();
            }
        } catch (Exception e) {
            partial.delete();
        }
    }

    private void trim() {
        File[] files = cacheRoot.listFiles(f -> f.isFile() && !f.getName().endsWith(".download"));
        if (files == null || files.length <= maxCacheFilesCount) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length - maxCacheFilesCount; i++) {
            files[i].delete();
        }
    }

    public static final class Builder {
        private File cacheRoot;
        /** By default a file is named by its URL's MD5, in hex. */
        private FileNameGenerator fileNameGenerator = url -> {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (Exception e) {
                return Integer.toHexString(url.hashCode());
            }
        };
        private int maxCacheFilesCount = 1000;

        public Builder(Context context) {
            this.cacheRoot = new File(context.getApplicationContext().getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            this.maxCacheFilesCount = Math.max(count, 1);
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
