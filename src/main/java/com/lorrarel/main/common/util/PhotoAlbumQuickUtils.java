/*
 * Builds a swipeable full-screen viewer on construction: show puts a ViewPager2, whose adapter
 * makes one ImageView per URL, and a label TextView into a black FrameLayout added on top of
 * rootView. The pager's page callback feeds updateIndex, which rebuilds the label from the page,
 * urls.size() and title. A tap on any page calls close, which detaches the overlay, sets dismissed
 * and then calls onDismissed.
 */
package com.lorrarel.main.common.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lorrarel.main.bean.AnchorPhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen photo viewer laid over the page's root view: the pictures side by side to swipe,
 * starting at the one tapped, with "n/total" and the album title on top. A tap on a picture (or
 * close()) takes it away, after which onDismissed runs once.
 *
 * The small views the pictures were tapped from are kept for the owner; the viewer does not need
 * them.
 */
public abstract class PhotoAlbumQuickUtils {
    public final ViewGroup rootView;
    public final Context context;
    public final List<String> urls;
    public final List<ImageView> imageViews;
    public final int type;
    public final String title;
    public FrameLayout overlay;
    public TextView indexView;
    public boolean dismissed = false;

    public PhotoAlbumQuickUtils(List<ImageView> imageViews, ViewGroup rootView, Context context, int position,
                                int type, List<String> urls, String title) {
        this.imageViews = imageViews;
        this.rootView = rootView;
        this.context = context;
        this.type = type;
        // A null list becomes an empty one, so size() and isEmpty() below never meet null; an
        // empty list makes show draw nothing.
        this.urls = urls == null ? new ArrayList<String>() : urls;
        this.title = title;
        // show runs inside the constructor, so the overlay is on screen once the object exists;
        // there is no separate call to make.
        show(position);
    }

    public PhotoAlbumQuickUtils(ImageView imageView, List<ImageView> imageViews, ViewGroup rootView, Context context,
                                int position, List<AnchorPhotoInfo> photos, int type, String title) {
        this(imageViews, rootView, context, position, type, photoUrls(photos), title);
    }

    /**
     * Skips a null list and null entries, so indices can shift: photos [a, null, b] give two URLs,
     * and a position of 2 is then clamped to 1 by show.
     */
    public static List<String> photoUrls(List<AnchorPhotoInfo> photos) {
        List<String> urls = new ArrayList<>();
        if (photos != null) {
            for (AnchorPhotoInfo photo : photos) {
                if (photo != null) {
                    urls.add(photo.getPhotothumburl());
                }
            }
        }
        return urls;
    }

    /**
     * Runs once the viewer has been taken away.
     */
    public abstract void onDismissed();

    public void show(int position) {
        // Without a root, a context or any URL nothing is added and overlay stays null; close
        // still sets dismissed and calls onDismissed.
        if (rootView == null || context == null || urls.isEmpty()) {
            return;
        }
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(Color.BLACK);
        // A clickable overlay takes the touches, so views under it get no taps while it is shown.
        overlay.setClickable(true);

        ViewPager2 pager = new ViewPager2(context);
        pager.setAdapter(new PhotoPageAdapter());
        overlay.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indexView = new TextView(context);
        indexView.setTextColor(Color.WHITE);
        indexView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indexParams.topMargin = CommonUtils2.dpToPx(context, 40);
        overlay.addView(indexView, indexParams);

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int page) {
                updateIndex(page);
            }
        });
        // Clamps to a valid page: with 3 URLs a position of 7 gives 2, and -1 gives 0.
        int start = Math.max(0, Math.min(position, urls.size() - 1));
        pager.setCurrentItem(start, false);
        updateIndex(start);
        rootView.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void updateIndex(int page) {
        if (indexView == null) {
            return;
        }
        // Pages count from 0, so page 0 of three URLs shows "1/3", or "Album  1/3" when the title
        // is Album.
        String index = (page + 1) + "/" + urls.size();
        indexView.setText(TextUtils.isEmpty(title) ? index : title + "  " + index);
    }

    /**
     * Takes the viewer away; later calls do nothing.
     */
    public void close() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        // Called after the overlay is gone and the flag is set, so a second close from inside
        // onDismissed returns at once.
        onDismissed();
    }

    public class PhotoPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            // An empty anonymous subclass, as RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageLoader.loadPlainImage(context, urls.get(position), (ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    }
}
