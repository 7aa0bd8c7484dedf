package aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * When the house ads may be fetched and shown.
 */
public class AdsConfig {

    /**
     * Reads the network through the running AppController.
     */
    public static boolean isNetworkAvailable() {
        // Goes through AppController.getInstance(), so it needs the running application.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as offline. A connection still being made counts
        // as online.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Ads are shown only when online.
     */
    public static boolean canShowAds() {
        return isNetworkAvailable();
    }
}
