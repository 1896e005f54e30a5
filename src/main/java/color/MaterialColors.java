/*
 * Provides static helpers that resolve theme color attributes and blend or composite colors,
 * delegating to the Material library's MaterialColors and MaterialAttributes and to AndroidX
 * ColorUtils. Lookups either pass straight to the library or resolve the attribute themselves and
 * fall back to a caller-supplied default. Blending first resolves two attributes from a view, then
 * scales the overlay's alpha by a fraction and composites the result over the base color.
 */
package color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class MaterialColors {

    /**
     * Opacity fractions from 0 to 1; times 255 they give an alpha byte, for example 0.38 × 255 ≈
     * 97.
     */
    public static final float ALPHA_FULL = 1.00f;

    public static final float ALPHA_MEDIUM = 0.54f;

    public static final float ALPHA_DISABLED = 0.38f;

    public static final float ALPHA_LOW = 0.32f;

    public static final float ALPHA_DISABLED_LOW = 0.12f;

    /**
     * The private constructor keeps this a holder of static methods that is never instantiated.
     */
    private MaterialColors() {}

    @ColorInt
    public static int getColorFromView(@NonNull View view, @AttrRes int attr) {
        return com.google.android.material.color.MaterialColors.getColor(view, attr);
    }

    @ColorInt
    public static int resolveColor(Context context, @AttrRes int attr, String errorMessageSuffix) {
        return com.google.android.material.color.MaterialColors.getColor(context, attr, errorMessageSuffix);
    }

    @ColorInt
    public static int getColorOrDefault(
            @NonNull View view, @AttrRes int attr, @ColorInt int defaultValue) {
        return resolveColorOrDefault(view.getContext(), attr, defaultValue);
    }

    @ColorInt
    public static int resolveColorOrDefault(
            @NonNull Context context, @AttrRes int attr, @ColorInt int defaultColor) {
        // The raw TypedValue.data is returned, so the attribute should resolve to a color; when
        // resolve yields null, defaultColor is returned instead.
        TypedValue value = MaterialAttributes.resolve(context, attr);
        return value != null ? value.data : defaultColor;
    }

    @ColorInt
    public static int blendColorAttrs(@NonNull View view, @AttrRes int overlayColorAttrId, @AttrRes int baseColorAttrId) {
        // At opacity 1 the overlay keeps its own alpha, so the result is a plain composite of the
        // two resolved colors.
        final float overlayOpacity = 1f;
        return blendThemeAttrColors(view, overlayColorAttrId, baseColorAttrId, overlayOpacity);
    }

    @ColorInt
    public static int blendThemeAttrColors(
            @NonNull View view,
            @AttrRes int overlayColorAttrId,
            @AttrRes int baseColorAttrId,
            @FloatRange(from = 0.0, to = 1.0) float percentOverlay) {

        int overlayColor = getColorFromView(view, overlayColorAttrId);
        int baseColor = getColorFromView(view, baseColorAttrId);

        return blendColors(overlayColor, baseColor, percentOverlay);
    }

    @ColorInt
    public static int blendColors(
            @ColorInt int overlayColor, @ColorInt int baseColor,
            @FloatRange(from = 0.0, to = 1.0) float percentOverlay) {
        // The overlay's existing alpha is scaled, not replaced; opaque black at 0.5 gets alpha
        // round(255 × 0.5) = 128 and over white gives roughly mid grey.
        return compositeColors(
                baseColor,
                ColorUtils.setAlphaComponent(
                        overlayColor, Math.round(Color.alpha(overlayColor) * percentOverlay)));
    }

    @ColorInt
    public static int compositeColors(
            @ColorInt int originalColor, @ColorInt int overlayColor) {
        // ColorUtils takes the foreground first, so the arguments are swapped here to draw
        // overlayColor over originalColor.
        return ColorUtils.compositeColors(overlayColor, originalColor);
    }

    @ColorInt
    public static int setColorAlpha(
            @ColorInt int color, @IntRange(from = 0, to = 255) final int alpha) {
        // This multiplies the color's current alpha rather than overwriting it: alpha 200 with
        // alpha 128 gives 200 × 128 / 255 = 100 after integer division.
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
    }
}
