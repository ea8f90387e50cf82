package rtc;

/**
 * What a voice-room engine (AgoraVoiceManager, AccountTencentRtcManager) tells VoiceConnectManager,
 * which reports it to the server and to the room.
 */
public interface RtcEventListener {

    /** A speaker's level: uid (the current user's for the local one), 120 when talking else 6, and the seat. */
    void onVolumeChanged(String uid, float level, int volume);

    /** The result of going up to seat micNum: actionType 6 when it worked, 7 when not, and a note. */
    void onConnectReport(int micNum, int actionType, String remark);

    /** An engine error: 2 joining failed, 3 a role switch failed, 4 muting failed; others are the SDK's. */
    void onError(int errorCode);

    /** The engine left the room; reports still waiting are dropped. */
    void clearPendingMessages();

    /** The channel's token runs out; a new one is to be fetched. */
    void onTokenExpired();

    /** The user is now on a seat and speaking. */
    void onHeartbeatStart();

    /** The result of leaving seat micNum for role actType: actRes 1 when it worked, 2 when not. */
    void onExitReport(int micNum, int actType, int actRes);
}
