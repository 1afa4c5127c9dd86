// Working replacement for Vosk's Recognizer (the Android library and its models are not served):
// 16-bit mono PCM goes in, an utterance ends at half a second of silence after a tenth of a second
// of speech (so a click is none), and each utterance is handed to Debian's pocketsphinx_continuous
// (en-us model). The answers are Vosk's JSON, with word times in seconds from the stream's start.
package org.vosk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Recognizer {
    private static final double SPEECH_RMS = 300;
    private static final int SPEECH_FRAMES = 10;
    private static final int SILENT_FRAMES_TO_END = 50;

    private final float sampleRate;
    private final int frameSamples;
    private final ByteArrayOutputStream utterance = new ByteArrayOutputStream();
    private long samplesBefore;
    private int loudFrames;
    private int silentFrames;
    private double frameEnergy;
    private int frameFill;
    private boolean words;

    public Recognizer(Model model, float sampleRate) {
        this.sampleRate = sampleRate;
        // Frames are a hundredth of a second, 160 samples at 16000 Hz; the model is ignored here,
        // while Vosk's Recognizer decodes with it.
        this.frameSamples = Math.round(sampleRate / 100);
    }

    public void setWords(boolean words) {
        this.words = words;
    }

    /** True when an utterance has ended in this data; getResult then answers it. */
    public boolean acceptWaveForm(byte[] data, int len) {
        boolean ended = false;
        for (int i = 0; i + 1 < len; i += 2) {
            double sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            frameEnergy += sample * sample;
            if (++frameFill < frameSamples) {
                continue;
            }
            // An RMS above 300 marks a frame loud; Vosk decides where an utterance ends by its own
            // endpointing, not by this fixed level.
            boolean loud = Math.sqrt(frameEnergy / frameFill) > SPEECH_RMS;
            frameEnergy = 0;
            frameFill = 0;
            silentFrames = loud ? 0 : silentFrames + 1;
            loudFrames += loud ? 1 : 0;
            ended |= loudFrames >= SPEECH_FRAMES && silentFrames >= SILENT_FRAMES_TO_END;
        }
        utterance.write(data, 0, len);
        if (loudFrames < SPEECH_FRAMES && utterance.size() > sampleRate * 2) {
            // Long silence before any speech: keep only its last quarter second.
            byte[] kept = utterance.toByteArray();
            int keep = Math.round(sampleRate / 4) * 2;
            samplesBefore += (kept.length - keep) / 2;
            loudFrames = 0;
            utterance.reset();
            utterance.write(kept, kept.length - keep, keep);
        }
        return ended;
    }

    public String getResult() {
        return recognize();
    }

    public String getFinalResult() {
        return recognize();
    }

    /** Frees the audio held for the current utterance. */
    public void close() {
        utterance.reset();
    }

    private String recognize() {
        byte[] audio = utterance.toByteArray();
        double offset = samplesBefore / (double) sampleRate;
        boolean speech = loudFrames >= SPEECH_FRAMES;
        samplesBefore += audio.length / 2;
        utterance.reset();
        loudFrames = 0;
        silentFrames = 0;
        JSONObject answer = new JSONObject();
        try {
            JSONArray result = new JSONArray();
            StringBuilder text = new StringBuilder();
            if (speech) {
                // Recognition runs only here, through pocketsphinx's en-us model. An utterance
                // with fewer than ten loud frames yields empty text without calling it.
                for (String[] word : pocketsphinx(audio)) {
                    String name = word[0].replaceAll("\\(\\d+\\)$", "");
                    if (name.startsWith("<") || name.startsWith("[")) {
                        continue;
                    }
                    text.append(text.length() == 0 ? "" : " ").append(name);
                    result.put(new JSONObject()
                            .put("conf", Double.parseDouble(word[3]))
                            .put("end", seconds(offset + Double.parseDouble(word[2])))
                            .put("start", seconds(offset + Double.parseDouble(word[1])))
                            .put("word", name));
                }
            }
            if (words && result.length() > 0) {
                answer.put("result", result);
            }
            answer.put("text", text.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer.toString();
    }

    private static double seconds(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The word lines of pocketsphinx_continuous -time yes: word, start, end, probability. */
    private List<String[]> pocketsphinx(byte[] audio) {
        List<String[]> found = new ArrayList<>();
        File raw = null;
        try {
            raw = File.createTempFile("utterance", ".raw");
            Files.write(raw.toPath(), audio);
            Process process = new ProcessBuilder("pocketsphinx_continuous", "-infile", raw.getPath(),
                    "-time", "yes", "-logfn", "/dev/null", "-samprate", String.valueOf(Math.round(sampleRate)))
                    .redirectInput(new File("/dev/null"))
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = out.readLine()) != null) {
                    String[] parts = line.trim().split("\\s+");
                    if (parts.length == 4 && parts[1].matches("[\\d.]+")) {
                        found.add(parts);
                    }
                }
            }
            process.waitFor();
        } catch (IOException e) {
            throw new IllegalStateException("pocketsphinx_continuous failed", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (raw != null) {
                raw.delete();
            }
        }
        return found;
    }
}
