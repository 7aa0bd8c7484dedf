/*
 * Full-screen page listing trending promoted apps in a grid, with a back button, a privacy-policy
 * link and a no-internet notice. The AdsFetcher created in onCreate picks this activity as its
 * listener and calls onAdsLoaded, which binds trendingAds to the grid and opens the tapped app's
 * page.
 */
package aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils;

import aba.apps.more.name.mixer.dj.MitUtils.AppUtils;
import aba.apps.more.name.mixer.dj.MitUtils.UnderlineTextView;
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
import android.widget.RelativeLayout;

public class TrendingAppActivity extends AppCompatActivity implements AdsFetcher.AdsListener {


    private Activity activity;
    AdsFetcher adsFetcher;
    private GridView adsGrid;
    RelativeLayout adsTextLayout;
    UnderlineTextView privacyText;
    @Override
    public void onAdsLoaded() {
        // Called once per recognised place, so the adapter is rebuilt each time from the current
        // trendingAds, which may still be empty.
        if(adsFetcher.trendingAds!=null)
        {
            adsGrid.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            AdsGridAdapter adapter=new AdsGridAdapter(activity
                    ,R.layout.ads_griditem,adsFetcher.trendingAds);
            adsGrid.setAdapter(adapter);

            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The tapped position indexes trendingAds, the list the adapter shows.
                    String packageName=adsFetcher.trendingAds.get(i).getPackageName();
                    AppUtils.openAppPage(activity,packageName);

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_trendind_app);

        activity=this;
        // Created before adsGrid and adsTextLayout are found; this still works because Volley
        // delivers replies on the main thread only after onCreate returns.
        adsFetcher=new AdsFetcher(activity);
        ImageView backButton = (ImageView) findViewById(R.id.btn_Adsback);
        RelativeLayout noInternetLayout=(RelativeLayout) findViewById(R.id.no_internet_layout);

        adsTextLayout=(RelativeLayout) findViewById(R.id.layout_adstext);
        adsGrid=(GridView)findViewById(R.id.ads_gridview);

        // Checked once at creation; the notice does not change if connectivity changes later.
        noInternetLayout.setVisibility(AdsConfig.isNetworkAvailable()?View.GONE
                :View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        privacyText = (UnderlineTextView) findViewById(R.id.privacy);

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openPrivacyPolicy(activity);
            }
        });

    }
}
