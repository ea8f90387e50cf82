package com.lorrarel.main.common.net.req;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lorrarel.main.common.util.LogUtil;

import java.io.IOException;

/**
 * <strong>Response解析的容错适配器工厂 防数据结构改变而使Gson解析崩溃</strong>
 */

public class SafeTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Tag for the warning logged when a wrapped read fails.
     */
    public static final String TAG = "e";

    public SafeTypeAdapterFactory() {
    }


    @Override
    public <T> TypeAdapter<T> create(Gson paramGson, TypeToken<T> paramTypeToken) {
        // getDelegateAdapter skips this factory, so the wrapped adapter is the next one for the
        // type and create is not re-entered forever.
        final TypeAdapter<T> adapter = paramGson.getDelegateAdapter(this, paramTypeToken);
        return new TypeAdapter<T>() {


            /**
             * 数据结构发生变化，直接跳过无法解析的段
             */
            public final void skipValue(JsonReader jr) throws IOException {
                if (!jr.hasNext()) return;
                JsonToken token = jr.peek();
                if (token == JsonToken.STRING) {
                    jr.nextString();
                } else if (token == JsonToken.BEGIN_ARRAY) {
                    jr.beginArray();
                    skipValue(jr);
                    jr.endArray();
                } else if (token == JsonToken.BEGIN_OBJECT) {
                    jr.beginObject();
                    skipValue(jr);
                    jr.endObject();
                } else if (token == JsonToken.END_ARRAY) {
                    jr.endArray();
                } else if (token == JsonToken.END_OBJECT) {
                    jr.endObject();
                } else if (token == JsonToken.NUMBER) {
                    // Numbers are read as strings so any numeric form is consumed without
                    // conversion or overflow.
                    jr.nextString();
                } else if (token == JsonToken.BOOLEAN) {
                    jr.nextBoolean();
                } else if (token == JsonToken.NAME) {
                    jr.nextName();
                    skipValue(jr);
                } else if (token == JsonToken.NULL) {
                    jr.nextNull();
                }
            }


            @Override
            public T read(JsonReader in) throws IOException {
                // Any Throwable from the delegate is swallowed, and the value becomes null instead
                // of failing the whole parse.
                T paramT = null;
                try {
                    paramT = adapter.read(in);
                } catch (Throwable th) {
                    LogUtil.logWarnWithTag(getTag(), "error-->" + th);
                    this.skipValue(in);
                }
                return paramT;
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                adapter.write(out, value);
            }

        };
    }

    public static String getTag() {
        return TAG;
    }
}
