/*
 * Shows and hides one shared, non-cancelable progress spinner dialog. showDialog builds it on
 * first use and reuses it until dismissDialog clears the field, so the next show builds a fresh
 * dialog for the new context.
 */
package aba.apps.more.name.mixer.dj;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class LoadingDialog {

    private static Dialog dialog;

    public static void showDialog(Context context){
        // When a dialog already exists, the context passed here is ignored and the old dialog is
        // shown again.
        if(dialog==null){
            dialog=new Dialog(context,R.style.TransDialog);
            ProgressBar progressBar=new ProgressBar(context);
            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBar.getIndeterminateDrawable().setColorFilter(
                    android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary),
                    PorterDuff.Mode.MULTIPLY);
            dialog.addContentView(progressBar,params);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public static void dismissDialog(){
        if(dialog!=null){
            dialog.dismiss();
            dialog=null;
        }
    }

}
