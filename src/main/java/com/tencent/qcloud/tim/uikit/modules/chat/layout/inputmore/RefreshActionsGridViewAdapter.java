/*
 * BaseAdapter that renders each action unit of one page as an inflated cell with an icon and a
 * title. The list it receives is the page's slice, so positions here are page-local, and
 * DrawActionsPagerAdapter adds the page offset on click.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class RefreshActionsGridViewAdapter extends BaseAdapter {

    private CopyOnWriteArrayList<InputSheetMoreActionUnit> baseActions;
    private Context context;

    public RefreshActionsGridViewAdapter(Context context, CopyOnWriteArrayList<InputSheetMoreActionUnit> actions) {
        this.context = context;
        this.baseActions = actions;
    }

    @Override
    public int getCount() {
        return baseActions.size();
    }

    @Override
    public Object getItem(int position) {
        return baseActions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item ID is just the page-local position.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses a recycled cell when the GridView offers one and inflates a new one only
        // otherwise.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.chat_actoin_layout_input_yellow, parent, false);
        }
        InputSheetMoreActionUnit actionUnit = baseActions.get(position);

        // The icon and title are set only for positive resource IDs; an ID of zero leaves that
        // part of the cell as it already is.
        if (actionUnit.getIconResId() > 0) {
            ImageView imageView = view.findViewById(R.id.imageView);
            imageView.setImageResource(actionUnit.getIconResId());
        }
        if (actionUnit.getTitleId() > 0) {
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(context.getString(actionUnit.getTitleId()));
        }

        return view;
    }

}
