/*
 * Stand-in for the support-v4 library's ContextCompat: the members this app calls.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        // No theme is applied here, unlike ContextCompat, which on API 23 and up calls
        // Context.getColor.
        return context.getResources().getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
