/*
 * Stand-in for the ffmpeg library's response handler.
 */
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /** A line of ffmpeg's output. */
    public void onProgress(String line) {
    }

    /** ffmpeg exited with 0; its whole output. */
    public void onSuccess(String output) {
    }

    /** ffmpeg failed; its whole output. */
    public void onFailure(String output) {
    }

    /** After success or failure. */
    public void onFinish() {
    }
}
