/*
 * Runs an FFmpeg command without blocking the caller and reports the outcome to an FFmpegInterface
 * on the main thread.
 */
package telmerio.developer.transcribe;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.ffmpegkit.FFmpegKit;

public class FFmpegKitServiceAll {
    private final Handler handlerFFMpeg = new Handler(Looper.getMainLooper());

    protected void FFMpegKitConvertVideoToWav(String[] cmd, FFmpegInterface iFFmpeg) {
        // The listener gets false at once, before FFmpeg starts, and a second call later with the
        // real result.
        iFFmpeg.onCompleted(false);
        // The session callback runs off the main thread, so each result is posted through the
        // main-looper handler and the listener may touch views.
        FFmpegKit.executeWithArgumentsAsync(cmd, session -> {
              if (session.getReturnCode().isValueSuccess()) {
                handlerFFMpeg.post(() -> iFFmpeg.onCompleted(true));
            } else {
                handlerFFMpeg.post(() -> iFFmpeg.onCompleted(false));
            }
        }
        );
    }
}
