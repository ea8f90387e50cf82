package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Keeps the GIF emoticons of the live-room chat moving: every GIF it creates calls back here when
 * it needs a redraw, and the chat list and the text views that show GIFs (tracked weakly) are
 * redrawn.
 */
public class ChatListManager implements Drawable.Callback {

    private static final ChatListManager INSTANCE = new ChatListManager();

    private WeakReference<View> chatListView;
    private final List<WeakReference<TextView>> textViews = new ArrayList<>();

    public static ChatListManager getInstance() {
        return INSTANCE;
    }

    public void setChatListView(View view) {
        chatListView = view == null ? null : new WeakReference<>(view);
    }

    /**
     * Forgets the chat list (only if it is the one bound) and the text views tracked with it.
     */
    public void unbindChatList(View view) {
        if (chatListView != null && chatListView.get() == view) {
            chatListView = null;
        }
        textViews.clear();
    }

    /**
     * A GIF from the assets, sized sizeDp × sizeDp, redrawn through this manager.
     */
    public GifDrawable createGifDrawable(Context context, int sizeDp, String assetPath) throws IOException {
        InputStream stream = context.getAssets().open(assetPath);
        try {
            GifDrawable drawable = new GifDrawable(stream);
            int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
            drawable.setBounds(0, 0, size, size);
            drawable.setCallback(this);
            return drawable;
        } catch (IOException | RuntimeException e) {
            // The drawable reads later frames from the stream, so it is closed only on failure.
            stream.close();
            throw e;
        }
    }

    public void trackTextView(TextView textView) {
        if (textView == null) {
            return;
        }
        Iterator<WeakReference<TextView>> it = textViews.iterator();
        while (it.hasNext()) {
            TextView tracked = it.next().get();
            if (tracked == null) {
                it.remove();
            } else if (tracked == textView) {
                return;
            }
        }
        textViews.add(new WeakReference<>(textView));
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        View list = chatListView == null ? null : chatListView.get();
        if (list != null) {
            list.invalidate();
        }
        Iterator<WeakReference<TextView>> it = textViews.iterator();
        while (it.hasNext()) {
            TextView textView = it.next().get();
            if (textView == null) {
                it.remove();
            } else if (textView.isAttachedToWindow()) {
                textView.invalidate();
            }
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        View list = chatListView == null ? null : chatListView.get();
        if (list != null) {
            list.postDelayed(what, when - android.os.SystemClock.uptimeMillis());
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        View list = chatListView == null ? null : chatListView.get();
        if (list != null) {
            list.removeCallbacks(what);
        }
    }
}
