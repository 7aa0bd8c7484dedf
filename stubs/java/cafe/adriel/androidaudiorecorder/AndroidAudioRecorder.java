/*
 * Stand-in for the audio recorder library's builder. record() opens AudioRecorderActivity for a
 * result.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.content.Intent;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

public class AndroidAudioRecorder {

    private final Activity activity;
    private final Intent intent;
    private int requestCode;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
        // Each setter writes straight into the intent, so a setting that is never called reaches
        // the screen as a missing extra; the library's builder instead keeps defaults for source,
        // channel and sample rate.
        intent = new Intent(activity, AudioRecorderActivity.class);
    }

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        intent.putExtra(AudioRecorderActivity.FILE_PATH, filePath);
        return this;
    }

    /** Background colour of the recorder screen. */
    public AndroidAudioRecorder setColor(int color) {
        intent.putExtra(AudioRecorderActivity.COLOR, color);
        return this;
    }

    public AndroidAudioRecorder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        intent.putExtra(AudioRecorderActivity.SOURCE, source);
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        intent.putExtra(AudioRecorderActivity.CHANNEL, channel);
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        intent.putExtra(AudioRecorderActivity.SAMPLE_RATE, sampleRate);
        return this;
    }

    /** Starts recording as soon as the screen opens. */
    public AndroidAudioRecorder setAutoStart(boolean autoStart) {
        intent.putExtra(AudioRecorderActivity.AUTO_START, autoStart);
        return this;
    }

    /** Keeps the screen on while the recorder is open. */
    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        intent.putExtra(AudioRecorderActivity.KEEP_DISPLAY_ON, keepDisplayOn);
        return this;
    }

    public void record() {
        activity.startActivityForResult(intent, requestCode);
    }
}
