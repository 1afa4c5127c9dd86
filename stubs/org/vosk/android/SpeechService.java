// Working replacement for Vosk's SpeechService (the Android library is not served): the
// microphone, read through SpeechStreamService into the recognizer.
package org.vosk.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.vosk.Recognizer;

import java.io.IOException;
import java.io.InputStream;

public class SpeechService {
    private final AudioRecord recorder;
    private final SpeechStreamService stream;

    public SpeechService(Recognizer recognizer, float sampleRate) throws IOException {
        recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, Math.round(sampleRate),
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.round(sampleRate * 0.4f) * 2);
        if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            recorder.release();
            throw new IOException("Failed to initialize recorder. Microphone might be already in use.");
        }
        stream = new SpeechStreamService(recognizer, new InputStream() {
            @Override
            public int read() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                return recorder.read(buffer, offset, length);
            }
        }, sampleRate);
    }

    public void startListening(RecognitionListener listener) {
        recorder.startRecording();
        // No timeout is given, so onTimeout is never called.
        stream.start(listener);
    }

    public void stop() {
        stream.stop();
        recorder.stop();
        // Releasing here means this service cannot listen again; Vosk's stop leaves the recorder
        // for a later shutdown.
        recorder.release();
    }
}
