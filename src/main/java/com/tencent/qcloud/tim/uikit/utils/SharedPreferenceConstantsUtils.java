/*
 * Stores per-account settings and Gson-encoded values in SharedPreferences. The string and boolean
 * helpers open a private file whose name joins the logged-in IM user with a fixed suffix, so each
 * account keeps its own values. getData/putData and putListData/getListData take any
 * SharedPreferences and switch on the runtime class name of the value. Boxed primitives and
 * strings go to the matching typed getter or setter; anything else is stored as JSON text, and the
 * list helpers write Uri values in their string form.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.ContentTUIKit;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class SharedPreferenceConstantsUtils {

    /**
     * Preference keys that callers pass to these helpers; note that the stored key text differs
     * from the field name.
     */
    public static String isEarpiece = "earpieceVVV";
    public static String isSyncPin = "isSyncPin";

    public static String getStringData(String key){
        SharedPreferences prefs = ContentTUIKit.getAppContext().getSharedPreferences(V2TIMManager.getInstance().getLoginUser() + "top_conversion_list", Context.MODE_PRIVATE);
        // A missing key reads back as the empty string.
        return prefs.getString(key,"");
    }

    /**
     * apply() writes asynchronously. Any exception from opening or editing the file is printed and
     * swallowed, so the caller gets no signal of failure.
     */
    public static void putStringData(String key,String value){
        try {
            SharedPreferences prefs = ContentTUIKit.getAppContext().getSharedPreferences(V2TIMManager.getInstance().getLoginUser() + "top_conversion_list", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBooleanValue(String key,boolean isTrue){
        SharedPreferences prefs = ContentTUIKit.getAppContext().getSharedPreferences(V2TIMManager.getInstance().getLoginUser() + "top_conversion_list", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, isTrue);
    }

    /**
     * Unlike putStringData, this uses commit(), which writes synchronously and returns whether the
     * write succeeded. There is no try/catch, so exceptions reach the caller.
     */
    public static boolean writeBooleanValue(String key,boolean isTrue){
        SharedPreferences prefs = ContentTUIKit.getAppContext().getSharedPreferences(V2TIMManager.getInstance().getLoginUser() + "top_conversion_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, isTrue);
        return editor.commit();
    }

    /**
     * 获取Gson封装的数据
     */
    public static Object getData(SharedPreferences gsonPrefs, String key, Object defValue) {
        Object result = defValue;

        // Dispatch uses the simple class name, so defValue must be non-null and its runtime type
        // picks the getter. Example: a defValue of 0L selects getLong, while a custom object falls
        // through to JSON decoding.
        String defValueTypePrefix = defValue.getClass().getSimpleName();

        try {
            switch (defValueTypePrefix) {
                case "Long":
                    result = gsonPrefs.getLong(key, (Long) defValue);
                    break;
                case "Integer":
                    result = gsonPrefs.getInt(key, (Integer) defValue);
                    break;
                case "Float":
                    result = gsonPrefs.getFloat(key, (Float) defValue);
                    break;
                case "Boolean":
                    result = gsonPrefs.getBoolean(key, (Boolean) defValue);
                    break;
                case "String":
                    result = gsonPrefs.getString(key, (String) defValue);
                    break;
                default:
                    Gson gson = new Gson();
                    String json = gsonPrefs.getString(key, "");
                    // Non-empty JSON is decoded into defValue's class; when the key is missing,
                    // defValue is returned unchanged.
                    if (!json.equals("") && json.length() > 0) {
                        result = gson.fromJson(json, defValue.getClass());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a stored value of a different type than defValue, returns null
            // rather than defValue, so callers must handle null.
            result = null;
        }

        return result;
    }



    /**
     * Gson map数据转String并保存到Preferences
     */

    public static boolean putData(SharedPreferences gsonPrefs, String key, Object defValue) {
        boolean result = false;
        SharedPreferences.Editor editor = gsonPrefs.edit();
        // Uses the same class-name dispatch as getData; non-primitive values are stored as plain
        // Gson JSON, without the Uri adapter.
        String defValueTypePrefix = defValue.getClass().getSimpleName();

        try {
            switch (defValueTypePrefix) {
                case "Long":
                    editor.putLong(key, (Long) defValue);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) defValue);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) defValue);
                    break;
                case "Boolean":
                    editor.putBoolean(key, (Boolean) defValue);
                    break;
                case "String":
                    editor.putString(key, (String) defValue);
                    break;
                default:
                    Gson gson = new Gson();
                    String defData = gson.toJson(defValue);
                    editor.putString(key, defData);
                    break;
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        // apply() runs on both paths, and the returned flag only shows whether the switch
        // completed, not whether the disk write succeeded.
        editor.apply();
        return result;
    }

    public static <T> boolean putListData(SharedPreferences gsonPrefs, String key, LinkedList<T> list) {

        boolean result = false;
        // A null prefs returns false; the list itself must be non-null.
        if (gsonPrefs == null) {
            return false;
        }
        SharedPreferences.Editor editor = gsonPrefs.edit();

        JsonArray array = new JsonArray();
        // An empty list stores "[]" but still returns false, so false here does not mean the write
        // failed.
        if (list.size() <= 0) {
            editor.putString(key, array.toString());
            editor.apply();
            return result;
        }
        // The element type is taken from the first item only, and every later item is cast to that
        // type. A mixed list throws ClassCastException, which is caught below, and the key keeps
        // its previous value.
        String listItemTypePrefix = list.get(0).getClass().getSimpleName();

        try {
            switch (listItemTypePrefix) {
                case "Long":
                    for (int i = 0; i < list.size(); i++) {
                        array.add((Long) list.get(i));
                    }
                    break;
                case "Integer":
                    for (int i = 0; i < list.size(); i++) {
                        array.add((Integer) list.get(i));
                    }
                    break;
                case "Float":
                    for (int i = 0; i < list.size(); i++) {
                        array.add((Float) list.get(i));
                    }
                    break;
                case "Boolean":
                    for (int i = 0; i < list.size(); i++) {
                        array.add((Boolean) list.get(i));
                    }
                    break;
                case "String":
                    for (int i = 0; i < list.size(); i++) {
                        array.add((String) list.get(i));
                    }
                    break;
                default:
                    // Custom objects are encoded through UriSerializer so Uri fields become plain
                    // strings, which is the format getListData reads back.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Uri.class, new UriSerializer())
                            .create();
                    for (int i = 0; i < list.size(); i++) {
                        array.add(gson.toJsonTree(list.get(i)));
                    }
                    break;
            }
            editor.putString(key, array.toString());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        editor.apply();
        return result;
    }

    public static <T> LinkedList<T> getListData(SharedPreferences gsonPrefs, String key, Class<T> cls) {
        LinkedList<T> result = new LinkedList<>();

        String json = gsonPrefs.getString(key, "");

        if (!json.equals("") && json.length() > 0) {
            // The stored text must be a JSON array; any other stored text makes getAsJsonArray
            // throw, and that exception is not caught here.
            JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Uri.class, new UriSerializer())
                    .create();
            for (JsonElement element : jsonArray) {
                // Each element is decoded to cls with the same Uri adapter used by putListData.
                // Example: a stored ["a","b"] read with String.class yields a two-item list.
                T item = gson.fromJson(element, cls);
                result.add(item);
            }
        }
        return result;
    }


    /**
     * Uri 解析器 - 处理 Uri 转换
     */
    public static class UriSerializer implements JsonSerializer<Uri>, JsonDeserializer<Uri> {
        public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
            // A Uri is written as its toString() form, a single JSON string.
            return new JsonPrimitive(src.toString());
        }

        public Uri deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            // Reverses serialize by calling Uri.parse on the stored string.
            return Uri.parse(json.getAsString());
        }
    }
}
