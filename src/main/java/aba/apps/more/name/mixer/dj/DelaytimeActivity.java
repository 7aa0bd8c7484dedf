package aba.apps.more.name.mixer.dj;

import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Picks the silence gap that MainActivity plays and mixes between repeats of the shorter track.
 */
public class DelaytimeActivity extends ChoiceListActivity {

    /**
     * Raw silence files, shortest first, each as long as its label; index 0 is MainActivity's
     * default.
     */
    public static int[] silenceResIds = {R.raw.silence05, R.raw.silence1, R.raw.silence2, R.raw.silence3};
    /**
     * Parallel to silenceResIds by index. isCurrent matches by label text, so the labels must stay
     * distinct and equal to MainActivity.delayLabel's values.
     */
    public static String[] delayLabels = {"0.5 Sec", "1 Sec", "2 Sec", "3 Sec"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showChoices("Delay", delayLabels);
    }

    @Override
    protected boolean isCurrent(int position) {
        return delayLabels[position].equals(MainActivity.delayLabel);
    }

    /**
     * Copies the silence file to the .Silence folder once, as MainActivity does for the default,
     * and makes it the gap when the copy is there.
     */
    @Override
    protected void choose(int position) {
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/.Silence");
        // The file is named after the resource id, as in R.raw.silence2 + ".mp3". A file already
        // there is reused without copying.
        File silenceFile = new File(folder, silenceResIds[position] + ".mp3");
        if (!silenceFile.exists()) {
            // The result of mkdirs is ignored. A folder that can't be made shows up as the
            // IOException from the copy.
            folder.mkdirs();
            try {
                MainActivity.copyRawResource(getResources(), silenceResIds[position], silenceFile.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                // Without its file this delay can't be the gap, so the current one stays.
                return;
            }
        }
        // Reached only when the file existed or the copy succeeded, so the path and the label
        // always change together.
        MainActivity.silencePath = silenceFile.getPath();
        MainActivity.delayLabel = delayLabels[position];
    }
}
