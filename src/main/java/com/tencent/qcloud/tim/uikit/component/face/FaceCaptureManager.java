/*
 * Loads the emoji images from the app's assets once, scales each to a 32dp square, and draws
 * "[name]" tokens in text as those images. The first getEmojiList call fills both sEmojiList, used
 * by pickers, and sEmojiCache, which maps a token to its bitmap. handlerEmojiText calls
 * getEmojiList first, so the cache is filled before any matching. This static state is shared by
 * every caller for the life of the process.
 */
package com.tencent.qcloud.tim.uikit.component.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl;
import com.tencent.qcloud.tim.uikit.utils.ScreenUnregistrarUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The kit's emoji: one per image under the app's assets/emoji folder, written in text as the file
 * name in brackets (emoji/微笑.png is "[微笑]"). Loaded once, on first use.
 */
public class FaceCaptureManager {

    private static final String EMOJI_DIR = "emoji";
    /**
     * Matches a bracketed run of non-whitespace characters, non-greedily, so "[a][b]" gives two
     * tokens rather than one, and "[a b]" never matches.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[(\\S+?)\\]");

    /**
     * Stays null until the first getEmojiList call, and stays non-null afterwards even if loading
     * found nothing, so the load is not attempted again.
     */
    private static ArrayList<AnchorEmoji> sEmojiList;
    /**
     * Keyed by the full bracketed token, the same form matcher.group() returns.
     */
    private static final Map<String, Bitmap> sEmojiCache = new HashMap<>();
    private static final ArrayList<HeaderFaceGroup> sCustomFaceList = new ArrayList<>();

    /**
     * Synchronized, so two callers cannot both see null and load the emoji twice.
     */
    public static synchronized ArrayList<AnchorEmoji> getEmojiList() {
        if (sEmojiList == null) {
            sEmojiList = new ArrayList<>();
            loadEmojis(ProxyTUIKitImpl.getAppContext());
        }
        return sEmojiList;
    }

    /**
     * The custom face groups; empty, as the app configures none.
     */
    public static ArrayList<HeaderFaceGroup> getCustomFaceList() {
        return sCustomFaceList;
    }

    /**
     * Shows content in the view with each known "[name]" drawn as its emoji. While typing, text
     * without any emoji is left alone so the input is not reset; an EditText keeps its cursor.
     */
    public static void handlerEmojiText(TextView view, String content, boolean typing) {
        if (view == null || content == null) {
            return;
        }
        getEmojiList();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        Matcher matcher = EMOJI_PATTERN.matcher(content);
        boolean found = false;
        // A token with no image, such as "[foo]", stays plain text.
        while (matcher.find()) {
            Bitmap bitmap = sEmojiCache.get(matcher.group());
            if (bitmap != null) {
                found = true;
                builder.setSpan(new ImageSpan(view.getContext(), bitmap), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // While typing, text with no emoji is not replaced, so the view keeps its current text and
        // state.
        if (!found && typing) {
            return;
        }
        // The selection is read before setText because setText resets it. It is restored only when
        // it still falls within the new text.
        int selection = view.getSelectionStart();
        view.setText(builder);
        if (view instanceof EditText && selection >= 0 && selection <= builder.length()) {
            ((EditText) view).setSelection(selection);
        }
    }

    private static void loadEmojis(Context context) {
        if (context == null) {
            return;
        }
        String[] names;
        try {
            names = context.getAssets().list(EMOJI_DIR);
        } catch (IOException e) {
            return;
        }
        if (names == null) {
            return;
        }
        // Every emoji is drawn at the same 32dp square, whatever the size of the source image.
        int size = ScreenUnregistrarUtil.getPxByDp(32);
        for (String name : names) {
            // For example, "微笑.png" gives "[微笑]". A name with no dot, or one whose only dot is at
            // index 0, is used whole.
            int dot = name.lastIndexOf('.');
            String filter = "[" + (dot > 0 ? name.substring(0, dot) : name) + "]";
            try (InputStream in = context.getAssets().open(EMOJI_DIR + "/" + name)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Files that do not decode as images are skipped and do not appear in the list.
                if (bitmap == null) {
                    continue;
                }
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
                AnchorEmoji emoji = new AnchorEmoji();
                emoji.setFilter(filter);
                emoji.setIcon(scaled);
                emoji.setWidth(size);
                emoji.setHeight(size);
                sEmojiList.add(emoji);
                sEmojiCache.put(filter, scaled);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
