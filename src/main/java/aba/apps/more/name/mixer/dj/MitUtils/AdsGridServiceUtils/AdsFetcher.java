/*
 * Fetches promoted-app listings from a remote service and hands them to the hosting activity. The
 * constructor reads the network country code, gets the base URL from LoadMakSekure, creates the ad
 * lists, adopts the activity as AdsListener when it implements that interface, and calls loadAds
 * when AdsConfig reports a network. loadAds queues Volley POST requests through AppController. The
 * display-ads response is parsed on the main thread into lists by place id, and onAdsLoaded fires
 * once for each recognised place. The lists fill asynchronously, so readers must wait for the
 * callback.
 */
package aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils;

import aba.apps.more.name.mixer.dj.MitUtils.LoadMakSekure;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsFetcher {

    Activity activity;
    String countryCode;
    /**
     * Key of the flag that launchedBefore sets on the first run, kept in the preferences file
     * named after the package.
     */
    private static String INSTALL_PREF = "install_pref";
    /**
     * Holds the raw body of the download_app response; stays empty when that request fails or is
     * never made.
     */
    private String downloadUrl = "";
    /**
     * Public lists read directly by listeners; created once in the constructor and only appended
     * to, so a second loadAds on the same instance adds the same entries again.
     */
    public ArrayList<AdItem> topAds, moreAds,
            featuredAds, extraAds, trendingAds, otherAds, tailAds;
    public static interface AdsListener{
        public void onAdsLoaded();
    }

    /**
     * The notify methods call this with no null check, so it must be set before a response with a
     * recognised place arrives.
     */
    public AdsListener listener;
    private LoadMakSekure secureLoader;

    /**
     * Prefix for both endpoint URLs; the endpoint name is appended with no separator added.
     */
    private String baseUrl="";

    public AdsFetcher(Activity activity){
        this.activity = activity;
        // Empty when no network is registered; the value is sent to the service as is.
        countryCode =
                ((TelephonyManager)
                        activity.getSystemService(Context.TELEPHONY_SERVICE))
                        .getNetworkCountryIso();
        secureLoader=new LoadMakSekure(this.activity);
        baseUrl=secureLoader.MitAdsService();
        // The lists must exist before loadAds runs, because the response handler appends to them.
        topAds = new ArrayList<>();
        moreAds = new ArrayList<>();
        featuredAds = new ArrayList<>();
        extraAds = new ArrayList<>();
        trendingAds = new ArrayList<>();
        otherAds = new ArrayList<>();
        tailAds = new ArrayList<>();

        setListener(listener);
        // An activity implementing AdsListener becomes the listener automatically; any other
        // caller must call setListener before responses arrive.
        if(activity instanceof AdsFetcher.AdsListener)
            listener = (AdsFetcher.AdsListener)activity;
        // Without a network no request is queued, and onAdsLoaded never fires unless loadAds is
        // called later.
        if(AdsConfig.isNetworkAvailable())
            loadAds();
    }

    /**
     * Expects an object with a places array whose entries hold an id and an ads array of objects
     * with name, package_name and icon. Ids match ignoring case: 1 fills topAds, 7 trendingAds, 4
     * moreAds, 2 featuredAds, and any other id is skipped. Example: places [{id 4 with two ads},
     * {id 9}] adds two items to moreAds and calls onAdsLoaded once. A missing key or a non-JSON
     * body throws JSONException, caught below, which stops parsing at that point; items already
     * added and callbacks already made stay.
     */
    private void parseAds(String jsonString){
        try {
        JSONObject jobj=new JSONObject(jsonString);
            JSONArray placesArray=jobj.getJSONArray("places");
            for(int j=0;j<placesArray.length();j++)
            {
                JSONObject place=placesArray.getJSONObject(j);

                String placeId=place.getString("id");
                // The four checks are separate ifs, but one id can equal only one of the strings,
                // so each place fills at most one list.
                if(placeId.equalsIgnoreCase("1"))
                {
                    JSONArray jarray=place.getJSONArray("ads");
                    for(int i=0;i<jarray.length();i++)
                    {
                        JSONObject adObj=jarray.getJSONObject(i);
                        String name=adObj.getString("name");
                        String pkg_name=adObj.getString("package_name");
                        String icon_url=adObj.getString("icon");

                        AdItem adItem=new AdItem();
                        adItem.setName(name);
                        adItem.setPackageName(pkg_name);
                        adItem.setIconUrl(icon_url);

                        topAds.add(adItem);

                    }

                    Log.e("TAG","size: "+topAds.size());
                    // Fires once for each matching place, even when its ads array is empty.
                    notifyTopAdsLoaded();
                }
                if(placeId.equalsIgnoreCase("7"))
                {
                    JSONArray jarray=place.getJSONArray("ads");
                    for(int i=0;i<jarray.length();i++)
                    {
                        JSONObject adObj=jarray.getJSONObject(i);
                        String name=adObj.getString("name");
                        String pkg_name=adObj.getString("package_name");
                        String icon_url=adObj.getString("icon");

                        AdItem adItem=new AdItem();
                        adItem.setName(name);
                        adItem.setPackageName(pkg_name);
                        adItem.setIconUrl(icon_url);

                        trendingAds.add(adItem);

                    }
                    notifyTrendingAdsLoaded();
                }
                if(placeId.equalsIgnoreCase("4"))
                {
                    JSONArray jarray=place.getJSONArray("ads");
                    for(int i=0;i<jarray.length();i++)
                    {
                        JSONObject adObj=jarray.getJSONObject(i);
                        String name=adObj.getString("name");
                        String pkg_name=adObj.getString("package_name");
                        String icon_url=adObj.getString("icon");

                        AdItem adItem=new AdItem();
                        adItem.setName(name);
                        adItem.setPackageName(pkg_name);
                        adItem.setIconUrl(icon_url);

                        moreAds.add(adItem);

                    }
                    notifyMoreAdsLoaded();
                }
                if(placeId.equalsIgnoreCase("2"))
                {
                    JSONArray jarray=place.getJSONArray("ads");
                    for(int i=0;i<jarray.length();i++)
                    {
                        JSONObject adObj=jarray.getJSONObject(i);
                        String name=adObj.getString("name");
                        String pkg_name=adObj.getString("package_name");
                        String icon_url=adObj.getString("icon");

                        AdItem adItem=new AdItem();
                        adItem.setName(name);
                        adItem.setPackageName(pkg_name);
                        adItem.setIconUrl(icon_url);

                        featuredAds.add(adItem);
                    }
                    notifyFeaturedAdsLoaded();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored flag and flips it to true when it was false, so only the first call after
     * install returns false. apply writes to disk later, but the in-memory value changes at once,
     * so a repeat call in the same process already sees true.
     */
    private boolean launchedBefore() {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean launchedBefore = prefs.getBoolean(INSTALL_PREF, false);

        if (!launchedBefore) {
            prefs.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        return launchedBefore;
    }

    /**
     * These checks pass as long as the lists created in the constructor are not replaced with
     * null; the call then goes straight to listener.
     */
    private void notifyTopAdsLoaded() {
        if (topAds != null)
            listener.onAdsLoaded();
    }

    private void notifyTrendingAdsLoaded() {
        if (trendingAds != null)
            listener.onAdsLoaded();
    }

    private void notifyMoreAdsLoaded() {
        if (moreAds != null)
            listener.onAdsLoaded();
    }

    private void notifyFeaturedAdsLoaded() {
        if (featuredAds != null)
            listener.onAdsLoaded();
    }

    /**
     * Posts package_name and country to baseUrl plus display_ads, and Volley delivers the reply to
     * parseAds on the main thread. Errors are only logged, so a failed request leaves the lists
     * unchanged and fires no callback.
     */
    private void fetchDisplayAds()
    {
        try {
            String url =baseUrl+"display_ads";

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String jsonString) {

                    parseAds(jsonString);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {

                // Volley sends getParams as a URL-encoded form body, so this content type has to
                // match it.
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
                @Override
                protected Map<String, String> getParams() {
                    // Posting parameter
                    Map<String, String> params = new HashMap<>();
                    params.put("package_name", activity.getPackageName());
                    params.put("country", countryCode);
                    return params;
                }
            };

            // getInstance returns null until the application object's onCreate has run; the catch
            // below swallows any exception raised here.
            AppController.getInstance().addToRequestQueue(strReq);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Posts only package_name to baseUrl plus download_app and stores the raw reply in
     * downloadUrl; failures are ignored without a log.
     */
    private void fetchDownloadUrl()
    {
        try {
            String url =baseUrl+"download_app";

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String url) {
                    downloadUrl = url;
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
                @Override
                protected Map<String, String> getParams() {
                    // Posting parameter
                    Map<String, String> params = new HashMap<>();
                    params.put("package_name", activity.getPackageName());
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(strReq);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests the download URL only on the first launch recorded by launchedBefore, and requests
     * display ads on every call. Both requests run concurrently, so their replies can arrive in
     * either order.
     */
    public void loadAds() {
        if(!launchedBefore())
            fetchDownloadUrl();
        fetchDisplayAds();
    }

    /**
     * Replaces the listener the constructor picked; calling this on the main thread right after
     * construction still takes effect before any reply.
     */
    public void setListener(AdsFetcher.AdsListener listener) {
        this.listener = listener;
    }


}
