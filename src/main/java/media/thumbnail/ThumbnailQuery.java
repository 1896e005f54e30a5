/*
 * Looks up thumbnail rows for a media URI; the caller closes the cursor.
 */
package media.thumbnail;

import android.database.Cursor;
import android.net.Uri;

interface ThumbnailQuery {
    Cursor query(Uri uri);
}
