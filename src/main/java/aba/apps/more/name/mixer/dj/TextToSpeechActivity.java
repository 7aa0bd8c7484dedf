/*
 * Screen that turns typed text into speech with TextToSpeech, optionally adds an ffmpeg echo, and
 * then either plays the result as a preview or hands it to MainActivity as music 2 and closes. The
 * speak button sets speakOnly for a preview; the next button clears it so the file is handed on.
 * Both the utterance listener and EchoCallback read that flag. The echo values live in
 * EchoSettings' static strings, edited in EchoParamActivity; onResume rebuilds echoFilter from
 * them, and leaving by back resets them to defaults. Speech goes to SpeechAudio.mp3 and the echoed
 * copy to EchoTextToSpeech.mp3 in .TextToSpeech, the same two names on every run.
 */
package aba.apps.more.name.mixer.dj;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class TextToSpeechActivity extends AppCompatActivity implements View.OnClickListener {

    TextToSpeech tts;
    /**
     * Static, so the rate and pitch survive a new instance of the screen; each is shown on a 0 to
     * 20 bar as ten times its value.
     */
    public static float speechRate = 1;
    public static float pitch = 1;
    MediaPlayer player;
    SeekBar rateBar, pitchBar;
    ImageView speakButton;
    EditText speechInput;
    String speechString;

    RelativeLayout backLayout;
    TextView nextText;
    FFmpeg ffmpeg;
    /**
     * Raw synthesized speech; the same name is reused, so every run overwrites the last.
     */
    File speechFile;
    /**
     * Set by EchoTask.onPreExecute and read by onDone and EchoCallback when playing or handing on
     * the echoed file.
     */
    String outputPath;

    RelativeLayout ingainLayout, outgainLayout, delayLayout, decayLayout;
    TextView ingainText, outgainText, delayText, decayText;
    LinearLayout echoParams;
    SwitchCompat echoSwitch;

    /**
     * echoEnabled mirrors the switch and starts true, as the switch is set checked in onCreate;
     * speakOnly is true for a preview and false for hand-off.
     */
    boolean echoEnabled = true, speakOnly = false;
    /**
     * Built from EchoSettings when the instance is created and rebuilt in onResume and on leaving,
     * so it follows edits made in EchoParamActivity.
     */
    String echoFilter = "aecho=" + EchoSettings.ingain + ":" + EchoSettings.outgain + ":" + EchoSettings.delay + ":" + EchoSettings.decay;

    private class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    private void scanFile(File file) {
        MediaScannerConnection.scanFile(
                getApplicationContext(),
                new String[]{file.toString()},
                null,
                new ScanListener()
        );
    }

    private boolean fileExists(String outputPath) {
        File file = new File(outputPath);
        return file.exists();
    }

    AdView adView;

    /**
     * Must run after setContentView, since it finds every view and fills the echo labels straight
     * from the EchoSettings strings.
     */
    private void bindViews() {
        backLayout = (RelativeLayout) findViewById(R.id.back);
        nextText = (TextView) findViewById(R.id.nextTV);
        speechInput = (EditText) findViewById(R.id.speech_text);
        rateBar = (SeekBar) findViewById(R.id.speechRateSB);
        pitchBar = (SeekBar) findViewById(R.id.pitchSB);
        speakButton = (ImageView) findViewById(R.id.speakbtn);

        ingainLayout = (RelativeLayout) findViewById(R.id.ingain_rel);
        ingainText = (TextView) findViewById(R.id.ingain_tv);
        outgainLayout = (RelativeLayout) findViewById(R.id.outgain_rel);
        outgainText = (TextView) findViewById(R.id.outgain_tv);
        delayLayout = (RelativeLayout) findViewById(R.id.delay_rel);
        delayText = (TextView) findViewById(R.id.delay_tv);
        decayLayout = (RelativeLayout) findViewById(R.id.decay_rel);
        decayText = (TextView) findViewById(R.id.decay_tv);
        echoSwitch = (SwitchCompat) findViewById(R.id.echoswitch);
        echoParams = (LinearLayout) findViewById(R.id.echoParams);

        // Created here so that onResume, which runs after onCreate, and the click handlers always
        // have a player to stop.
        player = new MediaPlayer();

        // When the check fails, ffmpeg stays null and synthesizeSpeech refuses the echo.
        if (FFmpeg.getInstance(TextToSpeechActivity.this).isSupported()) {
            ffmpeg = FFmpeg.getInstance(TextToSpeechActivity.this);
        } else {
            Toast.makeText(TextToSpeechActivity.this, getString(R.string.error_ffmpeg), Toast.LENGTH_SHORT).show();
        }

        backLayout.setOnClickListener(this);
        nextText.setOnClickListener(this);
        speakButton.setOnClickListener(this);

        ingainLayout.setOnClickListener(this);
        outgainLayout.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
        decayLayout.setOnClickListener(this);

        ingainText.setText(EchoSettings.ingain);
        outgainText.setText(EchoSettings.outgain);
        delayText.setText(EchoSettings.delay);
        decayText.setText(EchoSettings.decay);
    }

    @SuppressLint("NewApi")
    private void synthesizeSpeech() {
        // Text of only spaces is refused; the text actually spoken keeps its untrimmed form.
        if (speechInput.getText().toString().trim().isEmpty()) {
            speechInput.setError(getString(R.string.error_text));
            return;
        }

        if (echoEnabled && ffmpeg == null) {
            Toast.makeText(TextToSpeechActivity.this, getString(R.string.error_ffmpeg), Toast.LENGTH_SHORT).show();
            return;
        }

        speechString = speechInput.getText().toString();

        File sdCard = Environment.getExternalStorageDirectory();
        String appName = getResources().getString(R.string.app_name);
        // Makes sure the folder exists so synthesizeToFile has somewhere to write.
        File dir = new File(sdCard, "/" + appName + "/.TextToSpeech");
        if (!dir.exists()) dir.mkdirs();

        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/.TextToSpeech";

        speechFile = new File(dirPath + "/", "SpeechAudio.mp3");

        LoadingDialog.showDialog(TextToSpeechActivity.this);

        // The listener is replaced on every call; onError moves to the UI thread with
        // runOnUiThread before touching the loader and toast.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                // With echo on, EchoTask writes the filtered copy; its onPreExecute has already set
                // outputPath when execute() returns, so music2Path names this run's echo file.
                if (echoEnabled) {
                    Log.d("speechTest", "elseee");
                    new EchoTask().execute();
                    MainActivity.music2Path = outputPath;
                    // The name is the part after the last slash, so ".../EchoTextToSpeech.mp3"
                    // gives "EchoTextToSpeech.mp3".
                    MainActivity.music2Name = MainActivity.music2Path.substring(MainActivity.music2Path.lastIndexOf("/") + 1);
                } else {
                    // Without echo, the hand-off path makes the raw speech file music 2 and
                    // closes; a preview without echo is spoken through tts.speak instead and never
                    // writes a file.
                    if (!speakOnly) {
                        Log.d("speechTest", "ifff");
                        MainActivity.music2Path = speechFile.getAbsolutePath();
                        MainActivity.music2Name = MainActivity.music2Path.substring(MainActivity.music2Path.lastIndexOf("/") + 1);
                        LoadingDialog.dismissDialog();
                        finish();
                    }
                }

                Log.d("speechTest", "done");
            }

            @Override
            public void onError(String utteranceId) {
                Log.d("speechTest", "error");
                runOnUiThread(speechFailed);
            }

            @Override
            public void onStart(String utteranceId) {
                Log.d("speechTest", "started");
            }
        });
        // ERROR here means the request was not queued, so no listener callback will come and the
        // failure is shown at once; later failures arrive through onError.
        if (tts.synthesizeToFile(speechString, null, speechFile, "utteranceId") == TextToSpeech.ERROR) {
            speechFailed.run();
        }
    }

    /**
     * Takes the loader down and tells the user when the speech file can't be made.
     */
    private final Runnable speechFailed = new Runnable() {
        @Override
        public void run() {
            LoadingDialog.dismissDialog();
            Toast.makeText(TextToSpeechActivity.this, getString(R.string.error_audio), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Resets the echo values to their defaults and drops music 2, so MainActivity sees no speech
     * track after leaving.
     */
    @Override
    public void onBackPressed() {
        EchoSettings.ingain = "0.6";
        EchoSettings.outgain = "0.6";
        EchoSettings.delay = "110";
        EchoSettings.decay = "0.5";
        echoFilter = "aecho=" + EchoSettings.ingain + ":" + EchoSettings.outgain + ":" + EchoSettings.delay + ":" + EchoSettings.decay;

        tts.stop();
        tts.shutdown();
        player.stop();
        MainActivity.music2Path = null;
        MainActivity.music2Name = null;
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                EchoSettings.ingain = "0.6";
                EchoSettings.outgain = "0.6";
                EchoSettings.delay = "110";
                EchoSettings.decay = "0.5";
                echoFilter = "aecho=" + EchoSettings.ingain + ":" + EchoSettings.outgain + ":" + EchoSettings.delay + ":" + EchoSettings.decay;
                // Speech is stopped and the engine shut down before the screen closes, so the
                // engine is not left running after finish.
                tts.stop();
                tts.shutdown();
                if (player != null) {
                    player.stop();
                    player.reset();
                    player.release();
                }
                MainActivity.music2Path = null;
                MainActivity.music2Name = null;
                finish();
                break;
            // Stops any preview speech, checks the text and stops the player, then synthesizes
            // with speakOnly false so the result is handed to MainActivity.
            case R.id.nextTV:
                if (tts.isSpeaking()) {
                    tts.stop();
                }
                if (speechInput.getText().toString().trim().isEmpty()) {
                    speechInput.setError(getString(R.string.error_text));
                    return;
                }

                if (player != null) {
                    player.stop();
                    player.reset();
                }
                speakOnly = false;
                synthesizeSpeech();
                break;
            case R.id.speakbtn:
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                if (tts.isSpeaking()) {
                    tts.stop();
                }
                // Set before the text check, so a rejected press still leaves the screen in
                // preview mode.
                speakOnly = true;
                if (speechInput.getText().toString().trim().isEmpty()) {
                    speechInput.setError(getString(R.string.error_text));
                    return;
                }

                // The echo needs a file for ffmpeg to filter, so a preview with echo goes through
                // synthesis and EchoCallback plays it; without echo, QUEUE_FLUSH drops any queued
                // speech and speaks at once.
                if (echoEnabled) {
                    synthesizeSpeech();
                } else {
                    speechString = speechInput.getText().toString();
                    tts.speak(speechString, TextToSpeech.QUEUE_FLUSH, null, "utteranceId");
                }
                break;
            case R.id.ingain_rel:
            case R.id.outgain_rel:
            case R.id.delay_rel:
            // The four parameter rows share one handler; paramFor turns the row's view id into the
            // "pp" extra for EchoParamActivity.
            case R.id.decay_rel:
                Intent intent = new Intent(TextToSpeechActivity.this, EchoParamActivity.class);
                intent.putExtra("pp", EchoParamActivity.paramFor(v.getId()));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tts);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest;
        // An ad is requested only when a network is up; the listener below is attached either way
        // and only logs.
        if (isNetworkAvailable()) {
            adRequest = new AdRequest.Builder().build();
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

        bindViews();

        Log.d("ffmpegTesting", "" + echoFilter);

        // The engine starts up asynchronously; UK English is set only when onInit reports no
        // error.
        tts = new TextToSpeech(getApplicationContext(),

                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        Log.d("ttsStatus", "" + status);
                        if (status != TextToSpeech.ERROR) {
                            tts.setLanguage(Locale.UK);
                        }
                    }
                }
        );

        rateBar.setMax(20);
        // The product is cast, so a rate of 1.5 shows as 15.
        rateBar.setProgress((int) (speechRate * 10));
        rateBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Float division, so progress 15 gives a rate of 1.5 and 0 gives 0.0.
                speechRate = (float) progress / 10;
                tts.setSpeechRate(speechRate);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        pitchBar.setMax(20);
        pitchBar.setProgress((int) (pitch * 10));
        pitchBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same scale as the rate bar: progress 20 gives a pitch of 2.0.
                pitch = (float) progress / 10;
                tts.setPitch(pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Checked before the listener is attached, so this initial state fires no callback and
        // echoEnabled keeps its starting true.
        echoSwitch.setChecked(true);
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

    /**
     * True only when a network is active and connected or connecting; no network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService
                (CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Runs on return from EchoParamActivity, so the labels and echoFilter pick up the values
     * edited there, and any preview playback stops.
     */
    @Override
    protected void onResume() {

        ingainText.setText(EchoSettings.ingain);
        outgainText.setText(EchoSettings.outgain);
        delayText.setText(EchoSettings.delay);
        decayText.setText(EchoSettings.decay);
        echoFilter = "aecho=" + EchoSettings.ingain + ":" + EchoSettings.outgain + ":" + EchoSettings.delay + ":" + EchoSettings.decay;
        player.stop();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Frees the speech engine and the media player held by this screen.
        tts.shutdown();
        player.release();
        super.onDestroy();
    }

    /**
     * ffmpeg callbacks for the echo step.
     */
    private class EchoCallback extends ExecuteBinaryResponseHandler {
        // Set when the echo fails, so the finish neither plays nor hands on the missing result.
        private boolean failed;

        @Override
        public void onStart() {
            Log.d("ffmpegExecuting", "started");
        }

        /**
         * The loader goes down on every finish; on success a preview plays the echoed file, while
         * hand-off shuts speech down and closes, music 2 having been set already in onDone.
         */
        @Override
        public void onFinish() {
            Log.d("ffmpegExecuting", "finished");
            LoadingDialog.dismissDialog();
            if (failed) {
                return;
            }
            if (speakOnly) {
                try {
                    // The old player is released before a new one replaces it.
                    player.release();
                    // A new player is needed because the old one was released; prepare blocks
                    // until the file is ready to play.
                    player = new MediaPlayer();
                    player.setDataSource(outputPath);
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Cleared so a later next press hands the result on.
                speakOnly = false;
            } else {
                tts.shutdown();
                finish();
            }
            scanFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name)));
        }

        @Override
        public void onSuccess(String str) {
            Log.d("ffmpegExecuting", "Succeed :>> " + str);
        }

        @Override
        public void onProgress(String str) {
            Log.d("ffmpegExecuting", "onProgress :>> " + str);
        }

        @Override
        public void onFailure(String str) {
            failed = true;
            Toast.makeText(TextToSpeechActivity.this, getString(R.string.error_audio), Toast.LENGTH_SHORT).show();
            LoadingDialog.dismissDialog();
            Log.d("ffmpegExecuting", "Failed :>> " + str);
        }
    }

    /**
     * Writes the echoed copy of speechFile to outputPath through ffmpeg; the loader shown by
     * synthesizeSpeech stays up until EchoCallback dismisses it.
     */
    @SuppressLint("StaticFieldLeak")
    private class EchoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            Log.d("ffmpegTesting", "" + echoFilter);
            outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/.TextToSpeech/EchoTextToSpeech.mp3";
            // Removes the last run's echo file first, as the command below carries no overwrite
            // flag.
            if (fileExists(outputPath)) {
                File tempFile = new File(outputPath);
                tempFile.delete();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // -map 0 keeps all streams, -c:v copy leaves any video stream as it is, and -af runs
            // aecho then volume; with defaults the filter is "aecho=0.6:0.6:110:0.5,volume=6.5".
            String[] cmd = new String[]{"-i", speechFile.getAbsolutePath(), "-map", "0", "-c:v", "copy", "-af", echoFilter + ",volume=6.5", outputPath};
            ffmpeg.execute(cmd, new EchoCallback());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
