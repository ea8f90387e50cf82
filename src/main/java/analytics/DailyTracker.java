package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.OkHttpManager;
import com.lorrarel.main.common.util.AppVersionHelper;
import com.lorrarel.main.common.util.UrlConstants;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import session.AppContext;

/**
 * The device's activation report. It is sent until the server has answered it once; the answer
 * names the sub-channel the install came from, which is kept (AppPrefs channelAn and
 * AppContext.channel) and sent with registration and login. A request that has to carry the
 * sub-channel waits for the report through checkOrDefer.
 */
public class DailyTracker {

    private static volatile DailyTracker instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Function0<Unit>> deferred = new ArrayList<>();
    private boolean running;
    /** The report was answered or failed in this process; a later request no longer waits. */
    private boolean done;

    public static DailyTracker getInstance() {
        if (instance == null) {
            synchronized (DailyTracker.class) {
                if (instance == null) {
                    instance = new DailyTracker();
                }
            }
        }
        return instance;
    }

    public synchronized void track() {
        Context context = AppContext.appContext;
        if (running || done || context == null) {
            return;
        }
        running = true;
        NSRequestParams params = new NSRequestParams();
        params.put("channel", AppContext.deviceId);
        params.put("os", "1");
        params.put("bundleID", context.getPackageName());
        try {
            params.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
        }
        if (AppVersionHelper.getInstance().info != null) {
            params.put("oaid", AppVersionHelper.getInstance().info.oaid);
        }
        OkHttpManager.Companion.getInstance().getRequest(UrlConstants.ActivateStatUrl, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("code") == 200) {
                        JSONObject data = json.optJSONObject("data");
                        String channel = data == null ? "" : data.optString("channel");
                        AppPrefs.getInstance().setChannelAn(channel);
                        AppPrefs.getInstance().setVf(true);
                        AppContext.channel = channel;
                    }
                } catch (Exception e) {
                }
                finish();
            }
        });
    }

    /**
     * True when the report is no longer pending, so the caller goes on. Otherwise the report is
     * started, retry is run on the main thread once it ends, and false is returned.
     */
    public boolean checkOrDefer(Function0<Unit> retry) {
        synchronized (this) {
            if (done || AppPrefs.getInstance().isVf()) {
                return true;
            }
            deferred.add(retry);
        }
        track();
        return false;
    }

    private void finish() {
        final List<Function0<Unit>> waiting;
        synchronized (this) {
            running = false;
            done = true;
            waiting = new ArrayList<>(deferred);
            deferred.clear();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Function0<Unit> retry : waiting) {
                    if (retry != null) {
                        retry.invoke();
                    }
                }
            }
        });
    }
}
