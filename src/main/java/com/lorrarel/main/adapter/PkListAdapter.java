/*
 * Lists incoming PK requests, one row per entry with sender nickname, PK type, duration and time.
 * Each row's accept and refuse buttons call the PkActionListener given at construction with the
 * entry's pk id and a flag, true for accept and false for refuse. updateList replaces the contents
 * in place and asks the view to redraw.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.PKListBean;

import java.util.List;

public class PkListAdapter extends BaseAdapter {
    /**
     * The list passed to the constructor is used directly, not copied, so updateList clears and
     * refills the caller's list as well.
     */
    public List<PKListBean.DataBean.PklistBean> pkList;
    public Context context;
    public PkActionListener listener;

    public PkListAdapter(Context context, List<PKListBean.DataBean.PklistBean> pkList, PkActionListener listener) {
        this.pkList = pkList;
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears all rows.
     */
    public void updateList(List<PKListBean.DataBean.PklistBean> list) {
        if (list != null) {
            pkList.clear();
            pkList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return pkList.size();
    }

    @Override
    public Object getItem(int position) {
        return pkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PkItemHolder holder;
        View view;
        final PKListBean.DataBean.PklistBean item = pkList.get(position);
        // Views are inflated once with their child lookups cached in a PkItemHolder tag; later
        // calls only rebind.
        if (convertView == null) {
            holder = new PkItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.mbplay_pk_message_item_selector, null);
            holder.nicknameText = view.findViewById(R.id.tv_message_nickname);
            holder.durationText = view.findViewById(R.id.tv_message_duration);
            holder.timeText = view.findViewById(R.id.tv_message_time);
            holder.typeText = view.findViewById(R.id.tv_message_type);
            holder.acceptButton = view.findViewById(R.id.bt_accept);
            holder.refuseButton = view.findViewById(R.id.bt_refuse);
            view.setTag(holder);
        } else {
            holder = (PkItemHolder) convertView.getTag();
            view = convertView;
        }
        // A null entry returns the view without binding any text or listeners.
        if (item == null) {
            return view;
        }
        holder.nicknameText.setText(item.getSrcnickname());
        // Types 3, 2, 1 and 8 get their own labels; every other type falls back to plain PK.
        if (3 == item.getType()) {
            holder.typeText.setText("全平台PK");
        } else if (2 == item.getType()) {
            holder.typeText.setText("同等级PK");
        } else if (1 == item.getType()) {
            holder.typeText.setText("指定PK");
        } else if (8 == item.getType()) {
            holder.typeText.setText("财神PK");
        }
        else {
            holder.typeText.setText("PK");
        }
        // Duration gets a minutes suffix, e.g. 5 becomes "5分钟".
        holder.durationText.setText(item.getDuration() + "分钟");
        holder.timeText.setText(item.getPktime());
        // Listeners are set on every bind so a recycled row's buttons report the pk id of the item
        // now shown, captured through the final item variable.
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener(PkListAdapter.this).onPkAction(item.getPkid(), true);
            }
        });
        holder.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener(PkListAdapter.this).onPkAction(item.getPkid(), false);
            }
        });
        return view;
    }

    /**
     * Static accessor the click listeners use to reach the adapter's listener; it is read at click
     * time, so a replaced listener field takes effect on the next click.
     */
    public static PkActionListener getListener(PkListAdapter pkAdapter) {
        return pkAdapter.listener;
    }

    public class PkItemHolder {
        public TextView nicknameText;
        public TextView durationText;
        public TextView timeText;
        public TextView typeText;
        public Button acceptButton;
        public Button refuseButton;
    }

    /**
     * Callback for row actions: accept is true from the accept button and false from the refuse
     * button.
     */
    public interface PkActionListener {
        void onPkAction(String pkId, boolean accept);
    }
}
