// Stand-in for WheelView (com.contrarywind:wheelview), which the registry doesn't serve: the items of a
// WheelView.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemCount();

    T getItem(int index);

    int indexOf(T o);
}
