/*
 * Stand-in for the audio recorder library's AudioSampleRate model.
 */
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    /**
     * Only 48000 here; the library offers more rates.
     */
    HZ_48000(48000);

    public final int hertz;

    AudioSampleRate(int hertz) {
        this.hertz = hertz;
    }
}
