// Stand-in for FlowTagLayout (com.hhl.library), which the registry doesn't serve: told which tag was pressed
// long.
package com.hhl.library;

import android.view.View;

public interface OnTagLongClickListener {
    void onTagLongClick(FlowTagLayout parent, View view, int position);
}
