/*
 * Data holder for one promoted app: display name, package name and icon URL, each an empty string
 * until set. AdsFetcher fills these from the service response, and AdsGridAdapter reads them to
 * draw grid cells.
 */
package aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdItem {
    String name="";
    String packageName="";
    String iconUrl="";

    public static ArrayList<AdItem> items=new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
