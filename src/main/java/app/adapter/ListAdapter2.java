/*
 * Exposes a list as wheel-picker items, counting, fetching and locating entries directly on the
 * shared list.
 */
package app.adapter;

import java.util.List;

import com.contrarywind.adapter.WheelAdapter;

public class ListAdapter2<T> implements WheelAdapter {
	
	public List<T> items;
	
	public ListAdapter2(List<T> items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		// An out-of-range index yields an empty string instead of throwing.
		Object item = "";
		if(index >= 0 && index < items.size()) {
			item = items.get(index);
		}
		return item;
	}

	@Override
	public int indexOf(Object object) {
		int index = items.indexOf(object);
		return index;
	}
}
