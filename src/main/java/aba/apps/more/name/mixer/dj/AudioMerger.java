/*
 * Builds and runs ffmpeg commands that combine the two tracks whose paths sit in MainActivity's
 * static fields into one mp3 in the app's Merged folder. With one copy it runs a single amix of
 * music 1 and music 2. With more copies a first run concatenates them into a file in .MidFolder:
 * music 1 alone, or music 2 each followed by the silence clip. That run's finish starts a second
 * run that mixes the joined file with the other track. One MergeCallback class serves both runs
 * and tells them apart by fileCount, which it drops to 1 after the concat; the last finish clears
 * MainActivity's static state and closes it.
 */
package aba.apps.more.name.mixer.dj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TimeZone;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class AudioMerger {
  private Context context;

  MaterialDialog progressDialog;
  private int fileCount;
  FFmpeg ffmpeg;
  File midFolder;
  /**
   * Length in milliseconds of the track that is not repeated; onProgress divides elapsed time by
   * it.
   */
  int durationMillis;
  /**
   * The concat output; the timestamp in its name keeps each run's file distinct inside .MidFolder.
   */
  private String joinedPath;
  private String mergedPath;
  /**
   * The whole concat command line, filled only when fileCount is above 1 and run later by
   * ConcatTask.
   */
  private ArrayList<String> pendingArgs = new ArrayList<>();
  /**
   * Set once the concat command is built; MixTask then swaps the repeated track for joinedPath.
   */
  private boolean filterApplied = false;

  /**
   * True repeats music 1 on its own; false repeats music 2 with the silence clip after each copy.
   */
  private boolean useFirstSource;


  /**
   * Does nothing unless MainActivity.silencePath is set and ffmpeg is supported; in that case it
   * starts ffmpeg work right away: the join when fileCount is above 1, otherwise the mix of
   * music 1 with music 2.
   */
  AudioMerger(Context context, int fileCount, boolean useFirstSource, String mergedName) {
    this.context = context;
    this.fileCount = fileCount;
    this.useFirstSource = useFirstSource;

    File sdCard = Environment.getExternalStorageDirectory();
    File dir = new File(sdCard.getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/Merged");
    if (!dir.exists()) dir.mkdirs();

    midFolder = new File(sdCard.getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/.MidFolder");
    if (!midFolder.exists()) midFolder.mkdirs();
    // Empties the scratch folder of earlier runs' joined files before this run writes a new one.
    if (midFolder != null && midFolder.exists()) clearFolder(midFolder);

    mergedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/Merged/" + mergedName + ".mp3";
    joinedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/.MidFolder/silenceMerged" + System.currentTimeMillis() + ".mp3";

    if (FFmpeg.getInstance(context).isSupported()) {
      ffmpeg = FFmpeg.getInstance(context);
    } else {
      Toast.makeText(context, context.getString(R.string.error_ffmpeg), Toast.LENGTH_SHORT).show();
    }

    if (MainActivity.silencePath != null && ffmpeg != null) {
      String silenceInput = MainActivity.silencePath;

      Collection<String> cmdList = new ArrayList<String>();
      String inputMap = "";
      int amixCount = 0;

      MediaMetadataRetriever mediaMetadataRetriever = null;

      // Input 0 is the first copy of music 1; the duration is read from music 2, the track it will
      // be mixed with.
      if (useFirstSource) {
        inputMap = "[0:0]";
        cmdList.add("-i");
        cmdList.add(MainActivity.music1Path);
        mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(context, Uri.parse(MainActivity.music2Path));
      } else {
        // Each copy of music 2 takes two inputs, the track and then silence, so amixCount holds
        // the next free input index, 2 after this first pair.
        inputMap = "[0:0][1:0]";
        cmdList.add("-i");
        cmdList.add(MainActivity.music2Path);
        cmdList.add("-i");
        cmdList.add(silenceInput);
        amixCount = 2;
        mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(context, Uri.parse(MainActivity.music1Path));
      }

      String durationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      // METADATA_KEY_DURATION is in milliseconds; a track without it counts as 0.
      durationMillis = durationString == null ? 0 : Integer.parseInt(durationString);
      try {
        mediaMetadataRetriever.release();
      } catch (IOException e) {
        e.printStackTrace();
      }

      if (fileCount > 1) {

        for (int x = 1; x < fileCount; x++) {
          if (useFirstSource) {
            cmdList.add("-i");
            cmdList.add(MainActivity.music1Path);
            inputMap += "[" + x + ":0]";
          } else {
            cmdList.add("-i");
            cmdList.add(MainActivity.music2Path);
            cmdList.add("-i");
            cmdList.add(silenceInput);
            // With fileCount 3 the loop adds [2:0][3:0] then [4:0][5:0], giving six labels that
            // match concat n=6 below.
            inputMap += "[" + (amixCount++) + ":0][" + (amixCount++) + ":0]";
          }
        }

        if (useFirstSource) {
          pendingArgs.addAll(cmdList);
          pendingArgs.add("-filter_complex");
          // concat's n must equal the number of input labels: one per copy here, two per copy in
          // the other branch.
          pendingArgs.add(inputMap + "concat=n=" + fileCount + ":v=0:a=1[out]");
          pendingArgs.add("-map");
          pendingArgs.add("[out]");
          pendingArgs.add(joinedPath);
          Log.d("ffmpegCommand", "" + pendingArgs);
        } else {
          pendingArgs.addAll(cmdList);
          pendingArgs.add("-filter_complex");
          pendingArgs.add(inputMap + "concat=n=" + (fileCount * 2) + ":v=0:a=1[out]");
          pendingArgs.add("-map");
          pendingArgs.add("[out]");
          pendingArgs.add(joinedPath);
          Log.d("ffmpegCommand", "" + pendingArgs);
        }
        filterApplied = true;
      }
      // One dialog, owned by MainActivity.instance, is shown by both tasks and updated and
      // dismissed by MergeCallback.
      progressDialog = new MaterialDialog.Builder(MainActivity.instance)
          .content("Generating Audio")
          .progress(false, 100, false).cancelable(false).build();


      runMerge();

    }

  }

  /**
   * With copies the concat runs first and the mix follows from MergeCallback.onFinish; otherwise
   * the mix runs at once.
   */
  private void runMerge() {
    if (fileCount > 1) {
      new ConcatTask().execute("");
    } else {
      new MixTask().execute("");
    }
  }

  private void scanFile(File file) {
    MediaScannerConnection.scanFile(
        context,
        new String[]{file.toString()},
        null,
        new ScanListener()
    );
  }

  /**
   * Deletes each direct entry of the folder by name; the results of delete are not checked.
   */
  private void clearFolder(File folder) {
    if (folder.isDirectory()) {
      String[] children = folder.list();
      for (String child : children) {
        new File(folder, child).delete();
      }
    }
  }

  @SuppressLint("StaticFieldLeak")
  private class MixTask extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog.setContent("Saving File");
      progressDialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
      String firstPath = MainActivity.music1Path;
      String secondPath = MainActivity.music2Path;

      // Picks the mix inputs: joined music 1 with music 2, music 1 with joined music 2, or, with
      // no concat, the two tracks as they are.
      if (useFirstSource && filterApplied) {
        firstPath = joinedPath;
        secondPath = MainActivity.music2Path;
      } else {
        if (!useFirstSource && filterApplied) {
          firstPath = MainActivity.music1Path;
          secondPath = joinedPath;
        }
      }

      // amix with duration=shortest ends the output with the shorter input, and volume=4
      // multiplies the mixed level by four.
      ffmpeg.execute(new String[]{"-i", firstPath, "-i", secondPath, "-filter_complex", "amix=inputs=2:duration=shortest:dropout_transition=2,volume=4", mergedPath}, new MergeCallback());

      return "executed";
    }

    @Override
    protected void onPostExecute(String finale) {
      super.onPostExecute(finale);
    }

  }

  @SuppressLint("StaticFieldLeak")
  private class ConcatTask extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog.setContent("Generating Audio");
      progressDialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
      ffmpeg.execute(pendingArgs.toArray(new String[pendingArgs.size()]), new MergeCallback());
      return "executed";
    }

    @Override
    protected void onPostExecute(String finale) {
      super.onPostExecute(finale);
    }

  }

  private class MergeCallback extends ExecuteBinaryResponseHandler {
    // Set when this ffmpeg run fails, so its finish neither starts the mix nor reports success.
    private boolean failed;

    @Override
    public void onStart() {
      Log.d("ffmpegExecuting", "started");
    }

    @Override
    public void onFinish() {
      Log.d("ffmpegExecuting", "finished");
      if (failed) {
        return;
      }
      // A finish while fileCount is above 1 is the concat's, so it starts the mix; setting
      // fileCount to 1 makes the mix's own finish take the else branch.
      if (fileCount > 1) {
        new MixTask().execute("");
        fileCount = 1;
      } else {
        // Clears the shared selections so MainActivity's next session starts with nothing picked,
        // then closes it.
        MainActivity.music1Path = null;
        MainActivity.music2Path = null;
        MainActivity.music1Name = null;
        MainActivity.music2Name = null;
        MainActivity.silencePath = null;
        MainActivity.delayLabel = null;
        MainActivity.instance.finish();
        progressDialog.setProgress(100);
        progressDialog.dismiss();
        // Rescans the app folder so the new file in Merged shows up in media apps.
        scanFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.app_name)));
      }
    }

    @Override
    public void onSuccess(String str) {
      Log.d("ffmpegExecuting", "Succeed :>> " + str);
    }

    @Override
    public void onProgress(String str) {
      // Pulls the elapsed time that ffmpeg prints between "time=" and " bitrate"; lines without
      // both markers are skipped.
      String startText = "time=";
      String endText = " bitrate";
      int startIndex = str.indexOf(startText);
      int endIndex = str.indexOf(endText);
      String progressText = "";
      if (startIndex != -1 && endIndex != -1) {
        progressText = str.substring(startIndex + startText.length(), endIndex);
        if (!progressText.isEmpty()) {
          try {
            // Parsing the time as a UTC moment on 1970-01-01 makes getTime the elapsed
            // milliseconds: "00:00:15.00" gives 15000; without the UTC zone the local offset would
            // shift it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            java.util.Date elapsed = sdf.parse("1970-01-01 " + progressText);
            int progress = (int) elapsed.getTime();
            // Elapsed time over the length of the track that is not repeated, both in
            // milliseconds, gives the percentage: 15000 of 30000 gives 50.
            progress = durationMillis > 0 ? progress * 100 / durationMillis : 0;
            progressDialog.setProgress(progress);
            Log.d("ffmpegExecutingprogress", "=======PROGRESS======== " + progress);
          } catch (ParseException e) {
            e.printStackTrace();
          }
        }
      }
    }

    @Override
    public void onFailure(String str) {
      failed = true;
      // Stops the run in the UI; MainActivity's selections are left as they were so the user can
      // try again.
      progressDialog.dismiss();
      Toast.makeText(context, context.getString(R.string.error_audio), Toast.LENGTH_SHORT).show();
      Log.d("ffmpegExecuting", "Failed :>> " + str);
    }


  }

  private class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
  }
}
