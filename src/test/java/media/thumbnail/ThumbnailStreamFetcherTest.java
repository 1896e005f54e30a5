package media.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.MatrixCursor;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.ExifOrientationStream;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailStreamFetcherTest {
    // The original: a JPEG with one EXIF segment whose orientation is 6 (rotate 90); the thumbnail has none.
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34,
            'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1,
            0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xD9};

    private Object data = "none";

    private void load(Uri uri, MatrixCursor row) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<ImageHeaderParser> parsers = Collections.singletonList(new DefaultImageHeaderParser());
        ThumbnailStreamOpener opener = new ThumbnailStreamOpener(parsers, u -> row, new LruArrayPool(), resolver);
        new ThumbnailStreamFetcher(uri, opener).loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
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
    public void thumbnailComesWithOrientationOfOriginal() throws Exception {
        File thumb = File.createTempFile("thumb", ".jpg");
        Files.write(thumb.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(JPEG));
        MatrixCursor row = new MatrixCursor(new String[]{"_data"});
        row.addRow(new Object[]{thumb.getPath()});

        load(uri, row);
        assertTrue(data instanceof ExifOrientationStream);
        assertEquals(6, new DefaultImageHeaderParser().getOrientation((InputStream) data, new LruArrayPool()));
    }

    @Test
    public void noThumbnailRowGivesNoStream() {
        load(Uri.parse("content://media/external/video/media/8"), new MatrixCursor(new String[]{"_data"}));
        assertNull(data);
    }
}
