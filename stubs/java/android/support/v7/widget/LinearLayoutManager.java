/*
 * Stand-in for the support-v7 LinearLayoutManager: it gives RecyclerView its orientation.
 */
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = LinearLayout.VERTICAL;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored here; LinearLayoutManager would lay the items out from the end.
        this.orientation = orientation;
    }
}
