/*
 * Stand-in for the ffmpeg library's runner. It hands each command to the machine's ffmpeg
 * binary and reports to the handler on the main thread.
 */
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Boolean available;

    /**
     * The context is not used, and the binary is whatever ffmpeg is on the machine's path, unlike
     * the library, which ships its own ffmpeg binary and checks the device's CPU before reporting
     * support.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** True when the ffmpeg binary runs here. */
    public synchronized boolean isSupported() {
        if (available == null) {
            try {
                Process process = start(new String[]{"-version"});
                process.getInputStream().transferTo(OutputStream.nullOutputStream());
                available = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                available = false;
            }
        }
        return available;
    }

    /** Runs ffmpeg with these arguments off the main thread. */
    public void execute(final String[] args, final ExecuteBinaryResponseHandler handler) {
        // In the library, execute returns a task that can be killed; this stub returns nothing, so
        // a started run cannot be stopped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(handler, 0, null);
                StringBuilder output = new StringBuilder();
                boolean success;
                try {
                    Process process = start(args);
                    drain(process.getInputStream(), handler, output);
                    success = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                    success = false;
                }
                post(handler, success ? 2 : 3, output.toString());
                post(handler, 4, null);
            }
        }).start();
    }

    private Process start(String[] args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        return process;
    }

    /** Hands on each output line; ffmpeg ends its progress lines with \r. */
    private void drain(InputStream in, ExecuteBinaryResponseHandler handler, StringBuilder output) throws IOException {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c != '\n' && c != '\r') {
                line.append((char) c);
                continue;
            }
            if (line.length() > 0) {
                post(handler, 1, line.toString());
                output.append(line).append('\n');
            }
            line.setLength(0);
        }
        if (line.length() > 0) {
            post(handler, 1, line.toString());
            output.append(line);
        }
    }

    private void post(final ExecuteBinaryResponseHandler handler, final int what, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 0: handler.onStart(); break;
                    case 1: handler.onProgress(text); break;
                    case 2: handler.onSuccess(text); break;
                    case 3: handler.onFailure(text); break;
                    default: handler.onFinish(); break;
                }
            }
        });
    }
}
