/*
 * Scans text for bracketed emoji codes such as [name] and covers each match with an image span
 * taken from one of three sources: a bundled GIF asset or drawable resource when the remote list
 * has no URL for the name, a cached or downloaded bitmap when the URL contains png, or else a
 * cached GIF. The singleton's constructor fills code and resource tables from
 * GuardExpressionConstants, compiles a pattern of those codes, then lists the bundled GIF assets.
 * Spans go into a SpannableStringBuilder that is also returned; downloads may finish later, add
 * spans to that same builder and re-set any given view.
 */
package com.lorrarel.main.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.lorrarel.main.bean.Expression;
import com.lorrarel.main.tools.AppInitEmojiListHelper;
import com.lorrarel.main.view.ChatListManager;
import com.lorrarel.main.view.LikeRunwayTextView;
import com.lorrarel.main.view.ScalableImageSpan;


import kotlin.Unit;

import pl.droidsonroids.gif.GifDrawable;

import session.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.jvm.functions.Function4;

/**
 * This utility class facilitate addition of smiley icons to plain text. It scans text contents
 * against a list of smiley patterns and replace them with corresponding images in the text body.
 * When a view is supplied, its text is updated with the result.
 */
public class EmoticonParser {
    /**
     * Log tag for the match traces written while scanning.
     */
    public String TAG = EmoticonParser.class.getSimpleName();

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    public static EmoticonParser instance;

    public static EmoticonParser getInstance() {
        if (instance == null) {
            instance = new EmoticonParser();
        }
        return instance;
    }

    /**
     * Read once while the field initialisers run, before the constructor body, and sizes the
     * parallel arrays below.
     */
    public final int expressionCount = GuardExpressionConstants.getInstance().expressions.size();
    /**
     * Entry i of resIds, codes and names all come from expression i, as filled by loadExpressions.
     */
    public Integer[] resIds = new Integer[expressionCount];
    /**
     * Full asset paths of the bundled animated emoticons; replaceEmoticons looks an innerKey up
     * here by exact string when a code has no remote URL.
     */
    public ArrayList<String> gifPaths = new ArrayList();

    /**
     * Looked up with the bracketed form "[" + keyWord + "]"; a code that appears twice keeps the
     * resource of its last expression.
     */
    public final HashMap<String, Integer> codeToRes = new HashMap<String, Integer>();
    public final HashMap<String, Integer> nameToRes = new HashMap<String, Integer>();
    public final String[] codes = new String[expressionCount];
    public final String[] names = new String[expressionCount];
    /**
     * Non-greedy, so "[a][b]" yields two matches with group 1 "a" and "b" rather than one match
     * over "a][b".
     */
    public Pattern bracketPattern;
    /**
     * Alternation of the exact codes; within this class only containsEmoticon reads it, while
     * replaceEmoticons accepts any bracketed text.
     */
    public final Pattern emoticonPattern;


    /**
     * Application context taken from AppContext at construction; it supplies resources for bitmap
     * drawables and is handed to the GIF and bitmap loaders.
     */
    public final Context context;

    /**
     * Order matters: the arrays are already sized by field initialisation, loadExpressions fills
     * codes, and only then can buildEmoticonPattern quote each code.
     */
    public EmoticonParser() {
        bracketPattern = Pattern.compile("\\[(.*?)\\]");
        context = AppContext.appContext;
        loadExpressions();
        emoticonPattern = buildEmoticonPattern();
        initGifPaths();
    }

    /**
     * Parses the given <code>input</code> text and replaces emoticon codes with images.
     *
     * @return the charSequence with the necessary emoticon parsing
     */
    public CharSequence parse(CharSequence input, View view) {
        // Null input is treated as empty, which replaceEmoticons answers with an empty string
        // instead of a builder.
        if (null == input) {
            input = "";
        }

        SpannableStringBuilder output = new SpannableStringBuilder(input);

        return replaceEmoticons(output, view);
    }

    /**
     * Checks that a given input String contains emoticon patterns
     *
     * @param input The SpannedString to be searched
     * @return true if input String contains any of the emoticon pattern
     */
    public CharSequence addSmileySpans(CharSequence input, View view) {
        // Delegates to parse, so the result is the spanned text and the view, if any, is updated
        // the same way.
        return parse(input, view);
    }

    /**
     * Only the exact codes loaded from GuardExpressionConstants count, so a bracketed name known
     * only to the remote emoji list gives false; null or empty input gives false without matching.
     */
    public boolean containsEmoticon(CharSequence input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        return emoticonPattern.matcher(input).find();
    }

