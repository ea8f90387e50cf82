package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import session.GlobalState;

/**
 * The app's statistics over Umeng analytics: events by id, page starts and ends, and the
 * resume/pause pairs that make up sessions. A call before the application context exists is
 * dropped.
 */
public class EventTracker {

    private static volatile EventTracker instance;

    /** Where the page being tracked was opened from, set by setSource and sent with the next jump. */
    private int sourceType;
    private String sourceId;

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public static void onEvent(String eventId) {
        onEvent(GlobalState.appContext, eventId);
    }

    public static void onEvent(Context context, String eventId) {
        if (context == null || eventId == null) {
            return;
        }
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(String eventId, Map<String, Object> params) {
        Context context = GlobalState.appContext;
        if (context == null || eventId == null) {
            return;
        }
        MobclickAgent.onEventObject(context, eventId, params == null ? new HashMap<String, Object>() : params);
    }

    public static void onEvent(String eventId, Bundle params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                map.put(key, params.get(key));
            }
        }
        onEvent(eventId, map);
    }

    /**
     * A counted report of one item: type says which list or place it was in (1 splash, 2 banner,
     * 3 and 4 game entries), id names it, action is 0 for a show and 1 for a click.
     */
    public static void reportEvent(int type, String id, int action) {
        if (id == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("action", action);
        onEvent(id, params);
    }

    public static void onPageStart(String page) {
        if (page == null) {
            return;
        }
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        if (page == null) {
            return;
        }
        MobclickAgent.onPageEnd(page);
    }

    public static void onPageStart(Activity activity) {
        onPageStart(activity.getClass().getSimpleName());
    }

    public static void onPageEnd(Activity activity) {
        onPageEnd(activity.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        if (context == null) {
            return;
        }
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        if (context == null) {
            return;
        }
        MobclickAgent.onPause(context);
    }

    public void setSource(int type, String id) {
        sourceType = type;
        sourceId = id;
    }

    /**
     * Counts a page opened from a push under eventId, with the source set before and the push's
     * extras.
     */
    public void trackPushJump(Context context, Bundle extras, int eventId) {
        if (context == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    params.put(key, value);
                }
            }
        }
        params.put("source_type", sourceType);
        if (sourceId != null) {
            params.put("source_id", sourceId);
        }
        MobclickAgent.onEventObject(context, String.valueOf(eventId), params);
    }
}
