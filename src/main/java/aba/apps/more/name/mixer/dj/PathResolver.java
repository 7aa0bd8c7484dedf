package aba.apps.more.name.mixer.dj;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked audio file into a file path that ffmpeg and MediaPlayer can open.
 */
public class PathResolver {

    /**
     * The path of a file: Uri, or of a content: Uri through its _data column; null when it has
     * none.
     */
    public static String resolvePath(Context context, Uri uri) {
        // getScheme is null for a relative Uri. Both checks then fail and the method returns null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Throws when the provider has no _data column. The finally block closes
                        // the cursor on every path, returns included.
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Reached for other schemes, no rows, or a null cursor.
        return null;
    }
}
