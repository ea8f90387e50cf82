/*
 * Binds each image file name in one directory to a grid cell with a thumbnail and a selection
 * toggle, and keeps the chosen full paths in the selection list held by
 * HolderPhtotoWingsActivity.instansce. Tapping the toggle adds or removes "dirPath/fileName", up
 * to maxSelect entries, and then asks the activity to refresh its count button. Tapping the
 * thumbnail opens ShowLicenseMorePicActivity. getFullPaths builds the same full paths in list
 * order, so a grid position matches a pager page. The activity's static instance must be set
 * before any cell is bound or tapped.
 */
package com.lorrarel.main.view.photowings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.lib.imageloaded.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends SimpleListAdapter<String> {
    public String dirPath;
    public Context context2;
    public List<String> fileNames;
    public int maxSelect = 9; //最大选择多少张图片
    /**
     * Mode passed in by the caller; it picks the limit, the toast text and how the preview is
     * opened.
     */
    public int pototype;
    public String currentPath;

    public PhotoPickerAdapter(Context context, List<String> listposttemp, int layoutTeacher, String dirPath, int pototype) {
        super(context, listposttemp, layoutTeacher);
        this.dirPath = dirPath;
        this.context2 = context;
        this.fileNames = listposttemp;
        this.pototype = pototype;
        // In carousel mode only one image may be chosen.
        if (pototype == HolderPhtotoWingsActivity.PLAY_POTOTYPE_CARSUL) {
            maxSelect = 1;
        }
    }

    @Override
    public void bindView(final ViewHolder holder, final int position, final String fileName) {
        final ImageView ivIcon = holder.findView(R.id.id_item_image);
        final ImageView select = holder.findView(R.id.id_item_select);
        // Cells are recycled, so the toggle icon and the dim filter are reset here first. They are
        // set again at the end of this method only if this path is selected. Without the reset, a
        // reused view would show another image's state.
        select.setImageResource(R.drawable.picture_help_unselected);
        final String fullPath = this.dirPath + "/" + fileName;
        // The image loader is given the full path wrapped in its file URI scheme.
        final String newUri = ImageDownloader.Scheme.FILE.wrap(fullPath);
        ImageLoader.loadImageWithTag(context2, newUri, ivIcon, R.drawable.anthor_moren_item);
        ivIcon.setColorFilter(null);

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection entries are full paths, so this string must match the ones
                // getFullPaths and the preview pager build.
                if (HolderPhtotoWingsActivity.instansce.mSelectedImage.contains(PhotoPickerAdapter.this.dirPath + "/" + fileName)) {
                    HolderPhtotoWingsActivity.instansce.mSelectedImage.remove(PhotoPickerAdapter.this.dirPath + "/" + fileName);
                    select.setImageResource(R.drawable.picture_help_unselected);
                    ivIcon.setColorFilter(null);
                    HolderPhtotoWingsActivity instansce = HolderPhtotoWingsActivity.instansce;
                    instansce.initChangeTextButton(instansce.mSelectedImage.size());
                } else {
                    // At the limit nothing is added, and a toast names the limit for the current
                    // mode instead.
                    if (HolderPhtotoWingsActivity.instansce.mSelectedImage.size() < maxSelect) {
                        HolderPhtotoWingsActivity.instansce.mSelectedImage.add(PhotoPickerAdapter.this.dirPath + "/" + fileName);
                        select.setImageResource(R.drawable.night_pictures_selected);
                        // Selected thumbnails are darkened by a half-transparent black overlay.
                        ivIcon.setColorFilter(Color.parseColor("#77000000"));
                        HolderPhtotoWingsActivity instansce = HolderPhtotoWingsActivity.instansce;
                        instansce.initChangeTextButton(instansce.mSelectedImage.size());
                    } else {
                        if (pototype == HolderPhtotoWingsActivity.PLAY_POTOTYPE_CARSUL) {
                            ToastUtil.showMessage(context2, "只能放映一张图片");
                        } else {
                            ToastUtil.showMessage(context2, "最多同时发送9张图片");
                        }
                    }
                }
            }
        });

        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In carousel mode the preview gets this single path with selectType 1, and the
                // picker finishes, which needs context2 to be an Activity. Otherwise the preview
                // gets only the position with selectType 2 and reads the list back through
                // getFullPaths.
                if (pototype == HolderPhtotoWingsActivity.PLAY_POTOTYPE_CARSUL) {
                    Intent intent = new Intent(context2, ShowLicenseMorePicActivity.class);
                    Bundle b = new Bundle();
                    // fileNames is the same list as the adapter's items, so this is the cell's
                    // fileName.
                    b.putString("takePhotoPath", PhotoPickerAdapter.this.dirPath + "/" + fileNames.get(position));
                    b.putInt("picIndex", 0);
                    b.putInt("selectType", 1);
                    b.putInt("pototype", pototype);
                    intent.putExtras(b);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context2.startActivity(intent);
                    ((Activity) context2).finish();
                } else {
                    Intent intent = new Intent(context2, ShowLicenseMorePicActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("picIndex", position);
                    b.putInt("selectType", 2);
                    intent.putExtras(b);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context2.startActivity(intent);
                }
            }
        });

        // Restores the selected look for paths already in the shared list when a cell is rebound.
        if (HolderPhtotoWingsActivity.instansce.mSelectedImage.contains(dirPath + "/" + fileName)) {
            select.setImageResource(R.drawable.night_pictures_selected);
            ivIcon.setColorFilter(Color.parseColor("#77000000"));
        }
    }

    /**
     * 返回全路径名的列表
     */
    public List<String> getFullPaths() {
        // For example, dirPath "/sdcard/DCIM" and names ["a.jpg"] give ["/sdcard/DCIM/a.jpg"].
        List<String> fullPaths = new ArrayList<String>();
        for (String path : fileNames) {
            fullPaths.add(dirPath + "/" + path);
        }
        return fullPaths;
    }
}
