/*
 * Stand-in for the audio recorder library's screen. One button starts and stops recording
 * from the microphone into a 16-bit PCM WAV file at the given path. The result is
 * RESULT_OK after a recording and RESULT_CANCELED when the screen is left without one.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This screen has only a record/stop button, and stopping saves and closes it at once, unlike the
 * library's screen, which also shows a timer and level visualizer and lets the take be played back
 * or restarted before saving.
 */
public class AudioRecorderActivity extends Activity implements View.OnClickListener {

    static final String FILE_PATH = "filePath";
    static final String COLOR = "color";
    static final String SOURCE = "source";
    static final String CHANNEL = "channel";
    static final String SAMPLE_RATE = "sampleRate";
    static final String AUTO_START = "autoStart";
    static final String KEEP_DISPLAY_ON = "keepDisplayOn";

    private String filePath;
    private AudioSource source;
    private AudioChannel channel;
    private AudioSampleRate sampleRate;
    private Button button;
    private volatile boolean recording;
    private Thread recordThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra(FILE_PATH);
        source = (AudioSource) getIntent().getSerializableExtra(SOURCE);
        channel = (AudioChannel) getIntent().getSerializableExtra(CHANNEL);
        sampleRate = (AudioSampleRate) getIntent().getSerializableExtra(SAMPLE_RATE);
        if (getIntent().getBooleanExtra(KEEP_DISPLAY_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(getIntent().getIntExtra(COLOR, 0xFF000000));
        button = new Button(this);
        button.setText("Record");
        button.setOnClickListener(this);
        layout.addView(button);
        setContentView(layout);
        setResult(RESULT_CANCELED);
        if (getIntent().getBooleanExtra(AUTO_START, false)) {
            startRecording();
        }
    }

    @Override
    public void onClick(View view) {
        if (!recording) {
            startRecording();
        } else {
            stopRecording();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (recording) {
            stopRecording();
        }
        super.onDestroy();
    }

    private void startRecording() {
        final int bufferSize = AudioRecord.getMinBufferSize(sampleRate.hertz, channel.config,
                AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord = new AudioRecord(source.source, sampleRate.hertz,
                channel.config, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        recording = true;
        button.setText("Stop");
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (RandomAccessFile out = new RandomAccessFile(filePath, "rw")) {
                    out.setLength(0);
                    out.write(new byte[44]);
                    byte[] buffer = new byte[bufferSize];
                    while (recording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                    out.seek(0);
                    out.write(wavHeader((int) out.length() - 44));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    audioRecord.stop();
                    audioRecord.release();
                }
            }
        });
        recordThread.start();
    }

    private void stopRecording() {
        recording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private byte[] wavHeader(int dataLength) {
        int blockAlign = channel.channels * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) channel.channels).putInt(sampleRate.hertz)
                .putInt(sampleRate.hertz * blockAlign).putShort((short) blockAlign)
                .putShort((short) 16);
        header.put("data".getBytes()).putInt(dataLength);
        return header.array();
    }
}
