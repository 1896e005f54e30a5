/*
 * Glide data fetcher that streams a stored thumbnail for a media URI. A factory picks an image or
 * a video query, and create wires it together with Glide's array pool and header parsers into a
 * ThumbnailStreamOpener. loadData asks the opener for the thumbnail stream, then asks for the
 * orientation of the original URI and wraps the stream when an orientation is known. The opened
 * stream is kept in a field so cleanup can close it once the caller is done.
 */
package media.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.ImageHeaderParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import ads.util.XorCodec;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.ExifOrientationStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public class ThumbnailStreamFetcher implements DataFetcher<InputStream> {
    private static String TAG = XorCodec.decode(new byte[]{}, "");
    private final ThumbnailStreamOpener opener;
    private InputStream inputStream;
    private final Uri uri;

    public static ThumbnailStreamFetcher forImage(Context context, Uri uri) {
        // Thumbnails are looked up in the external image thumbnail table.
        return create(context, uri, new ImageThumbnailQuery(context.getContentResolver()));
    }

    public static ThumbnailStreamFetcher forVideo(Context context, Uri uri) {
        // Thumbnails are looked up in the external video thumbnail table.
        return create(context, uri, new VideoThumbnailQuery(context.getContentResolver()));
    }

    private static ThumbnailStreamFetcher create(Context context, Uri uri, ThumbnailQuery query) {
        // The pool and the parser list both come from the Glide instance for this context and are
        // handed to the opener for orientation parsing.
        ArrayPool byteArrayPool = com.bumptech.glide.Glide.get(context).getArrayPool();
        List<ImageHeaderParser> parsers = com.bumptech.glide.Glide.get(context).getRegistry().getImageHeaderParsers();
        ThumbnailStreamOpener opener = new ThumbnailStreamOpener(parsers, query, byteArrayPool, context.getContentResolver());
        return new ThumbnailStreamFetcher(uri, opener);
    }

    @VisibleForTesting
    ThumbnailStreamFetcher(Uri uri, ThumbnailStreamOpener opener) {
        this.uri = uri;
        this.opener = opener;
    }

    @Override
    public void loadData(@NonNull com.bumptech.glide.Priority priority,
                         @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            // openStream can return null when no non-empty thumbnail file is found, and that null
            // is passed to onDataReady as it is.
            inputStream = openStream();
            callback.onDataReady(inputStream);
        } catch (FileNotFoundException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, XorCodec.decode(new byte[]{}, ""), e);
            }
            // Only FileNotFoundException arrives here, since the opener rethrows a
            // NullPointerException from the resolver as this type.
            callback.onLoadFailed(e);
        }
    }

    private InputStream openStream() throws FileNotFoundException {
        InputStream result = opener.openThumbnail(uri);
        // Orientation is read only when a thumbnail stream exists, and -1 means unknown and leaves
        // the stream unwrapped. For example, an orientation of 6 yields an ExifOrientationStream
        // around the result.
        int orientation = result != null ? opener.getOrientation(uri) : -1;
        return orientation != -1
                ? new ExifOrientationStream(result, orientation)
                : result;
    }

    @Override
    public void cleanup() {
        // Null when loadData never ran or found no thumbnail, in which case there is nothing to
        // close.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // Cleanup, can't do much else.
            }
        }
    }

    @Override
    public @NonNull Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public @NonNull DataSource getDataSource() {
        // LOCAL because the bytes come from a file on the device, opened through the content
        // resolver.
        return DataSource.LOCAL;
    }

    @Override
    public void cancel() {
    }

    static class ImageThumbnailQuery implements ThumbnailQuery {
        private final ContentResolver resolver;
        /**
         * The selection takes a single argument: the id from the URI's last path segment.
         */
        private static String selection = XorCodec.decode(new byte[]{}, "");

        /**
         * The opener reads column 0 as the thumbnail file path, so this single column is what it
         * gets.
         */
        private static final String[] projection =
                new String[]{
                        XorCodec.decode(new byte[]{}, "")
                };

        ImageThumbnailQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri uri) {
            // Example: for a URI whose last segment is 42, the query runs with the argument 42
            // against the external image thumbnails table.
            String id = uri.getLastPathSegment();
            return resolver.query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    new String[]{
                            id
                    },
                    null /*sortOrder*/);
        }
    }

    static class VideoThumbnailQuery implements ThumbnailQuery {
        private final ContentResolver resolver;
        /**
         * Takes one argument, the id from the URI's last path segment.
         */
        private static String selection = XorCodec.decode(new byte[]{}, "");

        /**
         * Column 0 is read by the opener as the file path.
         */
        private static final String[] projection =
                new String[]{
                        XorCodec.decode(new byte[]{}, "")
                };

        VideoThumbnailQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri uri) {
            // The id comes from the last path segment, as in the image query, but the query runs
            // against the video thumbnails table.
            String id = uri.getLastPathSegment();
            return resolver.query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    new String[]{
                            id
                    },
                    null /*sortOrder*/);
        }
    }
}
