/*
 * Presents the inclusive integer range start..end as wheel items, computing each value from its
 * position.
 */
package app.adapter;

import com.contrarywind.adapter.WheelAdapter;

public class RangeAdapter implements WheelAdapter {
	
	public int start;
	public int end;
	
	public RangeAdapter(int start, int end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public int getItemCount() {
		// Inclusive count: start 1, end 12 gives 12; an end below start gives zero or less.
		int size = end - start + 1;
		return size;
	}

	@Override
	public Object getItem(int index) {
		// Out-of-range positions yield 0; with start 1, index 11 gives 12.
		Object item = 0;
		int size = getItemCount();
		if(index >= 0 && index < size) {
			item = start + index;
		}
		return item;
	}

	@Override
	public int indexOf(Object object) {
		int index = -1;
		try {
			int i = (Integer) object;
			index = i - start;
		} catch (Exception e) {
			// 非整数参数时返回 -1
		}
		return index;
	}
}
