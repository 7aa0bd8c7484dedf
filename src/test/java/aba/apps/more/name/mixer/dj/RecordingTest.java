/*
 * Drives the name-recording flow under Robolectric. MainActivity asks for the recorder with
 * request code 0, and the recorder writes the fixed recording file from a fake microphone. The
 * test hands the recorder's result back to MainActivity, which then opens RecordedAudioActivity on
 * that file. Within a test, openRecorder must run before record takes the start request, because
 * openRecorder only peeks at it. The tests check the file, the echo and no-echo paths that set
 * MainActivity.music2Path, the failures, cancelling and the echo value screens.
 */
package aba.apps.more.name.mixer.dj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import cafe.adriel.androidaudiorecorder.AudioRecorderActivity;

/** Recording the name, and the recorded-audio screen with its echo. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    private MainActivity main;
    /**
     * The recorder writes here, and without the echo this same path must become
     * MainActivity.music2Path.
     */
    private File recording;

    @Before
    public void openMixScreen() {
        // Static state such as MainActivity.music2Path lives for the whole JVM, so the shared
        // settings are reset before each test.
        Jobs.resetSharedSettings();
        // The microphone delivers 48000 stereo 16-bit frames a second.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    // 48000 frames × 2 channels × 2 bytes is 192000 bytes a second, so size / 192
                    // is the buffer's length in milliseconds. A 3840-byte read sleeps 20 ms, which
                    // keeps the fake microphone at real-time pace.
                    Thread.sleep(size / 192);
                } catch (InterruptedException e) {
                    // An interrupted read reports zero bytes instead of throwing.
                    return 0;
                }
                // Claims the whole buffer as read and leaves its bytes as they were.
                return size;
            }
        });
        main = Robolectric.setupActivity(MainActivity.class);
        recording = new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer/.Recordings/RecordedAudio.mp3");
    }

    /** Chooses "Record audio" and opens the recorder that MainActivity asks for. */
    private AudioRecorderActivity openRecorder() {
        // The fourth row (index 3) of the music-two list is the entry that starts the recorder, so
        // reordering that list breaks these tests.
        main.findViewById(R.id.music2Lay).performClick();
        ((RecyclerView) main.findViewById(R.id.musiclistRecyclerView)).getChildAt(3).performClick();
        // Peeking leaves the request queued, so record can still take it later with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(0, request.requestCode);
        // The recorder is built from the very intent MainActivity sent, so it runs with whatever
        // extras MainActivity put in it.
        return Robolectric.buildActivity(AudioRecorderActivity.class, request.intent).setup().get();
    }

    /** Records, stops, and opens the screen that MainActivity starts on the recording. */
    private RecordedAudioActivity record() {
        AudioRecorderActivity recorder = openRecorder();
        ViewGroup content = recorder.findViewById(android.R.id.content);
        // The record button is found by position, as the first child of the content view's first
        // child, so a layout change in the recorder breaks this lookup.
        TextView button = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        button.performClick();
        // The second tap must not come until the file holds more than 4800 bytes, so that some
        // samples are on disk and not just a header.
        Jobs.await("samples", () -> recording.length() > 4800);
        button.performClick();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());

        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric does not deliver the result by itself, so the OK result is handed to
        // MainActivity here with null data. The opened screen still gets the recording path, as
        // the first test checks.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordedAudioActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(RecordedAudioActivity.class, open).setup().get();
    }

    @Test
    public void theRecorderWritesAWaveFileAndTheRecordingOpens() throws Exception {
        RecordedAudioActivity screen = record();

        byte[] header = new byte[4];
        try (InputStream in = new FileInputStream(recording)) {
            // Only the four-byte chunk id is read: the file is a RIFF wave file despite its .mp3
            // name.
            in.read(header);
        }
        assertArrayEquals("RIFF".getBytes(), header);
        assertEquals(recording.getPath(), screen.inputPath);
        assertEquals("RecordedAudio.mp3", ((TextView) screen.findViewById(R.id.audioName)).getText().toString());
    }

    @Test
    public void nextWithEchoSetsTheEchoedRecordingAsMusicTwo() throws Exception {
        final RecordedAudioActivity screen = record();
        // The echo switch is left as the screen starts, and this test relies on it being on.
        screen.findViewById(R.id.nextTV).performClick();

        // The echo runs off the click and the screen finishes only once it is done, so the test
        // waits on finishing.
        Jobs.await("the echo", () -> screen.isFinishing());
        File echoed = new File(MainActivity.music2Path);
        assertEquals("EchoAudio.mp3", echoed.getName());
        assertTrue(Jobs.probeSeconds(echoed) > 0);
    }

    @Test
    public void nextWithoutEchoSetsTheRecordingAsMusicTwo() {
        RecordedAudioActivity screen = record();
        screen.echoSwitch.setChecked(false);
        screen.findViewById(R.id.nextTV).performClick();

        // Without the echo the screen finishes within the click itself, with no wait.
        assertTrue(screen.isFinishing());
        assertEquals(recording.getPath(), MainActivity.music2Path);
    }

    @Test
    public void echoFailuresKeepTheScreenAndSaySo() throws Exception {
        // The screen is opened straight from an intent with a path extra, skipping the recorder,
        // on a zero-length file.
        recording.getParentFile().mkdirs();
        recording.createNewFile();
        Intent open = new Intent().putExtra("path", recording.getPath());
        final RecordedAudioActivity screen = Robolectric.buildActivity(RecordedAudioActivity.class, open).setup().get();
        // An empty recording gives ffmpeg nothing to echo.
        screen.findViewById(R.id.nextTV).performClick();
        Jobs.assertFailureKeepsTheScreen(screen);

        // With ffmpeg reported as unsupported, a fresh screen must refuse at once: it toasts the
        // ffmpeg error, leaves no dialog showing and stays open.
        Jobs.ffmpegSupported(false);
        RecordedAudioActivity withoutFfmpeg = Robolectric.buildActivity(RecordedAudioActivity.class, open).setup().get();
        withoutFfmpeg.findViewById(R.id.nextTV).performClick();
        assertEquals(screen.getString(R.string.error_ffmpeg), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(withoutFfmpeg.isFinishing());
    }

    @Test
    public void leavingTheRecorderWithoutRecordingSaysSo() {
        AudioRecorderActivity recorder = openRecorder();
        recorder.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());

        // Cancelling returns no data, and MainActivity must answer with a toast and leave the
        // selected item at 0.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("No audio is recorded.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.selectedItem);
    }

    @Test
    public void eachEchoRowOpensItsValueAndTheChoiceIsUsed() {
        RecordedAudioActivity screen = record();
        Jobs.assertEchoRowsOpenTheirValues(screen);

        // On the out-gain values screen, row 5 is ticked as the current value. Choosing row 8 sets
        // 0.9, the second field of ffmpeg's aecho in_gain:out_gain:delays:decays, while the other
        // three fields stay as they were.
        screen.findViewById(R.id.outgain_rel).performClick();
        EchoParamActivity values = Robolectric.buildActivity(EchoParamActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView choices = values.findViewById(R.id.listRV);
        assertEquals(View.VISIBLE, choices.getChildAt(5).findViewById(R.id.ticked).getVisibility());
        choices.getChildAt(8).performClick();
        assertTrue(values.isFinishing());
        // The screen reads the choice back on resume, so onResume is called directly here.
        screen.onResume();
        assertEquals("0.9", ((TextView) screen.findViewById(R.id.outgain_tv)).getText().toString());
        assertEquals("aecho=0.5:0.9:110:0.6", screen.echoFilter);
    }
}
