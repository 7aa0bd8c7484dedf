/*
 * Robolectric tests for the home screen, with the AdServer started once for the class and a fresh
 * LauncherActivity for each test. They cover the top ad grid and its store links, the create
 * button's permission check in both the granted and the denied path, the text of the share
 * chooser, and the exit dialog, which shows the featured ads and finishes the screen only on yes.
 */
package aba.apps.more.name.mixer.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServer;

/** The home screen: the top ads, create, share and exit. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * The three permissions that create needs; the denied test answers them in this same order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private LauncherActivity activity;

    @BeforeClass
    public static void startAdServer() throws Exception {
        AdServer.start();
    }

    @Before
    public void openHomeScreen() {
        activity = Robolectric.setupActivity(LauncherActivity.class);
    }

    @Test
    public void topAdsFillTheGridAndOpenTheirStorePage() {
        final GridView grid = activity.findViewById(R.id.ads_gridview);
        // The grid fills from another thread, so the test waits until three ads have reached the
        // adapter.
        Jobs.await("top ads", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        assertEquals(View.VISIBLE, grid.getVisibility());
        // Position 1 is the second top ad, whose store link is checked below.
        grid.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.drumloops",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void createOpensTheMixListWithThePermissions() {
        // Granted before the click, so no request is made and FirstActivity opens at once.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity.findViewById(R.id.btnCreateVideo).performClick();

        assertEquals(FirstActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createAsksForThePermissionsAndRefusesWhenDenied() {
        activity.findViewById(R.id.btnCreateVideo).performClick();
        // Request code 1 is the code passed back to onRequestPermissionsResult below.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drained here so that the final null check sees only intents started after the denied
        // result.
        shadowOf(activity).getNextStartedActivity(); // the permission request itself

        int denied = PackageManager.PERMISSION_DENIED;
        // One grant is not enough: with any denied permission the screen shows a toast and opens
        // nothing.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, denied, denied});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheAppLink() {
        activity.findViewById(R.id.layout_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is exactly AppLinks.createdVia.
        assertEquals(AppLinks.createdVia, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksBeforeExitingAndShowsTheFeaturedAds() {
        // The exit dialog reads featuredAds when it opens, so the test waits until both featured
        // ads have arrived.
        Jobs.await("featured ads", () -> activity.adsService.featuredAds.size() == 2);

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView featured = dialog.findViewById(R.id.ads_gridview);
        assertEquals(2, featured.getAdapter().getCount());

        // No closes the dialog and keeps the screen open; a second back opens a new dialog, and
        // its yes finishes the screen.
        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(activity.isFinishing());
    }
}
