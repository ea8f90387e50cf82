package remind;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrarel.main.im.db.NewsRemind;

import session.GlobalState;

/**
 * The red points of the "mine" pages, one per key ("mine_dressup", "mine_fans", …), kept across
 * starts: status 1 shows the point, 0 hides it. Pushes and IM messages raise them; the pages clear
 * them when they are opened. It also keeps whether the bind-phone remind is to be shown.
 */
public class NewsRemindManager {

    private static final String PREFS = "news_remind";
    private static final String KEY_BIND_PHONE = "show_bind_phone_remind";

    private static volatile NewsRemindManager instance;

    public static NewsRemindManager getInstance() {
        if (instance == null) {
            synchronized (NewsRemindManager.class) {
                if (instance == null) {
                    instance = new NewsRemindManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return GlobalState.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The remind stored under type, or null when none was ever added. */
    public NewsRemind getRemind(String type) {
        SharedPreferences prefs = prefs();
        if (type == null || !prefs.contains(type)) {
            return null;
        }
        return new NewsRemind(type, prefs.getInt(type, 0));
    }

    /** Adds the key with its point hidden; a key already stored keeps its state. */
    public void addRemind(String type) {
        if (type == null || prefs().contains(type)) {
            return;
        }
        prefs().edit().putInt(type, 0).apply();
    }

    /**
     * Sets the point of type to status. The count and time a push carries with it are not shown
     * by any page.
     */
    public void addRemind(String type, int status, int count, int time) {
        if (type == null) {
            return;
        }
        prefs().edit().putInt(type, status).apply();
    }

    /** Hides the point of type. */
    public void clearRemind(String type) {
        if (type == null || !prefs().contains(type)) {
            return;
        }
        prefs().edit().putInt(type, 0).apply();
    }

    public boolean isShowBindPhoneRemind() {
        return prefs().getBoolean(KEY_BIND_PHONE, false);
    }

    public void setShowBindPhoneRemind(boolean show) {
        prefs().edit().putBoolean(KEY_BIND_PHONE, show).apply();
    }
}
