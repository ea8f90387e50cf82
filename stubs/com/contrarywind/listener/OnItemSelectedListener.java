// Stand-in for WheelView (com.contrarywind:wheelview), which the registry doesn't serve: told the index a
// WheelView settles on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
