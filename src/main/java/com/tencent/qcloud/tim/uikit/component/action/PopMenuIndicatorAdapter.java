/*
 * Supplies a list of PushPopMenuAction entries to an AdapterView, with one row per action showing
 * an optional icon and a label. setDataSource swaps in the list and posts notifyDataSetChanged
 * through BackgroundContainerTasks' runOnUiThread, after which getCount, getItem and getView read
 * the new list. Rows are recycled through a ViewHolder kept in each view's tag, so inflation and
 * view lookups happen only when no recycled view is passed in.
 */
package com.tencent.qcloud.tim.uikit.component.action;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.ContentTUIKit;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.utils.BackgroundContainerTasks;

import java.util.ArrayList;
import java.util.List;

public class PopMenuIndicatorAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 until setDataSource is called.
     */
    private List<PushPopMenuAction> dataSource = new ArrayList<>();

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Uses the application context; the parent is passed only for layout params, with
            // attach false as the adapter contract requires.
            view = LayoutInflater.from(ContentTUIKit.getAppContext()).inflate(R.layout.custom_pop_adapter_menu, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.menu_icon = view.findViewById(R.id.pop_menu_icon);
            viewHolder.menu_lable = view.findViewById(R.id.pop_menu_label);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        PushPopMenuAction data = (PushPopMenuAction) this.getItem(position);
        // Reset first because a recycled row may have been hidden for an earlier item that had no
        // icon.
        viewHolder.menu_icon.setVisibility(View.VISIBLE);
        // A bitmap wins over a resource id; with neither, meaning an id of 0 or less, the icon is
        // removed from the layout.
        if (data.getIcon() != null) {
            viewHolder.menu_icon.setImageBitmap(data.getIcon());
        } else if (data.getIconResId() > 0) {
            viewHolder.menu_icon.setImageResource(data.getIconResId());
        } else {
            viewHolder.menu_icon.setVisibility(View.GONE);
        }

        viewHolder.menu_lable.setText(data.getActionName());
        return view;
    }

    /**
     * The raw list is kept by reference, not copied, and every element must be a PushPopMenuAction
     * or the cast in getView fails.
     */
    public void setDataSource(List dataSource) {
        this.dataSource = dataSource;
        BackgroundContainerTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public static class ViewHolder {
        ImageView menu_icon;
        TextView menu_lable;
    }


}
