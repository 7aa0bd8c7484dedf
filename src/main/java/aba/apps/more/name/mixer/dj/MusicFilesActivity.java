/*
 * Lets the user choose the first track of a mix, either one of the bundled tones or any audio file
 * from the system picker, and publishes the choice through the static MainActivity.music1Path and
 * music1Name fields before closing. The list rows come from two parallel arrays indexed by row
 * position: ringtoneNames gives the label and rawResourceIds the raw resource to copy out. A
 * bundled tone is copied to a hidden .Ringtones folder on external storage. The static
 * EchoSettings.selectedIndex records which row carries the tick, while picked files arrive through
 * onActivityResult.
 */
package aba.apps.more.name.mixer.dj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MusicFilesActivity extends AppCompatActivity {


    /**
     * Row labels; index i must match rawResourceIds[i]. Both arrays must keep the same length,
     * because the row count comes from rawResourceIds while the title is read from this array;
     * entry 0 is the "no tone" choice.
     */
    public static String[] ringtoneNames = {"None", "Alone", "Army Wizard", "Beats Mix", "Disco Remix", "DJ Hakki", "DJ Mix" , "DJ Remix", "Middle DJ Snake", "Mix", "Naagin", "New DJ Effect",
            "Nice Tone", "Remix", "Shenai", "Techno", "Tiesto", "Usher"};
    RecyclerView musicList;
    MusicListAdapter adapter;
    RelativeLayout backButton;
    ImageView fab;
    TextView nextText;
    Uri selectedUri;
    AdView adView;
    /**
     * Streams a raw resource into a file in 1024-byte chunks until read reports no more data; a
     * 2500-byte resource is written as 1024, 1024 and 452 bytes. Both streams are closed in the
     * finally block, and any IOException reaches the caller, which treats it as a failed copy.
     */
    private void copyRawResource(int resourceId, String outputPath) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(outputPath);
        InputStream inputStream = getResources().openRawResource(resourceId);
        byte[] buffer = new byte[1024];
        int bytesRead;

        try {
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            inputStream.close();
            fileOutputStream.close();
        }
    }

    /**
     * Deletes each direct entry of the folder; a path that is not a directory is left alone.
     */
    private void deleteFilesIn(File directory) {
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (String child : children) {
                new File(directory, child).delete();
            }
        }
    }

    /**
     * True only when there is an active network that is connected or connecting; with no active
     * network the ad request is skipped.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * Slot 0 holds 0 because the "None" row has nothing to copy; the resource id also becomes the
     * cached file name, as in <id>.mp3.
     */
    int[] rawResourceIds = { 0 ,R.raw.alone, R.raw.armywizard, R.raw.beatsmix, R.raw.discoremix, R.raw.djhakki, R.raw.djmixx, R.raw.djremix, R.raw.middledjsnake,
    R.raw.mix, R.raw.nagin, R.raw.newdjeffect, R.raw.nicetone, R.raw.remix, R.raw.shenai, R.raw.techno, R.raw.tiesto, R.raw.usher};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one the fab uses to launch the audio picker, so other results and
        // cancelled picks fall through to the superclass.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            selectedUri = data.getData();
            Ringtone selectedRingtone = RingtoneManager.getRingtone(this, selectedUri);
            selectedRingtone.getTitle(this);
            try {
                MainActivity.music1Path = PathResolver.resolvePath(getApplicationContext(), data.getData());

                Log.d("aaaaaaaaaaa", "" + MainActivity.music1Path);
                // The display name is the text after the last slash, so "/storage/Music/song.mp3"
                // gives "song.mp3"; a path with no slash gives the whole string because
                // lastIndexOf returns -1. Any exception is caught below, so the screen stays open
                // instead of finishing.
                MainActivity.music1Name = MainActivity.music1Path.substring(MainActivity.music1Path.lastIndexOf("/") + 1);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_music_files);
        adView = (AdView)findViewById(R.id.adView);
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdLeftApplication() {}

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("TAG", "onAdFailedToLoad: fail");
            }

            @Override
            public void onAdClosed() {}

        });
        musicList = (RecyclerView) findViewById(R.id.musicListRV);
        fab = (ImageView) findViewById(R.id.fab);
        nextText = (TextView) findViewById(R.id.nextTV);
        backButton = (RelativeLayout) findViewById(R.id.back);
        adapter = new MusicListAdapter();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens any activity that offers audio content; the result comes back in
                // onActivityResult with request code 1.
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        musicList.setHasFixedSize(true);
        musicList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        musicList.setAdapter(adapter);

    }


    private class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ItemHolder> {

        public ItemHolder inflateHolder(ViewGroup parent, int viewType){
            // Inflated with no parent, so the row is returned unattached and RecyclerView attaches
            // it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items, null);
            return new ItemHolder(view);
        }


        class ItemHolder extends RecyclerView.ViewHolder {
            RelativeLayout rootRel, playPauseRel, moreRel;
            TextView titleText;
            ImageView tickedIcon;

            ItemHolder(View itemView) {
                super(itemView);
                rootRel = (RelativeLayout) itemView.findViewById(R.id.rel);
                playPauseRel = (RelativeLayout) itemView.findViewById(R.id.playPause);
                titleText = (TextView) itemView.findViewById(R.id.pretv);
                moreRel = (RelativeLayout) itemView.findViewById(R.id.more);
                tickedIcon = (ImageView) itemView.findViewById(R.id.ticked);
            }
        }

        /**
         * Binds one row: title from ringtoneNames, a background chosen by position parity (odd
         * rows tinted, even rows white), and the tick shown only on the row matching
         * EchoSettings.selectedIndex, so at most one row is ticked.
         */
        @SuppressLint("WrongConstant") public void bindHolder(ItemHolder holder, @SuppressLint("RecyclerView") final int pos){
            holder.titleText.setText(ringtoneNames[pos]);
            if (pos % 2 == 1) {
                holder.rootRel.setBackgroundColor(getResources().getColor(R.color.AquaGreenTrans));
            } else {
                holder.rootRel.setBackgroundColor(getResources().getColor(R.color.white));
            }
            if (EchoSettings.selectedIndex == pos) {
                holder.tickedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tickedIcon.setVisibility(View.GONE);
            }

            holder.rootRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                        // The cache path uses the integer resource id as the file name, so it is
                        // known before any copy and serves as the existence check below; row 0
                        // yields a path ending in 0.mp3 that is cleared again further down.
                        MainActivity.music1Path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Ringtones" + File.separator + rawResourceIds[pos] + ".mp3";
                        MainActivity.music1Name = ringtoneNames[pos];

                    // Copy the audio file from res/raw to a file; entry 0 ("None") has no raw resource
                    if (!fileExists(MainActivity.music1Path) && pos != 0) {
                        File appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                        if (!appFolder.exists()) {
                            appFolder.mkdir();
                        }
                        File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Ringtones");
                        if (!folder.exists()) {
                            folder.mkdir();
                        }
                        // The folder is emptied before each copy, so only the newly chosen tone is
                        // kept there; choosing a tone copied earlier misses the existence check
                        // and copies it again.
                        if (folder.exists()) {
                            deleteFilesIn(folder);
                        }
                        String fileName = rawResourceIds[pos] + ".mp3";
                        try {
                            copyRawResource(rawResourceIds[pos], folder.getAbsolutePath() + File.separator + fileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed copy leaves no first track, and a partial file is not kept.
                            new File(MainActivity.music1Path).delete();
                            MainActivity.music1Path = null;
                            MainActivity.music1Name = null;
                        }
                    }
                    // finish() only asks the activity to close, so the lines below still run
                    // during this click and update the shared selection.
                    finish();

                    // Recording the row index makes the tick follow the choice the next time this
                    // list is bound; choosing row 0 clears the first track entirely.
                    EchoSettings.selectedIndex = pos;
                    if (EchoSettings.selectedIndex == 0) {
                        MainActivity.music1Path = null;
                        MainActivity.music1Name = null;
                    }
                        notifyDataSetChanged();

                }
            });
        }

        private boolean fileExists(String filePath) {
            File file = new File(filePath);
            return file.exists();
        }

        @SuppressLint("WrongConstant") @Override
        public void onBindViewHolder(ItemHolder holder, @SuppressLint("RecyclerView") int pos) {
            bindHolder(holder, pos);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // The row count follows rawResourceIds, so ringtoneNames must be at least this long.
            return rawResourceIds.length;
        }
    }

}
