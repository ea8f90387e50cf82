/*
 * Builds one page of an emoji picker grid: the constructor selects up to 20 face indexes for the
 * given page from one of two resource tables, and the adapter shows them as fixed-size images plus
 * one trailing delete cell. The flag picks the table and shifts both the stored resource index and
 * the inserted text code. getItem gives the text code to insert, and getItemId gives the index
 * into the combined resource table that getView draws.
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
import com.lorrarel.main.common.util.CommonUtils2;

import java.util.ArrayList;

public class EmojiGridAdapter extends BaseAdapter {

    public Context context;
    /**
     * Each entry is an index into the combined resource table, already offset when the flag is
     * set, and it lines up position by position with faceNames.
     */
    public ArrayList<Integer> faceIds;
    public ArrayList<String> faceNames;

    public EmojiGridAdapter(Context context, int page,boolean isOlder) {
        this.context = context;
        this.faceIds = new ArrayList<Integer>();
        this.faceNames = new ArrayList<String>();
        int len = UrlConstants.LiveFaceResourcesFirst88.length;
        if(isOlder){
            len = UrlConstants.LiveFaceResourcesRest.length;
        }
        // Pages hold 20 faces each, capped by the table length; with a table of 88 entries, page 4
        // covers i = 80..87, which gives 8 faces.
        for (int i = 20*page; i < 20*(page+1) && i < len; i++) {
            faceIds.add(i + (isOlder? UrlConstants.LiveFaceResourcesFirst88.length:0));
            faceNames.add("[#imgface" + (i + 1 + (isOlder? 87:0)) + "#]");
        }
    }

    @Override
    public int getCount() {
        // The extra slot at index faceIds.size() is the delete button, so an empty page still
        // shows one cell.
        return faceIds.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position == faceIds.size()) {
            return "";
        }
        return faceNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The delete slot and position -1 both map to id 0 instead of reading past the list.
        if (position == faceIds.size() || position == -1) {
            return 0;
        }
        return faceIds.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = null;
        // A new ImageView is built and sized to 30dp square only when nothing is recycled; a
        // recycled view is reused as is, since every cell is a plain ImageView.
        if (convertView == null) {
            iv = new ImageView(context);
            int dp30 = CommonUtils2.dpToPx(context, 30.0F);
            convertView = iv;
            convertView.setLayoutParams(new AbsListView.LayoutParams(dp30, dp30));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            iv = (ImageView) convertView;
        }
        if (position == faceIds.size()) {// 删除按钮
            iv.setImageResource(R.drawable.live_face_get_del);
        } else {// 表情
            iv.setImageResource(UrlConstants.LiveFaceResourcesAll[faceIds.get(position)]);
        }
        return convertView;
    }
}
