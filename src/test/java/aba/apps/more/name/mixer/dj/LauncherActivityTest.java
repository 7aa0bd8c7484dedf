package aba.apps.more.name.mixer.dj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @BeforeClass
    public static void startAdServer() throws Exception {
        AdServer.start();
    }

    @Test
    public void topAdsFillTheGridAndOpenTheirStorePage() {
        LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);
        final GridView grid = activity.findViewById(R.id.ads_gridview);
        Jobs.await("top ads", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        grid.performItemClick(null, 1, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.drumloops", store.getDataString());
    }
}
