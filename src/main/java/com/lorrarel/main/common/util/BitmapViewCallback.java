/*
 * Works like the load-only bitmap callback but also pushes the builder into a view, so an image
 * that arrives later shows on screen. A non-null bitmap becomes a 50 by 50 image span over start
 * to end; a null one sends the range, with the view, to EmoticonParser.loadAndSpan for a cache
 * check or download. If spanning or the view update throws, the bitmap cached under key is
 * removed.
 */
package com.lorrarel.main.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.lorrarel.main.tools.AppInitEmojiListHelper;
import com.lorrarel.main.view.LikeRunwayTextView;
import com.lorrarel.main.view.ScalableImageSpan;


import kotlin.Unit;
import kotlin.jvm.functions.Function5;

public class BitmapViewCallback implements Function5<Integer, Integer, String, String, Bitmap, Unit> {

    public final EmoticonParser parser;
    public final SpannableStringBuilder builder;
    public final View view;
    public final String key;

    @Override
    public Unit invoke(Integer start, Integer end, String url, String keyWord, Bitmap bitmap) {
        if (bitmap != null) {
            try {
                Drawable drawable = new BitmapDrawable(parser.context.getResources(), bitmap);
                drawable.setBounds(0, 0, 50, 50);
                builder.setSpan(new ScalableImageSpan(drawable, 1)
                        , start, end, 33);
                // The whole builder is set again, so each arriving image re-renders every span
                // placed in it so far; a view of any other type receives nothing.
                if (view instanceof TextView) {
                    ((TextView) view).setText(builder);
                } else if (view instanceof TextSwitcher) {
                    ((TextSwitcher) view).setCurrentText(builder);
                } else if (view instanceof LikeRunwayTextView) {
                    ((LikeRunwayTextView) view).getTextView().setText(builder);
                }
            } catch (Exception e) {
                AppInitEmojiListHelper.Companion.getInstance().removeBitmap(key + "");
            }
        } else {
            parser.loadAndSpan(view, builder, url, keyWord, start, end);
        }
        return null;
    }

    public BitmapViewCallback(EmoticonParser parser, SpannableStringBuilder builder, View view, String key) {
        this.parser = parser;
        this.builder = builder;
        this.view = view;
        this.key = key;
    }
}
