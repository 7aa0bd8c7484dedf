/*
 * Lists the audio files saved in the app's Merged folder on external storage, newest first, and
 * lets the user play, share, delete or rename each one. loadRingtones fills the static
 * ringtoneNames list from that folder and records the folder path in outputDir. RingAdapter shows
 * that list, and its row handlers rebuild each file path from a folder path plus the name and
 * ".mp3". Delete and rename change the file first and touch the list only when that succeeds, then
 * refresh the adapter and the empty-state text. onCreate must find the views and create the list
 * before loading, and onResume reloads so that changes in the folder show up on return.
 */
package aba.apps.more.name.mixer.dj;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Absolute path of the Merged folder, set on each loadRingtones call and read later by the
     * row-tap and share handlers.
     */
    String outputDir;
    AdView adView;
    /**
     * Both fields are public and static, so other classes can reach them; onCreate replaces
     * ringtoneNames with a fresh list each time this activity is created, and the loader and
     * adapter then work on that list in place.
     */
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout recycleLayout;
    public static ArrayList<String> ringtoneNames;
    TextView emptyView;
    RecyclerView ringList;
    RelativeLayout backLayout;
    RelativeLayout headerLayout;
    TextView headingText;
    ImageView fabNew;
    RingAdapter adapter;

    /**
     * Looks up the views inflated from act_first and routes back and add clicks to onClick; it has
     * to run after setContentView, because findViewById returns null before a layout is set.
     */
    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.back);
        fabNew = (ImageView) findViewById(R.id.fabNew);
        headingText = (TextView) findViewById(R.id.headingMain);
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        recycleLayout = (LinearLayout) findViewById(R.id.recycleRel);
        ringList = (RecyclerView) findViewById(R.id.recyleToneList);
        emptyView = (TextView) findViewById(R.id.emptyView);
        backLayout.setOnClickListener(this);
        fabNew.setOnClickListener(this);
    }

    /**
     * Clears and refills ringtoneNames from the Merged folder under external storage, ordered by
     * last-modified time with the newest file first.
     */
    private void loadRingtones() {
        try {


            ringtoneNames.clear();
            outputDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/Merged";
            File directory = new File(outputDir);
            // listFiles returns null when the folder is missing or cannot be read; Arrays.sort
            // then throws NullPointerException, which the catch below absorbs, leaving the list
            // empty.
            File[] files = directory.listFiles();
            // Reversed time order: a file modified at 2000 ms against one at 1000 ms gives -1, so
            // the newer file comes first; equal times give 0, and Arrays.sort keeps such files in
            // their listed order.
            Arrays.sort(files, new Comparator() {
                public int compareByModified(File file1, File f2) {
                    return (file1.lastModified() > f2.lastModified()) ? -1 : (file1.lastModified() < f2.lastModified()) ? 1 : 0;
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByModified((File) o1, (File) o2);
                }
            });
            // Names are stored after EchoSettings.stripExtension; the handlers below append ".mp3"
            // to a name to rebuild the file path.
            for (File file : files) {
                ringtoneNames.add(EchoSettings.stripExtension(file.getName()));
            }
        } catch (NullPointerException e) {
            // output folder does not exist yet, the list stays empty
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; onCreate uses it to
     * decide whether to request a banner ad.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Shows the empty-state text exactly when ringtoneNames has no entries; it is called again
     * after each change to the list.
     */
    public void updateEmptyView() {
        emptyView.setVisibility(ringtoneNames.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * The add button opens MainActivity with request code 12; when this screen comes back,
     * onResume rereads the folder.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.fabNew:
                startActivityForResult(new Intent(getApplicationContext(), MainActivity.class), 12);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_first);
        adView = (AdView) findViewById(R.id.adView);


        // The ad is requested only while a network is available, but the listener below is
        // attached either way and only logs load success or failure.
        if (isNetworkAvailable()) {


            AdRequest adRequest = new AdRequest.Builder()

                    .build();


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
        // Order matters: views first, then a new list, then a load, so the adapter created next
        // already sees the loaded names.
        initViews();
        ringtoneNames = new ArrayList<>();
        loadRingtones();

        adapter = new RingAdapter();
        ringList.setHasFixedSize(true);
        ringList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        ringList.setAdapter(adapter);
        updateEmptyView();
    }

    /**
     * Rereads the folder on every resume, including the one right after onCreate, and redraws the
     * whole list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadRingtones();
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Shared by every rename dialog; the check loop in the okay handler sets it before it is read.
     */
    boolean nameExists = false;

    /**
     * Binds ringtoneNames to ring_item rows; a tap on a row opens the file in a player, and its
     * more button opens a menu dialog with share, delete and rename.
     */
    private class RingAdapter extends RecyclerView.Adapter {

        public RingHolder createRing(ViewGroup parent, int viewType) {
            // Inflating with a null parent means layout params from the root of ring_item are not
            // resolved against the RecyclerView.
            return new RingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ring_item, null));
        }

        /**
         * The final position is captured by every click handler, so each acts on the index the row
         * had when bound; notifyDataSetChanged after each list change rebinds rows with their
         * current indices.
         */
        public void bindRing(RingHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.titleText.setText(ringtoneNames.get(position));
            holder.playPauseLayout.setVisibility(View.VISIBLE);
            holder.tickedImage.setVisibility(View.GONE);
            holder.moreLayout.setVisibility(View.VISIBLE);
            // Even and odd rows both resolve to white, so every row gets the same background.
            int po = position % 2;
            int color = po == 0 ? R.color.white : R.color.white;
            holder.rowLayout.setBackgroundColor(getResources().getColor(color));


            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Log.d("iiiiiiiiiiiiiiiiii", "" + (Uri.parse("file://" + outputDir + "/" + ringtoneNames.get(position) + ".mp3")));


                    String audiofile = ringtoneNames.get(position);

                    File file = new File(outputDir + "/" + audiofile + ".mp3");


                    // Opens the file in another app: from API 22 up the URI comes from the
                    // FileProvider with this package's authority, below that a plain file URI is
                    // used, and read permission is granted to whichever app receives it.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    Uri uri;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        uri = FileProvider.getUriForFile(getApplicationContext(), "aba.apps.more.name.mixer.dj.provider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }

                    i.setDataAndType(uri, "audio/mp3");
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(i);
                }
            });










            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(FirstActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom);
                    TextView ringName = (TextView) dialog.findViewById(R.id.ringtoneName);
                    RelativeLayout shareRingtone = (RelativeLayout) dialog.findViewById(R.id.shareRingtone);
                    RelativeLayout deleteRingtone = (RelativeLayout) dialog.findViewById(R.id.deleteRingtone);
                    RelativeLayout renameRingtone = (RelativeLayout) dialog.findViewById(R.id.renameRingtone);
                    ringName.setText(ringtoneNames.get(position) + ".mp3");
                    shareRingtone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The path string is parsed as a URI only to be turned back into a
                            // File for the stream extra; the chooser lets the user pick the target
                            // app, and the menu closes right after.
                            Uri fileUri = Uri.parse(outputDir + "/" + ringtoneNames.get(position) + ".mp3");
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("audio/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? FileProvider.getUriForFile(getApplicationContext(), "aba.more.com.more.provider", new File(String.valueOf(fileUri))) : Uri.fromFile(new File(fileUri.toString())));
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(shareIntent, "Share audio File"));
                            dialog.dismiss();
                        }
                    });
                    deleteRingtone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            // Asks for confirmation first; the file is removed only from the
                            // positive button, and cancel does nothing.
                            AlertDialog.Builder builder = new AlertDialog.Builder(FirstActivity.this);
                            builder.setTitle(getResources().getString(R.string.dlg_confm_title));
                            builder.setMessage(getResources().getString(R.string.dlg_delete_msg));
                            builder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                    String appName = getResources().getString(R.string.app_name);
                                    String audioName = ringtoneNames.get(position);
                                    File deletedFile = new File(storagePath + "/" + appName + "/Merged/" + audioName + ".mp3");
                                    // The row stays, and the user is told, when the file does.
                                    if (!deletedFile.delete()) {
                                        Toast.makeText(FirstActivity.this, getResources().getString(R.string.error_file), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // After a successful delete, EchoSettings.updateMedia is
                                    // called with the removed file, and the row is dropped at the
                                    // captured position.
                                    EchoSettings.updateMedia(FirstActivity.this, deletedFile, "audio/*");
                                    ringtoneNames.remove(position);
                                    Toast.makeText(FirstActivity.this, getResources().getString(R.string.success_file_delete), Toast.LENGTH_SHORT).show();
                                    notifyDataSetChanged();
                                    updateEmptyView();
                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            });
                            builder.show();
                            dialog.dismiss();

                            // Runs as soon as the confirmation is shown, before the user answers;
                            // the positive handler refreshes again after a removal.
                            notifyDataSetChanged();
                        }
                    });
                    renameRingtone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v3) {
                            // Rename dialog from rename_d, prefilled with the current name without
                            // its extension.
                            final Dialog renameDialog = new Dialog(FirstActivity.this);
                            renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            renameDialog.setContentView(R.layout.rename_d);
                            final EditText editText = (EditText) renameDialog.findViewById(R.id.editText);
                            Button okay = (Button) renameDialog.findViewById(R.id.okay);
                            Button cancel = (Button) renameDialog.findViewById(R.id.cancel);
                            editText.setText(ringtoneNames.get(position));
                            okay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view2) {
                                    String name = editText.getText().toString();
                                    // Only an exactly empty string or a single space is rejected
                                    // here.
                                    if (name.equals("") || name.equals(" ")) {
                                        editText.setError(getResources().getString(R.string.error_filename));
                                        return;
                                    }
                                    // Compares against every name, this row's own included, so
                                    // leaving the name unchanged is reported as existing; the flag
                                    // is cleared on each non-matching entry and set on the first
                                    // match, which ends the loop.
                                    for (int i = 0; i <= ringtoneNames.size() - 1; i++) {
                                        if (Objects.equals(name, ringtoneNames.get(i))) {
                                            editText.setError(getResources().getString(R.string.error_file_exist));
                                            nameExists = true;
                                            break;
                                        }
                                        nameExists = false;
                                    }
                                    if (!nameExists) {
                                        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                        String appName = getResources().getString(R.string.app_name);
                                        String audioName = ringtoneNames.get(position);
                                        // Both paths are built from the storage root and app name
                                        // rather than from outputDir, with ".mp3" appended to the
                                        // old and new names.
                                        File oldFile = new File(storagePath + "/" + appName + "/Merged/" + audioName + ".mp3");
                                        File newFile = new File(storagePath + "/" + appName + "/Merged/" + name + ".mp3");
                                        // The list entry is updated only when the file is renamed.
                                        if (!oldFile.renameTo(newFile)) {
                                            editText.setError(getResources().getString(R.string.error_file));
                                            return;
                                        }
                                        ringtoneNames.set(position, name);
                                        updateEmptyView();
                                        notifyDataSetChanged();
                                        renameDialog.dismiss();
                                    }
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view3) {
                                    renameDialog.dismiss();
                                }
                            });
                            renameDialog.show();
                        }
                    });

                    dialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return ringtoneNames.size();
        }

        /**
         * Binding and creation delegate to typed helpers; the cast to RingHolder holds because
         * onCreateViewHolder only returns RingHolder instances.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            bindRing((RingHolder) holder, position);

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRing(parent, viewType);
        }

        /**
         * Keeps the row views from ring_item, looked up once per created holder so that binding
         * does not search the layout again.
         */
        class RingHolder extends RecyclerView.ViewHolder {
            RelativeLayout rowLayout;
            RelativeLayout playPauseLayout;
            TextView titleText;
            ImageView tickedImage;
            RelativeLayout moreLayout;

            RingHolder(View itemView) {
                super(itemView);
                rowLayout = (RelativeLayout) itemView.findViewById(R.id.rel);
                playPauseLayout = (RelativeLayout) itemView.findViewById(R.id.playPause);
                titleText = (TextView) itemView.findViewById(R.id.pretv);
                tickedImage = (ImageView) itemView.findViewById(R.id.ticked);
                moreLayout = (RelativeLayout) itemView.findViewById(R.id.more);
            }
        }
    }
}
