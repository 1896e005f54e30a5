/*
 * Checks ElevationOverlayProvider in dark and light MaterialComponents themes. In the dark theme
 * the surface color lightens with elevation and keeps its alpha, other colors pass through
 * unchanged, and a parent's elevation counts toward a child's overlay. In the light theme
 * elevation changes nothing.
 */
package elevation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElevationOverlayProviderTest {

    private static Context themed(int theme) {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
    }

    @Test
    public void darkSurfaceGetsLighterWithElevationOfViewAndParents() {
        Context dark = themed(com.google.android.material.R.style.Theme_MaterialComponents);
        ElevationOverlayProvider provider = new ElevationOverlayProvider(dark);
        int surface = provider.getColorSurface();
        // Zero elevation leaves the surface color as it is.
        assertEquals(surface, provider.compositeOverlayIfEnabled(surface, 0f));
        int raised = provider.getSurfaceOverlayColor(8f);
        assertNotEquals(surface, raised);
        assertEquals(Color.alpha(surface), Color.alpha(raised));
        assertEquals(true, Color.red(raised) > Color.red(surface));
        // Only the theme's surface color gets the overlay; red at the same elevation comes back
        // unchanged.
        assertEquals(Color.RED, provider.compositeOverlayIfEnabled(Color.RED, 8f));

        FrameLayout parent = new FrameLayout(dark);
        View child = new View(dark);
        parent.addView(child);
        parent.setElevation(8f);
        // The child has no elevation of its own, yet with its parent's 8 it gets the same color as
        // getSurfaceOverlayColor(8f).
        assertEquals(raised, provider.compositeSurfaceOverlay(0f, child));
    }

    @Test
    public void lightThemeHasNoOverlay() {
        ElevationOverlayProvider provider =
                new ElevationOverlayProvider(themed(com.google.android.material.R.style.Theme_MaterialComponents_Light));
        // Even at an elevation of 24, the light theme's surface gets no overlay.
        assertEquals(provider.getColorSurface(), provider.getSurfaceOverlayColor(24f));
    }
}
