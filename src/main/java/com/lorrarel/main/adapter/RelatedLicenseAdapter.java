/*
 * Lists related licence entries by name, and a tap on a row opens AdvertiseActivity showing that
 * entry's data. The list and Activity passed to the constructor are stored as given; getLicenses
 * returns the same list.
 */
package com.lorrarel.main.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.bean.RelatedLicenseBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongViewCast")
public class RelatedLicenseAdapter extends BaseAdapter {
    private List<RelatedLicenseBean.DataBean> dataBeans = new ArrayList<>();
    public List<RelatedLicenseBean.DataBean> onRelatedLicensesList;
    public Activity activity;

    public RelatedLicenseAdapter(List<RelatedLicenseBean.DataBean> onRelatedLicensesList, Activity activity) {
        this.onRelatedLicensesList = onRelatedLicensesList;
        this.activity = activity;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return onRelatedLicensesList == null ? 0 : onRelatedLicensesList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so row ids do not identify entries.
        return 0;
    }

    public class LicenseViewHolder {
        public TextView mInfo;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LicenseViewHolder licenseViewHolder;
        if (view == null) {
            licenseViewHolder = new LicenseViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.ns_item_related_license_lock, null);
            licenseViewHolder.mInfo = (TextView) view.findViewById(R.id.item_related_license_info);
            view.setTag(licenseViewHolder);
        } else {
            licenseViewHolder = (LicenseViewHolder) view.getTag();
        }

        // The entry is looked up again on every bind, and the row's click listener is replaced, so
        // a recycled view opens its current entry rather than an old one.
        final RelatedLicenseBean.DataBean dataBean = onRelatedLicensesList.get(position);

        licenseViewHolder.mInfo.setText(dataBean.getItemName());
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A null activity makes the tap do nothing, because there is no context to start
                // the new screen from.
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, AdvertiseActivity.class);
                // Passes the entry's show data as "url" and its item name as "title", and sets
                // "noShare" to true for the opened screen.
                intent.putExtra("url", dataBean.getShowData());
                intent.putExtra("title", dataBean.getItemName());
                intent.putExtra("noShare", true);
                activity.startActivity(intent);
            }
        });
        return view;
    }

    public List<RelatedLicenseBean.DataBean> getLicenses() {
        return onRelatedLicensesList;
    }
}
