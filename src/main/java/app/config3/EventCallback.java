package app.config3;

/**
 * What a voice input (MusicPlayer) reports: a message to show, its progress (type 2 listening
 * started, 1 the input's level in value, 0 listening ended) and the recognised text, final or not.
 */
public interface EventCallback {
    void onMessage(String text);

    void onProgress(int type, int value);

    void onResult(String content, boolean isFinish);
}
