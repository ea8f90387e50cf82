/*
 * Shows each string of a name list as one text item, reusing recycled views through a holder that
 * keeps the TextView lookup.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrarel.main.R;

import java.util.ArrayList;

public class NameTagAdapter extends BaseAdapter {

    public ArrayList<String> names;
    public Context context;

    public   NameTagAdapter(Context context, ArrayList<String> names){
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        // names must be non-null, because its size is read directly.
        return names.size();
    }

    public class NameViewHolder{
        public TextView nameTextView;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String tag = names.get(position);
        View tagView;
        NameViewHolder nameViewHolder;
        // A new view is inflated only when there is none to recycle; a recycled view gives its
        // holder back through getTag.
        if(convertView == null){
            nameViewHolder = new NameViewHolder();
            tagView = View.inflate(context, R.layout.ns_position_item_tag,null);
            nameViewHolder.nameTextView = (TextView)tagView.findViewById(R.id.name);
            tagView.setTag(nameViewHolder);
        }  else {
            tagView = convertView;
            nameViewHolder = (NameViewHolder)tagView.getTag();
        }

       nameViewHolder.nameTextView.setText(tag);
        return tagView;
    }

}
