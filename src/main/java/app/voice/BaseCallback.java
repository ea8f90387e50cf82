package app.voice;

/**
 * The common base of the voice-room callbacks; it adds no methods of its own.
 */
public interface BaseCallback {
}
