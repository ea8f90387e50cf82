package com.lorrarel.main.view.photowings;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holder for a view item in a list. Hold some data as tag to speed up the
 * getting of data.
 */
public class ViewHolder {

	public final SparseArray<View> views;// 存储View的mapping
	public View itemView;// 条目对应的View
	public int position;// 当前position

	/**
	 * 获得一个条目对应的Holder
	 */
	public static ViewHolder obtain(Context context, View view,
			ViewGroup parent, int layoutRes, int position) {
		// A null convertView means there is no recycled row, so a new one is inflated.
		if (view == null) {
			// 如果构建convertView
			return new ViewHolder(context, parent, layoutRes, position);
		} else {// 如果复用convertView
			// Reuse assumes convertView was built by this class with the holder as its tag. Any
			// other view fails the cast or returns null here.
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.position = position;
			return holder;
		}
	}

	public ViewHolder(Context context, ViewGroup parent, int layoutRes,
			int position) {
		this.position = position;
		this.views = new SparseArray<View>();

		// attachToRoot is false because the list adds the row to its parent itself.
		this.itemView = LayoutInflater.from(context).inflate(layoutRes, parent,
				false);// 生成条目对应的ItemView
		this.itemView.setTag(this);// Holder的tag设置成自己，实现复用
	}

	/**
	 * 通过viewId获得条目中对应的View
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		// 先从views中找，如果没有再做查询并添加进views
		View view = this.views.get(viewId);
		// A lookup that returns null is stored as null, so it is queried again on the next call.
		if (view == null) {
			view = this.itemView.findViewById(viewId);
			this.views.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong type fails at the caller's assignment.
		return (T) view;
	}

	/**
	 * 获得条目对应的ItemView
	 */
	public View getItemView() {
		return this.itemView;
	}

	/**
	 * 获得当前position
	 */
	public int getPosition() {
		return this.position;
	}

	/**
	 * 设置文本
	 */
	public ViewHolder setText2(int viewId, String text) {
		((TextView) this.findView(viewId)).setText(text);
		return this;
	}
}
