package app.remind;

import android.os.Handler;

/**
 * Shared by the bottom tabs; holds the main page's handler that their remind updates go through.
 */
public class MessageRemindHelper {

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
