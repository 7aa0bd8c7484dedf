/*
 * Checks TextToSpeechActivity under Robolectric, with Robolectric's TextToSpeech shadow in place
 * of the engine. Each test arranges the synthesis result first, then taps next, and checks what
 * becomes MainActivity.music2Path, the errors shown, or the echo and voice settings. speak
 * pre-fills the speech file with audio, and the shadow is kept from overwriting it, so ffmpeg has
 * real sound to echo. speechRate and pitch are static on the activity, so a test that changes them
 * must set them before the screen is created and have them restored afterwards.
 */
package aba.apps.more.name.mixer.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The text-to-speech screen: the spoken name, its echo and the voice bars. */
@RunWith(RobolectricTestRunner.class)
public class TextToSpeechActivityTest {

    /**
     * The controller is kept so that a test can drive pause and resume on the same activity.
     */
    private ActivityController<TextToSpeechActivity> controller;
    private TextToSpeechActivity activity;

    @BeforeClass
    public static void engineWritesItsOwnFile() {
        // With this property set, Robolectric's TextToSpeech shadow no longer writes the text into
        // the target file, so the audio that speak places there survives.
        System.setProperty("robolectric.enableShadowTtsSynthesisToFileWriteToFileSuppression", "true");
    }

    @Before
    public void openSpeechScreen() {
        Jobs.resetSharedSettings();
        controller = Robolectric.buildActivity(TextToSpeechActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void resetVoice() {
        // These are static, and theBarsShowTheRateAndPitchInTenths changes them, so they are
        // restored to 1 or they would leak into later tests.
        TextToSpeechActivity.speechRate = 1;
        TextToSpeechActivity.pitch = 1;
    }

    /** Writes what the engine will speak into, then types the name and taps next. */
    private File speak(String name) throws Exception {
        File spoken = new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer/.TextToSpeech/SpeechAudio.mp3");
        // The echo test expects the echoed file to last about 4.0 seconds, matching the 4000 given
        // here.
        Jobs.audio(R.raw.mix, spoken, 4000);
        // The result must be arranged before the click, because the shadow reports it when next
        // asks for the synthesis.
        shadowOf(activity.tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        ((EditText) activity.findViewById(R.id.speech_text)).setText(name);
        activity.findViewById(R.id.nextTV).performClick();
        // The synthesis outcome is handled through the main looper, so it is run here before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the engine was asked to speak exactly the typed name.
        assertEquals(name, shadowOf(activity.tts).getLastSynthesizeToFileText());
        return spoken;
    }

    @Test
    public void nextWithEchoSetsTheEchoedSpeechAsMusicTwo() throws Exception {
        speak("DJ Alex");

        Jobs.await("the echo", () -> activity.isFinishing());
        File echoed = new File(MainActivity.music2Path);
        assertEquals("EchoTextToSpeech.mp3", echoed.getName());
        // The echoed file must last as long as the speech, within 0.3 seconds either way.
        assertEquals(4.0, Jobs.probeSeconds(echoed), 0.3);
    }

    @Test
    public void nextWithoutEchoSetsTheSpeechAsMusicTwo() throws Exception {
        // The switch is turned off before speak, because speak taps next.
        activity.echoSwitch.setChecked(false);
        File spoken = speak("DJ Alex");

        assertTrue(activity.isFinishing());
        assertEquals(spoken.getPath(), MainActivity.music2Path);
        assertEquals("SpeechAudio.mp3", MainActivity.music2Name);
    }

    @Test
    public void nextRefusesEmptyText() {
        EditText text = activity.findViewById(R.id.speech_text);
        // Text of spaces only counts as empty: the field shows the error and the engine is never
        // asked.
        text.setText("   ");
        activity.findViewById(R.id.nextTV).performClick();

        assertEquals(activity.getString(R.string.error_text), text.getError().toString());
        assertNull(shadowOf(activity.tts).getLastSynthesizeToFileText());
    }

    @Test
    public void failuresKeepTheScreenAndSaySo() {
        ((EditText) activity.findViewById(R.id.speech_text)).setText("DJ Alex");
        // The engine fails to make the speech file.
        shadowOf(activity.tts).simulateSynthesizeToFileResult(TextToSpeech.ERROR);
        activity.findViewById(R.id.nextTV).performClick();
        Jobs.assertFailureKeepsTheScreen(activity);

        // The engine reports the file done but wrote nothing, so the echo fails.
        ShadowToast.reset();
        shadowOf(activity.tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        activity.findViewById(R.id.nextTV).performClick();
        Jobs.assertFailureKeepsTheScreen(activity);

        // The ffmpeg check comes before synthesis, so a fresh screen toasts the error and its
        // engine never receives the text.
        Jobs.ffmpegSupported(false);
        activity = Robolectric.setupActivity(TextToSpeechActivity.class);
        ((EditText) activity.findViewById(R.id.speech_text)).setText("DJ Alex");
        activity.findViewById(R.id.nextTV).performClick();
        assertEquals(activity.getString(R.string.error_ffmpeg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.tts).getLastSynthesizeToFileText());
    }

    @Test
    public void eachEchoRowOpensItsValueAndTheChoiceIsUsed() {
        Jobs.assertEchoRowsOpenTheirValues(activity);

        activity.findViewById(R.id.delay_rel).performClick();
        EchoParamActivity values = Robolectric.buildActivity(EchoParamActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((RecyclerView) values.findViewById(R.id.listRV)).getChildAt(3).performClick();
        assertTrue(values.isFinishing());
        // Pausing and resuming runs onResume, which reads back the delay chosen on the values
        // screen.
        controller.pause().resume();
        assertEquals("500", ((TextView) activity.findViewById(R.id.delay_tv)).getText().toString());
        // 500 lands in the third field, the delay in milliseconds of ffmpeg's aecho
        // in_gain:out_gain:delays:decays.
        assertEquals("aecho=0.6:0.6:500:0.5", activity.echoFilter);
    }

    @Test
    public void theBarsShowTheRateAndPitchInTenths() {
        TextToSpeechActivity.speechRate = 1.5f;
        TextToSpeechActivity.pitch = 0.8f;
        activity = Robolectric.setupActivity(TextToSpeechActivity.class);

        // Each bar shows its value times ten, so 1.5 gives 15 and 0.8 gives 8. The values are set
        // before setupActivity because the screen reads them when it is created.
        assertEquals(15, ((SeekBar) activity.findViewById(R.id.speechRateSB)).getProgress());
        assertEquals(8, ((SeekBar) activity.findViewById(R.id.pitchSB)).getProgress());
    }
}
