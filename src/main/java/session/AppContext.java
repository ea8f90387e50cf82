package session;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The app-wide state under the name most callers use. Its statics are those of GlobalState, so
 * both names read and write the same values; NineShowApplication extends it.
 */
public class AppContext extends GlobalState {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

}
