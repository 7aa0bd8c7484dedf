/*
 * Settings screen with rate, more-apps and back buttons above a grid of promoted apps. onCreate
 * builds the full-screen layout, wires the buttons and creates an AdsFetcher last. Because the
 * activity implements AdsListener, the fetcher calls onAdsLoaded, which fills the grid from
 * moreAds. Clicks on the rate and more-apps buttons go through onClick, and each dispatches on the
 * view id.
 */
package aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils;

import aba.apps.more.name.mixer.dj.MitUtils.AppUtils;
import aba.apps.more.name.mixer.dj.R;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SettingsActivity extends AppCompatActivity
        implements AdsFetcher.AdsListener,View.OnClickListener
{


    ActivityHolder activityHolder;
    AdsFetcher adsFetcher;
    Activity activity;
    LinearLayout adsLayout;
    GridView adsGrid;
    LinearLayout adsTextLayout;
    ImageView backButton;

    LinearLayout ratenowButton;
    LinearLayout moreAppsButton;

    /**
     * Runs once per recognised place in the reply, not only for moreAds, so the adapter and click
     * listener are rebuilt each time from whatever moreAds holds. The grid is made visible even
     * when moreAds is still empty.
     */
    @Override
    public void onAdsLoaded() {
        if(adsFetcher.moreAds!=null)
        {
            adsLayout.setVisibility(View.VISIBLE);

            adsGrid.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            AdsGridAdapter adapter=new AdsGridAdapter(activity
                        ,R.layout.ads_griditem,adsFetcher.moreAds);
            adsGrid.setAdapter(adapter);

            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped position indexes moreAds directly, the list the adapter was
                        // built on.
                        String packageName=adsFetcher.moreAds.get(i).getPackageName();
                    AppUtils.openAppPage(activity,packageName);
                    }
                });
    }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initViews() {

        ratenowButton = (LinearLayout) findViewById(R.id.btn_ratenowST);
        moreAppsButton = (LinearLayout) findViewById(R.id.btn_moreappsST);
        backButton = (ImageView) findViewById(R.id.btn_Back);
        adsLayout = (LinearLayout) findViewById(R.id.layout_adsview_setting);
        adsGrid = (GridView) findViewById(R.id.ads_gridview);

        ratenowButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // This second listener replaces the one set to this above, so the back button only
        // finishes the activity and never reaches onClick.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Dispatches by view id; any id without a case falls to default and does nothing.
        int id = view.getId();
        switch (id) {

            case R.id.btn_ratenowST:
                AppUtils.rateApp(this);
                break;
            case R.id.btn_moreappsST:
                AppUtils.openMoreApps(this);
                break;
            case R.id.text_privacy:
                AppUtils.openPrivacyPolicy(this);
                break;
            default:
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come before setContentView along with the no-title request.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);

        initViews();
        adsGrid=(GridView)findViewById(R.id.ads_gridview);
        // adsTextLayout has to be bound before onAdsLoaded runs, since that callback makes it
        // visible.
        adsTextLayout=(LinearLayout) findViewById(R.id.layout_adstext);
        activity = this;


        activityHolder = new ActivityHolder(activity);

        // Created after the views are bound, because the fetcher may queue requests at once and
        // its callback touches adsLayout, adsGrid and adsTextLayout.
        adsFetcher =new AdsFetcher(activity);


    }
}
