/*
 * Stand-in for the audio recorder library's AudioChannel model.
 */
package cafe.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    /**
     * Only STEREO here; the library also has MONO.
     */
    STEREO(AudioFormat.CHANNEL_IN_STEREO, 2);

    public final int config;
    public final int channels;

    AudioChannel(int config, int channels) {
        this.config = config;
        this.channels = channels;
    }
}
