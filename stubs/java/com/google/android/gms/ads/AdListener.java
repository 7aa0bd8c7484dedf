/*
 * Stand-in for Google Mobile Ads' AdListener, with the shrunk names the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** An ad was loaded. */
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
