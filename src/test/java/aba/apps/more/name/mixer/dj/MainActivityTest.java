/*
 * Robolectric tests for the mix screen. Setup resets the static paths and selections that
 * MainActivity and EchoSettings keep across screens, builds the screen through a controller so it
 * can be paused and resumed, and registers a length for the default gap file that the screen
 * prepares. Tests follow each started intent into the picking screens, tap rows there, and then
 * check the static fields and the labels shown after resume. Preview tests read the states of the
 * shadow media players; save tests wait for the screen to finish and measure the written mix with
 * ffprobe.
 */
package aba.apps.more.name.mixer.dj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The mix screen: the beat, the second track, the gap, preview and save. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private File appFolder;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openMixScreen() {
        // Static state outlives each test's activity, so it is reset before the screen that reads
        // it is built.
        Jobs.resetSharedSettings();
        MainActivity.music1Path = null;
        MainActivity.music1Name = null;
        MainActivity.music2Name = null;
        EchoSettings.selectedIndex = 0;
        appFolder = new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer");
        // The controller is kept so tests can pause and resume the screen, which shows the updated
        // labels.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // 500 ms matches the default half-second gap, so the shadow players can prepare it like
        // any other file.
        Jobs.registerDuration(MainActivity.silencePath, 500);
    }

    private <T extends Activity> T follow(Class<T> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Checks the target screen first, then creates it from the same intent so its extras
        // arrive as they would in the app.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View row(Activity screen, int listId, int position) {
        // Takes the RecyclerView's child at that index, which is the row at that position while
        // the list has not scrolled.
        return ((RecyclerView) screen.findViewById(listId)).getChildAt(position);
    }

    private String shown(int textId) {
        return ((TextView) activity.findViewById(textId)).getText().toString();
    }

    @Test
    public void aToneBecomesMusicOneAndNoneClearsIt() {
        activity.findViewById(R.id.music1Lay).performClick();
        MusicFilesActivity tones = follow(MusicFilesActivity.class);
        // Row 3 is the Beats Mix tone; row 0 is None, which clears the beat.
        row(tones, R.id.musicListRV, 3).performClick();

        // The tone is copied into .Ringtones under its resource id as the file name.
        File tone = new File(appFolder, ".Ringtones/" + R.raw.beatsmix + ".mp3");
        assertTrue(tone.length() > 0);
        assertEquals(tone.getPath(), MainActivity.music1Path);
        assertTrue(tones.isFinishing());
        // Pause and resume make the screen show the new name from the static fields.
        controller.pause().resume();
        assertEquals("Beats Mix", shown(R.id.music1));

        activity.findViewById(R.id.music1Lay).performClick();
        tones = follow(MusicFilesActivity.class);
        // The tick has moved to the chosen row, and None is no longer ticked.
        assertEquals(View.VISIBLE, row(tones, R.id.musicListRV, 3).findViewById(R.id.ticked).getVisibility());
        assertEquals(View.GONE, row(tones, R.id.musicListRV, 0).findViewById(R.id.ticked).getVisibility());
        row(tones, R.id.musicListRV, 0).performClick();
        assertNull(MainActivity.music1Path);
    }

    @Test
    public void aPickedAudioFileBecomesMusicOne() throws Exception {
        String song = Jobs.audio(R.raw.techno, new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), 4000);
        activity.findViewById(R.id.music1Lay).performClick();
        MusicFilesActivity tones = follow(MusicFilesActivity.class);
        tones.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(tones).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri uri = Uri.fromFile(new File(song));
        // The shadow player keys media by data source, so the file: Uri form is registered as well
        // as the plain path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tones, uri), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Delivers the picker's result as if a file had been chosen; the screen resolves the Uri
        // to the file's path and finishes.
        shadowOf(tones).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(song, MainActivity.music1Path);
        assertEquals("song.mp3", MainActivity.music1Name);
        assertTrue(tones.isFinishing());
    }

    @Test
    public void aDelayCopiesItsSilenceAndBecomesTheGap() {
        activity.findViewById(R.id.delayLay).performClick();
        DelaytimeActivity delays = follow(DelaytimeActivity.class);
        assertEquals(View.VISIBLE, row(delays, R.id.listRV, 0).findViewById(R.id.ticked).getVisibility());
        assertTrue(row(delays, R.id.listRV, 0).findViewById(R.id.pretv).getWidth() > 0);
        // Row 2 is the 2 Sec delay, whose silence2 file is copied and becomes the gap.
        row(delays, R.id.listRV, 2).performClick();

        File silence = new File(appFolder, ".Silence/" + R.raw.silence2 + ".mp3");
        assertTrue(silence.length() > 0);
        assertEquals(silence.getPath(), MainActivity.silencePath);
        assertTrue(delays.isFinishing());
        // After resume the delay label reads the newly chosen value.
        controller.pause().resume();
        assertEquals("2 Sec", shown(R.id.delaytime));
    }

    @Test
    public void aSilenceThatCannotBeCopiedLeavesNoGap() throws Exception {
        // A file where the .Silence folder goes, so the silence can't be copied there.
        MainActivity.silencePath = null;
        File silences = new File(appFolder, ".Silence");
        // The folder is emptied and removed before the plain file takes its place.
        for (File file : silences.listFiles()) {
            file.delete();
        }
        silences.delete();
        Files.write(silences.toPath(), "not a folder".getBytes());
        // A new screen is needed, because the default gap is prepared when MainActivity starts.
        activity = Robolectric.setupActivity(MainActivity.class);

        assertNull(MainActivity.silencePath);
        // With no gap the delay label shows the none string.
        assertEquals(activity.getString(R.string.none), shown(R.id.delaytime));
    }

    @Test
    public void aPickedFileBecomesMusicTwo() throws Exception {
        String name = Jobs.audio(R.raw.mix, new File(Environment.getExternalStorageDirectory(), "Music/name.mp3"), 1000);
        activity.findViewById(R.id.music2Lay).performClick();
        // music2Lay opens a list inside this screen rather than starting a new one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preReLay).getVisibility());
        // Row 2 is the entry that starts the system file picker.
        row(activity, R.id.musiclistRecyclerView, 2).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(name))));
        assertEquals(name, MainActivity.music2Path);
        assertEquals("name.mp3", shown(R.id.music2));
    }

    @Test
    public void aPickedFileWithoutPathLeavesTheTickOnNone() {
        activity.findViewById(R.id.music2Lay).performClick();
        row(activity, R.id.musiclistRecyclerView, 2).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://nothing.here/audio/1")));
        assertNull(MainActivity.music2Path);
        assertEquals(0, activity.selectedItem);
    }

    @Test
    public void playStartsBothTracksAndTheGapFollowsTheShorterOne() throws Exception {
        // A 4000 ms beat and a 1000 ms second track, so the second track is the shorter one.
        MainActivity.music1Path = Jobs.audio(R.raw.alone, new File(appFolder, "beat.mp3"), 4000);
        MainActivity.music2Path = Jobs.audio(R.raw.mix, new File(appFolder, "name.mp3"), 1000);
        activity.findViewById(R.id.play).performClick();

        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.player1).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.player2).getState());
        // The gap player is prepared but waits for the shorter track to end.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(activity.player3).getState());
        // 1100 ms of looper time covers the 1000 ms track, after which the gap player has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.player3).getState());
    }

    @Test
    public void playWithoutASecondTrackAsksForIt() {
        MainActivity.music1Path = new File(appFolder, "beat.mp3").getPath();
        activity.findViewById(R.id.play).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only music1 is set, so play shows this message instead of starting.
        assertEquals(activity.getString(R.string.music_path_empty), shadowOf(dialog).getMessage().toString());
    }

    /**
     * Types the name into the save dialog, presses okay, and returns where the mix is expected.
     */
    private File save(String name) {
        activity.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.findViewById(R.id.okay).performClick();
        return new File(appFolder, "Merged/" + name + ".mp3");
    }

    @Test
    public void saveRepeatsTheShorterTrackAndMixes() throws Exception {
        MainActivity.music1Path = Jobs.audio(R.raw.alone, new File(appFolder, "beat.mp3"), 4000);
        // A 1000 ms track under a 4000 ms beat: the short one is repeated with gaps, so the mix
        // lasts about 4 s, within 0.3 s.
        MainActivity.music2Path = Jobs.audio(R.raw.silence1, new File(appFolder, "name.mp3"), 1000);

        File mix = save("party");
        Jobs.await("the mix", () -> activity.isFinishing());
        // A finished save clears music1Path.
        assertNull(MainActivity.music1Path);
        assertEquals(4.0, Jobs.probeSeconds(mix), 0.3);
    }

    @Test
    public void saveMixesDirectlyWhenOnePlayCoversTheOther() throws Exception {
        MainActivity.music1Path = Jobs.audio(R.raw.alone, new File(appFolder, "beat.mp3"), 4000);
        // Both tracks are 4000 ms long, so one play covers the other and no intermediate files
        // remain in .MidFolder.
        MainActivity.music2Path = Jobs.audio(R.raw.nagin, new File(appFolder, "name.mp3"), 4000);

        File mix = save("single");
        Jobs.await("the mix", () -> activity.isFinishing());
        assertEquals(4.0, Jobs.probeSeconds(mix), 0.3);
        // list() is called without a null check, so the folder must exist even though it ends
        // empty.
        assertEquals(0, new File(appFolder, ".MidFolder").list().length);
    }

    @Test
    public void saveRefusesAnEmptyName() throws Exception {
        MainActivity.music1Path = Jobs.audio(R.raw.alone, new File(appFolder, "beat.mp3"), 4000);
        MainActivity.music2Path = Jobs.audio(R.raw.nagin, new File(appFolder, "name.mp3"), 4000);

        // A name of spaces only counts as empty: the dialog stays, shows the name error, and no
        // Merged folder is created.
        save("  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.error_name),
                ((EditText) dialog.findViewById(R.id.editText)).getError().toString());
        assertFalse(new File(appFolder, "Merged").exists());
    }

    @Test
    public void saveMixesTracksWithoutDurationMetadata() throws Exception {
        // Copied with no registered length, so the screen must get the lengths another way; the
        // mix still comes out near 4 s.
        MainActivity.music1Path = Jobs.copy(R.raw.alone, new File(appFolder, "beat.mp3"));
        MainActivity.music2Path = Jobs.copy(R.raw.nagin, new File(appFolder, "name.mp3"));

        File mix = save("unknown");
        Jobs.await("the mix", () -> activity.isFinishing());
        assertEquals(4.0, Jobs.probeSeconds(mix), 0.3);
    }

    @Test
    public void saveFailuresKeepTheScreenAndSaySo() throws Exception {
        MainActivity.music1Path = Jobs.audio(R.raw.alone, new File(appFolder, "beat.mp3"), 4000);
        MainActivity.music2Path = Jobs.audio(R.raw.nagin, new File(appFolder, "name.mp3"), 4000);
        File earlier = new File(appFolder, "Merged/party.mp3");
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), "earlier".getBytes());

        // ffmpeg won't overwrite the earlier mix of that name.
        save("party");
        Jobs.assertFailureKeepsTheScreen(activity);
        // The failed run leaves the earlier mix's bytes unchanged.
        assertArrayEquals("earlier".getBytes(), Files.readAllBytes(earlier.toPath()));

        // Marks ffmpeg as unsupported, so save stops before running and shows the ffmpeg error
        // rather than the audio one.
        Jobs.ffmpegSupported(false);
        save("other");
        assertEquals(activity.getString(R.string.error_ffmpeg), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
