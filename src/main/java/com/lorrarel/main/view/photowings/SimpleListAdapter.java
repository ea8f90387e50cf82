/*
 * Generic BaseAdapter over a list supplied by the caller. getView obtains a ViewHolder, either
 * inflating layoutRes or reusing the convert view's tag, then hands it and the position's item to
 * the subclass's bindView and returns the holder's view. The list is held by reference, so edits
 * to it appear after notifyDataSetChanged.
 */
package com.lorrarel.main.view.photowings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {

	public List<T> items;
	public Context context;
	public LayoutInflater inflater;
	public final int layoutRes;

	public SimpleListAdapter(Context context, List<T> items, int layoutID) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.layoutRes = layoutID;
		this.items = items;
	}

	public final ViewHolder getViewHolder(int position, View convertView,
			ViewGroup parent) {
		return ViewHolder.obtain(this.context, convertView, parent,
				this.layoutRes, position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = getViewHolder(position, convertView, parent);
		bindView(holder, position, getItem(position));
		return holder.getItemView();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public T getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids are not stable when items move.
		return position;
	}

	public abstract void bindView(final ViewHolder holder, int position,
			T item);
}
