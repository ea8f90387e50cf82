/*
 * Abstract contract for scheduling at a trigger time, optionally repeating, under a request code;
 * subclasses implement it.
 */
package app.scheduler;

import android.content.Context;

public abstract class ScheduleHandler {

    public abstract void schedule(Context context, boolean repeating, int requestCode, long triggerAtMillis);

}
