// Working replacement for FFmpegKit (not served): hands the same arguments to Debian's ffmpeg.
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegKit {
    /** Runs ffmpeg with these arguments on a background thread, then calls back with its exit code. */
    public static void executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback) {
        new Thread(() -> {
            List<String> command = new ArrayList<>(Arrays.asList(arguments));
            command.add(0, "ffmpeg");
            int exitCode;
            try {
                // Output is discarded, so unlike FFmpegKit's sessions this one carries no logs; a
                // failed start gives -1.
                exitCode = new ProcessBuilder(command)
                        .redirectInput(new File("/dev/null"))
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .redirectError(ProcessBuilder.Redirect.DISCARD)
                        .start().waitFor();
            } catch (IOException | InterruptedException e) {
                exitCode = -1;
            }
            completeCallback.apply(new FFmpegSession(new ReturnCode(exitCode)));
        }).start();
    }
}
