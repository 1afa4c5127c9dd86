/*
 * Robolectric tests of the file transcription screen that do real work. ffmpeg turns a raw test
 * recording into audio or video files, the screen's pickers are answered with file Uris, and the
 * save dialog is confirmed before the test waits for recognition to finish. The helpers are used
 * in order: media, then a picker click and pick, then startSaving, then waitFor on the screen's
 * state. Other tests cover the model handling done before the picker opens, stopping, an
 * unwritable output, the saved language choice and going back. ffmpeg must be on the PATH.
 */
package telmerio.developer.transcribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TranscribeFileActivityTest {
    /**
     * Headerless 16 kHz mono 16-bit little-endian samples, matching the input options media puts
     * before its arguments; the live test reads the same file.
     */
    static final String SPEECH = "/usr/share/pocketsphinx/test/data/goforward.raw";
    /**
     * The folder name the screen uses for the model under models and for the zip it downloads or
     * unzips.
     */
    static final String ENGLISH = "vosk-model-small-en-us-0.15";
    /**
     * DOTALL lets .* span lines, so the text must contain one SRT block: an index line, a time
     * range line, then a lower-case line containing forward.
     */
    static final String LINE = "(?s).*\\d+\\n\\d\\d:\\d\\d:\\d\\d,\\d\\d\\d --> \\d\\d:\\d\\d:\\d\\d,\\d\\d\\d\\n[a-z ]*forward[a-z ]*\\n.*";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    Context context;
    File models;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        models = context.getExternalFilesDir("models");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 600 rounds of 50 ms give about 30 seconds, and idling the main looper each round runs
        // the callbacks that background work has posted.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more so that a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Makes a media file from the test speech with ffmpeg's extra arguments. */
    File media(String name, String... arguments) throws Exception {
        File out = new File(temp.getRoot(), name);
        // Ten slots hold the fixed input options and the rest hold the arguments; the last
        // argument's slot is overwritten with the output path, so callers end their list with one
        // spare entry.
        String[] command = new String[arguments.length + 10];
        String[] head = {"ffmpeg", "-y", "-loglevel", "error", "-f", "s16le", "-ar", "16000", "-ac", "1"};
        System.arraycopy(head, 0, command, 0, head.length);
        System.arraycopy(arguments, 0, command, head.length, arguments.length);
        // Example: media("speech.ogg", "-i", SPEECH, "") runs ffmpeg with the fixed options, then
        // -i SPEECH, then the output path, and ffmpeg picks the format from the file's extension.
        command[command.length - 1] = out.getPath();
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return out;
    }

    TranscribeFileActivity start() {
        return Robolectric.buildActivity(TranscribeFileActivity.class).setup().get();
    }

    /** Answers the picker that the click opened with the file. */
    static void pick(Activity activity, File file) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The result is a file Uri, so the picked path is the file itself rather than a MediaStore
        // row.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Waits for the save dialog, ticks both boxes and starts. */
    static void startSaving() throws InterruptedException {
        // Another dialog may be the latest one at first, so the wait also requires the dialog to
        // contain the s_srt box.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.s_srt) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.s_srt)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.s_txt)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void transcribes(TranscribeFileActivity activity, View button, File file) throws Exception {
        // An existing ENGLISH folder sends the screen straight to the picker instead of offering a
        // download; the download test, which has no such folder, gets the offer.
        new File(models, ENGLISH).mkdirs();
        button.performClick();
        pick(activity, file);
        startSaving();
        waitFor(() -> "finished".equals(ShadowToast.getTextOfLatestToast()) && activity.infoFile.getText().length() > 0);
        assertTrue(activity.infoFile.getText().toString(), activity.infoFile.getText().toString().matches(LINE));
        // The last file exists only while a recognition runs, as stopEndsTheRecognition also
        // checks, so its absence shows the run ended.
        assertFalse(activity.last.exists());
        assertEquals(View.VISIBLE, activity.chooseAudio.getVisibility());
        assertEquals(View.GONE, activity.stop.getVisibility());
        // Both outputs are decoded as UTF-16, the same charset the watch screen uses to read
        // subtitles.
        String srt = new String(Files.readAllBytes(activity.fileSrtSpeech.toPath()), StandardCharsets.UTF_16);
        assertTrue(srt, srt.matches(LINE));
        String txt = new String(Files.readAllBytes(activity.fileTxtSpeech.toPath()), StandardCharsets.UTF_16);
        assertTrue(txt, txt.contains("forward"));
    }

    @Test
    public void transcribesAnAudioFile() throws Exception {
        TranscribeFileActivity activity = start();
        transcribes(activity, activity.chooseAudio, media("speech.ogg", "-i", SPEECH, ""));

        // Times in whole tenths of a second keep their milliseconds.
        activity.onResult("{\"result\":[{\"start\":1.2,\"end\":12.5,\"word\":\"go\"}],\"text\":\"go\"}");
        // Example: a start of 1.2 s is 1200 ms and prints as 00:00:01,200, and an end of 12.5 s
        // gives 00:00:12,500; the result is passed straight to onResult after the run.
        waitFor(() -> activity.infoFile.getText().toString().contains("00:00:01,200 --> 00:00:12,500"));
    }

    @Test
    public void transcribesAVideoFile() throws Exception {
        TranscribeFileActivity activity = start();
        // The second input is a 64x64 blue picture generated by lavfi, and -shortest cuts the file
        // at the end of the speech so both tracks are the same length.
        transcribes(activity, activity.chooseVideo, media("speech.mp4", "-i", SPEECH,
                "-f", "lavfi", "-i", "color=c=blue:s=64x64", "-shortest", "-c:v", "mpeg4", ""));
    }

    @Test
    public void stopEndsTheRecognition() throws Exception {
        new File(models, ENGLISH).mkdirs();
        TranscribeFileActivity activity = start();
        activity.chooseAudio.performClick();
        pick(activity, media("speech.wav", "-i", SPEECH, ""));
        startSaving();
        // Right after starting, the last file marks the run as in progress.
        assertTrue(activity.last.exists());
        activity.stop.performClick();
        assertFalse(activity.last.exists());
        assertEquals(View.VISIBLE, activity.chooseVideo.getVisibility());
        assertEquals(View.GONE, activity.stop.getVisibility());
        // Waiting three seconds and then idling again checks that no result from the stopped run
        // reaches infoFile later.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", activity.infoFile.getText().toString());
    }

    @Test
    public void anUnwritableOutputStartsNoRecognition() throws Exception {
        new File(models, ENGLISH).mkdirs();
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        new File(documents, "transcribeOffline").mkdirs();
        // A plain file where the output folder belongs
        assertTrue(new File(documents, "transcribeOffline/file").createNewFile());
        TranscribeFileActivity activity = start();
        activity.chooseAudio.performClick();
        pick(activity, media("speech.wav", "-i", SPEECH, ""));
        startSaving();
        assertEquals(View.GONE, activity.stop.getVisibility());
        assertEquals(View.VISIBLE, activity.chooseAudio.getVisibility());
        // The message from the failed directory creation appears as the toast, and the buttons
        // stay as they were before the start.
        assertEquals("Not a directory", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoresTheChosenLanguage() {
        TranscribeFileActivity activity = start();
        activity.spinner.setSelection(3);
        activity.chooseAudio.performClick();
        // A second activity built from scratch must come back to item 3, so the choice has to
        // outlive the first screen.
        assertEquals(3, start().spinner.getSelectedItemPosition());
    }

    static void zipModel(File zip) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // One entry inside the ENGLISH folder is enough for the tests to see the unzipped
            // folder appear.
            out.putNextEntry(new ZipEntry(ENGLISH + "/conf/model.conf"));
            out.write("--sample-frequency=16000\n".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }

    @Test
    public void unzipsAModelZipThenOpensThePicker() throws Exception {
        zipModel(new File(models, ENGLISH + ".zip"));
        TranscribeFileActivity activity = start();
        activity.chooseAudio.performClick();
        // The unzip is complete by the time the click returns, since no looper is idled before
        // this check.
        assertTrue(new File(models, ENGLISH + "/conf/model.conf").exists());
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void downloadsAMissingModelThenOpensThePicker() throws Exception {
        // A Wi-Fi only device has no mobile network info.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TranscribeFileActivity activity = start();
        activity.chooseVideo.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request, saved straight to the same zip path that
        // unzipsAModelZipThenOpensThePicker starts from.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Uri destination = shadowOf(shadowOf(downloads).getRequest(0)).getDestination();
        assertEquals(new File(models, ENGLISH + ".zip").getPath(), destination.getPath());
        assertTrue(activity.progressDialog.isShowing());

        // Nothing is actually downloaded, so the test writes the zip where the request pointed and
        // then broadcasts completion.
        zipModel(new File(destination.getPath()));
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(models, ENGLISH + "/conf/model.conf").exists());
        assertFalse(activity.progressDialog.isShowing());
        // After unzipping, the progress dialog is dismissed and the picker the click asked for
        // finally opens.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // A later download's completion does not unzip this one again.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void offlineTheDownloadIsRefused() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        TranscribeFileActivity activity = start();
        activity.chooseAudio.performClick();
        // Confirming the download offer while offline must show the toast and queue nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void backOpensHome() {
        TranscribeFileActivity activity = start();
        // The file screen finished home when it opened, so back must start home again.
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
