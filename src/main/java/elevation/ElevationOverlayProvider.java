package elevation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.internal.ViewUtils;

import com.google.android.material.resources.MaterialAttributes;

import color.MaterialColors;

public class ElevationOverlayProvider {

  private static final float LOG_MULTIPLIER = 4.5f;

  private static final float ALPHA_OFFSET = 2f;

  private final boolean elevationOverlayEnabled;

  private final int elevationOverlayColor;

  private final int colorSurface;

  // Screen density used to convert elevation from pixels to dp
  private final float displayDensity;
  /**
   * Creates a new elevation overlay provider with the associated theme attributes.
   *
   * @param context the context used to load theme attribute values
   */
  public ElevationOverlayProvider(@NonNull Context context) {
    this.elevationOverlayEnabled =
        MaterialAttributes.resolveBoolean(
            context, com.google.android.material.R.attr.elevationOverlayEnabled, false);
    this.elevationOverlayColor =
        MaterialColors.resolveColorOrDefault(
            context, com.google.android.material.R.attr.elevationOverlayColor, 0);
    this.colorSurface =
        MaterialColors.resolveColorOrDefault(
            context, com.google.android.material.R.attr.colorSurface, 0);
    this.displayDensity = context.getResources().getDisplayMetrics().density;
  }

  /**
   * Computes the surface overlay color for the given elevation plus the elevation of the parent.
   *
   * @param elevationOverlay Elevation value to include in overlay
   * @param parent Parent view to base resulting color upon
   * @return Resulting color for surface with overlay applied
   */
  @ColorInt
  public int compositeSurfaceOverlay(float elevationOverlay, @NonNull View parent) {
    float parentElevation = getParentElevation(parent);
    return getSurfaceOverlayColor(elevationOverlay + parentElevation);
  }

  /**
   * Gets overlay color for surfaces that derive their color from colorSurface.
   */
  @ColorInt
  public int getSurfaceOverlayColor(float elevation) {
    return compositeOverlayIfEnabled(colorSurface, elevation);
  }

  /**
   * Compute color for a surface on top of a parent surface.
   *
   * <p>Applies the overlay, if enabled, using the given elevation plus the elevation of the parent.
   *
   * @param surfaceColor Surface color to apply overlay to
   * @param elevationOverlay Elevation value to include in overlay
   * @param parent Parent container to base resulting color upon
   * @return Resulting color for a surface with overlay applied over color
   */
  @ColorInt
  public int compositeOverlayColor(
      @ColorInt int surfaceColor, float elevationOverlay, @NonNull View parent) {
    float parentElevation = getParentElevation(parent);
    return compositeOverlayIfEnabled(surfaceColor, elevationOverlay + parentElevation);
  }

  /**
   * Applies a tint over the supplied surface color, according to the elevation value provided.
   *
   * <p>If elevation overlays are disabled or {@code surfaceColor} does not match the "surface"
   * color, then returns {@code surfaceColor} unmodified.
   *
   * @param surfaceColor Surface color to apply the tint over
   * @param elevationOverlay Elevation value to include in the tint's alpha value
   * @return Resulting surface color with an alpha applied in reference to the elevation value
   */
  @ColorInt
  public int compositeOverlayIfEnabled(@ColorInt int surfaceColor, float elevationOverlay) {
    if (elevationOverlayEnabled && isSurfaceColor(surfaceColor)) {
      return compositeElevationOverlay(surfaceColor, elevationOverlay);
    }

    return surfaceColor;
  }

  /**
   * Composites over the supplied surface color, according to the elevation value provided.
   *
   * @param foregroundColor Surface color to apply the tint over
   * @param elevationOverlay Elevation value to include in the tint's alpha value
   * @param view Parent container to base resulting color upon
   * @return Resulting surface color with an alpha applied in reference to the elevation value
   */
  @ColorInt
  public int compositeOverlayForView(
      @ColorInt int foregroundColor, float elevationOverlay, @NonNull View view) {
    float parentElevation = getParentElevation(view);
    return compositeElevationOverlay(foregroundColor, elevationOverlay + parentElevation);
  }

  /**
   * Applies an alpha tint over the supplied surface color.
   *
   * <p>This does <b>not</b> check if elevation overlays are enabled, nor does it check if {@code
   * surfaceColor} matches the "surface" color.
   *
   * @param surfaceColor Surface color to apply the tint over
   * @param elevation Elevation value to include in the tint's alpha value
   * @return Resulting surface color with an alpha applied in reference to the elevation value
   */
  @ColorInt
  public int compositeElevationOverlay(@ColorInt int surfaceColor, float elevation) {
    float overlayAlphaPercentage = calculateOverlayFraction(elevation);
    int alpha = Color.alpha(surfaceColor);
    surfaceColor = ColorUtils.setAlphaComponent(surfaceColor, 0xFF);
    int compositeColor =
        MaterialColors.blendColors(elevationOverlayColor, surfaceColor, overlayAlphaPercentage);
    return ColorUtils.setAlphaComponent(compositeColor, alpha);
  }

  /**
   * Calculates the alpha value, from 0 to 255, to apply to the overlay color.
   *
   * <p>If 0 or a negative elevation is provided, returns 0 since no overlay would appear.
   *
   * @param elevation Elevation value to calculate the overlay color with
   */
  public int calculateOverlayAlpha(float elevation) {
    return Math.round(calculateOverlayFraction(elevation) * 0xFF);
  }

  /** Calculates the alpha value as a percent from 0. to 1. to apply to the overlay color. */
  public float calculateOverlayFraction(float elevation) {
    if (displayDensity <= 0 || elevation <= 0) {
      return 0;
    }

    float dp = elevation / displayDensity;
    float alphaIncrease = (float) Math.log1p(dp) * LOG_MULTIPLIER + ALPHA_OFFSET;
    return Math.min(alphaIncrease / 100,
        1);
  }

  /** Returns {@code true} if overlays should be used to indicate elevation. */
  public boolean isOverlayEnabled() {
    return elevationOverlayEnabled;
  }

  /**
   * Returns color for overlays.
   */
  @ColorInt
  public int getElevationOverlayColor() {
    return elevationOverlayColor;
  }

  /** Returns the surface color for overlay calculations. */
  @ColorInt
  public int getColorSurface() {
    return colorSurface;
  }

  /**
   * Returns the elevation of the view's parents.
   */
  public float getParentElevation(@NonNull View view) {
    return ViewUtils.getParentAbsoluteElevation(view);
  }

  private boolean isSurfaceColor(@ColorInt int color) {
    return ColorUtils.setAlphaComponent(color, 0xFF) == colorSurface;
  }
}
