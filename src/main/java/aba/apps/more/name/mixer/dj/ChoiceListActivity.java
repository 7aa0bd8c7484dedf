/*
 * Shows a heading and a vertical list of labels that a subclass supplies, ticks each row the
 * subclass reports as current, and on a tap hands the row's position to the subclass and finishes.
 * A subclass calls showChoices, usually from onCreate; that call stores the labels, which the
 * inner adapter reads for every count and bind. isCurrent and choose are called back with
 * positions into that same array. The back view finishes without calling choose, so the stored
 * choice is left as it was.
 */
package aba.apps.more.name.mixer.dj;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A titled list of choices with the current one ticked; a tap keeps that choice and closes the
 * screen, and so does back.
 */
public abstract class ChoiceListActivity extends AppCompatActivity {

    /**
     * Set by showChoices before the adapter is created, so the adapter never sees it null.
     */
    private String[] labels;

    /**
     * Asked once for each bound row to decide whether its tick shows; if several positions return
     * true, all of them are ticked.
     */
    protected abstract boolean isCurrent(int position);

    /**
     * Called with the tapped row's position just before the screen finishes; the subclass must
     * store the value where the calling screen reads it on resume.
     */
    protected abstract void choose(int position);

    /**
     * The layout is set first because the heading, back and list views are looked up in it;
     * calling this again swaps the labels and builds a new adapter.
     */
    protected void showChoices(String heading, String[] labels) {
        this.labels = labels;
        setContentView(R.layout.act_list);
        ((TextView) findViewById(R.id.headingMain)).setText(heading);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.listRV);
        list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        list.setAdapter(new ChoiceAdapter());
    }

    private class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceHolder> {

        class ChoiceHolder extends RecyclerView.ViewHolder {
            RelativeLayout rowLayout;
            TextView titleText;
            ImageView tickIcon;

            ChoiceHolder(View itemView) {
                super(itemView);
                rowLayout = (RelativeLayout) itemView.findViewById(R.id.rel);
                titleText = (TextView) itemView.findViewById(R.id.pretv);
                tickIcon = (ImageView) itemView.findViewById(R.id.ticked);
            }
        }

        @Override
        public ChoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row root's layout attributes are not resolved
            // against the list.
            return new ChoiceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items, null));
        }

        @Override
        public void onBindViewHolder(ChoiceHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.titleText.setText(labels[position]);
            // Recycled holders are rebound, so the tick's visibility is set both ways on every
            // bind.
            holder.tickIcon.setVisibility(isCurrent(position) ? View.VISIBLE : View.GONE);
            // Odd rows are tinted, as in the other lists.
            holder.rowLayout.setBackgroundColor(getResources().getColor(position % 2 == 1 ? R.color.AquaGreenTrans : R.color.white));
            // The listener captures this bind's position; a recycled row gets a new listener when
            // it is bound again.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // choose runs before finish, so the value is already stored when the calling
                    // screen resumes.
                    choose(position);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The same array gives the titles, so every position passed to isCurrent and choose is
            // a valid index into labels.
            return labels.length;
        }
    }
}
