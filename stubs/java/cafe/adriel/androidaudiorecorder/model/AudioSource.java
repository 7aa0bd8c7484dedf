/*
 * Stand-in for the audio recorder library's AudioSource model.
 */
package cafe.adriel.androidaudiorecorder.model;

import android.media.MediaRecorder;

public enum AudioSource {
    /**
     * Only MIC here; the library has more sources.
     */
    MIC(MediaRecorder.AudioSource.MIC);

    public final int source;

    AudioSource(int source) {
        this.source = source;
    }
}
