/*
 * Holds a nested response structure as plain public fields with no behavior; callers fill and read
 * the nested objects directly, and nothing is validated or initialized beyond Java defaults.
 */
package app.model;

import com.lorrarel.main.view.dialog.ActionCallback;

import java.util.List;

import org.json.JSONArray;

import tech.sud.mgp.core.TccRtssCfg;

public class ApiResponse {

    // 根级别的信息
    public int resultCode;
    public String resultMessage;

    public SessionInfo session;

    /**
     * Groups the session identifiers, device details, configuration, credentials, callbacks and
     * timing under one object.
     */
    public static class SessionInfo {

        // 标识符
        public String sessionId;
        public String userId;
        public String nonce;

        /**
         * Both detail slots share the Details shape but are separate fields, either of which may
         * be null.
         */
        public Details primaryDetails;
        public Details secondaryDetails;

        public Identity2 identity;
        public Info deviceInfo;

        public ConfigGroup configGroup;

        public int timeoutMs;
        public boolean debugMode;

        public Token authToken;
        public Flag enabledFlag;

        public Callbacks callbacks;
        public Timing timing;
    }

    public static class Identity2 {
        public String userId;
        public String userName;
        public String userToken;
    }

    public static class Info {
        public String brand;
        public String model;
        public String osVersion;
        public String sdkVersion;
        public String packageName;
    }

    public static class Token {
        public String key;
        public String secret;
    }

    public static class Flag {
        /**
         * Unlike the other fields, this starts as true rather than the Java default.
         */
        public boolean value = true;
    }

    public static class ConfigGroup {
        public List<Integer> codes;
        public TccRtssCfg rtssConfig;
        public ListData listData;

        public static class ListData {
            /**
             * org.json arrays are mutable, so every holder of this object sees changes made to
             * them.
             */
            public JSONArray primaryArray;
            public JSONArray secondaryArray;
            public String title;
            public String subtitle;
        }
    }

    /**
     * Each slot may be null; nothing in this class invokes these callbacks.
     */
    public static class Callbacks {
        public ActionCallback onStart;
        public ActionCallback onStop;
        public ActionCallback onCancel;
        public ActionCallback onError;
        public ActionCallback onSuccess;
        public ActionCallback onProgress;
    }

    public static class Timing {
        public long durationMs;
        public boolean enabled;
    }

    public static class Details {
        public String imei;
        public String mac;
        public String androidId;
        public String ip;
        public String userAgent;
        public String locale;
    }
}
