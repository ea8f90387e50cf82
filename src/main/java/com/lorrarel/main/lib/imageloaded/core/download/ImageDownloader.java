package com.lorrarel.main.lib.imageloaded.core.download;

/**
 * Where an image is read from, named by the scheme of its address.
 */
public interface ImageDownloader {

    enum Scheme {
        FILE("file");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        /**
         * The address of path under this scheme, e.g. FILE.wrap("/sdcard/a.jpg") gives
         * "file:///sdcard/a.jpg".
         */
        public String wrap(String path) {
            return uriPrefix + path;
        }
    }
}
