/*
 * Resolves a media URI to its stored thumbnail file and opens it, and separately reads the image
 * orientation of the original URI. openThumbnail runs the injected ThumbnailQuery and takes the
 * first column of the first row as a file path. It checks through FileAccess that the file exists
 * and is not empty, then opens it as a file URI through the content resolver. A missing row,
 * denied access or an empty file yields null rather than an error.
 */
package media.thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import ads.util.XorCodec;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

class ThumbnailStreamOpener {

    private static String TAG = XorCodec.decode(new byte[]{}, "");
    /**
     * Shared by every opener built with the four-argument constructor.
     */
    private static final FileAccess defaultFileAccess = new FileAccess();
    private final ContentResolver resolver;
    private final List<ImageHeaderParser> parsers;
    private final ThumbnailQuery thumbnailQuery;
    private final ArrayPool arrayPool;
    private final FileAccess fileAccess;

    ThumbnailStreamOpener(
            List<ImageHeaderParser> parsers,
            ThumbnailQuery thumbnailQuery,
            ArrayPool arrayPool,
            ContentResolver contentResolver) {
        this(parsers, defaultFileAccess, thumbnailQuery, arrayPool, contentResolver);
    }

    /**
     * Lets a different FileAccess be supplied in place of the shared default.
     */
    ThumbnailStreamOpener(
            List<ImageHeaderParser> parsers,
            FileAccess fileAccess,
            ThumbnailQuery thumbnailQuery,
            ArrayPool arrayPool,
            ContentResolver contentResolver) {
        this.fileAccess = fileAccess;
        this.thumbnailQuery = thumbnailQuery;
        this.arrayPool = arrayPool;
        this.resolver = contentResolver;
        this.parsers = parsers;
    }

    /**
     * Opens the original URI, not the thumbnail. It returns -1 on an IOException or
     * NullPointerException and closes the stream in every case.
     */
    int getOrientation(Uri uri) {
        InputStream is = null;
        try {
            is = resolver.openInputStream(uri);
            return ImageHeaderParserUtils.getOrientation(parsers, is, arrayPool);
        } catch (IOException | NullPointerException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, XorCodec.decode(new byte[]{}, "") + uri, e);
            }
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }
    }

    public InputStream openThumbnail(Uri uri) throws FileNotFoundException {
        String path = queryFilePath(uri);
        // A null or empty path, which comes from no row or from a SecurityException in the query,
        // gives null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = fileAccess.newFile(path);
        // A zero-length file counts as missing, so a length of 0 returns null just as a
        // nonexistent path does.
        if (!isNonEmptyFile(file)) {
            return null;
        }

        Uri thumbnailUri = Uri.fromFile(file);
        try {
            return resolver.openInputStream(thumbnailUri);
        } catch (NullPointerException e) {
            // Rethrown as FileNotFoundException with the original exception as its cause, so
            // callers only handle one checked type.
            throw (FileNotFoundException)
                    new FileNotFoundException(
                            XorCodec.decode(new byte[]{}, "")
                                    + uri
                                    + XorCodec.decode(new byte[]{}, "")
                                    + thumbnailUri)
                            .initCause(e);
        }
    }

    /**
     * Returns the file path from the first column of the thumbnail query, or null when there is
     * no row or access is denied.
     */
    @Nullable
    private String queryFilePath(@NonNull Uri uri) {
        String result;
        Cursor cursor = null;
        try {
            // Only the first row is used; any further rows are ignored.
            cursor = thumbnailQuery.query(uri);
            if (cursor == null || !cursor.moveToFirst()) {
                result = null;
            } else {
                result = cursor.getString(0 /*columnIndex*/);
            }
        } catch (SecurityException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, XorCodec.decode(new byte[]{}, "") + uri, e);
            }
            result = null;
        } finally {
            // The cursor is closed on every path, including after a SecurityException.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private boolean isNonEmptyFile(File file) {
        // Length is only read once the file is known to exist; both conditions must hold.
        return fileAccess.exists(file) && 0 < fileAccess.getLength(file);
    }
}
