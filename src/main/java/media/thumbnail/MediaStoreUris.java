/*
 * Classifies URIs as media store content, telling thumbnail URIs apart from the rest by one path
 * segment. It also checks whether a requested size fits within 512 by 384.
 */
package media.thumbnail;

import android.net.Uri;

import ads.util.XorCodec;

public final class MediaStoreUris {
    private static final int maxWidth = 512;
    private static final int maxHeight = 384;

    private MediaStoreUris() {
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null
                && XorCodec.decode(new byte[]{}, "").equals(uri.getScheme())
                && XorCodec.decode(new byte[]{}, "").equals(uri.getAuthority());
    }

    private static boolean hasThumbnailSegment(Uri uri) {
        return uri.getPathSegments().contains(XorCodec.decode(new byte[]{}, ""));
    }

    public static boolean isThumbnailUri(Uri uri) {
        return isMediaStoreUri(uri) && hasThumbnailSegment(uri);
    }

    public static boolean isNonThumbnailUri(Uri uri) {
        return isMediaStoreUri(uri) && !hasThumbnailSegment(uri);
    }

    /**
     * Integer.MIN_VALUE in either dimension is rejected. Otherwise 512x384 passes and 513x384
     * fails, while other negative values pass.
     */
    public static boolean isWithinMiniSize(int width, int height) {
        return width != Integer.MIN_VALUE
                && height != Integer.MIN_VALUE
                && width <= maxWidth
                && height <= maxHeight;
    }
}
