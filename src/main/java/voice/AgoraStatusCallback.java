package voice;

/**
 * What AgoraRtcManager tells about its engine: errors (1 init, 2 join, 3 role switch, 4 mute, or
 * the SDK's), the local microphone's state, leaving the channel, and the results of role switches.
 */
public interface AgoraStatusCallback {
    void onError(int errorCode);

    void onLocalAudioState(int state, int error);

    void onLeaveChannel();

    void onClientRoleAudience(int result);

    void onClientRoleBroadcaster(int result);
}
