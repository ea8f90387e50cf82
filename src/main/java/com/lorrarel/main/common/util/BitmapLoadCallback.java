/*
 * Turns a delivered bitmap into a 50 by 50 image span over start to end of a shared
 * SpannableStringBuilder, without updating any view. A null bitmap hands the range back to
 * EmoticonParser.loadAndSpan for a cache check or download. If spanning throws, the bitmap cached
 * under key is removed.
 */
package com.lorrarel.main.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import com.lorrarel.main.tools.AppInitEmojiListHelper;
import com.lorrarel.main.view.ScalableImageSpan;


import kotlin.Unit;
import kotlin.jvm.functions.Function5;

public class BitmapLoadCallback implements Function5<Integer, Integer, String, String, Bitmap, Unit> {

    public final EmoticonParser parser;
    public final SpannableStringBuilder builder;
    public final String key;

    @Override
    public Unit invoke(Integer start, Integer end, String url, String keyWord, Bitmap bitmap) {
        if (bitmap != null) {
            try {
                Drawable drawable = new BitmapDrawable(parser.context.getResources(), bitmap);
                drawable.setBounds(0, 0, 50, 50);
                builder.setSpan(new ScalableImageSpan(drawable, 1)
                        , start, end, 33);
            } catch (Exception e) {
                AppInitEmojiListHelper.Companion.getInstance().removeBitmap(key + "");
            }
        } else {
            // url fills loadAndSpan's keyWord parameter, which goes to the loader, and keyWord
            // fills finalKeyWord, the cache key; the null view means only the builder changes.
            parser.loadAndSpan(null, builder, url, keyWord, start, end);
        }
        return null;
    }

    public BitmapLoadCallback(EmoticonParser parser, SpannableStringBuilder builder, String key) {
        this.parser = parser;
        this.builder = builder;
        this.key = key;
    }
}
