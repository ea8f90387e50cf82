/*
 * Stores a collection under a preference key by Java-serializing it and Base64-encoding the bytes
 * into a string, and reads it back the reverse way. Both methods use the same private preferences
 * file, so getCollection returns what putCollection last wrote under that key. The caller casts
 * the returned Object.
 */
package com.tencent.qcloud.tim.uikit.component.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

/**
 * Keeps collections, such as the recently used emoji, in the app's preferences as serialized
 * objects.
 */
public class RecentCaptureEmojiManager {

    private static final String PREFERENCE_NAME = "recentFace";

    private final SharedPreferences preferences;

    private RecentCaptureEmojiManager(Context context) {
        // Uses the application context, so the preferences object does not hold on to an Activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static RecentCaptureEmojiManager make(Context context) {
        return new RecentCaptureEmojiManager(context);
    }

    /**
     * The items must be serializable.
     */
    public void putCollection(String key, Collection collection) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the object stream flushes it, so the byte array holds the whole object before it
        // is encoded.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(collection);
        }
        // apply writes to disk asynchronously, but a read right after it already sees the new
        // value in memory.
        preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public Object getCollection(String key) throws IOException, ClassNotFoundException {
        String value = preferences.getString(key, null);
        if (value == null) {
            return null;
        }
        // Corrupt data throws IOException, and a stored class that no longer exists throws
        // ClassNotFoundException. An AnchorEmoji comes back without its icon, because that field
        // is transient.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)))) {
            return in.readObject();
        }
    }
}
