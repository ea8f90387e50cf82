// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which the registry doesn't serve:
// a set of danmakus, kept in order of time.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    int size();

    boolean isEmpty();

    void clear();

    /** A copy, in order of time. */
    List<BaseDanmaku> items();
}
