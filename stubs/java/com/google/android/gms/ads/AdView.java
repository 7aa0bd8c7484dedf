/*
 * Stand-in for Google Mobile Ads' AdView. An ad service is not rebuilt here: this banner
 * takes its place in the layout and fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * The listener is dropped, so no ad callback ever fires.
     */
    public void setAdListener(AdListener adListener) {
    }
}
