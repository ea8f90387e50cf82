// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// the images, texts and click areas that replace a movie's placeholders, by key.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SVGADynamicEntity {

    final Map<String, Bitmap> dynamicImage = new LinkedHashMap<>();
    final Map<String, String> dynamicText = new LinkedHashMap<>();
    final Map<String, TextPaint> dynamicTextPaint = new LinkedHashMap<>();
    final Map<String, StaticLayout> dynamicStaticLayoutText = new LinkedHashMap<>();
    final List<String> clickKeys = new ArrayList<>();

    /** Called when an image fetched by URL arrives, so the drawable showing it redraws. */
    Runnable onChanged;

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    /** Fetches the image in the background and puts it under forKey when it arrives. */
    public void setDynamicImage(final String url, final String forKey) {
        SVGAParser.execute(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
                // no image: the placeholder keeps the movie's own
            }
            if (bitmap == null) {
                return;
            }
            final Bitmap loaded = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                dynamicImage.put(forKey, loaded);
                if (onChanged != null) {
                    onChanged.run();
                }
            });
        });
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicText.put(forKey, text);
        dynamicTextPaint.put(forKey, textPaint);
    }

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        dynamicStaticLayoutText.put(forKey, layoutText);
    }

    public void setClickArea(String clickKey) {
        clickKeys.add(clickKey);
    }

    public void setClickArea(List<String> clickKey) {
        clickKeys.addAll(clickKey);
    }
}