    /**
     * parse and set foreground color for selection emoji sections
     * @param start end index of the highlighted part at the beginning of input
     * @param isEnd if true, the character at start is highlighted too
     */
    public CharSequence parseHighlighted(CharSequence input, int start, boolean isEnd, View view) {
        // Input must not be null, since its length is read for the white span. Worked example:
        // "abcdef" with start 2 and isEnd false colours "ab" (0 to 2) with the first colour and
        // "cdef" white; with isEnd true start becomes 3 and "abc" takes the first colour. start
        // after the increment must not exceed the length, or setSpan throws.
        SpannableStringBuilder output = new SpannableStringBuilder(input);
        if(isEnd) start += 1;
        output.setSpan(new ForegroundColorSpan(Color.parseColor("#FDDF86")), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        output.setSpan(new ForegroundColorSpan(Color.WHITE), start, input.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return replaceEmoticons(output, view);
    }

    /**
     * 无view, 用于无法在回调中修改图图标显示的场景, 图片会被设置进SpannableStringBuilder, 但是不触发
     * TextView | TextSwitcher setText方法
     */
    public CharSequence parseWithoutView(CharSequence input) {
        return replaceEmoticons(new SpannableStringBuilder(input), null);
    }

    /**
     * Returns the array itself, not a copy.
     */
    public String[] getCodes() {
        return codes;
    }

    /**
     * Replaces the bracketed emoticon codes in the text with images and updates the view, if any.
     *
     * @param input input String in which every occurrence of a bracketed code is to be replaced by
     *            a smiley image
     */
    public CharSequence replaceEmoticons(SpannableStringBuilder input, View view) {
        // For empty input the empty string is returned, not the builder.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        // An exception outside the inner try blocks reaches the outer catch and ends the scan;
        // spans already set stay in the returned builder.
        try {
            Matcher matcher = bracketPattern.matcher(input);
            while (matcher.find()) {
                // group(1) is the text between the brackets and is what the remote emoji list is
                // queried with; group() keeps the brackets and is the cache key for bitmaps and
                // GIFs.
                String keyWord = matcher.group(1);
                String url = AppInitEmojiListHelper.Companion.getInstance().getEmojiUrl(keyWord);
                String finalKeyWord = matcher.group();
                LogUtil.logWarnWithTag(TAG, "keyWord = "+keyWord + "    finalKeyWord = "+finalKeyWord + "    url = "+url);
                // No remote URL, so the match falls back to bundled artwork identified by the
                // bracketed code.
                if (TextUtils.isEmpty(url)) {
                    String key = "[" + keyWord + "]";
                    Integer imgRes = codeToRes.get(key);
                    // A key longer than 4 characters means keyWord has at least 3. Worked example:
                    // keyWord "xabcx" gives key "[xabcx]", substring(2, 5) is "abc" and innerKey
                    // is "emoticon-res/abc.gif"; the slice drops each bracket plus one more
                    // character at each end. Shorter keys stay plain text.
                    if (key.length() > 4) {
                        String innerKey = "emoticon-res/" + key.substring(2, key.length() - 2) + ".gif";
                        int index = gifPaths.indexOf(innerKey);
                        try {
                            // A listed GIF asset wins over the drawable resource; otherwise imgRes
                            // from codeToRes is unboxed, and a code missing from the map throws,
                            // which the empty catch turns into leaving that match as plain text.
                            if (index >= 0) {
                                GifDrawable gifDrawable = ChatListManager.getInstance().createGifDrawable(context, 20, gifPaths.get(index));
                                gifDrawable.setLoopCount(0);
                                input.setSpan(new ScalableImageSpan(gifDrawable), matcher.start(), matcher.end(), 33);
                            } else {
                                ScalableImageSpan scalableImageSpan = new ScalableImageSpan(context, imgRes.intValue(), input.toString(), 1);
                                input.setSpan(scalableImageSpan, matcher.start(), matcher.end(), 33);
                            }
                            // The view is set again after every match, so with n matches setText
                            // runs n times on the growing builder; this local branch updates only
                            // TextView and TextSwitcher.
                            if (view instanceof TextView) {
                                ((TextView) view).setText(input);
                            } else if (view instanceof TextSwitcher) {
                                ((TextSwitcher) view).setCurrentText(input);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // The URL text decides the kind: any URL containing "png" anywhere is handled
                    // as a bitmap, every other URL as a GIF fetched from the cache by the
                    // bracketed keyword.
                    if (url.contains("png")) {
                        Bitmap bitmap = AppInitEmojiListHelper.Companion.getInstance().getBitmap(finalKeyWord);
                        if (bitmap != null) {
                            try {
                                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                // Every bitmap emoji is fixed at 50 by 50 pixels whatever its
                                // source size.
                                drawable.setBounds(0, 0, 50, 50);
                                input.setSpan(new ScalableImageSpan(drawable, 1)
                                        , matcher.start(), matcher.end(), 33);
                                if (view instanceof TextView) {
                                    ((TextView) view).setText(input);
                                } else if (view instanceof TextSwitcher) {
                                    ((TextSwitcher) view).setCurrentText(input);
                                } else if (view instanceof LikeRunwayTextView) {
                                    ((LikeRunwayTextView) view).getTextView().setText(input);
                                }
                            } catch (Exception e) {
                                AppInitEmojiListHelper.Companion.getInstance().removeBitmap(""+finalKeyWord);
                            }
                        } else {
                            // The range is evaluated now and passed in, so the callback spans the
                            // right characters even if it runs after the matcher has moved on to
                            // later matches.
                            EmojiManager.Companion.getInstance().loadBitmap(context, url, finalKeyWord, matcher.start(), matcher.end(), new Function4<Integer, Integer, String, Bitmap, Unit>() {
                                @Override
                                public Unit invoke(Integer start, Integer end, String url, Bitmap bitmap) {
                                    try {
                                        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                        drawable.setBounds(0, 0, 50, 50);
                                        input.setSpan(new ScalableImageSpan(drawable, 1)
                                                , start, end, 33);
                                        if (view instanceof TextView) {
                                            ((TextView) view).setText(input);
                                        } else if (view instanceof TextSwitcher) {
                                            ((TextSwitcher) view).setCurrentText(input);
                                        } else if (view instanceof LikeRunwayTextView) {
                                            ((LikeRunwayTextView) view).getTextView().setText(input);
                                        }
                                        // Caches under the callback's url argument; "" + url turns
                                        // a null argument into the key "null".
                                        AppInitEmojiListHelper.Companion.getInstance().putBitmap(""+url, bitmap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppInitEmojiListHelper.Companion.getInstance().removeBitmap(""+url);
                                    }
                                    return null;
                                }
                            });
                        }
                    } else {
                        GifDrawable gifDrawable = AppInitEmojiListHelper.Companion.getInstance().getGif(finalKeyWord);
                        // A loop count of 0 makes the GIF repeat endlessly; this line sits outside
                        // the inner try, so a failure here ends the whole scan.
                        gifDrawable.setLoopCount(0);
                        try {
                            input.setSpan(new ScalableImageSpan(gifDrawable, 1), matcher.start(), matcher.end(), 33);

                            if (view instanceof TextView) {
                                ((TextView) view).setText(input);
                                ChatListManager.getInstance().trackTextView((TextView) view);
                            } else if (view instanceof TextSwitcher) {
                                ((TextSwitcher) view).setCurrentText(input);
                            } else if (view instanceof LikeRunwayTextView) {
                                ((LikeRunwayTextView) view).getTextView().setText(input);
                            }
                        } catch (Exception e) {
                            AppInitEmojiListHelper.Companion.getInstance().removeGif(""+finalKeyWord);
                        }
                    }

                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        // Returned even when the scan stopped early; spans added by later download callbacks land
        // on this same object.
        return input;
    }

    /**
     * Helper method to create the pattern scanning in input text
     *
     * @return the corresponding pattern of smiley
     */
    public final Pattern buildEmoticonPattern() {
        // Worked example: codes "[a]" and "[b]" give (\Q[a]\E|\Q[b]\E), since Pattern.quote makes
        // the brackets literal; three characters per code is only the starting capacity.
        final StringBuilder patternString = new StringBuilder(codes.length * 3);

        patternString.append('(');
        for (final String s : codes) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Overwrites the trailing '|' with ')'; this needs at least one code, since with none the
        // lone '(' is replaced and ")" is not a valid pattern.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }

    /**
     * Entries must equal the innerKey strings built in replaceEmoticons exactly, because lookup is
     * by indexOf on the full path; a name not listed falls through to the drawable resource.
     */
    public final void initGifPaths() {
        this.gifPaths.add("emoticon-res/imgface89.gif");
        this.gifPaths.add("emoticon-res/imgface90.gif");
        this.gifPaths.add("emoticon-res/imgface91.gif");
        this.gifPaths.add("emoticon-res/imgface92.gif");
        this.gifPaths.add("emoticon-res/imgface93.gif");
        this.gifPaths.add("emoticon-res/imgface94.gif");
        this.gifPaths.add("emoticon-res/imgface95.gif");
        this.gifPaths.add("emoticon-res/imgface96.gif");
        this.gifPaths.add("emoticon-res/imgface97.gif");
        this.gifPaths.add("emoticon-res/imgface98.gif");
        this.gifPaths.add("emoticon-res/imgface99.gif");
        this.gifPaths.add("emoticon-res/imgface100.gif");
        this.gifPaths.add("emoticon-res/imgface101.gif");
        this.gifPaths.add("emoticon-res/imgface102.gif");
        this.gifPaths.add("emoticon-res/imgface103.gif");
        this.gifPaths.add("emoticon-res/imgface104.gif");
        this.gifPaths.add("emoticon-res/imgface105.gif");
        this.gifPaths.add("emoticon-res/imgface106.gif");
        this.gifPaths.add("emoticon-res/imgface107.gif");
        this.gifPaths.add("emoticon-res/imgface108.gif");
        this.gifPaths.add("emoticon-res/imgface109.gif");
        this.gifPaths.add("emoticon-res/imgface110.gif");
        this.gifPaths.add("emoticon-res/imgface111.gif");
        this.gifPaths.add("emoticon-res/imgface112.gif");
        this.gifPaths.add("emoticon-res/imgface114.gif");
        this.gifPaths.add("emoticon-res/imgface115.gif");
        this.gifPaths.add("emoticon-res/imgface116.gif");
        this.gifPaths.add("emoticon-res/imgface117.gif");
        this.gifPaths.add("emoticon-res/imgface118.gif");
        this.gifPaths.add("emoticon-res/imgface119.gif");
        this.gifPaths.add("emoticon-res/imgface120.gif");
        this.gifPaths.add("emoticon-res/imgface121.gif");
        this.gifPaths.add("emoticon-res/imgface122.gif");
        this.gifPaths.add("emoticon-res/imgface123.gif");
        this.gifPaths.add("emoticon-res/imgface124.gif");
        this.gifPaths.add("emoticon-res/imgface125.gif");
        this.gifPaths.add("emoticon-res/imgface126.gif");
        this.gifPaths.add("emoticon-res/imgface127.gif");
        this.gifPaths.add("emoticon-res/imgface128.gif");
        this.gifPaths.add("emoticon-res/imgface129.gif");
        this.gifPaths.add("emoticon-res/imgface130.gif");
        this.gifPaths.add("emoticon-res/imgface131.gif");
        this.gifPaths.add("emoticon-res/imgface132.gif");
        this.gifPaths.add("emoticon-res/imgface133.gif");
        this.gifPaths.add("emoticon-res/imgface134.gif");
        this.gifPaths.add("emoticon-res/imgface135.gif");
    }

    /**
     * Entry i goes to the same index in all three arrays, while the two maps keep the last
     * resource seen for a repeated code or name.
     */
    public final void loadExpressions() {
        for (int i = 0; i < GuardExpressionConstants.getInstance().expressions.size(); ++i) {
            Expression expression = GuardExpressionConstants.getInstance().expressions.get(i);
            codes[i] = expression.getCode();
            names[i] = expression.getName();
            resIds[i] = expression.getRes();
            codeToRes.put(expression.getCode(), expression.getRes());
            nameToRes.put(expression.getName(), expression.getRes());
        }
    }

    /**
     * Builds a spannable with emoticon images for input without updating any view.
     */
    public CharSequence buildSpannable(CharSequence input) {
        // Spans go on a copy of input while the matcher scans the original; the indices agree
        // because no characters are inserted or removed. No view is ever updated, even when a
        // download finishes, so late bitmaps are only added to the returned builder.
        SpannableStringBuilder builder = new SpannableStringBuilder(input);
        try {
            Matcher matcher = bracketPattern.matcher(input);
            while (matcher.find()) {
                String keyWord = matcher.group(1);
                // Every match with a URL takes the remote path; one without stays plain text, as
                // unlike replaceEmoticons there is no local resource branch.
                String url = AppInitEmojiListHelper.Companion.getInstance().getEmojiUrl(keyWord);
                String finalKeyWord = matcher.group();
                LogUtil.logWarnWithTag(TAG, "stripBracketsContent keyWord = "+keyWord + "    url = "+url + "    finalKeyWord = "+finalKeyWord + "  start ="+matcher.start() + "  end ="+matcher.end() + "        text = "+input);
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                //emoji url
                if (url.contains("png")) {
                    Bitmap bitmap = AppInitEmojiListHelper.Companion.getInstance().getBitmap(finalKeyWord);
                    if (bitmap != null) {
                        try {
                            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            drawable.setBounds(0, 0, 50, 50);
                            builder.setSpan(new ScalableImageSpan(drawable, 1)
                                    , matcher.start(), matcher.end(), 33);
                        } catch (Exception e) {
                            AppInitEmojiListHelper.Companion.getInstance().removeBitmap(""+finalKeyWord);
                        }
                    } else {
                        EmojiManager.Companion.getInstance().loadBitmap(context, url, finalKeyWord, matcher.start(), matcher.end(), new Function4<Integer, Integer, String, Bitmap, Unit>() {
                            @Override
                            public Unit invoke(Integer start, Integer end, String url, Bitmap bitmap) {
                                try {
                                    Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                    drawable.setBounds(0, 0, 50, 50);
                                    builder.setSpan(new ScalableImageSpan(drawable, 1)
                                            , start, end, 33);
                                    AppInitEmojiListHelper.Companion.getInstance().putBitmap(""+url, bitmap);
                                } catch (Exception e) {
                                    AppInitEmojiListHelper.Companion.getInstance().removeBitmap(""+url);
                                }
                                return null;
                            }
                        });
                    }
                } else {
                    GifDrawable gifDrawable = AppInitEmojiListHelper.Companion.getInstance().getGif(finalKeyWord);
                    gifDrawable.setLoopCount(0);
                    try {
                        // Here the GIF also gets 50 by 50 bounds before spanning, which the GIF
                        // branch of replaceEmoticons does not set.
                        gifDrawable.setBounds(0, 0, 50, 50);
                        builder.setSpan(new ScalableImageSpan(gifDrawable, 1), matcher.start(), matcher.end(), 33);
                    } catch (Exception e) {
                        AppInitEmojiListHelper.Companion.getInstance().removeGif(""+finalKeyWord);
                    }
                }
            }

        } catch (Exception error) {
            error.printStackTrace();
        }
        return builder;
    }

    /**
     * keyWord is handed to loadBitmap in the slot where replaceEmoticons passes the URL, and
     * finalKeyWord is both the cache key read here and the key given to the loader; the bitmap
     * callbacks call this with their url and keyWord in those positions. A null view means only
     * the builder changes.
     */
    public final void loadAndSpan(View view, SpannableStringBuilder builder, String keyWord, String finalKeyWord, int start, int end) {
        //load and then span it to builder
        Bitmap bitmap = AppInitEmojiListHelper.Companion.getInstance().getBitmap(finalKeyWord);
        if (bitmap != null) {
            try {
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawable.setBounds(0, 0, 50, 50);
                builder.setSpan(new ScalableImageSpan(drawable, 1)
                        , start, end, 33);
                if (view instanceof TextView) {
                    ((TextView) view).setText(builder);
                } else if (view instanceof TextSwitcher) {
                    ((TextSwitcher) view).setCurrentText(builder);
                } else if (view instanceof LikeRunwayTextView) {
                    ((LikeRunwayTextView) view).getTextView().setText(builder);
                }
            } catch (Exception e) {
                AppInitEmojiListHelper.Companion.getInstance().removeBitmap(""+finalKeyWord);
            }
        }else {
            //need to download emoji from url
            EmojiManager.Companion.getInstance().loadBitmap(context, keyWord, finalKeyWord, start, end, new Function4<Integer, Integer, String, Bitmap, Unit>() {
                @Override
                public Unit invoke(Integer start, Integer end, String url, Bitmap bitmap) {
                    try {
                        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        drawable.setBounds(0, 0, 50, 50);
                        builder.setSpan(new ScalableImageSpan(drawable, 1)
                                , start, end, 33);
                        if (view instanceof TextView) {
                            ((TextView) view).setText(builder);
                        } else if (view instanceof TextSwitcher) {
                            ((TextSwitcher) view).setCurrentText(builder);
                        } else if (view instanceof LikeRunwayTextView) {
                            ((LikeRunwayTextView) view).getTextView().setText(builder);
                        }
                        // Caches under the url the loader reports; if spanning or the view update
                        // throws first, that key is removed instead.
                        AppInitEmojiListHelper.Companion.getInstance().putBitmap(""+url, bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppInitEmojiListHelper.Companion.getInstance().removeBitmap(""+url);
                    }
                    return null;
                }
            });
        }
    }
}
