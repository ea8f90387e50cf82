package events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import session.GlobalState;

/**
 * The receiving side of {@link EventBus}: a listener gets a receiver from createReceiver, and the
 * receiver is registered with the actions it wants. Delivery goes through the process's
 * LocalBroadcastManager, so an intent sent there directly reaches these receivers too; its extras
 * are the data then.
 */
public class BroadcastManager {

    /** The extra that carries the code of a post; it is taken out of the data again on delivery. */
    private static final String EXTRA_CMID = "events.cmid";

    public interface BroadcastListener {
        void onReceive(String action, int cmid, Bundle data);
    }

    BroadcastManager() {
    }

    public BroadcastReceiver createReceiver(final BroadcastListener listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener == null || intent == null) {
                    return;
                }
                Bundle data = intent.getExtras();
                if (data == null) {
                    data = new Bundle();
                }
                int cmid = data.getInt(EXTRA_CMID, EventBus.DEFAULT_CMID);
                data.remove(EXTRA_CMID);
                listener.onReceive(intent.getAction(), cmid, data);
            }
        };
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null || filter == null) {
            return;
        }
        LocalBroadcastManager.getInstance(GlobalState.appContext).registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(GlobalState.appContext).unregisterReceiver(receiver);
    }

    void send(String action, int cmid, Bundle data) {
        Intent intent = new Intent(action);
        if (data != null) {
            intent.putExtras(data);
        }
        intent.putExtra(EXTRA_CMID, cmid);
        LocalBroadcastManager.getInstance(GlobalState.appContext).sendBroadcast(intent);
    }
}
