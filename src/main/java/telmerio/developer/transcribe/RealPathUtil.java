/*
 * Maps a picked Uri to a filesystem path. A file Uri keeps its own path, and any other Uri is
 * queried for the MediaStore DATA column of its first row.
 */
package telmerio.developer.transcribe;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

/**
 * Turns a picked Uri into the file path that FFmpeg is given.
 */
public class RealPathUtil {
    /**
     * A file Uri gives its path; a content Uri gives the MediaStore DATA column of its row.
     */
    public static String getRealPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] proj = {MediaStore.MediaColumns.DATA};
        // loadInBackground runs the query on the calling thread and returns the cursor directly.
        Cursor cursor = new CursorLoader(context, uri, proj, null, null, null).loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }
}
