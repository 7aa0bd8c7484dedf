package aba.apps.more.name.mixer.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import nl.bravobit.ffmpeg.FFmpeg;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for other threads, media files, and the echo rows. */
final class Jobs {

    /**
     * Holds only static helpers. It has no instances.
     */
    private Jobs() {
    }

    /** No second track or gap, the echo defaults and ffmpeg as here, as the app starts with them. */
    static void resetSharedSettings() {
        // These statics outlive a test within one JVM, so each test puts back the values the app
        // starts with.
        MainActivity.music2Path = null;
        MainActivity.silencePath = null;
        ffmpegSupported(null);
        EchoSettings.ingain = "0.6";
        EchoSettings.outgain = "0.6";
        EchoSettings.delay = "110";
        EchoSettings.decay = "0.5";
    }

    /** Waits for work that ends on another thread and is delivered through the main looper. */
    static void await(String what, BooleanSupplier done) {
        // Allows 30 s in total before the wait fails with the given description.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // Results posted from other threads arrive only when the main looper is idled. The
            // short sleep lets those threads progress meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As on a device that the ffmpeg library does not support (false), or as here (null). */
    static void ffmpegSupported(Boolean supported) {
        try {
            // Writes the library's private "available" field by reflection. If the field is
            // renamed, this fails as an AssertionError.
            Field available = FFmpeg.class.getDeclaredField("available");
            available.setAccessible(true);
            available.set(FFmpeg.getInstance(RuntimeEnvironment.getApplication()), supported);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the screen's audio work to fail: the screen stays, says so and drops its dialog. */
    static void assertFailureKeepsTheScreen(Activity screen) {
        // Waits for either outcome, so a screen that wrongly finishes fails the asserts below
        // rather than timing out.
        await("the failure", () -> screen.isFinishing() || ShadowToast.shownToastCount() > 0);
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.error_audio), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Copies a bundled sound to the file, as a track the device reports no length for. */
    static String copy(int rawId, File file) throws Exception {
        // Creates the parent folders, because the tests copy into folders that may not exist yet.
        file.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(rawId)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getPath();
    }

    /** Copies a bundled sound to the file and registers its length, as the device reports it. */
    static String audio(int rawId, File file, int durationMs) throws Exception {
        registerDuration(copy(rawId, file), durationMs);
        return file.getPath();
    }

    static void registerDuration(String path, int durationMs) {
        // Robolectric decodes no audio. MediaPlayer and MediaMetadataRetriever see a length only
        // when it is registered for that exact path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
    }

    /** Taps each echo row of the screen: each opens EchoParamActivity on its own value. */
    static void assertEchoRowsOpenTheirValues(Activity screen) {
        int[] rows = {R.id.ingain_rel, R.id.outgain_rel, R.id.delay_rel, R.id.decay_rel};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(EchoParamActivity.class.getName(), intent.getComponent().getClassName());
            // The i-th row must send i + 1, matching EchoParamActivity.paramFor.
            assertEquals(i + 1, intent.getIntExtra("pp", 0));
        }
    }

    /** The length in seconds that ffprobe reads from the file. */
    static double probeSeconds(File file) throws Exception {
        // Needs ffprobe on the test machine's path. csv=p=0 prints the bare seconds, such as
        // "4.01".
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps a full pipe from blocking the process.
        String out = new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (probe.waitFor() != 0) {
            fail("ffprobe failed on " + file + ": " + out);
        }
        return Double.parseDouble(out);
    }
}
