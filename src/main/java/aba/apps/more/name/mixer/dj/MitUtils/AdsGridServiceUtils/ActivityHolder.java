/*
 * Stores the Activity passed to its constructor in a private field.
 */
package aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

public class ActivityHolder {
    private Activity activity;
    public ActivityHolder(Activity activity)
    {
        this.activity=activity;
    }
}
