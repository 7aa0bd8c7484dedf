/*
 * Robolectric tests for the list of saved mixes. Setup writes two small files with different
 * modification times into the Merged folder and then opens the screen. Each test drives a row, or
 * the dialog behind a row's more button, and checks the files on disk, the row titles and the
 * intents started. Each file holds its own name as bytes, so reading a shared Uri back shows which
 * file it points at.
 */
package aba.apps.more.name.mixer.dj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The list of saved mixes: play, share, delete and rename. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    private File merged;
    private FirstActivity activity;
    private RecyclerView list;

    @Before
    public void saveTwoMixes() throws Exception {
        merged = new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer/Merged");
        merged.mkdirs();
        // The modification times are 1,000,000 ms and 2,000,000 ms, so newer is later and must be
        // listed first.
        mix("older", 1_000_000L);
        mix("newer", 2_000_000L);
        activity = Robolectric.setupActivity(FirstActivity.class);
        // Looked up after setupActivity, so the rows are already bound when the tests read them.
        list = activity.findViewById(R.id.recyleToneList);
    }

    private void mix(String name, long modified) throws Exception {
        File file = new File(merged, name + ".mp3");
        // The content is the name itself, so any Uri can be matched back to its file.
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(modified);
    }

    private String title(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.pretv)).getText().toString();
    }

    private Dialog openMore(int row) {
        list.getChildAt(row).findViewById(R.id.more).performClick();
        // The more button opens a dialog rather than an activity, so the latest dialog is that
        // row's menu.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsTheMixesNewestFirstWithoutExtension() {
        assertEquals(2, list.getChildCount());
        // Newest first, and the .mp3 extension is dropped from each title.
        assertEquals("newer", title(0));
        assertEquals("older", title(1));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void showsTheEmptyLabelWithoutMixes() {
        new File(merged, "older.mp3").delete();
        new File(merged, "newer.mp3").delete();
        // The screen is reopened after both files are deleted, because the list is read when it is
        // created.
        activity = Robolectric.setupActivity(FirstActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void tapPlaysTheMixThroughAContentUri() throws Exception {
        // Row 1 is older after the newest-first sort, and the Uri below must read back "older".
        list.getChildAt(1).performClick();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/mp3", play.getType());
        Uri uri = play.getData();
        assertEquals("content", uri.getScheme());
        // Playing uses this authority, while sharing uses a different one, as the next test
        // checks.
        assertEquals("aba.apps.more.name.mixer.dj.provider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals("older".getBytes(), in.readAllBytes());
        }
    }

    @Test
    public void shareSendsTheMixThroughTheShareAuthority() throws Exception {
        openMore(0).findViewById(R.id.shareRingtone).performClick();

        // Share starts a chooser; the send intent that carries the stream is its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("aba.more.com.more.provider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals("newer".getBytes(), in.readAllBytes());
        }
    }

    @Test
    public void deleteRemovesTheMixOnlyAfterConfirming() {
        openMore(0).findViewById(R.id.deleteRingtone).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The file must still exist while only the confirm dialog is open.
        assertTrue(new File(merged, "newer.mp3").exists());

        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the delete has run before the file and the list
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(merged, "newer.mp3").exists());
        assertEquals(1, list.getChildCount());
        assertEquals("older", title(0));
    }

    @Test
    public void renameRenamesTheFileAndRefusesEmptyOrTakenNames() {
        openMore(1).findViewById(R.id.renameRingtone).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.editText);
        // The rename field starts with the current name, without its extension.
        assertEquals("older", name.getText().toString());

        name.setText("");
        rename.findViewById(R.id.okay).performClick();
        // An empty name is refused with the filename error on the field, and the dialog stays.
        assertEquals(activity.getString(R.string.error_filename), name.getError().toString());

        name.setText("newer");
        rename.findViewById(R.id.okay).performClick();
        // A name that another mix already has is refused, and older.mp3 is not touched.
        assertEquals(activity.getString(R.string.error_file_exist), name.getError().toString());
        assertTrue(new File(merged, "older.mp3").exists());

        name.setText("party");
        rename.findViewById(R.id.okay).performClick();
        assertFalse(rename.isShowing());
        assertFalse(new File(merged, "older.mp3").exists());
        assertTrue(new File(merged, "party.mp3").exists());
        // The renamed row stays at position 1 and shows the new name without extension.
        assertEquals("party", title(1));
    }
}
