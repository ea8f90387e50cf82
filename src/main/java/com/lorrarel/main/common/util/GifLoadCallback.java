/*
 * Places a delivered GIF as a 50 by 50 image span over start to end in a shared builder and then
 * caches it under key, without updating any view. If any step throws, the GIF cached under key is
 * removed instead.
 */
package com.lorrarel.main.common.util;

import android.text.SpannableStringBuilder;

import com.lorrarel.main.tools.AppInitEmojiListHelper;
import com.lorrarel.main.view.ScalableImageSpan;


import kotlin.Unit;

import pl.droidsonroids.gif.GifDrawable;
import kotlin.jvm.functions.Function4;

public class GifLoadCallback implements Function4<Integer, Integer, String, GifDrawable, Unit> {

    public final EmoticonParser parser;
    public final SpannableStringBuilder builder;

    @Override
    public Unit invoke(Integer start, Integer end, String key, GifDrawable gifDrawable) {
        try {
            gifDrawable.setBounds(0, 0, 50, 50);
            // A loop count of 0 makes the GIF repeat endlessly.
            gifDrawable.setLoopCount(0);
            builder.setSpan(new ScalableImageSpan(gifDrawable, 1)
                    , start, end, 33);
            AppInitEmojiListHelper.Companion.getInstance().putGif(key + "", gifDrawable);
        }catch (Exception e) {
            AppInitEmojiListHelper.Companion.getInstance().removeGif(key + "");
        }
        return null;
    }

    public GifLoadCallback(EmoticonParser parser, SpannableStringBuilder builder) {
        this.parser = parser;
        this.builder = builder;
    }
}
