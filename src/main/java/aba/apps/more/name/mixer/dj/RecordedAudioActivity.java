/*
 * Lets the user preview a recorded file with or without an echo and pass the chosen version on to
 * MainActivity.music2Path. The four echo parameters live as strings in the static EchoSettings and
 * are re-read in onResume into the aecho filter string. With echo on, play and next both start
 * EchoTask, which runs FFmpeg to write a fixed output file; FfmpegCallback then either plays that
 * file when pendingPlay is set or closes the screen. Both the system back key and the back button
 * restore the default parameters and clear music2Path and music2Name.
 */
package aba.apps.more.name.mixer.dj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class RecordedAudioActivity extends AppCompatActivity implements View.OnClickListener {
    FFmpeg ffmpeg;
    RelativeLayout backButton;
    TextView audioNameText;
    LinearLayout echoParams;
    ImageView playButton;
    RelativeLayout ingainRel, outgainRel, delayRel, decayRel;
    TextView nextText;
    TextView ingainText, outgainText, delayText, decayText;
    MediaPlayer player;
    String inputPath, outputPath;
    /**
     * Starts true to match the switch, which onCreate sets checked; the switch listener keeps the
     * two in step.
     */
    boolean echoEnabled = true;
    /**
     * Set by the play button so that the render's finish plays the result; when false the finish
     * closes the screen as the next step.
     */
    boolean pendingPlay = false;
    SwitchCompat echoSwitch;
    /**
     * Built from the current EchoSettings; with the defaults 0.6, 0.6, 110 and 0.5 it reads
     * "aecho=0.6:0.6:110:0.5". It is rebuilt in onResume and whenever the defaults are restored.
     */
    String echoFilter = "aecho=" + EchoSettings.ingain + ":" + EchoSettings.outgain + ":" + EchoSettings.delay + ":" + EchoSettings.decay;

    /**
     * Asks the media scanner to index the given path; the listener does nothing with the result.
     */
    private void scanFile(File f) {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{f.toString()}, null, new ScanListener());

    }
    private class ScanListener implements MediaScannerConnection.OnScanCompletedListener{

        @Override
        public void onScanCompleted(String s, Uri uri) {

        }
    }

    /**
     * Starts the FFmpeg run off the main thread; the outcome is reported through FfmpegCallback,
     * not onPostExecute, which only passes through to the superclass.
     */
    @SuppressLint("StaticFieldLeak") private class EchoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            Log.d("ffmpegTesting", "" + echoFilter);
            super.onPreExecute();
        }

        protected Void runFfmpeg(Void... voids) {
            // -y overwrites the previous EchoAudio.mp3, -map 0 keeps every input stream, -c:v copy
            // leaves any video untouched, and -af applies the echo then a volume gain of 6.5, e.g.
            // "aecho=0.6:0.6:110:0.5,volume=6.5". The filter string is read when the task runs, so
            // edits made before pressing play or next are included.
            String[] updatedCommand = { "-y", "-i", inputPath, "-map", "0", "-c:v", "copy", "-af", echoFilter + ",volume=6.5", outputPath};
            ffmpeg.execute(updatedCommand, new RecordedAudioActivity.FfmpegCallback());
            return null;
        }

        protected void postResult(Void nil){
            super.onPostExecute(nil);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return runFfmpeg(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            postResult(aVoid);
        }
    }
    AdView adView;
    /**
     * Looks up the views, prepares the FFmpeg handle and player, fixes the output path and shows
     * the current EchoSettings values; it must run after setContentView, as onCreate does.
     */
    private void bindViews() {
        backButton = (RelativeLayout) findViewById(R.id.back);
        nextText = (TextView) findViewById(R.id.nextTV);
        audioNameText = (TextView) findViewById(R.id.audioName);
        ingainRel = (RelativeLayout) findViewById(R.id.ingain_rel);
        ingainText = (TextView) findViewById(R.id.ingain_tv);
        outgainRel = (RelativeLayout) findViewById(R.id.outgain_rel);
        outgainText = (TextView) findViewById(R.id.outgain_tv);
        delayRel = (RelativeLayout) findViewById(R.id.delay_rel);
        delayText = (TextView) findViewById(R.id.delay_tv);
        decayRel = (RelativeLayout) findViewById(R.id.decay_rel);
        decayText = (TextView) findViewById(R.id.decay_tv);

        playButton = (ImageView) findViewById(R.id.playbtn);

            // The tool is kept only when isSupported() returns true; otherwise ffmpeg stays null
            // and only a toast is shown.
            if (FFmpeg.getInstance(this).isSupported()) {
                ffmpeg = FFmpeg.getInstance(this);
            } else {
                Toast.makeText(this, getString(R.string.error_ffmpeg), Toast.LENGTH_SHORT).show();
            }

        player = new MediaPlayer();

        echoSwitch = (SwitchCompat) findViewById(R.id.echoswitch);
        echoParams = (LinearLayout) findViewById(R.id.echoParams);
        // Every render writes this one file, so each run replaces the previous result.
        outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/.Recordings/EchoAudio.mp3";
        backButton.setOnClickListener(this);
        nextText.setOnClickListener(this);
        playButton.setOnClickListener(this);
        ingainRel.setOnClickListener(this);
        outgainRel.setOnClickListener(this);
        delayRel.setOnClickListener(this);
        decayRel.setOnClickListener(this);
        ingainText.setText(EchoSettings.ingain);
        outgainText.setText(EchoSettings.outgain);
        delayText.setText(EchoSettings.delay);
        decayText.setText(EchoSettings.decay);
    }
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The system back key resets the echo parameters and the second track just as the on-screen
     * back button does, so the next visit to this screen starts from the defaults.
     */
    @Override
    public void onBackPressed() {
        EchoSettings.ingain = "0.6";
        EchoSettings.outgain = "0.6";
        EchoSettings.delay = "110";
        EchoSettings.decay = "0.5";
        echoFilter="aecho=" + EchoSettings.ingain + ":" + EchoSettings.outgain + ":" + EchoSettings.delay + ":" + EchoSettings.decay;
        player.stop();
        MainActivity.music2Path = null;
        MainActivity.music2Name = null;
        super.onBackPressed();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                // Restores the default echo parameters shared through EchoSettings and rebuilds
                // the filter, then drops the second track before closing.
                EchoSettings.ingain = "0.6";
                EchoSettings.outgain = "0.6";
                EchoSettings.delay = "110";
                EchoSettings.decay = "0.5";
                echoFilter="aecho=" + EchoSettings.ingain + ":" + EchoSettings.outgain + ":" + EchoSettings.delay + ":" + EchoSettings.decay;
                MainActivity.music2Path = null;
                MainActivity.music2Name = null;
                finish();
                break;

            case R.id.nextTV:
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                // With echo on, music2Path is set to outputPath before rendering finishes; the
                // callback then closes this screen. Without ffmpeg the echo can't be made.
                if (echoEnabled && ffmpeg == null) {
                    Toast.makeText(this, getString(R.string.error_ffmpeg), Toast.LENGTH_SHORT).show();
                } else if (echoEnabled) {
                    LoadingDialog.showDialog(RecordedAudioActivity.this);
                    MainActivity.music2Path = outputPath;
                    new RecordedAudioActivity.EchoTask().execute();
                } else {
                    // With echo off the original recording is handed on unchanged and no render
                    // runs.
                    MainActivity.music2Path = inputPath;
                    finish();
                }
                break;

            case R.id.ingain_rel:
            case R.id.outgain_rel:
            case R.id.delay_rel:
            case R.id.decay_rel:
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                Intent intent = new Intent(RecordedAudioActivity.this, EchoParamActivity.class);
                // All four parameter rows open the same editor, with the extra derived from the
                // tapped row's id; onResume refreshes the labels and filter from EchoSettings on
                // return.
                intent.putExtra("pp", EchoParamActivity.paramFor(view.getId()));
                startActivity(intent);
                break;

            case R.id.playbtn:
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                Log.d("recordedPath",""+inputPath);
                // The echo preview is rendered first and played by FfmpegCallback.onFinish because
                // pendingPlay is set; without echo the recording is played directly in a fresh
                // MediaPlayer.
                if (echoEnabled && ffmpeg == null) {
                    Toast.makeText(this, getString(R.string.error_ffmpeg), Toast.LENGTH_SHORT).show();
                } else if (echoEnabled) {
                    LoadingDialog.showDialog(RecordedAudioActivity.this);
                    pendingPlay = true;
                    new RecordedAudioActivity.EchoTask().execute();

                } else {
                    Log.d("recordedPath","IN ELSE:>>"+inputPath);
                    // The old player is released and replaced so the new data source starts on a
                    // fresh, idle MediaPlayer.
                    player.release();
                    player = new MediaPlayer();
                    try {
                        player.setDataSource(inputPath);
                        player.prepare();
                        player.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recorded_audio);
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
        bindViews();
        // The recording path comes from the launching intent's "path" extra; its text after the
        // last slash is shown as the name, e.g. ".../Recordings/take1.mp3" shows "take1.mp3".
        inputPath = getIntent().getStringExtra("path");
        audioNameText.setText(inputPath.substring(inputPath.lastIndexOf("/")+1));
        Log.d("recordedPath",""+inputPath);
        echoSwitch.setChecked(true);
        // Toggling stops any playback and shows or hides the parameter panel; the choice takes
        // effect on the next play or next tap.
        echoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (player != null) {
                    player.stop();
                    player.reset();
                }

                echoEnabled = checked;
                if (echoEnabled) {
                    echoParams.setVisibility(View.VISIBLE);
                } else {
                    echoParams.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Re-reads EchoSettings each time the screen comes back, so any change made to it while
        // another screen was on top reaches the labels and the filter.
        ingainText.setText(EchoSettings.ingain);
        outgainText.setText(EchoSettings.outgain);
        delayText.setText(EchoSettings.delay);
        decayText.setText(EchoSettings.decay);
        echoFilter="aecho=" + EchoSettings.ingain + ":" + EchoSettings.outgain + ":" + EchoSettings.delay + ":" + EchoSettings.decay;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources when the screen is destroyed.
        player.release();
        super.onDestroy();
    }

    /**
     * A new instance is created for every run, so the failed flag starts false each time.
     */
    private class FfmpegCallback extends ExecuteBinaryResponseHandler {
        // Set when the echo fails, so the finish neither plays nor hands on the missing result.
        private boolean failed;

        @Override
        public void onFailure(String message) {
            failed = true;
            Toast.makeText(RecordedAudioActivity.this, getString(R.string.error_audio), Toast.LENGTH_SHORT).show();
            LoadingDialog.dismissDialog();
            Log.d("ffmpegExecuting", "Failed" + " :>> " + message);
        }

        @Override
        public void onSuccess(String message) {
            Log.d("ffmpegExecuting", "Succeed" + " :>> " + message);
        }

        @Override
        public void onProgress(String message) {
            Log.d("ffmpegExecuting", "onProgress" + " :>> " + message);
        }

        @Override
        public void onStart() {
            Log.d("ffmpegExecuting", "started");

        }

        @Override
        public void onFinish() {
            Log.d("ffmpegExecuting", "finished");
            // The dialog shown before the run is dismissed here in every case; then a failure only
            // clears pendingPlay, a preview plays the fresh output, and a next run closes the
            // screen with music2Path already set to outputPath.
            LoadingDialog.dismissDialog();
            if (failed) {
                pendingPlay = false;
            } else if (pendingPlay) {
                try {
                    player.release();
                    player = new MediaPlayer();
                    player.setDataSource(outputPath);
                    Log.d("ffmpegExecuting", "finished>>" + outputPath);
                    player.prepare();

                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                pendingPlay = false;
            } else {
                finish();
            }
            // Scans the app folder after every run so media listings can pick up the new file.
            scanFile (new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getString(R.string.app_name)));
        }
    }
}
