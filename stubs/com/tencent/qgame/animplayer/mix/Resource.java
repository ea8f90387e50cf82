// Stand-in for VAP (com.tencent.qgame.animplayer), which the registry doesn't serve: one replaceable source of
// a VAP animation (an image or a text), named by the tag the app fills it for.
package com.tencent.qgame.animplayer.mix;

import android.graphics.Bitmap;

public class Resource {
    private final String id;
    private final String type;
    private final String tag;
    public Bitmap bitmap;
    public String text;

    public Resource(String id, String type, String tag) {
        this.id = id;
        this.type = type;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /** "img" or "txt". */
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Resource(id=" + id + ", type=" + type + ", tag=" + tag + ")";
    }
}
