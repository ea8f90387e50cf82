package com.lorrarel.main.common.net;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request, in the order they were put. toString() gives them as an
 * application/x-www-form-urlencoded string ("a=1&b=x+y"), which the clients use both as the query
 * of a GET and as the body of a POST. HttpRequestHelper.addCommonParams adds os, imei, reqtime,
 * token and the ncode signature.
 */
public class NSRequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public NSRequestParams() {
    }

    /**
     * Any value is sent as its String.valueOf text. A null key or value is left out, and putting
     * a key again replaces its value. An array is sent element by element as key[0], key[1], ...
     * Returns this, so puts can be chained.
     */
    public synchronized NSRequestParams put(String key, Object value) {
        if (key != null && value != null && value.getClass().isArray()) {
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                put(key + "[" + i + "]", Array.get(value, i));
            }
        } else if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public NSRequestParams add(String key, Object value) {
        return put(key, value);
    }

    /**
     * The text put under key, or null when there is none.
     */
    public synchronized String getValue(String key) {
        return params.get(key);
    }

    /**
     * The values of the given keys joined in the order given, with no separator; a missing key
     * adds nothing. This is the input the ncode signature is made from.
     */
    public synchronized String getRelevantParams(String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (value != null) {
                sb.append(value);
            }
        }
        return sb.toString();
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
