/*
 * Adapts a list of AdItem into grid cells, each showing an app name and a network-loaded icon.
 * Rows are recycled through a ViewHolder kept as the view tag, and icons load through
 * AppController's shared ImageLoader and its bitmap cache.
 */
package aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils;

import aba.apps.more.name.mixer.dj.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class AdsGridAdapter extends ArrayAdapter<AdItem> {
    Context context;
    /**
     * The same list object that is passed to super, so the adapter reads the caller's live list,
     * such as one held by AdsFetcher.
     */
    ArrayList<AdItem> items=new ArrayList<>();
    private int layoutResId;

    public AdsGridAdapter(Context context, int layoutResId, ArrayList<AdItem> items){
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ViewHolder holder = null;

        if(convertView == null)
        {
            // The context must be an Activity; any other Context fails this cast.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.icon = (NetworkImageView) row.findViewById(R.id.appicon);
            holder.title = (TextView) row.findViewById(R.id.txt_grid_appname);
            // Selecting the title lets marquee ellipsizing scroll the text, if the row layout uses
            // it; this is set once per inflated row.
            holder.title.setSelected(true);

            row.setTag(holder);
        }
        else
        {
            row = convertView;
            holder = (ViewHolder)row.getTag();
        }

         AdItem item = items.get(position);

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        // On a recycled row, setImageUrl switches the NetworkImageView to the new URL, replacing
        // the icon from the row's earlier position.
        holder.icon.setImageUrl(item.getIconUrl(), imageLoader);

        holder.title.setText(item.getName());

        return row;
    }

    private class ViewHolder
    {
        NetworkImageView icon;
        TextView title;
    }
}
