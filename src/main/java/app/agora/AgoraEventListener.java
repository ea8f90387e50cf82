package app.agora;

/**
 * The state of the accompaniment the engine mixes in (Constants.AUDIO_MIXING_STATE_*), with the
 * reason of the change.
 */
public interface AgoraEventListener {
    void onAudioMixingStateChanged(int state, int errorCode);
}
