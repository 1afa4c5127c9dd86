/*
 * Drives the video activity under Robolectric: a click on chooseVideo, then the picked video and
 * the picked SRT, after which playback must be started and the caption view must hold the cue that
 * covers each position lineAt seeks to. The second round picks a plain text file instead of the
 * SRT, which must leave captions empty while the video still starts.
 */
package telmerio.developer.transcribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WatchVideoTranslatedTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Robolectric's VideoView does not play: the test moves its position, then the clock. */
    static String lineAt(WatchVideoTranslated activity, int position) {
        activity.video.seekTo(position);
        // Idling the main looper for 300 ms runs whatever the activity has posted within that
        // span, so the caption has caught up with the new position before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity.speechToText.getText().toString();
    }

    @Test
    public void showsTheLineOfThePlaybackPosition() throws Exception {
        File srt = temp.newFile("speech.srt");
        // Written as UTF-16, behind a header line and with cues numbered from 0. At 1000 ms the
        // first cue (500 to 2000) shows; at 2500 no cue covers the position; 4250, exactly the
        // second cue's end, still counts as inside it.
        Files.write(srt.toPath(), ("Media transcribe \n\n0\n00:00:00,500 --> 00:00:02,000\ngo forward\n"
                + "\n1\n00:00:03,000 --> 00:00:04,250\nten meters\n").getBytes(StandardCharsets.UTF_16));
        File video = temp.newFile("video.mp4");
        WatchVideoTranslated activity = Robolectric.buildActivity(WatchVideoTranslated.class).setup().get();
        activity.chooseVideo.performClick();
        TranscribeFileActivityTest.pick(activity, video);
        TranscribeFileActivityTest.pick(activity, srt);
        assertEquals(ShadowVideoView.START, shadowOf(activity.video).getCurrentVideoState());
        assertEquals("go forward", lineAt(activity, 1000));
        assertEquals("", lineAt(activity, 2500));
        assertEquals("ten meters", lineAt(activity, 4250));

        // A file that is no SRT gives no lines, and the video still plays.
        activity.chooseVideo.performClick();
        TranscribeFileActivityTest.pick(activity, video);
        TranscribeFileActivityTest.pick(activity, temp.newFile("notes.txt"));
        assertEquals(ShadowVideoView.START, shadowOf(activity.video).getCurrentVideoState());
        assertEquals("", lineAt(activity, 1000));
    }
}
