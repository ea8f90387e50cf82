/*
 * Base for listeners that receive broadcasts through the event bus's BroadcastManager.
 * Construction initialises the bus, and a receiver is created and registered only when a subclass
 * overrides shouldRegisterReceiver to return true, using the filter built in configureFilter.
 */
package com.lorrarel.main.common.util;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import events.BroadcastManager;
import events.EventBus;

public abstract class ReceiverBase implements BroadcastManager.BroadcastListener {
    public BroadcastReceiver receiver;
    
    public ReceiverBase() {
        EventBus.init();
        // Both hooks run inside the superclass constructor, before any subclass fields are set, so
        // overrides must not depend on those fields.
        if (shouldRegisterReceiver()) {
            receiver = getBroadcaster().createReceiver(this);
            
            final IntentFilter filter = new IntentFilter();
            configureFilter(filter);
            getBroadcaster().registerReceiver(receiver, filter);
        }
    }
    
    @Override
    public void onReceive(final String action, final int id, final Bundle data) {
    }

    public abstract void onBroadcastAction();

    public final BroadcastManager getBroadcaster() {
        return EventBus.getInstance().getBroadcastManager();
    }

    public boolean shouldRegisterReceiver() {
        return false;
    }

    public void configureFilter(final IntentFilter filter) {

    }
}
