// Stand-in for FlowTagLayout (com.hhl.library), which the registry doesn't serve: told which tag was tapped.
package com.hhl.library;

import android.view.View;

public interface OnTagClickListener {
    void onTagClick(FlowTagLayout parent, View view, int position);
}
