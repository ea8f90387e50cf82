/*
 * Wraps the update check response: getData returns an UpdateData of read-only fields describing
 * the newest build, its size, notes and download link, plus a package name and a start class name.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The app update check: the newest version and whether it must be installed.
 */
public class UpdateInfo extends BaseResultInfo {

    private UpdateData data;

    public UpdateData getData() {
        return data;
    }

    public static class UpdateData implements Serializable {

        /**
         * version and app_version are both text. Compared as text, "1.10" sorts before "1.9", so
         * putting versions in order needs numeric parsing.
         */
        private String version;
        private String app_version;
        private String app_size;
        private String content;
        private String downloadUrl;
        /**
         * isForceUpdate defaults to false when unset, so a missing value reads as not forced.
         */
        private boolean isForceUpdate;
        private String app_package_name;
        private String app_start_class_name;

        public String getVersion() {
            return version;
        }

        public String getApp_version() {
            return app_version;
        }

        public String getApp_size() {
            return app_size;
        }

        public String getContent() {
            return content;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public boolean isForceUpdate() {
            return isForceUpdate;
        }

        public String getApp_package_name() {
            return app_package_name;
        }

        public String getApp_start_class_name() {
            return app_start_class_name;
        }
    }
}
