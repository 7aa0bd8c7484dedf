/*
 * Starts view intents for the app's store page, the developer page and the privacy policy. rateApp
 * goes through openAppPage with the app's own package name.
 */
package aba.apps.more.name.mixer.dj.MitUtils;

import aba.apps.more.name.mixer.dj.AppLinks;
import aba.apps.more.name.mixer.dj.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store pages and the privacy policy.
 */
public class AppUtils {

    /**
     * The app's store page, in the store app or else on the web.
     */
    public static void openAppPage(Activity activity, String packageName) {
        // The market: scheme is tried first; when no activity handles it, the same package is
        // opened as a web store page.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void rateApp(Activity activity) {
        openAppPage(activity, activity.getPackageName());
    }

    public static void openMoreApps(Activity activity) {
        // The developer address comes from AppLinks and the policy address from a string resource;
        // neither has a fallback when nothing can open it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.developerUrl)));
    }

    public static void openPrivacyPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }
}
