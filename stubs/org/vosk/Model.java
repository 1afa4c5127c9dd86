// Working replacement for Vosk's Model (the Android library and its models are not served): it
// checks that the model folder is there; recognition itself is Debian's pocketsphinx (en-us).
package org.vosk;

import java.io.File;
import java.io.IOException;

public class Model {
    public Model(String path) throws IOException {
        // Any folder passes here; Vosk's also loads the model from it.
        if (!new File(path).isDirectory()) {
            throw new IOException("Failed to create a model: no folder " + path);
        }
    }

    /** Nothing is held: pocketsphinx loads its own model for each utterance. */
    public void close() {
    }
}
