package aba.apps.more.name.mixer.dj;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Values shared between screens: the echo filter's settings, which the text-to-speech and
 * recording screens show and EchoParamActivity changes, and the list selections.
 */
public class EchoSettings {
    /**
     * The echo defaults that the screens reset to when they are left.
     */
    public static String ingain = "0.6";
    /**
     * The gain, delay and decay defaults are compared as text with the list entries, so they must
     * be spelled as in those arrays.
     */
    public static String outgain = "0.6";
    public static String delay = "110";
    public static String decay = "0.5";

    /**
     * Row ticked in MusicFilesActivity; 0 is "None".
     */
    public static int selectedIndex = 0;
    public static int echoIndex = 0;
    public static int echoMode = 0;

    /**
     * The name without its last extension: "mix.mp3" gives "mix".
     */
    public static String stripExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot, such as ".mp3", whole. A name without
        // a dot comes back unchanged, and "a.b.mp3" gives "a.b".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * Asks the media scanner to update its entry for the file, so a deleted file leaves the
     * media store.
     */
    public static void updateMedia(Context context, File file, String mimeType) {
        // No callback is passed, so this returns before the scan finishes.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{mimeType}, null);
    }
}
