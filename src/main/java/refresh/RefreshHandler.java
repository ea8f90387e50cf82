package refresh;

import android.view.View;

import com.lorrarel.main.lib.commonpulltorefresh.PtrFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.PtrHandler;

/**
 * PtrHandler whose content may be pulled down once it is scrolled to its top; a subclass only
 * starts the refresh.
 */
public abstract class RefreshHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }
}
