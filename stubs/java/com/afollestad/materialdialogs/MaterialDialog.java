/*
 * Stand-in for material-dialogs' MaterialDialog: a dialog with a line of content and a progress
 * bar.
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

    public void setContent(CharSequence text) {
        content.setText(text);
    }

    public void setProgress(int progress) {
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

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * showMinMax is ignored in this stub, while in material-dialogs it adds number labels for
         * the progress under the bar.
         */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
