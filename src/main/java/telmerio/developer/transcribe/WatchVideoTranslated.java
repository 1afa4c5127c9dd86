/*
 * Plays a picked video and shows subtitles read from a picked SRT file. Picking takes two steps:
 * the video result stores the Uri and opens a file picker, and that picker's result parses the SRT
 * into the parallel lists times and texts, then starts playback. A main-thread Runnable then polls
 * the playback position every 250 ms and shows the line that lineAt returns. The lists are
 * refilled on each pick, and the polling stops when the screen is destroyed.
 */
package telmerio.developer.transcribe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen that plays a picked video with the lines of a picked SRT, as the file screen saves it
 * (UTF-16, blocks of number, "hh:mm:ss,mmm --> hh:mm:ss,mmm" and text). The line whose time range
 * holds the playback position is shown, checked four times a second.
 */
public class WatchVideoTranslated extends AppCompatActivity {
    /**
     * Groups 1 to 4 are the start's hours, minutes, seconds and milliseconds, and groups 5 to 8
     * are the end's; millis reads either half from its first group number.
     */
    private static final Pattern TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+),(\\d+) --> (\\d+):(\\d+):(\\d+),(\\d+)");
    VideoView video;
    TextView speechToText;
    Button chooseVideo;
    Uri fileVideo;
    /**
     * Start and end in milliseconds of each SRT block, and its text at the same index.
     */
    final List<long[]> times = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself, so after one post it keeps running until removeCallbacks; each run reads the
     * current position, so a seek is followed within a quarter second.
     */
    final Runnable showLine = new Runnable() {
        @Override
        public void run() {
            speechToText.setText(lineAt(video.getCurrentPosition()));
            handler.postDelayed(this, 250);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video_translated);
        video = findViewById(R.id.video);
        speechToText = findViewById(R.id.speech_to_text);
        chooseVideo = findViewById(R.id.choose_video);

        // The video picker is built as the file screen's chooseVideoFile builds it.
        chooseVideo.setOnClickListener(v -> {
            Intent intent;
            // From Android 13 the intent starts as a pick on the video collection, then its action
            // is switched to GET_CONTENT while the collection Uri stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
            }
            chooseVideoLauncher.launch(intent);
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(showLine);
        super.onDestroy();
    }

    /**
     * The video plays whether or not a subtitle file was picked.
     */
    ActivityResultLauncher<Intent> chooseSrtLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Old lines are dropped first, so a cancelled subtitle pick plays the new video
                // with no lines instead of the previous file's lines.
                times.clear();
                texts.clear();
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    readSrt(result.getData().getData());
                }
                video.setVideoURI(fileVideo);
                video.start();
                // Removing before posting keeps a single polling loop running when a second video
                // is chosen.
                handler.removeCallbacks(showLine);
                handler.post(showLine);
            }
    );

    /**
     * After the video, its subtitle file is picked.
     */
    ActivityResultLauncher<Intent> chooseVideoLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    fileVideo = result.getData().getData();
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    chooseSrtLauncher.launch(intent);
                }
            }
    );

    private void readSrt(Uri uri) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getContentResolver().openInputStream(uri), StandardCharsets.UTF_16))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIME.matcher(line.trim());
                if (!matcher.matches()) {
                    continue;
                }
                // The block's text runs to the next blank line.
                StringBuilder text = new StringBuilder();
                // Stops at a blank or whitespace-only line or at end of file, so a last block with
                // no trailing blank line is still kept; a block with no text gives an empty
                // string.
                while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
                    text.append(text.length() == 0 ? "" : "\n").append(line.trim());
                }
                times.add(new long[]{millis(matcher, 1), millis(matcher, 5)});
                texts.add(text.toString());
            }
        } catch (IOException e) {
            Toast.makeText(WatchVideoTranslated.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private static long millis(Matcher matcher, int first) {
        long hours = Long.parseLong(matcher.group(first));
        long minutes = Long.parseLong(matcher.group(first + 1));
        long seconds = Long.parseLong(matcher.group(first + 2));
        // Example: 00:01:02,500 gives ((0 * 60 + 1) * 60 + 2) * 1000 + 500 = 62500. The
        // millisecond group is read as a number, so it needs three digits as SRT writes them: ,5
        // would count as 5 ms.
        return ((hours * 60 + minutes) * 60 + seconds) * 1000 + Long.parseLong(matcher.group(first + 3));
    }

    /**
     * The text of the block whose range holds the position, or "" between blocks.
     */
    private String lineAt(long position) {
        for (int i = 0; i < times.size(); i++) {
            // Both ends are inclusive and the first matching block wins, so where one block ends
            // exactly as the next begins, the earlier one is shown at that millisecond.
            if (times.get(i)[0] <= position && position <= times.get(i)[1]) {
                return texts.get(i);
            }
        }
        return "";
    }
}
