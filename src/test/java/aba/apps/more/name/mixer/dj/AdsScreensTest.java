/*
 * Robolectric tests for the settings and trending screens, with the AdServer started once for the
 * whole class. Buttons are clicked and the data of the next started intent is read to check store
 * and developer links. Ad grids fill from work on another thread, so the tests wait on the main
 * looper until each adapter holds the expected count. The network state or the package manager's
 * resolvable activities are changed to reach the offline and no-store-app branches.
 */
package aba.apps.more.name.mixer.dj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils.SettingsActivity;
import aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import adserver.AdServer;

/** The settings and trending screens, with their house-ad grids. */
@RunWith(RobolectricTestRunner.class)
public class AdsScreensTest {

    @BeforeClass
    public static void startAdServer() throws Exception {
        // Started once before any test, so each screen's ad fetch has a server to answer it; the
        // grids are expected to reach 2 and 3 ads from it.
        AdServer.start();
    }

    @Test
    public void settingsRatesOpensMoreAppsAndShowsTheMoreAds() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

        activity.findViewById(R.id.btn_ratenowST).performClick();
        // The market: link carries the app's own package, since rate opens openAppPage with
        // getPackageName.
        assertEquals("market://details?id=aba.apps.more.name.mixer.dj",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_moreappsST).performClick();
        assertEquals(AppLinks.developerUrl, shadowOf(activity).getNextStartedActivity().getDataString());

        final GridView grid = activity.findViewById(R.id.ads_gridview);
        // Jobs.await idles the main looper until the fetched list has reached the adapter with
        // both ads.
        Jobs.await("more ads", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_adsview_setting).getVisibility());
    }

    @Test
    public void rateOpensTheWebStorePageWithoutAStoreApp() {
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=aba.apps.more.name.mixer.dj"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web link gets a handling activity; together with checkActivities, startActivity
        // on the market: intent throws ActivityNotFoundException, and openAppPage falls back to
        // the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

        activity.findViewById(R.id.btn_ratenowST).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void trendingShowsTheTrendingAds() {
        TrendingAppActivity activity = Robolectric.setupActivity(TrendingAppActivity.class);

        final GridView grid = activity.findViewById(R.id.ads_gridview);
        Jobs.await("trending ads", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.no_internet_layout).getVisibility());
        // Position 2 is the third trending ad, whose store link is checked below.
        grid.performItemClick(null, 2, 2);
        assertEquals("market://details?id=com.example.piano",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void trendingOfflineShowsTheBannerAndFetchesNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, AdsConfig reports offline, so the screen shows its banner and
        // hides the grid without fetching.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TrendingAppActivity activity = Robolectric.setupActivity(TrendingAppActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ads_gridview).getVisibility());
    }
}
