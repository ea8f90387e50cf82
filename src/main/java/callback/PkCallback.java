package callback;

import android.os.Message;

import com.lorrarel.main.bean.PKData;
import com.lorrarel.main.bean.PKResult;
import com.lorrarel.main.bean.PkUpDateData;

/**
 * One PK mode's bar in the room (the default, chat, landlord, animal, privilege and game-crash
 * modes). LivePkManager hands the running mode what the room hears about the PK.
 */
public interface PkCallback {

    /** A PK message (what 1 carries the PKData) to handle on the mode's own handler. */
    void onPkMessage(Message msg);

    /** Shows the PK's anchors and scores. */
    void showPkAnchorInfo(PKData data);

    /** Shows the PK's result. */
    void onPkResult(PKResult result);

    /** The PK's remaining seconds, with its extra-time and increase times. */
    void updatePkRemainTime(int remain, int xTime, int incrTime);

    /** New scores or contributions during the PK. */
    void onPkUpdate(PkUpDateData data);

    /** Whether the user follows the other anchor. */
    void onAnchorAttentionChanged(boolean isAttention);

    /** The PK ended or was cancelled: its views are taken down. */
    void handlePkViewOnEnd();

    /** The PK is over: its anchors are dropped. */
    void hidePkAnchorInfo();

    /** Puts the mode's views back to their state before a PK. */
    void onPkReset();

    void release();
}
