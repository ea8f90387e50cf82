package com.lorrarel.main.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson conversions between JSON text and the app's beans, with one shared Gson. Malformed JSON
 * throws Gson's JsonSyntaxException; null or empty text gives null.
 */
public class GsonIteratorUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * For generic targets, such as new TypeToken&lt;ArrayList&lt;Bean&gt;&gt;() {}.getType().
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Same as fromJson.
     */
    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * A JSON array as a list of cls.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    /**
     * Same as fromJsonList.
     */
    public static <T> List<T> parseList(String json, Class<T> cls) {
        return fromJsonList(json, cls);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
