/*
 * Robolectric tests of the live screen. One feeds the test recording to the emulated microphone
 * and waits for a recognized word; the other opens the screen with no model folder. Both build the
 * activity through setup, so onCreate has already listed the models before any click.
 */
package telmerio.developer.transcribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class TranscribeLiveActivityTest {
    @Test
    public void transcribesTheMicrophone() throws Exception {
        // A folder with the file test's model name is what the spinner lists, so start is enabled.
        new File(RuntimeEnvironment.getApplication().getExternalFilesDir("models"), TranscribeFileActivityTest.ENGLISH).mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        byte[] speech = Files.readAllBytes(Paths.get(TranscribeFileActivityTest.SPEECH));
        // The microphone hears the test speech, then silence.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Kept across reads, so the recording plays once from start to end over successive
            // buffers.
            int position;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
                    audioData[offsetInBytes + i] = position < speech.length ? speech[position++] : 0;
                }
                // Every request is filled in full, with zeros after the recording ends, so the
                // recognizer always gets a continuous stream.
                return sizeInBytes;
            }
        });
        TranscribeLiveActivity activity = Robolectric.buildActivity(TranscribeLiveActivity.class).setup().get();
        activity.startListen.performClick();
        assertEquals(View.VISIBLE, activity.stop.getVisibility());
        // Waits up to about 30 seconds, idling the main looper so onResult can append to the note.
        TranscribeFileActivityTest.waitFor(() -> activity.note.getText().toString().contains("forward"));
        activity.stop.performClick();
        assertEquals(View.VISIBLE, activity.startListen.getVisibility());
        assertEquals(View.GONE, activity.stop.getVisibility());
    }

    @Test
    public void withoutAModelAsksForADownload() {
        TranscribeLiveActivity activity = Robolectric.buildActivity(TranscribeLiveActivity.class).setup().get();
        assertEquals("Download a language model from the file screen first", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.startListen.isEnabled());
    }
}
