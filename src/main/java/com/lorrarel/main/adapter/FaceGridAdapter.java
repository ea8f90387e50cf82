/*
 * Fills a grid with face icons plus one trailing delete cell. Each entry in items is an index into
 * UrlConstants.LiveFaceResourcesFirst88, and the last cell shows the delete drawable. Every
 * getView call builds a new square ImageView and ignores convertView.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.UrlConstants;

import java.util.List;

public class FaceGridAdapter extends BaseAdapter {

    public Context context;
    public List<Integer> items;
    public int cellSize;

    public FaceGridAdapter(Context c, List<Integer> faceList, int itemSize) {
        context = c;
        items = faceList;
        cellSize = itemSize;
    }

    @Override
    public int getCount() {
        // The extra cell is the delete button: for example, 20 faces give 21 cells, and the delete
        // cell is at position 20.
        return items.size() + 1;
    }


    /**
     * @Description 获取指定位置的表情索引
     */
    @Override
    public Integer getItem(int position) {
        // Valid only below items.size(); the delete cell has no entry in items.
        return items.get(position);
    }

    /**
     * @Description 获取指定位置item的id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView iv = new ImageView(context);
        // Padding is one eighth of the cell on each side; for example, an 80 px cell gets 10 px
        // padding.
        iv.setPadding(cellSize / 8, cellSize / 8, cellSize / 8, cellSize / 8);
        iv.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        if (position == getCount() - 1) {
            iv.setImageResource(R.drawable.live_face_get_del);
        } else if (position <= items.size()) {
            int resId = items.get(position);
            iv.setImageResource(UrlConstants.LiveFaceResourcesFirst88[resId]);
        }
        return iv;
    }

}
