/*
 * Handles a delivered GIF by sizing it to 50 by 50, making it loop endlessly, spanning it over
 * start to end in the shared builder and showing the builder in the held view. Only after the view
 * update succeeds is the GIF cached under key; any exception instead removes the GIF cached under
 * that key.
 */
package com.lorrarel.main.common.util;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.lorrarel.main.tools.AppInitEmojiListHelper;
import com.lorrarel.main.view.ChatListManager;
import com.lorrarel.main.view.LikeRunwayTextView;
import com.lorrarel.main.view.ScalableImageSpan;


import kotlin.Unit;

import pl.droidsonroids.gif.GifDrawable;
import kotlin.jvm.functions.Function4;

public class GifViewCallback implements Function4<Integer, Integer, String, GifDrawable, Unit> {

    public final EmoticonParser parser;
    public final SpannableStringBuilder builder;
    public final View view;

    @Override
    public Unit invoke(Integer start, Integer end, String key, GifDrawable gifDrawable) {
        try {
            gifDrawable.setBounds(0, 0, 50, 50);
            gifDrawable.setLoopCount(0);
            builder.setSpan(new ScalableImageSpan(gifDrawable, 1)
                    , start, end, 33);
            if (view instanceof TextView) {
                ((TextView) view).setText(builder);
                // Only the TextView branch registers the view with ChatListManager, as the GIF
                // branch of replaceEmoticons also does; TextSwitcher and LikeRunwayTextView
                // targets are not tracked.
                ChatListManager.getInstance().trackTextView((TextView) view);
            } else if (view instanceof TextSwitcher) {
                ((TextSwitcher) view).setCurrentText(builder);
            } else if (view instanceof LikeRunwayTextView) {
                ((LikeRunwayTextView) view).getTextView().setText(builder);
            }
            AppInitEmojiListHelper.Companion.getInstance().putGif(key + "", gifDrawable);
        }catch (Exception e) {
            AppInitEmojiListHelper.Companion.getInstance().removeGif(key + "");
        }
        return null;
    }

    public GifViewCallback(EmoticonParser parser, SpannableStringBuilder builder, View view) {
        this.parser = parser;
        this.builder = builder;
        this.view = view;
    }
}
