/*
 * Shows a list of cities, each row with its name and, when it starts a new initial, a header
 * letter and divider taken from the first character of its pinyin. The list must already be sorted
 * by pinyin, or the same letter header appears more than once. Tapping a row records the city,
 * announces the region change on two event buses, and closes the host Activity.
 */
package com.lorrarel.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.audio.EmptyAudioHolder;
import com.lorrarel.main.bean.QuickData;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CityIndexAdapter extends BaseAdapter {

    public ArrayList<QuickData> cities;
    public Context context;

    public CityIndexAdapter(Context context, ArrayList<QuickData> data) {
        this.context = context;
        this.cities = data;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return (cities != null && cities.size() != 0) ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        final QuickData city = cities.get(position);
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = View.inflate(context, R.layout.quickindex_list_item_replace, null);
            holder.indexLetter = (TextView) convertView.findViewById(R.id.quick_index);
            holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
            holder.content = (LinearLayout) convertView.findViewById(R.id.simple_content);
            holder.divider = convertView.findViewById(R.id.v_title);

            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        // getPinyin must return a non-empty string, since charAt(0) throws otherwise.
        String letter = city.getPinyin().charAt(0) + "";
        // A header shows only when the initial differs from the previous row's: "baoding" after
        // "anqing" shows "b", and "beijing" right after it hides it.
        if (position > 0) {
            String lastLetter = cities.get(position - 1).getPinyin().charAt(0) + "";
            if (!TextUtils.equals(letter, lastLetter)) {
                holder.indexLetter.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.indexLetter.setText(letter);
            } else {
                holder.indexLetter.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }
        } else {
            holder.indexLetter.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.indexLetter.setText(letter);
        }

        holder.cityName.setText(city.getName());

        // The chosen city is stored in NineShowApplication.selectedCityName before the region-change action
        // is sent, so receivers read the new value. The context must be an Activity because it is
        // finished afterwards.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NineShowApplication.selectedCityName = city.getName();
                events.EventBus.getInstance().post("action_change_region");
                // Besides the region action on the app's own events bus, an EmptyAudioHolder is
                // posted on the greenrobot default bus.
                EventBus.getDefault().post(new EmptyAudioHolder());
                ((Activity) context).finish();

            }
        });
        return convertView;
    }

    /**
     * Holder cached in each row's tag so recycled rows skip the view lookups.
     */
    public class CityViewHolder {

        public TextView indexLetter;
        public TextView cityName;
        public LinearLayout content;
        public View divider;

    }
}
