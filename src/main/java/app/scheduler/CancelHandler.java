/*
 * Abstract contract for cancelling by trigger time; subclasses supply the behavior.
 */
package app.scheduler;

import android.content.Context;

public abstract class CancelHandler {

    public abstract void cancel(Context context, long triggerAtMillis);

}
