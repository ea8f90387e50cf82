package listener;

import com.lorrarel.main.bean.AnchorInfo;

/**
 * A click on an anchor of a list.
 */
public interface OnAnchorItemClickListener {
    void onAnchorItemClick(AnchorInfo anchorInfo);
}
