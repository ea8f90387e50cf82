// Stand-in for the EasyPhotos photo picker fork (com.selector.picture), which the registry doesn't serve: the
// grid the picker lists photos in (a camera cell first when asked); a tap selects or unselects a photo, up to
// the count, and tells the listener.
package com.selector.picture.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selector.picture.entity.Photo;
import com.selector.picture.result.Result;
import com.selector.picture.setting.Setting;

import java.util.ArrayList;
import java.util.List;

final class PhotoGrid extends RecyclerView.Adapter<PhotoGrid.Cell> {

    interface Listener {
        void onCamera();

        void onSelectionChanged(Photo photo);
    }

    private final List<Photo> photos = new ArrayList<>();
    private final Listener listener;
    private final boolean cameraCell;

    PhotoGrid(boolean cameraCell, Listener listener) {
        this.cameraCell = cameraCell;
        this.listener = listener;
    }

    static RecyclerView create(Context context, PhotoGrid grid) {
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new GridLayoutManager(context, Setting.columns));
        view.setAdapter(grid);
        return view;
    }

    void setPhotos(List<Photo> list) {
        photos.clear();
        photos.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photos.size() + (cameraCell ? 1 : 0);
    }

    @NonNull
    @Override
    public Cell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int side = parent.getWidth() > 0 ? parent.getWidth() / Setting.columns
                : (int) (110 * context.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFFEEEEEE);
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView mark = new TextView(context);
        mark.setGravity(Gravity.CENTER);
        mark.setTextColor(Color.WHITE);
        frame.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        return new Cell(frame, image, mark);
    }

    @Override
    public void onBindViewHolder(@NonNull Cell cell, int position) {
        if (cameraCell && position == 0) {
            cell.image.setImageDrawable(null);
            cell.mark.setText("Camera");
            cell.mark.setBackgroundColor(0xFF888888);
            cell.itemView.setOnClickListener(v -> listener.onCamera());
            return;
        }
        final Photo photo = photos.get(position - (cameraCell ? 1 : 0));
        if (Setting.imageEngine != null && photo.uri != null) {
            Setting.imageEngine.loadPhoto(cell.itemView.getContext(), photo.uri, cell.image, false);
        }
        cell.itemView.setContentDescription(photo.name);
        int index = Result.photos.indexOf(photo);
        cell.mark.setText(index >= 0 ? String.valueOf(index + 1) : "");
        cell.mark.setBackgroundColor(index >= 0 ? 0xFF00BB88 : Color.TRANSPARENT);
        cell.itemView.setOnClickListener(v -> {
            if (Result.photos.contains(photo)) {
                Result.photos.remove(photo);
            } else if (Result.photos.size() < Setting.count) {
                Result.photos.add(photo);
            } else {
                return;
            }
            notifyDataSetChanged();
            listener.onSelectionChanged(photo);
        });
    }

    static final class Cell extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView mark;

        Cell(View itemView, ImageView image, TextView mark) {
            super(itemView);
            this.image = image;
            this.mark = mark;
        }
    }
}
