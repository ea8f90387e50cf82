// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which the registry doesn't serve:
// holds the callback a DanmakuView reports to.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public final class DrawHandler {

    private DrawHandler() {
    }

    public interface Callback {
        /** The view has its danmakus and can start. */
        void prepared();

        /** Each frame, with the view's clock. */
        void updateTimer(DanmakuTimer timer);

        /** A danmaku has come on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Everything added has crossed the view. */
        void drawingFinished();
    }
}
