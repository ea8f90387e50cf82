package menu;

import android.content.Context;
import android.content.Intent;

/**
 * One maker's way to its permission settings page; PermissionHelper picks it by manufacturer.
 */
public interface PermissionMenu {
    Intent getMenuIntent(Context context);
}
