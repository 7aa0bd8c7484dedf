/*
 * Runs the main mixing screen: the user picks a first track, a second sound and a delay, then
 * previews or saves the mix. The selections live in public static fields so that other screens and
 * a recreated activity see the same paths, and onResume redraws the labels from them. The second
 * sound comes from a four-row list: clear it, open the text-to-speech screen, pick a file with the
 * system picker (request 1), or record from the microphone (request 0). Both picker and recorder
 * results come back through onActivityResult. Play and save go ahead only when the first track,
 * the second sound and the silence file are all set. Play runs three MediaPlayers, with the
 * shorter track alternating with the silence file. Save computes a repeat count and hands it to
 * AudioMerger.
 */
package aba.apps.more.name.mixer.dj;

import android.annotation.SuppressLint;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as its own click listener for the six views wired in initViews, and onClick dispatches on
 * the view id.
 */
public class MainActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Path of the silence mp3 that fills the gap between repeats of the shorter track, with
     * delayLabel as its on-screen text; null means no delay is chosen, which blocks both play and
     * save.
     */
    public static String silencePath;
    public static String delayLabel;
    /**
     * The track paths are static so that they survive screen changes; each name is the text after
     * the last slash of its path.
     */
    public static String music1Path;
    public static String music2Path;
    public static String music1Name;
    public static String music2Name;
     RelativeLayout previewLayout, music1Layout, music2Layout, delayLayout, backLayout;
     TextView music2Text, music1Text, delayText, headingText;
     ImageView playButton, saveButton;
     RecyclerView recyclerView;
     MusicListAdapter adapter;
    /**
     * Set in initViews to the running activity so it can be reached statically; the lint
     * suppression covers the activity being held by a static field.
     */
    @SuppressLint("StaticFieldLeak")
    public static MainActivity instance;
    /**
     * player1 plays the first track, player2 the second and player3 the silence gap; play releases
     * and replaces all three on every press.
     */
    MediaPlayer player1, player2,player3;
    AdView adView;
    /**
     * Row titles from R.array.postfix; a row's index selects the case in bindItem's click switch,
     * so the array order has to match cases 0 to 3.
     */
    private String[] postfixes;
    /**
     * Index of the row that shows the tick; it goes back to 0 whenever the second sound is lost or
     * the pick is cancelled.
     */
    int selectedItem = 0;
    /**
     * Written only as a side effect of computeRepeatCount and read by save, so its value is only
     * current after that call.
     */
    boolean secondIsLonger = false;
    SeekBar volumeBar;
    /**
     * Fixed file the recorder writes to, set in initViews, so each new recording replaces the last
     * one.
     */
    String recordingPath;
    Uri selectedUri;
    /**
     * Copies a raw resource into the file at path.
     */
    static void copyRawResource(Resources resources, int resId, String path) throws IOException {
        // The output file is opened first, so it is created even before any byte is read.
        FileOutputStream mOutput = new FileOutputStream(path);
        InputStream myInput = resources.openRawResource(resId);
        byte[] mBuffer = new byte[1024];
        try {
            int size;
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the size bytes just read, so the last short chunk is not padded.
            while ((size = myInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, size);
            }
        } catch (IOException e) {
            // A partly written file is removed, so the next call copies the file again.
            new File(path).delete();
            throw e;
        } finally {
            // Both streams are closed even if the copy throws partway.
            myInput.close();
            mOutput.close();
        }
    }

    private boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Counts how many times the shorter track plus one silence gap fits into the longer track,
     * plus one so that the repeats reach the end. Example: first 180000 ms, second 50000 ms,
     * silence 10000 ms gives 180000 / 60000 = 3, plus 1 = 4, with secondIsLonger false. Integer
     * division drops the remainder.
     */
    private int computeRepeatCount() {
        int dura1 = getTrackDuration(music1Path);
        int dura2 = getTrackDuration(music2Path);
        int silence = getTrackDuration(silencePath);

        int rcount;
        // Equal durations take this branch, so the second track counts as the shorter one.
        if (dura1 >= dura2) {
            rcount = (dura1 / (dura2 + silence) + 1);
            secondIsLonger = false;
        } else {
            rcount = (dura2 / (dura1 + silence) + 1);
            secondIsLonger = true;
        }
        return rcount;
    }

    /**
     * Get track duration.
     */
    private int getTrackDuration(String path) {
        // A plain file path parses to a Uri without a scheme, and setDataSource(Context, Uri)
        // reads that as a local file.
        Uri trackUri = Uri.parse(path);
        Log.d("pathofm1andm2","m1: "+music1Path);
        Log.d("pathofm1andm2","m2: "+music2Path);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(getApplicationContext(), trackUri);
        // The duration metadata is a string of milliseconds.
        String durationString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // release is declared to throw IOException in newer SDKs; a failure here is only
            // logged, and the duration already read is still returned.
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A file without duration metadata counts as 0.
        return durationString == null ? 0 : Integer.parseInt(durationString);
    }

    /**
     * Must run after setContentView, because every view lookup here depends on the inflated
     * layout; onCreate also needs volumeBar and recyclerView from here.
     */
    private void initViews() {
        music1Layout = (RelativeLayout) findViewById(R.id.music1Lay);
        music2Layout = (RelativeLayout) findViewById(R.id.music2Lay);
        delayLayout = (RelativeLayout) findViewById(R.id.delayLay);
        backLayout = (RelativeLayout) findViewById(R.id.back);

        music1Text = (TextView) findViewById(R.id.music1);
        music2Text = (TextView) findViewById(R.id.music2);
        delayText = (TextView) findViewById(R.id.delaytime);
        headingText = (TextView) findViewById(R.id.headingMain);

        previewLayout = (RelativeLayout) findViewById(R.id.preReLay);
        saveButton = (ImageView) findViewById(R.id.save);
        playButton = (ImageView) findViewById(R.id.play);
        volumeBar = (SeekBar) findViewById(R.id.volumeSB);

        recyclerView = (RecyclerView) findViewById(R.id.musiclistRecyclerView);

        // Fresh players give the null checks in onClick, onBackPressed and onDestroy objects to
        // act on before the first play.
        player1 = new MediaPlayer();
        player2 = new MediaPlayer();
        player3 = new MediaPlayer();

        adapter = new MusicListAdapter();
        instance = this;
        // mkdirs also creates any missing parents, so the app folder is made here along with
        // .Recordings.
        File mediaStorageDirectory = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name) + "/.Recordings");
        if (!mediaStorageDirectory.exists()) {
            mediaStorageDirectory.mkdirs();
        }
        // Built from the same app name string as the folder above, so the recording lands inside
        // it.
        recordingPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/.Recordings/RecordedAudio.mp3";
        music1Layout.setOnClickListener(this);
        music2Layout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
    }
    /**
     * Returns true only if there is an active network that is connected or connecting; with no
     * active network getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The selection list is hidden on every return, whatever the request.
        previewLayout.setVisibility(View.GONE);

        // Request 1 is the system audio picker from row 2. PathResolver turns the returned Uri
        // into a file path, and the name shown is the part after the last slash. Any exception is
        // only logged, and the tick goes back to row 0.
        if (requestCode == 1 && data != null) {
            try {
                this.selectedUri = data.getData();
                music2Path = PathResolver.resolvePath(getApplicationContext(), data.getData());
                Log.d("bbbbbbbb", "pathact" + music2Path);
                music2Name = music2Path.substring(music2Path.lastIndexOf("/") + 1);
                music2Text.setText(music2Name);
            } catch (Exception e) {
                e.printStackTrace();
                selectedItem = 0;
            }
        }
        // Everything except request 0, the microphone recorder from row 3, stops here.
        if (requestCode != 0) {
            return;
        }
        // A finished recording becomes the second sound, and RecordedAudioActivity opens with its
        // file path in the "path" extra.
        if (resultCode == RESULT_OK) {

            music2Path = recordingPath;
            music2Name = music2Path.substring(music2Path.lastIndexOf("/") + 1);
            music2Text.setText(music2Name);
            Intent recordedAudioIntent = new Intent(MainActivity.this, RecordedAudioActivity.class);
            recordedAudioIntent.putExtra("path", recordingPath);
            startActivity(recordedAudioIntent);
        } else if (resultCode == RESULT_CANCELED) {
            selectedItem = 0;
            Toast.makeText(this, "No audio is recorded.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An ad is requested only when a network is available, but the listener is attached in
        // both cases; its callbacks only log.
        adView = findViewById(R.id.adView);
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
            public void onAdFailedToLoad(int errorCode) {

                Log.e("TAG", "onAdFailedToLoad: fail");
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        initViews();
        // getItemCount reads postfixes, so the array has to be loaded before the adapter is
        // attached below.
        postfixes = getResources().getStringArray(R.array.postfix);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        try {
            // The bar mirrors the STREAM_MUSIC volume: its range and position come from
            // AudioManager. Every change, whether from the user or not, is written back with flags
            // 0, so no system volume panel appears.
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
            volumeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        /**
         * Copy the default silence file to storage if it is not there yet.
         * */
        // A delay chosen before the screen was recreated stays; a new start gets the default.
        if (silencePath == null) {
            // The default file is named after the first id in DelaytimeActivity.silenceResIds, the
            // same name the copy below writes.
            silencePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Silence" + File.separator + DelaytimeActivity.silenceResIds[0] + ".mp3";
            delayLabel = DelaytimeActivity.delayLabels[0];
        }
        // mkdir creates one level at a time, so the app folder is made before .Silence.
        if (!fileExists(silencePath)) {
            File appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!appFolder.exists()) {
                appFolder.mkdir();
            }
            File silenceFolder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Silence");
            if (!silenceFolder.exists()) {
                silenceFolder.mkdir();
            }
            String songFile = DelaytimeActivity.silenceResIds[0] + ".mp3";
            try {
                copyRawResource(getResources(), DelaytimeActivity.silenceResIds[0], silenceFolder.getAbsolutePath() + File.separator + songFile);
            } catch (IOException e) {
                e.printStackTrace();
                // Without its file there is no gap, so play and save ask for a delay first.
                silencePath = null;
                delayLabel = null;
            }
        }
    }

    /**
     * Frees the native resources of all three players when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (player1 != null)
            player1.release();
        if (player2 != null)
            player2.release();
        if (player3 != null)
            player3.release();
        super.onDestroy();
    }

    /**
     * Back works in two stages. If the selection list is open, it only closes the list and stops
     * playback. Otherwise it clears every static selection and the echo indexes, so the next start
     * shows nothing picked, releases the players and finishes. The on-screen back button runs the
     * same steps in onClick, so a change to one belongs in both.
     */
    @Override
    public void onBackPressed() {
        if (previewLayout.getVisibility() == RelativeLayout.VISIBLE) {
            previewLayout.setVisibility(RelativeLayout.GONE);

            if (player1 != null)
                 player1.stop();
            if (player2 != null)
                player2.stop();
            if(player3!=null)
                player3.stop();

        } else {

            // These fields are static and outlive the activity, so they are cleared by hand here.
            music1Path = null;
            music2Path = null;
            music1Name = null;
            music2Name = null;
            silencePath = null;
            delayLabel = null;
            EchoSettings.echoIndex = 0;
            EchoSettings.echoMode = 0;
            delayText.setText(R.string.none);
            music1Text.setText(R.string.none);
            music2Text.setText(R.string.none);
            if (player1 != null) {
                player1.stop();
                player1.reset();
                player1.release();
            }

            if (player2 != null) {
                player2.stop();
                player2.reset();
                player2.release();
            }
            if (player3 != null) {
                player3.stop();
                player3.reset();
                player3.release();
            }
            finish();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View v) {
        // Each case that leaves the screen or starts playback first stops the players, so no sound
        // carries over.
        switch (v.getId()) {
            case R.id.back:
                if (previewLayout.getVisibility() == RelativeLayout.VISIBLE) {
                    previewLayout.setVisibility(RelativeLayout.GONE);

                    if (player1 != null)
                        player1.stop();
                    if (player2 != null)
                        player2.stop();

                    if (player3 != null)
                        player3.stop();


                } else {
                    music1Path = null;
                    music2Path = null;
                    music1Name = null;
                    music2Name = null;
                    silencePath = null;
                    delayLabel = null;
                    EchoSettings.echoIndex = 0;
                    EchoSettings.echoMode = 0;
                    delayText.setText(R.string.none);
                    music1Text.setText(R.string.none);
                    music2Text.setText(R.string.none);
                    if (player1 != null) {
                        player1.stop();
                        player1.reset();
                        player1.release();
                    }

                    if (player2 != null) {
                        player2.stop();
                        player2.reset();
                        player2.release();
                    }

                    if (player3 != null) {
                        player3.stop();
                        player3.reset();
                        player3.release();
                    }
                    finish();
                }
                break;
            // The players are stopped and reset but not released, because play releases and
            // replaces them itself.
            case R.id.delayLay:

                if (player1 != null) {
                    player1.stop();
                    player1.reset();
                }

                if (player2 != null) {
                    player2.stop();
                    player2.reset();
                }
                if (player3 != null) {
                    player3.stop();
                    player3.reset();
                }

                startActivity(new Intent(this, DelaytimeActivity.class));
                break;
            case R.id.music1Lay:

                if (player1 != null) {
                    player1.stop();
                    player1.reset();
                }

                if (player2 != null) {
                    player2.stop();
                    player2.reset();
                }
                if (player3 != null) {
                    player3.stop();
                    player3.reset();
                }
                startActivity(new Intent(this, MusicFilesActivity.class));
                break;
            // Stays on this screen: it shows the selection list under its heading and rebinds the
            // rows, so the tick matches selectedItem.
            case R.id.music2Lay:

                if (player1 != null) {
                    player1.stop();
                    player1.reset();
                }

                if (player2 != null) {
                    player2.stop();
                    player2.reset();
                }
                if (player3 != null) {
                    player3.stop();
                    player3.reset();
                }

                previewLayout.setVisibility(RelativeLayout.VISIBLE);
                headingText.setText(getString(R.string.select_music2));
                adapter.notifyDataSetChanged();
                break;
            // New players start in the idle state that setDataSource requires, which is why the
            // old ones are released and replaced first.
            case R.id.play:

                if (player1 != null) {
                    player1.stop();
                    player1.reset();
                    player1.release();
                }

                if (player2 != null) {
                    player2.stop();
                    player2.reset();
                    player2.release();
                }
                if (player3 != null) {
                    player3.stop();
                    player3.reset();
                    player3.release();
                }
                player1 = new MediaPlayer();
                player2 = new MediaPlayer();
                player3 = new MediaPlayer();

                if ((music1Path != null) && (music2Path != null) && (silencePath!=null)) {
                    // The count is only logged here, but the call also sets secondIsLonger.
                    Log.d("repetition", ": "+computeRepeatCount());
                    try {
                        player1.setDataSource(music1Path);
                        player2.setDataSource(music2Path);
                        player3.setDataSource(silencePath);
                        // The second and first tracks start almost together; the silence player is
                        // only prepared and waits for a completion callback. An IOException stops
                        // this sequence partway, is only logged, and the listeners below are still
                        // attached.
                        player2.prepare();
                        player2.start();
                        player1.prepare();
                        player1.start();
                        player3.prepare();


                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // Picks which player loops. If the first track is longer, the second
                    // alternates with the silence until the first ends. Example: first 180 s,
                    // second 50 s, gap 10 s: the second plays 0–50, silence 50–60, the second
                    // again 60–110, and so on, until the first ends at 180 s and stops it all.
                    // This comparison is strict, so equal lengths take the else branch.
                    if (player1.getDuration() > player2.getDuration()) {
                        player2.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                player3.start();
                            }
                        });

                        player3.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                player2.start();

                            }
                        });

                        player1.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // All three fields are set to null after release, so later null
                                // checks skip them until play creates new ones.
                                player2.stop();
                                player2.reset();
                                player2.release();
                                player2 = null;

                                player3.stop();
                                player3.reset();
                                player3.release();
                                player3 = null;

                                player1.reset();
                                player1.release();
                                player1 = null;

                            }
                        });
                    }
                    else{

                        // Mirror case: the first track alternates with the silence, and the end of
                        // the second track tears down all three players.
                        player1.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {

                                player3.start();
                            }
                        });

                        player3.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                player1.start();

                            }
                        });

                        player2.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                player1.stop();


                                player1.reset();
                                player1.release();
                                player1 = null;

                                player3.stop();
                                player3.reset();
                                player3.release();
                                player3 = null;

                                player2.reset();
                                player2.release();
                                player2 = null;


                            }
                        });

                    }
                } else {
                    // A notice with one OK button that only closes it.
                    Builder builder = new Builder(this);
                    builder.setTitle(getResources().getString(R.string.dlg_confm_title));
                    builder.setMessage(getResources().getString(R.string.music_path_empty));
                    builder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.save:
                if ((music2Path != null) && (music1Path != null) && (silencePath!=null)) {
                    // The count is worked out before the dialog opens and captured as final;
                    // secondIsLonger is read from the field when OK is pressed.
                    final int repeatCount = computeRepeatCount();
                    if (player1 != null) {
                        player1.stop();
                        player1.reset();
                    }

                    if (player2 != null) {
                        player2.stop();
                        player2.reset();
                    }
                    if (player3 != null) {
                        player3.stop();
                        player3.reset();
                    }

                    // Naming dialog; the default name adds the current time in milliseconds, so
                    // each suggestion differs.
                    final Dialog dialog = new Dialog(this);
                    dialog.setContentView(R.layout.rename_d);
                    final EditText nameInput = (EditText) dialog.findViewById(R.id.editText);
                    Button okayButton = (Button) dialog.findViewById(R.id.okay);
                    Button cancelButton = (Button) dialog.findViewById(R.id.cancel);


                    ((TextView)dialog.findViewById(R.id.heading)).setText(R.string.save);
                    nameInput.setText("Djmusic-" + System.currentTimeMillis());


                    okayButton.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // A blank or whitespace-only name shows an error and keeps the dialog
                            // open. Otherwise the trimmed name goes to AudioMerger with the
                            // application context, the repeat count and the longer-track flag. The
                            // new AudioMerger is not kept in any field here.
                            if (nameInput.getText().toString().trim().isEmpty()) {
                                nameInput.setError(getString(R.string.error_name));
                            } else {
                                dialog.dismiss();
                                new AudioMerger(getApplicationContext(), repeatCount, secondIsLonger, nameInput.getText().toString().trim());
                            }
                        }
                    });
                    cancelButton.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                Builder builder2 = new Builder(this);
                builder2.setTitle(getResources().getString(R.string.dlg_confm_title));
                builder2.setMessage(getResources().getString(R.string.music_path_empty));
                builder2.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder2.show();
                return;
            default:
                return;
        }
    }

    /**
     * Other screens change the static selections, so the labels are redrawn from them on each
     * resume. A null name or delay shows "none", and a missing second sound also moves the tick
     * back to row 0.
     */
    @Override
    protected void onResume() {
        previewLayout.setVisibility(View.GONE);
        music1Text.setText(music1Name);
        music2Text.setText(music2Name);
        delayText.setText(delayLabel);
        if (music1Name == null) {
            music1Text.setText(R.string.none);
        }
        if (music2Name == null) {
            music2Text.setText(R.string.none);
             selectedItem = 0;
        }
        if (delayLabel == null) {
            delayText.setText(R.string.none);
        }
        super.onResume();
    }

    /**
     * Raw adapter for the four-choice list; onBindViewHolder casts each holder to MusicItemHolder,
     * which createItem always returns.
     */
    private class MusicListAdapter extends RecyclerView.Adapter {


        @Override
        @SuppressLint("WrongConstant")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            this.bindItem((MusicItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createItem(parent, viewType);
        }

        public MusicItemHolder createItem(ViewGroup parent, int viewType) {
            // With a null parent the layout_* attributes of the item's root view are not applied.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items,
                    null);
            return new MusicItemHolder(itemView);
        }

        @SuppressLint("WrongConstant")
        public void bindItem(MusicItemHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Every row hides its play/pause area; only the title, tick and background differ from
            // row to row.
            holder.playPauseLayout.setVisibility(View.GONE);
            holder.titleText.setText(postfixes[position]);
            holder.tickIcon.setVisibility(selectedItem == position ? View.VISIBLE : View.GONE);
            // Rows alternate colours: odd positions such as 1 and 3 get AquaGreenTrans, and even
            // positions get white.
            if (position % 2 == 1) {
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.AquaGreenTrans));
            } else {
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
            holder.rowLayout.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    // Row 0 clears the second sound and shows postfixes[0] as its label. Rows 1
                    // and 3 set fixed echo values as strings first, row 1 opening
                    // TextToSpeechActivity and row 3 the microphone recorder. Row 2 opens the
                    // system picker for any audio type under request 1.
                    switch (position) {
                        case 0:
                           previewLayout.setVisibility(View.GONE);
                            selectedItem = 0;
                            music2Path = null;
                            music2Name = null;
                            music2Text.setText(postfixes[0]);
                            break;
                        case 1:
                            selectedItem = 1;
                            EchoSettings.decay = "0.6";
                            EchoSettings.outgain = "0.6";
                            EchoSettings.delay = "110";
                            EchoSettings.ingain = "0.5";
                            startActivity(new Intent(getApplicationContext(), TextToSpeechActivity.class));
                            break;
                        case 2:
                            selectedItem = 2;
                            Intent intent = new Intent();
                            intent.setType("audio/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intent, 1);
                            break;
                        case 3:
                            selectedItem = 3;
                            EchoSettings.decay = "0.6";
                            EchoSettings.outgain = "0.6";
                            EchoSettings.delay = "110";
                            EchoSettings.ingain = "0.5";
                            // Records from the microphone in stereo at 48 kHz into recordingPath,
                            // waits for the user to start, and keeps the screen on; request 0
                            // routes the result to onActivityResult.
                            cafe.adriel.androidaudiorecorder.AndroidAudioRecorder.with(MainActivity.this).setFilePath(recordingPath)
                                    .setColor(getResources().getColor(R.color.colorPrimary))
                                    .setRequestCode(0)
                                    .setSource(AudioSource.MIC)
                                    .setChannel(AudioChannel.STEREO)
                                    .setSampleRate(AudioSampleRate.HZ_48000)
                                    .setAutoStart(false)
                                    .setKeepDisplayOn(true)
                                    .record();
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Rows past index 3 would match no case in the click switch and would do nothing.
            return postfixes.length;
        }

        /**
         * Looks up each row's views once, so binding only sets their values.
         */
        class MusicItemHolder extends RecyclerView.ViewHolder {
            RelativeLayout rowLayout, playPauseLayout;
            ImageView tickIcon;
            TextView titleText;

            MusicItemHolder(View itemView) {
                super(itemView);
                rowLayout = (RelativeLayout) itemView.findViewById(R.id.rel);
                playPauseLayout = (RelativeLayout) itemView.findViewById(R.id.playPause);
                titleText = (TextView) itemView.findViewById(R.id.pretv);
                tickIcon = (ImageView) itemView.findViewById(R.id.ticked);
            }
        }

    }
}
