/*
 * Loads a native library on class initialisation; its native method supplies AdsFetcher's base
 * URL.
 */
package aba.apps.more.name.mixer.dj.MitUtils;

import android.content.Context;

public class LoadMakSekure {

    static {
        System.loadLibrary("MakSekure");
    }

    Context context;

    public LoadMakSekure(Context context){
        this.context=context;
    }

    public native String MitAdsService();

}
