/*
 * Checks MaterialColors under the Light MaterialComponents theme: colors resolved from theme
 * attributes, blends at their two ends, a half-and-half blend of two plain colors, and the default
 * returned when a context resolves nothing for an attribute.
 */
package color;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialColorsTest {

    @Test
    public void blendPaintsOverlayOverBaseByItsShare() {
        View view = new View(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light));
        int primary = MaterialColors.getColorFromView(view, com.google.android.material.R.attr.colorPrimary);
        int surface = MaterialColors.getColorFromView(view, com.google.android.material.R.attr.colorSurface);
        // With no share given, the expected blend is the first attribute's color, primary,
        // unchanged.
        assertEquals(primary, MaterialColors.blendColorAttrs(view,
                com.google.android.material.R.attr.colorPrimary, com.google.android.material.R.attr.colorSurface));
        // A share of 0f leaves only the second attribute's color, surface.
        assertEquals(surface, MaterialColors.blendThemeAttrColors(view,
                com.google.android.material.R.attr.colorPrimary, com.google.android.material.R.attr.colorSurface, 0f));
        // Half of RED over BLUE: the expected rgb(127, 0, 128) puts the red channel at 127 and the
        // blue at 128, about half of 255 each.
        assertEquals(Color.rgb(127, 0, 128), MaterialColors.blendColors(Color.BLUE, Color.RED, 0.5f));
        assertEquals(7, MaterialColors.resolveColorOrDefault(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.attr.colorSurface, 7));
    }
}
