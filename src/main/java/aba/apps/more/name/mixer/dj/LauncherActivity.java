/*
 * Entry screen: it sets up the mobile ads SDK, starts an AdsFetcher whose onAdsLoaded callback
 * fills a grid of promoted apps, and routes taps to the ringtone list, trending apps, app sharing,
 * settings, the privacy policy and an exit dialog. Opening the ringtone list needs record-audio
 * and both storage permissions; if any is missing, all three are requested with code 1, and
 * onRequestPermissionsResult opens the list once all are granted. Back and the exit button both
 * show a dialog that cannot be cancelled and holds featured-app ads when allowed; its yes button
 * finishes the activity.
 */
package aba.apps.more.name.mixer.dj;

import aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils.AdsConfig;
import aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils.AdsFetcher;
import aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils.SettingsActivity;
import aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import aba.apps.more.name.mixer.dj.MitUtils.AppUtils;
import aba.apps.more.name.mixer.dj.MitUtils.UnderlineTextView;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

public class LauncherActivity extends AppCompatActivity implements AdsFetcher.AdsListener, View.OnClickListener {

    /**
     * Built in onCreate; its topAds and featuredAds lists feed the home grid and the exit-dialog
     * grid.
     */
    AdsFetcher adsService;
    GridView adsGrid;

    LinearLayout trendingLayout, shareLayout, exitLayout, adsTextLayout;
    /**
     * Holds this activity, set in onCreate before the fetcher is built, so onAdsLoaded and the
     * exit dialog have a context to use.
     */
    Activity activity;

    private void bindClicks() {
        findViewById(R.id.btnCreateVideo).setOnClickListener(this);
        findViewById(R.id.btn_privacy).setOnClickListener(this);
        findViewById(R.id.layout_setting).setOnClickListener(this);
    }

    private void initViews() {
        trendingLayout = (LinearLayout) findViewById(R.id.layout_trending);
        trendingLayout.setOnClickListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.layout_share);
        adsGrid = (GridView) findViewById(R.id.ads_gridview);
        adsTextLayout = (LinearLayout) findViewById(R.id.layout_adstext);
        shareLayout.setOnClickListener(this);
        exitLayout = (LinearLayout) findViewById(R.id.layout_exit);
        exitLayout.setOnClickListener(this);
    }

    /**
     * Asks for the same three permissions that hasPermissions checks, in the order record, read,
     * write; the result handler reads grantResults by that order.
     */
    private void requestPermissions() {

        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,

                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Returns false at the first permission not granted, and true only when all three are granted.
     */
    public boolean hasPermissions() {
        int res = 0;
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,


                Manifest.permission.WRITE_EXTERNAL_STORAGE,

        };
        for (String perms : permissions) {
            res = ContextCompat.checkSelfPermission(getApplicationContext(), perms);
            if (!(res == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called by AdsFetcher; the grid and its label are shown only when topAds is non-null, and a
     * tap on an item opens the store page for that entry's package name.
     */
    @Override
    public void onAdsLoaded() {
        if (adsService.topAds != null) {
            adsGrid.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            AdsGridAdapter adapter = new AdsGridAdapter(activity, R.layout.ads_griditem, adsService.topAds);
            adsGrid.setAdapter(adapter);
            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String packageName = adsService.topAds.get(position).getPackageName();
                    AppUtils.openAppPage(activity, packageName);
                }
            });
        }
    }

    /**
     * Built from layout_onbackdialog; because it cannot be cancelled by back or an outside touch,
     * only the no and yes buttons close it.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_onbackdialog, null);
        ImageView btnNo = (ImageView) view.findViewById(R.id.btn_no_backadsdialog);
        ImageView btnYes = (ImageView) view.findViewById(R.id.btn_yes_backadsdialog);
        LinearLayout adsTextLayout = (LinearLayout) view.findViewById(R.id.layout_bdadstext);
        GridView adsGrid = (GridView) view.findViewById(R.id.ads_gridview);
        UnderlineTextView textPrivacy = (UnderlineTextView) view.findViewById(R.id.privacy);
        textPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openPrivacyPolicy(activity);
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window attributes are copied and widened after show, so the dialog spans the screen
        // width and its height fits the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        assert window != null;
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // The featured grid and label are shown only when AdsConfig allows ads and featuredAds has
        // entries; otherwise they keep the visibility set in the layout.
        if (AdsConfig.canShowAds() && adsService.featuredAds.size() != 0) {
            adsGrid.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            AdsGridAdapter adapter = new AdsGridAdapter(activity, R.layout.ads_griditem, adsService.featuredAds);
            adsGrid.setAdapter(adapter);
            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String packageName = adsService.featuredAds.get(position).getPackageName();
                    AppUtils.openAppPage(activity, packageName);
                }
            });
        }
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the ringtone list directly when every permission is held; otherwise it asks
            // for them, and the result handler opens the list after a full grant.
            case R.id.btnCreateVideo:
                if (hasPermissions())
                    startActivity(new Intent(getApplicationContext(), FirstActivity.class));
                else
                    requestPermissions();
                break;
            case R.id.layout_trending:
                startActivity(new Intent(getApplicationContext(), TrendingAppActivity.class));
                break;
            case R.id.layout_share:

                // Shares AppLinks.createdVia as text through a chooser; any exception from
                // starting it is printed and the screen stays as it is.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/*");
                share.putExtra(Intent.EXTRA_TEXT, AppLinks.createdVia);


                try {
                    startActivity(Intent.createChooser(share, "Share App"));
                } catch (Exception e) {

                    e.printStackTrace();
                }

                break;

            case R.id.layout_setting:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;

            case R.id.btn_privacy:
            case R.id.text_privacy:
                AppUtils.openPrivacyPolicy(this);
                break;

            case R.id.layout_exit:
                showExitDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        // The ads SDK is initialized with the app id string before the views are set up and the
        // fetcher is started.
        MobileAds.initialize(LauncherActivity.this, getString(R.string.APP_ID));
        initViews();
        activity = this;
        adsService = new AdsFetcher(activity);
        bindClicks();
    }

    /**
     * grantResults is empty when the request is interrupted, and then nothing happens; indices 0,
     * 1 and 2 match the record, read and write order used in requestPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                boolean recordGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean writeGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                if (recordGranted && readGranted && writeGranted) {
                    startActivity(new Intent(getApplicationContext(), FirstActivity.class));
                } else {
                    Toast.makeText(LauncherActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
