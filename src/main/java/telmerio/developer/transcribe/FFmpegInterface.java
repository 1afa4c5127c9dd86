/*
 * Callback that receives whether an FFmpeg run finished successfully.
 */
package telmerio.developer.transcribe;

public interface FFmpegInterface {
    public void onCompleted(boolean isComplete);
}
