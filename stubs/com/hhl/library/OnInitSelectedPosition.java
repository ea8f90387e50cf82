// Stand-in for FlowTagLayout (com.hhl.library), which the registry doesn't serve: an adapter that tells which
// tags start selected.
package com.hhl.library;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
