/*
 * Lists music entries, stored as GiftInfo2, with getGiftName shown as the file name and
 * getGiftHand as the composer. Each row has an add button and a remove button. Add reports the
 * position through onIndexSelected, hides itself and sets the item's anonymous flag. Remove
 * reports through onStateChanged, shows add again and clears the flag. Because the flag lives on
 * the item, a rebind restores the right button state.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrarel.main.common.util.GiftInfo2;
import com.lorrarel.main.common.util.IntEventListener;
import com.nineshow.common.R;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter2 extends BaseAdapter {
    /**
     * The adapter owns this list: the constructor and setItems copy entries in, while getItems
     * returns the list itself.
     */
    public List<GiftInfo2> items = new ArrayList<>();
    public Context context;
    public IntEventListener listener;

    public MusicListAdapter2(Context c, List<GiftInfo2> itemList, IntEventListener listener) {
        // A null or empty input leaves the list empty.
        if (!(itemList == null || itemList.size() <= 0)) {
            items.clear();
            items.addAll(itemList);
        }
        context = c;
        this.listener = listener;
    }

    public void addItem(GiftInfo2 info) {
        items.add(info);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call, so listeners are always set on fresh views for the
        // current position.
        android.view.View itemView = android.view.View.inflate(context, R.layout.layout_toast_item_musics, null);
        final android.view.View addButton = itemView.findViewById(R.id.iv_add_music);
        android.view.View removeButton = itemView.findViewById(R.id.iv_remove_music);
        addButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The position is captured at bind time, and each click reports it to the
                // listener.
                listener.onIndexSelected(position);
                addButton.setVisibility(android.view.View.INVISIBLE);
                items.get(position).setAnonymous(true);
            }
        });
        removeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                listener.onStateChanged(position);
                addButton.setVisibility(android.view.View.VISIBLE);
                items.get(position).setAnonymous(false);
            }
        });

        // The anonymous flag serves as the added marker: true keeps the add button invisible.
        if (!items.get(position).isAnonymous()) {
            addButton.setVisibility(android.view.View.VISIBLE);
        } else {
            addButton.setVisibility(android.view.View.INVISIBLE);
        }

        TextView filenameView = (TextView) itemView.findViewById(R.id.tv_filename);
        TextView composerView = (TextView) itemView.findViewById(R.id.tv_music_composer);
        filenameView.setText(items.get(position).getGiftName());
        composerView.setText(items.get(position).getGiftHand());
        return itemView;
    }

    /**
     * The argument must be non-null, because addAll reads it directly.
     */
    public void setItems(ArrayList<GiftInfo2> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<GiftInfo2> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
