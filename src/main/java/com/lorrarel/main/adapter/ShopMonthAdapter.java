/*
 * Shows a fixed array of month strings as a list of text rows for a popup. Row views are reused,
 * and a holder keeps their TextView.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrarel.main.R;

public class ShopMonthAdapter extends BaseAdapter {

    public  String[] months;

    public  Context context;

    public ShopMonthAdapter(Context context, String[] months ){
        this.context = context;
        this.months=months;

    }

    @Override
    public int getCount() {
        // months must be non-null; its length is the row count.
        return months.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string shown in that row, so a click handler can read the chosen month
        // through getItem.
        return months[position];
    }

    public class MonthViewHolder{
        public TextView mounthTextView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View shopMonthView;
        MonthViewHolder monthViewHolder;
        // Inflates only when there is nothing to recycle; otherwise the holder stored by setTag is
        // reused and only its text is replaced.
        if(convertView == null) {
            monthViewHolder = new MonthViewHolder();
            shopMonthView = LayoutInflater.from(context).inflate(R.layout.edit_dress_popitem, null);
            monthViewHolder.mounthTextView = (TextView) shopMonthView.findViewById(R.id.shop_mounth);
            shopMonthView.setTag(monthViewHolder);
        } else {
            shopMonthView  = convertView;
            monthViewHolder = (MonthViewHolder)convertView.getTag();
        }
        monthViewHolder.mounthTextView.setText(months[position]);
        return shopMonthView ;
    }
}
