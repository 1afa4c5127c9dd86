/*
 * Runs offline speech recognition on the microphone with Vosk. onCreate lists the unzipped model
 * folders in the spinner. The start button builds a Model, a Recognizer and a SpeechService at 16
 * kHz, and the stop button or onDestroy tears them down in reverse order. The SpeechService calls
 * onResult with JSON for each finished utterance, and only non-empty text is appended to the note.
 * The two buttons swap visibility so only one shows at a time.
 */
package telmerio.developer.transcribe;

import static android.Manifest.permission.RECORD_AUDIO;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.vosk.Model;
import org.vosk.Recognizer;
import org.vosk.android.RecognitionListener;
import org.vosk.android.SpeechService;

import java.io.File;
import java.io.IOException;

/**
 * Screen that transcribes the microphone offline, with a language model that the file screen has
 * unzipped into the "models" external files dir. Each recognized utterance becomes a line.
 */
public class TranscribeLiveActivity extends AppCompatActivity implements RecognitionListener {
    Spinner spinner;
    Button startListen, stop;
    TextView note;
    /**
     * Non-null only while the microphone is being recognized.
     */
    SpeechService speechService;
    /** Built when listening starts and freed when it stops. */
    Model model;
    /**
     * Uses the same 16 kHz rate as the SpeechService built on it, and is closed only after that
     * service stops.
     */
    Recognizer rec;

    @Override
    public void onBackPressed() {
        // As on the file screen: home was finished when this screen opened, so it is opened again.
        super.onBackPressed();
        startActivity(new Intent(TranscribeLiveActivity.this, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcribe_live);
        spinner = findViewById(R.id.spinner_from);
        startListen = findViewById(R.id.start_listen);
        stop = findViewById(R.id.stop);
        note = findViewById(R.id.note);

        // The unzipped model folders; the downloaded zips lie beside them.
        String[] models = getExternalFilesDir("models").list((dir, name) -> new File(dir, name).isDirectory());
        spinner.setAdapter(new ArrayAdapter<>(TranscribeLiveActivity.this, R.layout.spinner_item_row, models));
        // With no folder the spinner is empty, so start is disabled rather than letting a null
        // selection reach the model path.
        if (models.length == 0) {
            Toast.makeText(TranscribeLiveActivity.this, "Download a language model from the file screen first", Toast.LENGTH_LONG).show();
            startListen.setEnabled(false);
        }

        startListen.setOnClickListener(v -> startListening());
        stop.setOnClickListener(v -> stopListening());
    }

    private void startListening() {
        if (checkSelfPermission(RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Listening does not start on this click; once the permission is granted, a further
            // click starts it.
            requestPermissions(new String[]{RECORD_AUDIO}, 3);
            return;
        }
        try {
            // The selected folder name is resolved against the same models dir that onCreate
            // listed.
            model = new Model(new File(getExternalFilesDir("models"), (String) spinner.getSelectedItem()).getPath());
            rec = new Recognizer(model, 16000.0f);
            speechService = new SpeechService(rec, 16000.0f);
            speechService.startListening(TranscribeLiveActivity.this);
            startListen.setVisibility(View.GONE);
            // The buttons swap only after every step succeeded, so a failed model load leaves
            // start visible.
            stop.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            Toast.makeText(TranscribeLiveActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void stopListening() {
        if (speechService != null) {
            // The service is stopped before its recognizer and model are closed, because it keeps
            // feeding audio to them until stopped.
            speechService.stop();
            speechService = null;
            rec.close();
            model.close();
        }
        // The buttons are reset even when nothing was running, so onDestroy can call this on a
        // screen that never listened.
        stop.setVisibility(View.GONE);
        startListen.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The microphone is not left running when the screen goes.
        stopListening();
        super.onDestroy();
    }

    @Override
    public void onResult(String hypothesis) {
        try {
            // The hypothesis is JSON and only its text field is used; an empty text adds no blank
            // line.
            String text = new JSONObject(hypothesis).getString("text");
            if (!text.isEmpty()) {
                note.append(text + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPartialResult(String hypothesis) {
    }

    @Override
    public void onFinalResult(String hypothesis) {
    }

    @Override
    public void onError(Exception e) {
        Toast.makeText(TranscribeLiveActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTimeout() {
    }
}
