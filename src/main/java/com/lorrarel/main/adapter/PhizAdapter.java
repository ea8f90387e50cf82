/*
 * Shows each treasure as an icon with a label. getView inflates a view or reuses one with its
 * holder in the tag, stores that holder in the shared field, and then calls bindItem. bindItem
 * writes to that field rather than taking a view, so it must run right after getView sets the
 * holder. A position beyond the list is bound to a blank TreasuresBean.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.FindCanGetTreasureInfo;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

public class PhizAdapter extends BaseAdapter {
    /**
     * Shared state: always the holder of the view most recently passed through getView.
     */
    public PhizViewHolder holder;
    public List<FindCanGetTreasureInfo.TreasuresBean> treasures;
    public Context context;

    public PhizAdapter(List<FindCanGetTreasureInfo.TreasuresBean> treasures, Context context) {
        new ArrayList<>();
        this.treasures = treasures;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the application context rather than the parent's context.
            convertView = android.view.View.inflate(AppContext.appContext, R.layout.adapter_small_adapter_item_phiz, null);
            holder = new PhizViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhizViewHolder) convertView.getTag();
        }
        bindItem(position);
        return convertView;
    }

    public final void bindItem(int position) {

        FindCanGetTreasureInfo.TreasuresBean queenSmallInfo;
        // A blank bean keeps the cell bindable when position is outside the list.
        if (position < treasures.size()) {
            queenSmallInfo = treasures.get(position);
        } else {
            queenSmallInfo = new FindCanGetTreasureInfo.TreasuresBean();
        }
        LogUtil.logDebugWithTag("MoreVioiceBaseAdapter----", queenSmallInfo.toString());
        // The name is concatenated to an empty string, so a null name reaches formatCount as the
        // text "null".
        holder.labelView.setText(CommonUtil.formatCount("" + queenSmallInfo.getName()));
        ImageLoader.loadImageAutoCache(context, queenSmallInfo.getPreviewUrl(), holder.iconView);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem has no such check.
        return treasures != null ? treasures.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return treasures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class PhizViewHolder {
        public ImageView iconView;
        public TextView labelView;

        public PhizViewHolder(View itemView) {
            iconView = (ImageView) itemView.findViewById(R.id.iv_child);
            labelView = itemView.findViewById(R.id.tv_child);
        }
    }
}
