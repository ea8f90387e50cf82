// Stand-in for the EasyPhotos photo picker fork (com.selector.picture), which the registry doesn't serve: the
// picker as a panel inside another screen. The selection is Result.photos; Done (or a picture taken) tells the
// host through OnClickSelectCallBack.
package com.selector.picture.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selector.picture.entity.Photo;
import com.selector.picture.models.AlbumModel;
import com.selector.picture.result.Result;
import com.selector.picture.setting.Setting;
import com.selector.picture.utils.CameraUtils;

import java.io.File;
import java.util.ArrayList;

public class EasyPhotosFragment extends Fragment implements PhotoGrid.Listener {

    private static final int REQUEST_CAMERA = 12;

    public interface OnClickSelectCallBack {
        void onClick();
    }

    private OnClickSelectCallBack onClickSelectCallBack;
    private PhotoGrid grid;
    private TextView done;
    private File cameraFile;

    public static EasyPhotosFragment newInstance() {
        return new EasyPhotosFragment();
    }

    public void setOnClickSelectCallBack(OnClickSelectCallBack callBack) {
        this.onClickSelectCallBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        done = new TextView(inflater.getContext());
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        done.setPadding(padding, padding, padding, padding);
        done.setGravity(Gravity.END);
        done.setOnClickListener(v -> notifyHost());
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        grid = new PhotoGrid(Setting.showCamera, this);
        root.addView(PhotoGrid.create(inflater.getContext(), grid),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        updateDone();
        Handler main = new Handler(Looper.getMainLooper());
        final android.content.Context appContext = inflater.getContext().getApplicationContext();
        new Thread(() -> {
            ArrayList<Photo> photos = AlbumModel.query(appContext);
            main.post(() -> {
                if (isAdded()) {
                    grid.setPhotos(photos);
                }
            });
        }, "EasyPhotos-album").start();
        return root;
    }

    private void updateDone() {
        if (done != null) {
            done.setText("Done (" + Result.photos.size() + "/" + Setting.count + ")");
        }
    }

    private void notifyHost() {
        if (onClickSelectCallBack != null) {
            onClickSelectCallBack.onClick();
        }
    }

    /** Takes a picture; once taken it joins the selection and the host is told. */
    public void launchCamera() {
        if (getContext() == null) {
            return;
        }
        cameraFile = CameraUtils.newPictureFile(getContext());
        try {
            startActivityForResult(CameraUtils.captureIntent(getContext(), cameraFile), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            cameraFile = null;
        }
    }

    @Override
    public void onCamera() {
        launchCamera();
    }

    @Override
    public void onSelectionChanged(Photo photo) {
        updateDone();
    }

    /** Unselects a photo the host dropped. */
    public void refreshDatas(Photo photo) {
        Result.photos.remove(photo);
        if (grid != null) {
            grid.notifyDataSetChanged();
        }
        updateDone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraFile == null) {
            return;
        }
        Photo photo = resultCode == Activity.RESULT_OK ? CameraUtils.photoOf(cameraFile) : null;
        cameraFile = null;
        if (photo == null || Result.photos.size() >= Setting.count) {
            return;
        }
        Result.photos.add(photo);
        if (grid != null) {
            grid.notifyDataSetChanged();
        }
        updateDone();
        notifyHost();
    }
}
