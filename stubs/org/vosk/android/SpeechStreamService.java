// Working replacement for Vosk's SpeechStreamService (the Android library is not served): a
// background thread feeds the stream to the recognizer and posts the results to the main thread.
package org.vosk.android;

import android.os.Handler;
import android.os.Looper;

import org.vosk.Recognizer;

import java.io.IOException;
import java.io.InputStream;

public class SpeechStreamService {
    private final Recognizer recognizer;
    private final InputStream inputStream;
    private final int bufferSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    public SpeechStreamService(Recognizer recognizer, InputStream inputStream, float sampleRate) {
        this.recognizer = recognizer;
        this.inputStream = inputStream;
        this.bufferSize = Math.round(sampleRate * 0.2f) * 2;
    }

    public void start(RecognitionListener listener) {
        new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            try (InputStream in = inputStream) {
                int read;
                while (!stopped && (read = in.read(buffer)) > 0) {
                    // No partial results are posted between utterances, unlike Vosk's, which sends
                    // onPartialResult for each other buffer.
                    if (recognizer.acceptWaveForm(buffer, read)) {
                        String result = recognizer.getResult();
                        post(() -> listener.onResult(result));
                    }
                }
                if (!stopped) {
                    String result = recognizer.getFinalResult();
                    post(() -> listener.onFinalResult(result));
                }
            } catch (IOException e) {
                post(() -> listener.onError(e));
            }
        }).start();
    }

    /** After this nothing more is posted to the listener. */
    public void stop() {
        stopped = true;
    }

    private void post(Runnable call) {
        mainHandler.post(() -> {
            if (!stopped) {
                call.run();
            }
        });
    }
}
