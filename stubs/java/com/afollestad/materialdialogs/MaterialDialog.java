/*
 * Stand-in for material-dialogs' MaterialDialog, under the shrunk names the app calls: a
 * dialog with a line of content and a progress bar.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    private final TextView content;
    private final ProgressBar progressBar;

    private MaterialDialog(Builder builder) {
        super(builder.context);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        content = new TextView(builder.context);
        content.setText(builder.content);
        progressBar = new ProgressBar(builder.context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(builder.indeterminate);
        progressBar.setMax(builder.max);
        layout.addView(content);
        layout.addView(progressBar);
        setContentView(layout);
        setCancelable(builder.cancelable);
    }

    /** Sets the content text. */
    public void a(CharSequence text) {
        content.setText(text);
    }

    /** Sets the progress. */
    public void a(int progress) {
        progressBar.setProgress(progress);
    }

    public static class Builder {
        private final Context context;
        private CharSequence content;
        private boolean indeterminate;
        private int max;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** Content text. */
        public Builder a(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        /** Cancelable. */
        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Builds the dialog. */
        public MaterialDialog c() {
            return new MaterialDialog(this);
        }
    }
}
