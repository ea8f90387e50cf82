/*
 * Makes one recognition session per instance: the constructor creates the platform recogniser,
 * attaches the inner Listener and starts listening at once. The Listener turns the recogniser's
 * callbacks into EventCallback progress, messages and text. finish is the shared teardown: it
 * unselects the button, stops the ripple and destroys the recogniser. It runs on an error or on
 * final results. Partial results leave the session running.
 */
package app.config3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.ImageView;

import com.lorrarel.main.view.SpeechInputWaveMaskView;

import java.util.ArrayList;

/**
 * One voice input for the chat box: it starts listening as soon as it is made, with the device's
 * speech recogniser, shows the ripple while the user speaks and hands the recognised text to the
 * callback. Must be made on the main thread.
 */
public class MusicPlayer {

    private final ImageView voiceButton;
    private final SpeechInputWaveMaskView waveView;
    private final EventCallback callback;
    private SpeechRecognizer recognizer;

    public MusicPlayer(Activity activity, ImageView voiceButton, SpeechInputWaveMaskView waveView, EventCallback callback) {
        this.voiceButton = voiceButton;
        this.waveView = waveView;
        this.callback = callback;
        // Without an activity or a recogniser, the callback only gets the message and recognizer
        // stays null. callback is used without a null check here and in every listener method.
        if (activity == null || !SpeechRecognizer.isRecognitionAvailable(activity)) {
            callback.onMessage("当前设备不支持语音输入");
            return;
        }
        recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(new Listener());
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Partial results make onPartialResults deliver interim text, flagged as not final, before
        // the final result arrives.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
    }

    /**
     * Nulling the recogniser after destroy means a repeated call skips it and only resets the
     * button and the ripple again.
     */
    private void finish() {
        if (voiceButton != null) {
            voiceButton.setSelected(false);
        }
        if (waveView != null) {
            waveView.stop();
        }
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * Takes the first entry of the recognition list and gives "" when the bundle or the list is
     * null or empty, so the callback never receives null.
     */
    private static String firstResult(Bundle results) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() ? "" : texts.get(0);
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
            if (voiceButton != null) {
                voiceButton.setSelected(true);
            }
            if (waveView != null) {
                waveView.start();
            }
            callback.onProgress(2, 0);
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // The level is rmsdB times ten, truncated, with negatives clamped to 0: 3.57 gives 35
            // and -2 gives 0.
            callback.onProgress(1, (int) Math.max(0, rmsdB * 10));
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            callback.onProgress(0, 0);
        }

        @Override
        public void onError(int error) {
            // An error ends the session, so listening is reported as ended here too.
            finish();
            callback.onProgress(0, 0);
            // No-match and speech-timeout ask the user to repeat; any other error code gets the
            // generic failure message.
            callback.onMessage(error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT
                    ? "没有听清，请再说一次" : "语音识别失败");
        }

        @Override
        public void onResults(Bundle results) {
            finish();
            // Teardown comes first, then the final text is passed on, flagged as finished.
            callback.onResult(firstResult(results), true);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            callback.onResult(firstResult(partialResults), false);
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
