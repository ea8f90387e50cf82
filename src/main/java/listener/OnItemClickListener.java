package listener;

import android.view.View;

/**
 * A click on a list item: its position and the clicked view.
 */
public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
