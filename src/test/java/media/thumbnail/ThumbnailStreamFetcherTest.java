/*
 * Tests the forImage and forVideo paths of ThumbnailStreamFetcher. A content provider registered
 * under the MediaStore authority answers one table with a one-column cursor, and Robolectric's
 * content resolver serves the original item's bytes. A thumbnail of a JPEG original that carries
 * an orientation should come back wrapped so that it reports that orientation. A thumbnail of a
 * non-JPEG video should come back plain, and no thumbnail row should give a null result. Each test
 * calls media() before load(), because the provider reads its static table and rows when queried.
 */
package media.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.ExifOrientationStream;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Thumbnails fetched as a caller does, through forImage and forVideo and Glide's own header parsers. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailStreamFetcherTest {
    // The original: a JPEG with one EXIF segment whose orientation is 6 (rotate 90); the thumbnail has none.
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34,
            'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1,
            0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xD9};
    // The start of an MP4 video: no JPEG, so Glide's first parser knows no orientation and the next ones are asked.
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Starts as a non-null marker, so assertNull can tell a null result apart from no callback at
     * all.
     */
    private Object data = "none";

    /** The device's media store (Robolectric's own can't run the hidden projection): one table, the rows a test gives. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so that media() can set them before Robolectric creates the provider instance;
         * each setup replaces them.
         */
        private static Uri table;
        private static Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the table set by media() gets rows; every other uri gets a null cursor.
            return uri.equals(table) ? rows : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The media table answers with one thumbnail file, or with no row when path is null; the original holds bytes. */
    private void media(Uri table, String path, Uri original, byte[] bytes) {
        MatrixCursor rows = new MatrixCursor(new String[]{"_data"});
        // A null path leaves the cursor with its column but no row, which is the no-thumbnail
        // case.
        if (path != null) rows.addRow(new Object[]{path});
        MediaStoreProvider.table = table;
        MediaStoreProvider.rows = rows;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The shadow resolver serves the original's bytes to openInputStream, apart from the
        // provider's query.
        shadowOf(app.getContentResolver()).registerInputStream(original, new ByteArrayInputStream(bytes));
    }

    /**
     * Writes the thumbnail as a four-byte temp file, removed when the JVM exits, and returns its
     * path for the _data column.
     */
    private static String thumbnail() throws Exception {
        File thumb = File.createTempFile("thumb", ".jpg");
        thumb.deleteOnExit();
        Files.write(thumb.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        return thumb.getPath();
    }

    /**
     * Records whatever the fetcher reports, the stream or the exception; the tests read data right
     * after loadData, so the fetcher is expected to answer before it returns.
     */
    private void load(ThumbnailStreamFetcher fetcher) {
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream stream) {
                data = stream;
            }

            @Override
            public void onLoadFailed(Exception e) {
                data = e;
            }
        });
    }

    @Test
    public void imageThumbnailComesWithOrientationOfOriginal() throws Exception {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        media(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnail(), uri, JPEG);

        load(ThumbnailStreamFetcher.forImage(app, uri));
        assertTrue(data instanceof ExifOrientationStream);
        // Reading the fetched stream with Glide's own parser gives the original's orientation 6,
        // although the thumbnail file has no EXIF segment.
        assertEquals(6, new DefaultImageHeaderParser().getOrientation((InputStream) data, new LruArrayPool()));
    }

    @Test
    public void videoThumbnailOfNonJpegOriginalComesAsItIs() throws Exception {
        Uri uri = Uri.parse("content://media/external/video/media/8");
        media(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnail(), uri, MP4);

        load(ThumbnailStreamFetcher.forVideo(app, uri));
        // The MP4 original yields no orientation, so the thumbnail arrives as a plain stream with
        // no wrapper.
        assertTrue(data instanceof InputStream);
        assertFalse(data instanceof ExifOrientationStream);
    }

    @Test
    public void noThumbnailRowGivesNoStream() {
        Uri uri = Uri.parse("content://media/external/video/media/9");
        media(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, uri, MP4);

        load(ThumbnailStreamFetcher.forVideo(app, uri));
        // With no row there is no file to open, so the recorded result is null, not a stream and
        // not the marker.
        assertNull(data);
    }
}
