/*
 * Saves an alpha-blended layer on a Canvas, either from a RectF or from four edge coordinates,
 * picking the saveLayerAlpha overload by API level.
 */
package graphics.compat;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CanvasCompat {

    private CanvasCompat() {}

    public static int saveLayerAlphaRectF(@NonNull Canvas canvas, @Nullable RectF bounds, int alpha) {
        // Above Lollipop the overload without save flags is used; on Lollipop and below,
        // ALL_SAVE_FLAG is passed explicitly, and either way the returned save count is what
        // restoreToCount expects.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return canvas.saveLayerAlpha(bounds, alpha);
        } else {
            return canvas.saveLayerAlpha(
                    bounds, alpha, Canvas.ALL_SAVE_FLAG);
        }
    }

    public static int saveLayerAlphaBounds(
            @NonNull Canvas canvas, float left, float top, float right, float bottom, int alpha) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
        } else {
            return canvas.saveLayerAlpha(
                    left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
        }
    }
}
