package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Links that open the app from outside. A link names a room ("roomId" or "rid") to enter, or a
 * page ("url", with an optional "title") to show.
 */
public class DeepLinkUtils {

    /**
     * The query of the uri as a map, in the order the keys appear; an empty map for none.
     */
    public static Map<String, String> parseQueryParams(Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            params.put(key, value == null ? "" : value);
        }
        return params;
    }

    public static void handleIntent(Activity activity, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Map<String, String> params = parseQueryParams(intent.getData());
        String roomId = params.containsKey("roomId") ? params.get("roomId") : params.get("rid");
        if (!TextUtils.isEmpty(roomId)) {
            LiveRoomRouterKt.openAnchorRoom(roomId);
            return;
        }
        String url = params.get("url");
        if (!TextUtils.isEmpty(url)) {
            LiveRoomRouterKt.openAdvertise(activity, url, params.get("title"));
        }
    }
}
