/*
 * Backs a tag-style list of search history entries held in its own list, which is filled through
 * replaceAll and appendItems. It also tells the tag layout which positions start out selected.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.view.ViewFitterUtilKt;

import java.util.ArrayList;
import java.util.List;

import com.hhl.library.OnInitSelectedPosition;

public class SearchHistoryAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {
    public final List<T> items;
    public final Context context;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<T>();
    }

    /**
     * Unlike appendItems, this does not call notifyDataSetChanged, so the caller must refresh the
     * view.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Clears and then appends, so listeners get a single change notice; the argument must be
     * non-null because ArrayList.addAll rejects null.
     */
    public void replaceAll(List<T> items) {
        this.items.clear();
        appendItems(items);
    }

    public void appendItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int cpi, View view, ViewGroup viewGroup) {
        // Inflates a new view for every call and ignores the recycled one. Only String items get
        // text, passed through truncateWithEllipsis with a limit of 9.
        View mContentView = LayoutInflater.from(context).inflate(R.layout.remind_search_history_item_tag, null);
        TextView resultTv = (TextView) mContentView.findViewById(R.id.tv_tag);
        T item = items.get(cpi);
        if (item instanceof String) {
            resultTv.setText(ViewFitterUtilKt.truncateWithEllipsis((String) item, 9));
        }
        return mContentView;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Reports even positions as selected at start, for example 0, 2 and 4, and odd ones as not
        // selected.
        return position % 2 == 0;
    }
}
